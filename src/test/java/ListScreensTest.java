/*
 * JUnit tests that boot the app with its root canvas and walk the menu and list screens by key
 * presses and commands. They check the kind of screen shown, list selections and codes, labels,
 * and the profile and option values left behind. A dynamic proxy is installed as the
 * MicroEmulator: it answers getAppProperty("MIDlet-Version") from the version field and returns
 * null for anything else, which the about tests read. Keys go through the canvas's key-code
 * mapping and are sent as a press followed by a release.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class ListScreensTest {

  private App app;
  /** The MIDlet-Version the phone's descriptor gives. */
  private String version = "1.26.";

  @Before
  public void boot() {
    app = Phone.start();
    // The canvas must exist before key() maps game actions to key codes.
    app.canvas = app.new RootCanvas();
    MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MicroEmulator.class},
        (proxy, method, args) -> method.getName().equals("getAppProperty") && args[0].equals("MIDlet-Version") ? version : null));
  }

  /** Presses and releases the phone key of the game action (or the soft key code). */
  private void key(int action) {
    // Negative values such as -6 and -7 are sent as raw key codes; others are game actions mapped
    // through the canvas.
    int code = action < 0 ? action : app.canvas.getKeyCode(action);
    // 1 presses the key and 0 releases it; screens see the full press.
    app.key(code, 1);
    app.key(code, 0);
  }

  private Screen shown() {
    return Ui.display.current;
  }

  private Object entry(int index) {
    return Ui.tableEntry(index, shown().holder);
  }

  private String text(int index) {
    return ((TextLabel) entry(index)).text.toString();
  }

  private Screen mainMenu() {
    // Shows a kind-0 screen and returns whatever is current afterwards.
    new Screen(0, 0, 0, (byte) 0).show(false);
    return shown();
  }

  @Test
  public void firstScreenCountsDownAndLeadsOn() {
    new Screen(2, 589842, 2).show(false);
    // The first screen's timer widget runs in the root animator and moves the screen on.
    assertTrue(app.root.animator.running.contains(shown().timerWidget));
    // At 2950 ms the screen is still kind 2; the next 50 ms reach 3000 and switch to kind 5, and a
    // further 3000 ms lead to kind 3.
    app.frame(0, 2950);
    assertEquals(2, shown().kind);
    app.frame(0, 50);
    assertEquals(5, shown().kind);
    app.frame(0, 3000);
    assertEquals(3, shown().kind);
  }

  @Test
  public void questionAnswersThenLeadsOn() {
    new Screen(0, 0, 3, (byte) 0).show(false);
    assertEquals("950301/12", ((ListView) entry(14)).title.toString());
    Label detail = shown().detailLabel;
    assertEquals("950301/11", detail.text.toString());
    assertEquals(-72, detail.icon);
    assertFalse(detail.visible);
    // Moving down shows the next item's tip; fire on it turns sound off and returns to kind 0.
    key(Canvas.DOWN);
    assertEquals("950301/13", shown().tipLayer.text.toString());
    key(Canvas.FIRE);
    assertFalse(Ui.soundEnabled());
    assertEquals(0, shown().kind);
  }

  @Test
  public void menuKeysOpenTheScreensAndGoBack() {
    Screen menu = mainMenu();
    Image image = Image.createImage(176, 208);
    menu.paint(new RenderTarget(image.getGraphics()));
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 9, 41, 1, 1);
    // One pixel of the painted menu is checked, ignoring alpha.
    assertEquals(0x3050a0, pixel[0] & 0xffffff);
    // The fifth menu item opens kind 11. Each -7 goes back one level, and returns exactly the menu
    // object it started from.
    for (int i = 0; i < 4; i++) {
      key(Canvas.DOWN);
    }
    key(Canvas.FIRE);
    assertEquals(11, shown().kind);
    key(Canvas.DOWN);
    key(Canvas.FIRE);
    assertEquals(12, shown().kind);
    key(-7);
    assertEquals(11, shown().kind);
    key(-7);
    assertSame(menu, shown());
    key(Canvas.UP);
    key(Canvas.UP);
    key(Canvas.FIRE);
    assertEquals(8, shown().kind);
    // From kind 8, soft key -6 opens kind 16 and -7 returns.
    key(-6);
    assertEquals(16, shown().kind);
    key(-7);
    assertEquals(8, shown().kind);
  }

  @Test
  public void modeListKeepsTheChosenMode() {
    mainMenu();
    key(Canvas.FIRE);
    Screen modes = shown();
    assertEquals(6, modes.kind);
    assertEquals(-73, modes.detailLabel.icon);
    // The mode list starts on index 2; UP then FIRE picks index 1, which indexOfMode maps to mode
    // 7.
    assertEquals(2, modes.cursor.selectedIndex);
    assertEquals("622611/101", modes.detailLabel.text.toString());
    key(Canvas.UP);
    key(Canvas.FIRE);
    // The chosen mode is stored both as the current and as the last mode.
    assertEquals(7, Ui.profile().mode);
    assertEquals(7, Ui.profile().lastMode);
  }

  @Test
  public void modeMapping() {
    mainMenu();
    key(Canvas.FIRE);
    Screen modes = shown();
    assertEquals(0, Ui.indexOfMode((short) 31, modes));
    assertEquals(1, Ui.indexOfMode((short) 7, modes));
    assertEquals(2, Ui.indexOfMode((short) 1, modes));
    // Command -112 selects mode 1 and -140 mode 31, each setting mode and lastMode.
    int[][] cases = {{-112, 1}, {-140, 31}};
    for (int[] c : cases) {
      assertTrue(modes.onCommand(c[0]));
      assertEquals(c[1], Ui.profile().mode);
      assertEquals(c[1], Ui.profile().lastMode);
    }
    // a code out of -151..-111 selects no mode
    assertFalse(modes.onCommand(-100));
    // The unhandled command leaves lastMode at the 31 from the last case.
    assertEquals(31, Ui.profile().lastMode);
  }

  @Test
  public void optionsChangeSoundAndDifficulty() {
    mainMenu();
    key(Canvas.DOWN);
    key(Canvas.FIRE);
    Screen options = shown();
    assertEquals(9, options.kind);
    // The options list starts on index 1. Its text label is shown only while the second row is
    // selected, where LEFT sets difficulty 2.
    assertEquals(1, ((ListView) entry(6)).selectedIndex);
    assertFalse(options.textLabel.visible);
    key(Canvas.DOWN);
    assertTrue(options.textLabel.visible);
    key(Canvas.LEFT);
    assertEquals(2, Ui.options().difficulty);
    key(Canvas.UP);
    assertFalse(options.textLabel.visible);
    // On the first row LEFT turns sound off and RIGHT on again; the options page stays 1.
    key(Canvas.LEFT);
    assertFalse(Ui.soundEnabled());
    key(Canvas.RIGHT);
    assertTrue(Ui.soundEnabled());
    assertEquals(1, Ui.options().page);
  }

  @Test
  public void connectionListKeepsItsIndex() {
    new Screen(0, 0, 7, (byte) 0).show(false);
    key(Canvas.DOWN);
    key(Canvas.FIRE);
    // DOWN then FIRE joins a competitive game, and the list is rebuilt with index 1 still
    // selected.
    assertTrue(Ui.isJoined());
    assertTrue(Ui.isCompetitive(Ui.getPlayer().settings));
    ListView list = shown().cursor;
    assertEquals(-81, Ui.itemAt(0, list).code);
    assertEquals(1, list.selectedIndex);
    assertEquals(-82, Ui.itemAt(1, list).code);
  }

  @Test
  public void itemRemovalRules() {
    new Screen(0, 0, 7, (byte) 0).show(false);
    ListView list = shown().cursor;
    // With connection state 0, item -27 is absent and the first item is -82; state 1 puts -80
    // first and -27 at index 3.
    assertEquals(-1, Ui.indexOfItem(list, -27));
    assertEquals(-82, Ui.itemAt(0, list).code);
    Ui.display.connection.state = 1;
    new Screen(0, 0, 7, (byte) 0).show(false);
    list = shown().cursor;
    assertEquals(-80, Ui.itemAt(0, list).code);
    assertEquals(3, Ui.indexOfItem(list, -27));
    Screen connection = shown();
    // Command -42 yields a list with item -45 only when issued from the connection screen, not
    // from the main menu.
    connection.onCommand(-42);
    assertTrue(Ui.indexOfItem(shown().cursor, -45) >= 0);
    mainMenu().onCommand(-42);
    assertEquals(-1, Ui.indexOfItem(shown().cursor, -45));
    // With no screen current, a kind-9 screen lists -45 as well.
    Ui.display.current = null;
    new Screen(0, 0, 9, (byte) 0).show(false);
    assertTrue(Ui.indexOfItem(shown().cursor, -45) >= 0);
  }

  @Test
  public void twoChoiceListTakesItsCodes() {
    mainMenu();
    // The two codes given to the constructor become entries 8 and 9; entry 2 carries -84 and the
    // screen sits on layer 4.
    Screen choice = new Screen(29, -86, -85, 3);
    choice.show(false);
    assertEquals(-86, ((ListItem) entry(8)).code);
    assertEquals(-85, ((ListItem) entry(9)).code);
    assertEquals(-84, ((ListItem) entry(2)).code);
    assertEquals("851994/3", ((ListView) entry(6)).title.toString());
    assertEquals(4, choice.getLayer());
    // UP then FIRE picks an item that returns to kind 0.
    key(Canvas.UP);
    key(Canvas.FIRE);
    assertEquals(0, shown().kind);
  }

  @Test
  public void slotListShowsTheSelectedSlot() {
    new Screen(0, 0, 14, (byte) 0).show(false);
    Screen slots = shown();
    assertEquals("-2145615828/44", text(8));
    assertEquals("-2145615828/48", text(7));
    assertEquals("1/3", text(10));
    assertEquals(22, Ui.itemAt(0, slots.cursor).code);
    // FIRE on slot 0 sets the text label; after the connection and ownership change, DOWN selects
    // slot 1 and the counter text changes.
    key(Canvas.FIRE);
    assertEquals("1048608/-78", slots.textLabel.text.toString());
    Ui.display.connection.state = 1;
    Ui.display.ownership.owned[1] = true;
    Ui.display.ownership.current = 1;
    key(Canvas.DOWN);
    assertEquals(1, Ui.session().selectedSlot);
    assertEquals("-2145615828/50", text(7));
    assertEquals("2/3", text(10));
    // Entries 14 and 15 appear for the owned slot.
    assertTrue(((Element) entry(14)).visible && ((Element) entry(15)).visible);
    key(Canvas.FIRE);
    assertEquals("1048608/-80", slots.textLabel.text.toString());
  }

  @Test
  public void aboutShowsTheVersion() {
    new Screen(20, 1015839, 16, (byte) 0).show(false);
    assertEquals("1015839/71.26.1015839/8", shown().cursor.title.toString());
  }

  @Test
  public void versionMismatchIsMarked() {
    // The descriptor version no longer matches, so the title gets "-Error" after the same version
    // part.
    version = "1.25";
    new Screen(20, 1015839, 16, (byte) 0).show(false);
    assertEquals("1015839/71.26.-Error1015839/8", shown().cursor.title.toString());
  }
}
