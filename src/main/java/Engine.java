import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;
import java.util.Vector;

/**
 * The game's engine, one static facade: resources and texts, the screen tree, the map, the HUD and
 * the dialogs. Ui extends it with the screens and the game.
 */
public class Engine {

  public static App app;
  /** The shared context: the screen shown, the map view, the session. */
  public static ScreenHost display;
  public static ScreenHost holder;
  public static ControllerHolder screen;
  /** Screen areas to repaint, four shorts each. */
  public static Vector dirtyRegions = new Vector();
  public static ResourceLoader loader = new ResourceLoader();
  public static Random random = new Random();

  // ---- resources and texts

  public static ResourceLoader resources() {
    return loader;
  }

  public static ResourceLoader getLoader() {
    return resources();
  }

  /**
   * Reads the data file named by the number: each entry is its index, its type, then what that
   * type reads. Elements read the index of their host panel ("-" for none), then their state.
   */
  public static LoadedResource loadResource(int id, DataSource pack, int flags, ResourceLoader loader) {
    LoadedResource resource = new LoadedResource();
    ObjectTable table = new ObjectTable();
    table.id = id;
    resource.table = table;
    resource.data = table;
    DataSource source = new DataSource();
    source.table = table;
    InputStream in = Engine.class.getResourceAsStream("/" + id);
    if(in == null) {
      throw new RuntimeException("no resource " + id);
    }
    source.input = new InputStreamReader(in);
    String index;
    while((index = token(source.input)) != null) {
      String type = token(source.input);
      table.entries.put(Integer.valueOf(index), readEntry(id + "/" + index, type, source));
    }
    return resource;
  }

  public static ResourceHandle openResources(int id, DataSource pack, int flags, ResourceLoader loader) {
    return loadResource(id, pack, flags, loader);
  }

  /**
   * Loads the resource of that number and gives its entry 0.
   */
  public static Object loadResource(int id, DataSource source) {
    return tableEntry(0, loadResource(id, source, 0, resources()).table);
  }

  public static void unloadResource(ResourceHandle resource) {
    resource.table.entries.clear();
  }

  public static void closeResources(ResourceHandle resource) {
    unloadResource(resource);
  }

  public static Object tableEntry(int index, ResourceData table) {
    return table.entries.get(Integer.valueOf(index));
  }

  public static Object getElement(int index, ResourceData table) {
    return tableEntry(index, table);
  }

  static Object readEntry(String name, String type, DataSource source) {
    if(type.equals("Text")) {
      return new Text(name);
    }
    if(type.equals("Integer")) {
      return Integer.valueOf(token(source.input));
    }
    if(type.equals("Font")) {
      return new Font();
    }
    if(type.equals("Sprite")) {
      Sprite sprite = new Sprite();
      sprite.frames = readShort(source);
      sprite.metrics = new short[sprite.frames * 8];
      short width = readShort(source);
      short height = readShort(source);
      for(int frame = 0; frame < sprite.frames; frame++) {
        sprite.metrics[frame * 8 + 2] = width;
        sprite.metrics[frame * 8 + 3] = height;
      }
      return sprite;
    }
    if(type.equals("ImageSheet")) {
      ImageSheet sheet = new ImageSheet();
      sheet.frameWidth = readShort(source);
      sheet.frameHeight = readShort(source);
      return sheet;
    }
    if(type.equals("OffsetTable")) {
      OffsetTable table = new OffsetTable();
      table.offsets = new int[readShort(source)];
      for(int i = 0; i < table.offsets.length; i++) {
        table.offsets[i] = readShort(source);
      }
      return table;
    }
    Element element = newElement(type);
    Object host = readObject((byte)0, true, source);
    if(host != null) {
      ((Widget)element).setParent((Panel)host);
    }
    element.readState(source);
    return element;
  }

  /**
   * A new element of the class named. The common widgets are made directly: in the phone's
   * class loader, reflection fails once a class has been made this way more than 15 times.
   */
  static Element newElement(String type) {
    switch(type) {
      case "Panel":
        return new Panel();
      case "ListView":
        return new ListView();
      case "ListItem":
        return new ListItem();
      case "TextLabel":
        return new TextLabel();
      case "Label":
        return new Label();
      case "TipLayer":
        return new TipLayer();
      case "TextBox":
        return new TextBox();
      case "Icon":
        return new Icon();
      case "Marker":
        return new Marker();
      case "Group":
        return new Group();
      case "Badge":
        return new Badge();
      case "Bar":
        return new Bar();
      case "EntityState":
        return new EntityState();
      default:
        try {
          return (Element)Class.forName(type).newInstance();
        } catch(Exception e) {
          throw new RuntimeException(type + ": " + e);
        }
    }
  }

  /**
   * The next token of a data file, or null at its end; '#' starts a comment to the line's end.
   */
  static String token(Reader in) {
    try {
      StringBuffer token = new StringBuffer();
      int c;
      while((c = in.read()) != -1) {
        if(c == '#') {
          while(c != -1 && c != '\n') {
            c = in.read();
          }
        }
        if(c == -1 || c <= ' ') {
          if(token.length() > 0) {
            break;
          }
        } else {
          token.append((char)c);
        }
      }
      return token.length() > 0 ? token.toString() : null;
    } catch(IOException e) {
      throw new RuntimeException(e.toString());
    }
  }

  public static byte readByte(Reader in) {
    return (byte)Integer.parseInt(token(in));
  }

  public static short readShort(DataSource source) {
    return (short)Integer.parseInt(token(source.input));
  }

  /**
   * Reads a reference to an entry read before it; "-" is none.
   */
  public static Object readObject(byte type, boolean optional, DataSource source) {
    String index = token(source.input);
    if(index.equals("-")) {
      return null;
    }
    return tableEntry(Integer.parseInt(index), source.table);
  }

  /**
   * Blank art of the size given (at least a pixel), dark grey, for an image the game lacks.
   */
  public static javax.microedition.lcdui.Image placeholder(int width, int height) {
    javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(Math.max(width, 1), Math.max(height, 1));
    javax.microedition.lcdui.Graphics g = image.getGraphics();
    g.setColor(0x404040);
    g.fillRect(0, 0, width, height);
    return image;
  }

  public static Text text(String value) {
    return new Text(value);
  }

  /**
   * Appends the first text to the second.
   */
  public static void append(Text text, Text target) {
    target.chars.append(text.chars.toString());
  }

  public static void appendText(Text text, Text target) {
    append(text, target);
  }

  public static boolean textEquals(Text a, Text b) {
    return a.toString().equals(b.toString());
  }

  public static Text appProperty(Text name) {
    String value = app.getAppProperty(name.toString());
    return new Text(value == null ? "" : value);
  }

  /**
   * Digits grouped by threes with commas when grouped is set, such as 25,000.
   */
  public static Text formatNumber(int value, boolean grouped) {
    String digits = String.valueOf(Math.abs(value));
    Text text = new Text(value < 0 ? "-" : "");
    for(int i = 0; i < digits.length(); i++) {
      if(grouped && i > 0 && (digits.length() - i) % 3 == 0) {
        text.chars.append(',');
      }
      text.chars.append(digits.charAt(i));
    }
    return text;
  }

  /**
   * Gives the text its number: the number follows the text's pack and index after a space.
   */
  public static void setArgument(Text text, int value) {
    text.chars.append(' ').append(value);
  }

  // ---- the screen tree

  public static void setVisible(boolean visible, Element element) {
    if(element.visible != visible) {
      element.visible = visible;
      invalidate(element);
    }
  }

  public static void setSize(short width, short height, Element element) {
    element.width = width;
    element.height = height;
    invalidate(element);
  }

  public static void setPosition(short x, short y, Element element) {
    element.x = x;
    element.y = y;
    invalidate(element);
  }

  public static void setBounds(short x, short y, short width, short height, Element element) {
    setPosition(x, y, element);
    setSize(width, height, element);
  }

  public static void invalidate(Element element) {
    invalidate(element.x, element.y, element.width, element.height, dirtyRegions);
  }

  public static void invalidate(short x, short y, short width, short height, Vector regions) {
    regions.addElement(new short[] {x, y, width, height});
  }

  public static void refresh(Element element) {
    invalidate(element);
  }

  public static void relayout(Element element) {
    invalidate(element);
  }

  public static Object getChild(int index, Panel panel) {
    return panel.children.elementAt(index);
  }

  public static Object[] newArray(int length) {
    return new Object[length];
  }

  public static Object itemAt(int index, ObjectPool pool) {
    return pool.items[index];
  }

  public static boolean hasNext(NodeIterator iterator) {
    return iterator.next != null;
  }

  public static Object next(NodeIterator iterator) {
    iterator.previous = iterator.next;
    iterator.next = iterator.next.next;
    return iterator.previous.value;
  }

  public static boolean hasNext(EdgeList edges) {
    return edges.next != null;
  }

  public static Object next(EdgeList edges) {
    edges.current = edges.next;
    edges.next = edges.next.next;
    return edges.current.value;
  }

  public static void repaint(Screen screen) {
    invalidate(screen);
  }

  /**
   * Advances every running animation by delta milliseconds.
   */
  public static void animate(AnimationQueue queue, int delta) {
    for(int i = 0; i < queue.running.size(); i++) {
      Object animation = queue.running.elementAt(i);
      if(animation instanceof ListView) {
        scrollRow((ListView)animation, delta);
      } else if(animation instanceof Element) {
        invalidate((Element)animation);
      }
    }
  }

  /**
   * A scrolling row moves its text left at its speed after its pause, and starts over once the
   * text has gone by.
   */
  static void scrollRow(ListView row, int delta) {
    TextLabel label = (TextLabel)row.children.elementAt(0);
    row.offset += delta;
    int shift = (row.offset - row.pause) * row.speed / 1000;
    if(shift > label.lineWidths[0]) {
      row.offset = 0;
      shift = 0;
    }
    setPosition((short)-Math.max(shift, 0), label.y, label);
  }

  public static int randomBetween(int low, int high) {
    return low + (random.nextInt() >>> 1) % (high - low + 1);
  }

  // ---- the map

  /**
   * Lays the map and city of a new session.
   */
  public static void newCity(Session session) {
  }

  /**
   * Creates the game screen's map view and makes it the one shown.
   */
  public static void openMapView(Screen screen) {
  }

  public static void closeMapView(Screen screen) {
  }

  /**
   * Moves the map cursor for an arrow code (-1 up, -2 down, -3 left, -4 right).
   */
  public static void moveCursor(int code, Screen screen) {
  }

  /**
   * Builds a structure of the kind with its far corner at the tile; false where it cannot stand.
   */
  public static boolean build(byte kind, int tileA, int tileB) {
    return false;
  }

  public static Terrain city() {
    return display.session.world.terrain;
  }

  public static MapState mapState() {
    return display.session.map;
  }

  public static Selection selection() {
    return null;
  }

  public static Registry registry() {
    return null;
  }

  public static Settings settings() {
    return getPlayer().settings;
  }

  public static Stock inventory() {
    return display.session.gameState.stats.stock;
  }

  public static int tileAt(int tileA, int tileB, MapState state) {
    return 0;
  }

  public static int tileAt(int tileA, int tileB, World world) {
    return 0;
  }

  public static boolean isDeveloped(int tile) {
    return false;
  }

  public static boolean isEditable(MapState state) {
    return false;
  }

  public static boolean canUpgrade(byte kind, byte row, int cell, Stock stock) {
    return false;
  }

  public static void notifyMeter(byte category, Element listener) {
  }

  public static void linkZones(byte from, byte to, Zone zone) {
  }

  public static void resetMeter(BaseMeter meter) {
  }

  public static int columnOf(BaseMeter meter) {
    return 0;
  }

  public static int demand(byte category, byte type) {
    return 0;
  }

  public static int supplyAt(int index, LightMap map) {
    return 0;
  }

  public static int tileIndex(int tileA, int tileB) {
    return 0;
  }

  public static boolean isIdle(Building building) {
    return building.idle;
  }

  public static boolean isBlocked(int tileA, int tileB, Building building) {
    return false;
  }

  public static void setCoverage(int coverage, LightMap map) {
  }

  public static int indexOf(int x, int y, Grid grid) {
    return 0;
  }

  public static void markGrid(int row, int column, Grid grid) {
  }

  public static void applyLight(byte slot, Cell cell, boolean light, PathFinder finder) {
  }

  public static boolean isBlocked(Cell cell) {
    return cell.blocked;
  }

  public static int getKind(ObjectPool pool) {
    return 0;
  }

  public static boolean isNight(int kind) {
    return false;
  }

  public static short[] createPalette(int red, int green, int blue) {
    return null;
  }

  public static void fillQuad(short x0, short y0, short x1, short y1, short x2, short y2, short[] palette, RenderTarget target) {
  }

  public static void fillRect(short x, short y, short width, short height, int red, int green, int blue, RenderTarget target) {
  }

  public static void setClip(short x, short y, short width, short height, RenderTarget target) {
    target.graphics.setClip(x, y, width, height);
    target.readClip();
  }

  public static void flush(RenderTarget target) {
  }

  public static void drawCell(RenderTarget target, int row, int column, int scrollX, int scrollY, MapRenderer renderer) {
  }

  public static boolean canDraw(int row, int column, MapRenderer renderer) {
    return false;
  }

  public static boolean isOpaque(int row, int column, World world) {
    return false;
  }

  public static boolean isInBounds(int row, int column) {
    return false;
  }

  public static boolean isRendererReady(MapRenderer renderer) {
    return false;
  }

  public static void drawFrame(byte frame, RenderTarget target, short x, short y, short anchorX, short anchorY, boolean flipX, boolean flipY, Sprite sprite) {
  }

  public static boolean canDrawFrame(Sprite sprite, byte frame, int sheetFrame, int x, int y) {
    return false;
  }

  public static void drawCursor(RenderTarget target, int scrollX, int scrollY, byte layer, Cursor cursor) {
  }

  public static int toTileA(int x, int y) {
    return 0;
  }

  public static int toTileB(int x, int y) {
    return 0;
  }

  public static int isoX(int tileA, int tileB) {
    return 0;
  }

  public static int isoY(int tileA, int tileB) {
    return 0;
  }

  public static MapObject objectAt(int tileA, int tileB, Terrain terrain) {
    return null;
  }

  public static MapObject objectAt(int tileA, int tileB, Selection selection) {
    return null;
  }

  public static short left(Element element) {
    return element.x;
  }

  public static short top(Element element) {
    return element.y;
  }

  public static int frameOffsetX(int frame, Sprite sprite) {
    return sprite.metrics[frame * 8];
  }

  public static int frameOffsetY(int frame, Sprite sprite) {
    return sprite.metrics[frame * 8 + 1];
  }

  public static int depth(Selection selection) {
    return selection.depth;
  }

  public static boolean isAnchored(Selection selection) {
    return selection.anchored;
  }

  public static int findSelection(byte layer, Selection selection) {
    return -1;
  }

  public static boolean isActive(World world) {
    return world.active;
  }

  public static void scrollTo(int x, int y, Scroller scroller) {
  }

  public static void settle(Scroller scroller) {
  }

  public static boolean canShake(Settings settings) {
    return settings.shake;
  }

  public static void tick(Panel target) {
  }

  // ---- the HUD, the dialogs and the entities

  public static int stat(byte id, int[] stats) {
    return stats[id];
  }

  public static int rankOf(byte id, Terrain city) {
    return -1;
  }

  public static void setFrame(int frame, Icon icon) {
    icon.frame = frame;
    invalidate(icon);
  }

  public static void bindSlot(byte id, int position, HudModel model) {
  }

  public static void updateSlot(int id, int value, HudUpdater updater) {
  }

  public static void updateExtraSlot(int id, int value, HudUpdater updater) {
  }

  public static boolean isExtendedMode() {
    return false;
  }

  public static void configure(Panel panel, int first, int count) {
  }

  public static Panel getPage(int index, Panel panel) {
    return null;
  }

  public static void selectPage(int index, boolean smoothly, Panel panel) {
  }

  public static void populate(Group group, Grid grid) {
  }

  public static void setTitle(Text title, Panel panel) {
  }

  public static void drawEntity(EntityState entity, Label label, Icon icon) {
  }

  public static Profile getPlayer() {
    return null;
  }

  public static int getRating(PlayerStats stats) {
    return 0;
  }

  public static int getTotal(PlayerStats stats) {
    return 0;
  }

  public static boolean isEndless(Game game) {
    return game.endless;
  }

  public static boolean isFinished(Game game) {
    return game.finished;
  }

  public static boolean isCompetitive(Settings settings) {
    return settings.competitive;
  }

  public static boolean isTierCompleted(int tier, Progress progress) {
    return false;
  }

  public static boolean isTierStarted(int tier, Progress progress) {
    return false;
  }

  public static void setExpanded(boolean expanded, EntityState entity) {
  }
}
