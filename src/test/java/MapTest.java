import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * The map: map view, coverage layer, structure meter and visibility grid, then their rules.
 */
public class MapTest {

  private App app;
  private Screen screen;
  private GameScreen view;
  private Image map;

  /** A new game's city with the game screen's map view open, as the game screen opens it. */
  @Before
  public void openMap() {
    this.app = Phone.start();
    // The city is made first, and the screen is made current before openMapView attaches the map
    // view to it.
    Ui.newCity(Ui.display.session);
    this.screen = new Screen(34, 884763, 4, (byte)0);
    Ui.display.current = this.screen;
    Ui.openMapView(this.screen);
    this.view = (GameScreen)Ui.holder.gameScreen;
    this.map = Image.createImage(176, 208);
  }

  /** The map view's part of a repaint, into an image kept across frames as RootCanvas keeps it. */
  private int[] paint() {
    this.view.paint(new RenderTarget(this.map.getGraphics()));
    int[] pixels = new int[176 * 208];
    this.map.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    return pixels;
  }

  /** The map view's part of a frame (App.frame advances it after the screen's own tick). */
  private void frame(int now) {
    // One frame advances the view 50 ms from now.
    this.view.advance(now, 50);
  }

  private static int at(int[] pixels, int x, int y) {
    return pixels[y * 176 + x] & 0xffffff;
  }

  private int mark(int tileA, int tileB) {
    Grid grid = Ui.mapState().finder.grid;
    // The grid starts at tile (84, 42), so tile (100, 50) is grid cell (16, 8).
    return grid.nodes[Ui.indexOf(tileA - 84, tileB - 42, grid)].cost;
  }

  @Test
  public void mapViewDrawsTheCityScrollsAndMovesTheCursor() {
    assertTrue(Ui.build((byte)20, 125, 83));
    // A second build one tile off the first is refused.
    assertFalse(Ui.build((byte)20, 126, 84));
    // the new building shakes the view until 300 ms have passed
    assertTrue(this.view.scroller.shaking);
    this.view.advance(0, 350);
    assertFalse(this.view.scroller.shaking);
    this.frame(0);
    assertEquals(0, this.view.scroller.mode);
    // the change ticked the map: its strips repaint; the cursor's box is padded by 5
    assertTrue(this.view.animating);
    // 88 - 14 - 5 = 69.
    assertEquals(88 - 14 - 5, this.view.cursor.x);
    assertEquals(38, this.view.cursor.width);
    int[] pixels = this.paint();
    // the cursor's tile (125, 83) is centred: its top corner at (88, 104)
    assertEquals(0xc8aa78, at(pixels, 88, 92));
    assertEquals(0x48a048, at(pixels, 88, 139));
    Ui.moveCursor(-4, this.screen);
    this.frame(50);
    assertEquals(126, Ui.selection().cell[0]);
    assertEquals(82, Ui.selection().cell[1]);
    // scrollX holds 16 fraction bits, so the shift gives whole pixels: 14 * 44 - 88 = 528.
    assertEquals(14 * 44 - 88, this.view.scroller.scrollX >> 16);
    pixels = this.paint();
    assertEquals(0xffffff, at(pixels, 88, 118));
    Ui.moveCursor(-3, this.screen);
    assertSame(Ui.city().objects.list.head.value, Ui.selection().focus);
    // a building to place is outlined 2x2 back from the cursor
    Ui.startBuild(1, 0, this.screen);
    Ui.moveCursor(-4, this.screen);
    this.frame(100);
    // This checks the array from the previous paint. The outline shows only after the next paint.
    assertEquals(0x307830, at(pixels, 116, 104));
    assertEquals(0xffffff, at(this.paint(), 116, 104));
    for(int i = 0; i < 60; i++) {
      Ui.moveCursor(-2, this.screen);
    }
    // Sixty moves stop at column 167.
    assertEquals(167, Ui.selection().cell[0]);
  }

  @Test
  public void coverageLevelFollowsTheBuildings() {
    Ui.build((byte)23, 120, 80);
    this.frame(0);
    assertEquals(191, Ui.city().stats[1]);
    Ui.build((byte)20, 130, 80);
    this.frame(50);
    assertEquals(221, Ui.city().stats[1]);
    // Two buildings house 40, filled to 34 by the coverage: the HUD's percent.
    assertEquals(85, Ui.settings().population.value);
  }

  @Test
  public void meterCountsStructuresTilesAndCellStates() {
    Ui.build((byte)36, 100, 50);
    Ui.build((byte)36, 101, 50);
    // the action menu's last structure, action 7's third item, is kind 50
    Ui.startBuild(7, 2, this.screen);
    Ui.build(Ui.display.session.placement.kind, 102, 50);
    Ui.build((byte)20, 110, 60);
    Ui.inventory().counts[0] = 3;
    this.frame(0);
    BaseMeter meter = (BaseMeter)this.view.panels.elementAt(0);
    assertEquals(2, meter.counts[0]);
    assertEquals(1, meter.counts[14]);
    assertEquals(7, meter.total);
    assertEquals(1, meter.cellState(0, 2));
    assertEquals(3, meter.cellState(0, 3));
    // the builds paid 3 x 100 and 1000; the stats count them
    int[] stats = Ui.city().stats;
    // 8700 + 3 * 100 + 1000 = 10000 before the builds.
    assertEquals(8700, stats[0]);
    assertEquals(17, stats[4]);
    assertArrayEquals(new int[] {1, 3, 7, 0, 3}, java.util.Arrays.copyOfRange(stats, 5, 10));
    stats[0] = 99;
    // With 99 money, a build that costs 100 is refused.
    assertFalse(Ui.build((byte)36, 90, 50));
    Ui.inventory().counts[0] = 1;
    this.frame(50);
    assertEquals(1, meter.cellState(0, 0));
    assertEquals(2, meter.cellState(0, 1));
    assertEquals(3, meter.cellState(2, 4));
  }

  @Test
  public void visibilityGridMarksWhatIsBuilt() {
    Ui.build((byte)36, 100, 50);
    Ui.build((byte)20, 120, 60);
    this.frame(0);
    assertEquals(1, this.mark(100, 50));
    assertEquals(1, this.mark(119, 59));
    assertEquals(0, this.mark(90, 90));
    // the building's lamp stands on a marked tile, so it is lit at level 2
    assertEquals(2, ((Cell)Ui.registry().layers[0].items[0]).levels[0]);
  }

  @Test
  public void rendererClampsAndEdgeStrips() {
    Image image = Image.createImage(176, 208);
    RenderTarget target = new RenderTarget(image.getGraphics());
    MapRenderer renderer = this.view.sceneRenderer;
    int[] pixels = new int[176 * 208];
    // a start past the end draws nothing; bounds past the map are clamped
    renderer.drawBounds(target, 100, 60, 99, 60, 0, 0);
    // Bounds of -9 and 400 are clamped to the map, so the centre still shows ground.
    renderer.drawBounds(target, -9, -9, 400, 400, 500, 1353);
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    assertEquals(0x48a048, at(pixels, 88, 110));
    image = Image.createImage(176, 208);
    target = new RenderTarget(image.getGraphics());
    // a region on row 84 gets the strip along that edge, in the renderer's colour (10, 10, 10)
    renderer.drawSelection(target, 85, 50, 90, 50, 400, 880, 1);
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    // Row 85 is off the edge, so the pixel stays white.
    assertEquals(0xffffff, at(pixels, 71, 55));
    renderer.drawSelection(target, 84, 50, 90, 50, 400, 880, 1);
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    assertEquals(0x0a0a0a, at(pixels, 71, 55));
    // at night a region one row short of the edge gets it too
    image = Image.createImage(176, 208);
    target = new RenderTarget(image.getGraphics());
    this.view.state.buffer.count = 100;
    renderer.drawSelection(target, 85, 50, 90, 50, 400, 880, 1);
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    assertEquals(0x0a0a0a, at(pixels, 71, 55));
  }

  @Test
  public void coverageCountsNoNegativeSupplyAndSkipsIdleBuildings() {
    // An offset of -20 takes the tile's 12 below zero, which counts as 0.
    LightMap map = new LightMap((byte)7, 2, true);
    Building small = new Building();
    small.tileA = 120;
    small.tileB = 80;
    small.width = small.depth = 2;
    small.area = 4;
    small.type = 3;
    // 12 supplied a tile less 20 counts as 0, so the building is not covered; an idle one is
    // left out of the count
    map.offset = -20;
    map.accumulate(small);
    small.idle = true;
    map.accumulate(small);
    map.finish(new Zone());
    // The idle pass is left out, so only one building counts, and it is not covered.
    assertEquals(1, map.count);
    assertEquals(0, map.intensity);
    assertEquals(0, new LightMap((byte)1, 2, false).cells[5]);
  }

  @Test
  public void meterCellStatesChangeOnlyAsTheRulesSay() {
    BaseMeter meter = (BaseMeter)this.view.panels.elementAt(0);
    Ui.inventory().counts[0] = 15;
    // While the map is locked, a refresh puts cell (0, 0) in state 3.
    Ui.mapState().locked = true;
    meter.refresh(0, 50);
    assertEquals(3, meter.cellState(0, 0));
    Ui.mapState().locked = false;
    meter.setCellState(0, 0, (byte)0);
    // cells in states 2 and 3 stay, upgradable as they are
    meter.setCellState(1, 0, (byte)2);
    meter.setCellState(1, 1, (byte)3);
    meter.refresh(0, 50);
    assertEquals(1, meter.cellState(0, 0));
    assertEquals(2, meter.cellState(1, 0));
    assertEquals(3, meter.cellState(1, 1));
    meter.table.selectedRow = 1;
    // Showing the meter with row 1 selected moves that row's state-2 cell to 3.
    meter.onVisibility(true);
    assertEquals(3, meter.cellState(1, 0));
    Ui.mapState().statsEnabled = false;
    Ui.inventory().counts[0] = 0;
    // With stats off and no stock, cell (0, 0) refreshes back to state 1.
    meter.refresh(0, 50);
    assertEquals(1, meter.cellState(0, 0));
  }

  @Test
  public void visibilityTileMasksAndRectOutlines() {
    MapState map = Ui.mapState();
    // Tiles are indexed row * 168 + column. This tile's value leaves (92, 50) unmarked.
    map.tiles[92 * 168 + 50] = 0x8701;
    Rect rect = new Rect();
    rect.right = 110;
    rect.bottom = 70;
    rect.width = rect.height = 5;
    Ui.insertNode(rect, 0, map.layout.edgeLists[2].source);
    Cell cell = new Cell();
    cell.tileA = 106;
    cell.tileB = 67;
    Ui.registry().layers[1].items[0] = cell;
    Ui.registry().layers[1].count = 1;
    map.finder.rebuildVisibility((byte)3, true, null);
    assertEquals(0, this.mark(92, 50));
    // rows 106..110 and columns 66..70: outline and centre lines 108 and 68
    assertEquals(1, this.mark(106, 67));
    assertEquals(1, this.mark(108, 67));
    assertEquals(1, this.mark(107, 68));
    assertEquals(0, this.mark(107, 67));
    assertEquals(0, this.mark(111, 67));
    // Pass 3 leaves the cell's level at -1, and pass 2 sets it to 2.
    assertEquals(-1, cell.levels[1]);
    map.finder.rebuildVisibility((byte)2, true, null);
    assertEquals(2, cell.levels[1]);
  }
}
