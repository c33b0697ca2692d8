/*
 * Models one pooled game object. It loads persistent stats from the shared ActionTable.props
 * table, keeps position, speed and acceleration in fixed point with 8 fractional bits, and draws
 * through an AnimationPlayer whose boxes array gives its body rectangle (entries 0-3) and attack
 * rectangle (entries 4-7). GameScreen owns the pool: load claims a slot, reset prepares the
 * object, and destroy writes the persistent flag bits back and unlinks it, while spawnFrom builds
 * copies that read a template actor's stats through parentSlot. tick resolves queued hits and
 * timers, move sweeps the body box through the 16-pixel tile grid and snaps to ground, and
 * checkTiles sets contact flags from the tiles around the box. Hits pass between actors through
 * aiScores and flag bit 23: checkAttack fills the hero's scores and the hero's next tick applies
 * damage, animation and knockback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.Config;
import game.GameScreen;
import game.GameUtils;
import game.Inventory;
import game.Item;
import game.PurchaseManager;

public class Actor {
   public AnimationPlayer sprite;
   /**
    * Pool index while the actor is live; -1 marks it free, and both load and tryRelease test it.
    */
   public int slot;
   /**
    * Index into ActionTable.propOffsets for the persistent record; negative for runtime copies
    * made by spawnFrom, which then never write stats back.
    */
   public int actorId;
   public int classId;
   public int group;
   /**
    * Holds the template's actor id, not a pool slot, for spawned copies, so getStat on an actor
    * with negative actorId reads the template's record; -1 makes getStat return 0.
    */
   private int parentSlot = -1;
   /**
    * Positions, speeds and accelerations are fixed point with 8 fractional bits: xPos >> 8 is the
    * pixel, and a speed of 256 moves one pixel per update.
    */
   public int xPos;
   public int yPos;
   public int xSpeed;
   public int ySpeed;
   public int xAccel;
   public int yAccel;
   public int moveSpeed;
   public int action;
   public int animType;
   public int animId;
   public int cooldown;
   public boolean paused;
   /**
    * Shared scratch rectangles (left, top, right, bottom) used by every box test in this class;
    * each such call overwrites them, so no result survives a call to another box method.
    */
   public static short[] boundsBufA = new short[4];
   public static short[] boundsBufB = new short[4];
   /**
    * Bit set whose helper methods mask their argument with 0x3FFFFFFF, so a constant like
    * -2147483647 names bit 0 and the top two bits of the argument are ignored.
    */
   public int flags;
   public int hitCount;
   public int drawState = -1;
   public boolean moving;
   public int idleX;
   public int idleY;
   public boolean dying;
   public int deathAnim;
   public int deathDelay;
   public int deathTimer;
   public int finishCount;
   public boolean useDeathAnim;
   public boolean grounded;
   /**
    * Runtime stats: index 0 is health capped by 1, 2 is capped by 3, 19 is the level, 35
    * experience, 11 the experience needed, 37 the row for computeLevelStats, 25 and 26 the current
    * and previous action.
    */
   public short[] stats = new short[38];
   public int[] counters = new int[23];
   boolean initialized;
   private int lastAction;
   public int scriptIndex;
   public int scriptStep = 0;
   public byte[][] animDataA;
   public byte[][] animDataB;
   public short spawnOffset;
   public short extra = 0;
   public byte[] buffer;
   public boolean spawned;
   /**
    * Static camera command word for updateCamera: the low byte is a vertical offset, the second
    * byte a horizontal offset, and bits 25 to 30 select locks.
    */
   public static int keyFlags;
   public int keyFallback;
   /**
    * Fixed camera coordinates used while a lock bit in keyFlags is set.
    */
   public static int lockX;
   public static int lockY;
   private int cameraY;
   private int moveDx;
   private int moveDy;
   private short[] boundsBuf;
   /**
    * Clamp rectangle for the next move; resetLimits fills it with ±32767 and clears hasLimits, and
    * move resets it after one use.
    */
   private short[] limits;
   private boolean hasLimits;
   /**
    * Per-move options: bit 24 enables the tile sweep, bit 0 adds a ground probe when not falling,
    * bit 3 cancels the move when that probe finds nothing, bit 4 keeps a clipped move on its
    * slope, bit 5 freezes integration.
    */
   public int moveFlags;
   /**
    * Extra horizontal displacement for one move, cleared at the end of move; knockback uses it so
    * the push goes through tile collision.
    */
   public int pushX;
   public int pushY;
   /**
    * Result bits of the last move: 4 horizontal clip, 8 vertical clip or ground snap, 1 or 2 from
    * the ground probe, 64 or 128 slope orientation, 256 the two-tile slope.
    */
   private int collisionFlags;
   private int[] lastPos;
   private int[] prevBounds;
   private short[] scratchBounds;
   public boolean touchesHazard;
   public boolean ceilingHit;
   public boolean wallHit;
   public boolean floorHit;
   public boolean sideHit;
   public boolean leftEdge;
   public boolean rightEdge;
   public boolean landedEdge;
   private boolean slopeFlag;
   private int slopeDir;
   /**
    * Tile-kind masks tested as 1 << tile: Low marks kinds that stop horizontal movement, Mid kinds
    * that stop vertical movement, High a kind that stops only downward movement.
    */
   private static int solidMaskHigh = 131072;
   private static int solidMaskMid = 101504;
   private static int solidMaskLow = 101376;
   /**
    * Indexed by box edge (0 left, 1 top, 2 right, 3 bottom) to turn a blocking tile index into a
    * clipped edge: the tile's far side for left or top edges, one pixel before its near side for
    * right or bottom edges.
    */
   private static final short[] dirXTable = new short[]{1, 1, 0, 0};
   private static final short[] dirYTable = new short[]{0, 0, -1, -1};
   /**
    * Hit data written by computeHitResponse and read by the victim's tick: 0 hit animation, 1
    * speed scale, 2 signed push in pixels, 3 damage, 4 attacker facing.
    */
   private int[] aiScores;
   private int actionTimer;
   boolean aiReady;
   /**
    * Set to -1 or 10 by alignToLinked; 10 marks the side on which this actor rests against
    * linkedActor.
    */
   private byte lockLeft;
   private byte lockTop;
   private byte lockRight;
   private byte lockBottom;
   /**
    * Bits 0 to 3 choose how alignToLinked snaps to linkedActor: 1 while rising, 2 while falling, 4
    * and 8 sideways relative to facing.
    */
   public int portalFlags;
   public Actor linkedActor;
   AnimationPlayer overlay;
   boolean dirty;
   private static byte[] EMPTY_DATA = new byte[]{2};
   /**
    * Pending floating texts, each a String[3] of text, age and style.
    */
   Vector messages;
   private int effectId;
   private AnimationPlayer effectSprite;
   public boolean shielded;
   public short resistChance;
   private boolean usingSkill;
   private static int expMultiplier;
   private boolean triggered;
   public String levelText;
   /**
    * Two countdown timers: stopping timer 0 returns the actor to action 0, and timer 1 drains
    * health by timerRates[1] every 60 ticks.
    */
   public boolean[] timerActive;
   private int[] timers;
   private int[] timerRates;
   /**
    * The static initializer sets this to 2 before any constructor runs, so each summonIds array
    * has two entries.
    */
   private static byte MAX_SUMMONS;
   public int[] summonIds;
   /**
    * checkSummon fires once health falls to or below this value.
    */
   public static short triggerThreshold;

   public Actor() {
      new Vector();
      this.boundsBuf = new short[4];
      this.limits = new short[4];
      this.lastPos = new int[4];
      this.prevBounds = new int[4];
      this.scratchBounds = new short[4];
      this.aiScores = new int[5];
      this.messages = new Vector();
      this.effectId = -1;
      this.usingSkill = false;
      this.levelText = "";
      this.timerActive = new boolean[2];
      this.timers = new int[2];
      this.timerRates = new int[2];
      this.summonIds = new int[MAX_SUMMONS];
   }

   /**
    * Brings a loaded actor to its starting state: clears motion, counters, links and messages,
    * creates the sprite on first use, plays animId, registers with GameFlags and stops timers.
    * classId and animType must already be set, as load or spawnFrom does.
    */
   public void reset() {
      this.xSpeed = 0;
      this.ySpeed = 0;
      this.xAccel = 0;
      this.yAccel = 0;
      this.cooldown = 0;
      // Move speed comes from the class table, so classId must be valid here.
      this.moveSpeed = ActionTable.speeds[this.classId];
      this.hitCount = 0;
      // Bit 22 lets the setAnimation call below take its starting motion from the animation's hit
      // data.
      this.setFlag(1077936128);
      this.paused = false;
      this.parentSlot = -1;
      this.moving = false;
      this.dying = false;
      this.grounded = false;
      this.triggered = false;
      this.aiReady = false;
      // The sprite is built only when missing; a pool object reused without detach keeps its
      // AnimationPlayer.
      if (this.sprite == null && this.animType != -1) {
         this.sprite = new AnimationPlayer(ActionTable.animations[this.animType], this.xPos >> 8, this.yPos >> 8);
      }

      for(int i = 0; i < this.counters.length; ++i) {
         this.counters[i] = 0;
      }

      this.scriptIndex = -1;
      this.linkedActor = null;
      this.messages.removeAllElements();
      // Needs the sprite created above; without one setAnimation only stores animId.
      this.setAnimation(this.animId);
      GameFlags.register(this);
      // No summon is pending until something stores an id here.
      this.summonIds[0] = -1;
      this.setFlag(1074266112);
      this.initialized = true;
      // Timers are stopped before the tick so none left from an earlier use of this pooled object
      // counts down in it.
      this.stopAllTimers();
      // tick() runs once here, so group queueing and timers take effect immediately.
      this.tick();
   }

   /**
    * Frees the pool slot unless the actor is already free, is running a script while a map region
    * is active, or has flag bit 8 set; returns whether the slot was released.
    */
   public final boolean tryRelease() {
      if (this.slot < 0) {
         return false;
      } else if (GameScreen.currentMap >= 0 && this.scriptIndex >= 0) {
         return false;
      } else if (this.hasFlag(-2147483392)) {
         return false;
      } else {
         this.slot = -1;
         return true;
      }
   }

   /**
    * Claims pool slot slot for record actorId. A record actor reads its flags (stat 2), class (0),
    * pixel position (8 and 9, converted to fixed point), group (5), animation (7) and action (3);
    * a negative id gets a preset flag word. Returns false if this object already holds a slot or
    * the record is hidden.
    */
   public final boolean load(int slot, int actorId, boolean ignoreHidden) {
      if (this.slot >= 0) {
         return false;
      } else {
         this.actorId = actorId;
         if (this.actorId >= 0) {
            this.flags = this.getStat(2);
            // Hidden records (flag bit 1) are refused unless ignoreHidden; that refusal leaves
            // actorId and flags overwritten while slot stays unclaimed.
            if (!ignoreHidden && this.hasFlag(-2147483646)) {
               return false;
            }

            this.classId = this.getStat(0);
            this.xPos = this.getStat(8) << 8;
            this.yPos = this.getStat(9) << 8;
            this.group = this.getStat(5);
            this.animType = ActionTable.animTypes[this.classId];
            if (Config.debug && this.hasFlag(-2147483640) && this.animType > 0 && ActionTable.animations[this.animType] == null) {
               System.out.println("I'm are a foolish pig~~~ToT");
               System.out.println("m_classID>>=" + this.classId + "   Animationsi's flag is not seleceted");
            }

            this.animId = this.getStat(7);
            this.action = this.getStat(3);
         } else {
            // Raw value with bits 2 and 3 set, plus the sign bit that the flag helpers never read.
            this.flags = -2147483636;
         }

         // The slot is claimed last, so a failed load leaves slot unchanged.
         this.slot = slot;
         return true;
      }
   }

   /**
    * Clears every linkedActor reference to this actor, on itself, the hero and each live pool
    * actor, then releases its sprite; afterwards sprite is null until reset builds a new one.
    */
   public final void detach() {
      if (this.linkedActor != null) {
         this.linkedActor = null;
      }

      if (GameScreen.hero.linkedActor == this) {
         GameScreen.hero.linkedActor = null;
      }

      // Walks GameScreen's list of live actors through actorNextIndex until -1.
      for(int i = GameScreen.firstActorIndex; i != -1; i = GameScreen.actorNextIndex[i]) {
         Actor other;
         if ((other = GameScreen.actorPool[i]).linkedActor == this) {
            other.linkedActor = null;
         }
      }

      if (this.sprite != null) {
         this.sprite.release();
         this.sprite = null;
      }

   }

   /**
    * Kills a live actor: sets bits 7 and 1 (and 6 when hide), clears bit 8, stops horizontal
    * motion, saves the persistent flag bits and removes it from the pool. A free actor (slot < 0)
    * is ignored.
    */
   public final void destroy(boolean hide) {
      if (this.slot >= 0) {
         this.setFlag(-2147483520);
         this.removeFlag(-2147483392);
         this.setFlag(-2147483646);
         if (hide) {
            this.setFlag(-2147483584);
         }

         this.xSpeed = 0;
         if (this.actorId >= 0) {
            // 805306623 keeps bits 0-7 and 28-29, the part of the flag word that persists in the
            // record's stat 2.
            this.setStat((short)2, this.flags & 805306623);
         }

         int oldSlot = this.slot;
         // The successor is read before removal, because removeActor takes this actor out of the
         // list.
         int nextSlot = GameScreen.actorNextIndex[oldSlot];
         if (GameScreen.removeActor(this.slot) != null) {
            this.detach();
            // If the draw cursor points at this actor it moves to the successor, so a removal
            // during the draw pass doesn't stop the walk.
            if (GameScreen.nextDrawIndex == oldSlot) {
               GameScreen.nextDrawIndex = nextSlot;
            }
         }

         this.setStat((short)2, this.flags & 805306623);
      }
   }

   /**
    * Writes value, truncated to a short, at (statIndex & 255) in the record's props; only the low
    * byte of the index counts, so 16405 writes stat 21. An actor with negative actorId writes
    * nothing.
    */
   public final void setStat(short statIndex, int value) {
      if (this.actorId < 0) {
         return;
      }

      if (this.actorId >= 0) {
         ActionTable.props[(statIndex & 255) + ActionTable.propOffsets[this.actorId]] = (short)value;
      }

   }

   /**
    * Static form of setStat for a record that need not be loaded; a negative id is ignored.
    */
   public static void setStatOf(int actorId, short statIndex, int value) {
      if (actorId < 0) {
         return;
      }
      ActionTable.props[(statIndex & 255) + ActionTable.propOffsets[actorId]] = (short)value;
   }

   /**
    * True only when every bit of the masked argument is set; an argument whose low 30 bits are all
    * zero gives true.
    */
   public final boolean hasFlag(int flag) {
      int mask = flag & 1073741823;
      return (this.flags & mask) == mask;
   }

   /**
    * A negative direction sets bit 0 (face left), a positive one clears it, and zero leaves facing
    * unchanged; the sprite is mirrored to match when present.
    */
   public final void setFacing(int direction) {
      if (direction < 0) {
         this.setFlag(-2147483647);
         if (this.sprite != null) {
            this.sprite.setDirection(-1);
         }
      } else if (direction > 0) {
         this.removeFlag(-2147483647);
         if (this.sprite != null) {
            this.sprite.setDirection(1);
         }
      }

   }

   public final void faceTowards(Actor other) {
      this.setFacing(other.xPos - this.xPos);
   }

   /**
    * Bit 0 set means -1 (left), else 1.
    */
   public final int getFacing() {
      return this.hasFlag(-2147483647) ? -1 : 1;
   }

   /**
    * Maps 1 to 1 and every other value, 0 included, to -1.
    */
   public static int toFacing(int value) {
      return value == 1 ? 1 : -1;
   }

   /**
    * Takes pixel coordinates and stores them in fixed point.
    */
   public final void setPosition(int x, int y) {
      this.xPos = x << 8;
      this.yPos = y << 8;
   }

   /**
    * XOR with the facing keeps the sign of the x difference for 1 and inverts it for -1. Facing
    * right, this is true when other is to the right; facing left, when other is at or left of this
    * x. Example: this at 100, other at 150, facing 1: -50 ^ 1 is -49, so true.
    */
   public final boolean isFacing(Actor other) {
      return (this.xPos - other.xPos ^ this.getFacing()) < 0;
   }

   public final void setFlag(int flag) {
      this.flags |= flag & 1073741823;
   }

   public final void removeFlag(int flag) {
      this.flags &= ~(flag & 1073741823);
   }

   /**
    * Tests the per-class bits in ActionTable.actionFlags, not the actor's own flag word.
    */
   public final boolean hasClassFlag(int flag) {
      return (ActionTable.actionFlags[this.classId] & flag) != 0;
   }

   /**
    * Overlap of the two body boxes in world pixels.
    */
   public final boolean collidesWith(Actor other) {
      this.getBox(1, boundsBufA);
      other.getBox(1, boundsBufB);
      return GameUtils.rectsIntersect(boundsBufA, boundsBufB);
   }

   /**
    * Copies stats 10 to 13 of actorId's record, a rectangle, into out and returns out.
    */
   public static short[] readBounds(int actorId, short[] out) {
      System.arraycopy(ActionTable.props, ActionTable.propOffsets[actorId] + 10, out, 0, 4);
      return out;
   }

   /**
    * Reads this actor's record, or for a copy the template record named by parentSlot; a copy
    * without one reads 0. The index is masked to its low byte as in setStat.
    */
   public final short getStat(int statIndex) {
      if (this.actorId < 0) {
         int parent = this.parentSlot;
         if (parent < 0) {
            return 0;
         } else {
            return ActionTable.props[(statIndex & 255) + ActionTable.propOffsets[parent]];
         }
      } else {
         return ActionTable.props[(statIndex & 255) + ActionTable.propOffsets[this.actorId]];
      }
   }

   /**
    * boxType 1 selects the body box (entries 0-3) and any other value the attack box (4-7); the
    * copy is then shifted to world pixels. A sprite is required.
    */
   public final void getBox(int boxType, short[] out) {
      int offset = boxType == 1 ? 0 : 4;
      System.arraycopy(this.sprite.boxes, offset, out, 0, 4);
      GameUtils.moveRect(out, this.xPos >> 8, this.yPos >> 8);
   }

   /**
    * Records the new action in stat 3, action, lastAction and stats 25 and 26, and resets the
    * sprite state and hitCount. Action 4 on a class with flag 128 grants rewards once per reset: a
    * kill bonus, experience and two drop rolls. Returns false only for action -1.
    */
   public boolean startAction(int action) {
      if (action == -1) {
         return false;
      } else {
         this.setStat((short)3, action);
         this.lastAction = this.action;
         this.action = action;
         this.sprite.setState(15);
         short previous = (short)this.lastAction;
         short current = (short)this.action;
         this.stats[25] = current;
         this.stats[26] = previous;
         this.hitCount = 0;
         if (action == 4) {
            if (this.hasClassFlag(128) && !this.triggered) {
               this.triggered = true;
               short killBonus;
               // Stat 21 (16405 & 255) is added to hero stat 36.
               if ((killBonus = this.getStat(16405)) > 0) {
                  GameScreen.hero.stats[36] += killBonus;
               }

               // Experience is skipped for AI type 30. Coefficients come from column 11 of row
               // stat 27 in ItemTable.levelStats, each divided by 100 before use, and the level
               // from stat 26.
               if (ActionTable.aiTypes[this.classId] != 30) {
                  short table = this.getStat(16411);
                  int coeffA = ItemTable.levelStats[table][11][0] / 100;
                  int coeffB = ItemTable.levelStats[table][11][1] / 100;
                  int coeffC = ItemTable.levelStats[table][11][2] / 100;
                  int coeffD = ItemTable.levelStats[table][11][3] / 100;
                  short level = this.getStat(16410);
                  int exp;
                  // Cubic in level: coefficients 100, 0, 200, 500 at level 3 give 1*27 + 0 + 2*3 +
                  // 5 = 38, which gainExp halves to 19. It is granted only when stat 20 is
                  // nonzero.
                  if ((exp = coeffA * level * level * level + coeffB * level * level + coeffC * level + coeffD) > 0 && this.getStat(16404) != 0) {
                     GameScreen.hero.gainExp(exp);
                  }
               }

               // One roll serves both drop checks, so a low roll can pass both.
               int roll = GameUtils.randomInt(0, 100);
               // When PurchaseManager slot 6 is unlocked its result scales the first drop chance;
               // otherwise the factor is 1.
               int dropMultiplier = PurchaseManager.unlocked[6] ? PurchaseManager.results[6][0][1] : 1;
               // The chance is half of stat 15 times the factor: stat 15 of 40 with factor 1 drops
               // when the roll is below 20.
               if (roll < this.getStat(16399) / 2 * dropMultiplier) {
                  short templateId = this.getStat(16406);
                  short dropCount = this.getStat(16400);
                  if (templateId >= 0 && dropCount > 0) {
                     Actor template;
                     // The template (stat 22) must be active for spawnFrom to copy it; if it can't
                     // be spawned the method returns at once, which also skips the second drop.
                     if ((template = getOrSpawn(templateId, true)) == null) {
                        return true;
                     }

                     // The template's counters[0] is refreshed from its stat 15 and copied into
                     // every drop.
                     template.counters[0] = template.getStat(16399);

                     for(int i = 0; i < dropCount; ++i) {
                        Actor drop;
                        if ((drop = spawnFrom(templateId, this.xPos, this.yPos, this.getFacing() == -1)) != null) {
                           drop.counters[0] = template.counters[0];
                           // Each drop flies up to 5 pixels per update sideways and 9 to 16
                           // upward, with 2 pixels per update of downward acceleration.
                           drop.xSpeed = GameUtils.randomInt(-5, 5) << 8;
                           drop.ySpeed = GameUtils.randomInt(-16, -9) << 8;
                           drop.yAccel = 512;
                        }
                     }
                  }
               }

               // Second drop: chance stat 17 against the same roll, template stat 23, with item
               // type stat 18 and level stat 19 stored in counters 0 and 1.
               if (roll < this.getStat(16401)) {
                  short templateId = this.getStat(16407);
                  short itemLevel = this.getStat(16403);
                  short itemType = this.getStat(16402);
                  Actor drop = null;
                  if (templateId >= 0) {
                     drop = spawnFrom(templateId, this.xPos, this.yPos, this.getFacing() == -1);
                  }

                  if (drop != null) {
                     drop.counters[0] = itemType;
                     drop.counters[1] = itemLevel;
                     Item item;
                     if ((item = Item.create((short)itemType, (short)itemLevel)) != null) {
                        // The drop's animation index is the created item's getMinLevel value; when
                        // Item.create returns null the template's animation stays.
                        drop.setAnimation(item.getMinLevel());
                     }
                  }
               }
            }
         }

         return true;
      }
   }

   /**
    * force is not read, and the result is true whatever startAction returns.
    */
   public boolean changeAction(int action, boolean force) {
      this.startAction(action);
      return true;
   }

   /**
    * Stores animId and, if the sprite has frames and bit 24 is clear, aligns the sprite to this
    * actor and plays it. While bit 22 is set the new animation's hit data supplies the starting
    * speed and acceleration in whole pixels, mirrored when facing left; the call then sets bit 22
    * and clears actionTimer.
    */
   public final void setAnimation(int animId) {
      this.animId = animId;
      if (this.sprite != null && this.sprite.frames != null) {
         if (this.hasFlag(1090519040)) {
            return;
         }

         this.sprite.setDirection(this.getFacing());
         this.sprite.setPosition(this.xPos >> 8, this.yPos >> 8);

         try {
            this.sprite.play(animId);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (this.hasFlag(1077936128)) {
            byte[] hitData = this.sprite.getHitData();
            this.xSpeed = hitData[0] << 8;
            this.ySpeed = hitData[1] << 8;
            this.xAccel = hitData[2] << 8;
            this.yAccel = hitData[3] << 8;
            if (this.hasFlag(-2147483647)) {
               this.xSpeed = -this.xSpeed;
               this.xAccel = -this.xAccel;
            }
         }

         this.setFlag(1077936128);
         this.actionTimer = 0;
         // Each animation change on the hero restarts its settle countdown at 5.
         if (this == GameScreen.hero) {
            GameScreen.hero.settleCounter = 5;
         }

      } else {
         // Without frames only animId changes, and a diagnostic line is printed.
         System.out.println("actorID>>>" + this.actorId + " , aiID>>>" + ActionTable.aiTypes[this.classId] + ">>>> đích hoạt họa (animation) số liệu vì null");
      }
   }

   /**
    * Advances the sprite unless there is none or bit 24 freezes it.
    */
   public final void updateAnimation() {
      if (this.sprite == null) {
         return;
      }

      if (this.hasFlag(1090519040)) {
         return;
      }

      this.sprite.update();
   }

   /**
    * While the hero has health, makes this actor the script target: the previous target is
    * destroyed, this actor's bit 1 is set and persisted, and GameScreen gets the map region for
    * actorId, the target index and step index -1.
    */
   public final void activateScript() {
      if (GameScreen.hero.stats[0] > 0) {
         if (GameScreen.targetActor != null && GameScreen.targetActor != this) {
            GameScreen.targetActor.scriptIndex = -1;
            GameScreen.targetActor.destroy(false);
         }

         this.setFlag(-2147483646);
         if (this.actorId >= 0) {
            this.setStat((short)2, this.flags & 805306623);
         }

         GameScreen.currentMap = GameScreen.findRegionOfMap(this.actorId);
         GameScreen.targetActorIndex = this.actorId;
         GameScreen.targetActor = this;
         GameScreen.activeStepIndex = -1;
      }
   }

   /**
    * Replays a recorded path from ActionTable.scripts[currentMap][scriptIndex] by following
    * GameScreen.activeStepIndex. The loop moves scriptStep back or forward until the step brackets
    * the active index, applies a matching step's flags, position and animation, then either
    * integrates the actor's own motion or interpolates toward the next step.
    */
   public final void updateScript() {
      // each script step is 9 bytes: step index, animation, x, y and flags
      byte[] steps = ActionTable.scripts[GameScreen.currentMap][this.scriptIndex];
      int stepCount = steps.length / 9;
      int offset;

      while(true) {
         offset = this.scriptStep * 9;
         byte stepFlags = steps[offset + 8];
         // A step whose number equals the active step is applied, but only on ticks where
         // activeStepCounter is a multiple of 3.
         if (GameScreen.activeStepIndex == GameUtils.bytesToShort(steps[offset], steps[offset + 1])) {
            if (GameScreen.activeStepCounter % 3 == 0) {
               // Step flag 2 clears bit 3 and otherwise sets it; step flag 1 makes the actor face
               // left.
               if ((stepFlags & 2) == 2) {
                  this.removeFlag(-2147483640);
               } else {
                  this.setFlag(-2147483640);
               }

               if ((stepFlags & 1) == 1) {
                  this.setFlag(-2147483647);
               } else {
                  this.removeFlag(-2147483647);
               }

               // Step flag 8 ends the script; step flag 4 ends it and destroys the actor unless it
               // is the current target.
               if ((stepFlags & 8) == 8) {
                  this.scriptIndex = -1;
                  return;
               }

               if ((stepFlags & 4) == 4 && this.actorId != GameScreen.targetActorIndex) {
                  this.scriptIndex = -1;
                  this.destroy(false);
                  return;
               }

               int stepAnim = steps[offset + 2] & 255;
               // Script coordinates are pixels and are stored here in fixed point.
               this.xPos = GameUtils.bytesToShort(steps[offset + 4], steps[offset + 4 + 1]) << 8;
               this.yPos = GameUtils.bytesToShort(steps[offset + 6], steps[offset + 6 + 1]) << 8;
               // For AI type 1, step animation codes 1 and 2 turn Player's scripted mode on and
               // off; any other code except 3, 6, 7, 12 and 13 clears the selection when animType
               // is 3.
               if (ActionTable.aiTypes[this.classId] == 1) {
                  if (stepAnim == 1) {
                     Player.setScripted(true);
                  } else if (stepAnim == 2) {
                     Player.setScripted(false);
                  } else if (stepAnim != 3 && stepAnim != 6 && stepAnim != 7 && stepAnim != 12 && stepAnim != 13 && this.animType == 3) {
                     GameScreen.clearSelection();
                  }
               }

               this.setAnimation(stepAnim);
            }
            break;
         }

         // The search stops when the active step is past the last step or lies strictly between
         // this step and the next; the current step is kept.
         if (GameScreen.activeStepIndex > (GameUtils.bytesToShort(steps[steps.length - 9], steps[steps.length - 9 + 1]) & 0xffff)
               || GameScreen.activeStepIndex > GameUtils.bytesToShort(steps[offset], steps[offset + 1]) && GameScreen.activeStepIndex < GameUtils.bytesToShort(steps[offset + 9], steps[offset + 1 + 9])) {
            break;
         }

         // An active step before this one moves back a step; before the first step the actor
         // clears bit 3 and returns without moving.
         if (GameScreen.activeStepIndex < GameUtils.bytesToShort(steps[offset], steps[offset + 1])) {
            --this.scriptStep;
            if (this.scriptStep < 0) {
               this.removeFlag(-2147483640);
               this.scriptStep = 0;
               return;
            }
            continue;
         }

         // Reaching or passing the next step's number advances and tests again.
         if (GameScreen.activeStepIndex >= GameUtils.bytesToShort(steps[offset + 9], steps[offset + 1 + 9])) {
            ++this.scriptStep;
         }
      }

      // Any speed or acceleration of its own takes precedence over interpolation and is integrated
      // with the slow-motion scale.
      if (this.xSpeed != 0 || this.ySpeed != 0 || this.xAccel != 0 || this.yAccel != 0) {
         this.xSpeed += scaleSpeed(this.xAccel);
         this.ySpeed += scaleSpeed(this.yAccel);
         this.xPos += scaleSpeed(this.xSpeed);
         this.yPos += scaleSpeed(this.ySpeed);
         return;
      }

      // no own motion: interpolate between this step and the next
      if (this.scriptStep < stepCount - 1) {
         short fromX = GameUtils.bytesToShort(steps[offset + 4], steps[offset + 4 + 1]);
         short fromY = GameUtils.bytesToShort(steps[offset + 6], steps[offset + 6 + 1]);
         short toX = GameUtils.bytesToShort(steps[offset + 4 + 9], steps[offset + 4 + 9 + 1]);
         short toY = GameUtils.bytesToShort(steps[offset + 6 + 9], steps[offset + 6 + 9 + 1]);
         // Three counter ticks per step number. Steps 10 and 14 with x 100 and 180 and
         // activeStepCounter 36: duration 12, elapsed 6, x = 100 + 80 * 6 / 12 = 140.
         int duration = (GameUtils.bytesToShort(steps[offset + 9], steps[offset + 1 + 9]) - GameUtils.bytesToShort(steps[offset], steps[offset + 1])) * 3;
         int elapsed = GameScreen.activeStepCounter - GameUtils.bytesToShort(steps[offset], steps[offset + 1]) * 3;
         // The pixel value is shifted to fixed point after the division, so interpolated positions
         // are whole pixels.
         this.xPos = fromX + (toX - fromX) * elapsed / duration << 8;
         this.yPos = fromY + (toY - fromY) * elapsed / duration << 8;
      }

   }

   /**
    * In slow motion each per-update change is cut to a third by integer division, so 2 becomes 0.
    */
   private static int scaleSpeed(int value) {
      return Settings.slowMotion ? value / 3 : value;
   }

   /**
    * Builds a mode word from keyFlags' top byte and, for each of the low two bytes, keyFlags when
    * that byte is nonzero and keyFallback otherwise, then sets the camera centre. The low byte
    * shifts the view 15 pixels per unit away from 8 vertically, the second byte 20 pixels per unit
    * horizontally, mirrored when facing left unless keyFlags supplied it. Example: bytes 10 and 8
    * put the centre 30 pixels above the actor with no horizontal shift.
    */
   public final void updateCamera() {
      int mode = keyFlags & -16777216;
      int source = (keyFlags & 255) != 0 ? keyFlags : this.keyFallback;
      mode |= source & 255;
      source = (keyFlags & 65280) != 0 ? keyFlags : this.keyFallback;
      mode |= source & 65280;
      // Without bits 28 and 30 the view follows this actor vertically; with bit 29 it holds the
      // current centre.
      if ((mode & 268435456) == 0 && (mode & 1073741824) == 0) {
         this.cameraY = (this.yPos >> 8) - ((mode & 255) - 8) * 15;
      } else if ((mode & 536870912) != 0) {
         this.cameraY = Camera.viewCenterY;
      }

      int xOffset = ((mode & 65280) - 2048 >> 8) * 20;
      if (this.getFacing() == -1 && (keyFlags & 65280) == 0) {
         xOffset = -xOffset;
      }

      int targetX = (this.xPos >> 8) - xOffset;
      // Bit 25 locks x to lockX, bit 26 locks y to lockY and bit 27 locks both; the x locks also
      // keep the actor inside the locked view.
      if ((mode & 33554432) != 0) {
         targetX = lockX;
         this.clampToScreen();
      } else if ((mode & 67108864) != 0) {
         this.cameraY = lockY;
      } else if ((mode & 134217728) != 0) {
         targetX = lockX;
         this.cameraY = lockY;
         this.clampToScreen();
      }

      // Bit 30 keeps the camera where it is and overrides the locks.
      if ((mode & 1073741824) != 0) {
         targetX = Camera.viewCenterX;
         this.cameraY = Camera.viewCenterY;
      }

      Camera.setViewCenter(targetX, this.cameraY);
      // With no lock bit the word is consumed here; any lock bit keeps it for the next call.
      if ((mode & 33554432) == 0 && (mode & 67108864) == 0 && (mode & 134217728) == 0 && (mode & 268435456) == 0 && (mode & 1073741824) == 0 && (mode & 536870912) == 0) {
         keyFlags = 0;
      }

   }

   /**
    * Holds the actor inside a 320-pixel view around Camera.viewCenterX, inset by the absolute box
    * entry 0 when facing right or 2 when facing left, and zeroes horizontal motion only when it is
    * moving outward or still. Example: centre 500 and entry -8 give a left limit of 348 pixels.
    */
   private void clampToScreen() {
      short edge = this.getFacing() == 1 ? this.sprite.boxes[0] : this.sprite.boxes[2];
      if (this.xPos <= Camera.viewCenterX - 160 + Math.abs(edge) << 8 && this.xSpeed <= 0) {
         this.xPos = Camera.viewCenterX - 160 + Math.abs(edge) << 8;
         this.xAccel = 0;
         this.xSpeed = 0;
      } else if (this.xPos >= Camera.viewCenterX + 160 - Math.abs(edge) << 8 && this.xSpeed >= 0) {
         this.xPos = Camera.viewCenterX + 160 - Math.abs(edge) << 8;
         this.xAccel = 0;
         this.xSpeed = 0;
      }

   }

   /**
    * The same clamp as clampToScreen, against bounds[0] and bounds[2] in pixels.
    */
   public final void clampToBounds(short[] bounds) {
      short edge = this.getFacing() == 1 ? this.sprite.boxes[0] : this.sprite.boxes[2];
      if (this.xPos <= bounds[0] + Math.abs(edge) << 8 && this.xSpeed <= 0) {
         this.xPos = bounds[0] + Math.abs(edge) << 8;
         this.xAccel = 0;
         this.xSpeed = 0;
      } else if (this.xPos >= bounds[2] - Math.abs(edge) << 8 && this.xSpeed >= 0) {
         this.xPos = bounds[2] - Math.abs(edge) << 8;
         this.xAccel = 0;
         this.xSpeed = 0;
      }

   }

   /**
    * Counts down by one and never goes below 0.
    */
   public final void tickCooldown() {
      --this.cooldown;
      if (this.cooldown <= 0) {
         this.cooldown = 0;
      }

   }

   /**
    * Clears the move options, push and results before options for the next move are set.
    */
   public final void resetMovement() {
      this.moveFlags = 0;
      this.pushX = 0;
      this.pushY = 0;
      this.collisionFlags = 0;
      this.resetLimits((short[])null);
   }

   /**
    * The argument is not read.
    */
   private void resetLimits(short[] unused) {
      this.limits[0] = -32767;
      this.limits[1] = -32767;
      this.limits[2] = 32767;
      this.limits[3] = 32767;
      this.hasLimits = false;
   }

   /**
    * Advances one update. With moveFlags bit 24 the leading edges of the body box are swept
    * through the tile grid and clipped, a ground probe and slope snapping adjust the vertical
    * step, and checkTiles refreshes the contact flags for the target box; otherwise the scaled
    * speeds are used. Position and speed are then integrated unless bit 5 is set, onUpdate runs
    * and push is cleared.
    */
   public final void move() {
      if ((this.moveFlags & 16777216) != 0) {
         this.collisionFlags = 0;
         this.getBox(1, this.boundsBuf);
         // A zero-width or zero-height box skips clipping and keeps moveDx and moveDy as they
         // stand.
         if (this.boundsBuf[0] != this.boundsBuf[2] && this.boundsBuf[1] != this.boundsBuf[3]) {
            int dx = this.xSpeed + this.pushX;
            int dy = this.ySpeed;
            // With no vertical speed and option bit 0, a 20-pixel downward probe (5120) looks for
            // ground, marked by collisionFlags bit 0.
            if (this.ySpeed == 0 && (this.moveFlags & 1) != 0) {
               this.collisionFlags |= 1;
               dy = 5120;
            }

            // The leading edges are right (2) or left (0) and bottom (3) or top (1); a speed of 0
            // counts as right or down.
            int xEdge = dx >= 0 ? 2 : 0;
            int yEdge = dy >= 0 ? 3 : 1;
            System.arraycopy(this.boundsBuf, 0, this.scratchBounds, 0, 4);
            // Only whole pixels move the edges, so a speed under 256 leaves the box in place and
            // skips the sweep.
            this.scratchBounds[xEdge] += dx >> 8;
            this.scratchBounds[yEdge] += dy >> 8;
            short[] target = this.scratchBounds;
            short[] source = this.boundsBuf;
            int hitFlags = 0;
            int tileHits;
            if (target[xEdge] != source[xEdge] || target[yEdge] != source[yEdge]) {
               // The limits clip the leading edges once and are then cleared.
               if (this.hasLimits) {
                  if (target[xEdge] < this.limits[0] || target[xEdge] > this.limits[2]) {
                     target[xEdge] = this.limits[xEdge];
                     hitFlags = 4;
                  }

                  if (target[yEdge] < this.limits[1] || target[yEdge] > this.limits[3]) {
                     target[yEdge] = this.limits[yEdge];
                     hitFlags |= 8;
                  }

                  this.resetLimits((short[])null);
               }

               // sweep the leading edges through the tile grid, clipping at solid tiles
               int halfStep = yEdge >> 1;
               // halfStep is 1 when sweeping down, so the start row is taken from one pixel below
               // the bottom edge.
               short fromX = source[xEdge];
               int fromY = source[yEdge] + halfStep;
               short oppositeX = source[2 - xEdge];
               short oppositeY = source[4 - yEdge];
               short toX = target[xEdge];
               short toY = target[yEdge];
               // Tiles are 16 pixels square, so >> 4 turns pixels into grid indices.
               int fromCol = fromX >> 4;
               int oppositeCol = oppositeX >> 4;
               int toCol = toX >> 4;
               int fromRow = fromY >> 4;
               int oppositeRow = oppositeY >> 4;
               int toRow = toY >> 4;
               // colStep and rowStep are +1 toward right or down and -1 toward left or up; the end
               // indices lie one past the target so the loops include it.
               int colStep = xEdge - 1;
               int rowStep = yEdge - 2;
               int atCol;
               // Columns behind the leading one are scanned only from the leading row onward, for
               // floor or ceiling tiles; from the leading column on, the scan starts at the
               // trailing row so walls across the full height can clip horizontally.
               int col = (atCol = fromRow == toRow ? 1 : 0) != 0 ? fromCol : oppositeCol;
               int endCol = toCol + colStep;
               int endRow = toRow + rowStep;
               // grounded is set whenever the sweep runs downward, before any tile is found;
               // checkTiles reads it for kind 17.
               this.grounded = rowStep == 1;
               colLoop:
               while (col != endCol) {
                  if (atCol == 0) {
                     atCol = col == fromCol ? 1 : 0;
                  }

                  int atRow = atCol == 0 ? 1 : 0;
                  int row = atCol != 0 ? oppositeRow : fromRow;
                  while (true) {
                     int currentRow = row;
                     if (row != endRow) {
                        if (atRow == 0) {
                           atRow = currentRow == fromRow ? 1 : 0;
                        }

                        // The tile kind selects a bit that is tested against the three masks.
                        int tileBit = 1 << TileMapRenderer.map.tileAt(col, currentRow);
                        int tileFlags = 0;
                        if ((tileBit & solidMaskLow) != 0) {
                           tileFlags = 4;
                        }

                        if ((tileBit & solidMaskMid) != 0) {
                           tileFlags |= 8;
                        }

                        if ((tileBit & solidMaskHigh) != 0) {
                           tileFlags |= 512;
                        }

                        // A floor or ceiling tile counts only in rows the leading edge enters, and
                        // the High kind only when moving down. Otherwise a wall tile in a leading
                        // column clips horizontally and ends the sweep.
                        if (atRow == 0 || (tileFlags & 8) == 0 && ((tileFlags & 512) == 0 || rowStep != 1)) {
                           if (atCol != 0 && (tileFlags & 4) != 0) {
                              hitFlags |= 4;
                              // Example moving right into column 5: (5 + 0) * 16 - 1 = 79, one
                              // pixel left of the tile; moving left into column 5 gives (5 + 1) *
                              // 16 = 96.
                              target[xEdge] = (short)((col + dirXTable[xEdge] << 4) + dirYTable[xEdge]);
                              break;
                           }

                           row = currentRow + rowStep;
                           continue;
                        }

                        hitFlags |= 8;
                        target[yEdge] = (short)((currentRow + dirXTable[yEdge] << 4) + dirYTable[yEdge]);
                        // Later columns stop at the clipped row, so the nearest vertical clip
                        // across the box wins.
                        endRow = currentRow + rowStep;
                     }

                     col += colStep;
                     continue colLoop;
                  }
                  break;
               }

               tileHits = hitFlags;
            } else {
               tileHits = 0;
            }

            int blockFlags = tileHits;
            this.collisionFlags |= blockFlags;
            this.lastPos[0] = this.scratchBounds[0];
            this.lastPos[1] = this.scratchBounds[1];
            this.lastPos[2] = this.scratchBounds[2];
            this.lastPos[3] = this.scratchBounds[3];
            if ((this.moveFlags & 4) != 0) {
               this.collisionFlags |= blockFlags;
            }

            this.prevBounds[0] = this.boundsBuf[0];
            this.prevBounds[1] = this.boundsBuf[1];
            this.prevBounds[2] = this.boundsBuf[2];
            this.prevBounds[3] = this.boundsBuf[3];
            this.lastPos[0] = this.scratchBounds[0];
            this.lastPos[1] = this.scratchBounds[1];
            this.lastPos[2] = this.scratchBounds[2];
            this.lastPos[3] = this.scratchBounds[3];
            // Pixel movement allowed for each leading edge after clipping.
            int moveX = this.lastPos[xEdge] - this.prevBounds[xEdge];
            int moveY = this.lastPos[yEdge] - this.prevBounds[yEdge];
            // With option bit 4 a clipped move keeps its direction. A blocked axis stops the other
            // one; otherwise the less clipped axis is scaled by the larger ratio of fixed-point
            // request to allowed pixels, where 256 means unclipped, and if either ratio is 256 or
            // less both stop.
            if ((this.moveFlags & 16) != 0 && (this.collisionFlags & 12) != 0) {
               if (moveX == 0) {
                  moveY = 0;
               } else if (moveY == 0) {
                  moveX = 0;
               } else {
                  int ratioX = dx / moveX;
                  int ratioY = dy / moveY;
                  if (ratioX > 256 && ratioY > 256) {
                     if (ratioX < ratioY) {
                        moveX = dx / ratioY;
                     } else if (ratioX > ratioY) {
                        moveY = dy / ratioX;
                     }
                  } else {
                     moveX = 0;
                     moveY = 0;
                  }
               }
            }

            // The probe moves its full 20 pixels only when nothing is below; with option bit 3 the
            // move is then cancelled and bit 2 replaces bit 0. A shorter probe clears bit 0 and
            // carries the actor down to what it hit.
            if ((this.collisionFlags & 1) != 0) {
               if (moveY == dy >> 8) {
                  if ((this.moveFlags & 8) != 0) {
                     moveX = 0;
                     moveY = 0;
                     this.collisionFlags &= -2;
                     this.collisionFlags |= 2;
                  }
               } else {
                  this.collisionFlags &= -2;
               }
            }

            if (this.ySpeed >= 0) {
               // find the ground surface under the new position, including slopes
               int newX = (this.xPos >> 8) + moveX;
               // The ground search uses the actor's origin after the move, not its box.
               int newY = (this.yPos >> 8) + moveY;
               int tileCol = newX >> 4;
               int tileRow = newY >> 4;
               int tile = TileMapRenderer.map.tileAt(tileCol, tileRow);
               int groundY;
               probe: {
                  int tileBit;
                  // Ground kinds are the tile bits in 5104; when the tile at the point isn't
                  // ground the one a pixel lower is tried, and with neither there is no snap.
                  if (((tileBit = 1 << tile) & 5104) == 0) {
                     tileRow = newY + 1 >> 4;
                     tile = TileMapRenderer.map.tileAt(tileCol, tileRow);
                     if (((tileBit = 1 << tile) & 5104) == 0) {
                        groundY = -1;
                        break probe;
                     }
                  } else if ((tileBit & 128) != 0) {
                     tile = TileMapRenderer.map.tileAt(tileCol, --tileRow);
                     if (((tileBit = 1 << tile) & 5104) == 0) {
                        tileRow++;
                        tile = TileMapRenderer.map.tileAt(tileCol, tileRow);
                        tileBit = 1 << tile;
                     }
                  }

                  int surfaceY;
                  // Sloped kinds take their height from the point's x offset in the tile, mirrored
                  // when TileState.flags bit 7 is clear.
                  if ((tileBit & 4976) != 0) {
                     int offsetInTile = newX & 15;
                     if ((TileState.flags & 128) == 0) {
                        offsetInTile = 16 - offsetInTile;
                        this.collisionFlags |= 64;
                     } else {
                        this.collisionFlags |= 128;
                     }

                     if ((tileBit & 112) != 0) {
                        // Kinds 4 to 6 rise 16 pixels over 48: kind 4 at offset 0 gives a surface
                        // 10 pixels above the tile bottom (32 / 3), kind 6 at offset 15 gives 5.
                        surfaceY = (tileRow + 1 << 4) - ((6 - tile << 4) + offsetInTile) / 3;
                     } else if ((tileBit & 768) != 0) {
                        // Kinds 8 and 9 rise 16 pixels over 32: kind 8 at offset 0 gives 8.
                        surfaceY = (tileRow + 1 << 4) - ((9 - tile << 4) + offsetInTile) / 2;
                        this.collisionFlags |= 256;
                     } else {
                        // The remaining sloped kind rises one pixel per pixel.
                        surfaceY = (tileRow + 1 << 4) - offsetInTile;
                     }
                  } else {
                     // Flat ground uses the top of the tile.
                     surfaceY = tileRow << 4;
                  }

                  groundY = surfaceY;
               }

               if (groundY >= 0) {
                  // Puts the origin one pixel above the surface and flags vertical contact.
                  moveY += groundY - newY - 1;
                  this.collisionFlags |= 8;
               }
            }

            // An unclipped axis keeps its fixed-point request, so sub-pixel motion survives; a
            // clipped one moves in whole pixels.
            if (dx >> 8 == moveX) {
               this.moveDx = dx;
            } else {
               this.moveDx = moveX << 8;
            }

            if (dy >> 8 == moveY) {
               this.moveDy = dy;
            } else {
               this.moveDy = moveY << 8;
            }
         }

         // checkTiles examines the body box at its position after this move.
         this.getBox(1, boundsBufA);
         if (this.moveDx != 0) {
            boundsBufA[0] += scaleSpeed(this.moveDx) >> 8;
            boundsBufA[2] += scaleSpeed(this.moveDx) >> 8;
         }

         if (this.moveDy != 0) {
            boundsBufA[1] += scaleSpeed(this.moveDy) >> 8;
            boundsBufA[3] += scaleSpeed(this.moveDy) >> 8;
         }

         this.checkTiles(boundsBufA, this.getFacing());
      } else {
         this.collisionFlags = 0;
         // Without the sweep, motion is the scaled speed with no tile checks, and collision
         // results are cleared.
         this.moveDx = scaleSpeed(this.xSpeed);
         this.moveDy = scaleSpeed(this.ySpeed);
      }

      // The hero's fallStartY is recorded on the update where its vertical speed turns from zero
      // or upward to downward.
      if (this == GameScreen.hero && this.ySpeed <= 0 && this.ySpeed + scaleSpeed(this.yAccel) > 0) {
         GameScreen.hero.fallStartY = this.yPos;
      }

      int oldY = this.yPos;
      // Bit 5 keeps position and speed frozen for this update.
      if ((this.moveFlags & 32) == 0) {
         this.xPos += scaleSpeed(this.moveDx);
         this.yPos += scaleSpeed(this.moveDy);
         this.xSpeed += scaleSpeed(this.xAccel);
         this.ySpeed += scaleSpeed(this.yAccel);
      }

      // The pending amounts are used up, so a later swept move with a degenerate box starts from
      // zero.
      this.moveDy = 0;
      this.moveDx = 0;
      if (this == GameScreen.hero && this.yPos != oldY) {
         GameScreen.hero.settleCounter = 5;
      }

      // The hook runs after integration and before push is cleared, so it still sees pushX and
      // pushY.
      this.onUpdate();
      this.pushX = 0;
      this.pushY = 0;
   }

   /**
    * Drops the actor up to 100 pixels (25600 in fixed point) in one move so it lands on the floor
    * below, then zeroes vertical speed; skipped during cutscenes. Only a move with option bit 24
    * set stops at tiles.
    */
   public final void snapToGround() {
      if (!GameScreen.cutsceneActive) {
         this.ySpeed = 25600;
         this.move();
         this.ySpeed = 0;
      }
   }

   /**
    * Turns the actor around without moving its body box on screen: entries 0 and 2 and entries 4
    * and 6 are swapped and negated, 8 and 9 negated, and xPos shifts by left + right. Example:
    * left -4 and right 10 move x 6 to the right, the box becomes -10 to 4, and its world left
    * stays at the old x - 4.
    */
   public final void flip() {
      short left = this.sprite.boxes[0];
      short right = this.sprite.boxes[2];
      this.xPos += left + right << 8;
      this.sprite.setBox(0, -right);
      this.sprite.setBox(2, -left);
      short box8 = this.sprite.boxes[8];
      short box9 = this.sprite.boxes[9];
      this.sprite.setBox(8, -box8);
      this.sprite.setBox(9, -box9);
      short attackLeft = this.sprite.boxes[4];
      short attackRight = this.sprite.boxes[6];
      this.sprite.setBox(4, -attackRight);
      this.sprite.setBox(6, -attackLeft);
      this.setFacing(-this.getFacing());
      this.sprite.setDirection(this.getFacing());
      this.xSpeed = -this.xSpeed;
      this.xAccel = -this.xAccel;
   }

   public final void clearCollisionFlags() {
      this.touchesHazard = false;
      this.wallHit = false;
      this.floorHit = false;
      this.sideHit = false;
      this.leftEdge = false;
      this.rightEdge = false;
      this.slopeFlag = false;
      this.landedEdge = false;
      this.ceilingHit = false;
   }

   /**
    * Sets the contact flags from the tiles around box, in world pixels: ceilingHit for blocking
    * tiles in the column ahead, wallHit behind, sideHit along the bottom row, floorHit along the
    * top row, slopeFlag and slopeDir for kind 11, touchesHazard for kind 13. direction must be 1
    * or -1, or the row walks never reach the back column.
    */
   public final void checkTiles(short[] box, int direction) {
      this.clearCollisionFlags();
      // A box whose bottom lies outside the map only sets touchesHazard.
      if (box[3] < TileMapRenderer.map.pixelHeight - 1 && box[3] > 0) {
         if (box[1] <= 0) {
            box[1] = 1;
         }

         // The map's outer edges block on the side where they lie: the left edge is behind when
         // facing right.
         if (box[0] <= 1) {
            if (direction > 0) {
               this.wallHit = true;
            } else {
               this.ceilingHit = true;
            }
         }

         if (box[2] >= TileMapRenderer.map.pixelWidth - 1) {
            if (direction < 0) {
               this.wallHit = true;
            } else {
               this.ceilingHit = true;
            }
         }

         // In tile codes the low 6 bits give the kind, and the low 7 bits are compared with 10 for
         // blocking.
         int leftCol = box[0] / 16;
         int rightCol = box[2] / 16;
         int topRow = box[1] / 16;
         int bottomRow = box[3] / 16;
         int centerCol = (box[0] + box[2]) / 32;
         int centerRow = (box[1] + box[3]) / 32;
         // Outer columns and rows lie one pixel beyond the box, so they differ from the inner ones
         // only when a box edge sits on a tile boundary.
         int outerLeftCol = (box[0] - 1) / 16;
         int outerRightCol = (box[2] + 1) / 16;
         int outerTopRow = (box[1] - 1) / 16;
         int outerBottomRow = (box[3] + 1) / 16;
         int frontCol;
         int backCol;
         int frontOuterCol;
         int backOuterCol;
         if (direction > 0) {
            frontCol = rightCol;
            backCol = leftCol;
            frontOuterCol = outerRightCol;
            backOuterCol = outerLeftCol;
         } else {
            frontCol = leftCol;
            backCol = rightCol;
            frontOuterCol = outerLeftCol;
            backOuterCol = outerRightCol;
         }

         // A grid cell's index is row * columns + column.
         int topOffset = topRow * TileMapRenderer.map.columns;
         int bottomOffset;
         int centerIndex = (bottomOffset = bottomRow * TileMapRenderer.map.columns) + centerCol;
         byte centerTile = 0;

         // A centre index outside the array is caught and read as tile 0.
         try {
            centerTile = TileMapRenderer.map.tiles[centerIndex];
         } catch (Exception e) {
            e.printStackTrace();
         }

         if ((centerTile & 63) == 13) {
            this.touchesHazard = true;
         }

         // The front column is scanned from the top row to the bottom row.
         int frontIndex = topOffset + frontOuterCol;
         int frontRow = topRow - 1;
         while (frontRow != bottomRow) {
            ++frontRow;
            byte tile;
            if (((tile = TileMapRenderer.map.tiles[frontIndex]) & 127) >= 10 && (tile & 127) == 10) {
               this.ceilingHit = true;
            }

            frontIndex += TileMapRenderer.map.columns;
         }

         // Kind 11 in the front column, from the top row to the centre row, with a non-blocking
         // cell above it sets slopeFlag.
         int slopeIndex = topOffset + frontOuterCol;
         int slopeRow = topRow - 1;
         while (slopeRow != centerRow) {
            ++slopeRow;
            if ((TileMapRenderer.map.tiles[slopeIndex] & 63) == 11 && (TileMapRenderer.map.tiles[slopeIndex - TileMapRenderer.map.columns] & 127) < 10) {
               this.slopeFlag = true;
            }

            slopeIndex += TileMapRenderer.map.columns;
         }

         int bottomIndex = bottomOffset + frontCol;
         // The row below is used only when the bottom edge is on the last pixel of its tile row;
         // otherwise the box's own bottom row is scanned.
         if (outerBottomRow > bottomRow) {
            bottomIndex += TileMapRenderer.map.columns;
         }

         int bottomCol = frontCol + direction;
         while (bottomCol != backCol) {
            bottomCol -= direction;
            byte tile;
            if (((tile = TileMapRenderer.map.tiles[bottomIndex]) & 63) == 11) {
               // slopeDir is -direction when the cell one step further along direction is below
               // 10, and direction otherwise.
               this.slopeDir = (TileMapRenderer.map.tiles[bottomIndex + direction] & 63) < 10 ? -direction : direction;
            }

            // Kind 17 blocks in this row only while grounded, which move sets on a downward sweep.
            if ((tile & 127) >= 10 && (tile & 127) != 17 || isSolidTile(tile) || this.grounded && (tile & 127) == 17) {
               this.sideHit = true;
               // leftEdge marks a block under the front column and rightEdge under the back
               // column, whatever the facing.
               if (bottomCol == frontCol) {
                  this.leftEdge = true;
               }

               if (bottomCol == backCol) {
                  this.rightEdge = true;
               }

               if ((tile & 63) == 13) {
                  this.touchesHazard = true;
               }
            }

            bottomIndex -= direction;
         }

         int backIndex = topOffset + backOuterCol;
         int backRow = topRow - 1;
         while (backRow != bottomRow) {
            ++backRow;
            if ((TileMapRenderer.map.tiles[backIndex] & 127) >= 10) {
               this.wallHit = true;
            }

            backIndex += TileMapRenderer.map.columns;
         }

         int topIndex = topOffset + frontCol;
         if (outerTopRow < topRow) {
            topIndex -= TileMapRenderer.map.columns;
         }

         int topCol = frontCol + direction;
         while (topCol != backCol) {
            topCol -= direction;
            byte tile;
            if (((tile = TileMapRenderer.map.tiles[topIndex]) & 63) == 11 && (TileMapRenderer.map.tiles[topIndex + direction] & 63) >= 10 && topCol != backCol) {
               this.slopeFlag = true;
            }

            // Kind 17 never sets floorHit.
            if ((tile & 127) >= 10 && (tile & 127) != 17) {
               this.floorHit = true;
            }

            topIndex -= direction;
         }

         // A slope is not reported when the top-row cell in the back column blocks too.
         if (this.floorHit && this.slopeFlag && (TileMapRenderer.map.tiles[topIndex + direction] & 127) >= 10) {
            this.slopeFlag = false;
         }

      } else {
         this.touchesHazard = true;
      }
   }

   /**
    * Kinds 4 to 9 in the low 6 bits.
    */
   static boolean isSolidTile(int tile) {
      return (tile & 63) >= 4 && (tile & 63) <= 9;
   }

   /**
    * Attack box (entries 4-7) against target's body box; a null target gives false.
    */
   public final boolean attackHits(Actor target) {
      if (target != null) {
         this.getBox(2, boundsBufA);
         target.getBox(1, boundsBufB);
         return GameUtils.rectsIntersect(boundsBufA, boundsBufB);
      } else {
         return false;
      }
   }

   /**
    * Fills this actor's aiScores from attacker's current frame so that its next tick can apply the
    * hit, and returns whether the blow was critical. Every score starts at 255 and all five are
    * then overwritten.
    */
   public final boolean computeHitResponse(Actor attacker) {
      boolean critical = false;

      for(int i = 0; i < this.aiScores.length; ++i) {
         this.aiScores[i] = 255;
      }

      // Hit animation, speed scale and signed push are read from attacker's sprite at its current
      // frame.
      this.aiScores[0] = attacker.sprite.getHitAnim(attacker.animId, attacker.sprite.frame);
      this.aiScores[1] = attacker.getSpeedScale();
      this.aiScores[2] = attacker.getPushDistance() * attacker.getFacing();
      int damage;
      if (attacker == GameScreen.hero) {
         // Hero action 13 uses the equipped item's stat 4 plus twice the hero's level (stat 19),
         // with no critical roll; item 0 when the hero's animation is the first entry of slot
         // group 12, else item 1.
         if (attacker.action == 13) {
            short[] itemStats;
            if (GameScreen.hero.animId == Constants.slotGroups[12][0]) {
               itemStats = GameScreen.hero.equippedItems[0].stats;
            } else {
               itemStats = GameScreen.hero.equippedItems[1].stats;
            }

            damage = itemStats[4] + (GameScreen.hero.stats[19] << 1);
         } else {
            this.usingSkill = false;
            // Otherwise the hero rolls a critical against stat 6; a critical doubles stat 4, not
            // the frame hit value, and shakes the screen. Example: hit value 5 and stat 4 of 12
            // give 17 normally and 29 on a critical.
            critical = GameUtils.randomInt(0, 100) <= attacker.stats[6];
            damage = attacker.getAnimCost() + attacker.stats[4] * (critical ? 2 : 1);
            if (critical) {
               Player.shakeScreen(2, 100);
            }

            // The target's usingSkill records the critical, so changeHealth shows the damage in
            // style 1.
            this.usingSkill = critical;
         }
      } else {
         damage = attacker.getAnimCost() + attacker.stats[4];
      }

      this.aiScores[3] = damage;
      this.aiScores[4] = attacker.getFacing();
      return critical;
   }

   private int getSpeedScale() {
      return this.sprite.getHitSpeed(this.animId, this.sprite.frame);
   }

   private int getPushDistance() {
      return this.sprite.getHitPush(this.animId, this.sprite.frame);
   }

   final int getAnimCost() {
      return this.sprite.getHitValue(this.animId, this.sprite.frame);
   }

   /**
    * Copies the current frame's speed scale onto the sprite.
    */
   public final void applySpeedScale() {
      this.sprite.speedScale = this.getSpeedScale();
   }

   /**
    * True only on a hit frame whose frameDelay is 0; no sprite gives false.
    */
   public final boolean isAttackFrame() {
      if (this.sprite == null) {
         return false;
      } else {
         return this.sprite.isHitFrame(this.animId, this.sprite.frame) && this.sprite.frameDelay == 0;
      }
   }

   /**
    * The base class reports no interaction; subclasses may override.
    */
   public boolean interactWith(Actor other) {
      return false;
   }

   /**
    * Empty hook called near the end of move.
    */
   public void onUpdate() {
   }

   /**
    * True when other's body box overlaps the rectangle stored in this record (stats 10-13), not
    * this actor's current box.
    */
   public final boolean touchesHomeArea(Actor other) {
      other.getBox(1, boundsBufA);
      readBounds(this.actorId, boundsBufB);
      return GameUtils.rectsIntersect(boundsBufA, boundsBufB);
   }

   /**
    * Returns bits 4, 8, 1 and 2 for the sides on which other touches this body box, each tested
    * only if set in mask. Unless mask bit 16 forces it, a side is tested only while the two close
    * on it, with both boxes extended by one update of speed. The result is 0 unless mask has one
    * of bits 1, 2 or 4.
    */
   public final int getContactSides(Actor other, int mask) {
      int result = 0;
      if ((mask & 7) == 0) {
         return 0;
      }

      other.getBox(1, boundsBufA);
      this.getBox(1, boundsBufB);
      boolean always = (mask & 16) != 0;
      if ((mask & 4) == 4) {
         boolean approaching;
         int otherEdge;
         int ownEdge;
         // Bit 4 is the side this actor faces: when facing right, its right edge against other's
         // left edge.
         if (!this.hasFlag(-2147483647)) {
            approaching = !(other.xSpeed >= 0 && this.xSpeed <= 0 || other.xPos < this.xPos);
            otherEdge = 0;
            ownEdge = 2;
         } else {
            approaching = !(other.xSpeed <= 0 && this.xSpeed >= 0 || other.xPos > this.xPos);
            otherEdge = 2;
            ownEdge = 0;
         }

         // The extension is undone so the shared buffers hold the plain boxes for the next side.
         if (always || approaching) {
            if (approaching) {
               boundsBufA[otherEdge] += other.xSpeed >> 8;
               boundsBufB[ownEdge] += this.xSpeed >> 8;
            }

            if (GameUtils.rectsIntersect(boundsBufA, boundsBufB)) {
               result = 4;
            }

            if (approaching) {
               boundsBufA[otherEdge] -= other.xSpeed >> 8;
               boundsBufB[ownEdge] -= this.xSpeed >> 8;
            }
         }
      }

      if ((mask & 8) == 8) {
         boolean approaching;
         int otherEdge;
         int ownEdge;
         if (!this.hasFlag(-2147483647)) {
            approaching = !(other.xSpeed <= 0 && this.xSpeed >= 0 || other.xPos > this.xPos);
            otherEdge = 2;
            ownEdge = 0;
         } else {
            approaching = !(other.xSpeed >= 0 && this.xSpeed <= 0 || other.xPos < this.xPos);
            otherEdge = 0;
            ownEdge = 2;
         }

         if (always || approaching) {
            if (approaching) {
               boundsBufA[otherEdge] += other.xSpeed >> 8;
               boundsBufB[ownEdge] += this.xSpeed >> 8;
            }

            if (GameUtils.rectsIntersect(boundsBufA, boundsBufB)) {
               result |= 8;
            }

            if (approaching) {
               boundsBufA[otherEdge] -= other.xSpeed >> 8;
               boundsBufB[ownEdge] -= this.xSpeed >> 8;
            }
         }
      }

      if ((mask & 1) == 1) {
         // Bit 1, other touching from above, counts as approaching when other is moving down or
         // this is moving up, and this box's centre is not above other's bottom.
         boolean approaching = !(other.ySpeed <= 0 && this.ySpeed >= 0 || (this.yPos >> 8) + (this.sprite.boxes[1] + this.sprite.boxes[3]) / 2 < (other.yPos >> 8) + other.sprite.boxes[3]);
         if (always || approaching) {
            if (approaching) {
               boundsBufA[3] += other.ySpeed >> 8;
               boundsBufB[1] += this.ySpeed >> 8;
            }

            if (GameUtils.rectsIntersect(boundsBufA, boundsBufB)) {
               result |= 1;
            }

            if (approaching) {
               boundsBufA[3] -= other.ySpeed >> 8;
               boundsBufB[1] -= this.ySpeed >> 8;
            }
         }
      }

      if ((mask & 2) == 2) {
         // Bit 2 mirrors this for other touching from below.
         boolean approaching = !(other.ySpeed >= 0 && this.ySpeed <= 0 || (this.yPos >> 8) + (this.sprite.boxes[3] + this.sprite.boxes[1]) / 2 > (other.yPos >> 8) + other.sprite.boxes[1]);
         if (always || approaching) {
            if (approaching) {
               boundsBufA[1] += other.ySpeed >> 8;
               boundsBufB[3] += this.ySpeed >> 8;
            }

            if (GameUtils.rectsIntersect(boundsBufA, boundsBufB)) {
               result |= 2;
            }

            if (approaching) {
               boundsBufA[1] -= other.ySpeed >> 8;
               boundsBufB[3] -= this.ySpeed >> 8;
            }
         }
      }

      return result;
   }

   /**
    * Snaps this actor against linkedActor according to portalFlags and marks the contact side in
    * the lock fields, then reports it through floorHit (lockTop), sideHit (lockBottom) and
    * landedEdge (a side lock matching the facing). The linked actor's body box, shifted to fixed
    * point, sets the positions.
    */
   public final void alignToLinked() {
      if (this.linkedActor != null) {
         Actor linked = this.linkedActor;
         boolean aligned;
         if (linked == null) {
            aligned = false;
         } else {
            this.lockLeft = -1;
            this.lockRight = -1;
            this.lockTop = -1;
            this.lockBottom = -1;
            // Vertical offset in pixels between the two origins.
            int dy = this.yPos - linked.yPos >> 8;
            System.arraycopy(linked.sprite.boxes, 0, boundsBufA, 0, 4);
            short[] linkedBox = boundsBufA;
            align: {
               // Falling with portal flag 2: the actor stands on the linked box top and all motion
               // stops.
               if (this.ySpeed > 0) {
                  if ((this.portalFlags & 2) != 0) {
                     this.yPos = linked.yPos + (linkedBox[1] << 8);
                     this.lockBottom = 10;
                     this.moveDx = 0;
                     this.xSpeed = 0;
                     this.moveDy = 0;
                     this.ySpeed = 0;
                     this.yAccel = 0;
                     break align;
                  }
               } else if (this.ySpeed < 0) {
                  // Rising with portal flag 1: the actor is placed at the linked box bottom and
                  // vertical speed is reversed.
                  if ((this.portalFlags & 1) != 0) {
                     this.yPos = linked.yPos + (linkedBox[3] << 8);
                     this.ySpeed = this.moveDy = -this.ySpeed;
                     this.lockTop = 10;
                     break align;
                  }
               } else {
                  // At rest vertically, exact pixel contact bottom-to-top or top-to-bottom is
                  // recorded without moving.
                  if (dy + this.sprite.boxes[3] == linkedBox[1]) {
                     this.lockBottom = 10;
                     break align;
                  }

                  if (dy + this.sprite.boxes[1] == linkedBox[3]) {
                     this.lockTop = 10;
                     break align;
                  }
               }

               // If no vertical case applied, flag 4 places this actor with linked in front of it
               // and flag 8 with linked behind, one pixel apart: for lockLeft this box's left
               // lands at linked's right + 1.
               if ((this.portalFlags & 4) != 0) {
                  if (this.hasFlag(-2147483647)) {
                     this.lockLeft = 10;
                  } else {
                     this.lockRight = 10;
                  }

                  if (this.lockLeft == 10) {
                     this.xPos = linked.xPos + (linked.sprite.boxes[2] - this.sprite.boxes[0] << 8);
                     this.xPos += 256;
                  } else if (this.lockRight == 10) {
                     this.xPos = linked.xPos + (linked.sprite.boxes[0] - this.sprite.boxes[2] << 8);
                     this.xPos -= 256;
                  }
               } else if ((this.portalFlags & 8) != 0) {
                  if (!this.hasFlag(-2147483647)) {
                     this.lockLeft = 10;
                  } else {
                     this.lockRight = 10;
                  }

                  if (this.lockLeft == 10) {
                     this.xPos = linked.xPos + (linked.sprite.boxes[2] - this.sprite.boxes[0] << 8);
                     this.xPos += 256;
                  } else if (this.lockRight == 10) {
                     this.xPos = linked.xPos + (linked.sprite.boxes[0] - this.sprite.boxes[2] << 8);
                     this.xPos -= 256;
                  }
               }
            }

            aligned = true;
         }

         if (aligned) {
            if (this.lockTop == 10) {
               this.floorHit = true;
            }

            if (this.lockBottom == 10) {
               this.sideHit = true;
            }

            if (this.lockLeft == 10 && this.getFacing() == -1 || this.lockRight == 10 && this.getFacing() == 1) {
               this.landedEdge = true;
            }
         }
      }

   }

   /**
    * Returns the pool actor for templateId, spawning and resetting it first when
    * actorActivatedFlags marks it inactive (negative); null if the pool can't supply one. force
    * goes to spawnActor.
    */
   public static Actor getOrSpawn(int templateId, boolean force) {
      if (GameScreen.actorActivatedFlags[templateId] < 0) {
         Actor spawned;
         if ((spawned = GameScreen.spawnActor(templateId, force)) == null) {
            return null;
         }

         spawned.reset();
      }

      return GameScreen.actorPool[GameScreen.actorActivatedFlags[templateId]];
   }

   /**
    * Runs per-update logic. It returns false with nothing else done in screen state 2, when
    * enqueueing marks the actor spawned, or with bit 5 set. Otherwise it runs timers, applies a
    * hit queued by bit 23, pushes itself on attack frames and returns true unless bit 24 or 25 is
    * set.
    */
   public boolean tick() {
      if (GameScreen.screenState == 2) {
         return false;
      }

      // Outside screen states 15 to 19, with no script lock or auto-move pending, a grouped actor
      // not yet spawned is queued and its action stats are cleared.
      if (GameScreen.screenState != 16 && GameScreen.screenState != 19 && GameScreen.screenState != 15 && GameScreen.screenState != 17 && GameScreen.screenState != 18 && GameFlags.scriptLock == 0 && GameFlags.autoMoveCount == 0) {
         boolean waiting;
         if (this.group >= 0 && !this.spawned && !GameFlags.blocked) {
            GameFlags.enqueue(this);
            this.stats[25] = -1;
            this.stats[26] = -1;
            // The tick stops here only if enqueue marked the actor spawned.
            waiting = this.spawned;
         } else {
            waiting = false;
         }

         if (waiting) {
            return false;
         }
      }

      if (this.hasFlag(-2147483616)) {
         return false;
      }

      // A dead actor has all its timers stopped.
      if (this.stats[0] <= 0) {
         this.stopAllTimers();
      } else {
         for(byte timer = 0; timer < this.timerActive.length; ++timer) {
            if (this.timerActive[timer]) {
               if (--this.timers[timer] <= 0) {
                  if (timer == 1) {
                     if (((Settings)null).state == 12) {
                        ((Settings)null).setState(13);
                     } else if (((Settings)null).hasState(4)) {
                        this.stopTimer(timer);
                     }
                  } else {
                     this.stopTimer(timer);
                  }
               }

               if (!this.timerActive[timer]) {
                  break;
               }

               switch(timer) {
               case 1:
                  // Timer 1 deals its rate as damage whenever its count is a multiple of 60.
                  if (this.timers[timer] % 60 == 0) {
                     this.changeHealth(-this.timerRates[timer]);
                  }
                  break;
               default:
                  break;
               }
            }
         }
      }

      // Bit 23 is a hit queued by checkAttack: it is cleared, timer 0 ends and aiScores[3] is
      // dealt as damage.
      if (this.hasFlag(1082130432)) {
         this.removeFlag(1082130432);
         this.stopTimer(0);
         if (this.applyDamage(this.aiScores[3]) && !this.hasFlag(1090519040)) {
            // setAnimation clears actionTimer, so the attacker's facing is stored after it; with
            // class flag 8 the push goes through move's collision, otherwise straight into xPos.
            this.setAnimation(this.aiScores[0]);
            this.actionTimer = this.aiScores[4];
            this.sprite.speedScale = this.aiScores[1];
            if (this.hasClassFlag(8)) {
               this.pushX = this.aiScores[2] << 8;
            } else {
               this.xPos += this.aiScores[2] << 8;
            }

            this.aiReady = true;
         }
      }

      // Bits 24 and 25 suspend the actor's own attack motion.
      if (!this.hasFlag(1090519040) && !this.hasFlag(1107296256)) {
         if (this.isAttackFrame()) {
            if (this.getPushDistance() != 0) {
               // A frame whose hit value is 11 pushes the actor backward; other frames push along
               // actionTimer, the stored hit direction, or along facing when that is 0.
               if (this.getAnimCost() == 11) {
                  if (this.hasClassFlag(8)) {
                     this.pushX = (this.getPushDistance() << 8) * -this.getFacing();
                  } else {
                     this.xPos += (this.getPushDistance() << 8) * -this.getFacing();
                  }
               } else {
                  int direction = this.actionTimer == 0 ? this.getFacing() : this.actionTimer;
                  if (this.hasClassFlag(8)) {
                     this.pushX = (this.getPushDistance() << 8) * direction;
                  } else {
                     this.xPos += (this.getPushDistance() << 8) * direction;
                  }
               }
            }
         }

         return true;
      }

      return false;
   }

   /**
    * On an attack frame, tests this actor's attack box against the hero; on contact it queues the
    * hit on the hero (bit 23 plus aiScores), turns the hero toward this actor and may spawn an
    * effect at the hero's body centre. A zero-size attack box does nothing.
    */
   public final void checkAttack() {
      this.getBox(2, boundsBufA);
      if (boundsBufA[0] != boundsBufA[2] && boundsBufA[1] != boundsBufA[3]) {
         if (!this.isAttackFrame()) {
            return;
         }

         if (this.attackHits(GameScreen.hero)) {
            Actor hero = GameScreen.hero;
            this.applySpeedScale();
            hero.setFlag(1082130432);
            hero.computeHitResponse(this);
            if (!hero.isFacing(this)) {
               hero.flip();
            }

            hero.getBox(1, boundsBufA);
            Actor effect = null;
            if (hero.getStat(16400) >= 0) {
               // (left + right) << 7 is the box centre in fixed point: 10 and 30 give 40 << 7 = 20
               // << 8. The effect template is the hero's stat 16, and a negative one spawns
               // nothing.
               effect = spawnFrom(hero.getStat(16400), boundsBufA[0] + boundsBufA[2] << 7, boundsBufA[3] + boundsBufA[1] << 7, this.getFacing() == -1);
            }

            if (effect != null) {
               effect.moveSpeed = 100;
               effect.setAnimation(GameUtils.randomInt(0, 6));
            }

         }
      }
   }

   /**
    * Draws the sprite at the pixel position, then messages 48 pixels above the origin in screen
    * coordinates and any effect. Without a sprite, or for animType 5 outside screen state 4, only
    * drawState is set to -1.
    */
   public void draw(Graphics graphics) {
      int screenX = this.xPos >> 8;
      int screenY = this.yPos >> 8;
      if (this.sprite == null) {
         this.drawState = -1;
      } else if (this.animType == 5 && GameScreen.screenState != 4) {
         this.drawState = -1;
      } else {
         this.sprite.setPosition(screenX, screenY);
         this.sprite.draw(graphics, null);
         this.drawMessages(graphics, screenX - Camera.cameraX, screenY - Camera.cameraY - 48);
         this.drawEffect(graphics);
      }
   }

   /**
    * Two rows: the shared one-byte EMPTY_DATA array itself and an empty array.
    */
   public static byte[][] createDefaultData() {
      return new byte[][]{EMPTY_DATA, new byte[0]};
   }

   /**
    * Queues a message at age 0; a null text shows value as a number, so damage gets the leading
    * '-' that drawMessages sends to floating text.
    */
   public final void addMessage(int value, String text, byte style) {
      if (text == null) {
         text = String.valueOf(value);
      }

      this.messages.addElement(new String[]{text, String.valueOf(0), String.valueOf(style)});
   }

   /**
    * Messages starting with '-' go to Inventory.showFloatingText as a positive number and are
    * removed at once. Others are drawn centred at x inside the 320-pixel width, rising 3 pixels
    * per age unit and stacked by line height, and are removed past age 20. One age counter, seeded
    * from the first message, advances once per message visited and is written back to each kept
    * message.
    */
   public final void drawMessages(Graphics graphics, int x, int y) {
      if (this.messages.size() != 0) {
         // each message is {text, age, style}
         int age = Integer.parseInt(((String[])this.messages.elementAt(0))[1]);

         for(int i = 0; i < this.messages.size(); ++i) {
            String[] message = (String[])this.messages.elementAt(i);
            int style = Integer.parseInt(message[2]);
            if (message[0].startsWith("-")) {
               ++age;
               if (style == 0) {
                  Inventory.showFloatingText(0, -Integer.parseInt(message[0]), x, y, 0);
               } else {
                  Inventory.showFloatingText(0, -Integer.parseInt(message[0]), x, y, 1);
               }

               this.messages.removeElementAt(i);
            } else {
               if (++age > 0) {
                  // Half the text width is the margin that keeps a centred string on screen.
                  if (x + (message[0].length() * Font2.charWidth >> 1) >= 320) {
                     x = 320 - (message[0].length() * Font2.charWidth >> 1);
                  } else if (x - (message[0].length() * Font2.charWidth >> 1) <= 0) {
                     x = message[0].length() * Font2.charWidth >> 1;
                  }

                  GameUtils.drawOutlinedString(graphics, message[0], x, y - 25 - age * 3 - i * Font2.lineHeight, 33, 16764672, 9262607);
               }

               if (age > 20) {
                  this.messages.removeElementAt(i);
               } else {
                  message[1] = String.valueOf(age);
               }
            }
         }

      }
   }

   /**
    * Keeps stat 2 within 0 to stat 3, and health (0) within 0 to stat 1.
    */
   public final void clampStats() {
      if (this.stats[2] < 0) {
         this.stats[2] = 0;
      } else if (this.stats[2] > this.stats[3]) {
         this.stats[2] = this.stats[3];
      }

      if (this.stats[0] < 0) {
         this.stats[0] = 0;
      } else if (this.stats[0] > this.stats[1]) {
         this.stats[0] = this.stats[1];
      }

   }

   /**
    * Starts an effect from the public animation for effectId; a repeated id creates nothing, and
    * neither does a call while an effect sprite exists, though the id is still stored. The sprite
    * sits at the box's horizontal centre, 20 pixels above its top.
    */
   public final void showEffect(int effectId) {
      if (this.effectId != effectId) {
         this.effectId = effectId;
         if (this.effectId != -1) {
            short publicAnim;
            if ((publicAnim = ActionTable.publicAnim) < 0 || publicAnim > ActionTable.animations.length) {
               System.out.println(">> công cộng hoạt họa (animation) hội chế (): Public AnimationID=" + publicAnim + ", xin/mời kiểm trắc công cộng hoạt họa (animation) đích thiết trí có hay không chính xác!!!!!");
            }

            if (this.effectSprite == null) {
               int effectX = (this.xPos >> 8) + (this.sprite.boxes[0] + this.sprite.boxes[2]) / 2;
               int effectY = (this.yPos >> 8) + this.sprite.boxes[1] - 20;
               this.effectSprite = new AnimationPlayer(ActionTable.animations[publicAnim], effectX, effectY, this.effectId);
            }
         }
      }
   }

   /**
    * Drawn through GameScreen.drawPopupAndCheck; when that returns true the effect is dropped and
    * effectId reset, so showEffect can start one again.
    */
   public final void drawEffect(Graphics graphics) {
      if (this.effectSprite == null) {
         return;
      }

      if (GameScreen.drawPopupAndCheck(graphics, this.effectSprite)) {
         this.effectSprite = null;
         this.effectId = -1;
      }

   }

   /**
    * Runs one step of a scripted auto-move: idleX and idleY hold the remaining fixed-point
    * distance, reduced by the absolute speed each call, and when both reach 0 the actor stops and
    * GameFlags.autoMoveCount drops by one. Example: idleX 1024 with xSpeed 512 and ySpeed 0 stops
    * on the second call.
    */
   public final void updateAutoMove() {
      if (this.xSpeed == 0) {
         this.idleX = 0;
      } else {
         this.idleX -= Math.abs(this.xSpeed);
      }

      if (this.idleX <= 0) {
         this.idleX = 0;
      }

      if (this.ySpeed == 0) {
         this.idleY = 0;
      } else {
         this.idleY -= Math.abs(this.ySpeed);
      }

      if (this.idleY <= 0) {
         this.idleY = 0;
      }

      System.out.println("Script.autoMoveActorCounter -----" + GameFlags.autoMoveCount);
      if (this.idleX <= 0 && this.idleY <= 0) {
         this.moving = false;
         --GameFlags.autoMoveCount;
      }

      if (!this.moving) {
         return;
      }

      if (Camera.followTarget != null) {
         Camera.followTarget.updateCamera();
      }

      this.move();
   }

   /**
    * While dying is set, drives a finishing animation: it waits deathTimer updates, then plays
    * animation deathDelay once, advances the sprite and counts frame event 4 down in finishCount,
    * restarting with state 4 until the count is 0. It then releases one GameFlags.scriptLock and
    * plays deathAnim, or animId once.
    */
   public final void updateScriptedAnimation() {
      if (!this.dying) {
         return;
      }

      if (this.deathTimer > 0) {
         --this.deathTimer;
         return;
      }

      // deathTimer becomes -1 so this switch happens only once.
      if (this.deathDelay > 0 && this.deathTimer == 0) {
         this.deathTimer = -1;
         this.sprite.setState(15);
         this.setAnimation(this.deathDelay);
      }

      this.updateAnimation();
      if (this.finishCount > 0 && this.sprite.hasFrameEvent(4)) {
         --this.finishCount;
         if (this.finishCount > 0) {
            this.sprite.setState(4);
         }
      }

      if (this.finishCount == 0) {
         this.dying = false;
         --GameFlags.scriptLock;
         if (this.useDeathAnim) {
            this.setAnimation(this.deathAnim);
         } else {
            this.sprite.playTimes(this.animId, 1);
         }
      }

      if (Camera.followTarget != null) {
         Camera.followTarget.updateCamera();
      }

   }

   /**
    * Class 0 repeats once; other classes repeat once in Player.fastMode and three times otherwise.
    */
   public final int getRepeatCount() {
      if (this.classId == 0) {
         return 1;
      } else {
         return Player.fastMode ? 1 : 3;
      }
   }

   /**
    * Creates a runtime copy of template actor templateId at fixed-point x and y. The copy takes
    * the template's class and animation, gets no group so tick never queues it, and reads stats
    * from the template through parentSlot. Returns null if no actor is free or the template is
    * inactive; in the latter case the claimed actor is destroyed.
    */
   public static Actor spawnFrom(int templateId, int x, int y, boolean faceLeft) {
      GameScreen.selectSkinIndex(templateId);
      Actor spawned;
      if ((spawned = GameScreen.spawnActor(-1, true)) == null) {
         return null;
      } else if (GameScreen.actorActivatedFlags[templateId] != -1) {
         Actor template = GameScreen.actorPool[GameScreen.actorActivatedFlags[templateId]];
         spawned.xPos = x;
         spawned.yPos = y;
         spawned.classId = template.classId;
         spawned.animId = template.animId;
         spawned.group = -1;
         spawned.animType = spawned.classId < 0 ? -1 : (int)ActionTable.animTypes[spawned.classId];
         // Facing is set before reset, because reset plays the animation with the current facing.
         spawned.setFacing(faceLeft ? -1 : 1);
         spawned.reset();
         // Set after reset, which clears parentSlot to -1.
         spawned.parentSlot = templateId;
         if (spawned.animId != -1) {
            spawned.setAnimation(spawned.animId);
         }

         // Copies get flag bits 3 and 2.
         spawned.setFlag(-2147483640);
         spawned.setFlag(-2147483644);
         return spawned;
      } else {
         spawned.destroy(false);
         return null;
      }
   }

   /**
    * Deals damage only when the cooldown is over and health is not negative, then sets bit 20 and
    * returns true, even when changeHealth changes nothing, as at health 0 or on a resisted hit.
    */
   public boolean applyDamage(int damage) {
      if (this.cooldown <= 0 && this.stats[0] >= 0) {
         this.changeHealth(-damage);
         this.setFlag(1074790400);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Negative amounts are damage and positive ones healing; false only when damage is refused
    * because health is already 0 or the cooldown is running.
    */
   private boolean changeHealth(int amount) {
      if (amount < 0) {
         if (this.stats[0] > 0 && this.cooldown <= 0) {
            // resistChance is a percentage; a successful roll sets shielded and cancels the
            // damage.
            if (GameUtils.randomInt(0, 100) <= this.resistChance) {
               this.shielded = true;
               return true;
            }

            // Defence (stat 5) lets 10% through and subtracts itself from the other 90%. Example:
            // -50 with defence 10 gives 45 - 10 = 35, then -5 - 35 = -40. With -5 and defence 10
            // the result truncates to 0 and becomes -1, so such a hit costs at least 1.
            if (this.stats[5] > 0) {
               int reduced;
               if ((reduced = Math.abs(amount) * 90 / 100 - this.stats[5]) < 0) {
                  reduced = 0;
               }

               if ((amount = amount * 10 / 100 - reduced) == 0) {
                  amount = -1;
               }
            }

            // Criticals show in style 1 and ordinary damage in style 0; the negative number starts
            // with '-', so drawMessages shows it as floating text.
            if (this.usingSkill) {
               this.addMessage(amount, (String)null, (byte)1);
            } else if (amount != 0) {
               this.addMessage(amount, (String)null, (byte)0);
            }

            // Reaching 0 stops every timer and sets bit 20 before the clamp.
            this.stats[0] += amount;
            if (this.stats[0] <= 0) {
               this.stopAllTimers();
               this.setFlag(1074790400);
            }

            this.clampHealth();
            return true;
         } else {
            return false;
         }
      } else {
         if (amount > 0) {
            this.addMessage(amount, new StringBuffer().append("Sinh mạng +").append(amount).toString(), (byte)1);
            this.stats[0] += amount;
            this.clampHealth();
            return true;
         }

         return true;
      }
   }

   private void clampHealth() {
      if (this.stats[0] < 0) {
         this.stats[0] = 0;
      } else if (this.stats[0] > this.stats[1]) {
         this.stats[0] = this.stats[1];
      }

   }

   /**
    * Adds half of amount, times a multiplier from PurchaseManager slot 7 when unlocked, to
    * experience (stat 35) and announces it on the hero; nothing is added at level 999. Example: 38
    * with multiplier 1 gives 19. The multiplier is static, so once loaded it stays for every
    * actor.
    */
   public final void gainExp(int amount) {
      if (this.stats[19] >= 999) {
         return;
      }

      if (PurchaseManager.unlocked[7]) {
         expMultiplier = PurchaseManager.results[7][0][1];
      }

      int gained = amount / 2 * (expMultiplier > 1 ? expMultiplier : 1);
      this.stats[35] += gained;
      GameScreen.hero.addMessage(0, new StringBuffer().append("Kinh nghiệm +").append(gained).toString(), (byte)1);
   }

   /**
    * Needs a level below 999 and positive experience at least equal to the threshold in stat 11.
    */
   public final boolean canLevelUp() {
      return this.stats[19] < 999 && this.stats[35] >= this.stats[11] && this.stats[35] > 0;
   }

   /**
    * Moves to level by adding the table difference between the new and current levels to maximum
    * health (stat 1) and stat 3, refilling stats 0 and 2 to those maxima. Stats 4, 5 and 6 get
    * their differences, stat 11 the new threshold, and experience restarts at 0.
    */
   public final void setLevel(int level) {
      short[] next = this.computeLevelStats(level);
      short[] current = this.computeLevelStats(this.stats[19]);
      this.stats[0] = (short)(this.stats[1] += next[0] - current[0]);
      this.stats[2] = (short)(this.stats[3] += next[2] - current[2]);
      this.stats[4] = (short)(this.stats[4] + (next[4] - current[4]));
      this.stats[5] = (short)(this.stats[5] + (next[5] - current[5]));
      this.stats[11] = next[11];
      this.stats[6] = (short)(this.stats[6] + (next[6] - current[6]));
      this.stats[35] = 0;
      this.stats[19] = (short)level;
      if (this == GameScreen.hero) {
         if (this.stats[19] >= 999) {
            this.stats[19] = 999;
            this.addMessage(0, "Đã đạt tới đẳng cấp cao nhất", (byte)0);
         } else {
            this.addMessage(0, "Thăng cấp", (byte)0);
         }
      }

      this.dirty = true;
      this.levelText = new StringBuffer().append(this.stats[19]).append("").toString();
   }

   /**
    * Builds 12 values for level from row stat 37 of ItemTable.levelStats (11 uses row 0), each a
    * cubic of level - 1 with every term divided by 100 separately. Example: coefficients 50, 0,
    * 300, 1000 at level 3 give 50*8/100 + 0 + 300*2/100 + 10 = 4 + 6 + 10 = 20. Level 0 or below,
    * or a negative row, gives all zeros.
    */
   private short[] computeLevelStats(int level) {
      short[] result = new short[12];
      if (--level >= 0 && this.stats[37] >= 0) {
         for(int i = 0; i < result.length; ++i) {
            short role = this.stats[37] == 11 ? 0 : this.stats[37];
            short coeffA = ItemTable.levelStats[role][i][0];
            short coeffB = ItemTable.levelStats[role][i][1];
            short coeffC = ItemTable.levelStats[role][i][2];
            short coeffD = ItemTable.levelStats[role][i][3];
            int value;
            // Values past 32767 are reported and then wrap when cast to short.
            if ((value = coeffA * level * level * level / 100 + coeffB * level * level / 100 + coeffC * level / 100 + coeffD / 100) > 32767) {
               System.out.println(new StringBuffer().append("thuộc tính trị giá lớn hơn short hình phạm vi, roleId =").append(this.stats[37]).append(" ,propertyId = ").append(i).append(" , level = ").append(level).toString());
            }

            result[i] = (short)value;
         }

         return result;
      } else {
         return result;
      }
   }

   /**
    * True when the pixel position lies outside Camera.viewBounds widened by the margins.
    */
   public final boolean isOffScreen(int marginX, int marginY) {
      int x = this.xPos >> 8;
      int y = this.yPos >> 8;
      return x < Camera.viewBounds[0] - marginX || x > Camera.viewBounds[2] + marginX || y < Camera.viewBounds[1] - marginY || y > Camera.viewBounds[3] + marginY;
   }

   /**
    * Ends an active timer; ending timer 0 also clears bit 25 and the push and starts action 0. An
    * inactive timer is left alone.
    */
   public final void stopTimer(int timer) {
      if (!this.timerActive[timer]) {
         return;
      }

      switch(timer) {
      case 0:
         this.removeFlag(1107296256);
         this.pushY = 0;
         this.pushX = 0;
         this.startAction(0);
         break;
      default:
         break;
      }

      this.timerActive[timer] = false;
      this.timers[timer] = 0;
      this.timerRates[timer] = 0;
   }

   void stopAllTimers() {
      for(int i = 0; i < 2; ++i) {
         if (this.timerActive[i]) {
            this.stopTimer(i);
         }
      }

   }

   /**
    * Spawns summonIds[0] once health is at or below triggerThreshold, then clears the id so it
    * fires only once; the spawn point -1, -1 is in fixed point. The argument is not read.
    */
   public final void checkSummon(int unused) {
      if (this.summonIds[0] < 0) {
         return;
      }

      if (this.stats[0] <= triggerThreshold) {
         spawnFrom(this.summonIds[0], -1, -1, false);
         this.summonIds[0] = -1;
      }

   }

   /**
    * True when the hero is within range pixels horizontally, close enough vertically, reachable by
    * a clear path from this actor's x at its box-top height to one of two hero heights (hero stats
    * 3 and 1), and, with checkFacing, in front of it.
    */
   public final boolean canReachHero(int range, boolean checkFacing) {
      Actor hero = GameScreen.hero;
      int x = this.xPos >> 8;
      int y = this.yPos >> 8;
      int heroX = hero.xPos >> 8;
      int heroY = hero.yPos >> 8;
      int footY = y + this.sprite.boxes[1];
      // x > heroX must agree with facing left, or the hero is behind.
      if (checkFacing && x > heroX != this.hasFlag(-2147483647)) {
         return false;
      }

      // The vertical gap in pixels is compared with 63.
      if (Math.abs(heroY - footY) >= 63) {
         return false;
      } else if (!GameUtils.hasClearPath(x, footY, heroX, heroY + hero.getStat(3)) && !GameUtils.hasClearPath(x, footY, heroX, heroY + hero.getStat(1))) {
         return false;
      } else {
         return Math.abs(x - heroX) <= range;
      }
   }

   static {
      expMultiplier = 1;
      MAX_SUMMONS = 2;
      triggerThreshold = 0;
   }
}
