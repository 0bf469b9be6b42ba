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
  public static void initBasicScreen(int screenId, int resourceId, Screen screen) {
    screen.screenId = screenId;
    screen.resourceId = resourceId;
    // The screen shown now becomes the parent that command -85 goes back to.
    screen.parent = display.current;
    // A new timer widget each time; bindScreen hangs table entry 0 on it.
    screen.timerWidget = new TimerWidget();
    screen.timerWidget.setParent(screen);
  }

  public static void initListScreen(int screenId, int resourceId, Screen screen) {
    initBasicScreen(screenId, resourceId, screen);
  }

  public static void initGameScreen(int screenId, int resourceId, Screen screen) {
    initBasicScreen(screenId, resourceId, screen);
  }

  public static void initTimedScreen(int screenId, int resourceId, int time, Screen screen) {
    initBasicScreen(screenId, resourceId, screen);
    screen.timer = time;
  }

  public static void loadScreen(Screen screen) {
    // Loaded from the language pack; holder names the table of the loaded resource.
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
    // The list takes the focus once the screen is sized.
    focus(screen.cursor);
  }

  public static void layoutTimedScreen(Screen screen) {
    layoutInfoScreen(screen);
    // releaseTimedScreen detaches the caption again.
    screen.caption.setParent(screen.timerWidget);
  }

  /**
   * The screen and its timer widget fill the root.
   */
  public static void layoutInfoScreen(Screen screen) {
    ListView root = app.root;
    // The screen takes the root's place; its timer widget starts at 0, 0 inside it.
    setBounds(root.x, root.y, root.width, root.height, screen);
    setBounds((short) 0, (short) 0, root.width, root.height, screen.timerWidget);
  }

  public static void showScreen(Screen screen) {
    // Takes the session that is current before the screen repaints.
    screen.session = display.session;
    invalidate(screen);
  }

  /**
   * Shows the screen and announces its list's selected item, so its tip and labels follow it.
   */
  public static void showListScreen(Screen screen) {
    showScreen(screen);
    // With flags 1 the -127 events go out, so the tip shows the selected item.
    select(screen.cursor, screen.cursor.selectedIndex, 1);
  }

  public static void releaseScreen(Screen screen) {
    ((Widget) tableEntry(0, screen.holder)).setParent(null);
    unloadResource(screen.loadedResource);
  }

  public static void releaseTimedScreen(Screen screen) {
    screen.caption.setParent(null);
    // A timed screen animates its timer widget; the animation stops before the resource goes.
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
        // Kind 6, the mode list, starts the game instead of opening a screen.
        if (current.kind == 6) {
          startGame(current);
          return true;
        }
        // Kind 2 leads to kind 5, kind 5 to kind 3, and every other kind to the main menu.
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
        // -60 turns the sound on and -61 turns it off.
        display.options.enabled = command == -60;
        if (command == -61) {
          stopPlayer(display.options.player);
        }
        return true;
      case -62:
      case -63:
      case -64:
        // -62, -63 and -64 give difficulty 0, 1 and 2.
        display.options.difficulty = -62 - command;
        return true;
      case -45:
        // Back to page 0 with the player closed and difficulty 0; the same screen is shown again.
        resetOption(0, display.options);
        display.options.difficulty = 0;
        next = current;
        break;
      case -82:
      case -83:
      case -27:
        // Host, join and leave set the connection state; the list is laid out again for it.
        display.connection.state = command == -82 ? 1 : command == -83 ? 2 : 0;
        // Play against another phone is competitive.
        getPlayer().settings.competitive = display.connection.state != 0;
        next = current;
        break;
      default:
        return false;
    }
    // Only when a screen is shown again; a different next screen is shown without releasing
    // current here.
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
    // The list gets every event first, whatever its state.
    if (source instanceof ListView && ((ListView) source).handleInput(source, code, state)) {
      return true;
    }
    // Events with any state other than 1 go no further.
    if (state != 1) {
      return false;
    }
    // select sends -127 with the item as source; only state 1, the item reached, shows its tip.
    if (code == -127 && screen.tipLayer != null) {
      showTip((ListItem) source, screen.tipLayer);
      return true;
    }
    // The source must be a ListItem, or the cast throws.
    if (code == -128) {
      return screen.onCommand(((ListItem) source).code);
    }
    if (code == -6) {
      // Left soft key: the selected item's code, as if the item were pressed.
      return screen.onCommand(itemAt(screen.cursor.selectedIndex, screen.cursor).code);
    }
    // Right soft key goes back; any other key is left unhandled.
    return code == -7 && defaultCommand(-85);
  }

  public static boolean defaultGameInput(Widget source, int code, int state, Screen screen) {
    if (state != 1) {
      return false;
    }
    // On the about screen (kind 16) the right soft key goes back, as on the list screens.
    if (screen.kind == 16 && code == -7) {
      return defaultCommand(-85);
    }
    // Only the game screen has menus, popups and a map.
    if (screen.optionsMenu == null) {
      return false;
    }
    ModeState mode = gameState().mode;
    // Any key ends a pause.
    if (isPaused(mode)) {
      setPaused(false, mode);
      resumeGame(screen);
      return true;
    }
    // Key 1 and -111 both count as fire.
    boolean fire = code == 1 || code == -111;
    int command = 0;
    // Popups take the keys before the menus and the map.
    if (screen.activePopup != null && screen.activePopup.type == 1) {
      // The stock popup: left and right cycle its choice, fire takes it, the soft keys cancel
      // or open the store.
      command = code == -3 ? 12 : code == -4 ? 13 : fire ? 33 : code == -6 ? 24 : code == -7 ? 28 : 0;
    } else if (screen.confirmPopup != null && fire) {
      // Fire answers a confirm popup with command 5, the same command that goes on a step.
      command = 5;
    } else if (code == 1 && isWaiting(gameState().scenario) && !display.session.placement.buildPending) {
      // While the scenario waits, fire on the game goes on to the next step.
      command = 5;
    } else if (code == -6 || code == -7) {
      // -6 sends command 4 and -7 command 3.
      command = code == -6 ? 4 : 3;
    } else if (code == javax.microedition.lcdui.Canvas.KEY_NUM0) {
      // The 0 key asks for the stats dialog.
      command = 25;
    }
    // Command 0 is no command; the key goes on to the menus and the map.
    if (command != 0) {
      return screen.onCommand(command);
    }
    // The options menu takes the keys whenever it is open, even if the action menu is open too.
    MenuModel model = screen.optionsMenu.model.open ? screen.optionsMenu.model : screen.actionMenu.model;
    if (model.view.host != null) {
      // An open menu: up and down pick the entry, left and right its value (and send the
      // entry's code, its style added going right), fire sends 1 (actions) or 2 (options).
      ListView list = model.list;
      if (code == -1 || code == -2) {
        moveSelection(list, code == -1 ? -1 : 1);
        refreshMenu(model);
      } else if (code == -3 || code == -4) {
        // The selected entry's own list moves, not the menu list.
        moveSelection(model.items[list.selectedIndex], code == -3 ? -1 : 1);
        ListItem item = (ListItem) list.children.elementAt(list.selectedIndex);
        if (item.code != 0) {
          screen.onCommand(code == -3 ? item.code : item.code + item.style);
        }
      } else if (fire) {
        screen.onCommand(model == screen.optionsMenu.model ? 2 : 1);
      }
      return true;
    }
    // The cursor and build keys act only while the input handler is enabled.
    if (!screen.inputRoot.handler.enabled) {
      return false;
    }
    // -1..-4 are the arrows; here they move the map cursor.
    if (code <= -1 && code >= -4) {
      Engine.moveCursor(code, screen);
      return true;
    }
    Placement placement = display.session.placement;
    if (code == 1 && placement.buildPending) {
      Cursor cursor = ((GameScreen) holder.gameScreen).cursor;
      // The build stays pending while Engine.build returns false.
      placement.buildPending = !Engine.build(placement.kind, cursor.tileA, cursor.tileB);
      return true;
    }
    return false;
  }

  /**
   * Puts the message's text, the screen's table entry of that number, in the screen's textLabel.
   */
  public static void showMessage(int message, OptionSet messages) {
    Screen screen = display.current;
    // The table entry of that number must be a Text.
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
      // No leave event when the index is unchanged, or when old is past the end after items were
      // removed.
      if (old != index && old < list.children.size()) {
        display.current.onKeyEvent(itemAt(old, list), -127, 0);
      }
      // The item reached always gets its event, even when the index is unchanged.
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
      // Only y changes; each item keeps its x.
      setPosition(item.x, (short) top, item);
      // Two items 20 high with gap 2 are placed at 0 and 22.
      top += item.height + gap;
    }
    // An empty list gives index -1.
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
    // -1 when no item has the code.
    return -1;
  }

  public static void removeItem(ListView list, int index) {
    itemAt(index, list).setParent(null);
    invalidate(list);
  }

  /**
   * Shows the text of the item's first child in the layer; no item hides the layer.
   */
  public static void showTip(ListItem item, TipLayer layer) {
    // A null item hides the layer and leaves its old text in place.
    setVisible(item != null, layer);
    if (item != null) {
      // The item's first child must be a TextLabel.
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
    // Compares the width setText measured with the host's width; the first child must be a
    // TextLabel.
    row.scrolling = ((TextLabel) row.children.elementAt(0)).lineWidths[0] > row.host.width;
    if (row.scrolling) {
      // A row that fits is left in the queue as it was.
      startAnimation(row, app.root.animator);
    }
  }

  public static void startAnimation(Object animation, AnimationQueue queue) {
    // An animation is never added twice.
    if (!queue.running.contains(animation)) {
      queue.running.addElement(animation);
    }
  }

  public static void stopAnimation(Object animation, AnimationQueue queue) {
    // Removing an animation that is not running does nothing.
    queue.running.removeElement(animation);
  }

  // ---- settings and state

  public static Profile profile() {
    return getPlayer();
  }

  public static void setMode(short mode) {
    profile().mode = mode;
  }

  /**
   * Shows the mode's description, entry 100 + mode of the screen's table, in its detail label.
   */
  public static void openMode(int mode, Screen screen) {
    // Entry 100 + mode: mode 7 reads entry 107.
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
      // Mode 1 matches every item other than -140 and -118, so the first such item wins.
      if ((code == -140 ? 31 : code == -118 ? 7 : 1) == mode) {
        return i;
      }
    }
    // Also 0 when nothing matches, so the first item is taken.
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
      // A closed player cannot be used again.
      player.close();
    }
  }

  /**
   * Stops the sound and goes back to the option page given.
   */
  public static void resetOption(int page, OptionSet options) {
    stopPlayer(options.player);
    // Cleared after closing, so a later stopPlayer on it does nothing.
    options.player = null;
    setOptionPage(page, options);
  }

  /**
   * Lights the screen for the display setting's milliseconds.
   */
  public static void applySetting(int millis) {
    // Display.flashBacklight takes milliseconds; 0 turns the backlight off.
    javax.microedition.lcdui.Display.getDisplay(app).flashBacklight(millis);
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
    Session session = new Session();
    ScreenHost context = app.root.context;
    // The context takes the new session before the city is laid.
    context.session = session;
    context.ownership = session.ownership;
    GameState state = session.gameState;
    // A new game starts at rate 1, in phase 1, on tutorial step 1.
    state.progress.rate = 1;
    state.scenario.phase = 1;
    state.scenario.step.id = 1;
    // Modes 7 and 31 play on without end; 31 shows the extended HUD, as it has the extended dialog.
    session.game.endless = (profile().mode & 4) != 0;
    settings().extendedHud = isExtendedMode();
    // New metrics so nothing of the last game carries on; hints show only while the tutorial is
    // not done.
    metrics = new LayoutMetrics();
    metrics.hints = !session.tutorialDone;
    Engine.newCity(session);
    // The game screen is shown last, once the city exists.
    new Screen(34, 884763, 4, (byte) 0).show(false);
  }

  /** The game screen's layout metrics and mode state; a new game starts new ones. */
  static LayoutMetrics metrics = new LayoutMetrics();
  /** The tutorial's last step. */
  static final byte LAST_STEP = 23;

  /**
   * A tutorial step shows its popup once; steps 17 to 20 ask for a confirmation.
   */
  static boolean needsPopup(GameState state) {
    // Only in phase 1, once per step, and only up to step 23.
    return state.scenario.phase == 1 && !state.scenario.step.hinted && state.scenario.step.id <= LAST_STEP;
  }

  static boolean isConfirmStep(Step step) {
    return step.id >= 17 && step.id <= 20;
  }

  /**
   * Moves the list's selection by step, kept on its items.
   */
  static void moveSelection(ListView list, int step) {
    // Clamped to the items: from index 0, a step of -1 stays at 0; an empty list gives 0.
    list.selectedIndex = Math.max(0, Math.min(list.children.size() - 1, list.selectedIndex + step));
    invalidate(list);
  }

  public static void loadGameScreen(Screen screen) {
    screen.loadedResource = loadResource(screen.resourceId, resources().language, 0, resources());
    screen.holder = screen.loadedResource.table;
    // The map view opens once the table is loaded.
    Engine.openMapView(screen);
  }

  public static void bindGameScreen(Screen screen) {
    // The game screen takes its timer widget from entry 1 rather than making a new one.
    screen.timerWidget = (TimerWidget) tableEntry(1, screen.holder);
    screen.timerWidget.setParent(screen);
    screen.panel = (SidePanel) tableEntry(2, screen.holder);
    screen.panel.setParent(screen);
    screen.panel.bar.setParent(screen.panel);
    screen.inputRoot = new InputRoot();
  }

  public static void layoutGameScreen(Screen screen) {
    setBounds((short) 0, (short) 0, app.root.width, app.root.height, screen);
    screen.session = display.session;
  }

  public static void releaseGameScreen(Screen screen) {
    // Widgets are detached before their resource unloads; the map view closes last.
    screen.timerWidget.setParent(null);
    screen.panel.setParent(null);
    unloadResource(screen.loadedResource);
    screen.holder = null;
    Engine.closeMapView(screen);
  }

  public static void prepareGameView(GameView view) {
    // The view starts paused when the game is paused.
    view.paused = isPaused(gameState().mode);
    view.dirty = true;
    app.root.focused = view;
    // The view takes the focus and starts animating.
    startAnimation(view, app.root.animator);
  }

  public static void bindGameView(GameView view) {
    view.session = display.session;
  }

  public static void resetGameView(GameView view) {
    view.touched = false;
    releaseInput(view.touchState);
    view.notice.active = false;
    view.notice.count = 0;
  }

  public static void clearGameView(GameView view) {
    view.children.removeAllElements();
    view.dirty = false;
  }

  public static void hideGameView(GameView view) {
    view.paused = true;
  }

  public static boolean isGameViewDirty(GameView view) {
    return view.dirty;
  }

  /**
   * Shows the city's values on the HUD, laying its widgets over the screen the first time.
   */
  public static void refreshGameHud(Screen screen) {
    Hud hud = screen.hud;
    // Built on the first refresh only; later calls only update the values.
    if(hud.updater == null) {
      hud.updater = new HudUpdater(screen);
      layoutHud(hud.updater);
    }
    hud.updater.refreshValues();
  }

  public static void updateGameScreen(boolean full, boolean menus, boolean waiting, Screen screen) {
    if (full) {
      refreshGameHud(screen);
    }
    if (menus) {
      refreshMenu(screen.actionMenu.model);
      refreshMenu(screen.optionsMenu.model);
    }
    // The menu view shows only while waiting.
    setVisible(waiting, screen.menuView);
    screen.game.dirty = true;
  }

  public static void refreshSidePanel(Screen screen) {
    setSpeed(gameState().progress.speed, screen.panel.bar);
  }

  public static void repaintScreen(Screen screen) {
    invalidate(screen);
    if (screen.game != null) {
      // The whole screen is invalidated, so the game view's own flag is cleared.
      screen.game.dirty = false;
    }
  }

  public static void setHudVisible(boolean visible, Hud hud) {
    // The HUD window becomes the shared HUD layer even when it is hidden.
    app.root.context.hudLayer = hud.window;
    // 176 by 24 at the top, the same for the window and its body.
    setBounds((short) 0, (short) 0, (short) 176, (short) 24, hud.window);
    setBounds((short) 0, (short) 0, (short) 176, (short) 24, hud.window.body);
    setVisible(visible, hud.window);
  }

  public static void saveHud(Hud hud) {
    // Saving clears the flag and keeps the current page as the main page.
    display.session.placement.needsSave = false;
    hud.mainPage = hud.page;
  }

  public static void releasePage(HudPage page) {
    page.content.setParent(null);
    page.anchor = null;
    page.grid = null;
    // Only a page holding a resource unloads one; clearing it makes a second release unload
    // nothing.
    if (page.resource != null) {
      unloadResource(page.resource);
      page.resource = null;
    }
  }

  public static void setupPrimaryPage(HudPage page) {
    setupPage(0, page);
  }

  public static void setupSecondaryPage(HudPage page) {
    setupPage(1, page);
  }

  public static void setupDefaultPage(HudPage page) {
    setupPage(2, page);
  }

  /**
   * The page shows the panel of its resource's entry, with its grid over it.
   */
  static void setupPage(int entry, HudPage page) {
    page.content = (Widget) tableEntry(entry, page.resource.table);
    // page.grid must be set again after releasePage has cleared it.
    page.grid.setParent((Panel) page.content);
  }

  public static LayoutMetrics metrics() {
    return metrics;
  }

  public static boolean hintsEnabled(LayoutMetrics metrics) {
    return metrics.hints;
  }

  public static short[] insetBounds(short x, short y, short width, short height) {
    // A new array on each call: x, y, width, height.
    return new short[] {x, y, width, height};
  }

  public static void applyPendingState(byte state, Screen screen) {
    // State 1 marks the step's popup as shown; any other state clears the mark. Input turns on
    // either way.
    gameState().scenario.step.hinted = state == 1;
    screen.inputRoot.handler.enabled = true;
  }

  /** No press is held in a key state (App hands each to the screen), so none is left to let go. */
  public static void releaseInput(KeyState state) {
  }

  public static void removeWidget(Widget widget) {
    invalidate(widget);
    // The focus is dropped if it was on the widget.
    if (app.root.focused == widget) {
      app.root.focused = null;
    }
  }

  public static void resetCursor(boolean center, Screen screen) {
    // center puts the focus on the game view; otherwise nothing has it.
    app.root.focused = center ? screen.game : null;
  }

  public static Widget progressBar() {
    // Entry 21 of the screen shown; onLevelUp casts it to Icon.
    return (Widget) tableEntry(21, display.current.holder);
  }

  // ---- popups

  public static void showPopup(Popup popup, Screen screen) {
    // A null popup is ignored.
    if (popup == null) {
      return;
    }
    popup.owner = screen;
    popup.elapsed = 0;
    // Stock (1) and confirm (2) popups stay until answered; the others go after 3000 ms.
    popup.duration = popup.type == 1 || popup.type == 2 ? 0 : 3000;
    if (popup.type == 1) {
      // The stock popup shows the game's own stock object.
      popup.stock = gameState().stats.stock;
    }
    PopupList popups = screen.popups;
    // The popup list holds four; a fifth popup has no slot.
    popups.items[popups.size++] = popup;
    Window window = popup.window = new Window();
    TextLabel label = new TextLabel();
    // Text entry 70 + type: a stock popup reads 71 and a confirm popup 72.
    label.setText((Text) tableEntry(70 + popup.type, screen.holder));
    setBounds((short) 6, (short) 6, (short) 148, (short) 14, label);
    label.setParent(window.body);
    // 160 by 50 at 8, 70; the label sits 6 pixels in.
    setBounds((short) 8, (short) 70, (short) 160, (short) 50, window);
    setBounds((short) 0, (short) 0, (short) 160, (short) 50, window.body);
    // Hung on the screen last, once it is built.
    window.setParent(screen);
  }

  public static boolean updatePopup(int now, int delta, Popup popup) {
    popup.elapsed += delta;
    // A duration of 0 never expires; the popup waits for an answer.
    if (popup.duration > 0 && popup.elapsed >= popup.duration) {
      removePopup(popup, true, popup.owner);
      // False tells the caller the popup is gone.
      return false;
    }
    return true;
  }

  public static void dismissPopup(boolean accepted, int command, Popup popup) {
    if (accepted) {
      acceptPopup(popup);
    } else {
      removePopup(popup, true, popup.owner);
    }
    // Either answer marks the step's popup as shown.
    gameState().scenario.step.hinted = true;
  }

  public static void acceptPopup(Popup popup) {
    removePopup(popup, true, popup.owner);
  }

  public static void refreshPopup(Popup popup) {
    invalidate(popup.window);
  }

  public static void disposePopup(Popup popup) {
    if (popup.window != null) {
      popup.window.setParent(null);
      popup.window = null;
    }
  }

  public static void removePopup(Popup popup, boolean dispose, Screen screen) {
    PopupList popups = screen.popups;
    for (int i = 0; i < popups.size; i++) {
      if (popups.items[i] == popup) {
        // Shifts the later popups down: removing index 1 of 3 moves index 2 to 1.
        System.arraycopy(popups.items, i + 1, popups.items, i, popups.size - i - 1);
        // The freed end slot is cleared.
        popups.items[--popups.size] = null;
        break;
      }
    }
    if (dispose) {
      disposePopup(popup);
    }
    // The screen's references go too, so no key reaches a removed popup.
    if (screen.activePopup == popup) {
      screen.activePopup = null;
    }
    if (screen.confirmPopup == popup) {
      screen.confirmPopup = null;
    }
  }

  // ---- the game state

  public static GameState gameState() {
    return display.session.gameState;
  }

  public static boolean isPlaying(GameState state) {
    return isRunning(state) && !state.mode.paused;
  }

  public static boolean isRunning(GameState state) {
    // The game's own flag, apart from mode.paused.
    return !state.paused;
  }

  public static boolean needsHint(GameState state) {
    return needsPopup(state) && !isConfirmStep(state.scenario.step);
  }

  public static boolean needsConfirm(GameState state) {
    return needsPopup(state) && isConfirmStep(state.scenario.step);
  }

  public static boolean isWaiting(Scenario scenario) {
    return scenario.phase == 1 && scenario.step.hinted && scenario.step.id <= LAST_STEP;
  }

  public static boolean hasPendingAction(Scenario scenario) {
    return scenario.pendingAction != -1;
  }

  /**
   * A pending action takes the scenario to the step of its number.
   */
  public static void runAction(byte action, Scenario scenario) {
    // Set one below, so advanceStep lands on the action's number: action 5 gives step 5.
    scenario.step.id = (byte) (action - 1);
    advanceStep(scenario.step);
  }

  /**
   * The completion counts the tutorial's steps passed; past its last step a game with an end is
   * finished.
   */
  public static void advanceStep(Step step) {
    step.id++;
    step.hinted = false;
    // Step 12 gives (12 - 1) * 100 / 23 = 47; step 24 gives 100.
    getPlayer().stats.completion = Math.min(100, (step.id - 1) * 100 / LAST_STEP);
    // finished stays false in an endless game, whatever the step.
    display.session.game.finished = step.id > LAST_STEP && !display.session.game.endless;
  }

  /**
   * A step past the tutorial's last locks the game into free play.
   */
  public static boolean isLocked(Step step) {
    return step.id > LAST_STEP;
  }

  public static void enterMode(byte mode, Screen screen) {
    // The mode is stored as the actor's state.
    player().state = mode;
    screen.inputRoot.handler.enabled = true;
    updateGameScreen(false, true, false, screen);
  }

  public static boolean isMenuRequested(Session session) {
    return session.menuRequested;
  }

  public static boolean isPaused(ModeState mode) {
    return mode.paused;
  }

  /**
   * The world rests while the game is paused.
   */
  public static void setPaused(boolean paused, ModeState mode) {
    mode.paused = paused;
    // world.active is always the opposite of paused.
    display.session.world.active = !paused;
  }

  public static void setSpeed(byte speed, SideBar bar) {
    bar.speed = speed;
    invalidate(bar);
  }

  public static Stats stats() {
    return gameState().stats;
  }

  public static int elapsed(byte id, Stats stats) {
    return stats.elapsed[id];
  }

  public static void advanceProgress(int delta, Progress progress) {
    // played has three entries, so speed must be 0..2.
    progress.played[progress.speed] += delta;
    // Speed 0 gives rate 1 and speed 2 rate 3.
    progress.rate = progress.speed + 1;
    // elapsed[0] counts all play, at any speed.
    stats().elapsed[0] += delta;
  }

  public static void resetProgress(Progress progress) {
    // Clears only what each producer produced; money already earned stays in the stats.
    for (int i = 0; i < progress.producers.size; i++) {
      ((Producer) listEntry(i, progress.producers)).produced = 0;
    }
  }

  public static void onLevelUp(Progress progress) {
    // The bar shows the counter as its frame, so the counter must fit the icon's frames.
    setFrame(progress.counter, (Icon) progressBar());
    display.session.dirty = true;
  }

  public static Object listEntry(int index, ObservableList list) {
    return list.items[index];
  }

  public static void addObserver(Object observer, ObservableList list) {
    list.observers.addElement(observer);
  }

  public static void removeObserver(Object observer, ObservableList list) {
    list.observers.removeElement(observer);
  }

  public static void showNotice(Text text, int kind, int flags, Notice notice) {
    notice.kind = kind;
    // Each notice gets 4000 again, and elapsed starts over.
    notice.duration = 4000;
    notice.elapsed = 0;
    notice.active = true;
    // count rises with every notice, even while one is active.
    notice.count++;
  }

  public static void playSound(int sound) {
    if (soundEnabled()) {
      try {
        // Manager.playTone takes note, duration in ms and volume: note 60 + sound for 200 ms at
        // volume 60.
        javax.microedition.media.Manager.playTone(60 + sound, 200, 60);
      } catch (Exception e) {
        // A phone that cannot play the tone (the emulator without a sound line) plays no sound.
        options().enabled = false;
      }
    }
  }

  // ---- the actor and building

  public static Actor player() {
    return display.session.world.actor;
  }

  public static boolean isFast(Actor actor) {
    return actor.fast;
  }

  public static void startMove(int column, int row, int width, int depth, boolean walk, boolean run, boolean waiting, Notice notice) {
    // Run wins over walk: kind 2, 1 or 0.
    notice.kind = run ? 2 : walk ? 1 : 0;
    // A waiting move gets 0; otherwise 75 a tile, so 2 by 2 gives 300.
    notice.duration = waiting ? 0 : 75 * width * depth;
    notice.elapsed = 0;
    notice.active = true;
  }

  /**
   * Sets where the actor heads; its steps take it there, so it counts down in its command's state.
   */
  public static void moveTo(short column, short row, Actor actor) {
    actor.headColumn = column;
    actor.headRow = row;
    // The actor takes its command's state while it heads there.
    actor.state = actor.command;
    invalidate(actor);
  }

  public static void refreshActor(Actor actor) {
    invalidate(actor);
    display.session.dirty = true;
  }

  public static void commitActor(Actor actor) {
    actor.state = actor.command;
    // The countdown starts over from 0.
    actor.countdown = 0;
    // With a building selected, the next ticks walk the actor there (metrics state 10).
    if (findSelection((byte) 0, selection()) != -1) {
      metrics.state = 10;
    }
  }

  /**
   * Actions 1 and 2 build the 2x2 buildings (kinds 3..8), actions 3..7 the fifteen 1x1 structures
   * (kinds 36..50); the selection takes the size of what is built, and the map is redrawn whole
   * so that no outline of another size stays.
   */
  public static void startBuild(int action, int index, Screen screen) {
    // Action 1 gives kinds 3..5 and action 2 kinds 6..8 for index 0..2; action 3 gives 36..38 and
    // action 7 gives 48..50.
    byte kind = (byte) (action <= 2 ? action * 3 + index : 27 + action * 3 + index);
    display.session.placement.kind = kind;
    // Kinds below 36 are 2 by 2; the rest are 1 by 1.
    selection().width = selection().depth = kind < 36 ? 2 : 1;
    ((GameScreen) holder.gameScreen).needsRedraw = true;
    startBuildMode(screen);
  }

  public static void startBuildMode(Screen screen) {
    Placement placement = display.session.placement;
    placement.buildPending = true;
    // Build mode clears a pending move.
    placement.movePending = false;
    app.root.focused = screen.game;
  }

  public static void startMoveMode(Screen screen) {
    display.session.placement.movePending = true;
    // buildPending is left as it was.
    app.root.focused = screen.game;
  }

  // ---- stock and choices

  public static void choose(int choice, Stock stock) {
    // Only a choice in stock is taken; any other leaves no choice made.
    stock.choice = choice != -1 && isAvailable(choice, stock) ? choice : -1;
    // A choice taken removes one from its count.
    if (stock.choice != -1) {
      stock.counts[choice]--;
    }
  }

  public static boolean isAvailable(int choice, Stock stock) {
    // choice must be 0..2.
    return stock.counts[choice] > 0;
  }

  public static int population(Stats stats) {
    return stats.population;
  }

  public static int capacity(Stats stats) {
    return stats.capacity;
  }

  public static int count(Stock stock) {
    return stock.counts[0] + stock.counts[1] + stock.counts[2];
  }

  // ---- menus

  public static void toggleMenu(boolean open, boolean actions, Screen screen) {
    MenuModel model = actions ? screen.actionMenu.model : screen.optionsMenu.model;
    // An open action menu asks the options menu to close.
    if (actions) {
      // Closing the action menu clears the request too.
      display.session.menuRequested = open;
    }
    if (open) {
      // Opening hangs the view on the screen, then puts the focus on its list.
      model.view.setParent(screen);
      refreshMenu(model);
      app.root.focused = model.view.list;
    } else {
      model.view.setParent(null);
      // Closing gives the focus back to the game view.
      app.root.focused = screen.game;
    }
    invalidate(screen);
  }

  /**
   * Undoes what opening the action menu did: the game view is shown and animated again.
   */
  public static void closeActionMenu(boolean smoothly, Screen screen) {
    toggleMenu(false, true, screen);
    screen.game.paused = false;
    startAnimation(screen.game, app.root.animator);
  }

  public static void closeOptions(boolean smoothly, Screen screen) {
    // Cleared so game input stops reading the options menu.
    screen.optionsMenu.model.open = false;
    toggleMenu(false, false, screen);
  }

  public static void resumeGame(Screen screen) {
    screen.game.paused = false;
    app.root.focused = screen.game;
    screen.inputRoot.handler.enabled = true;
    startAnimation(screen.game, app.root.animator);
    Actor actor = player();
    // The actor goes back to its command's state.
    actor.state = actor.command;
  }

  public static void openStore(Screen screen) {
    // The store stand-in answers unpaid: nothing is bought, a notice says so.
    showNotice(null, 6, 0, screen.game.notice);
  }

  /**
   * Opens the stats dialog over the game; leaving it shows the screen again.
   */
  public static void openInfo(Screen screen) {
    new DialogScreen(display).show(false);
  }

  public static void refreshMenu(MenuModel model) {
    OptionsPanel view = model.view;
    // Stops at the first empty marker, so a menu with fewer than ten entries is walked only that
    // far.
    for (int i = 0; i < view.markers.length && view.markers[i] != null; i++) {
      // Only the selected entry shows its marker and its item list.
      setVisible(i == model.list.selectedIndex, view.markers[i]);
      model.items[i].setParent(i == model.list.selectedIndex ? view : null);
    }
  }

  public static void resetOptions(OptionsModel model) {
    OptionsPanel view = model.view;
    // Entry 23 is the list and entries 40..49 its ten markers; the item lists are entries 60..69.
    view.bind(23, 40, 10);
    model.list = view.list;
    model.list.selectedIndex = 0;
    for (int i = 0; i < 10; i++) {
      model.items[i] = (ListView) tableEntry(60 + i, model.resource.table);
      model.items[i].selectedIndex = 0;
    }
    view.selected = 0;
  }

  public static void clearMenu(MenuModel model) {
    model.view.setParent(null);
    model.view.children.removeAllElements();
    // All ten item lists are dropped before the resource unloads.
    for (int i = 0; i < model.items.length; i++) {
      model.items[i] = null;
    }
    model.list = null;
    unloadResource(model.resource);
    model.resource = null;
  }

  public static int selectedIndex(MenuModel model) {
    // The value picked in the selected entry's own list.
    return model.items[model.list.selectedIndex].selectedIndex;
  }

  public static byte selectedOption(OptionsModel model) {
    return (byte) model.list.selectedIndex;
  }

  // ---- equipment and alerts

  public static void refreshEquipment(EquipmentView view) {
    for (int i = 0; i < 3; i++) {
      // Frame 1 marks the tab of the page shown.
      setFrame(i == view.page ? 1 : 0, view.tabIcons[i]);
      setVisible(i == view.page, view.panels[i]);
    }
  }

  public static void layoutEquipment(EquipmentView view) {
    // Panels stand side by side, the one of the page shown at x 0.
    for (int i = 0; i < 3; i++) {
      // On page 1 the panels sit at -176, 0 and 176; a page below 0 counts as 0.
      setPosition((short) ((i - Math.max(view.page, 0)) * 176), (short) 0, view.panels[i]);
    }
  }

  public static void refreshSlots(Panel content) {
    for (int i = 0; i < content.children.size(); i++) {
      invalidate((Element) content.children.elementAt(i));
    }
  }

  public static void setPanelActive(boolean active, EquipmentPanel panel) {
    panel.active = active;
  }

  public static void resetScroll(ScrollState scroll) {
    scroll.position = 0;
    scroll.reset = true;
  }

  public static boolean scrollChanged(ScrollState scroll) {
    // A reset counts as a change even when offsetX already matches position.
    return scroll.reset || scroll.position != scroll.offsetX;
  }

  public static void applyScroll(Badge badge, ScrollState scroll) {
    scroll.setOffset(scroll.position, 0);
    badge.setText(formatNumber(gameState().alerts.count, false));
  }
}
