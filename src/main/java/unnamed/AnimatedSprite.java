package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one frame taken from horizontal frame strips. frames[k] holds frameSpans[k] equal-width
 * frames, and a frame index counts through all strips in array order. Speeds are in sixteenths of
 * a pixel.
 */
public class AnimatedSprite {

  // ======================= Static Fields =======================

  public static GameCanvas canvas;  // parent canvas

  // Screen dimensions
  public static int screenWidth;
  public static int screenHeight;
  public static int halfWidth;

  // Animation motion parameters
  public int xSpeed;
  public int xOffset;
  public int xPhase;
  public int ySpeed;
  public int yOffset;
  public int yPhase;
  public int zShift;
  public int xMaxSpeed;
  public int yMaxSpeed;
  public int xAccel;
  public int yAccel;
  public boolean xFlipped;
  public boolean yFlipped;
  public boolean xTargetDir;
  public boolean yTargetDir;

  // Clamping state
  public boolean clamped = false;
  public int minX;
  public int maxX;
  public int depth;

  // Animation frame data
  public Image[] frames;
  public int[] frameSpans;
  public int slotCount = 1;
  public int[] frameWidths;
  public int[] frameHeights;
  public int frameIndex;
  public int baseX;
  public int baseY;
  public int baseZ;

  public int imageWidth;
  public int imageHeight;
  public int centerX;
  public int centerY;

  // Layer slot data (for multi‑slot rendering)
  public int[] slotX;
  public int[] slotY;
  public int[] slotFrames;

  // Drawing mode (0 draws the frame strip without clipping)
  public int mode;
  public boolean hidden = false;

  // Temporary buffer for layered drawing
  public int[] layerFrames = new int[14];

  // ======================= Constructor =======================

  /**
   * Creates an AnimatedSprite whose frames are held in a single strip.
   *
   * @param images array of animation strips
   * @param frameCount number of frames in the strip
   * @param mode drawing mode
   * @param posX initial X position (center)
   * @param posY initial Y position (bottom)
   * @param posZ initial Z depth
   */
  public AnimatedSprite(Image[] images, int frameCount, int mode, int posX, int posY, int posZ) {
    setImages(images);
    setBasePosition(posX, posY, posZ);
    this.frameSpans = new int[1];
    this.frameSpans[0] = frameCount;
    this.mode = mode;
    // halfWidth is static, so every new sprite overwrites it from the current screenWidth.
    // screenWidth must be set before the first sprite is built.
    halfWidth = screenWidth / 2;
  }

  /**
   * Overloaded constructor that uses a frame count per strip.
   */
  public AnimatedSprite(Image[] images, int[] frameSpans, int mode, int posX, int posY, int posZ) {
    setImages(images);
    setBasePosition(posX, posY, posZ);
    this.frameSpans = frameSpans;
    this.mode = mode;
    halfWidth = screenWidth / 2;
  }

  /**
   * Sets the animation image array and records image properties.
   */
  public void setImages(Image[] images) {
    if (images != null) {
      frames = images;
      int len = images.length;
      // With one image only imageWidth/imageHeight are set and frameWidths/frameHeights are left
      // unchanged; with several, only per-strip sizes are recorded.
      if (len == 1) {
        // Single image: store its dimensions.
        if (images[0] != null) {
          imageWidth = images[0].getWidth();
          imageHeight = images[0].getHeight();
        }
      } else {
        // Multiple strips: store each strip's dimensions.
        frameWidths = new int[len];
        frameHeights = new int[len];
        for (int i = 0; i < len; i++) {
          if (images[i] != null) {
            frameWidths[i] = images[i].getWidth();
            frameHeights[i] = images[i].getHeight();
          }
        }
      }
    }
  }

  /**
   * Configures horizontal motion parameters.
   */
  public void setXMotion(int accel, int maxAccel, int targetSpeed, boolean direction) {
    xSpeed = accel;
    xAccel = maxAccel;
    xMaxSpeed = targetSpeed;
    xTargetDir = direction;
  }

  /**
   * Resets horizontal motion to zero.
   */
  public void resetXMotion() {
    xOffset = 0;
    xPhase = 0;
    xAccel = 0;
    xMaxSpeed = 0;
    xSpeed = 0;
  }

  /**
   * Resets vertical motion to zero.
   */
  public void resetYMotion() {
    yOffset = 0;
    yPhase = 0;
    yAccel = 0;
    yMaxSpeed = 0;
    ySpeed = 0;
  }

  /**
   * Configures vertical motion parameters.
   */
  public void setYMotion(int accel, int maxAccel, int targetSpeed, boolean direction) {
    ySpeed = accel;
    yAccel = maxAccel;
    yMaxSpeed = targetSpeed;
    yTargetDir = direction;
  }

  /**
   * Main per‑frame update; calls updateOscillation() and applyPosition().
   */
  public static final void step(AnimatedSprite anim) {
    updateOscillation(anim);
    applyPosition(anim);
  }

  /**
   * Maps a frame index to its strip index. With frameSpans {4,3}, frame 5 gives strip 1 (frame 1
   * within it). An index past the last strip ends the loop by exception and returns
   * frameSpans.length; a negative index returns 0.
   */
  public int getImageIndex(int frame) {
    int k = 0;
    try {
      while (frame > frameSpans[k] - 1) {
        frame -= frameSpans[k++];
      }
    } catch (Exception e) {
      System.out.print("getImageNum error");
    }
    return k;
  }

  /**
   * Render this Sprite
   */
  public void paint(Graphics g) {
    // Nothing to draw without frame spans.
    if (frameSpans == null) {
      return;
    }
    if (slotCount > 1) {
      // Multi‑layer drawing: iterate through defined slots.
      for (int i = 0; i < slotCount; i++) {
        layerFrames[i] = slotFrames[i];
        int k = 0;
        // Same reduction as getImageIndex but unguarded: a slot frame beyond the last strip throws
        // out of paint.
        while (layerFrames[i] > frameSpans[k] - 1) {
          layerFrames[i] -= frameSpans[k++];
        }
        Image img = frames[k];
        if (img == null) {
          return;
        }
        int frameWidth = img.getWidth() / frameSpans[k];
        // && binds tighter than ||, so strips 6 to 9 get the extra pixel on every sprite, and
        // strips 0 to 3 only on the team sprite.
        if (this == GameCanvas.teamSprite && k < 4 || k > 5 && k < 10) {
          frameWidth++;
        }
        int frameHeight = img.getHeight();
        int drawX = slotX[i] - frameWidth / 2;
        int drawY = slotY[i] - frameHeight;
        int clipY = drawY > screenHeight ? screenHeight : drawY;
        int clipX = drawX < 0 ? 0 : drawX;
        clipY = clipY < 0 ? 0 : clipY;
        // The clip starts at the visible edge and keeps its right side at drawX + frameWidth. For
        // example, drawX -5 and width 20 give a clip from x 0, 15 wide.
        g.clipRect(clipX, clipY, frameWidth - (drawX < 0 ? -drawX : 0), frameHeight);
        // The strip is shifted left by frame * frameWidth so only the chosen frame lies inside the
        // clip. Frame 2, width 20 and drawX 50 put the strip at x 10 and the frame at 50..70.
        g.drawImage(img, drawX - layerFrames[i] * frameWidth, slotY[i], Graphics.BOTTOM | Graphics.LEFT);
        // clipRect intersects with the current clip, so it is reset before the next slot;
        // otherwise each slot would be clipped to all earlier ones.
        g.setClip(0, 0, screenWidth, screenHeight);
      }
    } else {
      // Single‑frame strip drawing.
      int frameIndex = this.frameIndex;
      int k = 0;
      while (frameIndex > frameSpans[k] - 1) {
        frameIndex -= frameSpans[k++];
      }
      Image img = frames[k];
      if (img == null) {
        return;
      }
      int frameWidth = img.getWidth() / frameSpans[k];
      int frameHeight = img.getHeight();
      if (mode == 0) {
        int drawX = centerX - frameWidth / 2;
        g.clipRect(0, 0, screenWidth, screenHeight);
        g.drawImage(img, drawX, centerY, Graphics.BOTTOM | Graphics.LEFT);
      } else {
        int drawX = centerX - frameWidth / 2;
        int drawY = centerY - frameHeight;
        int clipY = drawY > screenHeight ? screenHeight : drawY;
        int clipX = drawX < 0 ? 0 : drawX;
        clipY = clipY < 0 ? 0 : clipY;
        g.clipRect(clipX, clipY, frameWidth - (drawX < 0 ? -drawX : 0), frameHeight);
        g.drawImage(img, drawX - frameIndex * frameWidth, centerY, Graphics.BOTTOM | Graphics.LEFT);
      }
      // Restores the full-screen clip for later drawing in both modes.
      g.setClip(0, 0, screenWidth, screenHeight);
    }
  }

  /**
   * Updates the horizontal and vertical speeds toward their targets
   * and computes the new offsets.
   */
  public static final void updateOscillation(AnimatedSprite anim) {
    // Horizontal update
    if (anim.xTargetDir == anim.xFlipped) {
      // The speed moves toward the target direction's cap. With xAccel 0 it doubles, starting from
      // 8 at rest, so a cap of 40 gives 16, 32, 40. Otherwise it rises by xAccel up to the cap.
      if (anim.xSpeed <= anim.xMaxSpeed) {
        if (anim.xAccel == 0) {
          if (anim.xSpeed == 0) {
            anim.xSpeed = 8;
          }
          anim.xSpeed = anim.xSpeed * 2 > anim.xMaxSpeed ? anim.xMaxSpeed : anim.xSpeed * 2;
        } else {
          anim.xSpeed = anim.xSpeed + anim.xAccel > anim.xMaxSpeed ? anim.xMaxSpeed
              : anim.xSpeed + anim.xAccel;
        }
      } else if (anim.xSpeed > anim.xMaxSpeed) {
        if (anim.xAccel == 0) {
          if (anim.xSpeed == 0) {
            anim.xSpeed = 8;
          }
          anim.xSpeed = anim.xSpeed / 2 < anim.xMaxSpeed ? anim.xMaxSpeed : anim.xSpeed / 2;
        } else {
          anim.xSpeed = anim.xSpeed - anim.xAccel < anim.xMaxSpeed ? anim.xMaxSpeed
              : anim.xSpeed - anim.xAccel;
        }
      }
    } else {
      // Moving against the target slows the sprite by halving or by xAccel. At zero or below, the
      // speed is mirrored and the direction flips. For example, speed 3 with xAccel 5 becomes 2 in
      // the flipped direction.
      if (anim.xAccel == 0) {
        anim.xSpeed >>= 1;
      } else {
        anim.xSpeed -= anim.xAccel;
      }
      if (anim.xSpeed <= 0) {
        anim.xSpeed = -anim.xSpeed;
        anim.xFlipped = !anim.xFlipped;
      }
    }
    // Vertical update
    if (anim.yTargetDir == anim.yFlipped) {
      if (anim.ySpeed <= anim.yMaxSpeed) {
        if (anim.yAccel == 0) {
          if (anim.ySpeed == 0) {
            anim.ySpeed = 8;
          }
          anim.ySpeed = anim.ySpeed * 2 > anim.yMaxSpeed ? anim.yMaxSpeed : anim.ySpeed * 2;
        } else {
          anim.ySpeed = anim.ySpeed + anim.yAccel > anim.yMaxSpeed ? anim.yMaxSpeed
              : anim.ySpeed + anim.yAccel;
        }
      } else if (anim.ySpeed > anim.yMaxSpeed) {
        if (anim.yAccel == 0) {
          if (anim.ySpeed == 0) {
            anim.ySpeed = 8;
          }
          anim.ySpeed = anim.ySpeed / 2 < anim.yMaxSpeed ? anim.yMaxSpeed : anim.ySpeed / 2;
        } else {
          anim.ySpeed = anim.ySpeed - anim.yAccel < anim.yMaxSpeed ? anim.yMaxSpeed
              : anim.ySpeed - anim.yAccel;
        }
      }
    } else {
      if (anim.yAccel == 0) {
        anim.ySpeed >>= 1;
      } else {
        anim.ySpeed -= anim.yAccel;
      }
      if (anim.ySpeed <= 0) {
        anim.ySpeed = -anim.ySpeed;
        anim.yFlipped = !anim.yFlipped;
      }
    }
    // Update horizontal offset, converting fixed‑point math (×16)
    anim.xPhase += anim.xSpeed;
    // The integer pixels of the accumulated phase become this step's offset, and the fraction is
    // kept by the mask below. Phase 5 plus speed 40 is 45, giving offset 2 and phase 13.
    anim.xOffset = anim.xPhase / 16;
    if (anim.xFlipped) {
      anim.xOffset = -anim.xOffset;
    }
    anim.xPhase &= 0xF;  // keep only lower 4 bits
    // Update vertical offset similarly.
    anim.yPhase += anim.ySpeed;
    anim.yOffset = anim.yPhase / 16;
    // The sign rule is the reverse of x: the offset is negative when yFlipped is false.
    if (!anim.yFlipped) {
      anim.yOffset = -anim.yOffset;
    }
    anim.yPhase &= 0xF;
  }

  /**
   * Updates position based on the offsets and clamping limits.
   */
  public static final void applyPosition(AnimatedSprite anim) {
    // The offsets are per-step deltas added onto the base position, so the position drifts by
    // xOffset every call.
    int newX = anim.baseX;
    int newY = anim.baseY;
    int newZ = anim.baseZ;
    newX += anim.xOffset;
    // Only x is clamped; y and z are unbounded. If minX exceeds maxX, maxX wins.
    if (anim.clamped) {
      if (newX < anim.minX) {
        newX = anim.minX;
      }
      if (newX > anim.maxX) {
        newX = anim.maxX;
      }
    }
    // Only the base fields change here; paint reads centerX/centerY, which this leaves unchanged.
    anim.setBasePosition(newX, newY + anim.yOffset, newZ + anim.zShift);
  }

  /**
   * Sets the base position (logical coordinates) of the animation.
   */
  public void setBasePosition(int bx, int by, int bz) {
    this.baseX = bx;
    this.baseY = by;
    this.baseZ = bz;
  }

}
