/**
 * Draws map cells onto a render target through Engine, for a plain row and column range, for a
 * selection with its edge strips and surrounding ring, and for a diagonal band. drawSelection
 * fills a palette triangle when the selection touches a map edge, passes the grown range to
 * drawBounds, then redraws the one-cell ring around it. drawBounds and drawRegion both draw opaque
 * cells in a first pass and the rest in a second, deciding opacity from the world field.
 * drawBounds flushes the target when it finishes.
 */
public final class MapRenderer
{
        public View view;
        public Sprite[] sprites;
        public World world;
        public Overlay overlay;
        /**
         * Built once in the constructor from the values 10, 10, 10 and passed to every strip fill
         * in drawSelection.
         */
        private short[] palette;

        public MapRenderer()
        {
                this.sprites      = new Sprite[18];
                this.palette   = Engine.createPalette(10, 10, 10);
        }

        /**
         * Corners may come in any order and are sorted first. The strips test the unexpanded
         * region; only then is it grown by margin, redrawn, and ringed by one cell clamped to rows
         * 84..167 and columns 42..125.
         */
        public final void drawSelection(RenderTarget g, int r0, int c0, int r1, int c1, int scrollX, int scrollY, int margin)
        {
                int minR = (r0 < r1) ? r0 : r1;
                int maxR = (r0 > r1) ? r0 : r1;
                int minC = (c0 < c1) ? c0 : c1;
                int maxC = (c0 > c1) ? c0 : c1;

                // Night mode widens each edge test by one cell: a region whose near row is 85 or
                // far row is 166 also gets a strip, and likewise near column 43 or far column 124.
                boolean nightMode = Engine.isNight(Engine.getKind(((GameScreen)Engine.holder.gameScreen).state.buffer));

                // fill the strip along the map edge that the region touches
                if (minR == 84 || (nightMode && minR - 1 == 84))
                {
                        // Each column step moves x by 14 and y by 7. For example, with minR 84,
                        // minC = maxC = 50 and scrollX = scrollY = 0, x0 = 470 and y1 = 934. (x0, y1)
                        // is passed twice as the last point.
                        short x0 = (short)(1176 - maxC * 14 - 6 - scrollX);
                        // Each coordinate is cast to short, so a result outside -32768..32767
                        // wraps around.
                        short y1 = (short)(588 + minC * 7 - 4 - scrollY);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(588 + maxC * 7 + 7 + 2 - scrollY),
                                        (short)(1176 - minC * 14 + 13 + 6 - scrollX),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }
                else if (maxR == 167 || (nightMode && maxR + 1 == 167))
                {
                        // With minC = maxC = 50 and no scroll, x0 = 1669 and y1 = 1535 for this
                        // far-row strip.
                        short x0 = (short)(2338 - minC * 14 + 26 + 5 - scrollX);
                        short y1 = (short)(1169 + maxC * 7 + 14 + 2 - scrollY);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(1169 + minC * 7 + 2 - scrollY),
                                        (short)(2338 - maxC * 14 + 2 - scrollX),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }

                // Row strips and column strips are tested independently, so a region in a map
                // corner gets two strips. Within each axis the else lets the near edge win, so a
                // region spanning rows 84 to 167 gets only the row-84 strip.
                if (minC == 42 || (nightMode && minC - 1 == 42))
                {
                        // Rows now drive the coordinates, and the repeated point is (x1, y0)
                        // rather than (x0, y1). With minR = maxR = 100 and no scroll, y0 = 990 and
                        // x1 = 843.
                        short y0 = (short)(minR * 7 + 294 - 4 - scrollY);
                        short x1 = (short)(maxR * 14 - 588 + 26 + 5 - scrollX);
                        Engine.fillTriangle(
                                        (short)(minR * 14 - 588 + 13 - 6 - scrollX),
                                        y0,
                                        x1,
                                        (short)(maxR * 7 + 294 + 7 + 2 - scrollY),
                                        x1,
                                        y0,
                                        palette, g);
                }

                else if (maxC == 125 || (nightMode && maxC + 1 == 125))
                {
                        // With minR = maxR = 100 and no scroll, x0 = -356 and y1 = 1591, so this
                        // strip can start left of the target.
                        short x0 = (short)(minR * 14 - 1750 - 6 - scrollX);
                        short y1 = (short)(maxR * 7 + 875 + 14 + 2 - scrollY);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(minR * 7 + 875 + 2 - scrollY),
                                        (short)(maxR * 14 - 1750 + 26 + 2 - scrollX),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }

                // A negative margin shrinks the region instead of growing it.
                minR -= margin;
                minC -= margin;
                maxR += margin;
                maxC += margin;

                // drawBounds clamps to rows 0..251 and columns 0..167, wider than the 84..167 and
                // 42..125 used by the ring below. It flushes before any ring cell is drawn. With
                // margin 2, rows 90..95 become 88..97.
                this.drawBounds(g, minR, minC, maxR, maxC, scrollX, scrollY);

                // redraw the cells bordering the region, clamped to the map
                int r, c, last;

                // Column side at minC - 1, never below 42, from row max(minR - 1, 84) to min(maxR
                // + 1, 167). When minC is 42 the clamp leaves this side on the region's own
                // column.
                c = (minC - 1 > 42) ? minC - 1 : 42;
                r = (minR - 1 > 84) ? minR - 1 : 84;
                last = (maxR + 1 < 167) ? maxR + 1 : 167;
                for (int i = r; i <= last; i++)
                {
                        if (Engine.canDraw(i, c, this))
                                Engine.drawCell(g, i, c, scrollX, scrollY, this);
                }

                // Column side at maxC + 1, capped at 125. r still holds the clamped start row
                // because the loop above counted with i. This loop stops at maxR and leaves row
                // maxR + 1 to the last loop.
                int bottom = (maxC + 1 < 125) ? maxC + 1 : 125;
                for (; r <= maxR; r++)
                {
                        if (Engine.canDraw(r, bottom, this))
                                Engine.drawCell(g, r, bottom, scrollX, scrollY, this);
                }

                // r must be recomputed because the loop above advanced it past maxR. last now
                // bounds columns, and both row loops below share it.
                r = (minR - 1 > 84) ? minR - 1 : 84;
                c = (minC - 1 > 42) ? minC - 1 : 42;
                last = (maxC + 1 < 125) ? maxC + 1 : 125;
                for (int i = c; i <= last; i++)
                {
                        if (Engine.canDraw(r, i, this))
                                Engine.drawCell(g, r, i, scrollX, scrollY, this);
                }

                // Row side at maxR + 1, capped at 167. c still starts at the clamped first column
                // because the loop above counted with i, so this row spans c..last.
                int right = (maxR + 1 < 167) ? maxR + 1 : 167;
                for (; c <= last; c++)
                {
                        if (Engine.canDraw(right, c, this))
                                Engine.drawCell(g, right, c, scrollX, scrollY, this);
                }
        }

        /**
         * The opaque pass walks h diagonal lines of w cells each, starting at (r1, c1). Along a
         * line the row grows by one and the column falls by one per cell. Successive lines start
         * one row further, then one column further, in turn. For r1 = 100 and c1 = 60, lines start
         * at (100,60), (101,60), (101,61) and (102,61), and the first line runs (100,60),
         * (101,59), (102,58).
         */
        public final void drawRegion(RenderTarget g, int scrollX, int scrollY, int r1, int c1, int w, int h)
        {
                int rowStep = 1;
                int columnStep = 0;

                int r = r1;
                int c = c1;

                // If w or h is zero or negative, the loop bounds fall below zero and neither pass
                // draws anything.
                int lastRow = h - 1;
                int lastColumn = w - 1;

                // opaque cells first, together with their neighbours along the region's edges
                for (int i = 0; i <= lastRow; i++)
                {
                        int row = r;
                        int column = c;

                        // When h is 1, top and bottom both hold, and the shift below takes the top
                        // side.
                        boolean top    = (i == 0);
                        boolean bottom = (i == lastRow);

                        for (int j = 0; j <= lastColumn; j++)
                        {
                                boolean left  = (j == 0);
                                boolean right = (j == lastColumn);

                                if (Engine.isOpaque(row, column, this.world))
                                {

                                        // The opaque cell itself needs only isInBounds, while each
                                        // neighbour must also pass canDraw.
                                        if (Engine.isInBounds(row, column))
                                                Engine.drawCell(g, row, column, scrollX, scrollY, this);

                                        // On the first line the neighbours are (row - 1, column)
                                        // and (row - 1, column - 1). On the last line they are
                                        // (row + 1, column) and (row + 1, column + 1).
                                        if (top || bottom)
                                        {
                                                int shift = top ? -1 : 1;
                                                int neighbourRow = row + shift;
                                                int neighbourColumn = column;

                                                if (Engine.isInBounds(neighbourRow, neighbourColumn) && Engine.canDraw(neighbourRow, neighbourColumn, this))
                                                        Engine.drawCell(g, neighbourRow, neighbourColumn, scrollX, scrollY, this);

                                                neighbourColumn = column + shift;

                                                if (Engine.isInBounds(neighbourRow, neighbourColumn) && Engine.canDraw(neighbourRow, neighbourColumn, this))
                                                        Engine.drawCell(g, neighbourRow, neighbourColumn, scrollX, scrollY, this);
                                        }

                                        if (left || right)
                                        {
                                                // At a line's first cell the neighbours are (row,
                                                // column + 1) and (row + 1, column + 1). At its last
                                                // cell they are (row, column - 1) and (row - 1,
                                                // column - 1). When w is 1 both flags hold, giving
                                                // (row, column - 1) and (row + 1, column - 1).
                                                int rowShift = left ? 1 : -1;
                                                int columnShift = right ? -1 : 1;

                                                int neighbourRow = row;
                                                int neighbourColumn = column + columnShift;

                                                if (Engine.isInBounds(neighbourRow, neighbourColumn) && Engine.canDraw(neighbourRow, neighbourColumn, this))
                                                        Engine.drawCell(g, neighbourRow, neighbourColumn, scrollX, scrollY, this);

                                                neighbourRow = row + rowShift;

                                                if (Engine.isInBounds(neighbourRow, neighbourColumn) && Engine.canDraw(neighbourRow, neighbourColumn, this))
                                                        Engine.drawCell(g, neighbourRow, neighbourColumn, scrollX, scrollY, this);
                                        }

                                }
                                row++;
                                column--;
                        }

                        r += rowStep;
                        c += columnStep;

                        // Swapping makes the next line's start move by a row and by a column
                        // alternately.
                        int swap = rowStep;
                        rowStep = columnStep;
                        columnStep = swap;
                }

                // then the remaining cells
                r = r1;
                c = c1;
                for (int i = 0; i <= lastRow; i++)
                {
                        int row = r;
                        int column = c;

                        for (int j = 0; j <= lastColumn; j++)
                        {
                                if (!Engine.isOpaque(row, column, this.world) && Engine.isInBounds(row, column))
                                        Engine.drawCell(g, row, column, scrollX, scrollY, this);
                                row++;
                                column--;
                        }

                        r += rowStep;
                        c += columnStep;

                        int swap = rowStep;
                        rowStep = columnStep;
                        columnStep = swap;
                }
        }

        /**
         * Clamps the range to rows 0..251 and columns 0..167, then draws every cell in it, column
         * by column. It draws opaque cells in one sweep and the others in a second, so each
         * non-opaque cell is drawn after all opaque ones. For example, r1 = 300 is cut to 251. If
         * r0 exceeds r1 after clamping, nothing is drawn but the flush still runs.
         */
        public final void drawBounds(RenderTarget g, int r0, int c0, int r1, int c1, int scrollX, int scrollY)
        {
                if (r0 < 0)
                        r0 = 0;

                if (c0 < 0)
                        c0 = 0;

                if (r1 >= 252)
                        r1 = 251;

                if (c1 >= 168)
                        c1 = 167;

                int c = c0;

                while (c <= c1)
                {
                        for (int r = r0; r <= r1; r++)
                        {
                                if (Engine.isOpaque(r, c, this.world))
                                        Engine.drawCell(g, r, c, scrollX, scrollY, this);
                        }
                        c++;
                }
                c = c0;
                while (c <= c1)
                {
                        for (int r = r0; r <= r1; r++)
                        {
                                if (!Engine.isOpaque(r, c, this.world))
                                        Engine.drawCell(g, r, c, scrollX, scrollY, this);
                        }
                        c++;
                }

                Engine.flush(g);
        }

}
