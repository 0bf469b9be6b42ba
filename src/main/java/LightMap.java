/**
 * Map layer that rates how well buildings in a zone are supplied from this layer's per-tile
 * values. build resets the running total and count and runs accumulate on each building in the
 * zone's first list. When smooth is set it also covers the second and third lists. finish then
 * turns the average coverage into an intensity from 0 to 255.
 */
public class LightMap extends MapLayer {

  public byte[] cells;
  public int radius;
  private boolean smooth;
  public int total;
  public int offset;
  public int count;

  public LightMap(byte type, int radius, boolean smooth) {
    super(type);
    // One byte for each tile of an 84 by 84 map; type 7 starts every cell at 12, and other types
    // start at 0.
    this.cells = new byte[7056];
    this.radius = radius;
    this.smooth = smooth;
    byte fill = type == 7?(byte)12:0;

    for(int index = 0; index < this.cells.length; ++index) {
      this.cells[index] = fill;
    }

  }

  public void build(Zone zone, ObjectLayer layer) {
    this.total = 0;
    this.count = 0;
    ListWalker walker = new ListWalker(zone.lists[0]);

    while(Engine.hasNext(walker.iterator)) {
      this.accumulate((Building)Engine.next(walker.iterator));
    }

    if(this.smooth) {
      // The same walker is reused by rewinding its iterator to the head of each further list.
      NodeIterator iterator = walker.iterator;
      NodeList list = zone.lists[1];
      iterator.list = list;
      iterator.next = list.head;
      iterator.previous = null;

      while(Engine.hasNext(walker.iterator)) {
        this.accumulate((Building)Engine.next(walker.iterator));
      }

      iterator = walker.iterator;
      list = zone.lists[2];
      iterator.list = list;
      iterator.next = list.head;
      iterator.previous = null;

      while(Engine.hasNext(walker.iterator)) {
        this.accumulate((Building)Engine.next(walker.iterator));
      }
    }

    this.finish(zone);
  }

  public void accumulate(Building building) {
    if(!Engine.isIdle(building)) {
      // Idle buildings add nothing, and a building with no positive demand counts as fully
      // covered.
      int coverage = 100;
      int lastA = building.tileA;
      int lastB = building.tileB;
      int firstA = lastA - building.width + 1;
      int firstB = lastB - building.depth + 1;
      int demand;
      if((demand = Engine.demand(this.category, building.type)) > 0) {
        // Each unblocked tile in the footprint adds its supply plus offset, clamped to 0..perTile.
        // Demand 10 over area 4 gives perTile 3. Tile supplies of 5, 2, 0 and -1 then add 3+2+0+0
        // = 5, so coverage is 50 percent, capped at 100.
        int perTile = demand / building.area + 1;
        int supplied = 0;

        for(int tileA = firstA; tileA <= lastA; ++tileA) {
          for(int tileB = firstB; tileB <= lastB; ++tileB) {
            if(!Engine.isBlocked(tileA, tileB, building)) {
              int available = Engine.supplyAt(Engine.tileIndex(tileA, tileB), this) + this.offset;
              int positive = 0;
              if(available > 0) {
                positive = available;
              }

              int used = perTile;
              if(positive < perTile) {
                used = positive;
              }

              supplied += used;
            }
          }
        }

        int percent = supplied * 100 / demand;
        int capped = 100;
        if(percent < 100) {
          capped = percent;
        }

        coverage = capped;
      }

      Engine.addCoverage(coverage, this);
    }
  }

  public void finish(Zone zone) {
    int level = 0;
    if(this.count != 0) {
      // Average coverage is scaled from percent to 0..255 with integer division: total 150 over
      // count 2 gives 75, then 191.
      level = this.total / this.count * 255 / 100;
    }

    // super.setIntensity is called because this class's own setIntensity override does nothing.
    super.setIntensity(level);
  }

  public final void applyIntensity(int level) {
    super.setIntensity(level);
  }

  public final void commitIntensity(int level) {
    super.setIntensity(level);
  }

  public final void setIntensity(int level) {
  }
}
