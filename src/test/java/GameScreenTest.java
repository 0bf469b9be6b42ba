/*
 * These tests start a new game through Ui and take the display's current screen and the game
 * state. They then drive that screen through its tick, its key events and its numbered commands,
 * and check what the screen changes in the state, the session and the UI tree. Each test starts
 * from the fresh game that newGame builds, and most set the scenario phase to 0 before ticking.
 * Two helpers, key and ticks, keep the input steps short.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * The game screen (kind 4): its parts, its tick and its commands, from a new game.
 */
public class GameScreenTest {

  private Screen screen;
  private GameState state;

  /**
   * Runs before each test, so no test sees another's changes; Phone.start comes first, and the
   * screen and state are read only after startGame has built them.
   */
  @Before
  public void newGame() {
    Phone.start();
    Ui.startGame(null);
    this.screen = Ui.display.current;
    this.state = Ui.gameState();
  }

  /**
   * Sends the code to whatever element the app root has focused, always with 1 as the last
   * argument.
   */
  private void key(int code) {
    this.screen.onKeyEvent(Ui.app.root.focused, code, 1);
  }

  /**
   * Every call passes 0 as the first argument; for example, ticks(59, 50) feeds 59 ticks of 50 ms,
   * which is 2950 ms in all.
   */
  private void ticks(int count, int delta) {
    for(int i = 0; i < count; i++) {
      this.screen.tick(0, delta);
    }
  }

  @Test
  public void newGameBuildsAndReleasesTheGameScreen() {
    assertEquals(4, this.screen.kind);
    assertSame(Ui.display.session, Ui.controllerHolder.controller.session);
    assertSame(this.screen, this.screen.game.host);
    assertSame(this.screen.timerWidget, Ui.display.hudLayer.host);
    assertEquals(9, this.screen.actionMenu.model.list.children.size());
    assertEquals(10, this.screen.optionsMenu.model.list.children.size());
    EquipmentView equipment = this.screen.equipmentPanel.view;
    assertSame(equipment.panels[1], equipment.slots[3].host);
    assertSame(equipment.panels[2], equipment.slots[7].host);
    assertSame(equipment.panels[0], ((ItemButton)equipment.slots[2]).image.host);
    assertEquals(199, Ui.metrics().offsets[2]);
    assertEquals(5, this.screen.hintPopup.type);
    // The checks after release reuse references taken before it, so they show which links release
    // clears.
    this.screen.release();
    assertNull(this.screen.actionMenu.model.list);
    assertNull(equipment.resource);
    assertNull(this.screen.game.host);
    assertNull(Ui.display.hudLayer.host);
    // release takes the equipment panel's observer off the producers, not the side panel's
    assertFalse(this.state.progress.producers.observers.contains(this.screen.equipmentPanel.observer));
    assertTrue(this.state.progress.producers.observers.contains(this.screen.panel.observer));
  }

  @Test
  public void tickShowsPopupsByScenarioStep() {
    // Takes down the type 5 hint shown at the start, so the first tick can show the scenario's
    // type 6 popup.
    Ui.removePopup(this.screen.hintPopup, true, this.screen);
    this.screen.tick(0, 50);
    assertEquals(6, this.screen.activePopup.type);
    assertEquals(1, this.screen.pendingState);
    this.screen.tick(0, 50);
    assertEquals(12, this.screen.pendingState);
    assertTrue(this.state.scenario.step.hinted);
    // The hint blocks the game until it goes after 3000 ms; then the scenario waits.
    ticks(59, 50);
    assertEquals(50, this.state.progress.elapsed);
    // The 59 earlier ticks added 2950 ms, and two more take the total past 3000 ms, so the hint is
    // gone.
    ticks(2, 50);
    assertNull(this.screen.activePopup);
    assertTrue(Ui.isWaiting(this.state.scenario));
    // Moving the step to 19 and clearing hinted makes the next tick open a confirm popup at choice
    // 1; key 1 accepts it, which moves the step to 20 and completion to 82.
    this.state.scenario.step.id = 19;
    this.state.scenario.step.hinted = false;
    this.screen.tick(0, 50);
    assertEquals(1, this.screen.confirmPopup.choice.index);
    key(1);
    assertNull(this.screen.confirmPopup);
    assertEquals(20, this.state.scenario.step.id);
    assertEquals(82, Ui.getPlayer().stats.completion);
    // A step change in the tick turns input off in the tutorial and on past its last step.
    this.state.scenario.pendingAction = 21;
    this.screen.tick(0, 50);
    assertFalse(this.screen.inputRoot.handler.enabled);
    this.state.scenario.pendingAction = 24;
    this.screen.tick(0, 50);
    assertTrue(this.screen.inputRoot.handler.enabled);
    assertTrue(Ui.session().game.finished);
  }

  @Test
  public void keysOpenMenusAndCommandsAct() {
    Actor actor = Ui.player();
    // Key -6 opens the action menu on the screen; eight presses of -2 followed by -111 pick an
    // entry that sets the actor's command to 6 and closes the menu.
    key(-6);
    OptionsPanel actions = this.screen.actionMenu.model.view;
    assertSame(this.screen, actions.host);
    for(int i = 0; i < 8; i++) {
      key(-2);
    }
    key(-111);
    assertEquals(6, actor.command);
    assertNull(actions.host);
    // The menu is opened again and walked with three -1 presses and two -4 presses before -111
    // picks the entry.
    key(-6);
    key(-1);
    key(-1);
    key(-1);
    key(-4);
    key(-4);
    key(-111);
    assertTrue(Ui.display.session.placement.buildPending);
    // action 5's third item is structure 44, 1x1; closing the menu shows the game view again
    assertEquals(44, Ui.display.session.placement.kind);
    assertEquals(1, Ui.selection().size());
    assertFalse(this.screen.game.paused);
    assertTrue(Ui.app.root.animator.running.contains(this.screen.game));
    // After key 1 and one 50 ms advance of the map, the city's stat 6 reads 1.
    key(1);
    Ui.holder.gameScreen.advance(0, 50);
    assertEquals(1, Ui.city().stats[6]);
    // Key -7 opens the options menu; three -2 presses, one -4 and then -111 set speed 1 on both
    // the progress and the side bar, and close the menu.
    key(-7);
    assertTrue(this.screen.optionsMenu.model.open);
    key(-2);
    key(-2);
    key(-2);
    key(-4);
    key(-111);
    assertEquals(1, this.state.progress.speed);
    assertEquals(1, this.screen.panel.bar.speed);
    assertFalse(this.screen.optionsMenu.model.open);
    // The same menu, reached by -1 and -4, pauses the mode; a single -2 afterwards unpauses it.
    key(-7);
    key(-1);
    key(-4);
    key(-111);
    assertTrue(this.state.mode.paused);
    key(-2);
    assertFalse(this.state.mode.paused);
    key(-7);
    // With the options menu open, key -6 and one tick leave it closed.
    key(-6);
    this.screen.tick(0, 50);
    assertFalse(this.screen.optionsMenu.model.open);
  }

  @Test
  public void choicesCycleAndWrapAround() {
    ChoiceView view = this.screen.optionsMenu.model.view;
    // Command 10 moves the options selection to 2 and command 11 brings it back to 0.
    this.screen.onCommand(10);
    assertEquals(2, view.selected);
    this.screen.onCommand(11);
    assertEquals(0, view.selected);
    Popup popup = new Popup(this.screen, 1, (byte)0);
    Ui.showPopup(popup, this.screen);
    this.screen.activePopup = popup;
    // Commands 13 and 12 step the popup choice only over stock slots with a nonzero count: with
    // only slot 2 filled, 13 stays on 2; once slot 0 is filled, 13 wraps from 2 to 0 and 12 wraps
    // back to 2; with no slot filled, the choice becomes -1.
    int[] counts = this.state.stats.stock.counts;
    counts[2] = 3;
    this.screen.onCommand(13);
    assertEquals(2, popup.choice.index);
    this.screen.onCommand(13);
    assertEquals(2, popup.choice.index);
    counts[0] = 1;
    this.screen.onCommand(13);
    assertEquals(0, popup.choice.index);
    this.screen.onCommand(12);
    assertEquals(2, popup.choice.index);
    counts[0] = counts[2] = 0;
    this.screen.onCommand(12);
    assertEquals(-1, popup.choice.index);
  }

  @Test
  public void sliderStaysWithinZeroToFifty() {
    Stats stats = this.state.stats;
    // Command 7 lowers the slider and command 8 raises it; both stop at the ends, 0 and 50.
    this.screen.onCommand(7);
    assertEquals(0, stats.sliderValue);
    this.screen.onCommand(8);
    assertEquals(1, stats.sliderValue);
    stats.sliderValue = 50;
    this.screen.onCommand(8);
    assertEquals(50, stats.sliderValue);
    this.screen.onCommand(7);
    assertEquals(49, stats.sliderValue);
  }

  @Test
  public void progressCarriesOverAndLevelsUp() {
    this.state.scenario.phase = 0;
    Progress progress = this.state.progress;
    progress.speed = 1;
    Producer producer = new Producer();
    // Appends the producer straight into the backing array and bumps size by hand.
    progress.producers.items[progress.producers.size++] = producer;
    // From 1950 ms, one 50 ms tick leaves counter at 1 and elapsed at 50, and the producer has
    // produced 100.
    progress.elapsed = 1950;
    Ui.city().stats[0] = 500;
    this.screen.tick(0, 50);
    // The map's tick brings the city's money to the HUD.
    Ui.holder.gameScreen.advance(0, 100);
    assertEquals("510", this.screen.hud.updater.model.moneyLabel.text.toString());
    assertEquals(1, progress.counter);
    assertEquals(50, progress.elapsed);
    assertEquals(100, producer.produced);
    // With the counter at 9, the same step raises the level to 1, resets the counter to 0 and sets
    // levelUp.
    progress.counter = 9;
    progress.elapsed = 1950;
    this.screen.tick(0, 50);
    assertEquals(1, progress.level);
    assertEquals(0, progress.counter);
    assertTrue(progress.levelUp);
    // The next tick shows the progress bar with the producer at 200; the one after clears levelUp,
    // hides the bar, puts the producer back at 100 and starts a notice that 4000 ms of animation
    // ends.
    this.screen.tick(0, 50);
    assertTrue(Ui.progressBar().visible);
    assertEquals(200, producer.produced);
    this.screen.tick(0, 50);
    assertFalse(progress.levelUp);
    assertFalse(Ui.progressBar().visible);
    assertEquals(100, producer.produced);
    assertTrue(Ui.app.root.notices.active);
    Ui.animate(Ui.app.root.animator, 4000);
    assertFalse(Ui.app.root.notices.active);
  }

  @Test
  public void actorCountdownCarriesOver() {
    this.state.scenario.phase = 0;
    Actor actor = Ui.player();
    // A countdown of 30 ticked by 100 ms reads 5, and one of 100 ticked by 1000 ms reads -75; with
    // the actor in state 5, a tick leaves it unchanged.
    actor.countdown = 30;
    this.screen.tick(0, 100);
    assertEquals(5, actor.countdown);
    actor.countdown = 100;
    this.screen.tick(0, 1000);
    assertEquals(-75, actor.countdown);
    actor.state = 5;
    this.screen.tick(0, 100);
    assertEquals(-75, actor.countdown);
  }

  @Test
  public void actorWalksToTheSelectedBuilding() {
    this.state.scenario.phase = 0;
    // Builds structure 20 at cell 128, 83 and selects it; one tick sets the actor's tileA to 126,
    // and four more bring it to row 128, tileB 83 and state 4, while the metrics state drops from
    // 10 to 9.
    Ui.build((byte)20, 128, 83);
    Ui.selection().cell = new int[] {128, 83};
    Ui.selection().focus = Ui.objectAt(128, 83, Ui.city());
    Ui.metrics().state = 10;
    Actor actor = Ui.player();
    this.screen.tick(0, 50);
    assertEquals(126, actor.tileA);
    ticks(4, 50);
    assertEquals(128, actor.row());
    assertEquals(83, actor.tileB);
    assertEquals(4, actor.state);
    assertEquals(9, Ui.metrics().state);
  }

  @Test
  public void onlyBlockingPopupsStopTheGame() {
    this.state.scenario.phase = 0;
    Progress progress = this.state.progress;
    assertEquals(5, this.screen.popups.items[0].type);
    this.screen.tick(0, 50);
    assertEquals(50, progress.elapsed);
    // The start-up type 5 popup lets elapsed grow, but this type 0 popup holds elapsed at 50 until
    // it is removed.
    Popup stock = new Popup(this.screen, 0, (byte)0);
    Ui.showPopup(stock, this.screen);
    this.screen.tick(0, 50);
    assertEquals(50, progress.elapsed);
    Ui.removePopup(stock, true, this.screen);
    this.screen.tick(0, 50);
    assertEquals(100, progress.elapsed);
  }

  @Test
  public void pauseNoticeOncePerPause() {
    this.state.scenario.phase = 0;
    Notice notice = this.screen.game.notice;
    SideBar bar = this.screen.panel.bar;
    // The first paused tick starts a kind 5 notice lasting 4000 ms and hides the menu button; its
    // count is 1 at 3950 ms and 0 after 50 ms more, and the next tick turns it off.
    Ui.setPaused(true, this.state.mode);
    this.screen.tick(0, 50);
    assertTrue(notice.active);
    assertEquals(4000, notice.duration);
    assertEquals(5, notice.kind);
    assertFalse(bar.menuButton.visible);
    Ui.animate(Ui.app.root.animator, 3950);
    assertEquals(1, notice.count);
    // Painting onto a 176 by 208 image fills in the game label's text.
    this.screen.game.paint(new RenderTarget(Image.createImage(176, 208).getGraphics()));
    assertEquals("884763/85", this.screen.game.label.text.toString());
    Ui.animate(Ui.app.root.animator, 50);
    assertEquals(0, notice.count);
    this.screen.tick(0, 50);
    assertFalse(notice.active);
    // Unpausing shows the menu button again, and pausing again starts a new notice.
    Ui.setPaused(false, this.state.mode);
    this.screen.tick(0, 50);
    assertTrue(bar.menuButton.visible);
    Ui.setPaused(true, this.state.mode);
    this.screen.tick(0, 50);
    assertTrue(notice.active);
  }
}
