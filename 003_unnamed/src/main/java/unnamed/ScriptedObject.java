/*
 * Drives scene objects whose per-tick behaviour is chosen by ActionTable.aiTypes for the object's
 * class id, and only after the inherited Actor tick succeeds. Several behaviours copy stats into
 * the counters array on the first tick, guarded by flag 1074266112 which they then clear, and read
 * those counters on later ticks. The behaviours include camera and input lock zones, objects that
 * give the hero an item, buff or speed scale on contact, platforms that carry the hero, animation
 * loops that react to hero overlap, a block that adds and later clears map collision, and an
 * object that spawns a stat-given number of actors. Actor's bounds buffers are shared scratch
 * space that each call overwrites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScriptedObject extends Actor {
   /**
    * Per-object tick counter used both by the platform cycle and by the contact delay in
    * clampToCamera.
    */
   private byte tick = 0;
   /**
    * Holds the box saved by clampToCamera, so the same map collision area can be cleared later
    * even after the object has moved.
    */
   private short[] savedPos = new short[4];

   /**
    * With class flag 8, movement is reset and the moveFlags bits 16777217 are set before the
    * inherited reset runs.
    */
   public final void reset() {
      if (this.hasClassFlag(8)) {
         this.resetMovement();
         this.moveFlags |= 16777217;
      }

      super.reset();
   }

   public final boolean tick() {
      // Nothing below runs on a tick where the inherited update returns false, and the caller gets
      // false as well.
      if (!super.tick()) {
         return false;
      }

      switch (ActionTable.aiTypes[this.classId]) {
      case 2: {
         // Runs once: stats 16399..16408 fill counters 0..9, and removing the flag makes later
         // ticks use these cached values.
         if (this.hasFlag(1074266112)) {
            this.counters[0] = this.getStat(16399);
            this.counters[1] = this.getStat(16400);
            this.counters[2] = this.getStat(16401);
            this.counters[3] = this.getStat(16402);
            this.counters[4] = this.getStat(16403);
            this.counters[5] = this.getStat(16404);
            this.counters[6] = this.getStat(16405);
            this.counters[7] = this.getStat(16406);
            this.counters[8] = this.getStat(16407);
            this.counters[9] = this.getStat(16408);
            this.removeFlag(1074266112);
         }

         // With counters[5] set, counters 6..9 hold up to four actor ids. A slot counts as still
         // active when its id is non-negative, the actor exists, and it has health above zero or
         // flag 1075838976. When no slot is active, the camera unlocks, the object removes itself,
         // keyFlags is cleared, and the break skips the animId bits below. Example: ids 3, -1, -1,
         // -1, with actor 3 at zero health and no flag, leave allDefeated true.
         if (this.counters[5] != 0) {
            boolean allDefeated = true;

            for (int slot = 0; slot < 4; ++slot) {
               Actor guard;
               if (this.counters[slot + 6] >= 0 && (guard = Actor.getOrSpawn(this.counters[slot + 6], false)) != null
                     && (guard.stats[0] > 0 || guard.hasFlag(1075838976))) {
                  allDefeated = false;
                  break;
               }
            }

            if (allDefeated) {
               Camera.locked = false;
               this.destroy(false);
               Actor.keyFlags = 0;
               this.counters[0] = 0;
               this.counters[1] = 0;
               break;
            }
         }

         // Camera mode: the camera locks once the view overlaps this object's bounds. The lock
         // rectangle is copied and widened by 320 on entries 0 and 2 only when the camera goes
         // from unlocked to locked, so later ticks keep the first copy.
         if (this.counters[4] != 0) {
            if (game.GameUtils.rectsIntersect(Camera.viewBounds, Actor.readBounds(this.actorId, Actor.boundsBufA))) {
               if (!Camera.locked) {
                  System.arraycopy(Actor.boundsBufA, 0, Camera.lockBounds, 0, 4);
                  Camera.lockBounds[0] -= 320;
                  Camera.lockBounds[2] += 320;
               }

               Camera.locked = true;
               break;
            }
         } else {
            // Input mode compares the hero's box 1 with this object's bounds.
            Actor.readBounds(this.actorId, Actor.boundsBufA);
            game.GameScreen.hero.getBox(1, Actor.boundsBufB);
            if (!game.GameUtils.rectsIntersect(Actor.boundsBufA, Actor.boundsBufB)) {
               // Outside the zone, keyFlags is cleared only for a zone without guard slots that
               // locks at least one axis.
               if (this.counters[5] == 0 && (this.counters[0] != 0 || this.counters[1] != 0)) {
                  Actor.keyFlags = 0;
               }
               break;
            }

            // Inside the zone, counters 0 and 1 choose the effect. When neither is set, the low
            // four bits of counters 2 and 3 are ORed into bits 8..11 and 0..3, so 5 and 2 give
            // 0x502. When both are set, X and Y lock to this position, and when one is set only
            // that axis locks. Positions are shifted right by 8, so an xPos of 5120 gives a lockX
            // of 20.
            if (this.counters[0] == 0 && this.counters[1] == 0) {
               Actor.keyFlags |= (this.counters[2] & 15) << 8;
               Actor.keyFlags |= this.counters[3] & 15;
            } else if (this.counters[0] != 0 && this.counters[1] != 0) {
               Actor.lockX = this.xPos >> 8;
               Actor.lockY = this.yPos >> 8;
               Actor.keyFlags |= 134217728;
            } else if (this.counters[0] != 0) {
               Actor.keyFlags |= 33554432;
               Actor.lockX = this.xPos >> 8;
            } else if (this.counters[1] != 0) {
               Actor.keyFlags |= 67108864;
               Actor.lockY = this.yPos >> 8;
            }
         }

         // Also reached when camera mode has no overlap; the animation id is ORed into bit 24 and
         // up, over any earlier bits.
         Actor.keyFlags |= this.animId << 24;
         break;
      }
      case 3:
         // Removes the object at its animation's frame event 4.
         if (this.sprite.hasFrameEvent(4)) {
            this.destroy(true);
         }
         break;
      case 5: {
         // The first tick only caches the type and id in counters 0 and 1, and skips movement.
         if (this.hasFlag(1074266112)) {
            this.removeFlag(1074266112);
            this.counters[0] = this.getStat(16399);
            this.counters[1] = this.getStat(16400);
            break;
         }

         this.move();
         // Type 0 adds an item and type 1 a buff, each with a message; any other type is removed
         // on contact without effect.
         if (this.collidesWith(game.GameScreen.hero)) {
            if (this.counters[0] == 0) {
               game.Item item = game.Item.create((short)this.counters[0], (short)this.counters[1]);
               game.GameScreen.hero.addItem(item);
               game.GameScreen.hero.addMessage(0, item.getName(), (byte)0);
            } else if (this.counters[0] == 1) {
               game.Item item = game.Item.create((short)this.counters[0], (short)this.counters[1]);
               game.GameScreen.hero.addBuff(item);
               game.GameScreen.hero.addMessage(0, item.getName(), (byte)0);
            }

            this.destroy(false);
         }

         // Only objects with a negative actorId expire: hitCount rises each tick, and the object
         // is removed once it has passed 230, unless flag -2147483520 is set.
         if (this.actorId < 0 && this.hitCount++ > 230 && !this.hasFlag(-2147483520)) {
            this.destroy(false);
         }
         break;
      }
      case 6: {
         if (this.hasFlag(1074266112)) {
            this.removeFlag(1074266112);
            this.startAction(0);
            this.counters[0] = this.getStat(16399);
            break;
         }

         PlayerCharacter hero = game.GameScreen.hero;
         this.move();
         // A side hit zeroes all speed and acceleration, so the object stays where it landed.
         if (this.sideHit) {
            this.yAccel = 0;
            this.ySpeed = 0;
            this.xAccel = 0;
            this.xSpeed = 0;
         }

         if (this.collidesWith(hero)) {
            // counters[0] is both the amount shown and the value passed to scaleSpeed.
            game.GameScreen.hero.addMessage(this.counters[0], "Kim tiền +" + this.counters[0], (byte)1);
            game.GameScreen.hero.scaleSpeed(this.counters[0]);
            this.destroy(false);
            // Sets flag -2147483520, which the expiry test below treats as exempt.
            this.setFlag(-2147483520);
            break;
         }

         // Same expiry rule as above, with a limit of 130 ticks.
         if (this.actorId < 0 && this.hitCount++ > 130 && !this.hasFlag(-2147483520)) {
            this.destroy(false);
         }
         break;
      }
      case 8:
         // Four-state loop: 0 waits for the hero's box to overlap, 1 plays to frame event 4, 2
         // waits for the hero to leave, and 3 plays to frame event 4 and returns to 0.
         Actor.boundsBufA = Actor.readBounds(this.actorId, Actor.boundsBufA);
         game.GameScreen.hero.getBox(1, Actor.boundsBufB);
         switch (this.animId) {
         case 0:
            if (game.GameUtils.rectsIntersect(Actor.boundsBufB, Actor.boundsBufA)) {
               this.setAnimation(1);
            }
            break;
         case 1:
            if (this.sprite.hasFrameEvent(4)) {
               this.setAnimation(2);
            }
            break;
         case 2:
            if (!game.GameUtils.rectsIntersect(Actor.boundsBufB, Actor.boundsBufA)) {
               this.setAnimation(3);
            }
            break;
         case 3:
            if (this.sprite.hasFrameEvent(4)) {
               this.setAnimation(0);
            }
            break;
         default:
            break;
         }
         break;
      case 13:
         // Each tick offers this object to the hero as a possible target before the animation
         // checks.
         game.GameScreen.hero.canTarget(this);
         switch (this.animId) {
         case 0:
            if (this.hasFlag(1074790400)) {
               this.setAnimation(1);
            }
            break;
         case 1:
            if (this.sprite.hasFrameEvent(4)) {
               this.destroy(false);
            }
            break;
         case 4:
            if (this.sprite.hasFrameEvent(4)) {
               this.setAnimation(5);
            }
            break;
         default:
            break;
         }
         break;
      case 15:
         this.clampToCamera();
         break;
      case 16: {
         if (this.hasFlag(1074266112)) {
            this.removeFlag(1074266112);
            this.tick = 0;
            // Speeds are stored multiplied by 256 to match xSpeed and ySpeed, so a stat of 2
            // becomes 512; mode 1 starts moving at once, and the other modes start still.
            this.counters[0] = this.getStat(16399);
            this.counters[1] = this.getStat(16400) << 8;
            this.counters[2] = this.getStat(16402) << 8;
            this.counters[3] = this.getStat(16401);
            this.counters[4] = this.getStat(16403);
            if (this.counters[0] == 1) {
               this.xSpeed = this.counters[1];
               this.ySpeed = this.counters[2];
            }
            break;
         }

         // Cycle: wait while tick is below counters[4], then move one step per tick until tick
         // passes counters[3] + counters[4], then reset tick and reverse. With a wait of 10 and a
         // travel of 20, the object waits 10 ticks, moves 21 steps and turns around on tick 31.
         if (this.tick < this.counters[4]) {
            ++this.tick;
         } else if (this.tick > this.counters[3] + this.counters[4]) {
            this.tick = 0;
            this.xSpeed = -this.xSpeed;
            this.ySpeed = -this.ySpeed;
         } else {
            ++this.tick;
            this.xPos += this.xSpeed;
            this.yPos += this.ySpeed;
         }

         // While the hero rides this object, the hero's y is pinned to this object's y plus the
         // sprite's vertical offset times 256. The hero's horizontal push follows this object's
         // speed, and vertical push is zeroed.
         if (game.GameScreen.hero.linkedActor != null && game.GameScreen.hero.linkedActor == this) {
            game.GameScreen.hero.yPos = this.yPos + (this.sprite.offsets[1] << 8);
            game.GameScreen.hero.pushX = this.xSpeed;
            switch (this.counters[0]) {
            // Mode 2 restarts a stopped platform when it is ridden: tick resets, and zero speeds
            // are restored from counters 1 and 2.
            case 2:
               if (this.xSpeed == 0 && this.ySpeed == 0) {
                  this.tick = 0;
               }

               this.xSpeed = this.xSpeed == 0 ? this.counters[1] : this.xSpeed;
               this.ySpeed = this.ySpeed == 0 ? this.counters[2] : this.ySpeed;
               break;
            default:
               break;
            }

            game.GameScreen.hero.pushY = 0;
         }
         break;
      }
      case 30: {
         // Flag 1074790400 triggers action 4 and animation 1, and the flags are swapped so this
         // setup runs only once.
         if (this.hasFlag(1074790400)) {
            this.startAction(4);
            this.setAnimation(1);
            this.setFlag(-2147483392);
            this.removeFlag(1074790400);
            this.setFlag(1075838976);
            break;
         }

         if (this.animId == 1 && this.sprite.hasFrameEvent(4)) {
            this.setAnimation(2);
            break;
         }

         if (this.animId == 2 && this.sprite.hasFrameEvent(4)) {
            // After the final animation, the object removes itself and spawns getStat(16400)
            // actors of type getStat(16406) at its position. Each gets 10 in counters[0], random
            // speeds multiplied by 256, and a yAccel of 512. The loop bound is re-read on every
            // iteration.
            this.destroy(false);
            short spawnType = this.getStat(16406);

            for (int count = 0; count < this.getStat(16400); ++count) {
               Actor spawned;
               if ((spawned = Actor.spawnFrom(spawnType, this.xPos, this.yPos, this.getFacing() == -1)) != null) {
                  spawned.counters[0] = 10;
                  spawned.xSpeed = game.GameUtils.randomInt(-5, 5) << 8;
                  spawned.ySpeed = game.GameUtils.randomInt(-16, -9) << 8;
                  spawned.yAccel = 512;
               }
            }
         }
         break;
      }
      default:
         break;
      }

      return true;
   }

   private void clampToCamera() {
      // First call: the box is shifted by 16 on entries 0 and 1, saved, and marked on the tile map
      // with collision value 10.
      if (this.hasFlag(1074266112)) {
         this.removeFlag(1074266112);
         this.getBox(1, Actor.boundsBufB);
         Actor.boundsBufB[1] += 16;
         Actor.boundsBufB[0] += 16;

         for(int i = 0; i < 4; ++i) {
            this.savedPos[i] = Actor.boundsBufB[i];
         }

         TileMapRenderer.map.setCollision(Actor.boundsBufB, 10, true);
         this.startAction(0);
         this.tick = 0;
      } else {
         Actor hero = game.GameScreen.hero;
         switch(this.action) {
         case 0:
            // Counts ticks while the hero touches this object with its y at most this object's y
            // plus the sprite offset. The sixth such tick starts action 1; the count is not reset
            // when contact breaks, so the ticks need not be consecutive.
            if (this.collidesWith(hero) && hero.yPos <= this.yPos + (this.sprite.offsets[1] << 8)) {
               ++this.tick;
               if (this.tick > 5) {
                  this.startAction(1);
                  this.setAnimation(2);
               }
            }
            break;
         case 1:
            // At frame event 4 the sprite is set to state 8 and action 2 follows.
            if (this.sprite.hasFrameEvent(4)) {
               this.startAction(2);
               this.sprite.setState(8);
            }
            break;
         case 2:
            // Clears the saved area with collision value -1, using savedPos rather than the
            // current box.
            TileMapRenderer.map.setCollision(this.savedPos, -1, false);
            this.startAction(3);
            this.setAnimation(1);
            break;
         case 3:
            this.move();
            // Moves every tick and removes the object at frame event 4.
            if (this.sprite.hasFrameEvent(4)) {
               this.sprite.setState(8);
               this.destroy(false);
            }
            break;
         default:
            break;
         }
      }

   }

   public final void draw(Graphics graphics) {
      super.draw(graphics);
   }
}
