/*
 * JUnit tests that drive the game's HUD and its info dialog through the Ui facade, then check the
 * labels, gauges, icons, panes and text boxes they show. Before each test a booted app starts a
 * game, and its current screen is kept as the game screen. Dialogs open over it after the
 * profile's mode is set, and panes switch by key events or handleAction. Values go into shared
 * objects (city stats, settings, profile progress) before the refresh or action that reads them.
 * Entity states are also built straight from text through Engine.readEntry.
 */
import static org.junit.Assert.*;

import java.io.StringReader;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class HudDialogTest {

  /**
   * The screen that is current right after the game starts; dialogs open over it, and the back key
   * must return the display to this same object.
   */
  Screen game;

  @Before
  public void setUp() {
    // Phone installs the emulated device only once but boots a new App on every call, so each test
    // starts a game on a freshly booted app.
    Phone.start();
    Ui.startGame(null);
    // Captured before any dialog replaces the current screen.
    this.game = Ui.display.current;
  }

  DialogScreen openDialog(int mode) {
    // The mode must be written before openInfo, because the dialog reads it while it is built; the
    // cast assumes openInfo leaves a DialogScreen current.
    Ui.profile().mode = (short)mode;
    Ui.openInfo(this.game);
    return (DialogScreen)Ui.display.current;
  }

  /**
   * The title is the text of the grid layout's first child, so it changes as the panes switch.
   */
  static String title(DialogScreen dialog) {
    return ((TextLabel)dialog.gridLayout.children.elementAt(0)).text.toString();
  }

  static TextBox box(int index, DialogScreen dialog) {
    // Fails with a ClassCastException if the table entry at that index is not a TextBox.
    return (TextBox)Ui.tableEntry(index, dialog.context.data);
  }

  static EntityState read(String data) {
    DataSource source = new DataSource();
    source.table = new ObjectTable();
    source.input = new StringReader(data);
    // Key 5 holds an Icon, so a link token of 5 in the data resolves to that icon.
    source.table.entries.put(Integer.valueOf(5), new Icon());
    // Tokens are read in order. With "- 1 2 3 4 5 1 7 300", x is 1, height 4, the link is the icon
    // under 5, expanded is 1, state 7 and timer 300.
    return (EntityState)Engine.readEntry("t/1", "EntityState", source);
  }

  /** The HUD shows the city's values, follows them and is drawn on the screen. */
  @Test
  public void hudShowsCityValues() {
    Screen screen = new Screen(34, 884763, 4, (byte)0);
    // The city's live array: each later refreshGameHud reads whatever is written here.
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
    // A negative value shows as an empty gauge (0), while the money label keeps 120000.
    stats[2] = -1;
    Ui.refreshGameHud(screen);
    assertEquals("120000", hud.moneyLabel.text.toString());
    assertEquals(0, screen.hud.updater.bars[0].gauge.value);
    stats[0] = 400000;
    Ui.refreshGameHud(screen);
    assertEquals("400000", hud.moneyLabel.text.toString());
    // Painting into a 176x208 image and reading one pixel back checks that the HUD is really
    // drawn; only the low 24 bits are compared, so alpha is ignored.
    Image image = Image.createImage(176, 208);
    screen.paint(new RenderTarget(image.getGraphics()));
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 10, 18, 1, 1);
    assertEquals(0xffffff, pixel[0] & 0xffffff);
  }

  /**
   * The info command's dialog shows its panes from the keys, the tab of the pane
   * shown is the current tab, and the dialog goes back.
   */
  @Test
  public void dialogPanesFromKeys() {
    // With 2 cleared of 4 played, the main pane's box 142 shows 50.
    Ui.profile().stats.progress.played[0] = 4;
    Ui.profile().stats.progress.cleared[0] = 2;
    // Mode 31 opens on the map tab, with the grid layout as the root's last child.
    DialogScreen dialog = openDialog(31);
    assertEquals("-2145550291/411", title(dialog));
    assertSame(dialog.tabs.mapTab, dialog.tabs.currentTab);
    assertSame(dialog.gridLayout, dialog.root.children.lastElement());
    // Key -2 steps to the next pane: map, then main, then quest.
    dialog.onKeyEvent(null, -2, 1);
    assertEquals("-2145550291/413", title(dialog));
    assertSame(dialog.tabs.mainTab, dialog.tabs.currentTab);
    assertEquals("0%", box(141, dialog).text.toString());
    assertEquals("50", box(142, dialog).text.toString());
    assertEquals("4", box(143, dialog).text.toString());
    dialog.onKeyEvent(null, -2, 1);
    assertSame(dialog.tabs.questTab, dialog.tabs.currentTab);
    dialog.onKeyEvent(null, -4, 1);
    assertEquals("-2145550291/416", title(dialog));
    assertEquals("2/110", box(109, dialog).text.toString());
    // Key -7 closes the dialog and shows the captured game screen again.
    dialog.onKeyEvent(null, -7, 1);
    assertSame(this.game, Ui.display.current);
    // Back on the game, the HUD's values hang on its layer again.
    assertSame(Ui.display.hudLayer, this.game.hud.updater.model.moneyLabel.host.host);
    assertSame(this.game.timerWidget, Ui.display.hudLayer.host);
  }

  /** Entity state read from data, its link, and the fire key expanding it in the dialog. */
  @Test
  public void entityStateInDialog() {
    DialogScreen dialog = openDialog(1);
    // In mode 1 the dialog's first slot holds the entity state, and its first icon starts at the
    // link's x.
    EntityState info = (EntityState)dialog.slots[0];
    Icon link = (Icon)info.link;
    assertSame(link, info.resolveLinked());
    assertEquals(link.x, dialog.iconsA[0].x);
    // After key -111 the entity resolves to itself, its link icon is hidden and the dialog icon
    // takes the entity's own x.
    dialog.onKeyEvent(null, -111, 1);
    assertSame(info, info.resolveLinked());
    assertFalse(link.visible);
    assertEquals(info.x, dialog.iconsA[0].x);
  }

  @Test
  public void rankTiersAndMoodIcons() {
    Screen screen = new Screen(34, 884763, 4, (byte)0);
    int[] stats = Ui.city().stats;
    // Columns: money, expected rank frame, medal frame (-1 means hidden), stats[1], and active
    // level icon. 20000 gives rank 0 and no medal; 100000 gives rank 1 and medal 1.
    int[][] cases = {{20000, 0, -1, 84, 2}, {99999, 0, 0, 85, 0}, {100000, 1, 1, 169, 0}, {350000, 2, 2, 170, 1}};
    for(int i = 0; i < cases.length; i++) {
      stats[0] = cases[i][0];
      stats[1] = cases[i][3];
      Ui.refreshGameHud(screen);
      HudModel hud = screen.hud.updater.model;
      assertEquals(cases[i][1], hud.rankIcon.frame);
      assertEquals(cases[i][2] != -1, hud.medalIcon.visible);
      if(cases[i][2] != -1) {
        assertEquals(cases[i][2], hud.medalIcon.frame);
      }
      int active = cases[i][4];
      Icon[] icons = hud.levelIcons;
      // The two inactive icons share one sprite and the active one differs; for active 2 this
      // compares icons 0 and 1, then icons 2 and 0.
      assertSame(icons[(active + 1) % 3].sprite, icons[(active + 2) % 3].sprite);
      assertNotSame(icons[active].sprite, icons[(active + 1) % 3].sprite);
    }
  }

  @Test
  public void extendedSlotsClearWithMinusOne() {
    Screen screen = new Screen(34, 884763, 4, (byte)0);
    // Slot i shows stats[5 + i]: stats[5] lands in slot 0 (id 5) and stats[9] in slot 4.
    Ui.city().stats[5] = 7;
    Ui.city().stats[9] = 3;
    Ui.settings().extendedHud = true;
    Ui.refreshGameHud(screen);
    HudModel hud = screen.hud.updater.model;
    assertEquals(5, hud.slotIds[0]);
    assertEquals("7", hud.slotLabels[0].text.toString());
    assertEquals("3", hud.slotLabels[4].text.toString());
    // Turning the extended HUD off resets slot ids to 0, hides the labels and stores -1 as the
    // last value, so a later refresh redraws them.
    Ui.settings().extendedHud = false;
    Ui.refreshGameHud(screen);
    assertEquals(0, hud.slotIds[0]);
    assertFalse(hud.slotLabels[0].visible);
    assertFalse(hud.slotLabels[4].visible);
    assertEquals(-1, screen.hud.updater.lastValues[9]);
  }

  @Test
  public void paneNumberingInBasicMode() {
    // Rows: action, argument, pane offset. {3, 1, 8} expects title suffix 421 (413 + 8) and grid
    // content from table entry 88 (80 + 8).
    int[][] basic = {{0, 0, 0}, {1, 1, 3}, {3, 1, 8}};
    DialogScreen dialog = openDialog(7);
    for(int i = 0; i < basic.length; i++) {
      dialog.handleAction(basic[i][0], basic[i][1]);
      assertEquals("-2145550291/" + (413 + basic[i][2]), title(dialog));
      assertSame(Ui.tableEntry(80 + basic[i][2], dialog.context.data), ((Grid)dialog.gridLayout).content);
    }
  }

  @Test
  public void endlessTierCostsAndTexts() {
    DialogScreen dialog = openDialog(31);
    // Endless mode makes action (1, 1) show the costs of the tier set on the dialog.
    Ui.display.session.game.endless = true;
    Progress progress = Ui.profile().stats.progress;
    progress.played[1] = 3;
    progress.cleared[1] = 1;
    progress.cleared[2] = 10;
    String[][] shown = {{"10,000", "200", "2/165 1"}, {"25,000", "500", "2/164 2"}, {"50,000", "1,000", "2/163"}};
    for(int tier = 0; tier < 3; tier++) {
      dialog.tier = tier;
      dialog.handleAction(1, 1);
      assertEquals(shown[tier][0], box(151, dialog).text.toString());
      assertEquals(shown[tier][1], box(153, dialog).text.toString());
      assertEquals(shown[tier][2], box(119, dialog).text.toString());
    }
    // For tier 2, box 119 holds the very object stored at entry 163.
    assertSame(Ui.tableEntry(163, dialog.context.data), box(119, dialog).text);
    assertEquals("2/165", Ui.tableEntry(165, dialog.context.data).toString());
    Ui.display.session.game.endless = false;
    dialog.handleAction(1, 1);
    // With endless off, the same action resets the tier to -1 and hides entry 91.
    assertEquals(-1, dialog.tier);
    assertFalse(((Element)Ui.tableEntry(91, dialog.context.data)).visible);
  }

  @Test
  public void entityReadOrderAndLink() {
    // A leading "-" in the link token leaves no link, and expanded 0 keeps an existing link
    // hidden. In both cases resolveLinked returns the entity itself.
    EntityState entity = read("- 1 2 3 4 5 1 7 300");
    assertEquals(1, entity.x);
    assertEquals(4, entity.height);
    assertTrue(entity.link instanceof Icon);
    assertTrue(entity.expanded);
    assertEquals(7, entity.state);
    assertEquals(300, entity.timer);
    EntityState plain = read("- 0 0 0 0 - 1 0 0");
    assertSame(plain, plain.resolveLinked());
    EntityState hidden = read("- 0 0 0 0 5 0 0 0");
    assertSame(hidden, hidden.resolveLinked());
  }

  @Test
  public void expandAndCollapseActions() {
    EntityState entity = read("- 0 0 0 0 5 0 0 0");
    // Actions -120 and -119 with argument 5 expand the entity and report true; -121 collapses it
    // in between.
    assertTrue(entity.onAction(null, -120, 5));
    assertSame(entity.link, entity.resolveLinked());
    entity.onAction(null, -121, 5);
    assertTrue(entity.onAction(null, -119, 5));
    assertSame(entity.link, entity.resolveLinked());
    // Argument 4 and action -118 are not handled: both return false and leave the entity expanded.
    assertFalse(entity.onAction(null, -121, 4));
    assertFalse(entity.onAction(null, -118, 5));
    assertSame(entity.link, entity.resolveLinked());
  }

  @Test
  public void settingsPagesArrowsAndCompetitiveText() {
    DialogScreen dialog = openDialog(31);
    Panel pages = dialog.subPanel;
    // Action (2, 0) shows the first settings page with only the next arrow.
    dialog.handleAction(2, 0);
    assertTrue(Ui.getPage(0, pages).visible);
    assertFalse(pages.prevArrow.visible);
    assertTrue(pages.nextArrow.visible);
    assertEquals("2/134", box(62, dialog).text.toString());
    // Once the game is finished, the same action shows the second page alone with no arrows, and
    // box 62's text changes.
    Ui.display.session.game.finished = true;
    dialog.handleAction(2, 0);
    assertTrue(Ui.getPage(1, pages).visible);
    assertFalse(Ui.getPage(0, pages).visible);
    assertFalse(pages.prevArrow.visible || pages.nextArrow.visible);
    assertEquals("2/133", box(62, dialog).text.toString());
    // Competitive settings change what action (2, 1) puts in box 109.
    Ui.profile().settings.competitive = true;
    dialog.handleAction(2, 1);
    assertEquals("2/108", box(109, dialog).text.toString());
  }
}
