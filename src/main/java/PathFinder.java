/**
 * Holds a node grid with two queues built over it, and rebuilds grid marks and cell lighting in
 * rebuildVisibility. That method first resets the node for every map cell in rows 84..167 and
 * columns 42..125. It then marks grid cells for tiles of two kinds and for the outline and centre
 * lines of each rect in three map edge lists. Finally, for level 1 or 2 only, it applies light to
 * the cells of two registry layers and to live entities. The constructor copies edge lists and
 * tile sets 1 and 2 of the map and registry layers 0 and 1.
 */
public final class PathFinder
{
        public GameMap map;
        private World world;
        public Grid grid;
        public Queue queueA;
        public Queue queueB;
        public ObjectPool buffer;
        public TempList tempList;
        public boolean dirty;
        public ObjectPool[] layers;
        public int[] neighborOffsets;
        public TileSet[] tileSets;
        public EdgeList[] edgeLists;

        public PathFinder(GameMap map, World world)
        {
                this.layers = new ObjectPool[2];;
                this.neighborOffsets = new int[8];;
                this.tileSets = new TileSet[2];;
                this.edgeLists = new EdgeList[2];;
                this.map = map;
                this.world = world;
                this.grid = new Grid();;
                // Both queues receive the same grid object.
                this.queueA = new Queue(this.grid);;
                this.queueB = new Queue(this.grid);;
                this.buffer = new ObjectPool(20, 20);;
                this.tempList = new TempList();;
                // Read two at a time, the eight values give the pairs (0, -1), (1, 0), (0, 1) and
                // (-1, 0), each the previous pair turned a quarter.
                this.neighborOffsets[0] = 0;
                this.neighborOffsets[1] = -1;
                this.neighborOffsets[2] = 1;
                this.neighborOffsets[3] = 0;
                this.neighborOffsets[4] = 0;
                this.neighborOffsets[5] = 1;
                this.neighborOffsets[6] = -1;
                this.neighborOffsets[7] = 0;

                // Map entries 1 and 2 land in slots 0 and 1 here.
                int index = 0;
                for (int i = 1; i <= 2; i++)
                {
                        this.tileSets[index] = map.tileSets[i];
                        this.edgeLists[index] = map.edgeLists[i];
                        index++;
                }

                Registry registry = Engine.registry();
                for (int i = 0; i <= 1; i++)
                {
                        this.layers[i] = registry.layers[(byte)i];
                }
        }

        public final void rebuildVisibility(byte level, boolean visible, EntityList entities)
        {
                int r = 84;
                // The update clause resets p to 42 after each row, so every row 84..167 covers
                // columns 42..125.
                for (int p = 42; r < 168; p = 42)
                {
                        while (p < 126)
                        {
                                Grid g = this.grid;
                                int x;
                                int y;
                                // Integer division maps several map cells to one node when
                                // cellSize exceeds 1, and that node is reset repeatedly. With
                                // originX 84 and cellSize 2, rows 84 and 85 both give x = 0.
                                x = ((r - g.originX) / g.cellSize);
                                y = ((p - g.originY) / g.cellSize);
                                Node node = g.nodes[Engine.indexOf(x, y, g)];
                                node.parent = null;
                                node.x        = x;
                                node.y      = y;
                                node.cost      = 0;
                                p++;
                        }
                        r++;
                }

                int tile;
                boolean marked;

                r = 84;
                for (int p = 42; r < 168; p = 42)
                {
                        while (p < 126)
                        {
                                tile = Engine.tileAt(r, p, this.world);
                                // Masking with 65280 keeps only bits 8 to 15, so tiles that differ
                                // only in their low byte are marked alike.
                                if ((tile & 65280) == 34304)
                                        marked = true;
                                else if ((tile & 65280) == 42496)
                                        marked = true;
                                else
                                        marked = false;

                                if (marked)
                                        Engine.markGrid(r, p, this.grid);
                                p++;
                        }
                        r++;
                }

                for (int layer = 0; layer < 3; layer++)
                {
                        // Walks map edge lists 0..2, not the two copied into this.edgeLists.
                        EdgeList edges = this.map.edgeLists[(byte)layer];
                        // Clearing current and pointing next at the head restarts the walk from
                        // the first rect on every call.
                        edges.current = null;

                        for (edges.next = edges.source.head; Engine.hasNext(edges); )
                        {
                                Rect rect = (Rect)Engine.next(edges);
                                int r0, r1, c0, c1;
                                // right and bottom are inclusive ends. Right 100 with width 5
                                // gives rows 96..100, and bottom 60 with height 4 gives columns
                                // 57..60, with centres 98 and 58 since the mean rounds down. A
                                // width or height of 0 leaves the range empty.
                                r0 = rect.right - rect.width + 1;
                                r1 = rect.right;
                                c0 = rect.bottom - rect.height + 1;
                                c1 = rect.bottom;
                                int midRow = (r0 + r1) / 2;
                                int midColumn = (c0 + c1) / 2;
                                int c;
                                // mark the outline and the centre lines of the rect
                                r = r0;
                                while (r <= r1)
                                {
                                        c = c0;
                                        while (c <= c1)
                                        {
                                                if (r == r0 || r == r1 || c == c0 || c == c1 || r == midRow || c == midColumn)
                                                        Engine.markGrid(r, c, this.grid);
                                                c++;
                                        }

                                        r++;
                                }

                        }

                }

                // Only level 1 or 2 gets past here, mapped to slot 0 or 1. Any other level,
                // negative bytes included, stops after the grid marking.
                if (level > 0 && level <= 2)
                {
                        byte slot = (byte)(level - 1);

                        for (int layer = 0; layer < 2; layer++)
                        {
                                ObjectPool pool = this.layers[layer];
                                // Every cell of both layers goes to applyLight, with light true
                                // only for the layer matching slot and only when visible is set.
                                // For level 2 with visible true, layer 1 gets true and layer 0
                                // gets false.
                                boolean light = false;
                                if (visible && layer == slot)
                                        light = true;

                                for (int j = 0; j < pool.count; j++)
                                {
                                        Cell cell = (Cell)Engine.itemAt(j, pool);
                                        Engine.applyLight(slot, cell, light, this);
                                }

                        }

                        // A null list skips this step. A live entity is lit only when it is not
                        // blocked and its value at slot is negative, and always with true whatever
                        // visible is.
                        if (entities != null)
                        {
                                EntityIterator iterator = new EntityIterator(entities);
                                Entity entity;
                                Cell cell;

                                while (Engine.hasNext(iterator.cursor))
                                {
                                        entity = (Entity)Engine.next(iterator.cursor);

                                        if (entity.isAlive())
                                        {
                                                // The cast throws ClassCastException for any live
                                                // entity that is not a Cell.
                                                cell = (Cell)entity;

                                                if (!Engine.isBlocked(cell) && cell.levels[slot] < 0)
                                                        Engine.applyLight(slot, cell, true, this);
                                        }
                                }
                        }
                }

        }

}
