/**
 * Draws and animates the isometric map view. advance caps the frame time, moves or shakes the
 * scroller, recomputes the cursor's screen rectangle and marks dirty regions, and sets needsRedraw
 * when the view moved. paint then does one of three redraws: the full overlay area, two strips
 * while animating, or only the selection. It then draws the visible objects and cursors inside the
 * target's bounds and clears the three redraw flags. Scroller positions are 16.16 fixed point and
 * are shifted right by 16 to get pixels.
 */
public final class GameScreen extends BaseScreen {

  public Popup dialog;
  public Cursor cursor;
  public boolean ready;
  public boolean dirty;
  public boolean needsRedraw;
  public boolean animating;
  public Panel target;
  public World world;
  public Scroller scroller;
  public Sprite[] sprites;
  public MapRenderer sceneRenderer;
  /**
   * Milliseconds gathered since the target was last ticked; reset to 0 once the count passes 75.
   */
  private int frameTicks;
  public Screen context;
  public GameState state;

  public GameScreen(Screen context) {
    super();
    this.sprites = new Sprite[6];
    this.scroller = new Scroller(context);
    this.world = new World();
    this.sceneRenderer = new MapRenderer();
    this.context = context;
    // ready gates all of advance's scroller, cursor and tick work. needsRedraw starts true so the
    // first paint takes the full-redraw path.
    this.ready = true;
    this.needsRedraw = true;
  }

  public final void paint(RenderTarget surface) {
    // Nothing is repainted unless one of the three flags is set; super.paint still runs either
    // way.
    boolean redraw = this.dirty || this.needsRedraw || this.animating;
    if(redraw) {
      Element bounds = this.target;
      short x = bounds.x;
      short y = bounds.y;
      short width = bounds.width;
      short height = bounds.height;
      // Until the renderer is ready, the 176 by 208 area is filled with 0,0,0 instead.
      if(!Engine.isRendererReady(this.sceneRenderer)) {
        Engine.fillRect((short)0, (short)0, (short)176, (short)208, 0, 0, 0, surface);
      } else {
        // The surface clip is saved here and restored after all drawing, so later painting is not
        // confined to the target.
        short clipX = surface.clipX;
        short clipY = surface.clipY;
        short clipWidth = surface.clipWidth;
        short clipHeight = surface.clipHeight;
        // With an empty target rectangle nothing is drawn, but the flags are still cleared below.
        if(width > 0 && height > 0) {
          Engine.setClip(x, y, width, height, surface);
          // Shifting by 16 drops the fraction, so a scroll of 0x00050000 gives 5 pixels.
          int scrollX = this.scroller.scrollX >> 16;
          int scrollY = this.scroller.scrollY >> 16;
          if(!this.needsRedraw) {
            // While animating, only two strips are redrawn. One is a 176 by 28 band starting 4
            // pixels below the overlay's top; the other is a 30 by 161 column starting 11 pixels
            // right of its left edge. Each strip is cleared with fillRect before drawRegion
            // repaints tiles from the corner found by projecting back from the scroll position.
            if(this.animating) {
              MapRenderer renderer = this.sceneRenderer;
              short overlayX = renderer.overlay.x;
              short overlayY = renderer.overlay.y;
              int px = scrollX - 26 + overlayX;
              int py = scrollY + 4 + overlayY;
              int tileA = Engine.toTileA(px, py);
              int tileB = Engine.toTileB(px, py);
              Engine.fillRect((short)(overlayX + 0), (short)(overlayY + 4), (short)176, (short)28, 10, 10, 10, surface);
              renderer.drawRegion(surface, scrollX, scrollY, tileA, tileB, 7, 8);
              overlayX = renderer.overlay.x;
              overlayY = renderer.overlay.y;
              px = scrollX - 15 + overlayX;
              py = scrollY - 14 + overlayY;
              tileA = Engine.toTileA(px, py);
              tileB = Engine.toTileB(px, py);
              Engine.fillRect((short)(overlayX + 11), (short)(overlayY + 0), (short)30, (short)161, 10, 10, 10, surface);
              renderer.drawRegion(surface, scrollX, scrollY, tileA, tileB, 3, 38);
            } else {
              // With no movement or animation only the selection is redrawn, using style 2 for
              // selection modes 3 and 4 and style 1 otherwise.
              int style = 1;
              Selection selection = Engine.selection();
              if(4 == selection.mode || 3 == selection.mode) {
                style = 2;
              }

              int cursorA = this.cursor.tileA;
              int cursorB = this.cursor.tileB;
              int originA;
              int originB;
              // An anchored selection starts at the primary district's anchor in mode 4, at the
              // secondary's in mode 3, and at the selection's own tile otherwise.
              if(Engine.isAnchored(selection)) {
                if(4 == selection.mode) {
                  originA = Engine.controllerHolder.controller.session.map.districts.primary.anchor.tileA;
                } else if(3 == selection.mode) {
                  originA = Engine.controllerHolder.controller.session.map.districts.secondary.anchor.tileA;
                } else {
                  originA = selection.tileA();
                }

                if(4 == selection.mode) {
                  originB = Engine.controllerHolder.controller.session.map.districts.primary.anchor.tileB;
                } else if(3 == selection.mode) {
                  originB = Engine.controllerHolder.controller.session.map.districts.secondary.anchor.tileB;
                } else {
                  originB = selection.tileB();
                }
              } else {
                // An unanchored selection of size n ends at the cursor and starts n-1 tiles back
                // on both axes; size 3 with the cursor at (10,12) gives origin (8,10). A structure
                // under the cursor also gets its footprint outlined with style 1 before the
                // selection is drawn.
                int extent = selection.size() - 1;
                originA = cursorA - extent;
                originB = cursorB - extent;
                MapObject object = Engine.objectAt(cursorA, cursorB, Engine.city());
                if(object != null && object.isStructure()) {
                  int footprint = object.footprint();
                  this.sceneRenderer.drawSelection(surface, cursorA, cursorB, cursorA - footprint + 1, cursorB - footprint + 1, scrollX, scrollY, 1);
                }
              }

              this.sceneRenderer.drawSelection(surface, cursorA, cursorB, originA, originB, scrollX, scrollY, style);
            }
          } else {
            // Full redraw: the overlay rectangle grown by one pixel is cleared. Its corners are
            // converted to tile bounds with an extra tile of margin, two on the far B side, so
            // drawBounds also covers tiles that are only partly inside it.
            MapRenderer renderer = this.sceneRenderer;
            Element overlay = renderer.overlay;
            int left = overlay.x - 1;
            int top = overlay.y - 1;
            int right = overlay.x + overlay.width + 1;
            int bottom = overlay.y + overlay.height + 1;
            Engine.fillRect((short)left, (short)top, (short)(overlay.width + 1), (short)(overlay.height + 1), 10, 10, 10, surface);
            renderer.drawBounds(surface, Engine.toTileA(scrollX + left, scrollY + top) - 1, Engine.toTileB(scrollX + right, scrollY + top) - 1, Engine.toTileA(scrollX + right, scrollY + bottom) + 1, Engine.toTileB(scrollX + left, scrollY + bottom) + 2, scrollX, scrollY);
          }

          Cursor cursor = this.cursor;
          Scroller scroller = this.scroller;
          World world = this.world;
          Terrain terrain = world.terrain;
          int viewX = scroller.scrollX >> 16;
          int viewY = scroller.scrollY >> 16;
          ObjectLayer layer = terrain.objects;
          MapObject focused = Engine.selection().focus;
          NodeIterator iterator = world.walker.iterator;
          NodeList list = layer.list;
          // The walker's iterator is rewound to the head of the object layer's list on every
          // paint, so objects are drawn in list order.
          iterator.list = list;
          iterator.next = list.head;
          iterator.previous = null;

          while(Engine.hasNext(world.walker.iterator)) {
            MapObject object = (MapObject)Engine.next(world.walker.iterator);
            short objectA = object.tileA;
            short objectB = object.tileB;
            // Isometric projection: each step in A moves 14 pixels right and 7 down, and each step
            // in B moves 14 left and 7 down. Tile (3,1) with zero scroll lands at (28,28).
            int screenX = objectA * 14 - objectB * 14 - (scroller.scrollX >> 16);
            int screenY = objectA * 7 + objectB * 7 - (scroller.scrollY >> 16);
            // The test accepts an anchor point up to 69 pixels past either side edge, 7 above the
            // top edge or 103 below the bottom edge.
            short viewLeft = Engine.left(scroller.viewport);
            short viewTop = Engine.top(scroller.viewport);
            // skip objects whose sprite lies fully outside the viewport
            if(screenX + 69 >= viewLeft && screenY + 7 >= viewTop && screenX - 69 <= viewLeft + scroller.viewport.width - 1 && screenY - 103 <= viewTop + scroller.viewport.height - 1) {
              // The layer-0 cursor is drawn just before the focused object, so the object is
              // painted over it.
              if(object == focused) {
                Engine.drawCursor(surface, viewX, viewY, (byte)0, cursor);
              }

              short drawA = object.tileA;
              short drawB = object.tileB;
              int drawX = drawA * 14 - drawB * 14 - viewX;
              int drawY = drawA * 7 + drawB * 7 - viewY;
              if(object.isMarker()) {
                byte direction = ((Marker)object).direction;
                MarkerSheet markers = world.markers;
                Sprite sprite = markers.sprite;
                // Marker directions outside 0 to 3 are drawn with facing -1.
                byte facing = -1;
                if(direction >= 0 && direction <= 3) {
                  facing = direction;
                }

                // Marker frames sit 98 pixels left of and 286 above the projected tile point, the
                // same offsets advance uses for the cursor.
                int frameX = drawX - 98;
                int frameY = drawY - 286;
                if(Engine.canDrawFrame(sprite, facing, markers.frame, frameX, frameY)) {
                  Engine.drawFrame(facing, surface, (short)frameX, (short)frameY, (short)0, (short)0, false, false, sprite);
                  Engine.flush(surface);
                }
                // Markers skip the structure draw. Every other object that passes the viewport
                // test is cast to Structure, so the layer may hold only these two kinds.
                continue;
              }

              world.structures.draw(surface, (Structure)object, drawX, drawY);
            }
          }

          MapObject selected;
          // When the focus is a structure or a marker, the layer-0 cursor was already drawn inside
          // the loop, so it is drawn here only otherwise.
          if((selected = Engine.selection().focus) == null || !selected.isStructure() && !selected.isMarker()) {
            Engine.drawCursor(surface, scrollX, scrollY, (byte)0, this.cursor);
          }

          // The layer-1 cursor is always drawn last, above all objects.
          Engine.drawCursor(surface, scrollX, scrollY, (byte)1, this.cursor);
          Engine.setClip(clipX, clipY, clipWidth, clipHeight, surface);
        }
      }

      // The flags are cleared after any redraw attempt, including when the renderer was not ready.
      this.needsRedraw = false;
      this.dirty = false;
      this.animating = false;
    }

    super.paint(surface);
  }

  public final void advance(int elapsed, int delta) {
    // Frame time is capped at 500 ms, so one long stall cannot push the shake timer or the tick
    // counter far in a single call.
    if(delta > 500) {
      delta = 500;
    }

    // The base advance, and with it the layout, only runs while the world is active; the scroller
    // and cursor work below does not depend on it.
    if(Engine.isActive(this.world)) {
      super.advance(elapsed, delta);
    }

    if(this.ready) {
      int step = delta;
      Scroller scroller = this.scroller;
      boolean moved = false;
      // Scroller mode 1 jumps to the target and settles, which counts as movement.
      if(scroller.mode == 1) {
        Engine.scrollTo(scroller.targetX, scroller.targetY, scroller);
        Engine.settle(scroller);
        moved = true;
      }

      // Each call with a nonzero step adds a fresh random offset of up to amplitude pixels on each
      // axis, shifted into 16.16 form, until the gathered time exceeds shakeDuration. With
      // amplitude 3, each axis moves by -3 to 3 pixels. A zero step leaves the timer unchanged but
      // still forces a redraw.
      if(scroller.shaking && Engine.canShake(Engine.settings())) {
        if(step != 0) {
          scroller.shakeElapsed += step;
          if(scroller.shakeElapsed <= scroller.shakeDuration) {
            int amplitude = scroller.shakeAmplitude;
            int offsetX = Engine.randomBetween(-amplitude, amplitude);
            int offsetY = Engine.randomBetween(-amplitude, amplitude);
            Engine.scrollTo((offsetX << 16) + scroller.scrollX, scroller.scrollY + (offsetY << 16), scroller);
          } else {
            scroller.shaking = false;
          }
        }
        moved = true;
      }

      // Any movement makes the next paint take the full-redraw path and asks the screen to
      // repaint.
      if(moved) {
        this.needsRedraw = true;
        Engine.repaint(this.context);
      }

      Cursor cursor = this.cursor;
      int viewX = this.scroller.scrollX >> 16;
      int viewY = this.scroller.scrollY >> 16;
      Selection selection = cursor.selection;
      int tileA = selection.tileA();
      int tileB = selection.tileB();
      // The cursor's anchor uses the same projection and the same 98 and 286 offsets as marker
      // frames.
      int baseX = tileA * 14 - tileB * 14 - viewX - 98;
      int baseY = tileA * 7 + tileB * 7 - viewY - 286;
      Sprite sprite = cursor.sprite;
      int extentA;
      // extentA and extentB are size minus one and depth minus one, floored at 0. backA and backB
      // are the same values capped at 0. Size 3 gives extentA 2 and backA 0; size 0 gives extentA
      // 0 and backA -1.
      if((extentA = selection.size() - 1) < 0) {
        extentA = 0;
      }

      int extentB;
      if((extentB = Engine.depth(selection) - 1) < 0) {
        extentB = 0;
      }

      int backA;
      if((backA = selection.size() - 1) > 0) {
        backA = 0;
      }

      int backB;
      if((backB = Engine.depth(selection) - 1) > 0) {
        backB = 0;
      }

      // The rectangle spans the projected corners plus sprite frame offsets, with 5 pixels of
      // margin on every side; width and height are measured from the final left and top.
      short left = (short)(baseX + Engine.isoX(extentA, backB) + Engine.frameOffsetX(2, sprite) - 5);
      short top = (short)(baseY + Engine.isoY(extentA, extentB) + Engine.frameOffsetY(1, sprite) - 5);
      short width = (short)(baseX + Engine.isoX(backA, extentB) + Engine.frameOffsetX(0, sprite) + sprite.metrics[2] - left + 5);
      short height = (short)(baseY + Engine.isoY(backA, backB) + Engine.frameOffsetY(3, sprite) + sprite.metrics[27] - top + 5);
      cursor.x = left;
      cursor.y = top;
      cursor.width = width;
      cursor.height = height;
      // When the rectangle moves or resizes, both the old and the new area are invalidated so the
      // old image is erased, then the drawn rectangle is recorded.
      if(cursor.drawnX != cursor.x || cursor.drawnY != cursor.y || cursor.drawnWidth != cursor.width || cursor.drawnHeight != cursor.height) {
        Engine.invalidate(cursor.drawnX, cursor.drawnY, cursor.drawnWidth, cursor.drawnHeight, Engine.dirtyRegions);
        Engine.invalidate(cursor.x, cursor.y, cursor.width, cursor.height, Engine.dirtyRegions);
        cursor.drawnX = cursor.x;
        cursor.drawnY = cursor.y;
        cursor.drawnWidth = cursor.width;
        cursor.drawnHeight = cursor.height;
      }

      // The target is ticked once more than 75 ms have built up; the counter restarts at 0,
      // dropping any overshoot.
      this.frameTicks += delta;
      if(this.frameTicks > 75) {
        this.frameTicks = 0;
        Engine.tick(this.target);
      }

      MapState state;
      // The map state's changed flag is consumed here, causing one extra tick of the target.
      if((state = Engine.mapState()).changed) {
        state.changed = false;
        Engine.tick(this.target);
      }
    }
  }
}
