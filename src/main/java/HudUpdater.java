/**
 * Keeps the HUD model in step with the city's stats. refreshValues does nothing while the model is
 * hidden; otherwise it compares stats with the values kept in lastValues and pushes only changes.
 * Money also drives the rank and medal icons, and mood picks which of three level icons gets the
 * active sprite. The population percent is shown with a percent sign, and stats 2 to 4 feed
 * gauges. The extended slots 5 to 8 and 9 to 12 are bound when the extended HUD is on and set to
 * -1 when it is off.
 */
public final class HudUpdater extends Module {

  public HudModel model;
  public int[] lastValues = null;
  public Ticker ticker;
  public Bar[] bars = null;
  public Screen context;

  public HudUpdater(Screen context) {
    super();
    this.context = context;
    this.model = new HudModel();
    // The constructor leaves every bar null, so bars[0] to bars[2] have to be set before
    // refreshValues updates a gauge.
    this.bars = new Bar[11];
    this.ticker = new Ticker(this);
    // Indexed by stat slot, 0 to 12.
    this.lastValues = new int[13];

    for(int index = 0; index < this.bars.length; ++index) {
      this.bars[index] = null;
    }

  }

  public final void refreshValues() {
    if(!this.model.hidden) {
      boolean extended = Engine.settings().extendedHud;

      for(int slot = 5; slot <= 8; ++slot) {
        if(extended) {
          byte slotId = (byte)slot;
          // Slots 5 to 8 bind to positions 0 to 3.
          Engine.bindSlot(slotId, slotId - 5, this.model);
          int value;
          if((value = Engine.stat((byte)slot, Engine.city().stats)) != this.lastValues[slot]) {
            Engine.updateSlot(slot, value, this);
          }
        } else {
          Engine.updateSlot(slot, -1, this);
        }
      }

      int money;
      boolean moneyChanged = (money = Engine.stat((byte)0, Engine.city().stats)) != this.lastValues[0];
      if(moneyChanged) {
        HudModel hud = this.model;
        int shownRank = hud.rankIcon.frame;
        int current = Engine.stat((byte)0, Engine.city().stats);
        int tier;
        // Money of 350000 or more shows rank frame 2, 100000 or more frame 1, and anything less
        // frame 0; 120000 gives 1.
        if(current >= 350000) {
          tier = 2;
        } else if(current >= 100000) {
          tier = 1;
        } else {
          tier = 0;
        }

        if(tier != shownRank) {
          Engine.setFrame(tier, hud.rankIcon);
        }

        int amount = Engine.stat((byte)0, Engine.city().stats);
        hud.moneyLabel.setText(Engine.formatNumber(amount, false));
        HudModel medalHud = this.model;
        int shownMedal = medalHud.medalIcon.frame;
        int medal = Engine.rankOf((byte)0, Engine.city());
        Icon medalIcon = medalHud.medalIcon;
        // A rankOf result of -1 hides the medal icon and leaves its frame unchanged.
        Engine.setVisible(medal != -1, medalIcon);
        if(medal != shownMedal && medal != -1) {
          Engine.setFrame(medal, medalHud.medalIcon);
        }

        this.lastValues[0] = money;
      }

      HudModel moodHud = this.model;
      int mood = Engine.stat((byte)1, Engine.city().stats);
      DataSource source;
      Sprite activeSprite = (Sprite)Engine.loadResource(209, source = moodHud.assets.source);
      Sprite idleSprite = (Sprite)Engine.loadResource(210, source);
      int activeIndex;
      // Mood below 85 activates icon 2, below 170 icon 0, and otherwise icon 1; mood 100 gives
      // icon 0. The chosen icon gets sprite 209 and the other two get sprite 210.
      if(mood < 85) {
        activeIndex = 2;
      } else if(mood < 170) {
        activeIndex = 0;
      } else {
        activeIndex = 1;
      }

      for(int index = 0; index < 3; ++index) {
        Icon icon = moodHud.levelIcons[index];
        icon.sprite = index == activeIndex ? activeSprite : idleSprite;
        Engine.setFrame(icon.frame, icon);
      }

      HudModel percentHud = this.model;
      int percent = Engine.settings().population.value;
      // shownPercent keeps the label from being rebuilt when the percent has not changed.
      if(percentHud.shownPercent != percent) {
        NumberText text = new NumberText(percent);
        Engine.appendText(Engine.text("%"), text);
        percentHud.percentLabel.setText(text);
        percentHud.shownPercent = percent;
      }

      for(int slot = 2; slot <= 4; ++slot) {
        int value = Engine.stat((byte)slot, Engine.city().stats);
        // Gauges for stats 2 to 4 use bars 0 to 2. They refresh when their own stat changes, when
        // money changes, or whenever money is 0.
        if(moneyChanged || value != this.lastValues[slot] || money == 0) {
          Bar bar = this.bars[slot - 2];
          // -1 clears the bar.
          if(value == -1) {
            bar.gauge.setValue(0);
          } else {
            bar.gauge.setValue(value);
          }

          this.lastValues[slot] = value;
        }
      }

      boolean extendedAgain = Engine.settings().extendedHud;

      for(int slot = 9; slot <= 12; ++slot) {
        if(extendedAgain) {
          byte slotId = (byte)slot;
          // Slots 9 to 12 bind to positions 4 to 7.
          Engine.bindSlot(slotId, slotId - 9 + 4, this.model);
          int value;
          if((value = Engine.stat((byte)slot, Engine.city().stats)) != this.lastValues[slot]) {
            Engine.updateExtraSlot(slot, value, this);
          }
        } else {
          Engine.updateExtraSlot(slot, -1, this);
        }
      }

    }
  }
}
