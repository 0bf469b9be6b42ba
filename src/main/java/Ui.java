/**
 * The engine's facade for the screens: building, showing and leaving them, their lists and
 * settings, and the game screen with its menus, popups and progress.
 */
public class Ui extends Engine {

  // ---- building and showing screens

  public static void initBasicScreen(int themeId, int titleIcon, Screen screen) {
  }

  public static void initListScreen(int themeId, int titleIcon, Screen screen) {
  }

  public static void initGameScreen(int themeId, int titleIcon, Screen screen) {
  }

  public static void initTimedScreen(int themeId, int titleIcon, int time, Screen screen) {
  }

  public static void loadScreen(Screen screen) {
  }

  public static void bindScreen(Screen screen) {
  }

  public static void layoutListScreen(Screen screen) {
  }

  public static void layoutTimedScreen(Screen screen) {
  }

  public static void layoutInfoScreen(Screen screen) {
  }

  public static void showScreen(Screen screen) {
  }

  public static void showListScreen(Screen screen) {
  }

  public static void releaseScreen(Screen screen) {
  }

  public static void releaseTimedScreen(Screen screen) {
  }

  public static boolean defaultCommand(int command) {
    return false;
  }

  public static boolean defaultListInput(Widget source, int code, int state, Screen screen) {
    return false;
  }

  public static boolean defaultGameInput(Widget source, int code, int state, Screen screen) {
    return false;
  }

  public static void showMessage(int message, OptionSet messages) {
  }

  // ---- lists

  public static void focus(Widget widget) {
  }

  public static boolean isFocused(Widget focused, Widget widget) {
    return focused == widget;
  }

  public static void select(ListView list, int index, int flags) {
  }

  public static void initList(ListView list, int titleEntry, int index, int flags) {
  }

  public static ListItem itemAt(int index, ListView list) {
    return null;
  }

  public static Widget itemChild(int index, ListItem item) {
    return null;
  }

  public static int indexOfItem(ListView list, int code) {
    return -1;
  }

  public static void removeItem(ListView list, int index) {
  }

  public static void showTip(ListItem item, TipLayer layer) {
  }

  public static void setListTitle(ListView list, Text title) {
  }

  public static void setLabelText(Text text, Label label) {
  }

  public static void setLabelIcon(int icon, Label label) {
  }

  public static void setIconFrame(int frame, Icon icon) {
  }

  public static void startMarquee(TextLabel label, Panel panel, int speed, int start, int pause, ListView row) {
  }

  public static void updateListScroll(ListView row) {
  }

  public static void startAnimation(Object animation, AnimationQueue queue) {
  }

  public static void stopAnimation(Object animation, AnimationQueue queue) {
  }

  // ---- settings and state

  public static Profile profile() {
    return null;
  }

  public static void setMode(short mode) {
  }

  public static void openMode(int mode, Screen screen) {
  }

  public static int indexOfMode(short mode, Screen screen) {
    return 0;
  }

  public static boolean soundEnabled() {
    return false;
  }

  public static OptionSet options() {
    return null;
  }

  public static void setOptionPage(int page, OptionBase options) {
  }

  public static void stopPlayer(javax.microedition.media.Player player) {
  }

  public static void resetOption(int option, OptionSet options) {
  }

  public static void applySetting(int display) {
  }

  public static boolean isHosting() {
    return false;
  }

  public static boolean isJoined() {
    return false;
  }

  public static Session session() {
    return null;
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

  /**
   * Shows the city's values on the HUD, laying its widgets over the screen the first time.
   */
  public static void refreshGameHud(Screen screen) {
    Hud hud = screen.hud;
    if(hud.updater == null) {
      hud.updater = new HudUpdater(screen);
      layoutHud(hud.updater, screen);
    }
    hud.updater.refreshValues();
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

  /**
   * Opens the stats dialog over the game; leaving it shows the screen again.
   */
  public static void openInfo(Screen screen) {
    DialogScreen dialog = new DialogScreen(display);
    dialog.parent = screen;
    dialog.show(false);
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
