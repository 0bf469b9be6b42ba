/**
 * Screen is one class whose behaviour is picked by `kind`, which the constructor sets. Each
 * lifecycle method switches on that kind: timed screens, list and menu screens, an info screen, a
 * carousel screen (kind 14) and a game screen (kind 4) that owns the menus, equipment panel, HUD,
 * popups and scroll state. `show` fixes the call order: it releases the screen currently on
 * display, records this one as current, runs `load` then `bindFields`, then `layout`, then
 * `onShow`. After that, `tick` drives countdowns and the game simulation, `onKeyEvent` turns input
 * into `onCommand` calls, and `release` detaches and drops what the layout attached. Shared state
 * lives in `Ui` and in the context of `Ui.app.root`: the session, options, the current game state
 * and the metrics mode.
 */
public class Screen extends ScreenBase {

	/**
	 * Chooses the branch taken in every switch of this class. The constructors set it from their
	 * type argument, except the four-int constructor, which fixes it at 10.
	 */
	public short kind;
	public int resourceId;
	public TimerWidget timerWidget;
	public LoadedResource loadedResource;
	public ObjectTable holder;
	public Panel caption;
	public int screenId;
	public int extraValue;
	/**
	 * The game screen ORs in the bit with value 4. No other shown code reads or writes these bits.
	 */
	public int flagBits;
	public Screen parent;
	public GameView game;
	public ActionMenu actionMenu;
	public OptionsMenu optionsMenu;
	public EquipmentPanel equipmentPanel;
	public Hud hud;
	public Panel subLabel;
	public PopupList popups;
	/**
	 * Countdown in the same units as tick's delta. Timed kinds 2, 5 and 13 fire command -87 once
	 * it reaches zero or below, and `layout` starts their animation only when it is positive. The
	 * game screen keeps it at -1.
	 */
	public int timer;
	/**
	 * Reused: the four-int constructor stores its first item code here, and `layout` kind 10
	 * copies it into list item 8. The game screen sets it to -1.
	 */
	public int frame;
	public Icon menuView;
	private Icon alertIcon;
	private ScrollState scrollState;
	/**
	 * Remembers whether the previous game tick was paused, so that entering and leaving pause are
	 * each handled exactly once.
	 */
	private boolean wasPaused;
	public ObjectTable hudTable;
	public Panel label2;
	public Text titleString;
	public TipLayer tipLayer;
	private int secondCode;
	/**
	 * Table index of the kind-10 list title. `getLayer` also uses it, as primarySlot + 1, while
	 * altSlot is -1.
	 */
	private int primarySlot;
	private int altSlot;
	/**
	 * leftSlot and rightSlot are table indexes of replacement texts for list items 8 and 9. A
	 * leftSlot of -1 means the items keep their own text.
	 */
	private int leftSlot;
	private int rightSlot;
	public ListView cursor;
	/**
	 * Selection index that is restored when a list is laid out. Kind 7 and the default kind save
	 * the cursor's selection here on release, before the cursor is dropped.
	 */
	public int lastIndex;
	private ImageView iconView;
	private TextLabel nameLabel;
	private Marker activeMarker;
	private Marker ownedMarker;
	private TextLabel rowLabel;
	private Panel rowPanel;
	private ListView rowItem;
	public SidePanel panel;
	public InputRoot inputRoot;
	/**
	 * The value 12 means nothing is pending. Any other value is applied by the next game tick,
	 * which then resets it to 12 and does nothing else in that tick.
	 */
	public byte pendingState;
	public LoadedResource menuLayout;
	public Label textLabel;
	public Label detailLabel;
	public Popup activePopup;
	public Popup hintPopup;
	public Popup confirmPopup;
	public Overlay overlay;
	public ScreenHost context;
	public Panel gridLayout;
	public Group root;
	public Label[] labelsA = new Label[2];
	public Label[] labelsB = new Label[2];
	public Icon[] iconsA = new Icon[2];
	public Icon[] iconsB = new Icon[2];
	public Panel[] slots = new Panel[7];

	/**
	 * Maps each type to one init call. Some types use fixed ids; types 8, 10, 11, 12, 15 and
	 * unknown types use the caller's ids. Only type 4 also builds the game sub-objects, because
	 * `load`, `bindFields` and `layout` for kind 4 dereference all of them.
	 */
	public Screen(int screenId, int resourceId, int type, byte state) {
		kind = (short) type;
		switch (type) {
			case 0:
				Ui.initBasicScreen(14, 753687, this);
				break;
			case 3:
				Ui.initListScreen(8, 950301, this);
				break;
			case 4:
				Ui.initGameScreen(34, 884763, this);
				// Starts with no pending state, so the first game tick goes straight to popups and
				// the simulation.
				pendingState = 12;
				actionMenu = new ActionMenu(this);
				optionsMenu = new OptionsMenu(this);
				equipmentPanel = new EquipmentPanel(this);
				popups = new PopupList();
				timer = -1;
				frame = -1;
				scrollState = new ScrollState();
				flagBits |= 4;
				game = new GameView(this);
				hud = new Hud(this, Ui.player());
				break;
			case 6:
				Ui.initListScreen(screenId, 622611, this);
				break;
			case 7:
				Ui.initListScreen(13, 688149, this);
				break;
			case 8:
				Ui.initBasicScreen(screenId, resourceId, this);
				break;
			case 9:
				Ui.initListScreen(17, 786456, this);
				break;
			case 10:
			case 12:
				Ui.initListScreen(screenId, resourceId, this);
				break;
			case 11:
				Ui.initBasicScreen(screenId, resourceId, this);
				break;
			case 14:
				Ui.initBasicScreen(16, 1048608, this);
				// The carousel row widgets are created once here. `layout` nests them inside the
				// icon view, key events retarget them, and `release` only detaches them, so the
				// same objects are reused when the screen is shown again.
				rowLabel = new TextLabel();
				rowItem = new ListView(5);
				rowPanel = new Panel();
				break;
			case 15:
				Ui.initGameScreen(screenId, resourceId, this);
				pendingState = 12;
				break;
			default:
				Ui.initGameScreen(screenId, resourceId, this);
				break;
		}
	}

	/**
	 * Timed-screen constructor. Every branch passes 3000 to `Ui.initTimedScreen`. Type 13 uses the
	 * caller's ids, type 5 and all other types use fixed ids, and `kind` keeps the caller's type
	 * either way, so type 2 still gets the countdown in `tick`.
	 */
	public Screen(int screenId, int resourceId, int screenType) {
		kind = (short) screenType;
		if (screenType == 5) {
			Ui.initTimedScreen(4, 557073, 3000, this);
		} else if (screenType == 13) {
			Ui.initTimedScreen(screenId, resourceId, 3000, this);
		} else {
			Ui.initTimedScreen(2, 589842, 3000, this);
		}
	}

	/**
	 * Builds a kind-10 list screen whose items 8 and 9 get caller-chosen command codes. With
	 * altSlot at -1, `getLayer` returns primarySlot + 1 (for example 20 gives layer 21). With
	 * leftSlot at -1, `layout` leaves the item texts alone.
	 */
	public Screen(int screenId, int firstCode, int secondCode, int primarySlot) {
		kind = 10;
		Ui.initListScreen(screenId, 851994, this);
		this.frame = firstCode;
		this.secondCode = secondCode;
		this.primarySlot = primarySlot;
		altSlot = -1;
		leftSlot = -1;
		rightSlot = -1;
	}

	/**
	 * A screen over the host's data, such as the stats dialog; it runs as an info screen (kind 11).
	 */
	public Screen(ScreenHost host, int screenId, int resourceId) {
		this(screenId, resourceId, 11, (byte) 0);
		// The host is stored only after the delegated constructor has run, so `context` is still
		// null inside `Ui.initBasicScreen`.
		context = host;
	}

	/**
	 * Kind 3 is always layer 13. Kind 10 uses altSlot unless it is -1, and otherwise primarySlot +
	 * 1. Every other kind is layer 3.
	 */
	public int getLayer() {
		switch (kind) {
			case 3:
				return 13;
			case 10:
				return altSlot != -1 ? altSlot : primarySlot + 1;
			default:
				return 3;
		}
	}

	/**
	 * Runs after `load` and `bindFields`, so each branch can rely on `holder`, `cursor` and the
	 * bound widgets. It places widgets, restores selections and adjusts list items from the
	 * current session.
	 */
	public void layout() {
		switch (kind) {
			case 1:
				Ui.layoutTimedScreen(this);
				break;
			case 2:
				Ui.layoutTimedScreen(this);
				if (timer > 0) {
					Ui.startAnimation(timerWidget, Ui.app.root.animator);
				}
				break;
			case 3: {
				Ui.layoutListScreen(this);
				// Focus comes first so that the restored selection at lastIndex applies to the
				// focused list.
				Ui.focus(cursor);
				Ui.select(cursor, lastIndex, 0);
				ObjectTable table = holder;
				Ui.showTip(null, tipLayer);
				// The list stored at table entry 14 takes its title from entry 12. The detail
				// label gets entry 11's text and icon -72 but starts hidden.
				Ui.setListTitle((ListView) Ui.tableEntry(14, table), (Text) Ui.tableEntry(12, table));
				Ui.setLabelText((Text) Ui.tableEntry(11, holder), detailLabel);
				Ui.setLabelIcon(-72, detailLabel);
				Ui.setVisible(false, detailLabel);
				break;
			}
			case 4: {
				Ui.layoutGameScreen(this);
				SidePanel side = panel;
				GameState state = Ui.gameState();
				// The side panel observes the progress producers. Only the equipment observer is
				// removed in `release`.
				Ui.addObserver(side.observer, state.progress.producers);
				GameView view = game;
				Session session = ((ListView) Ui.app.root).context.session;
				Ui.prepareGameView(view);
				// The game view hangs under the host of timerWidget, while the shared HUD layer at
				// 203 hangs directly under timerWidget. `release` detaches the HUD layer again.
				view.setParent(timerWidget.host);
				Ui.invalidate(view);
				Ui.setHudVisible(true, hud);
				Hud hudRef = hud;
				// Page content is parented to the clipped window body, so it is clipped to that
				// body.
				hudRef.window.body.clipped = true;
				hudRef.page.anchor = hudRef.window.body;
				HudPage page = hudRef.page;
				page.content.setParent(page.anchor);
				Widget hudLayer = ((ListView) Ui.app.root).context.hudLayer;
				hudLayer.setParent(timerWidget);
				Ui.setVisible(true, hudLayer);
				Ui.refreshMenu(actionMenu.model);
				Ui.refreshMenu(optionsMenu.model);
				boolean playing = Ui.isPlaying(Ui.gameState());
				// Slot handles are created lazily, once per slot. A second layout of the same
				// screen reuses the existing handles.
				for (int i = 0; i < 11; i++) {
					if (equipmentPanel.handles[i] == null) {
						equipmentPanel.handles[i] = new SlotHandle(equipmentPanel.view.slots[i]);
					}
				}
				ObservableList producers = Ui.gameState().progress.producers;
				Ui.addObserver(equipmentPanel.observer, producers);
				// The three loops together clear selection entries 0 to 12, thirteen entries in
				// all.
				for (int i = 5; i <= 8; i++) {
					equipmentPanel.selection[i] = -1;
				}
				for (int i = 0; i <= 4; i++) {
					equipmentPanel.selection[i] = -1;
				}
				for (int i = 9; i <= 12; i++) {
					equipmentPanel.selection[i] = -1;
				}
				// A selected value of -1 means no equipment entry is selected.
				EquipmentView equipment;
				(equipment = equipmentPanel.view).selected = -1;
				// `load` always creates the frame for kind 4, and `bindFields` gives it its image.
				// Here frame and image are both sized 176 by 109 and placed at the origin of the
				// panel at table entry 197.
				if (equipment.frame != null) {
					Panel framePanel = (Panel) Ui.tableEntry(197, equipment.resource.table);
					IconFrame iconFrame;
					(iconFrame = equipment.frame).image.setParent(iconFrame);
					Ui.setSize((short) 176, (short) 109, iconFrame);
					Ui.setSize((short) 176, (short) 109, iconFrame.image);
					equipment.frame.setParent(framePanel);
					Ui.setPosition((short) 0, (short) 0, equipment.frame);
					Ui.invalidate(equipment.frame.host);
					Ui.invalidate(equipment.frame);
				}
				Panel firstPanel = equipment.panels[0];
				for (int i = 0; i < 3; i++) {
					// Three icons are stacked in panel 0 at x 84, each 82 by 20. Their tops are 4,
					// 25 and 46, so they sit 21 apart.
					ImageView icon;
					(icon = equipment.icons[i]).setParent(firstPanel);
					int top;
					if (i == 0) {
						top = 4;
					} else if (i == 1) {
						top = 25;
					} else {
						top = 46;
					}
					Ui.setSize((short) 82, (short) 20, icon);
					Ui.setPosition((short) 84, (short) top, icon);
					Ui.invalidate(icon);
				}
				// Slots 0 to 2 are buttons placed in panel 0 at x = 10 + 22 * i, which gives 10,
				// 32 and 54, each 20 by 70 and drawn at alpha 127. Slots 3 to 6 are rows attached
				// to panel 1, and slots 7 to 10 to panel 2.
				for (int i = 0; i < 11; i++) {
					int group = -1;
					switch (i) {
						case 0:
						case 1:
						case 2:
							group = 0;
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
							group = 1;
							break;
						default:
							break;
					}
					if (group == 1) {
						ItemRow row = (ItemRow) equipment.slots[i];
						if (i >= 3 && i < 7) {
							row.attach(equipment.panels[1], i);
						} else {
							row.attach(equipment.panels[2], i);
						}
					} else {
						ItemButton button;
						(button = (ItemButton) equipment.slots[i]).image.setParent(equipment.panels[0]);
						Ui.setSize((short) 20, (short) 70, button.image);
						Ui.setPosition((short) (10 + i * 22), (short) 0, button.image);
						Ui.invalidate(button.image);
						button.setAlpha(127);
					}
				}
				int currentPage;
				// When the root's page index differs from the equipment's, the equipment adopts it
				// and refreshes before the two layout passes.
				if ((currentPage = ((ListView) Ui.app.root).context.pageInfo.index) != equipment.page) {
					equipment.page = currentPage;
					Ui.refreshEquipment(equipment);
				}
				// The first layout pass runs with animation off and the second with it on. Because
				// page is forced to -1 before the second refresh, equipment.page ends this
				// sequence at -1 rather than at the root's index.
				equipment.animated = false;
				Ui.layoutEquipment(equipment);
				equipment.animated = true;
				equipment.page = -1;
				Ui.refreshEquipment(equipment);
				Ui.layoutEquipment(equipment);
				Ui.setVisible(playing, equipment.footer);
				Icon lockIcon = equipment.lockIcon;
				boolean hasSelection;
				// The lock icon shows only when `Ui.findSelection` returns something other than
				// -1.
				if (Ui.findSelection((byte) 0, Ui.selection()) != -1) {
					hasSelection = true;
				} else {
					hasSelection = false;
				}
				Ui.setVisible(hasSelection, lockIcon);
				Ui.refreshEquipment(equipment);
				Ui.setPanelActive(true, equipmentPanel);
				Ui.layoutEquipment(equipmentPanel.view);
				Ui.refreshSlots(equipmentPanel.content);
				equipmentPanel.refresh();
				// Marks the session dirty, so the next tick calls `update` once on both menu
				// models and then clears the flag.
				session.dirty = true;
				// Pending placements are resumed only while playing. A pending build wins over a
				// pending move.
				if (playing) {
					if (session.placement.buildPending) {
						Ui.startBuildMode(this);
					} else if (session.placement.movePending) {
						Ui.startMoveMode(this);
					}
				}
				timer = -1;
				frame = -1;
				Ui.startAnimation(scrollState, Ui.app.root.animator);
				ScrollState scroll = scrollState;
				scroll.position = 0;
				scroll.reset = true;
				Ui.refreshGameHud(this);
				Ui.updateGameScreen(true, true, false, this);
				// The hint popup is created only if none exists yet, so laying the screen out
				// again does not stack hints.
				if (Ui.hintsEnabled(Ui.metrics()) && hintPopup == null) {
					hintPopup = new Popup(this, 5, (byte) 0);
					Ui.showPopup(hintPopup, this);
				}
				GameState current = Ui.gameState();
				// While the tutorial is not done and the scenario step id is 10, laying out forces
				// the scenario phase to 4.
				if (!session.tutorialDone && current.scenario.step.id() == 10) {
					current.scenario.phase = 4;
				}
				Ui.refreshSidePanel(this);
				Ui.repaintScreen(this);
				break;
			}
			case 5:
				Ui.layoutTimedScreen(this);
				if (timer > 0) {
					Ui.startAnimation(timerWidget, Ui.app.root.animator);
				}
				Ui.resetOption(0, ((ListView) Ui.app.root).context.options);
				break;
			case 6: {
				Ui.layoutListScreen(this);
				Ui.focus(cursor);
				// The list opens on the entry matching the profile's mode. The selected entry's
				// code then picks the mode to open.
				lastIndex = Ui.indexOfMode(Ui.profile().mode, this);
				Ui.initList(cursor, 0, lastIndex, 1);
				if (screenId == 18) {
					Ui.setLabelIcon(-73, detailLabel);
				} else {
					Ui.setLabelIcon(-72, detailLabel);
				}
				int mode;
				// Code -140 opens mode 31, code -118 opens mode 7, and any other code opens mode
				// 1. `onKeyEvent` and `onCommand` for kind 6 use the same mapping, so all three
				// must change together.
				switch (Ui.itemAt(cursor.selectedIndex, cursor).code) {
					case -140:
						mode = 31;
						break;
					case -118:
						mode = 7;
						break;
					default:
						mode = 1;
						break;
				}
				Ui.openMode(mode, this);
				break;
			}
			case 7: {
				Ui.layoutListScreen(this);
				Ui.focus(cursor);
				int connected;
				// A connection state of 0 counts as offline. In that case the item with code -27
				// is removed if present.
				if (((ListView) Ui.app.root).context.connection.state != 0) {
					connected = 1;
				} else {
					connected = 0;
				}
				int index;
				if (connected == 0 && (index = Ui.indexOfItem(cursor, -27)) >= 0) {
					Ui.removeItem(cursor, index);
				}
				// Item 5 gets code -80 when hosting and -81 when joined. When neither holds, the
				// list's first item is removed instead, after any -27 removal has already shifted
				// the indexes.
				ListItem item = (ListItem) Ui.tableEntry(5, holder);
				if (Ui.isHosting()) {
					item.code = -80;
				} else if (Ui.isJoined()) {
					item.code = -81;
				} else {
					Ui.removeItem(cursor, 0);
				}
				Ui.initList(cursor, 5, lastIndex, 3);
				break;
			}
			case 8:
				Ui.layoutListScreen(this);
				break;
			case 9: {
				Ui.layoutListScreen(this);
				Ui.focus(cursor);
				Screen parentScreen;
				int index;
				// The item with code -45 is removed only when this screen has a parent whose
				// screenId is not 13. With no parent, or a parent with id 13, the item stays.
				if ((parentScreen = parent) != null && parentScreen.screenId != 13 && (index = Ui.indexOfItem(cursor, -45)) >= 0) {
					Ui.removeItem(cursor, index);
				}
				OptionSet options = Ui.options();
				ListView soundList = (ListView) Ui.tableEntry(6, holder);
				int sound;
				// The sound list shows index 1 when sound is on and 0 when it is off. The list at
				// entry 7 shows the stored difficulty.
				if (Ui.soundEnabled()) {
					sound = 1;
				} else {
					sound = 0;
				}
				Ui.select(soundList, sound, 0);
				Ui.select((ListView) Ui.tableEntry(7, holder), options.difficulty, 0);
				Ui.initList(cursor, 7, lastIndex, 1);
				break;
			}
			case 10: {
				Ui.layoutListScreen(this);
				Ui.focus(cursor);
				ObjectTable table = holder;
				ListItem first = (ListItem) Ui.tableEntry(8, table);
				ListItem second = (ListItem) Ui.tableEntry(9, table);
				// frame and secondCode from the constructor become the codes of items 8 and 9,
				// truncated to short.
				first.code = (short) frame;
				second.code = (short) secondCode;
				Ui.select(cursor, lastIndex, 0);
				Ui.tableEntry(7, table);
				Ui.tableEntry(6, table);
				int id = screenId;
				ListItem third = (ListItem) Ui.tableEntry(2, table);
				// Screens 29 and 31 turn item 2 into command -84.
				if (id == 29 || id == 31) {
					third.code = -84;
				}
				// leftSlot alone guards both replacements, so rightSlot must hold a valid index
				// whenever leftSlot is not -1.
				if (leftSlot != -1) {
					Text leftText = (Text) Ui.tableEntry(leftSlot, table);
					((TextLabel) Ui.itemChild(0, first)).setText(leftText);
					Text rightText = (Text) Ui.tableEntry(rightSlot, table);
					((TextLabel) Ui.itemChild(0, second)).setText(rightText);
				}
				Text title = (Text) Ui.tableEntry(primarySlot, table);
				ListView list = (ListView) Ui.tableEntry(6, table);
				// With an overlay present, focus moves from the cursor to the list at entry 6,
				// which is also the list whose title is set.
				if (overlay != null) {
					Ui.focus(list);
				}
				Ui.showTip(null, tipLayer);
				Ui.setListTitle(list, title);
				break;
			}
			case 11:
				Ui.layoutInfoScreen(this);
				break;
			case 12:
				Ui.layoutListScreen(this);
				Ui.focus(cursor);
				break;
			case 13:
				Ui.layoutTimedScreen(this);
				if (timer > 0) {
					Ui.startAnimation(timerWidget, Ui.app.root.animator);
				}
				break;
			case 14: {
				Ui.layoutListScreen(this);
				// The icon view goes into label2 as a 112 by 26 strip at (24, 52). Both markers
				// stay hidden until a key event selects an entry.
				iconView.setParent(label2);
				Ui.setSize((short) 112, (short) 26, iconView);
				Ui.setPosition((short) 24, (short) 52, iconView);
				Ui.setVisible(false, activeMarker);
				Ui.setVisible(false, ownedMarker);
				// The font is read out of the table before the resource is unloaded, and the label
				// keeps using it afterwards.
				LoadedResource strings = Ui.loadResource(-2145288143, Ui.resources().language, 0, Ui.resources());
				Font font = (Font) Ui.tableEntry(6, strings.table);
				Ui.unloadResource(strings);
				Text rowTitle = (Text) Ui.tableEntry(11, holder);
				TextLabel group = rowLabel;
				ListView item = rowItem;
				Panel textPanel = rowPanel;
				Widget icon = iconView;
				// Nesting runs icon view, then text panel, then row item, then label. The marquee
				// scrolls the row item inside the clipped text panel.
				textPanel.setParent(iconView);
				item.setParent(textPanel);
				group.setParent(item);
				group.setFont(font);
				group.setText(new Text(rowTitle));
				// The label is as wide as its first line and 14 high. The panel is inset 4 on each
				// side and centred vertically: an icon of 26 high and a label of 14 give y = 6.
				Ui.setSize(group.lineWidths[0], (short) 14, group);
				short width = (short) (icon.width - 8);
				Ui.setPosition((short) 4, (short) ((icon.height - group.height) / 2), textPanel);
				Ui.setSize(width, group.height, textPanel);
				textPanel.clipped = true;
				// scrolls the row text when it is wider than its panel
				Ui.startMarquee(group, textPanel, 40, 0, 1000, item);
				Ui.invalidate(item);
				ListView list;
				(list = cursor).setParent(label2);
				// The carousel list joins label2 at (6, 58) and starts on entry 0.
				Ui.select(list, 0, 6);
				Ui.setPosition((short) 6, (short) 58, list);
				break;
			}
			case 15:
				Ui.layoutGameScreen(this);
				break;
			default: {
				Ui.layoutInfoScreen(this);
				// The info title is table entry 7, then the built version text, then entry 8. The
				// version is assembled from numbers joined by dots.
				Text title = new Text('\0');
				ObjectTable table = loadedResource.table;
				Ui.append((Text) Ui.tableEntry(7, table), title);
				Text dot = new Text(Ui.text("."));
				Text number = new Text((byte) 1);
				Ui.append(dot, number);
				Ui.append(new Text((byte) 26), number);
				Ui.append(dot, number);
				Ui.append(new Text(), number);
				Text built = new Text(number);
				Text result;
				// the built-in version must match the one declared in the application descriptor
				if (Ui.textEquals(built, new Text(Ui.appProperty(Ui.text("MIDlet-Version"))))) {
					result = built;
				} else {
					// On a mismatch the suffix becomes part of the title shown to the user.
					Ui.append(Ui.text("-Error"), built);
					result = built;
				}
				Ui.append(new Text(result), title);
				Ui.append((Text) Ui.tableEntry(8, table), title);
				Ui.setListTitle(cursor, title);
				break;
			}
		}
	}

	/**
	 * Returns true when the event was consumed. Most kinds fall back to `Ui.defaultListInput` or
	 * `Ui.defaultGameInput` only when their own handling did not claim the event.
	 */
	public boolean onKeyEvent(Widget source, int code, int state) {
		switch (kind) {
			case 0:
			case 11:
				return Ui.defaultListInput(source, code, state, this);
			case 3: {
				boolean handled;
				// The list at table entry 14 gets the first chance at the event.
				if (((ListView) Ui.tableEntry(14, holder)).handleInput(source, code, state)) {
					handled = true;
				} else {
					handled = Ui.defaultListInput(source, code, state, this);
				}
				return handled;
			}
			case 4:
				// A code-1 event marks the game view as touched and releases its touch state
				// before the default game handling runs.
				if (code == 1) {
					GameView view = game;
					view.touched = true;
					Ui.releaseInput(view.touchState);
				}
				return Ui.defaultGameInput(source, code, state, this);
			case 6: {
				boolean handled;
				// Code -128 with state 1 from a list item opens a mode, but only when default
				// handling did not consume the event.
				if (!(handled = Ui.defaultListInput(source, code, state, this)) && code == -128 && source instanceof ListItem && state == 1) {
					int mode;
					switch (((ListItem) source).code) {
						case -140:
							mode = 31;
							break;
						case -118:
							mode = 7;
							break;
						default:
							mode = 1;
							break;
					}
					Ui.openMode(mode, this);
					handled = true;
				}
				return handled;
			}
			case 7:
			case 8:
			case 12:
				return Ui.defaultListInput(source, code, state, this);
			case 9: {
				boolean handled = Ui.defaultListInput(source, code, state, this);
				// For code -127 on a style -4 item, the text label is shown while state is 1 and
				// hidden for any other state. This matches `onShow`.
				if (code == -127 && source instanceof ListItem) {
					if (((ListItem) source).style == -4) {
						Label label = textLabel;
						boolean pressed;
						if (state == 1) {
							pressed = true;
						} else {
							pressed = false;
						}
						Ui.setVisible(pressed, label);
					}
				} else {
					ListView list;
					ListItem item;
					byte style;
					// Code -111 with state 1 runs the selected item's code through `onCommand`,
					// except for items of style -4 or -3. The command's result replaces the
					// default-handling result.
					if (code == -111 && state == 1 && (style = (item = Ui.itemAt((list = (ListView) source).selectedIndex, list)).style) != -4 && style != -3) {
						handled = onCommand(item.code);
					}
				}
				return handled;
			}
			case 10: {
				boolean handled;
				// The list at entry 6 gets the first chance, the same list whose title kind 10
				// sets in `layout`.
				if (((ListView) Ui.tableEntry(6, holder)).handleInput(source, code, state)) {
					handled = true;
				} else {
					handled = Ui.defaultListInput(source, code, state, this);
				}
				return handled;
			}
			case 14: {
				int handledFlag = 0;
				if (code == -127) {
					ListItem item = (ListItem) source;
					int selected = 0;
					if (state == 1) {
						// Only a press on the item the cursor currently selects updates the
						// carousel. Presses on other items fall through to default handling.
						int index = cursor.selectedIndex;
						if (item == Ui.itemAt(index, cursor)) {
							Ui.session().selectedSlot = index;
							LoadedResource strings = Ui.loadResource(-2145615828, Ui.resources().language, 0, Ui.resources());
							ObjectTable table = strings.table;
							// The name is taken from entry 44 + index and the description from
							// entry 48 + 2 * index. For index 2 that is name 46 and description
							// 52.
							Text name = (Text) Ui.tableEntry(44 + (byte) index, table);
							nameLabel.setText(name);
							Text description = (Text) Ui.tableEntry(48 + (index << 1), table);
							((TextLabel) Ui.tableEntry(7, holder)).setText(description);
							Ui.unloadResource(strings);
							Text counter = new Text(index + 1);
							Ui.append(Ui.text("/"), counter);
							// The counter reads index + 1 over 3, so index 0 shows 1/3.
							Ui.append(new Text(3), counter);
							((TextLabel) Ui.tableEntry(10, holder)).setText(new Text(counter));
							TextLabel group = rowLabel;
							ListView row = rowItem;
							// The row text comes from holder entry index + 11, and the scroll
							// restarts from offset 0.
							group.setText(new Text((Text) Ui.tableEntry(index + 11, holder)));
							Ui.setSize(group.lineWidths[0], group.height, group);
							Ui.setPosition((short) 0, (short) 0, group);
							row.offset = 0;
							Ui.stopAnimation(row, Ui.app.root.animator);
							row.scrollTarget = (short) (rowPanel.width - group.lineWidths[0] / 2);
							Ui.updateListScroll(row);
							// Text that does not need to scroll is centred: (rowPanel.width -
							// group.width) / 2.
							if (!row.scrolling) {
								Ui.setPosition((short) ((rowPanel.width - group.width) / 2), group.y, group);
							} else {
								Ui.invalidate(row);
							}
							Ownership ownership = ((ListView) Ui.app.root).context.ownership;
							Ui.setVisible(false, activeMarker);
							Ui.setVisible(false, ownedMarker);
							// The owned marker follows owned[index]. The active marker needs
							// hosting and a current index equal to this one.
							if (ownership.owned[index]) {
								Ui.setVisible(true, ownedMarker);
							}
							if (Ui.isHosting() && ownership.current == index) {
								Ui.setVisible(true, activeMarker);
							}
							// While the cursor has focus, the selected item's code becomes 22.
							// `onCommand` kind 14 answers code 22 with a message.
							if (Ui.isFocused(Ui.app.root.focused, cursor)) {
								ListItem selectedItem = Ui.itemAt(index, cursor);
								selectedItem.code = 22;
								Ui.setIconFrame(index, menuView);
								Ui.setLabelIcon(selectedItem.code, textLabel);
							}
							selected = 1;
						}
					}
					handledFlag = selected;
				}
				boolean handled;
				// True when the carousel was updated or default handling consumed the event.
				if (handledFlag == 0 && !Ui.defaultListInput(source, code, state, this)) {
					handled = false;
				} else {
					handled = true;
				}
				return handled;
			}
			default:
				return Ui.defaultGameInput(source, code, state, this);
		}
	}

	/**
	 * Advances one frame of now and delta. Timed kinds count down, the game screen runs the
	 * simulation, and every other kind does nothing.
	 */
	public final void tick(int now, int delta) {
		short type;
		if ((type = kind) != 4) {
			if (type != 13 && type != 2 && type != 5) {
				if (type != 15) {
					return;
				}
				return;
			}
			// Timer 100 with delta 40 goes 60, 20, then -20, so -87 fires on the third tick. The
			// timer is not reset, so every later tick fires -87 again.
			timer -= delta;
			if (timer <= 0) {
				Ui.stopAnimation(timerWidget, Ui.app.root.animator);
				onCommand(-87);
			}
			return;
		}
		// A pending state takes a whole tick: popups and the simulation wait for the next tick.
		if (pendingState != 12) {
			Ui.applyPendingState(pendingState, this);
			pendingState = 12;
			return;
		}
		int index = 0;
		int consumed;
		// Popups are updated in order until one blocks. Type 5 never blocks, other non-zero types
		// always block, and type 0 blocks when `Ui.updatePopup` returns true. Popups after a
		// blocking one are not updated this tick.
		while (true) {
			if (index >= popups.size) {
				consumed = 0;
				break;
			}
			Popup popup;
			short popupType;
			boolean blocking;
			if ((popupType = (popup = popups.items[index]).type) != 0) {
				if (popupType != 5) {
					Ui.updatePopup(now, delta, popup);
					blocking = true;
				} else {
					Ui.updatePopup(now, delta, popup);
					blocking = false;
				}
			} else {
				blocking = Ui.updatePopup(now, delta, popup);
			}
			if (blocking) {
				consumed = 1;
				break;
			}
			index++;
		}
		// The rest of the tick runs only when no popup blocked, so a blocking popup also freezes
		// progress, the actor, pause handling and alerts.
		if (consumed == 0) {
			GameState state;
			// Skipped while the scenario has a pending action. That action runs later in this
			// tick.
			if (!Ui.hasPendingAction((state = Ui.gameState()).scenario)) {
				if (Ui.isWaiting(state.scenario)) {
					Ui.setPanelActive(true, equipmentPanel);
				}
				if (Ui.isWaiting(state.scenario)) {
					Ui.updateGameScreen(false, true, true, this);
				} else if (Ui.needsHint(state)) {
					Popup popup = null;
					// pendingState 1 is applied at the start of the next tick. Hint popup by step:
					// 1 gives popup 6; 2, 9 to 12, 15, 16, 22 and 23 give 7; 3 to 8 give 4; 13
					// gives 3; 21 gives 1. Other steps show a null popup.
					pendingState = 1;
					switch (Ui.gameState().scenario.step.id()) {
						case 1:
							popup = new Popup(this, 6, (byte) 0);
							break;
						case 2:
							popup = new Popup(this, 7, (byte) 0);
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							popup = new Popup(this, 4, (byte) 0);
							break;
						case 9:
						case 10:
						case 11:
						case 12:
						case 15:
						case 16:
							popup = new Popup(this, 7, (byte) 0);
							break;
						case 13:
							popup = new Popup(this, 3, (byte) 0);
							break;
						case 21:
							popup = new Popup(this, 1, (byte) 0);
							break;
						case 22:
						case 23:
							popup = new Popup(this, 7, (byte) 0);
							break;
						default:
							break;
					}
					activePopup = popup;
					Ui.showPopup(activePopup, this);
				} else if (Ui.needsConfirm(state)) {
					// Step 19 gives confirmation 1, step 18 gives 0, step 20 gives 2, and any
					// other step gives 3.
					byte step = state.scenario.step.id();
					int choice;
					if (step == 19) {
						choice = 1;
					} else if (step == 18) {
						choice = 0;
					} else if (step == 20) {
						choice = 2;
					} else {
						choice = 3;
					}
					confirmPopup = new Popup(this, choice);
					Ui.showPopup(confirmPopup, this);
				} else {
					// Metrics modes 10 and 4 run the walk-to-building logic. Mode 9 is idle. Any
					// other mode is entered once, with the state set to 9 first so it is not
					// entered again.
					byte mode = Ui.metrics().state;
					if (!Ui.isPaused(state.mode)) {
						if (mode != 10 && mode != 4) {
							if (mode != 9) {
								Ui.metrics().state = 9;
								Ui.enterMode(mode, this);
							}
						} else {
							int noticeShown;
							if (game.notice.count != 0) {
								noticeShown = 1;
							} else {
								noticeShown = 0;
							}
							// Runs only while no notice is counting. The actor is frozen at state
							// 5 and the input handler is disabled.
							if (noticeShown == 0) {
								((ListView) Ui.app.root).context.session.world.actor.state = 5;
								inputRoot.handler.enabled = false;
								Selection selection;
								MapObject object;
								MapObject target;
								// The target is the building on the selected cell, if any.
								// Standing on it enters mode 4. Otherwise a move starts and the
								// state becomes 4, so the next tick checks the position again.
								if ((selection = Ui.selection()).cell[0] != -1 && (object = Ui.objectAt(selection.cell[0], selection.cell[1], selection)) != null && object.isBuilding()) {
									target = (Building) object;
								} else {
									target = null;
								}
								if (target != null) {
									Actor player = Ui.player();
									int column = player.column();
									int row = player.row();
									short targetColumn = target.column;
									short targetRow = target.row;
									if (column == targetColumn && row == targetRow) {
										Ui.metrics().state = 9;
										Ui.enterMode((byte) 4, this);
									} else {
										boolean waiting = Ui.isWaiting(Ui.gameState().scenario);
										Actor mover = Ui.player();
										Ui.startMove(mover.column(), mover.row(), 1, 1, true, false, waiting, game.notice);
										Actor actor;
										Ui.moveTo(targetColumn, targetRow, actor = ((ListView) Ui.app.root).context.session.world.actor);
										Ui.refreshActor(actor);
										Ui.updateGameScreen(false, true, waiting, this);
										Ui.metrics().state = 4;
									}
								} else {
									Ui.metrics().state = 9;
								}
							}
						}
					}
				}
				Ui.repaintScreen(this);
			}
			Session session;
			// When the session requests the menu while the options menu is open, the menu closes:
			// its popup is detached, the selected row's marker is hidden, and its model is reset
			// and refreshed.
			if (Ui.isMenuRequested(session = ((ListView) Ui.app.root).context.session) && optionsMenu.model.open) {
				OptionsModel model;
				OptionsPanel view;
				if ((view = (model = optionsMenu.model).view).popup != null) {
					view.popup.setParent((Panel) null);
					Ui.removeWidget(view.popup);
				}
				OptionsPanel optionsView = model.view;
				Ui.setVisible(false, optionsView.markers[optionsView.list.selectedIndex]);
				Ui.resetOptions(model);
				Ui.refreshMenu(model);
				model.open = false;
			}
			GameState current;
			// The actor is frozen while a hint is due.
			if (Ui.needsHint(current = Ui.gameState())) {
				session.world.actor.state = 5;
			}
			// The step is captured before the pending action runs, so a step change made by that
			// action toggles input at 916.
			byte stepBefore = current.scenario.step.id();
			GameState sessionState;
			if (Ui.isRunning(sessionState = session.gameState)) {
				Progress progress = sessionState.progress;
				// While paused only `Ui.advanceProgress` runs. While running with a non-zero rate,
				// producers and the level counter also advance by delta * rate, so delta 40 and
				// rate 2 give 80.
				if (Ui.isPaused(Ui.gameState().mode)) {
					Ui.advanceProgress(delta, progress);
				} else if (progress.rate != 0) {
					Ui.advanceProgress(delta, progress);
					int amount = delta * progress.rate;
					// After a level up, the first tick only shows the bar and clears levelShowing.
					// The tick after that resets progress, hides the bar and posts a notice, then
					// advances producers as usual.
					if (progress.levelShowing) {
						Ui.setVisible(true, Ui.progressBar());
						progress.levelShowing = false;
					} else {
						if (progress.levelUp) {
							Ui.resetProgress(progress);
							progress.levelUp = false;
							Ui.setVisible(false, Ui.progressBar());
							Ui.showNotice(null, 1, 0, ((ListView) Ui.app.root).notices);
						}
						// Producers all advance by the same scaled amount.
						for (int i = 0; i < progress.producers.size; i++) {
							((Producer) Ui.listEntry(i, progress.producers)).advance(amount);
						}
						// Each 2000 units step the counter once, and 10 steps raise the level. At
						// 80 per tick that is 25 ticks per step and 250 per level. At most one
						// step happens per tick, and any excess stays in elapsed. `Ui.onLevelUp`
						// runs on every step.
						progress.elapsed += amount;
						if (progress.elapsed >= 2000) {
							progress.elapsed -= 2000;
							progress.counter++;
							if (progress.counter == 10) {
								progress.level++;
								progress.counter = 0;
								progress.levelUp = true;
								Ui.setVisible(true, Ui.progressBar());
								progress.levelShowing = true;
							}
							Ui.onLevelUp(progress);
						}
					}
				}
			}
			// Latches once stat 0's elapsed value reaches 3000, and is never rechecked after that.
			if (!sessionState.longPlayed) {
				boolean played;
				if (Ui.elapsed((byte) 0, Ui.stats()) >= 3000) {
					played = true;
				} else {
					played = false;
				}
				sessionState.longPlayed = played;
			}
			Scenario scenario;
			// The action is cleared to -1 before it runs, so `Ui.runAction` can queue a new one
			// for a later tick.
			if (Ui.hasPendingAction(scenario = sessionState.scenario)) {
				byte action = scenario.pendingAction;
				scenario.pendingAction = -1;
				Ui.runAction(action, scenario);
			}
			if (current.scenario.step.id() != stepBefore) {
				// Input is enabled only when the new step is locked, and this is re-evaluated only
				// when the step id changes.
				if (Ui.isLocked(Ui.gameState().scenario.step)) {
					inputRoot.handler.enabled = true;
				} else {
					inputRoot.handler.enabled = false;
				}
			}
			GameView view = game;
			boolean running;
			if (!game.paused) {
				running = true;
			} else {
				running = false;
			}
			Ui.setVisible(running, view);
			World world = session.world;
			int step = delta;
			Actor actor;
			int stepped;
			// At state 5 the actor does not step. Otherwise delta is capped at 250, and at most
			// one step runs per tick. The overshoot carries over: countdown 30 with delta 100
			// gives -70, and after the step -70 + 75 = 5.
			if ((actor = world.actor).state == 5) {
				stepped = 0;
			} else {
				if (delta > 250) {
					step = 250;
				}
				actor.countdown -= step;
				stepped = 0;
				if (actor.countdown <= 0) {
					actor.step(actor.state);
					int left = actor.countdown;
					int pause;
					if (Ui.isFast(actor)) {
						pause = 200;
					} else {
						pause = 75;
					}
					actor.countdown = left + pause;
					stepped = 1;
				}
			}
			// The game screen is redrawn only in a tick where the actor stepped.
			if (stepped != 0) {
				Ui.updateGameScreen(false, false, false, this);
			}
			Notice notice = game.notice;
			GameState latest = Ui.gameState();
			Session latestSession = ((ListView) Ui.app.root).context.session;
			ModeState mode;
			int entering;
			// Entering pause is detected on a change: wasPaused stays true while paused, so the
			// sound and the 4000 ms notice happen once per pause.
			if (Ui.isPaused(mode = latest.mode) && !wasPaused) {
				entering = 1;
			} else {
				entering = 0;
			}
			if (entering != 0) {
				if (Ui.isPaused(mode)) {
					// Side-bar buttons are hidden when pause begins and restored, along with a
					// side-panel refresh, on the first tick after it ends.
					SideBar sideBar = panel.bar;
					Ui.setVisible(false, sideBar.leftButton);
					Ui.setVisible(false, sideBar.rightButton);
					Ui.setVisible(false, sideBar.menuButton);
				}
				Ui.playSound(7);
				latestSession.world.actor.state = 5;
				notice.duration = 4000;
				notice.kind = 5;
				notice.elapsed = 0;
				notice.active = true;
			}
			if (Ui.isPaused(mode)) {
				wasPaused = true;
			} else if (wasPaused) {
				wasPaused = false;
				SideBar sideBar = panel.bar;
				Ui.setVisible(true, sideBar.leftButton);
				Ui.setVisible(true, sideBar.rightButton);
				Ui.setVisible(true, sideBar.menuButton);
				Ui.refreshSidePanel(this);
			}
			// Menu models update only on ticks after something set session.dirty, such as
			// `layout`.
			if (session.dirty) {
				actionMenu.model.update(now, delta);
				optionsMenu.model.update(now, delta);
				session.dirty = false;
			}
			boolean alerts;
			if (Ui.gameState().alerts.count > 0) {
				alerts = true;
			} else {
				alerts = false;
			}
			Ui.setVisible(alerts, alertIcon);
			int hasAlerts;
			if (Ui.gameState().alerts.count > 0) {
				hasAlerts = 1;
			} else {
				hasAlerts = 0;
			}
			// Without alerts the scroll is reset and the tick ends. With alerts, the badge at
			// entry 20 follows the scroll whenever it changes.
			if (hasAlerts == 0) {
				ScrollState scroll = scrollState;
				scroll.position = 0;
				scroll.reset = true;
				Ui.resetScroll(scrollState);
				return;
			}
			if (Ui.scrollChanged(scrollState)) {
				Ui.applyScroll((Badge) Ui.tableEntry(20, holder), scrollState);
				scrollState.reset = false;
			}
		}
	}

	/**
	 * Returns whether the command was handled. Kind 4 may swap the command for another result,
	 * which is passed to `Ui.defaultCommand` at the end.
	 */
	public boolean onCommand(int command) {
		switch (kind) {
			case 3: {
				boolean handled = Ui.defaultCommand(command);
				// After the default handling, commands -60 and -61 also run -87, and -87's result
				// is the one returned.
				if (command == -60 || command == -61) {
					handled = Ui.defaultCommand(-87);
				}
				return handled;
			}
			case 4: {
				int result = command;
				// Commands 3, 4 and 5 dismiss the confirmation popup. confirmPopup keeps its
				// reference afterwards.
				if (confirmPopup != null) {
					Popup popup = confirmPopup;
					switch (command) {
						case 3:
						case 4:
						case 5:
							Ui.dismissPopup(false, 3, popup);
							break;
						default:
							break;
					}
				}
				Popup popup;
				// For a type-1 popup, commands 24, 28 and 33 set the stock choice to -1 and 27
				// sets it to 6. Command 25 sets 5 when population * 10 is below capacity and stock
				// is non-empty (population 3, capacity 40: 30 < 40), and 1 otherwise.
				if (activePopup != null && (popup = activePopup).type == 1) {
					Stock stock = popup.stock;
					switch (command) {
						case 24:
						case 28:
						case 33:
							stock.choice = -1;
							break;
						case 25: {
							Stats stats = Ui.gameState().stats;
							if (Ui.population(stats) * 10 < Ui.capacity(stats) && Ui.count(stock) != 0) {
								stock.choice = 5;
								break;
							}
							stock.choice = 1;
							break;
						}
						case 27:
							stock.choice = 6;
							break;
						default:
							break;
					}
					switch (command) {
						case 12:
						case 13: {
							ChoiceState choice = popup.choice;
							int backwards;
							// Command 12 steps backwards and 13 forwards through three choices,
							// trying at most three, the last being the starting one. From index 2
							// going forwards the order is 0, 1, 2. If none is available the index
							// becomes -1.
							if (command == 12) {
								backwards = 1;
							} else {
								backwards = 0;
							}
							Stock available = Ui.gameState().stats.stock;
							int reverse = backwards;
							int currentIndex = choice.index;
							int found = -1;
							// cycle through the three choices until an available one is found
							for (int attempt = 0; attempt < 3 && found == -1; attempt++) {
								int direction;
								if (reverse != 0) {
									direction = -1;
								} else {
									direction = 1;
								}
								int next;
								// Java's % keeps the sign of its left operand, so -1 % 3 is -1,
								// and adding 3 wraps it to 2.
								if ((next = (currentIndex + direction) % 3) < 0) {
									next += 3;
								}
								currentIndex = next;
								if (Ui.isAvailable(next, available)) {
									found = next;
								}
							}
							choice.index = found;
							Ui.refreshPopup(popup);
							break;
						}
						case 24:
						case 25:
						case 27:
						case 28:
							Ui.acceptPopup(popup);
							break;
						case 33:
							Ui.choose(popup.choice.index, popup.stock);
							Ui.acceptPopup(popup);
							break;
						default:
							break;
					}
				}
				// Commands that match here are finished after this switch. Commands 1 to 5, 25 and
				// 28 never match, so they reach the block below.
				int handledOption;
				if (optionsMenu != null) {
					MenuModel model = optionsMenu.model;
					int matched = 1;
					switch (command) {
						case 7: {
							Stats stats;
							// Commands 7 and 8 move the slider by one, clamped to 0 to 50: 50 + 1
							// stays 50, and 0 - 1 stays 0.
							int value = (stats = Ui.gameState().stats).sliderValue - 1;
							int limited = 50;
							if (value < 50) {
								limited = value;
							}
							int clamped = limited;
							if (limited < 0) {
								clamped = 0;
							}
							stats.sliderValue = clamped;
							break;
						}
						case 8: {
							Stats stats;
							int value = (stats = Ui.gameState().stats).sliderValue + 1;
							int limited = 50;
							if (value < 50) {
								limited = value;
							}
							int clamped = limited;
							if (limited < 0) {
								clamped = 0;
							}
							stats.sliderValue = clamped;
							break;
						}
						case 9: {
							ModeState mode;
							boolean toggled;
							if (!(mode = Ui.gameState().mode).autoMode) {
								toggled = true;
							} else {
								toggled = false;
							}
							mode.autoMode = toggled;
							break;
						}
						case 10:
						case 11: {
							ChoiceView view = (ChoiceView) model.view;
							int backwards;
							if (command == 10) {
								backwards = 1;
							} else {
								backwards = 0;
							}
							int selected = view.selected;
							int direction;
							if (backwards != 0) {
								direction = -1;
							} else {
								direction = 1;
							}
							int next;
							// From -1, going forwards gives 0, and going backwards gives -2, which
							// wraps to 1.
							if ((next = (selected + direction) % 3) < 0) {
								next += 3;
							}
							view.selected = next;
							break;
						}
						case 29:
						case 30: {
							OptionSet options = Ui.options();
							int backwards;
							if (command == 29) {
								backwards = 1;
							} else {
								backwards = 0;
							}
							int difficulty = options.difficulty;
							int direction;
							if (backwards != 0) {
								direction = -1;
							} else {
								direction = 1;
							}
							int next;
							if ((next = (difficulty + direction) % 3) < 0) {
								next += 3;
							}
							options.difficulty = next;
							// Landing on difficulty 1 also applies the display setting.
							if (options.difficulty == 1) {
								Ui.applySetting(options.display);
							}
							break;
						}
						case 31: {
							boolean enable;
							// Turning sound off stops the player. Turning it on switches to option
							// page 4.
							if (!Ui.soundEnabled()) {
								enable = true;
							} else {
								enable = false;
							}
							boolean enabled = enable;
							OptionSet settings;
							(settings = ((ListView) Ui.app.root).context.options).enabled = enable;
							if (!enable) {
								Ui.stopPlayer(settings.player);
							}
							if (enabled) {
								Ui.setOptionPage(4, ((ListView) Ui.app.root).context.options);
							}
							break;
						}
						default:
							matched = 0;
							break;
					}
					if (matched != 0) {
						handledOption = 1;
					} else {
						handledOption = 0;
					}
				} else {
					handledOption = 0;
				}
				if (handledOption == 0) {
					Session session = ((ListView) Ui.app.root).context.session;
					GameState state = Ui.gameState();
					if (command == 1) {
						Stats stats = state.stats;
						// Free stock is measured before the action runs and written back after the
						// menu closes, so stock.amount ends at total minus used as it was
						// beforehand.
						int free = stats.total - stats.used;
						int action = actionMenu.model.list.selectedIndex;
						int index = Ui.selectedIndex(actionMenu.model);
						switch (action) {
							case 0: {
								Session current = ((ListView) Ui.app.root).context.session;
								// Action 0 splits the index into column index / 3 and row index %
								// 3, so index 7 gives column 2, row 1, then sets actor command 9.
								Actor actor;
								(actor = current.world.actor).target = null;
								actor.command = 9;
								Ui.commitActor(actor);
								Placement placement = current.placement;
								placement.column = (byte) (index / 3);
								placement.row = (byte) (index % 3);
								break;
							}
							case 1:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								Ui.startBuild(action, index, this);
								break;
							case 2: {
								Session current = ((ListView) Ui.app.root).context.session;
								// Action 2 treats index 0 or less as actor command 8. Higher
								// indexes build with index - 1.
								if (index <= 0) {
									Actor actor;
									(actor = current.world.actor).target = null;
									actor.command = 8;
									Ui.commitActor(actor);
									break;
								}
								Ui.startBuild(action, index - 1, this);
								break;
							}
							case 8: {
								Actor actor;
								(actor = session.world.actor).target = null;
								actor.command = 6;
								Ui.commitActor(actor);
								break;
							}
							default:
								break;
						}
						Ui.closeActionMenu(false, this);
						Ui.gameState().stats.stock.amount = free;
					} else if (command == 2) {
						byte option = Ui.selectedOption(optionsMenu.model);
						int value = Ui.selectedIndex(optionsMenu.model);
						switch (option) {
							case 0:
								if (value == 1) {
									// Option 0 with value 1 queues scenario action 20, which the
									// next tick consumes.
									state.scenario.pendingAction = 20;
								}
								break;
							case 1: {
								int cancel;
								if (value == 1) {
									int selected;
									// A confirmation with no available choice returns at once. The
									// options stay open, and resume, repaint and default handling
									// are all skipped.
									if ((selected = ((ChoiceView) optionsMenu.model.view).selected) == -1 || !Ui.isAvailable(selected, Ui.gameState().stats.stock)) {
										cancel = 1;
									} else {
										Ui.choose(selected, Ui.gameState().stats.stock);
										cancel = 0;
									}
								} else {
									cancel = 0;
								}
								if (cancel != 0) {
									return true;
								}
								break;
							}
							case 2:
								if (value != 0) {
									Ui.setPaused(true, state.mode);
								}
								break;
							case 3: {
								byte speed;
								// The option value becomes both the progress speed and the
								// side-bar display.
								state.progress.speed = speed = (byte) (value + 0);
								Ui.setSpeed(speed, panel.bar);
								break;
							}
							case 5:
								// Options 5 and 6 replace the command passed on to
								// `Ui.defaultCommand` with -21 or -84.
								result = -21;
								break;
							case 6:
								result = -84;
								break;
							default:
								break;
						}
						Ui.closeOptions(false, this);
						Ui.resumeGame(this);
					} else if (command == 28) {
						Ui.openStore(this);
						Ui.resumeGame(this);
					} else if (command == 25) {
						Ui.openInfo(this);
					} else if (command == 4) {
						Ui.stopAnimation(game, Ui.app.root.animator);
						Ui.hideGameView(game);
						Ui.focus(game);
						Ui.toggleMenu(true, true, this);
					} else if (command == 3) {
						// Marks the options menu open. `tick` closes it when the session requests
						// the menu.
						optionsMenu.model.open = true;
						Ui.toggleMenu(true, false, this);
					} else if (command == 5) {
						Ui.advanceStep(state.scenario.step);
						Ui.toggleMenu(false, false, this);
					}
				}
				if (Ui.isGameViewDirty(game)) {
					Ui.refreshGameHud(this);
				}
				// Only a result of 4 skips the repaint.
				if (result != 4) {
					Ui.repaintScreen(this);
				}
				return Ui.defaultCommand(result);
			}
			case 6: {
				boolean handled;
				// Only commands between -151 and -111 that default handling ignored pick a mode.
				// The mode is set, stored in the profile, and the screen leaves via -87.
				if (!(handled = Ui.defaultCommand(command)) && command <= -111 && command >= -151) {
					int mode;
					switch (command) {
						case -140:
							mode = 31;
							break;
						case -118:
							mode = 7;
							break;
						default:
							mode = 1;
							break;
					}
					short selected;
					Ui.setMode(selected = (short) mode);
					Ui.profile().lastMode = selected;
					handled = Ui.defaultCommand(-87);
				}
				return handled;
			}
			case 7:
				return Ui.defaultCommand(command);
			case 9: {
				int restart = 0;
				if (command == -60) {
					// Sound is read before `Ui.defaultCommand`, so option page 1 opens only when
					// -60 arrives while sound was off.
					if (!Ui.soundEnabled()) {
						restart = 1;
					} else {
						restart = 0;
					}
				}
				boolean handled = Ui.defaultCommand(command);
				OptionBase options = ((ListView) Ui.app.root).context.options;
				if (restart != 0) {
					Ui.setOptionPage(1, options);
				}
				return handled;
			}
			case 10:
			case 12:
				return Ui.defaultCommand(command);
			case 14: {
				int handledFlag = 0;
				int index = cursor.selectedIndex;
				// Command 22 always counts as handled. Hosting on the current slot shows -80,
				// hosting elsewhere or joined shows -24, and otherwise -78 is shown.
				if (command == 22) {
					Session session = Ui.session();
					OptionSet messages = ((ListView) Ui.app.root).context.messages;
					handledFlag = 1;
					if (Ui.isHosting()) {
						if (session.ownership.current == index) {
							Ui.showMessage(-80, messages);
						} else {
							Ui.showMessage(-24, messages);
						}
					} else if (Ui.isJoined()) {
						Ui.showMessage(-24, messages);
					} else {
						Ui.showMessage(-78, messages);
					}
				}
				boolean handled;
				if (handledFlag == 0 && !Ui.defaultCommand(command)) {
					handled = false;
				} else {
					handled = true;
				}
				return handled;
			}
			default:
				return Ui.defaultCommand(command);
		}
	}

	/**
	 * Loads resources before `bindFields` reads them. Timed kinds expose their resource's table as
	 * holder. The game screen loads a separate resource for each menu and the equipment view.
	 */
	public void load() {
		switch (kind) {
			case 1:
			case 2:
			case 5:
			case 13:
				loadedResource = Ui.loadResource(resourceId, Ui.resources().language, 0, Ui.resources());
				holder = loadedResource.table;
				break;
			case 4: {
				Widget root = (ListView) Ui.app.root;
				Ui.resetGameView(game);
				GameView view = game;
				short[] bounds;
				// The game view takes the root's bounds as inset by `Ui.insetBounds`.
				Ui.setBounds((bounds = Ui.insetBounds(root.x, root.y, root.width, root.height))[0], bounds[1], bounds[2], bounds[3], view);
				game.owner = this;
				MenuModel actions;
				(actions = actionMenu.model).resource = Ui.loadResource(884763, Ui.resources().language, 0, Ui.resources());
				actions.view.setResource(actions.resource);
				MenuModel options;
				(options = optionsMenu.model).resource = Ui.loadResource(884763, Ui.resources().language, 0, Ui.resources());
				options.view.setResource(options.resource);
				EquipmentView equipment;
				(equipment = equipmentPanel.view).resource = Ui.loadResource(884763, Ui.resources().language, 0, Ui.resources());
				// A fresh frame is created on every load, and `release` sets it back to null.
				equipment.frame = new IconFrame();
				for (int i = 0; i < 11; i++) {
					equipment.slots[i].load();
				}
				// The HUD starts on its main page, with a 12 by 4 overlay grid and its own
				// resource.
				Hud hudRef;
				(hudRef = hud).page = hudRef.mainPage;
				HudPage page = hudRef.page;
				page.grid = new Overlay(12, 4);
				page.resource = Ui.loadResource(1212453, Ui.resources().language, 0, Ui.resources());
				Ui.loadGameScreen(this);
				break;
			}
			case 7:
				// Kind 7 also loads the root's session after the screen's resources.
				Ui.loadScreen(this);
				((ListView) Ui.app.root).context.session.load();
				break;
			case 15:
				Ui.loadGameScreen(this);
				break;
			default:
				Ui.loadScreen(this);
				break;
		}
	}

	/**
	 * Looks up widgets in the loaded tables. Most list kinds take the cursor from entry -1, while
	 * the carousel takes it from entry 9.
	 */
	public void bindFields() {
		switch (kind) {
			case 0:
			case 11:
				Ui.bindScreen(this);
				cursor = (ListView) Ui.tableEntry(-1, holder);
				break;
			case 1:
			case 2:
			case 5:
			case 13: {
				ObjectTable table;
				// The caption comes from entry 0, and the table is switched to mode 3.
				caption = (Panel) Ui.tableEntry(0, table = holder);
				table.mode = 3;
				break;
			}
			case 4: {
				Ui.bindGameScreen(this);
				LoadedResource hudResource = Ui.loadResource(-2145550291, Ui.resources().language, 0, Ui.resources());
				// Only the table is kept. The resource itself is unloaded right away.
				hudTable = hudResource.table;
				Ui.unloadResource(hudResource);
				Ui.bindGameView(game);
				MenuModel actions;
				ObjectTable actionTable = (actions = actionMenu.model).resource.table;
				// The action list is entry 22, and items 0 to 8 come from entries 50 to 58.
				actions.list = (ListView) Ui.tableEntry(22, actionTable);
				for (int i = 0; i < 9; i++) {
					actions.items[i] = (ListView) Ui.tableEntry(i + 50, actionTable);
				}
				actions.view.bindWidgets();
				Ui.resetOptions(optionsMenu.model);
				EquipmentView equipment;
				ObjectTable equipmentTable = (equipment = equipmentPanel.view).resource.table;
				if (equipment.frame != null) {
					LoadedResource imageResource;
					equipment.frame.image = new ImageView((ImageSheet) Ui.tableEntry(244, (imageResource = Ui.loadResource(884763, Ui.resources().language, 0, Ui.resources())).table));
					Ui.unloadResource(imageResource);
				}
				for (int i = 0; i < 11; i++) {
					if (equipment.slots[i] != null) {
						equipment.slots[i].bind(equipmentTable, i);
					}
				}
				for (int i = 0; i < 3; i++) {
					// Per tab, panels come from 198 to 200, frame icons from 201 to 203 and slot
					// icons from 204 to 206.
					equipment.panels[i] = (Panel) Ui.tableEntry(i + 198, equipmentTable);
					equipment.frameIcons[i] = (Icon) Ui.tableEntry(i + 201, equipmentTable);
					equipment.slotIcons[i] = (Icon) Ui.tableEntry(i + 204, equipmentTable);
				}
				equipment.titleLabel = (TextLabel) Ui.tableEntry(222, equipmentTable);
				equipment.infoLabel = (TextLabel) Ui.tableEntry(228, equipmentTable);
				equipment.arrowIcon = (Icon) Ui.tableEntry(220, equipmentTable);
				equipment.lockIcon = (Icon) Ui.tableEntry(221, equipmentTable);
				for (int i = 0; i < 3; i++) {
					equipment.tabIcons[i] = (Icon) Ui.tableEntry(i + 224, equipmentTable);
				}
				ImageSheet sheet = (ImageSheet) Ui.tableEntry(245, equipmentTable);
				for (int i = 0; i < 3; i++) {
					equipment.icons[i] = new ImageView(sheet);
				}
				// Both branches compute i + 229, so the eight badge icons come from entries 229 to
				// 236.
				for (int i = 0; i < 8; i++) {
					if (i < 4) {
						equipment.badgeIcons[i] = (Icon) Ui.tableEntry(i + 229, equipmentTable);
					} else {
						equipment.badgeIcons[i] = (Icon) Ui.tableEntry(i + 233 - 4, equipmentTable);
					}
				}
				equipment.footer = (Panel) Ui.tableEntry(195, equipmentTable);
				HudPage page;
				switch ((page = hud.page).type) {
					case 1:
						Ui.setupPrimaryPage(page);
						break;
					case 2:
					case 3:
					case 4:
						Ui.setupSecondaryPage(page);
						break;
					default:
						Ui.setupDefaultPage(page);
						break;
				}
				subLabel = (Panel) Ui.tableEntry(237, holder);
				LayoutMetrics metrics = Ui.metrics();
				LoadedResource widthResource;
				ObjectTable widthTable = (widthResource = Ui.loadResource(884763, Ui.resources().language, 0, Ui.resources())).table;
				int entry = 167;
				int offset = 175;
				// Widths come from entries 167 to 174. Offsets start at 175 and each is the
				// previous offset plus its width plus 1: widths 20 and 30 give 175, 196, 227.
				for (int i = 0; i < 8; i++) {
					metrics.widths[i] = (Integer) Ui.tableEntry(entry, widthTable);
					entry++;
					metrics.offsets[i] = offset;
					offset += metrics.widths[i] + 1;
				}
				Ui.unloadResource(widthResource);
				menuView = (Icon) Ui.tableEntry(15, holder);
				alertIcon = (Icon) Ui.tableEntry(19, holder);
				label2 = (Panel) Ui.tableEntry(3, holder);
				break;
			}
			case 7:
				Ui.bindScreen(this);
				cursor = (ListView) Ui.tableEntry(-1, holder);
				break;
			case 8:
				Ui.bindScreen(this);
				break;
			case 14: {
				Ui.bindScreen(this);
				label2 = (Panel) Ui.tableEntry(6, holder);
				// The image view is rebuilt on every bind, and `release` nulls it.
				LoadedResource images = Ui.loadResource(98307, Ui.resources().language, 0, Ui.resources());
				ObjectTable imageTable = images.table;
				iconView = new ImageView((ImageSheet) Ui.tableEntry(4, imageTable));
				Ui.unloadResource(images);
				ownedMarker = (Marker) Ui.tableEntry(14, holder);
				activeMarker = (Marker) Ui.tableEntry(15, holder);
				menuView = (Icon) Ui.tableEntry(16, holder);
				cursor = (ListView) Ui.tableEntry(9, holder);
				nameLabel = (TextLabel) Ui.tableEntry(8, holder);
				break;
			}
			case 15:
				Ui.bindGameScreen(this);
				break;
			default:
				Ui.bindScreen(this);
				cursor = (ListView) Ui.tableEntry(-1, holder);
				break;
		}
	}

	/**
	 * Kinds 0, 11 and 14 rewind their cursor.
	 */
	public void onShow() {
		switch (kind) {
			case 0:
			case 11:
				Ui.showScreen(this);
				cursor.rewind();
				break;
			case 3:
			case 6:
			case 7:
			case 10:
			case 12:
				Ui.showListScreen(this);
				break;
			case 4:
				Ui.showScreen(this);
				Ui.repaintScreen(this);
				break;
			case 9: {
				Ui.showListScreen(this);
				Panel item = Ui.itemAt(cursor.selectedIndex, cursor);
				Label label = textLabel;
				boolean special;
				// Matches `onKeyEvent` kind 9: the text label shows only while a style -4 item is
				// selected.
				if (item.style == -4) {
					special = true;
				} else {
					special = false;
				}
				Ui.setVisible(special, label);
				break;
			}
			case 14:
				Ui.showScreen(this);
				cursor.rewind();
				break;
			case 15:
				Ui.showScreen(this);
				break;
			default:
				Ui.showScreen(this);
				break;
		}
	}

	/**
	 * Undoes what `load`, `bindFields` and `layout` attached, so the next screen starts without
	 * leftover parents, observers or animations.
	 */
	public void release() {
		switch (kind) {
			case 0:
			case 11:
				cursor = null;
				Ui.releaseScreen(this);
				break;
			case 1:
			case 2:
			case 5:
			case 13:
				Ui.releaseTimedScreen(this);
				break;
			// The HUD is saved only when a session exists and its placement needs saving. The HUD
			// pages are released before the game view stops.
			case 4: {
				((ListView) Ui.app.root).context.hudLayer.setParent((Panel) null);
				hudTable = null;
				Hud hudRef = hud;
				if (((ListView) Ui.app.root).context.session != null && ((ListView) Ui.app.root).context.session.placement.needsSave) {
					Ui.saveHud(hudRef);
				}
				hudRef.page = null;
				Ui.releasePage(hudRef.statusPage);
				Ui.releasePage(hudRef.mapPage);
				Ui.releasePage(hudRef.tradePage);
				Ui.releasePage(hudRef.mainPage);
				Ui.releasePage(hudRef.infoPage);
				GameView view;
				if ((view = game) != null) {
					Notice notice;
					if ((notice = view.notice) != null && notice.active) {
						notice.active = false;
					}
					Ui.stopAnimation(view, Ui.app.root.animator);
					Ui.clearGameView(view);
					view.setParent((Panel) null);
				}
				// Queued popups are disposed, but the list itself is kept. The active popup is
				// also removed from this screen.
				for (int i = 0; i < popups.size; i++) {
					Ui.disposePopup(popups.items[i]);
				}
				if (activePopup != null) {
					Ui.disposePopup(activePopup);
					Ui.removePopup(activePopup, true, this);
					activePopup = null;
				}
				Ui.toggleMenu(false, true, this);
				Ui.resetCursor(true, this);
				Ui.clearMenu(actionMenu.model);
				Ui.clearMenu(optionsMenu.model);
				// The equipment observer is removed only when a game state still exists.
				if (Ui.gameState() != null) {
					ObservableList producers = Ui.gameState().progress.producers;
					Ui.removeObserver(equipmentPanel.observer, producers);
				}
				// The resource is unloaded once and set to null, so a second release does not
				// unload it again.
				EquipmentView equipment;
				(equipment = equipmentPanel.view).titleLabel = null;
				equipment.infoLabel = null;
				if (equipment.resource != null) {
					Ui.unloadResource(equipment.resource);
					equipment.resource = null;
				}
				if (equipment.frame != null) {
					equipment.frame.setParent((Panel) null);
					IconFrame iconFrame;
					if ((iconFrame = equipment.frame).image != null) {
						iconFrame.image.setParent((Panel) null);
						iconFrame.image = null;
					}
					equipment.frame = null;
				}
				equipment.arrowIcon = null;
				equipment.lockIcon = null;
				for (int i = 0; i < 3; i++) {
					equipment.tabIcons[i] = null;
				}
				for (int i = 0; i < 4; i++) {
					equipment.badgeIcons[i] = null;
				}
				for (int i = 0; i < 11; i++) {
					equipment.slots[i].release();
					equipment.slots[i].setParent((Panel) null);
				}
				// Icons are detached only when the first one is bound.
				if (equipment.icons[0] != null) {
					for (int i = 0; i < 3; i++) {
						equipment.icons[i].setParent((Panel) null);
						equipment.icons[i] = null;
					}
				}
				equipment.footer = null;
				menuView = null;
				alertIcon = null;
				Ui.resetScroll(scrollState);
				scrollState.setOffset(0, 0);
				Ui.stopAnimation(scrollState, Ui.app.root.animator);
				label2 = null;
				Ui.releaseGameScreen(this);
				break;
			}
			case 7:
				// Saves the selection before dropping the cursor, so the next layout can restore
				// it.
				if (cursor != null) {
					lastIndex = cursor.selectedIndex;
					cursor = null;
				}
				Ui.releaseScreen(this);
				break;
			case 8:
				Ui.releaseScreen(this);
				break;
			case 14:
				if (rowLabel != null) {
					rowLabel.setParent((Panel) null);
				}
				if (rowItem != null) {
					rowItem.setParent((Panel) null);
					// The row's offset goes back to 0 and its marquee animation stops.
					ListView item = rowItem;
					item.offset = 0;
					Ui.stopAnimation(item, Ui.app.root.animator);
				}
				if (rowPanel != null) {
					rowPanel.setParent((Panel) null);
				}
				if (iconView != null) {
					iconView.setParent((Panel) null);
					iconView = null;
				}
				menuView = null;
				Ui.releaseScreen(this);
				break;
			case 15:
				Ui.releaseGameScreen(this);
				break;
			default:
				if (cursor != null) {
					lastIndex = cursor.selectedIndex;
					cursor = null;
				}
				Ui.releaseScreen(this);
				break;
		}
	}

	public void onPause() {
		// Forces both labels visible, including the detail label that some layouts hide.
		Ui.setVisible(true, textLabel);
		Ui.setVisible(true, detailLabel);
	}

	/**
	 * Loads the screen's resources and binds its fields.
	 */
	public void loadResources() {
		// `load` must come first, because `bindFields` reads holder and the resources that `load`
		// fills in.
		load();
		bindFields();
	}

	/**
	 * Lays the screen out once its resources are bound.
	 */
	public void applyLayout(ResourceHandle sizing) {
		// Runs the layout for the current kind.
		layout();
	}

	/**
	 * Releases the screen shown, then loads, lays out and shows this one.
	 */
	public void show(boolean smoothly) {
		// The previous screen is released before this one loads. Because current is set before
		// loading, `Ui.display.current` already refers to this screen during `load`, `bindFields`,
		// `layout` and `onShow`.
		Screen shown = Ui.display.current;
		if (shown != null && shown != this) {
			shown.release();
		}
		Ui.display.current = this;
		loadResources();
		applyLayout(loadedResource);
		onShow();
	}
}
