import static org.junit.Assert.*;

import java.io.StringReader;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class HudDialogTest {

  Screen game;

  @Before
  public void setUp() {
    Phone.start();
    Engine.player = new Profile();
    this.game = new Screen(0, 0, 15, (byte)0);
  }

  DialogScreen openDialog(int mode) {
    Engine.player.mode = (short)mode;
    Ui.openInfo(this.game);
    return (DialogScreen)Ui.display.current;
  }

  static String title(DialogScreen dialog) {
    return ((TextLabel)dialog.gridLayout.children.elementAt(0)).text.toString();
  }

  static TextBox box(int index, DialogScreen dialog) {
    return (TextBox)Ui.tableEntry(index, dialog.context.data);
  }

  static EntityState read(String data) {
    DataSource source = new DataSource();
    source.table = new ObjectTable();
    source.input = new StringReader(data);
    source.table.entries.put(Integer.valueOf(5), new Icon());
    return (EntityState)Engine.readEntry("t/1", "EntityState", source);
  }

  /** Job 15: the HUD shows the city's values, follows them and is drawn on the screen. */
  @Test
  public void hudShowsCityValues() {
    Screen screen = new Screen(34, 884763, 4, (byte)0);
    int[] stats = Ui.city().stats;
    stats[0] = 120000;
    stats[1] = 200;
    stats[2] = 255;
    Ui.settings().population.value = 40;
    Ui.refreshGameHud(screen);
    HudModel hud = screen.hud.updater.model;
    assertEquals("120000", hud.moneyLabel.text.toString());
    assertEquals("40%", hud.percentLabel.text.toString());
    assertEquals(255, screen.hud.updater.bars[0].gauge.value);
    stats[0] = 400000;
    Ui.refreshGameHud(screen);
    assertEquals("400000", hud.moneyLabel.text.toString());
    Image image = Image.createImage(176, 208);
    screen.paint(new RenderTarget(image.getGraphics()));
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 10, 18, 1, 1);
    assertEquals(0xffffff, pixel[0] & 0xffffff);
  }

  /** Job 14: the info command's dialog shows its panes from the keys and goes back. */
  @Test
  public void dialogPanesFromKeys() {
    Engine.player.stats.progress.played[0] = 4;
    Engine.player.stats.progress.cleared[0] = 2;
    DialogScreen dialog = openDialog(31);
    assertEquals("-2145550291/411", title(dialog));
    assertSame(dialog.gridLayout, dialog.root.children.lastElement());
    dialog.onKeyEvent(null, -2, 1);
    assertEquals("-2145550291/413", title(dialog));
    assertEquals("0%", box(141, dialog).text.toString());
    assertEquals("50", box(142, dialog).text.toString());
    assertEquals("4", box(143, dialog).text.toString());
    dialog.onKeyEvent(null, -2, 1);
    dialog.onKeyEvent(null, -4, 1);
    assertEquals("-2145550291/416", title(dialog));
    assertEquals("2/110", box(109, dialog).text.toString());
    dialog.onKeyEvent(null, -7, 1);
    assertSame(this.game, Ui.display.current);
  }

  /** Job 19: entity state read from data, its link, and the fire key expanding it in the dialog. */
  @Test
  public void entityStateInDialog() {
    DialogScreen dialog = openDialog(1);
    EntityState info = (EntityState)dialog.slots[0];
    Icon link = (Icon)info.link;
    assertSame(link, info.resolveLinked());
    assertEquals(link.x, dialog.iconsA[0].x);
    dialog.onKeyEvent(null, -111, 1);
    assertSame(info, info.resolveLinked());
    assertFalse(link.visible);
    assertEquals(info.x, dialog.iconsA[0].x);
  }

  /** Job 20: the tab of the page shown is the current tab. */
  @Test
  public void tabOfPageIsCurrent() {
    DialogScreen dialog = openDialog(31);
    assertSame(dialog.tabs.mapTab, dialog.tabs.currentTab);
    dialog.onKeyEvent(null, -2, 1);
    assertSame(dialog.tabs.mainTab, dialog.tabs.currentTab);
    dialog.onKeyEvent(null, -2, 1);
    assertSame(dialog.tabs.questTab, dialog.tabs.currentTab);
  }
}
