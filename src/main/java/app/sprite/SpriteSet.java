/*
 * Holds sprite data (sheet regions, per-command piece lists, frame-to-command tables and point
 * lists) and draws it under one of eight transforms. load takes six consecutive archive entries in
 * a fixed order, and getCommandIndex maps a frame and cycle step to a command. paint combines the
 * sprite transform with each piece's own through TRANSFORM_TABLE, places the piece around the
 * anchor, and draws it from a single sheet or from one image per region. A picture source must be
 * set first with setImage, setImages or copyImages. The static clipStack holds the current clip
 * and one saved clip, and every instance shares it.
 */
package app.sprite;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSet {
   /**
    * Static switch, shared by all instances, between Graphics.drawRegion and the DirectGraphics
    * whole-image path in drawImageRegion.
    */
   public static boolean useDrawRegion = true;
   /**
    * These values match MIDP's Sprite transform codes, so drawRegion accepts them directly.
    */
   public static final int TRANS_NONE = 0;
   public static final int TRANS_MIRROR_ROT180 = 1;
   public static final int TRANS_MIRROR = 2;
   public static final int TRANS_ROT180 = 3;
   public static final int TRANS_MIRROR_ROT270 = 4;
   public static final int TRANS_ROT90 = 5;
   public static final int TRANS_ROT270 = 6;
   public static final int TRANS_MIRROR_ROT90 = 7;
   /**
    * Slots 0-3 hold the current clip x, y, w, h and slots 4-7 the saved one, so only one level is
    * kept; all slots are zero until pushClip runs.
    */
   private static int[] clipStack = new int[8];
   private static final String[] TRANSFORM_NAMES = new String[]{"TRANS_NONE-0", "TRANS_MIRROR_ROT180-1", "TRANS_MIRROR-2", "TRANS_ROT180-3", "TRANS_MIRROR_ROT270-4", "TRANS_ROT90-5", "TRANS_ROT270-6", "TRANS_MIRROR_ROT90-7"};
   /**
    * Indexed [sprite transform][piece transform]; the entry is the transform paint uses to draw
    * that piece. Row 0 leaves the piece transform unchanged.
    */
   private static final byte[][] TRANSFORM_TABLE = new byte[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 6, 7, 4, 5}, {2, 3, 0, 1, 5, 4, 7, 6}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 5, 6, 7, 0, 1, 2, 3}, {5, 4, 7, 6, 2, 3, 0, 1}, {6, 7, 4, 5, 1, 0, 3, 2}, {7, 6, 5, 4, 3, 2, 1, 0}};
   /**
    * Stored by init but not read by any method here.
    */
   public short[] indexTable;
   /**
    * Per animation, the command index for each cycle step; getCommandIndex masks it to 0-255.
    */
   public short[][] frameIndices;
   /**
    * Per command, groups of 4 shorts read by readQuadTransformed.
    */
   public short[][] quadData;
   /**
    * Per command, groups of 2 shorts read by readPair.
    */
   public short[][] pairData;
   /**
    * Per command, 4 shorts per piece: region index, piece transform, x offset, y offset.
    */
   public short[][] commands;
   /**
    * 4 shorts per region: x, y, width, height within the single sheet image.
    */
   public short[] regionData;
   private int animationCount;
   private int commandCount;
   private Image image = null;
   private Image[] images;
   private int regionCount;
   private boolean usesImageArray = false;

   /**
    * Parses entries 0-5 of an in-memory archive and closes the reader; if openBytes fails every
    * read gives null and the fields stay null.
    */
   public SpriteSet(byte[] data) {
      ResourceReader reader = new ResourceReader();
      reader.openBytes(data);
      this.load(reader, 0);
      reader.close();
      data = null;
   }

   public SpriteSet(short[] regionData, short[][] quadData, short[][] commands, short[][] frameIndices, short[] indexTable, short[][] pairData) {
      this.init(regionData, quadData, commands, frameIndices, indexTable, pairData);
   }

   /**
    * Reads six entries starting at offset; the reader stays open and remains the caller's to
    * close.
    */
   public SpriteSet(ResourceReader resource, int offset) {
      this.load(resource, offset);
   }

   /**
    * Shares the other set's arrays by reference; images are not shared here, which is copyImages'
    * job.
    */
   public SpriteSet(SpriteSet other) {
      this.init(other.regionData, other.quadData, other.commands, other.frameIndices, other.indexTable, other.pairData);
   }

   /**
    * Edges that only touch count as intersecting because of >= and <=, so a 10-wide box at x 0 and
    * one at x 10 intersect.
    */
   public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
      return by + bh >= ay && by <= ay + ah && bx + bw >= ax && bx <= ax + aw;
   }

   /**
    * Saves the current clip into slots 4-7 before replacing it; a second push overwrites the first
    * saved clip.
    */
   public static void pushClip(int x, int y, int w, int h) {
      clipStack[4] = clipStack[0];
      clipStack[5] = clipStack[1];
      clipStack[6] = clipStack[2];
      clipStack[7] = clipStack[3];
      clipStack[0] = x;
      clipStack[1] = y;
      clipStack[2] = w;
      clipStack[3] = h;
   }

   /**
    * Restores the saved clip by pushing it, which also saves the current clip, so two pops in a
    * row swap back.
    */
   public static void popClip() {
      pushClip(clipStack[4], clipStack[5], clipStack[6], clipStack[7]);
   }

   /**
    * Copies quad pointIndex of command cmdIndex into dst, reordering and negating coordinates for
    * the transform; on bad input it zeroes dst and returns false. Example for TRANS_MIRROR: src
    * {1,2,5,6} gives {-5,2,-1,6}, so a first x below the second stays below it.
    */
   public final boolean readQuadTransformed(int[] dst, int cmdIndex, int pointIndex, int transform) {
      if (dst == null) {
         return false;
      }
      int base;
      // Four shorts are needed from base = pointIndex * 4 onward.
      if (cmdIndex < 0 || cmdIndex >= this.commandCount || this.quadData == null || pointIndex < 0 || (base = pointIndex << 2) > this.quadData[cmdIndex].length - 4 || dst.length < 4) {
         for(int i = 0; i < dst.length; ++i) {
            dst[i] &= 0;
         }

         return false;
      }

      short[] src = this.quadData[cmdIndex];
      switch(transform) {
      case TRANS_MIRROR_ROT180:
         dst[0] = src[base++];
         dst[3] = -src[base++];
         dst[2] = src[base++];
         dst[1] = -src[base++];
         break;
      case TRANS_MIRROR:
         dst[2] = -src[base++];
         dst[1] = src[base++];
         dst[0] = -src[base++];
         dst[3] = src[base++];
         break;
      case TRANS_ROT180:
         dst[2] = -src[base++];
         dst[3] = -src[base++];
         dst[0] = -src[base++];
         dst[1] = -src[base++];
         break;
      case TRANS_MIRROR_ROT270:
         dst[1] = src[base++];
         dst[0] = src[base++];
         dst[3] = src[base++];
         dst[2] = src[base++];
         break;
      case TRANS_ROT90:
         dst[1] = src[base++];
         dst[2] = -src[base++];
         dst[3] = src[base++];
         dst[0] = -src[base++];
         break;
      case TRANS_ROT270:
         dst[3] = -src[base++];
         dst[0] = src[base++];
         dst[1] = -src[base++];
         dst[2] = src[base++];
         break;
      case TRANS_MIRROR_ROT90:
         dst[3] = -src[base++];
         dst[2] = -src[base++];
         dst[1] = -src[base++];
         dst[0] = -src[base++];
         break;
      default:
         dst[0] = src[base++];
         dst[1] = src[base++];
         dst[2] = src[base++];
         dst[3] = src[base++];
      }

      return true;
   }

   /**
    * Leaves dst untouched when the frame has no command, and ignores readQuadTransformed's result.
    */
   public final void readFrameQuad(int[] dst, int frameIndex, int cycleIndex, int pointIndex, int transform) {
      int index = this.getCommandIndex(frameIndex, cycleIndex);
      if (index < 0) {
         return;
      }

      this.readQuadTransformed(dst, index, pointIndex, transform);
   }

   /**
    * Out-of-range cycle steps wrap, so step 7 of a 3-step frame gives step 1. Returns -1 for a bad
    * frame, a negative step or an empty frame.
    */
   public final int getCommandIndex(int frameIndex, int cycleIndex) {
      if (frameIndex >= 0 && frameIndex < this.animationCount) {
         if (cycleIndex >= 0 && this.frameIndices[frameIndex].length != 0) {
            if (cycleIndex >= this.frameIndices[frameIndex].length) {
               cycleIndex %= this.frameIndices[frameIndex].length;
            }

            return this.frameIndices[frameIndex][cycleIndex] & 255;
         } else {
            return -1;
         }
      } else {
         return -1;
      }
   }

   /**
    * Same as readQuadTransformed for 2-short points; for example, TRANS_ROT90 turns {3,4} into
    * {-4,3}.
    */
   public final boolean readPair(int[] dst, int cmdIndex, int pointIndex, int transform) {
      if (dst == null) {
         return false;
      }
      int base;
      if (cmdIndex < 0 || cmdIndex >= this.commandCount || this.pairData == null || pointIndex < 0 || (base = pointIndex << 1) > this.pairData[cmdIndex].length - 2 || dst.length < 2) {
         for(int i = 0; i < dst.length; ++i) {
            dst[i] &= 0;
         }

         return false;
      }

      switch(transform) {
      case TRANS_MIRROR_ROT180:
         dst[0] = this.pairData[cmdIndex][base++];
         dst[1] = -this.pairData[cmdIndex][base++];
         break;
      case TRANS_MIRROR:
         dst[0] = -this.pairData[cmdIndex][base++];
         dst[1] = this.pairData[cmdIndex][base++];
         break;
      case TRANS_ROT180:
         dst[0] = -this.pairData[cmdIndex][base++];
         dst[1] = -this.pairData[cmdIndex][base++];
         break;
      case TRANS_MIRROR_ROT270:
         dst[1] = this.pairData[cmdIndex][base++];
         dst[0] = this.pairData[cmdIndex][base++];
         break;
      case TRANS_ROT90:
         dst[1] = this.pairData[cmdIndex][base++];
         dst[0] = -this.pairData[cmdIndex][base++];
         break;
      case TRANS_ROT270:
         dst[1] = -this.pairData[cmdIndex][base++];
         dst[0] = this.pairData[cmdIndex][base++];
         break;
      case TRANS_MIRROR_ROT90:
         dst[1] = -this.pairData[cmdIndex][base++];
         dst[0] = -this.pairData[cmdIndex][base++];
         break;
      default:
         dst[0] = this.pairData[cmdIndex][base++];
         dst[1] = this.pairData[cmdIndex][base++];
      }

      return true;
   }

   public final boolean readFramePair(int[] dst, int frameIndex, int cycleIndex, int pointIndex, int transform) {
      int index = this.getCommandIndex(frameIndex, cycleIndex);
      if (index < 0) {
         return false;
      } else {
         return this.readPair(dst, index, pointIndex, transform);
      }
   }

   /**
    * Switches to single-sheet mode, in which regionData rectangles select parts of img.
    */
   public final void setImage(Image img) {
      this.image = null;
      this.images = null;
      this.image = img;
      this.usesImageArray = false;
   }

   /**
    * Shares the other set's image reference or array and mode.
    */
   public final void copyImages(SpriteSet other) {
      this.image = null;
      this.images = null;
      this.usesImageArray = other.usesImageArray;
      if (this.usesImageArray) {
         this.images = other.images;
      } else {
         this.image = other.image;
      }

   }

   /**
    * Draws each piece of commands[cmdIndex] relative to anchor (x,y); it does nothing when
    * cmdIndex or transform is out of range.
    */
   public final void paint(int x, int y, int cmdIndex, int transform, Graphics g) {
      if (cmdIndex >= 0 && cmdIndex < this.commandCount && transform >= 0 && transform <= 7) {
         short[] cmd = this.commands[cmdIndex];
         int length = cmd.length;
         int c = 0;

         // each piece is 4 shorts: region index, piece transform, x offset, y offset
         while (c < length) {
            // Shifted to index the 4-short group in regionData; >> 2 gives back the region index
            // for the image array.
            int imageIndex = cmd[c++] << 2;
            int pieceTransform = cmd[c++];
            int drawX = cmd[c++];
            int drawY = cmd[c++];
            int rx;
            int ry;
            int rw;
            int rh;
            if (this.usesImageArray) {
               rx = 0;
               ry = 0;
               rw = this.images[imageIndex >> 2].getWidth();
               rh = this.images[imageIndex >> 2].getHeight();
            } else {
               rx = this.regionData[imageIndex++];
               ry = this.regionData[imageIndex++];
               rw = this.regionData[imageIndex++];
               rh = this.regionData[imageIndex];
            }

            if (transform > 0) {
               pieceTransform = TRANSFORM_TABLE[transform][pieceTransform];
            }

            // Codes 4-7 turn the piece a quarter, so the drawn width and height swap.
            int dw = pieceTransform < 4 ? rw : rh;
            int dh = pieceTransform < 4 ? rh : rw;
            int dstX;
            int dstY;
            // Reflects the piece offset through the anchor. Example for TRANS_MIRROR: drawX 2 with
            // width 8 gives dstX = x - 10, so the piece spans x-10 to x-2, the mirror of x+2 to
            // x+10.
            switch(transform) {
            case TRANS_MIRROR_ROT180:
               dstX = x + drawX;
               dstY = y - drawY - dh;
               break;
            case TRANS_MIRROR:
               dstX = x - drawX - dw;
               dstY = y + drawY;
               break;
            case TRANS_ROT180:
               dstX = x - drawX - dw;
               dstY = y - drawY - dh;
               break;
            case TRANS_MIRROR_ROT270:
               dstX = x + drawY;
               dstY = y + drawX;
               break;
            case TRANS_ROT90:
               dstX = x - drawY - dh;
               dstY = y + drawX;
               break;
            case TRANS_ROT270:
               dstX = x + drawY;
               dstY = y - drawX - dw;
               break;
            case TRANS_MIRROR_ROT90:
               dstX = x - drawY - dh;
               dstY = y - drawX - dw;
               break;
            default:
               dstX = x + drawX;
               dstY = y + drawY;
            }

            // Skips pieces outside the current clip; the clip is reset for each piece because
            // drawImageRegion narrows it with clipRect.
            if (intersects(dstX, dstY, dw, dh, clipStack[0], clipStack[1], clipStack[2], clipStack[3])) {
               g.setClip(clipStack[0], clipStack[1], clipStack[2], clipStack[3]);
               if (this.usesImageArray) {
                  this.drawImageRegion(g, this.images[imageIndex >> 2], 0, 0, rw, rh, pieceTransform, dstX, dstY);
               } else {
                  this.drawImageRegion(g, this.image, rx, ry, rw, rh, pieceTransform, dstX, dstY);
               }
            }
         }

      }
   }

   public final void paintFrame(int x, int y, int frameIndex, int cycleIndex, int transform, Graphics g) {
      // A missing command gives -1, which paint ignores.
      this.paint(x, y, this.getCommandIndex(frameIndex, cycleIndex), transform, g);
   }

   /**
    * Needs at least one image per region; each image is drawn whole in place of a sheet rectangle.
    * Returns false and keeps the old source otherwise.
    */
   public boolean setImages(Image[] imgArray) {
      if (imgArray != null && imgArray.length >= this.regionCount) {
         this.image = null;
         this.images = null;
         this.images = imgArray;
         this.usesImageArray = true;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Narrows the clip to the destination box (swapped for codes 4-7), then draws with anchor 20,
    * which is TOP | LEFT.
    */
   private void drawImageRegion(Graphics g, Image sprite, int sx, int sy, int sw, int sh, int transform, int dx, int dy) {
      if (transform < 4) {
         g.clipRect(dx, dy, sw, sh);
      } else {
         g.clipRect(dx, dy, sh, sw);
      }

      if (useDrawRegion) {
         g.drawRegion(sprite, sx, sy, sw, sh, transform, dx, dy, 20);
      } else {
         // draw the whole image shifted so the region lands at (dx, dy), using Nokia's DirectGraphics transforms
         int offsetX = sprite.getWidth() - sw - sx;
         int offsetY = sprite.getHeight() - sh - sy;
         int newDx;
         int newDy;
         int newTransform;
         // offsetX and offsetY are the gaps from the region's right and bottom edges to the
         // image's edges, which become its left or top gaps after a flip. Example: width 100, sx
         // 10, sw 20 gives offsetX 70, so mirrored drawing uses newDx = dx - 70.
         switch(transform) {
         case TRANS_MIRROR_ROT180:
            newDx = dx - sx;
            newDy = dy - offsetY;
            newTransform = DirectGraphics.FLIP_VERTICAL;
            break;
         case TRANS_MIRROR:
            newDx = dx - offsetX;
            newDy = dy - sy;
            newTransform = DirectGraphics.FLIP_HORIZONTAL;
            break;
         case TRANS_ROT180:
            newDx = dx - offsetX;
            newDy = dy - offsetY;
            newTransform = DirectGraphics.ROTATE_180;
            break;
         case TRANS_MIRROR_ROT270:
            newDx = dx - sy;
            newDy = dy - sx;
            newTransform = DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90;
            break;
         case TRANS_ROT90:
            newDx = dx - offsetY;
            newDy = dy - sx;
            newTransform = DirectGraphics.ROTATE_270;
            break;
         case TRANS_ROT270:
            newDx = dx - sy;
            newDy = dy - offsetX;
            newTransform = DirectGraphics.ROTATE_90;
            break;
         case TRANS_MIRROR_ROT90:
            newDx = dx - offsetY;
            newDy = dy - offsetX;
            newTransform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
            break;
         default:
            newDx = dx - sx;
            newDy = dy - sy;
            newTransform = transform;
         }

         // The clip set above hides everything except the region.
         DirectUtils.getDirectGraphics(g).drawImage(sprite, newDx, newDy, 20, newTransform);
      }

   }

   private void load(ResourceReader in, int rNum) {
      // Java evaluates arguments left to right, so entries rNum to rNum+5 map in order to
      // regionData, quadData, commands, frameIndices, indexTable and pairData.
      this.init(in.readShortArray(rNum++), in.readShortArrays(rNum++), in.readShortArrays(rNum++), in.readShortArrays(rNum++), in.readShortArray(rNum++), in.readShortArrays(rNum++));
   }

   /**
    * Counts are updated only for non-null arrays; regionCount is the number of 4-short rectangles.
    */
   private void init(short[] regionData, short[][] quadData, short[][] commands, short[][] frameIndices, short[] indexTable, short[][] pairData) {
      this.regionData = regionData;
      this.quadData = quadData;
      this.commands = commands;
      this.frameIndices = frameIndices;
      this.indexTable = indexTable;
      this.pairData = pairData;
      if (this.regionData != null) {
         this.regionCount = this.regionData.length >> 2;
      }

      if (this.commands != null) {
         this.commandCount = this.commands.length;
      }

      if (this.frameIndices != null) {
         this.animationCount = this.frameIndices.length;
      }

   }
}
