/**
 * Meter panel for category 9 and slot 0. On each refresh while the map's stats are enabled, it
 * tallies structures by kind, links the two zone types through the secondary district, counts
 * developed tiles in a fixed block, and moves every table cell to a new state based on whether it
 * can be upgraded. The base refresh runs afterwards whether stats are enabled or not.
 */
public final class BaseMeter extends MeterPanel {

  public int[] counts;
  public int total;

  public BaseMeter(Screen screen) {
    super(screen, 9);
    this.counts = null;
    // One counter for each structure kind from 36 to 50, fifteen in all.
    this.counts = new int[15];
    this.view = new MeterView(this);
    Engine.resetMeter(this);
  }

  public final void refresh(int elapsed, int delta) {
    if(Engine.controllerHolder.controller.session.map.statsEnabled) {
      Engine.resetMeter(this);
      ObjectScan scan = new ObjectScan(Engine.city().objects);

      while(Engine.hasNext(scan.iterator)) {
        MapObject object;
        byte kind;
        if((object = (MapObject)Engine.next(scan.iterator)).isStructure() && (kind = ((Structure)object).kind) >= 36 && kind <= 50) {
          // Kinds are shifted down by 36, so kind 36 lands at index 0 and kind 50 at index 14.
          this.counts[(byte)(kind - 36)] = this.counts[(byte)(kind - 36)] + 1;
        }
      }

      Zone zone;
      Engine.linkZones((byte)1, (byte)2, zone = Engine.controllerHolder.controller.session.map.districts.secondary);
      Engine.linkZones((byte)2, (byte)1, zone);
      MapState state = Engine.mapState();

      // Scans an 84 by 84 block, tileA 84 to 167 and tileB 42 to 125, adding one to total for each
      // developed tile.
      for(int tileA = 84; tileA < 168; ++tileA) {
        for(int tileB = 42; tileB < 126; ++tileB) {
          if(Engine.isDeveloped(Engine.tileAt(tileA, tileB, state))) {
            this.total++;
          }
        }
      }

      int rowCount = this.table.rowCount;

      for(int row = 0; row < rowCount; ++row) {
        byte rowIndex = (byte)row;
        int cellCount = this.rows[row].cellCount;

        for(int cell = 0; cell < cellCount; ++cell) {
          byte current;
          // Cells already in state 2 or 3 are left alone. An upgradable cell goes to 1. A cell in
          // state 1 that is no longer upgradable drops to 2 and notifies the listener. A cell in
          // state 0 goes to 3.
          if((current = this.cellState(rowIndex, cell)) != 2 && current != 3) {
            boolean upgradable = false;
            // Upgrading is only possible when the map is unlocked and editable.
            if(!Engine.controllerHolder.controller.session.map.locked && Engine.isEditable(Engine.controllerHolder.controller.session.map)?Engine.canUpgrade((byte)0, rowIndex, cell, Engine.inventory()):false) {
              upgradable = true;
            }

            if(upgradable) {
              this.setCellState(rowIndex, cell, (byte)1);
            } else if(current == 1) {
              this.setCellState(rowIndex, cell, (byte)2);
              Engine.notifyMeter((byte)9, this.listener);
            } else if(current == 0) {
              this.setCellState(rowIndex, cell, (byte)3);
            }
          }
        }
      }
    }

    super.refresh(elapsed, delta);
  }

  public final void onVisibility(boolean shown) {
    int row = this.table.selectedRow;
    int column = Engine.columnOf(this);
    // Whenever visibility changes, the cell in the selected row and this meter's column moves from
    // state 2 to 3.
    if(this.cellState(row, column) == 2) {
      this.setCellState(row, column, (byte)3);
    }

    super.onVisibility(shown);
  }

  public final byte getSlot() {
    return 0;
  }

  public final int getCategory() {
    return 9;
  }
}
