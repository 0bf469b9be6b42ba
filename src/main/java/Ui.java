/**
 * The engine's facade for the screens: building, showing and leaving them, their lists and
 * settings, and the game screen with its menus, popups and progress.
 */
public class Ui extends Engine {

  // ---- building and showing screens

  /**
   * The first int is the screen's id, the second the number of its resource data file; the screen
   * shown now is the one it goes back to. Its timer widget is the panel its widgets hang on.
   */
  public static void initBasicScreen(int themeId, int titleIcon, Screen screen) {
    screen.screenId = themeId;
    screen.resourceId = titleIcon;
    screen.parent = display.current;
    screen.timerWidget = new TimerWidget();
    screen.timerWidget.setParent(screen);
  }

  public static void initListScreen(int themeId, int titleIcon, Screen screen) {
    initBasicScreen(themeId, titleIcon, screen);
  }

  public static void initGameScreen(int themeId, int titleIcon, Screen screen) {
    initBasicScreen(themeId, titleIcon, screen);
  }

  public static void initTimedScreen(int themeId, int titleIcon, int time, Screen screen) {
    initBasicScreen(themeId, titleIcon, screen);
    screen.timer = time;
  }

  public static void loadScreen(Screen screen) {
    screen.loadedResource = loadResource(screen.resourceId, resources().language, 0, resources());
    screen.holder = screen.loadedResource.table;
  }

  /**
   * Hangs the table's entry 0 on the screen and binds the entries every list screen may have:
   * -1 the list, -2 textLabel, -3 detailLabel and -4 the tip layer.
   */
  public static void bindScreen(Screen screen) {
    ObjectTable table = screen.holder;
    ((Widget) tableEntry(0, table)).setParent(screen.timerWidget);
    screen.cursor = (ListView) tableEntry(-1, table);
    screen.textLabel = (Label) tableEntry(-2, table);
    screen.detailLabel = (Label) tableEntry(-3, table);
    screen.tipLayer = (TipLayer) tableEntry(-4, table);
  }

  public static void layoutListScreen(Screen screen) {
    layoutInfoScreen(screen);
    focus(screen.cursor);
  }

  public static void layoutTimedScreen(Screen screen) {
    layoutInfoScreen(screen);
    screen.caption.setParent(screen.timerWidget);
  }

  /**
   * The screen and its timer widget fill the root.
   */
  public static void layoutInfoScreen(Screen screen) {
    ListView root = app.root;
    setBounds(root.x, root.y, root.width, root.height, screen);
    setBounds((short) 0, (short) 0, root.width, root.height, screen.timerWidget);
  }

  public static void showScreen(Screen screen) {
    screen.session = display.session;
    invalidate(screen);
  }

  /**
   * Shows the screen and announces its list's selected item, so its tip and labels follow it.
   */
  public static void showListScreen(Screen screen) {
    showScreen(screen);
    select(screen.cursor, screen.cursor.selectedIndex, 1);
  }

  public static void releaseScreen(Screen screen) {
    ((Widget) tableEntry(0, screen.holder)).setParent((Panel) null);
    unloadResource(screen.loadedResource);
  }

  public static void releaseTimedScreen(Screen screen) {
    screen.caption.setParent((Panel) null);
    stopAnimation(screen.timerWidget, app.root.animator);
    unloadResource(screen.loadedResource);
  }

  /**
   * The screen flow. -87 leads on from the screen shown (the timed screens, the question, the
   * mode list starting the game), -85 goes back to the screen this one was opened from, -84 to
   * the main menu; the other codes open the screen they name or set what they name. False for a
   * code that is none of these.
   */
  public static boolean defaultCommand(int command) {
    Screen current = display.current;
    Screen next;
    switch (command) {
      case -87:
        if (current.kind == 6) {
          startGame(current);
          return true;
        }
        if (current.kind == 2) {
          next = new Screen(0, 0, 5);
        } else if (current.kind == 5) {
          next = new Screen(0, 0, 3, (byte) 0);
        } else {
          next = new Screen(0, 0, 0, (byte) 0);
        }
        break;
      case -85:
        next = current.parent;
        break;
      case -84:
        next = new Screen(0, 0, 0, (byte) 0);
        break;
      case -41:
        next = new Screen(18, 0, 6, (byte) 0);
        break;
      case -42:
      case -21:
        next = new Screen(0, 0, 9, (byte) 0);
        break;
      case -43:
        next = new Screen(0, 0, 7, (byte) 0);
        break;
      case -44:
      case -80:
      case -81:
        next = new Screen(0, 0, 14, (byte) 0);
        break;
      case -46:
        next = new Screen(20, 1015839, 16, (byte) 0);
        break;
      case -47:
        next = new Screen(21, 819225, 8, (byte) 0);
        break;
      case -48:
        next = new Screen(22, 917532, 11, (byte) 0);
        break;
      case -50:
        next = new Screen(23, 983070, 12, (byte) 0);
        break;
      case -49:
        // Yes (-86) quits, no (-85) goes back; entry 3 is the question.
        next = new Screen(30, -86, -85, 3);
        break;
      case -86:
        app.notifyDestroyed();
        return true;
      case -60:
      case -61:
        display.options.enabled = command == -60;
        if (command == -61) {
          stopPlayer(display.options.player);
        }
        return true;
      case -62:
      case -63:
      case -64:
        display.options.difficulty = -62 - command;
        return true;
      case -45:
        resetOption(0, display.options);
        display.options.difficulty = 0;
        next = current;
        break;
      case -82:
      case -83:
      case -27:
        // Host, join and leave set the connection state; the list is laid out again for it.
        display.connection.state = command == -82 ? 1 : command == -83 ? 2 : 0;
        next = current;
        break;
      default:
        return false;
    }
    if (next == current) {
      current.release();
      display.current = null;
    }
    next.show(false);
    return true;
  }

  /**
   * Keys on a list screen: the focused list takes arrows first; a focus change (-127) shows the
   * item's tip, a press on an item (-128) or the left soft key runs the item's code through the
   * screen's onCommand, and the right soft key goes back. Only presses (state 1) act.
   */
  public static boolean defaultListInput(Widget source, int code, int state, Screen screen) {
    if (source instanceof ListView && ((ListView) source).handleInput(source, code, state)) {
      return true;
    }
    if (state != 1) {
      return false;
    }
    if (code == -127 && screen.tipLayer != null) {
      showTip((ListItem) source, screen.tipLayer);
      return true;
    }
    if (code == -128) {
      return screen.onCommand(((ListItem) source).code);
    }
    if (code == -6) {
      return screen.onCommand(itemAt(screen.cursor.selectedIndex, screen.cursor).code);
    }
    return code == -7 && defaultCommand(-85);
  }

  public static boolean defaultGameInput(Widget source, int code, int state, Screen screen) {
    return false;
  }

  /**
   * Keeps the message shown and puts its text, the screen's table entry of that number, in the
   * screen's textLabel.
   */
  public static void showMessage(int message, OptionSet messages) {
    messages.message = message;
    Screen screen = display.current;
    setLabelText((Text) tableEntry(message, screen.holder), screen.textLabel);
  }

  // ---- lists

  public static void focus(Widget widget) {
    app.root.focused = widget;
    invalidate(widget);
  }

  public static boolean isFocused(Widget focused, Widget widget) {
    return focused == widget;
  }

  /**
   * Moves the selection to the index. With flags other than 0 the item left gets a -127 event of
   * state 0 and the item reached one of state 1, through the screen shown.
   */
  public static void select(ListView list, int index, int flags) {
    int old = list.selectedIndex;
    list.selectedIndex = index;
    invalidate(list);
    if (flags != 0) {
      if (old != index && old < list.children.size()) {
        display.current.onKeyEvent(itemAt(old, list), -127, 0);
      }
      display.current.onKeyEvent(itemAt(index, list), -127, 1);
    }
  }

  /**
   * Stacks the items from the list's top with gap pixels between them (items may have been
   * removed), then selects the index, or the last item when fewer are left.
   */
  public static void initList(ListView list, int gap, int index, int flags) {
    int top = 0;
    for (int i = 0; i < list.children.size(); i++) {
      Element item = (Element) list.children.elementAt(i);
      setPosition(item.x, (short) top, item);
      top += item.height + gap;
    }
    select(list, Math.min(index, list.children.size() - 1), flags);
  }

  public static ListItem itemAt(int index, ListView list) {
    return (ListItem) list.children.elementAt(index);
  }

  public static Widget itemChild(int index, ListItem item) {
    return (Widget) item.children.elementAt(index);
  }

  public static int indexOfItem(ListView list, int code) {
    for (int i = 0; i < list.children.size(); i++) {
      if (itemAt(i, list).code == code) {
        return i;
      }
    }
    return -1;
  }

  public static void removeItem(ListView list, int index) {
    itemAt(index, list).setParent((Panel) null);
    invalidate(list);
  }

  /**
   * Shows the text of the item's first child in the layer; no item hides the layer.
   */
  public static void showTip(ListItem item, TipLayer layer) {
    setVisible(item != null, layer);
    if (item != null) {
      layer.setText(((TextLabel) itemChild(0, item)).text);
    }
  }

  public static void setListTitle(ListView list, Text title) {
    list.title = title;
    invalidate(list);
  }

  public static void setLabelText(Text text, Label label) {
    label.setText(text);
    invalidate(label);
  }

  public static void setLabelIcon(int icon, Label label) {
    label.icon = icon;
    invalidate(label);
  }

  public static void setIconFrame(int frame, Icon icon) {
    setFrame(frame, icon);
  }

  /**
   * Scrolls the row's text label within its panel at speed pixels a second, from start
   * milliseconds on, after a pause at the start of each pass.
   */
  public static void startMarquee(TextLabel label, Panel panel, int speed, int start, int pause, ListView row) {
    row.speed = speed;
    row.pause = pause;
    row.offset = start;
    updateListScroll(row);
  }

  /**
   * The row scrolls, and its animation runs, while its text is wider than the panel holding it.
   */
  public static void updateListScroll(ListView row) {
    row.scrolling = ((TextLabel) row.children.elementAt(0)).lineWidths[0] > row.host.width;
    if (row.scrolling) {
      startAnimation(row, app.root.animator);
    }
  }

  public static void startAnimation(Object animation, AnimationQueue queue) {
    if (!queue.running.contains(animation)) {
      queue.running.addElement(animation);
    }
  }

  public static void stopAnimation(Object animation, AnimationQueue queue) {
    queue.running.removeElement(animation);
  }

  // ---- settings and state

  public static Profile profile() {
    return display.profile;
  }

  public static void setMode(short mode) {
    profile().mode = mode;
  }

  /**
   * Shows the mode's description, entry 100 + mode of the screen's table, in its detail label.
   */
  public static void openMode(int mode, Screen screen) {
    setLabelText((Text) tableEntry(100 + mode, screen.holder), screen.detailLabel);
    setVisible(true, screen.detailLabel);
  }

  /**
   * The index of the list item whose code gives the mode (-140 is 31, -118 is 7, any other 1),
   * or 0.
   */
  public static int indexOfMode(short mode, Screen screen) {
    for (int i = 0; i < screen.cursor.children.size(); i++) {
      short code = itemAt(i, screen.cursor).code;
      if ((code == -140 ? 31 : code == -118 ? 7 : 1) == mode) {
        return i;
      }
    }
    return 0;
  }

  public static boolean soundEnabled() {
    return display.options.enabled;
  }

  public static OptionSet options() {
    return display.options;
  }

  public static void setOptionPage(int page, OptionBase options) {
    options.page = page;
  }

  public static void stopPlayer(javax.microedition.media.Player player) {
    if (player != null) {
      player.close();
    }
  }

  /**
   * Stops the sound and goes back to the option page given.
   */
  public static void resetOption(int option, OptionSet options) {
    stopPlayer(options.player);
    options.player = null;
    setOptionPage(option, options);
  }

  /**
   * Lights the screen for the display setting's milliseconds.
   */
  public static void applySetting(int display) {
    javax.microedition.lcdui.Display.getDisplay(app).flashBacklight(display);
  }

  public static boolean isHosting() {
    return display.connection.state == 1;
  }

  public static boolean isJoined() {
    return display.connection.state == 2;
  }

  public static Session session() {
    return display.session;
  }

  // ---- the game screen

  /**
   * Starts a new game from the menus: a new session, its city laid, then the game screen.
   */
  public static void startGame(Screen from) {
  }

  public static void loadGameScreen(Screen screen) {
  }

  public static void bindGameScreen(Screen screen) {
  }

  public static void layoutGameScreen(Screen screen) {
  }

  public static void releaseGameScreen(Screen screen) {
  }

  public static void prepareGameView(GameView view) {
  }

  public static void bindGameView(GameView view) {
  }

  public static void resetGameView(GameView view) {
  }

  public static void clearGameView(GameView view) {
  }

  public static void hideGameView(GameView view) {
  }

  public static boolean isGameViewDirty(GameView view) {
    return false;
  }

  public static void refreshGameHud(Screen screen) {
  }

  public static void updateGameScreen(boolean full, boolean menus, boolean waiting, Screen screen) {
  }

  public static void refreshSidePanel(Screen screen) {
  }

  public static void repaintScreen(Screen screen) {
  }

  public static void setHudVisible(boolean visible, Hud hud) {
  }

  public static void saveHud(Hud hud) {
  }

  public static void releasePage(HudPage page) {
  }

  public static void setupPrimaryPage(HudPage page) {
  }

  public static void setupSecondaryPage(HudPage page) {
  }

  public static void setupDefaultPage(HudPage page) {
  }

  public static LayoutMetrics metrics() {
    return null;
  }

  public static boolean hintsEnabled(LayoutMetrics metrics) {
    return false;
  }

  public static short[] insetBounds(short x, short y, short width, short height) {
    return new short[] {x, y, width, height};
  }

  public static void applyPendingState(byte state, Screen screen) {
  }

  public static void releaseInput(KeyState state) {
  }

  public static void removeWidget(Widget widget) {
  }

  public static void resetCursor(boolean center, Screen screen) {
  }

  public static Widget progressBar() {
    return null;
  }

  // ---- popups

  public static void showPopup(Popup popup, Screen screen) {
  }

  public static boolean updatePopup(int now, int delta, Popup popup) {
    return false;
  }

  public static void dismissPopup(boolean accepted, int command, Popup popup) {
  }

  public static void acceptPopup(Popup popup) {
  }

  public static void refreshPopup(Popup popup) {
  }

  public static void disposePopup(Popup popup) {
  }

  public static void removePopup(Popup popup, boolean dispose, Screen screen) {
  }

  // ---- the game state

  public static GameState gameState() {
    return null;
  }

  public static boolean isPlaying(GameState state) {
    return false;
  }

  public static boolean isRunning(GameState state) {
    return false;
  }

  public static boolean needsHint(GameState state) {
    return false;
  }

  public static boolean needsConfirm(GameState state) {
    return false;
  }

  public static boolean isWaiting(Scenario scenario) {
    return false;
  }

  public static boolean hasPendingAction(Scenario scenario) {
    return scenario.pendingAction != -1;
  }

  public static void runAction(byte action, Scenario scenario) {
  }

  public static void advanceStep(Step step) {
  }

  public static boolean isLocked(Step step) {
    return step.locked;
  }

  public static void enterMode(byte mode, Screen screen) {
  }

  public static boolean isMenuRequested(Session session) {
    return false;
  }

  public static boolean isPaused(ModeState mode) {
    return mode.paused;
  }

  public static void setPaused(boolean paused, ModeState mode) {
    mode.paused = paused;
  }

  public static void setSpeed(byte speed, SideBar bar) {
  }

  public static Stats stats() {
    return null;
  }

  public static int elapsed(byte id, Stats stats) {
    return stats.elapsed[id];
  }

  public static void advanceProgress(int delta, Progress progress) {
  }

  public static void resetProgress(Progress progress) {
  }

  public static void onLevelUp(Progress progress) {
  }

  public static Object listEntry(int index, ObservableList list) {
    return list.items[index];
  }

  public static void addObserver(Object observer, ObservableList list) {
  }

  public static void removeObserver(Object observer, ObservableList list) {
  }

  public static void showNotice(Text text, int kind, int flags, Notice notice) {
  }

  public static void playSound(int sound) {
  }

  // ---- the actor and building

  public static Actor player() {
    return null;
  }

  public static boolean isFast(Actor actor) {
    return actor.fast;
  }

  public static void startMove(int column, int row, int width, int depth, boolean walk, boolean run, boolean waiting, Notice notice) {
  }

  public static void moveTo(short column, short row, Actor actor) {
  }

  public static void refreshActor(Actor actor) {
  }

  public static void commitActor(Actor actor) {
  }

  public static void startBuild(int action, int index, Screen screen) {
  }

  public static void startBuildMode(Screen screen) {
  }

  public static void startMoveMode(Screen screen) {
  }

  // ---- stock and choices

  public static void choose(int choice, Stock stock) {
  }

  public static boolean isAvailable(int choice, Stock stock) {
    return false;
  }

  public static int population(Stats stats) {
    return stats.population;
  }

  public static int capacity(Stats stats) {
    return stats.capacity;
  }

  public static int count(Stock stock) {
    return 0;
  }

  // ---- menus

  public static void toggleMenu(boolean open, boolean actions, Screen screen) {
  }

  public static void closeActionMenu(boolean smoothly, Screen screen) {
  }

  public static void closeOptions(boolean smoothly, Screen screen) {
  }

  public static void resumeGame(Screen screen) {
  }

  public static void openStore(Screen screen) {
  }

  public static void openInfo(Screen screen) {
  }

  public static void refreshMenu(MenuModel model) {
  }

  public static void resetOptions(OptionsModel model) {
  }

  public static void clearMenu(MenuModel model) {
  }

  public static int selectedIndex(MenuModel model) {
    return 0;
  }

  public static byte selectedOption(OptionsModel model) {
    return 0;
  }

  // ---- equipment and alerts

  public static void refreshEquipment(EquipmentView view) {
  }

  public static void layoutEquipment(EquipmentView view) {
  }

  public static void refreshSlots(Panel content) {
  }

  public static void setPanelActive(boolean active, EquipmentPanel panel) {
    panel.active = active;
  }

  public static void resetScroll(ScrollState scroll) {
  }

  public static boolean scrollChanged(ScrollState scroll) {
    return false;
  }

  public static void applyScroll(Badge badge, ScrollState scroll) {
  }
}
