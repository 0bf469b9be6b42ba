/**
 * Shows a dialog whose list pages each split into panes, built one at a time in the shared grid
 * layout. showPane records the option and calls handleAction, which fills and sizes the grid from
 * the dialog data, fills page-specific texts and sets the title; showPane then selects the page's
 * tab and draws the page's entity. onShow and onKeyEvent drive showPane. The extended mode adds a
 * first page, a seventh slot and an overlay, which shifts element indices throughout. framePanel
 * and subPanel are single widgets re-attached to whichever pane content is built, and tier holds
 * the endless tier that fire cycles.
 */
public final class DialogScreen extends Screen {

	/**
	 * Created only in the extended mode and null otherwise, so each use sits behind an
	 * isExtendedMode test or a null check.
	 */
	private Overlay overlay;
	
	/**
	 * Built once in loadResources and kept across reloads; handleAction re-attaches it to the
	 * current pane's content and release detaches it.
	 */
	private FramePanel framePanel;
	
	/**
	 * -1 means unset: show turns it into 0, handleAction sets it back to -1 for a non-endless
	 * game, and fire cycles it through 0, 1 and 2.
	 */
	public int tier = -1;
	public Panel subPanel;
	
	/**
	 * offsets[p] is the first pane number of list page p, so offsets[p + 1] - offsets[p] is that
	 * page's pane count.
	 */
	private OffsetTable paneOffsets;
	
	
	public DialogScreen(ScreenHost host) {
		super(host, 7, 2);
		
		gridLayout = new Grid(14, 3);
		
		if (Engine.isExtendedMode())
			overlay = new Overlay((byte) 0);
	}
	
	public final void applyLayout(ResourceHandle sizing) {
		super.applyLayout(sizing);
		
		if (Engine.isExtendedMode()) {
			overlay.resources = Engine.openResources(1277991, Engine.getLoader().source, 0,
					Engine.getLoader());
		}
	}
	
	public final void loadResources() {
		super.loadResources();
		
		ResourceData dlg = context.data;
		root = (Group) Engine.getElement(59, dlg);
		panel = (SidePanel) Engine.getElement(60, dlg);
		paneOffsets = (OffsetTable) Engine.getElement(61, dlg);
		
		// Index 0 serves the first pane and index 1 the others; the A set is drawn normally and
		// the B set when the entity is locked.
		for (int i = 0; i < 2; ++i) {
			labelsA[i] = (Label) Engine.getElement(63 + i, dlg);
			labelsB[i] = (Label) Engine.getElement(65 + i, dlg);
			iconsA[i] = (Icon) Engine.getElement(67 + i, dlg);
			iconsB[i] = (Icon) Engine.getElement(69 + i, dlg);
		}
		
		// The extended mode reads elements 71 to 77 into seven slots, otherwise 72 to 77 into six,
		// so the last slot is element 77 either way.
		for (int i = 0; i < getSlotCount(); ++i)
			slots[i] = (Panel) Engine.getElement((Engine.isExtendedMode() ? 71 : 72) + i, dlg);
		
		Engine.refresh(gridLayout);
		
		if (Engine.isExtendedMode())
			overlay.load();
		
		Icon icons = (Icon) Engine.getElement(245, dlg);
		
		// Kept when already present so a second load reuses the same panel.
		if (framePanel == null)
			framePanel = new FramePanel(icons);
		
		subPanel = (Panel) Engine.getElement(130, dlg);
		Engine.configure(subPanel, 0, 11);
		// Both pages report their events to this screen.
		Engine.getPage(0, subPanel).listener = this;
		Engine.getPage(1, subPanel).listener = this;
	}
	
	public final void release() {
		if (framePanel != null) {
			// Detached before being dropped so the content it was attached to stops holding it.
			framePanel.attachTo(null);
			framePanel = null;
		}
		paneOffsets = null;
		
		super.release();
		
		if (overlay != null) overlay.unload();
	}
	
	public final void show(boolean smoothly) {
		// Restarts at the lowest tier on the first show and after a non-endless game reset it.
		if (tier == -1) {
			tier = 0;
		}
		
		super.show(smoothly);
	}
	
	public final int getSlotCount() {
		return Engine.isExtendedMode() ? 7 : 6;
	}
	
	public final void paintSecondary(EntityState info, boolean greyscale) {
		if (greyscale)
			Engine.drawEntity(info, labelsB[1], iconsB[1]);
		else
			Engine.drawEntity(info, labelsA[1], iconsA[1]);
	}
	
	public final void paintPrimary(int idx, int yOffset, EntityState info,
			boolean greyscale) {
		if (greyscale)
			Engine.drawEntity(info, labelsB[0], iconsB[0]);
		else
			Engine.drawEntity(info, labelsA[0], iconsA[0]);
	}
	
	/**
	 * idx counts pages from the first available one, so for calls from showPane pidx ends up equal
	 * to cursor.selectedIndex in both modes; the texts resource is opened here and closed at the
	 * end.
	 */
	public final void handleAction(int idx, int opt) {
		ResourceHandle sizing
				= Engine.openResources(-2145550291, Engine.getLoader().source, 0, Engine.getLoader());
		ResourceData texts = sizing.data;
		int ofs = 0, pidx = idx;
		
		ResourceData dlg = context.data;
		// without the extended mode the first pane is skipped
		if (!Engine.isExtendedMode()) {
			// Example: without the extended mode idx 0 becomes page 1 and offsets[1] is
			// subtracted, so pane opt of page 1 is pane opt, element 80 + opt; in the extended
			// mode it is offsets[1] + opt, read from element 78 onward.
			++pidx;
			ofs -= paneOffsets.offsets[1];
		}
		int pane
				= ofs + paneOffsets.offsets[pidx] + opt;
		
		if (Engine.isExtendedMode())
			Engine.populate((Group) Engine.getElement(78 + pane, dlg),
					(Grid) gridLayout);
		else
			Engine.populate((Group) Engine.getElement(80 + pane, dlg),
					(Grid) gridLayout);
		
		Group content = ((Grid) gridLayout).content;
		// The grid is made just tall enough to hold the populated content plus a 5 pixel margin.
		Engine.setSize(gridLayout.width,
				(short) (content.y + content.height + 5),
				gridLayout);
		
		switch (pidx) {
		case 0:
			// The overlay exists only in the extended mode, hence the extra test.
			if (Engine.isExtendedMode() && opt == 0) {
				overlay.clear();
				overlay.bind(content);
				overlay.commit();
			}
			
			break;
		case 1:
			if (opt == 0) {
				FramePanel lay = framePanel;
				lay.attachTo(content);
				
				Engine.setSize((short) 50, (short) 18, lay);
				Engine.setPosition((short) 33, (short) 28, lay);
				Engine.relayout(lay);
				
				TextBox info1 = (TextBox) Engine.getChild(1, content);
				TextBox info2 = (TextBox) Engine.getChild(2, content);
				TextBox info3 = (TextBox) Engine.getChild(3, content);
				
				PlayerStats card = Engine.getPlayer().stats;
				Text str = new Text(card.completion);
				Engine.append(Engine.text("%"), str);
				info1.setText(str);
				// The rating is shown scaled by ten.
				info2.setText(Engine.formatNumber(Engine.getRating(card) * 10, true));
				info3.setText(Engine.formatNumber(Engine.getTotal(card), true));
			} else {
				dlg = this.context.data;
				
				Game game = Engine.display.current.session.game;
				
				Group endlessPane = (Group) Engine.getElement(91, dlg);
				Group normalPane = (Group) Engine.getElement(92, dlg);
				
				boolean endless = Engine.isEndless(game);
				Engine.setVisible(endless, endlessPane);
				Engine.setVisible(!endless, normalPane);
				
				// Resetting to -1 makes the next show start again at tier 0.
				if (!endless)
					tier = -1;
				else {
					Widget lay = framePanel;
					lay.attachTo(endlessPane);
					
					Engine.relayout(lay);
					TextBox info1 = (TextBox) Engine.getChild(1, endlessPane);
					TextBox info3 = (TextBox) Engine.getChild(3, endlessPane);
					Engine.setPosition((short) 33, (short) 42, lay);
					Engine.setSize((short) 50, (short) 18, lay);
					
					// Tier picks both values, e.g. tier 1 shows 500 and 25000; a tier outside 0 to
					// 2 leaves both at 0.
					int c = 0;
					switch (tier) {
					case 0:
						c = 200;
						break;
					case 1:
						c = 500;
						break;
					case 2:
						c = 1000;
						break;
					}
					info3.setText(Engine.formatNumber(c, true));
					
					Engine.setSize(lay.width, info1.height, info1);
					Engine.setPosition(lay.x, (short) 44, info1);
					int cost = 0;
					switch (tier) {
					case 0:
						cost = 10000;
						break;
					case 1:
						cost = 25000;
						break;
					case 2:
						cost = 50000;
						break;
					}
					info1.setText(Engine.formatNumber(cost, true));
					
					TextBox info2 = (TextBox) Engine.getElement(119, dlg);
					Progress prg = Engine.getPlayer().stats.progress;
					
					Text txtInfo2;
					if (Engine.isTierCompleted(tier, prg))
						txtInfo2 = (Text) Engine.getElement(163, dlg);
					else {
						boolean started = Engine.isTierStarted(tier, prg);
						txtInfo2 = new Text((Text) Engine.getElement(started ? 164 : 165, dlg));
						// The argument is one-based, e.g. cleared[tier] of 2 shows 3.
						Engine.setArgument(txtInfo2,
								started ? prg.cleared[tier] + 1 : prg.played[tier] + 1);
					}
					
					info2.setText(txtInfo2);
				}
			}
			
			break;
		case 2:
			Game game = Engine.display.current.session.game;
			Settings settings = Engine.getPlayer().settings;
			dlg = this.context.data;
			
			if (opt == 0) {
				TextBox tx = (TextBox) Engine.getElement(62, dlg);
				
				Engine.setPosition((short) 0, (short) 42, subPanel);
				subPanel.attachTo(content);
				
				FramePanel lay = framePanel;
				lay.attachTo(content);
				Engine.setSize((short) 50, (short) 18, lay);
				Engine.setPosition((short) 33, (short) 42, lay);
				Engine.relayout(lay);
				
				// Scrolls the text back to the top, refreshing only when it actually moved.
				if (tx.scrollOffset != 0) {
					tx.scrollOffset = 0;
					Engine.refresh(tx);
				}
				Engine.setPosition(tx.x, (short) 0, tx);
				
				Text text;
				// A finished game pins page 1 and hides both arrows so the page cannot be
				// switched; otherwise the player's setting picks the starting page.
				if (Engine.isFinished(game)) {
					text = (Text) Engine.getElement(133, dlg);
					Engine.selectPage(1, false, subPanel);
					Engine.setVisible(false, subPanel.prevArrow);
					Engine.setVisible(false, subPanel.nextArrow);
				} else {
					text = (Text) Engine.getElement(134, dlg);
					Engine.selectPage(settings.firstPage ? 0 : 1, false, subPanel);
				}
				tx.setText(text);
			} else {
				boolean comp = Engine.isCompetitive(settings);
				int boxId = 0, textId = 0;
				// Only option 1 sets the ids; a competitive setting then replaces the text with
				// 108 while keeping box 109.
				switch (opt) {
				case 1:
					boxId = 109;
					textId = 110;
					break;
				}
				if (comp)
					textId = 108;
				
				TextBox info = (TextBox) Engine.getElement(boxId, dlg);
				info.setText(new Text((Text) Engine.getElement(textId, dlg)));
				// Centres the box vertically, e.g. content 100 high and box 20 high puts it at y
				// 40.
				Engine.setPosition(info.x, (short) ((content.height - info.height) / 2), info);
			}
			break;
		case 3:
			dlg = this.context.data;
			boolean comp = Engine.isCompetitive(Engine.getPlayer().settings);
			
			TextBox txt = (TextBox) Engine.getElement(112 + opt,
					dlg);
			txt.setText(new Text((Text) Engine.getElement(
					comp ? 118 : 115 + opt, dlg)));
			// make sure it can all be seen
			Engine.setBounds((short) 0, (short) 0, content.width, content.height, txt);
			break;
		case 4:
			if (opt == 1) {
				FramePanel lay = framePanel;
				lay.attachTo(content);
				
				Engine.setPosition((short) 33, (short) 42, lay);
				Engine.setSize((short) 50, (short) 18, lay);
				Engine.relayout(lay);
				
				int rank = Engine.display.current.session.scores.rank;
				TextBox score = (TextBox) Engine.getElement(95, this.context.data);
				// The session's rank selects one of the texts starting at element 98.
				score.setText((Text) Engine.getElement(98 + rank,
						this.context.data));
			}
			
			if (opt == 0) {
				dlg = this.context.data;
				FramePanel lay = framePanel;
				lay.attachTo(content);
				Engine.setPosition((short) 33, (short) 42, lay);
				Engine.setSize((short) 50, (short) 18, lay);
				Engine.relayout(lay);
				
				TextBox txt1 = (TextBox) Engine.getElement(101, dlg);
				
				dlg = this.context.data;
				Text txt2 = (Text) Engine
						.getElement(
								Engine.display.current.session.account.active ? 105
										: 106, dlg);
				txt1.setText(txt2);
			}
			break;
		}
		
		final int baseIdx;
		if (Engine.isExtendedMode())
			baseIdx = 411;
		else
			baseIdx = 413;
		
		// Uses the same pane number as the content, offset by 411 or 413 into the texts resource,
		// which is why that resource stays open until here.
		Engine.setTitle((Text) Engine.getElement(baseIdx + pane, texts),
				gridLayout);
		
		Engine.closeResources(sizing);
	}
	
	
	/** The tab of each page, the current one being the page shown. */
	public TabbedPanel tabs;
	/** The option of the pane shown within the page selected in the list. */
	public int option;
	
	/**
	 * The dialog reads its own file, which is also the host's open dialog data.
	 */
	public final void load() {
		// Points the context at the language table so loadResources and handleAction read this
		// dialog's elements from it.
		loadedResource = Engine.loadResource(2, Engine.getLoader().language, 0, Engine.getLoader());
		holder = loadedResource.table;
		context.data = holder;
	}
	
	/**
	 * Lays the panes under their title over the screen and shows the first page of the mode.
	 */
	public final void onShow() {
		super.onShow();
		root.setParent(this);
		// The grid sits 18 pixels down, leaving room above for the root's header.
		Engine.setBounds((short) 0, (short) 18, (short) 176, (short) 150, gridLayout);
		gridLayout.setParent(root);
		((Widget) Engine.getElement(58, context.data)).setParent(gridLayout);
		tabs = new TabbedPanel(this, Engine.selection());
		// Without the extended mode the list's first page is not there.
		Engine.setVisible(Engine.isExtendedMode(), (Element) Engine.getChild(0, cursor));
		// Starts on the lowest page that exists in the current mode.
		cursor.selectedIndex = Engine.isExtendedMode() ? 0 : 1;
		showPane(0);
	}
	
	/**
	 * Up and down move the list to another page, left and right to another pane of the page, fire
	 * turns the tier of an endless game or expands and collapses the page's entity, and the soft
	 * keys go back to the screen the dialog was opened from.
	 */
	public final boolean onKeyEvent(Widget source, int code, int state) {
		int page = cursor.selectedIndex;
		int count = paneOffsets.offsets[page + 1] - paneOffsets.offsets[page];
		// Only state 1 is handled here; any other state goes straight to the base class.
		if (state != 1)
			return super.onKeyEvent(source, code, state);
		// Page moves stop at page 0, or page 1 without the extended mode, and at the last list
		// child.
		if ((code == -1 && page > (Engine.isExtendedMode() ? 0 : 1))
				|| (code == -2 && page < cursor.children.size() - 1)) {
			cursor.selectedIndex = page + (code == -1 ? -1 : 1);
			// A new page always opens on its first pane.
			showPane(0);
		} else if ((code == -3 && option > 0) || (code == -4 && option < count - 1)) {
			showPane(option + (code == -3 ? -1 : 1));
		} else if (code == -111) {
			EntityState info = entity();
			// Only pane 1 of page 1 in an endless game cycles the tier, e.g. tier 2 wraps to 0;
			// elsewhere fire toggles the entity's expanded state.
			if (page == 1 && option == 1 && Engine.isEndless(context.session.game))
				tier = (tier + 1) % 3;
			else
				info.onAction(this, info.expanded ? -121 : -120, 5);
			// Redraws the same pane so the new tier or state shows.
			showPane(option);
		} else if (code == -6 || code == -7) {
			parent.show(false);
		} else {
			return super.onKeyEvent(source, code, state);
		}
		return true;
	}
	
	/**
	 * The entity of the selected page: pages end at slot element 77 in both modes.
	 */
	private EntityState entity() {
		// Without the extended mode page 1 maps to slot 0, element 72; in the extended mode page 0
		// maps to slot 0, element 71.
		return (EntityState) slots[cursor.selectedIndex - (Engine.isExtendedMode() ? 0 : 1)];
	}
	
	/**
	 * Shows a pane of the selected page: its tab becomes current and the page's entity is drawn
	 * on the primary labels for the first pane, the secondary ones for the others, grey while
	 * locked.
	 */
	final void showPane(int opt) {
		int page = cursor.selectedIndex;
		// Set before handleAction so onKeyEvent bounds left and right moves by the pane now shown.
		option = opt;
		// handleAction adds the one back without the extended mode, so it sees the real page
		// number.
		handleAction(Engine.isExtendedMode() ? page : page - 1, opt);
		Engine.selectTab(((ListItem) Engine.getChild(page, cursor)).code, tabs);
		EntityState info = entity();
		if (opt == 0)
			paintPrimary(page, info.y, info, info.locked);
		else
			paintSecondary(info, info.locked);
	}
}
