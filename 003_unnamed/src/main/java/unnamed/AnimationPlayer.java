package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays one animation of a set at a position, facing left or right. Event bits: 4 is set each time
 * the animation reaches its end, 8 holds it on its last step instead of starting over.
 */
public final class AnimationPlayer {
   public Display2 data;
   /** The set's frames, null once released. */
   public short[][] frames;
   /** The boxes of the frame shown, turned to the facing: body (0-3), attack (4-7), extra (8-9). */
   public short[] boxes = new short[10];
   /** The boxes of the frame shown as the set holds them. */
   public short[] offsets = new short[10];
   public int animation = -1;
   /** The step of the animation. */
   public int frame;
   /** Ticks spent on the step; 0 on the tick the step begins. */
   public int frameDelay;
   /** Extra ticks each step lasts. */
   public int speedScale;
   public boolean mirror;
   private int x;
   private int y;
   private int events;
   private int loopsLeft;
   /** A frame shown as it is, outside any animation, or -1. */
   private int fixedFrame = -1;

   public AnimationPlayer(Display2 data, int x, int y) {
      this.data = data;
      this.frames = data == null ? null : data.frames;
      this.x = x;
      this.y = y;
   }

   public AnimationPlayer(Display2 data, int x, int y, int animation) {
      this(data, x, y);
      this.play(animation);
   }

   /**
    * This also clears the speed, events, loop count and any fixed frame, so nothing carries over
    * from the previous animation.
    */
   public void play(int animation) {
      this.animation = animation;
      this.frame = 0;
      this.frameDelay = 0;
      this.speedScale = 0;
      this.events = 0;
      this.loopsLeft = 0;
      this.fixedFrame = -1;
      this.refreshBoxes();
   }

   /** Plays the animation times times, then holds it on its last step. */
   public void playTimes(int animation, int times) {
      this.play(animation);
      // A count of 0, as play leaves it, loops forever.
      this.loopsLeft = times;
   }

   private short[] steps() {
      if (this.data == null || this.animation < 0 || this.animation >= this.data.steps.length) {
         return null;
      }
      short[] steps = this.data.steps[this.animation];
      return steps.length == 0 ? null : steps;
   }

   /** Advances one tick. */
   public void update() {
      short[] steps = this.steps();
      // A fixed frame freezes the player until play is called again.
      if (steps == null || this.fixedFrame >= 0) {
         return;
      }
      // Each step is 7 shorts. Its duration is the step's value plus speedScale; for example, 3 +
      // 2 lasts 5 ticks. A duration of 1 or less advances every tick.
      int duration = steps[this.frame * 7 + 1] + this.speedScale;
      if (++this.frameDelay < duration) {
         return;
      }
      this.frameDelay = 0;
      if (this.frame + 1 < steps.length / 7) {
         ++this.frame;
      } else {
         // Bit 4 stays set until clearFrameEvent; looping does not reset it.
         this.events |= 4;
         // With playTimes(a, 2), bit 8 is set at the end of the second pass.
         if (this.loopsLeft > 0 && --this.loopsLeft == 0) {
            this.events |= 8;
         }
         // Once bit 8 is set, whether from the loop count or from setState, frameDelay keeps the
         // duration. Each later tick then comes back here, holding the last step and setting bit 4
         // again.
         if ((this.events & 8) != 0) {
            this.frameDelay = duration;
         } else {
            this.frame = 0;
         }
      }
      this.refreshBoxes();
   }

   private int frameShown() {
      if (this.fixedFrame >= 0) {
         return this.fixedFrame;
      }
      short[] steps = this.steps();
      return steps == null ? -1 : steps[this.frame * 7];
   }

   private void refreshBoxes() {
      int f = this.frameShown();
      if (f < 0 || this.data == null || f >= this.data.boxes.length) {
         return;
      }
      // offsets is the set's own array, shared with every player of the set, while boxes is a copy
      // this player may change.
      short[] b = this.offsets = this.data.boxes[f];
      System.arraycopy(b, 0, this.boxes, 0, 10);
      // Mirroring negates the x edges and swaps them; for example, a body box from 2 to 10 becomes
      // -10 to -2. The y values stay as they are.
      if (this.mirror) {
         this.boxes[0] = (short) -b[2];
         this.boxes[2] = (short) -b[0];
         this.boxes[4] = (short) -b[6];
         this.boxes[6] = (short) -b[4];
         this.boxes[8] = (short) -b[8];
         this.boxes[9] = (short) -b[9];
      }
   }

   /** Draws at the world position, less the camera and plus ofs (8.8 fixed point) when given. */
   public void draw(Graphics g, short[] ofs) {
      // Shifting by 8 turns 8.8 fixed point into pixels, so 0x0280 gives 2. A negative value
      // rounds down, so -0x80 gives -1.
      int dx = ofs == null ? 0 : ofs[0] >> 8;
      int dy = ofs == null ? 0 : ofs[1] >> 8;
      this.drawAt(g, this.x - Camera.cameraX + dx, this.y - Camera.cameraY + dy);
   }

   /** Draws at the position taken as screen coordinates. */
   public void draw(Graphics g) {
      this.drawAt(g, this.x, this.y);
   }

   private void drawAt(Graphics g, int sx, int sy) {
      int f = this.frameShown();
      if (f < 0 || this.data == null || f >= this.data.frames.length) {
         return;
      }
      short[] fr = this.data.frames[f];
      Layer sheet = this.data.sheets[fr[0]];
      if (sheet == null) {
         return;
      }
      // Mirrored, the cell is reflected about sx, so its left edge moves to the other side by its
      // offset plus its width.
      int left = this.mirror ? sx - fr[2] - sheet.cellWidth : sx + fr[2];
      sheet.drawFrame(g, fr[1], left, sy + fr[3], Graphics.TOP | Graphics.LEFT, this.mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
   }

   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public void setX(int x) {
      this.x = x;
   }

   public void setY(int y) {
      this.y = y;
   }

   /** -1 faces left, 1 right. */
   public void setDirection(int direction) {
      // A direction of 0 counts as facing right.
      this.mirror = direction < 0;
      this.refreshBoxes();
   }

   public void setSpeed(int extraTicks) {
      this.speedScale = extraTicks;
   }

   /** Shows frame f of the set as it is, outside any animation. */
   public void setFrame(int f) {
      this.fixedFrame = f;
      this.refreshBoxes();
   }

   public int getFrame() {
      return this.frame;
   }

   public void setBox(int index, int value) {
      this.boxes[index] = (short) value;
   }

   public boolean hasFrameEvent(int bits) {
      return (this.events & bits) != 0;
   }

   public void setState(int bits) {
      this.events |= bits;
   }

   public void clearFrameEvent(int bits) {
      this.events &= ~bits;
   }

   private short stepValue(int animation, int step, int index) {
      if (this.data == null || animation < 0 || animation >= this.data.steps.length) {
         return 0;
      }
      short[] steps = this.data.steps[animation];
      // A step past the end of the animation, or an unknown animation, reads as 0.
      return step * 7 + index < steps.length ? steps[step * 7 + index] : 0;
   }

   public boolean isHitFrame(int animation, int step) {
      return this.stepValue(animation, step, 6) != 0;
   }

   public int getHitValue(int animation, int step) {
      return this.stepValue(animation, step, 2);
   }

   public int getHitSpeed(int animation, int step) {
      return this.stepValue(animation, step, 3);
   }

   public int getHitPush(int animation, int step) {
      return this.stepValue(animation, step, 4);
   }

   public int getHitAnim(int animation, int step) {
      return this.stepValue(animation, step, 5);
   }

   /** The start speeds of the animation playing. */
   public byte[] getHitData() {
      if (this.data == null || this.animation < 0 || this.animation >= this.data.hitData.length) {
         // Without a valid animation, this returns a fresh all-zero array.
         return new byte[4];
      }
      return this.data.hitData[this.animation];
   }

   public void release() {
      // The animation number is kept, but steps() then returns null, so update and draw do
      // nothing.
      this.data = null;
      this.frames = null;
   }
}
