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
  public static ControllerHolder controllerHolder;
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
    // table and data are one object, so an entry can be looked up through either.
    LoadedResource resource = new LoadedResource();
    ObjectTable table = new ObjectTable();
    resource.table = table;
    resource.data = table;
    DataSource source = new DataSource();
    source.table = table;
    // The resource is named by its number alone, so a negative id gives a name that starts with a
    // minus.
    InputStream in = Engine.class.getResourceAsStream("/" + id);
    if(in == null) {
      // A resource that is not found ends the load with an exception rather than an empty table.
      throw new RuntimeException("no resource " + id);
    }
    source.input = new InputStreamReader(in);
    String index;
    // Each entry is an index token, then a type token, then that type's data; a later entry with
    // the same index replaces an earlier one.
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
    // A Text reads no tokens and is named "id/index" after its place.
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
      // Each frame takes 8 shorts: the draw offset x and y, then width and height, then source x
      // and y. Three frames take 24 shorts.
      sprite.metrics = new short[sprite.frames * 8];
      short width = readShort(source);
      short height = readShort(source);
      for(int frame = 0; frame < sprite.frames; frame++) {
        // Every frame gets the same size, and its offsets and source start at 0.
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
      // The count comes first, then that many shorts.
      table.offsets = new int[readShort(source)];
      for(int i = 0; i < table.offsets.length; i++) {
        table.offsets[i] = readShort(source);
      }
      return table;
    }
    Element element = newElement(type);
    // The host must be an entry read before this one. An index not read yet resolves to null and
    // leaves the element with no host.
    Object host = readObject((byte)0, true, source);
    if(host != null) {
      ((Widget)element).setParent((Panel)host);
    }
    element.readState(source);
    return element;
  }

  /**
   * A new element of the class named. Elements are made directly: in the phone's class loader,
   * reflection fails once a class has been made that way more than 15 times.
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
      case "SidePanel":
        return new SidePanel();
      case "TimerWidget":
        return new TimerWidget();
      case "OverlayPanel":
        return new OverlayPanel();
      default:
        // An unknown type name ends the whole load.
        throw new RuntimeException("no element type " + type);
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
        // A '#' ends the token being read too: "abc#x" yields "abc", since the newline that ends
        // the comment also ends the token.
        if(c == '#') {
          while(c != -1 && c != '\n') {
            c = in.read();
          }
        }
        // Every character at or below a space separates tokens, control characters included, and
        // runs of them count as one.
        if(c == -1 || c <= ' ') {
          if(token.length() > 0) {
            break;
          }
        } else {
          token.append((char)c);
        }
      }
      // Null only at the end of input with nothing read.
      return token.length() > 0 ? token.toString() : null;
    } catch(IOException e) {
      // A read error goes on unchecked, so callers need no throws clause.
      throw new RuntimeException(e.toString());
    }
  }

  public static byte readByte(Reader in) {
    // The cast keeps the low 8 bits, so 300 becomes 44.
    return (byte)Integer.parseInt(token(in));
  }

  public static short readShort(DataSource source) {
    // The cast keeps the low 16 bits, so 40000 becomes -25536.
    return (short)Integer.parseInt(token(source.input));
  }

  /**
   * Reads a reference to an entry read before it; "-" is none.
   */
  public static Object readObject(byte type, boolean optional, DataSource source) {
    String index = token(source.input);
    // Any other token is parsed as the number of an entry.
    if(index.equals("-")) {
      return null;
    }
    return tableEntry(Integer.parseInt(index), source.table);
  }

  /**
   * Blank art of the size given (at least a pixel), dark grey, for an image the game lacks.
   */
  public static javax.microedition.lcdui.Image placeholder(int width, int height) {
    // MIDP rejects images of zero or negative size, so each side is at least 1.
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
    // A property that is missing gives an empty text.
    return new Text(value == null ? "" : value);
  }

  /**
   * Digits grouped by threes with commas when grouped is set, such as 25,000.
   */
  public static Text formatNumber(int value, boolean grouped) {
    String digits = String.valueOf(Math.abs(value));
    Text text = new Text(value < 0 ? "-" : "");
    for(int i = 0; i < digits.length(); i++) {
      // A comma goes before each digit whose remaining count is a multiple of three: 1234567
      // becomes 1,234,567, and -25000 becomes -25,000.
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
    // Text "x" with 5 becomes "x 5".
    text.chars.append(' ').append(value);
  }

  // ---- the screen tree

  public static void setVisible(boolean visible, Element element) {
    // Only an actual change marks the element for a repaint.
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
    // Position, then size: each one adds a region, so two regions are queued.
    setPosition(x, y, element);
    setSize(width, height, element);
  }

  public static void invalidate(Element element) {
    // Queues the element's box as it stands now; callers change the element first and invalidate
    // after.
    invalidate(element.x, element.y, element.width, element.height, dirtyRegions);
  }

  public static void invalidate(short x, short y, short width, short height, Vector regions) {
    // Each region is its own short[4] of x, y, width and height; the canvas's paint empties the
    // list.
    regions.addElement(new short[] {x, y, width, height});
  }

  public static void refresh(Element element) {
    invalidate(element);
  }

  public static void relayout(Element element) {
    invalidate(element);
  }

  public static Object getChild(int index, Panel panel) {
    // Throws when the index is outside the panel's children.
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
    // next must not be null; check hasNext first.
    iterator.next = iterator.next.next;
    return iterator.previous.value;
  }

  public static boolean hasNext(EdgeList edges) {
    return edges.next != null;
  }

  public static Object next(EdgeList edges) {
    edges.current = edges.next;
    // Like the NodeIterator: check hasNext before each call.
    edges.next = edges.next.next;
    return edges.current.value;
  }

  public static void repaint(Screen screen) {
    invalidate(screen);
  }

  /**
   * Advances every running animation by delta milliseconds, the root's notice and those of the
   * game views running with it.
   */
  public static void animate(AnimationQueue queue, int delta) {
    // The root's notice advances even when no animation is running.
    advanceNotice(app.root.notices, delta);
    for(int i = 0; i < queue.running.size(); i++) {
      Object animation = queue.running.elementAt(i);
      // A ListView is only scrolled here, never invalidated; scrollRow queues its label through
      // setPosition.
      if(animation instanceof ListView) {
        scrollRow((ListView)animation, delta);
      } else if(animation instanceof Element) {
        if(animation instanceof GameView) {
          advanceNotice(((GameView)animation).notice, delta);
        }
        invalidate((Element)animation);
      }
    }
  }

  /**
   * An active notice counts its time and ends after its duration; its count is 1 while it is
   * shown, 0 once it is done.
   */
  static void advanceNotice(Notice notice, int delta) {
    if(notice.active) {
      notice.elapsed += delta;
      // Ends once elapsed reaches duration: with a duration of 2000 and 1950 elapsed, another 50
      // ends it.
      notice.active = notice.elapsed < notice.duration;
    }
    // The count is reset on every call, for inactive notices too.
    notice.count = notice.active ? 1 : 0;
  }

  /**
   * A scrolling row moves its text left at its speed after its pause, and starts over once the
   * text has gone by.
   */
  static void scrollRow(ListView row, int delta) {
    // The row's first child must be a TextLabel whose lineWidths hold its line widths.
    TextLabel label = (TextLabel)row.children.elementAt(0);
    row.offset += delta;
    // Pixels moved since the pause at speed pixels per second: pause 1000, speed 30 and offset
    // 3000 give 60. During the pause shift is negative, and it is kept at 0 below.
    int shift = (row.offset - row.pause) * row.speed / 1000;
    // Once the text has moved past its full width, the offset starts over.
    if(shift > label.lineWidths[0]) {
      row.offset = 0;
      shift = 0;
    }
    setPosition((short)-Math.max(shift, 0), label.y, label);
  }

  public static int randomBetween(int low, int high) {
    // Shifting right by one clears the sign bit, so the remainder is never negative; both ends are
    // included, so (1, 6) gives 1..6.
    return low + (random.nextInt() >>> 1) % (high - low + 1);
  }

  // ---- the map

  /** Colours of a cell by its bits 8..15: ground, structure (0x86), building (0xA6). */
  static final int[] CELL_COLORS = {0x48a048, 0x9a9a9a, 0x7a5c3c};

  /**
   * Lays the map and city of a new session: ground on rows 84..167 and columns 42..125, nothing
   * elsewhere; the cursor in the middle; the controller, coverage layer and visibility grid.
   */
  public static void newCity(Session session) {
    MapState map = session.map;
    // Rows 84..167 and columns 42..125 make an 84x84 ground square, with 168 tiles to a row of the
    // array.
    for(int a = 84; a < 168; a++) {
      for(int b = 42; b < 126; b++) {
        // 1 is bare ground: the low byte is ground, and bits 8..15 are empty.
        map.tiles[a * 168 + b] = 1;
      }
    }
    map.statsEnabled = true;
    // The middle of the square: 84 + 41 = 125 and 42 + 41 = 83.
    map.selection.cell = new int[] {125, 83};
    map.districts.primary.anchor.tileA = 105;
    map.districts.primary.anchor.tileB = 62;
    map.districts.secondary.anchor.tileA = 146;
    map.districts.secondary.anchor.tileB = 104;
    // Stat 0 pays for build: 10000 is ten buildings at 1000 or a hundred structures at 100.
    session.world.terrain.stats[0] = 10000;
    // The actor stands in the middle, where the cursor starts.
    Actor actor = session.world.actor;
    actor.row = actor.tileA = actor.headRow = 125;
    actor.column = actor.tileB = actor.headColumn = 83;
    session.world.map = map;
    // registry() goes through controllerHolder, so this must be set before registry() is used.
    Engine.controllerHolder = new ControllerHolder(map);
    Engine.controllerHolder.controller.session = session;
    map.coverage = new LightMap((byte)7, 2, true);
    map.finder = new PathFinder(map.layout, session.world);
  }

  /**
   * Creates the game screen's map view and makes it the one shown, with the structure meter.
   */
  public static void openMapView(Screen screen) {
    Session session = display.session;
    GameScreen view = new GameScreen(screen);
    view.world = session.world;
    view.state = session.gameState;
    Overlay area = new Overlay();
    area.width = app.root.width;
    area.height = app.root.height;
    view.target = area;
    view.scroller.viewport = area;
    view.sceneRenderer.world = session.world;
    view.sceneRenderer.overlay = area;
    view.cursor = new Cursor();
    view.cursor.selection = session.map.selection;
    Sprite sprite = new Sprite();
    sprite.frames = 4;
    sprite.metrics = new short[32];
    for(int frame = 0; frame < 32; frame += 8) {
      sprite.metrics[frame] = 84;
      sprite.metrics[frame + 1] = 286;
      // 28x14 is one tile's diamond: isoX moves 14 and isoY 7 per tile.
      sprite.metrics[frame + 2] = 28;
      sprite.metrics[frame + 3] = 14;
    }
    view.cursor.sprite = sprite;
    BaseMeter meter = new BaseMeter(screen);
    meter.listener = screen;
    // tick and closeMapView take this meter as panel 0.
    view.attach(meter);
    holder.gameScreen = view;
    // Code 0 moves nothing; it only centres the view and sets the focus.
    moveCursor(0, screen);
  }

  /**
   * The structure meter hides with the map view, which stops being shown.
   */
  public static void closeMapView(Screen screen) {
    ((MeterPanel)holder.gameScreen.panels.elementAt(0)).onVisibility(false);
    holder.gameScreen = null;
  }

  /**
   * Moves the map cursor for an arrow code (-1 up, -2 down, -3 left, -4 right) one tile step on
   * the screen, kept on rows 84..167 and columns 42..125, and scrolls the view to centre it.
   */
  public static void moveCursor(int code, Screen screen) {
    GameScreen view = (GameScreen)holder.gameScreen;
    Selection selection = view.cursor.selection;
    // Arrows move diagonally in tiles and straight on screen. Up is a-1, b-1 (isoY -14). Right is
    // a+1, b-1 (isoX +28).
    int a = selection.tileA() + (code == -2 || code == -4 ? 1 : code == -1 || code == -3 ? -1 : 0);
    int b = selection.tileB() + (code == -2 || code == -3 ? 1 : code == -1 || code == -4 ? -1 : 0);
    // The cursor is kept on the ground square newCity lays.
    a = Math.max(84, Math.min(167, a));
    b = Math.max(42, Math.min(125, b));
    selection.cell[0] = view.cursor.tileA = a;
    selection.cell[1] = view.cursor.tileB = b;
    selection.focus = objectAt(a, b, city());
    // The target is in 16.16 fixed point. At tile (125, 83) on a screen 176 wide, isoX is 588, 588
    // - 88 = 500, and the target is 500 << 16.
    view.scroller.targetX = (isoX(a, b) - view.target.width / 2) << 16;
    view.scroller.targetY = (isoY(a, b) - view.target.height / 2) << 16;
    view.scroller.mode = 1;
    view.dirty = true;
  }

  /**
   * Builds a structure of the kind with its far corner at the tile: kinds 36..50 are 1x1
   * structures, the others 2x2 buildings of the secondary district, each a producer of the
   * progress. False where it cannot stand or the city cannot pay for it (Terrain tells the costs).
   */
  public static boolean build(byte kind, int tileA, int tileB) {
    MapState map = mapState();
    boolean building = kind < 36 || kind > 50;
    int size = building ? 2 : 1;
    int cost = building ? 1000 : 100;
    // The cost is checked before the tiles, and nothing is spent when the build fails.
    if(city().stats[0] < cost) {
      return false;
    }
    // The footprint ends at (tileA, tileB): size 2 covers tileA-1..tileA and tileB-1..tileB.
    for(int a = tileA - size + 1; a <= tileA; a++) {
      for(int b = tileB - size + 1; b <= tileB; b++) {
        // A tile must be exactly 1, bare ground with nothing standing; a tile off the map reads 0
        // and fails.
        if(tileAt(a, b, map) != 1) {
          return false;
        }
      }
    }
    Structure structure = building ? new Building() : new Structure();
    structure.kind = kind;
    structure.tileA = (short)tileA;
    structure.tileB = (short)tileB;
    structure.row = (short)tileA;
    structure.column = (short)tileB;
    structure.width = (short)size;
    city().stats[0] -= cost;
    for(int a = tileA - size + 1; a <= tileA; a++) {
      for(int b = tileB - size + 1; b <= tileB; b++) {
        // Sets bits 8..15 and keeps the ground in the low byte.
        map.tiles[a * 168 + b] |= (building ? 0xA6 : 0x86) << 8;
      }
    }
    if(building) {
      Building lot = (Building)structure;
      lot.depth = (short)size;
      lot.area = size * size;
      lot.type = (byte)(kind & 3);
      // With order 0, the building goes after every node already at order 0.
      insertNode(lot, 0, map.districts.secondary.lists[1]);
      Rect rect = new Rect();
      rect.right = tileA;
      rect.bottom = tileB;
      rect.width = rect.height = size;
      insertNode(rect, 0, map.layout.edgeLists[0].source);
      // One producer for each building; countStats counts them for stats 5 and capacity.
      display.session.gameState.progress.producers.add(new Producer());
      // The building's lamp: a cell of light slot 0 on its far corner.
      Cell lamp = new Cell();
      lamp.tileA = (short)tileA;
      lamp.tileB = (short)tileB;
      ObjectPool lamps = map.registry.layers[0];
      // A full pool doubles its array, so 8 items become room for 16.
      if(lamps.count == lamps.items.length) {
        Object[] items = newArray(lamps.count * 2);
        System.arraycopy(lamps.items, 0, items, 0, lamps.count);
        lamps.items = items;
        lamps.length = items.length;
      }
      lamps.items[lamps.count++] = lamp;
      if(holder.gameScreen != null) {
        // A new building shakes the view by up to 2 pixels for 300 ms.
        Scroller scroller = ((GameScreen)holder.gameScreen).scroller;
        scroller.shaking = true;
        scroller.shakeElapsed = 0;
        scroller.shakeDuration = 300;
        scroller.shakeAmplitude = 2;
      }
    }
    // Objects are kept in order of a + b, the order isoY grows with; equal sums keep their build
    // order.
    insertNode(structure, tileA + tileB, city().objects.list);
    map.changed = true;
    // The next tick rebuilds coverage and visibility.
    map.finder.dirty = true;
    return true;
  }

  /**
   * Puts the value into the list after every node of an order not above its own.
   */
  static void insertNode(Object value, int order, NodeList list) {
    Node node = new Node();
    node.value = value;
    node.cost = order;
    Node previous = null;
    Node at = list.head;
    // Using <= puts a node after others of equal order, so equal orders keep insertion order.
    while(at != null && at.cost <= order) {
      previous = at;
      at = at.next;
    }
    node.next = at;
    if(previous == null) {
      list.head = node;
    } else {
      previous.next = node;
    }
    list.size++;
  }

  public static Terrain city() {
    return display.session.world.terrain;
  }

  public static MapState mapState() {
    return display.session.map;
  }

  public static Selection selection() {
    return mapState().selection;
  }

  public static Registry registry() {
    return controllerHolder.controller.session.map.registry;
  }

  public static Settings settings() {
    return getPlayer().settings;
  }

  public static Stock inventory() {
    return display.session.gameState.stats.stock;
  }

  /**
   * The tile of the map: 0 is nothing, the low byte the ground, bits 8..15 what stands on it.
   */
  public static int tileAt(int tileA, int tileB, MapState state) {
    // Tiles off the map read 0, meaning nothing.
    return isInBounds(tileA, tileB) ? state.tiles[tileA * 168 + tileB] : 0;
  }

  public static int tileAt(int tileA, int tileB, World world) {
    return tileAt(tileA, tileB, world.map);
  }

  public static boolean isDeveloped(int tile) {
    return (tile & 0xFF00) != 0;
  }

  /**
   * The map can be edited while no placement mode is on.
   */
  public static boolean isEditable(MapState state) {
    return state.selection.mode == 0;
  }

  /**
   * A meter cell can be upgraded when the stock of the kind reaches its rank, row * 5 + cell + 1.
   */
  public static boolean canUpgrade(byte kind, byte row, int cell, Stock stock) {
    // Row 1, cell 2 has rank 8, so the stock must be over 7.
    return stock.counts[kind] > row * 5 + cell;
  }

  public static void notifyMeter(byte category, Element listener) {
    listener.onAction(listener, category, 1);
  }

  /**
   * Moves the buildings of list from to list to: idle ones when to is 2, working ones otherwise.
   */
  public static void linkZones(byte from, byte to, Zone zone) {
    Node previous = null;
    for(Node node = zone.lists[from].head; node != null; node = node.next) {
      // Idle buildings move when to is 2, working ones otherwise.
      if(isIdle((Building)node.value) == (to == 2)) {
        if(previous == null) {
          zone.lists[from].head = node.next;
        } else {
          previous.next = node.next;
        }
        zone.lists[from].size--;
        insertNode(node.value, node.cost, zone.lists[to]);
      } else {
        // previous advances only past nodes that stay, so removing a node keeps the list linked.
        previous = node;
      }
    }
  }

  /**
   * Zeroes the counts and developed tiles; the first time, makes three rows of five cells.
   */
  public static void resetMeter(BaseMeter meter) {
    // The counts are renewed on every reset; the rows are built only once.
    meter.counts = new int[15];
    meter.total = 0;
    if(meter.table == null) {
      meter.table = meter.view;
      meter.table.rowCount = 3;
      meter.rows = new MeterRow[3];
      for(int row = 0; row < 3; row++) {
        meter.rows[row] = new MeterRow();
        meter.rows[row].cellCount = 5;
        meter.rows[row].cells = new byte[5];
      }
    }
  }

  public static int columnOf(BaseMeter meter) {
    return meter.table.selectedColumn;
  }

  /**
   * What a building of the type asks of the category: (type + 1) * 16 for coverage (7).
   */
  public static int demand(byte category, byte type) {
    // Type 0 asks 16 and type 3 asks 48; other categories ask nothing.
    return category == 7 ? (type + 1) * 16 : 0;
  }

  public static int supplyAt(int index, LightMap map) {
    return map.cells[index];
  }

  /**
   * The cell of a tile in the 84x84 grids of rows 84..167 and columns 42..125.
   */
  public static int tileIndex(int tileA, int tileB) {
    // (84, 42) maps to 0 and (167, 125) to 83 * 84 + 83 = 7055, the last of 7056 cells.
    return (tileA - 84) * 84 + tileB - 42;
  }

  public static boolean isIdle(Building building) {
    return building.idle;
  }

  /**
   * A tile of the building gives nothing when it lies off the ground.
   */
  public static boolean isBlocked(int tileA, int tileB, Building building) {
    // Ground is the low byte, so 0 there means off the ground.
    return (tileAt(tileA, tileB, mapState()) & 0xFF) == 0;
  }

  public static void addCoverage(int coverage, LightMap map) {
    map.total += coverage;
    map.count++;
  }

  public static int indexOf(int x, int y, Grid grid) {
    return y * grid.columns + x;
  }

  /**
   * Marks the node of the tile by giving it cost 1; rebuildVisibility resets costs to 0.
   */
  public static void markGrid(int row, int column, Grid grid) {
    // The tile is moved to the grid's origin and then divided down to its cell.
    grid.nodes[indexOf((row - grid.originX) / grid.cellSize, (column - grid.originY) / grid.cellSize, grid)].cost = 1;
  }

  /**
   * A lit cell gets level 1 in the slot, 2 on a marked tile; an unlit one -1.
   */
  public static void applyLight(byte slot, Cell cell, boolean light, PathFinder finder) {
    // The node's cost is 0 or 1, so a lit cell gets 1 or 2.
    cell.levels[slot] = (byte)(light ? 1 + finder.grid.nodes[indexOf(cell.tileA - 84, cell.tileB - 42, finder.grid)].cost : -1);
  }

  public static boolean isBlocked(Cell cell) {
    return cell.blocked;
  }

  /**
   * The kind of a pool is how far it is filled: 0 empty, 1 up to half, 2 past half.
   */
  public static int getKind(ObjectPool pool) {
    // With length 10, a count of 5 gives 1 and 6 gives 2.
    return pool.count == 0 ? 0 : pool.count * 2 > pool.length ? 2 : 1;
  }

  /**
   * It is night while the game state's buffer is filled past half.
   */
  public static boolean isNight(int kind) {
    return kind == 2;
  }

  public static short[] createPalette(int red, int green, int blue) {
    return new short[] {(short)red, (short)green, (short)blue};
  }

  public static void fillTriangle(short x0, short y0, short x1, short y1, short x2, short y2, short[] palette, RenderTarget target) {
    target.graphics.setColor(palette[0], palette[1], palette[2]);
    target.graphics.fillTriangle(x0, y0, x1, y1, x2, y2);
  }

  public static void fillRect(short x, short y, short width, short height, int red, int green, int blue, RenderTarget target) {
    target.graphics.setColor(red, green, blue);
    target.graphics.fillRect(x, y, width, height);
  }

  public static void setClip(short x, short y, short width, short height, RenderTarget target) {
    target.graphics.setClip(x, y, width, height);
    target.readClip();
  }

  /**
   * Brings the target's clip fields up to date with its Graphics after drawing.
   */
  public static void flush(RenderTarget target) {
    target.readClip();
  }

  /**
   * Draws the cell's diamond, top corner at x = 14(row - column), y = 7(row + column) less the
   * scroll, coloured by what stands on it; cells of no ground are left as they are.
   */
  public static void drawCell(RenderTarget target, int row, int column, int scrollX, int scrollY, MapRenderer renderer) {
    int tile = tileAt(row, column, renderer.world);
    if(tile != 0) {
      javax.microedition.lcdui.Graphics g = target.graphics;
      int x = isoX(row, column) - scrollX;
      int y = isoY(row, column) - scrollY;
      // Only bits 8..15 equal to 0x86 or 0xA6 change the colour; anything else draws as ground.
      g.setColor(CELL_COLORS[(tile >> 8) == 0x86 ? 1 : (tile >> 8) == 0xA6 ? 2 : 0]);
      // Two triangles make the diamond: its top at y, its side corners at y + 7 and its bottom at
      // y + 14.
      g.fillTriangle(x, y, x + 14, y + 7, x - 14, y + 7);
      g.fillTriangle(x, y + 14, x + 14, y + 7, x - 14, y + 7);
      // Only the two top edges are outlined; the cells in front draw the rest.
      g.setColor(0x307830);
      g.drawLine(x - 14, y + 7, x, y);
      g.drawLine(x, y, x + 14, y + 7);
    }
  }

  public static boolean canDraw(int row, int column, MapRenderer renderer) {
    return tileAt(row, column, renderer.world) != 0;
  }

  /**
   * Bare ground is opaque and drawn first; what stands on a cell goes over it.
   */
  public static boolean isOpaque(int row, int column, World world) {
    int tile = tileAt(row, column, world);
    return tile != 0 && !isDeveloped(tile);
  }

  public static boolean isInBounds(int row, int column) {
    // Rows run 0..251 and columns 0..167.
    return row >= 0 && row < 252 && column >= 0 && column < 168;
  }

  public static boolean isRendererReady(MapRenderer renderer) {
    return renderer.world != null && renderer.overlay != null;
  }

  /**
   * Draws a frame of the sprite at (x - anchorX, y - anchorY) plus the frame's offset, mirrored as
   * asked. A sprite with no image gets a blank one that holds all its frames.
   */
  public static void drawFrame(byte frame, RenderTarget target, short x, short y, short anchorX, short anchorY, boolean flipX, boolean flipY, Sprite sprite) {
    short[] m = sprite.metrics;
    int f = frame * 8;
    if(sprite.image == null) {
      int width = 1;
      int height = 1;
      // The placeholder reaches the farthest source x + width and y + height: a frame at source x
      // 56, 28 wide, needs 84.
      for(int i = 0; i < m.length; i += 8) {
        width = Math.max(width, m[i + 4] + m[i + 2]);
        height = Math.max(height, m[i + 5] + m[i + 3]);
      }
      sprite.image = placeholder(width, height);
    }
    // Flipping on both axes is the same as a 180-degree turn.
    int transform = flipX ? (flipY ? javax.microedition.lcdui.game.Sprite.TRANS_ROT180 : javax.microedition.lcdui.game.Sprite.TRANS_MIRROR) : flipY ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180 : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
    // Anchor 0 means TOP | LEFT to drawRegion.
    target.graphics.drawRegion(sprite.image, m[f + 4], m[f + 5], m[f + 2], m[f + 3], transform, x - anchorX + m[f], y - anchorY + m[f + 1], 0);
  }

  /**
   * The sprite has the frame and the sheet frame is one of its frames.
   */
  public static boolean canDrawFrame(Sprite sprite, byte frame, int sheetFrame, int x, int y) {
    return sprite != null && frame >= 0 && frame < sprite.frames && sheetFrame >= 0 && sheetFrame < sprite.frames;
  }

  /**
   * Outlines the selection's footprint, whose far tile is the cursor's: layer 0 its two back
   * edges (under the objects), layer 1 its two front edges (over them).
   */
  public static void drawCursor(RenderTarget target, int scrollX, int scrollY, byte layer, Cursor cursor) {
    int a = cursor.tileA;
    int b = cursor.tileB;
    // The near corner sits size - 1 tiles back, so size 2 gives a - 1.
    int nearA = a - cursor.selection.size() + 1;
    int nearB = b - depth(cursor.selection) + 1;
    int bottomX = isoX(a, b) - scrollX;
    // The far tile's bottom corner lies 14 below its top.
    int bottomY = isoY(a, b) - scrollY + 14;
    int rightX = isoX(a, nearB) - scrollX + 14;
    int rightY = isoY(a, nearB) - scrollY + 7;
    int leftX = isoX(nearA, b) - scrollX - 14;
    int leftY = isoY(nearA, b) - scrollY + 7;
    javax.microedition.lcdui.Graphics g = target.graphics;
    if(layer == 0) {
      int topX = isoX(nearA, nearB) - scrollX;
      int topY = isoY(nearA, nearB) - scrollY;
      g.setColor(0xffff00);
      g.drawLine(leftX, leftY, topX, topY);
      g.drawLine(topX, topY, rightX, rightY);
    } else {
      g.setColor(0xffffff);
      g.drawLine(leftX, leftY, bottomX, bottomY);
      g.drawLine(bottomX, bottomY, rightX, rightY);
    }
  }

  /**
   * The column (b) of the tile under the screen point: b = (2y - x) / 28, rounded down.
   */
  public static int toTileB(int x, int y) {
    // Undoes isoX and isoY: 2y - x = 28b. The point (28, 28) gives b = 1.
    return floorDiv(2 * y - x, 28);
  }

  /**
   * The row (a) of the tile under the screen point: a = (x + 2y) / 28, rounded down. GameScreen
   * passes it as the row of drawRegion and drawBounds.
   */
  public static int toTileA(int x, int y) {
    // x + 2y = 28a. The point (28, 28) gives a = 3.
    return floorDiv(x + 2 * y, 28);
  }

  static int floorDiv(int value, int divisor) {
    // Rounds toward minus infinity for a positive divisor: (-1, 28) gives -1 where -1 / 28 gives
    // 0.
    return value >= 0 ? value / divisor : -((-value + divisor - 1) / divisor);
  }

  public static int isoX(int tileA, int tileB) {
    return 14 * (tileA - tileB);
  }

  public static int isoY(int tileA, int tileB) {
    return 7 * (tileA + tileB);
  }

  /**
   * The object of the terrain whose footprint covers the tile, or null.
   */
  public static MapObject objectAt(int tileA, int tileB, Terrain terrain) {
    for(Node node = terrain.objects.list.head; node != null; node = node.next) {
      if(covers((MapObject)node.value, tileA, tileB)) {
        return (MapObject)node.value;
      }
    }
    return null;
  }

  /**
   * The selection's focus when it covers the tile, or null.
   */
  public static MapObject objectAt(int tileA, int tileB, Selection selection) {
    return selection.focus != null && covers(selection.focus, tileA, tileB) ? selection.focus : null;
  }

  static boolean covers(MapObject object, int tileA, int tileB) {
    int size = object.footprint();
    // Size 2 at (10, 10) covers tiles 9..10 on both axes.
    return tileA <= object.tileA && tileA > object.tileA - size && tileB <= object.tileB && tileB > object.tileB - size;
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

  /**
   * The place of the selection's focus in the city's objects (layer 0), or -1 when nothing is
   * in focus.
   */
  public static int findSelection(byte layer, Selection selection) {
    int index = 0;
    // The index counts every node of the list, from 0 at its head.
    for(Node node = city().objects.list.head; node != null; node = node.next, index++) {
      if(node.value == selection.focus) {
        return index;
      }
    }
    return -1;
  }

  public static boolean isActive(World world) {
    return world.active;
  }

  /**
   * Puts the view at the position (16.16).
   */
  public static void scrollTo(int x, int y, Scroller scroller) {
    // 16.16 fixed point: 500 pixels is 500 << 16.
    scroller.scrollX = x;
    scroller.scrollY = y;
  }

  /**
   * Ends a move: the target becomes where the view is, and the scroller stops.
   */
  public static void settle(Scroller scroller) {
    // The target takes the current position, so nothing is left to move toward.
    scroller.targetX = scroller.scrollX;
    scroller.targetY = scroller.scrollY;
    scroller.mode = 0;
  }

  public static boolean canShake(Settings settings) {
    return settings.shake;
  }

  /**
   * A tick of the map: after a change of the city, the coverage layer is built over the
   * secondary district (its level is the city's stat 1) and the visibility grid rebuilt; then the
   * other stats are counted and the map's animated strips repainted.
   */
  public static void tick(Panel target) {
    MapState map = mapState();
    // The flag is cleared before the rebuild; build sets it again.
    if(map.finder.dirty) {
      map.finder.dirty = false;
      map.coverage.build(map.districts.secondary, city().objects);
      // Stat 1 must be set before countStats, which derives the population from it.
      city().stats[1] = map.coverage.intensity;
      map.finder.rebuildVisibility((byte)1, true, null);
    }
    countStats((BaseMeter)holder.gameScreen.panels.elementAt(0), city().stats);
    // The HUD follows the city's values.
    Ui.refreshGameHud(display.current);
    ((GameScreen)holder.gameScreen).animating = true;
    invalidate(target);
  }

  /**
   * The city's stats 2..12 from the structure meter's counts and the game state (Terrain tells
   * what each is), and its population, whose percent of the capacity the HUD shows.
   */
  static void countStats(BaseMeter meter, int[] stats) {
    GameState state = display.session.gameState;
    int[] goods = state.stats.stock.counts;
    int structures = 0;
    for(int i = 0; i < meter.counts.length; i++) {
      structures += meter.counts[i];
    }
    // A counter of 10 gives 255, so 4 gives 102.
    stats[2] = state.progress.counter * 255 / 10;
    // Developed share of the 7056 ground tiles, on a scale of 0..255.
    stats[3] = meter.total * 255 / (84 * 84);
    // 45 goods fill the bar, and more are capped at 255.
    stats[4] = Math.min(255, (goods[0] + goods[1] + goods[2]) * 255 / 45);
    stats[5] = state.progress.producers.size;
    stats[6] = structures;
    stats[7] = meter.total;
    stats[8] = state.progress.level;
    // Goods 0..2 go to stats 9..11.
    System.arraycopy(goods, 0, stats, 9, 3);
    // Milliseconds become seconds.
    stats[12] = state.stats.elapsed[0] / 1000;
    // Each building houses 20, filled as far as the coverage (stat 1) reaches.
    Stats people = state.stats;
    people.capacity = state.progress.producers.size * 20;
    // Three buildings hold 60; at coverage 128 that makes 30 people, shown as 50 percent.
    people.population = people.capacity * stats[1] / 255;
    // With no buildings the capacity is 0, so 0 percent is shown instead of dividing by zero.
    settings().population.setValue(people.capacity == 0 ? 0 : people.population * 100 / people.capacity);
    // The score's rank is the medal the money has reached: 0 up to bronze, 1 silver, 2 gold.
    display.session.scores.rank = Math.max(0, rankOf((byte)0, city()));
  }

  // ---- the HUD, the dialogs and the entities

  /** The money a medal needs: bronze, silver, gold. */
  static final int[] MEDALS = {25000, 100000, 350000};
  /** Games a tier of endless play holds. */
  static final int TIER_GAMES = 10;

  public static int stat(byte id, int[] stats) {
    return stats[id];
  }

  /**
   * The medal the city's stat has reached (0 bronze to 2 gold), or -1 below the first.
   */
  public static int rankOf(byte id, Terrain city) {
    int medal = -1;
    // 120000 reaches silver (1), and 20000 gives -1.
    while(medal + 1 < MEDALS.length && city.stats[id] >= MEDALS[medal + 1]) {
      medal++;
    }
    return medal;
  }

  public static void setFrame(int frame, Icon icon) {
    icon.frame = frame;
    invalidate(icon);
  }

  /**
   * Puts the stat at a HUD slot position and shows the slot.
   */
  public static void bindSlot(byte id, int position, HudModel model) {
    model.slotIds[position] = id;
    setVisible(true, model.slotLabels[position]);
  }

  /**
   * Shows the value at the slot the stat is bound to; -1 clears that slot and unbinds it. The
   * value is kept as the one shown.
   */
  public static void updateSlot(int id, int value, HudUpdater updater) {
    HudModel model = updater.model;
    for(int position = 0; position < model.slotIds.length; position++) {
      if(model.slotIds[position] == id) {
        TextLabel label = model.slotLabels[position];
        if(value == -1) {
          // 0 marks a free slot.
          model.slotIds[position] = 0;
          setVisible(false, label);
        } else {
          label.setText(formatNumber(value, false));
          invalidate(label);
        }
      }
    }
    // The value is kept by stat id even when no slot shows that stat.
    updater.lastValues[id] = value;
  }

  public static void updateExtraSlot(int id, int value, HudUpdater updater) {
    updateSlot(id, value, updater);
  }

  /**
   * Reads the HUD's widgets from its resource and hangs them on the HUD layer.
   */
  public static void layoutHud(HudUpdater updater) {
    // Entry 1 is the HUD's root, and entries 2..19 are the widgets read below.
    ResourceData data = loadResource(-2145550291, resources().language, 0, resources()).data;
    HudModel model = updater.model;
    model.moneyLabel = (TextLabel)tableEntry(2, data);
    model.percentLabel = (TextLabel)tableEntry(3, data);
    model.rankIcon = (Icon)tableEntry(4, data);
    model.medalIcon = (Icon)tableEntry(5, data);
    for(int i = 0; i < 3; i++) {
      model.levelIcons[i] = (Icon)tableEntry(6 + i, data);
      updater.bars[i] = (Bar)tableEntry(9 + i, data);
    }
    for(int i = 0; i < 8; i++) {
      model.slotLabels[i] = (TextLabel)tableEntry(12 + i, data);
    }
    ((Widget)tableEntry(1, data)).setParent((Panel)display.hudLayer);
  }

  /**
   * The dialog's extended mode: the profile's mode has bit 16, as mode 31 has.
   */
  public static boolean isExtendedMode() {
    return (getPlayer().mode & 16) != 0;
  }

  /**
   * Makes the panel a pager over its children: arrows size pixels wide at its sides, page first
   * shown.
   */
  public static void configure(Panel panel, int first, int size) {
    panel.prevArrow = new Icon();
    panel.nextArrow = new Icon();
    setBounds((short)0, (short)0, (short)size, (short)size, panel.prevArrow);
    setBounds((short)(panel.width - size), (short)0, (short)size, (short)size, panel.nextArrow);
    panel.prevArrow.setParent(panel);
    panel.nextArrow.setParent(panel);
    selectPage(first, false, panel);
  }

  public static Panel getPage(int index, Panel panel) {
    return (Panel)getChild(index, panel);
  }

  /**
   * Shows one page of a pager and the arrows towards the others.
   */
  public static void selectPage(int index, boolean smoothly, Panel panel) {
    // The last two children are the arrows, which configure adds after the pages.
    int pages = panel.children.size() - 2;
    for(int i = 0; i < pages; i++) {
      setVisible(i == index, getPage(i, panel));
    }
    setVisible(index > 0, panel.prevArrow);
    // With three pages, index 2 hides the next arrow and index 0 the previous one.
    setVisible(index < pages - 1, panel.nextArrow);
  }

  /**
   * Makes the group the grid's content, in place of the one shown.
   */
  public static void populate(Group group, Grid grid) {
    // The grid must already hold content, which is taken off it here.
    grid.content.setParent(null);
    grid.content = group;
    group.setParent(grid);
    invalidate(grid);
  }

  /**
   * The title is the text of the panel's first child.
   */
  public static void setTitle(Text title, Panel panel) {
    TextLabel label = (TextLabel)getChild(0, panel);
    label.setText(title);
    invalidate(label);
  }

  /**
   * Shows the entity with the label and icon, at its linked element while expanded: the icon
   * takes the entity's state as frame, the label its timer.
   */
  public static void drawEntity(EntityState entity, Label label, Icon icon) {
    Element at = entity.resolveLinked();
    setPosition(at.x, at.y, icon);
    setFrame(entity.state, icon);
    // The label sits just right of the icon.
    setPosition((short)(at.x + icon.width), at.y, label);
    label.setText(formatNumber(entity.timer, false));
  }

  public static Profile getPlayer() {
    return display.profile;
  }

  /**
   * Games cleared out of ten played.
   */
  public static int getRating(PlayerStats stats) {
    int played = getTotal(stats);
    int cleared = 0;
    for(int i = 0; i < 3; i++) {
      cleared += stats.progress.cleared[i];
    }
    // 7 cleared of 20 played gives 3; with none played the rating is 0.
    return played == 0 ? 0 : cleared * 10 / played;
  }

  /**
   * Games played in all tiers.
   */
  public static int getTotal(PlayerStats stats) {
    int played = 0;
    for(int i = 0; i < 3; i++) {
      played += stats.progress.played[i];
    }
    return played;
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
    return progress.cleared[tier] >= TIER_GAMES;
  }

  public static boolean isTierStarted(int tier, Progress progress) {
    return progress.played[tier] > 0;
  }

  /**
   * Expanded, the entity resolves to its linked element, which is shown; collapsed, it is hidden.
   */
  public static void setExpanded(boolean expanded, EntityState entity) {
    entity.expanded = expanded;
    if(entity.link != null) {
      setVisible(expanded, entity.link);
    }
    invalidate(entity);
  }

  /**
   * Makes the tab with the id the panel's current tab.
   */
  public static void selectTab(int id, TabbedPanel panel) {
    Tab[] tabs = {panel.mainTab, panel.chatTab, panel.mapTab, panel.questTab, panel.inventoryTab};
    for(int i = 0; i < tabs.length; i++) {
      // The last tab with a matching id wins; with no match the current tab stays.
      if(tabs[i].id == id) {
        panel.currentTab = tabs[i];
      }
    }
  }
}
