/**
 * Draws map cells and edge strips; the 18 sprite slots are allocated empty and the palette is
 * built once per renderer.
 */
public final class MapRenderer
{
        public View view;
        public Sprite[] sprites;
        public World world;
        public Overlay overlay;
        private short[] palette;

        public MapRenderer()
        {
                this.sprites      = new Sprite[18];;
                this.palette   = Engine.createPalette(10, 10, 10);
        }

        /**
         * Corners may come in any order and are sorted first. The strips test the unexpanded
         * region; only then is it grown by level, redrawn, and ringed by one cell clamped to rows
         * 84..167 and columns 42..125.
         */
        public final void drawSelection(RenderTarget g, int r0, int c0, int r1, int c1, int width, int height, int level)
        {
                int minR = (r0 < r1) ? r0 : r1;
                int maxR = (r0 > r1) ? r0 : r1;
                int minC = (c0 < c1) ? c0 : c1;
                int maxC = (c0 > c1) ? c0 : c1;

                // At night a region one cell short of a bound still gets that bound's strip.
                boolean nightMode = Engine.isNight(Engine.getKind(((GameScreen)Engine.holder.gameScreen).state.buffer));

                // fill the strip along the map edge that the region touches
                if (minR == 84 || (nightMode && minR - 1 == 84))
                {
                        // Each column step moves x by 14 and y by 7. For example, with minR 84,
                        // minC = maxC = 50 and width = height = 0, x0 = 470 and y1 = 934. (x0, y1)
                        // is passed twice as the last point.
                        short x0 = (short)(1176 - maxC * 14 - 6 - width);
                        short y1 = (short)(588 + minC * 7 - 4 - height);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(588 + maxC * 7 + 7 + 2 - height),
                                        (short)(1176 - minC * 14 + 13 + 6 - width),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }
                else if (maxR == 167 || (nightMode && maxR + 1 == 167))
                {
                        short x0 = (short)(2338 - minC * 14 + 26 + 5 - width);
                        short y1 = (short)(1169 + maxC * 7 + 14 + 2 - height);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(1169 + minC * 7 + 2 - height),
                                        (short)(2338 - maxC * 14 + 2 - width),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }

                // The column test is independent of the row test, so a corner region gets two
                // strips; within each pair only one edge is filled.
                if (minC == 42 || (nightMode && minC - 1 == 42))
                {
                        short y0 = (short)(minR * 7 + 294 - 4 - height);
                        short x1 = (short)(maxR * 14 - 588 + 26 + 5 - width);
                        Engine.fillTriangle(
                                        (short)(minR * 14 - 588 + 13 - 6 - width),
                                        y0,
                                        x1,
                                        (short)(maxR * 7 + 294 + 7 + 2 - height),
                                        x1,
                                        y0,
                                        palette, g);
                }

                else if (maxC == 125 || (nightMode && maxC + 1 == 125))
                {
                        short x0 = (short)(minR * 14 - 1750 - 6 - width);
                        short y1 = (short)(maxR * 7 + 875 + 14 + 2 - height);
                        Engine.fillTriangle(
                                        x0,
                                        (short)(minR * 7 + 875 + 2 - height),
                                        (short)(maxR * 14 - 1750 + 26 + 2 - width),
                                        y1,
                                        x0,
                                        y1,
                                        palette, g);
                }

                // A negative level shrinks the region instead of growing it.
                minR -= level;
                minC -= level;
                maxR += level;
                maxC += level;

                // This clamps only to 0..251 and 0..167, not to the tighter bounds used by the
                // ring below.
                this.drawBounds(g, minR, minC, maxR, maxC, width, height);

                // redraw the cells bordering the region, clamped to the map
                int r, c, last;

                c = (minC - 1 > 42) ? minC - 1 : 42;
                r = (minR - 1 > 84) ? minR - 1 : 84;
                last = (maxR + 1 < 167) ? maxR + 1 : 167;
                for (int i = r; i <= last; i++)
                {
                        if (Engine.canDraw(i, c, this))
                                Engine.drawCell(g, i, c, width, height, this);
                }

                int bottom = (maxC + 1 < 125) ? maxC + 1 : 125;
                // r still holds the clamped start row, because the loop above counted with i. This
                // column stops at maxR, not at the clamped last row.
                for (; r <= maxR; r++)
                {
                        if (Engine.canDraw(r, bottom, this))
                                Engine.drawCell(g, r, bottom, width, height, this);
                }

                // Reset, because the loop above advanced r past maxR.
                r = (minR - 1 > 84) ? minR - 1 : 84;
                c = (minC - 1 > 42) ? minC - 1 : 42;
                last = (maxC + 1 < 125) ? maxC + 1 : 125;
                for (int i = c; i <= last; i++)
                {
                        if (Engine.canDraw(r, i, this))
                                Engine.drawCell(g, r, i, width, height, this);
                }

                int right = (maxR + 1 < 167) ? maxR + 1 : 167;
                // c and last still hold the clamped column range from the loop above.
                for (; c <= last; c++)
                {
                        if (Engine.canDraw(right, c, this))
                                Engine.drawCell(g, right, c, width, height, this);
                }
        }

        /**
         * Walks h diagonal rows of w cells each, starting at (r1, c1); each cell steps row +1,
         * column −1. Opaque cells are drawn first with their edge neighbours, and all others
         * after. If w or h is below 1, nothing is drawn.
         */
        public final void drawRegion(RenderTarget g, int r0, int c0, int r1, int c1, int w, int h)
        {
                int level = 1;
                int step = 0;

                int r = r1;
                int c = c1;

                int level2 = h - 1;
                int gap = w - 1;

                // opaque cells first, together with their neighbours along the region's edges
                for (int i = 0; i <= level2; i++)
                {
                        int r4 = r;
                        int c2 = c;

                        boolean top    = (i == 0);
                        boolean bottom = (i == level2);

                        for (int j = 0; j <= gap; j++)
                        {
                                boolean left  = (j == 0);
                                boolean right = (j == gap);

                                if (Engine.isOpaque(r4, c2, this.world))
                                {

                                        if (Engine.isInBounds(r4, c2))
                                                Engine.drawCell(g, r4, c2, r0, c0, this);

                                        if (top || bottom)
                                        {
                                                // The top row reaches back one row and the bottom
                                                // row forward one, each also shifted one column the
                                                // same way.
                                                int levelVisibility = top ? -1 : 1;
                                                int r2 = r4 + levelVisibility;
                                                int c3 = c2;

                                                if (Engine.isInBounds(r2, c3) && Engine.canDraw(r2, c3, this))
                                                        Engine.drawCell(g, r2, c3, r0, c0, this);

                                                c3 = c2 + levelVisibility;

                                                if (Engine.isInBounds(r2, c3) && Engine.canDraw(r2, c3, this))
                                                        Engine.drawCell(g, r2, c3, r0, c0, this);
                                        }

                                        if (left || right)
                                        {
                                                int levelVisibility = left ? 1 : -1;
                                                int levelDirection = right ? -1 : 1;

                                                int r2 = r4;
                                                int c3 = c2 + levelDirection;

                                                if (Engine.isInBounds(r2, c3) && Engine.canDraw(r2, c3, this))
                                                        Engine.drawCell(g, r2, c3, r0, c0, this);

                                                r2 = r4 + levelVisibility;

                                                if (Engine.isInBounds(r2, c3) && Engine.canDraw(r2, c3, this))
                                                        Engine.drawCell(g, r2, c3, r0, c0, this);
                                        }

                                }
                                r4++;
                                c2--;
                        }

                        // Row starts advance by row and by column alternately: (r1, c1), (r1+1,
                        // c1), (r1+1, c1+1), (r1+2, c1+1), and so on.
                        r += level;
                        c += step;

                        int swap = level;
                        level = step;
                        step = swap;
                }

                // then the remaining cells
                r = r1;
                c = c1;
                for (int i = 0; i <= level2; i++)
                {
                        int r4 = r;
                        int c2 = c;

                        for (int j = 0; j <= gap; j++)
                        {
                                if (!Engine.isOpaque(r4, c2, this.world) && Engine.isInBounds(r4, c2))
                                        Engine.drawCell(g, r4, c2, r0, c0, this);
                                r4++;
                                c2--;
                        }

                        r += level;
                        c += step;

                        int swap = level;
                        level = step;
                        step = swap;
                }
        }

        /**
         * Clamps to rows 0..251 and columns 0..167; if the start exceeds the end, nothing is
         * drawn. Non-opaque cells are drawn after every opaque cell, so they land on top.
         */
        public final void drawBounds(RenderTarget g, int r0, int c0, int r1, int c1, int w, int h)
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
                                        Engine.drawCell(g, r, c, w, h, this);
                        }
                        c++;
                }
                c = c0;
                while (c <= c1)
                {
                        for (int r = r0; r <= r1; r++)
                        {
                                if (!Engine.isOpaque(r, c, this.world))
                                        Engine.drawCell(g, r, c, w, h, this);
                        }
                        c++;
                }

                // Flushed once, after both passes.
                Engine.flush(g);
        }

}
