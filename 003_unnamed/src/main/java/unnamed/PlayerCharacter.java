/*
 * Drives the player-controlled hero: each tick reads input through Input2, runs a per-action state
 * machine that picks animations and movement, applies attack hits to the actors in GameScreen's
 * pool, and then moves the hero. The hero also owns an inventory and a buff table, both Hashtables
 * keyed by the decimal string of an item id. Equipping adds an item's per-stat bonus array into
 * the shared stats array, and unequipping subtracts it. Consumables in the buff table restore
 * stats, raise the level, teleport or revive. Static fields carry the combo state, the skill
 * volley timer and the airborne action lock, so only one hero's sequence can be in progress at a
 * time. Positions and speeds are fixed point with 8 fractional bits (xPos >> 8 gives pixels), and
 * tiles are 16 pixels.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.GameScreen;
import game.GameUtils;
import game.ShopScreen;

/**
 * Hero actor; the Actor base supplies stats, flags, boxes and the sprite, and this class overrides
 * action start, damage, tick and drawing.
 */
public final class PlayerCharacter extends Actor implements Constants {
    /**
     * Counts 0..6 in tick to pace mana regeneration.
     */
    private byte animTick;
    /**
     * Ticks left in the skill projectile barrage; values of 0 or below, including the -1 set by
     * reset, disable it.
     */
    private static short effectTimer;
    /**
     * Set when a second airborne action (jump or back-dash) is used and cleared only by tryFinish
     * on landing, which allows one extra air move per airtime.
     */
    public static boolean actionLocked;
    public boolean dead;
    /**
     * Y position, in fixed point, used by startActionFlagged to measure how far the hero fell
     * before landing.
     */
    public int fallStartY;
    public int settleCounter;
    public int stateTimer;
    /**
     * Downward acceleration while in the air; tick raises it by 256 per falling tick up to 768.
     */
    public int fallAccel;
    /**
     * When true, the next hurt reaction keeps its current animation; tick clears it after each hit
     * is handled.
     */
    public boolean skipHurtAnim;
    /**
     * Fall height in tiles that selects the hard landing animation; set to 7 in the static
     * initializer, which makes 112 pixels.
     */
    private static byte fallDistanceTiles;
    /**
     * Ticks left in the combo input window; -1 after a combo step has been chosen, which stops
     * advanceSkillSequence until fireSkillStep reopens the window.
     */
    private int skillCooldown;
    /**
     * Rows are combos and columns are steps; each entry is the key bit that must be pressed or
     * held to take that step.
     */
    private static int[][] skillKeyMap;
    /**
     * Animation ids played for each combo step, in the same row and column layout as skillKeyMap.
     */
    private static int[][] skillActionMap;
    private static int skillCount;
    /**
     * Bit mask of combos still possible in the current sequence; bit i stands for row i of the
     * maps, and -1 enables all of them.
     */
    private static int skillPending;
    private static byte skillStep;
    /**
     * Combo row picked by advanceSkillSequence for the next step, or -1 while none has been
     * chosen.
     */
    private static int activeSkill;
    public long experience;
    /**
     * Inventory entries keyed by String.valueOf(item id), with the stack count in item.stats[2].
     */
    public Hashtable inventory;
    /**
     * Consumables keyed by item id string; their ids are built as 0x1000 | effect id, so a lookup
     * for 4096 + n finds effect n.
     */
    public Hashtable buffs;
    /**
     * Next inventory id; addItem takes it modulo 32767 so the id fits in a short.
     */
    public static int itemSerial;
    /**
     * Set by useBuff when it refused an item and showed its own message, so the next key handler
     * in tick skips the generic message once.
     */
    private static boolean messageShown;
    /**
     * Alternates on each refusal in useBuff: one refusal shows the message and sets it, the next
     * clears it silently.
     */
    private static boolean lowHpWarned;
    /**
     * The two items whose weaponData rows trySkillSlot reads for the skill keys; slot 0 is bound
     * to key 512 and slot 1 to key 256.
     */
    public game.Item[] equippedItems;
    /**
     * Per-frame bounds data from the sprite; equipItem writes its element 0 from the weapon's
     * detail value.
     */
    private short[] frameOffsets;
    /**
     * Pool of two players that recordAfterImage rotates so the older image is reused each time.
     */
    private static AnimationPlayer[] afterImages = new AnimationPlayer[2];
    private AnimationPlayer afterImage;
    public int spawnCount;
    private boolean showingSkillEffect;
    private AnimationPlayer skillEffect;
    private int skillEffectIndex;
    private boolean showingHitEffect;
    private AnimationPlayer hitEffect;

    /**
     * Sets drawState to one of the two values draw alternates between on every frame.
     */
    public PlayerCharacter() {
        this.animTick = 0;
        this.experience = 0L;
        this.inventory = new Hashtable();
        this.buffs = new Hashtable();
        this.equippedItems = new game.Item[2];
        this.showingSkillEffect = false;
        this.skillEffectIndex = 0;
        this.showingHitEffect = false;
        this.drawState = 16754688;
    }

    /**
     * Rebuilds the hero for a new scene; on maps 2 and above the sprite is recreated for the
     * current animation type, and the two skill items are created if either is missing.
     */
    public final void reset() {
        // GameFlags.values[23] picks the animation set: 0 when that flag is clear, 11 otherwise.
        final int type = (GameFlags.values[23] == 0) ? 0 : 11;
        final PlayerCharacter playerCharacter = this;
        if (GameScreen.currentMap >= 2) {
            playerCharacter.animType = type;
            if (playerCharacter.equippedItems[0] == null || playerCharacter.equippedItems[1] == null) {
                // Default skill items depend on the animation set: indices 0 and 10 for set 0, and
                // 20 and 30 for the other set.
                playerCharacter.equippedItems[0] = game.Item.create((short)2, (short)((playerCharacter.animType == 0) ? 0 : 20));
                playerCharacter.equippedItems[1] = game.Item.create((short)2, (short)((playerCharacter.animType == 0) ? 10 : 30));
            }
            playerCharacter.sprite = new AnimationPlayer(ActionTable.animations[playerCharacter.animType], playerCharacter.xPos >> 8, playerCharacter.yPos >> 8);
            // frameOffsets must come from the new sprite's data so that draw and equipItem work on
            // the current animation set.
            playerCharacter.frameOffsets = playerCharacter.sprite.data.getBoundsData();
            playerCharacter.startActionFlagged(0, -1, true);
        }
        // The base reset runs after the sprite is rebuilt, so it sees the new sprite.
        super.reset();
        this.moveFlags |= 16777217;
        // Places the hero on the floor before the idle action starts, so the first tick does not
        // begin in a fall.
        this.snapToGround();
        this.startActionFlagged(0, -1, true);
        final PlayerCharacter playerCharacter2 = this;
        // Both after-image players use the same animation set as the hero's sprite and start at
        // its pixel position.
        PlayerCharacter.afterImages[0] = new AnimationPlayer(ActionTable.animations[playerCharacter2.animType], playerCharacter2.xPos >> 8, playerCharacter2.yPos >> 8);
        PlayerCharacter.afterImages[1] = new AnimationPlayer(ActionTable.animations[playerCharacter2.animType], playerCharacter2.xPos >> 8, playerCharacter2.yPos >> 8);
        this.overlay = null;
        // -1 stops any skill barrage left over from the previous scene.
        PlayerCharacter.effectTimer = -1;
    }

    /**
     * Resets the hero to a new-game state: empties the inventory, buffs and skill item slots,
     * zeroes every stat, marks the equipment slots empty and sets level 1.
     */
    public final void clampToCamera() {
        this.inventory.clear();
        this.buffs.clear();
        this.equippedItems = new game.Item[2];
        for (int i = 0; i < this.stats.length; ++i) {
            this.stats[i] = 0;
        }
        // -1 marks an equipment slot as empty; equipItem calls getLevelStats only when the slot is
        // not -1.
        this.stats[21] = -1;
        this.stats[22] = -1;
        this.stats[20] = -1;
        this.stats[24] = -1;
        this.stats[27] = -1;
        this.stats[31] = 1;
        this.stats[33] = 1;
        this.stats[34] = 0;
        this.setLevel(1);
        this.experience = 0L;
        this.dirty = false;
        // Queued floating messages from the previous game are dropped.
        this.messages.removeAllElements();
        this.stats[37] = 0;
        this.animType = 0;
        final game.Item create = null;
        // A negative starting item id means no starting weapon; otherwise it must be added before
        // equipping, because equipItem reads the item back from the inventory by its id.
        if (ItemTable.startItems[0][0] >= 0) {
            final game.Item create2 = game.Item.create((short)0, ItemTable.startItems[0][0]);
            this.addItem(create2);
            this.equipItem(create2);
        }
    }

    /**
     * Takes over another hero's progress by reference: the inventory, buffs, skill items and stats
     * are the same objects afterwards, so later changes through either hero affect both.
     */
    public final void copyStateFrom(final PlayerCharacter playerCharacter) {
        this.inventory = playerCharacter.inventory;
        this.buffs = playerCharacter.buffs;
        this.equippedItems = playerCharacter.equippedItems;
        this.stats = playerCharacter.stats;
        this.experience = playerCharacter.experience;
        // levelText is rebuilt from stats[19], the level, because it is not shared.
        this.levelText = new StringBuffer().append(this.stats[19]).append("").toString();
        // Re-equips the item in the weapon slot; equipItem first subtracts that same item's
        // bonuses and then adds them back, so the stats do not change, but its detail value is
        // applied again to this hero's frameOffsets.
        this.equipItem((game.Item)this.inventory.get(new StringBuffer().append(this.stats[20]).append("").toString()));
    }

    /**
     * Bit 0 of moveFlags is kept only for actions 0, 1 and 2 and only while no actor is linked;
     * other actions, or riding a linked actor, clear it.
     */
    public final boolean startAction(final int n) {
        super.startAction(n);
        if ((n != 1 && n != 0 && n != 2) || this.linkedActor != null) {
            this.moveFlags &= 0xFFFFFFFE;
        }
        else {
            this.moveFlags |= 0x1;
        }
        this.keyFallback = 1293;
        return true;
    }

    /**
     * Starts an action and, when b is true, picks that action's default animation from
     * Constants.slotGroups; with b false the caller sets the animation itself.
     */
    public final boolean startActionFlagged(final int n, final int n2, final boolean b) {
        // While the camera is moving and the hero plays animation 38 or 39 of the free-move
        // action, any new action is refused and animation 39 is forced instead.
        if (GameScreen.cameraMoving && (this.animId == 38 || this.animId == 39)) {
            this.setAnimation(39);
            return false;
        }
        this.startAction(n);
        // Any action started here clears paused, which the airborne code uses to tell it is in the
        // air.
        this.paused = false;
        if (b) {
            switch (n) {
                case 0: {
                    this.setAnimation(Constants.slotGroups[0][0]);
                    break;
                }
                case 2: {
                    this.setAnimation(Constants.slotGroups[2][0]);
                    break;
                }
                case 5: {
                    this.setAnimation(Constants.slotGroups[5][0]);
                    break;
                }
                case 6: {
                    this.setAnimation(Constants.slotGroups[6][1]);
                    break;
                }
                case 9: {
                    this.setAnimation(Constants.slotGroups[9][2]);
                    break;
                }
                case 10: {
                    // Landing picks the hard animation when the drop exceeds 16 *
                    // fallDistanceTiles pixels in fixed point: with 7 tiles, (16 * 7) << 8 =
                    // 28672, so falling from y 100 to y 250 pixels (150 > 112) chooses
                    // slotGroups[10][1].
                    if (this.yPos - this.fallStartY > 16 * PlayerCharacter.fallDistanceTiles << 8) {
                        this.setAnimation(Constants.slotGroups[10][1]);
                        break;
                    }
                    this.setAnimation(Constants.slotGroups[10][0]);
                    break;
                }
                case 11: {
                    this.setAnimation(Constants.slotGroups[11][0]);
                    break;
                }
                case 12: {
                    this.setAnimation(Constants.slotGroups[12][0]);
                    break;
                }
                case 13: {
                    this.setAnimation(Constants.slotGroups[13][0]);
                    break;
                }
                case 14: {
                    this.setAnimation(Constants.slotGroups[14][0]);
                    break;
                }
                case 17: {
                    this.setAnimation(38);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Returns key bit 8 or 4 from b XOR flag 0x80000001, so calls with true and false return
     * opposite direction keys for the same facing.
     */
    private int facingKeyBits(final boolean b) {
        if (b ^ this.hasFlag(-2147483647)) {
            return 8;
        }
        return 4;
    }

    /**
     * Same choice as facingKeyBits between bits 64 and 32.
     */
    private int backKeyBits(final boolean b) {
        if (b != this.hasFlag(-2147483647)) {
            return 64;
        }
        return 32;
    }

    public final boolean applyDamage(final int n) {
        if (super.applyDamage(n)) {
            // A successful hit sets cooldown to 12; draw skips the sprite on odd cooldown values,
            // so the hero blinks while it counts down.
            this.cooldown = 12;
            return true;
        }
        return false;
    }

    /**
     * Starts action 2 with its default animation when the key returned by facingKeyBits(true) is
     * held or pressed.
     */
    private boolean tryHeavyAttack() {
        if (Input2.isHeld(this.facingKeyBits(true)) || Input2.isPressed(this.facingKeyBits(true))) {
            this.startActionFlagged(2, -1, true);
            return true;
        }
        return false;
    }

    /**
     * Pressing or holding the opposite direction key only turns the hero around.
     */
    private boolean tryGuard() {
        if (Input2.isHeld(this.facingKeyBits(false)) || Input2.isPressed(this.facingKeyBits(false))) {
            this.flip();
            return true;
        }
        return false;
    }

    /**
     * Key 1 starts action 6 with its default animation; a back key starts the same action with
     * slotGroups[6][3], and with the other back key the hero turns first.
     */
    private void tryMoveAction() {
        if (Input2.isPressed(1) || Input2.isHeld(1)) {
            this.startActionFlagged(6, -1, true);
        }
        else if (Input2.isPressed(this.backKeyBits(true)) || Input2.isHeld(this.backKeyBits(true))) {
            this.startActionFlagged(6, -1, false);
            this.setAnimation(Constants.slotGroups[6][3]);
        }
        else if (Input2.isPressed(this.backKeyBits(false)) || Input2.isHeld(this.backKeyBits(false))) {
            this.flip();
            this.startActionFlagged(6, -1, false);
            this.setAnimation(Constants.slotGroups[6][3]);
        }
    }

    /**
     * Key 2 starts action 9 with its entry animation slotGroups[9][2].
     */
    private boolean tryRoll() {
        if (Input2.isPressed(2) || Input2.isHeld(2)) {
            this.startActionFlagged(9, -1, true);
            return true;
        }
        return false;
    }

    /**
     * With sideHit clear the hero is switched to the airborne action with its falling animation
     * slotGroups[6][2]; with sideHit set it can only drop through a tile.
     */
    private boolean tryLadder() {
        if (!this.sideHit) {
            this.paused = true;
            this.startAction(6);
            this.setAnimation(Constants.slotGroups[6][2]);
            return true;
        }
        // Tile column of the hero's x, and the tile row of the pixel just below the feet.
        final int n = (this.xPos >> 8) / 16;
        final int n2 = ((this.yPos >> 8) + 1) / 16;
        // From action 9, pressing key 2 over tile 17 moves the hero down by 4096, which is 16
        // pixels or one tile, and starts the fall.
        if (this.action == 9 && TileMapRenderer.map.tileAt(n, n2) == 17 && Input2.isPressed(2)) {
            this.sideHit = false;
            this.yPos += 4096;
            this.paused = true;
            this.startAction(6);
            this.setAnimation(Constants.slotGroups[6][2]);
            return true;
        }
        return false;
    }

    /**
     * Spends mana on a skill: the cost is column 6 of the weaponData row for the skill item plus
     * 20, so a value of 10 costs 30 points of stats[2]; if mana is short, a message is queued and
     * nothing starts.
     */
    private boolean trySkillSlot() {
        if (Input2.isPressed(512)) {
            final int n = ItemTable.weaponData[this.equippedItems[0].getIndex()][6] + 20;
            if (this.stats[2] >= n) {
                final short[] stats = this.stats;
                final int n2 = 2;
                stats[n2] -= n;
                // Both skill keys run action 13 and differ only in animation and effect: key 512
                // plays slotGroups[12][0], which case 13 uses to start the barrage, and key 256
                // plays slotGroups[13][0].
                this.startActionFlagged(13, -1, false);
                this.setAnimation(Constants.slotGroups[12][0]);
                this.showingSkillEffect = true;
                // Selects the full-screen effect sequence for draw; 2 is added to it for the other
                // animation set.
                this.skillEffectIndex = 1;
                return true;
            }
            this.addMessage(0, "", (byte)1);
        }
        else if (Input2.isPressed(256)) {
            final int n3 = ItemTable.weaponData[this.equippedItems[1].getIndex()][6] + 20;
            if (this.stats[2] >= n3) {
                final short[] stats2 = this.stats;
                final int n4 = 2;
                stats2[n4] -= n3;
                this.startActionFlagged(13, -1, false);
                this.setAnimation(Constants.slotGroups[13][0]);
                this.showingSkillEffect = true;
                this.skillEffectIndex = 0;
                return true;
            }
            this.addMessage(0, "", (byte)1);
        }
        return false;
    }

    /**
     * Key 16384 starts an attack (action 3); its form depends on the item in the weapon slot
     * stats[20], looked up by its id string.
     */
    private boolean tryInteract() {
        if (Input2.isPressed(16384) || Input2.isHeld(16384)) {
            this.startAction(3);
            final game.Item item = (game.Item)this.inventory.get(new StringBuffer().append(this.stats[20]).append("").toString());
            // A weapon whose name contains either of these characters plays slotGroups[3][4],
            // which case 3 turns into a spawned actor when stats[37] is 0.
            if (item != null && (item.getName().indexOf(22825) >= 0 || item.getName().indexOf(30495) >= 0)) {
                this.setAnimation(Constants.slotGroups[3][4]);
            }
            else if (item != null && item.getName().equals("Song Tiết Côn")) {
                // The weapon named "Song Tiết Côn" opens combo mask 2 (row 1 of the maps), and
                // other weapons open mask 1 (row 0); the first step is chosen and played at once,
                // because the attack key is already down.
                this.setLoops(2);
                this.advanceSkillSequence();
                this.fireSkillStep();
            }
            else {
                this.setLoops(1);
                this.advanceSkillSequence();
                this.fireSkillStep();
            }
            return true;
        }
        // When stats[37] is 1, a repeated facing key also attacks, with slotGroups[16][0];
        // attackNearby uses that animation to trigger actors of AI type 13.
        if (this.stats[37] == 1 && Input2.isRepeated(this.facingKeyBits(true))) {
            this.startAction(3);
            this.setAnimation(Constants.slotGroups[16][0]);
            return true;
        }
        return false;
    }

    /**
     * On attack frames, spawns an actor of type getStat(16399) at the attack box's first corner,
     * 10 pixels lower, facing the hero's way.
     */
    private void spawnAlly() {
        if (this.isAttackFrame()) {
            this.getBox(2, Actor.boundsBufA);
            final Actor spawnFrom = Actor.spawnFrom(this.getStat(16399), Actor.boundsBufA[0] << 8, Actor.boundsBufA[1] + 10 << 8, this.getFacing() == -1);
            if (spawnFrom != null) {
                // The spawned actor receives a copy of all the hero's stats, so its stats array
                // must be at least as long as the hero's.
                System.arraycopy(this.stats, 0, spawnFrom.stats, 0, this.stats.length);
                final game.Item item = (game.Item)this.inventory.get(new StringBuffer().append(this.stats[20]).append("").toString());
                int animId = 9;
                // Weapons whose name contains "Lai Phụ Thương" give the spawned actor animation 10
                // instead of 9.
                if (item != null && item.getName().indexOf("Lai Phụ Thương") >= 0) {
                    animId = 10;
                }
                spawnFrom.setAnimation(animId);
                spawnFrom.counters[0] = 1;
            }
        }
    }

    /**
     * When sideHit is set it ends the airborne state: the double-jump lock is released and the
     * landing action starts, with its animation chosen by fall height.
     */
    private boolean tryFinish() {
        if (this.sideHit) {
            PlayerCharacter.actionLocked = false;
            this.paused = false;
            this.startActionFlagged(10, -1, true);
            return true;
        }
        return false;
    }

    // Starts a combo window; -1 enables every combo, otherwise the given combo bits.
    private void setLoops(final int i) {
        // The combo input window lasts 12 ticks from here, and the step and chosen combo are
        // reset, so every call starts a sequence from step 0.
        this.skillCooldown = 12;
        PlayerCharacter.activeSkill = -1;
        PlayerCharacter.skillPending = 0;
        if (i == -1) {
            PlayerCharacter.skillPending = -1;
        }
        else {
            PlayerCharacter.skillPending |= i;
        }
        PlayerCharacter.skillStep = 0;
    }

    /**
     * Each tick while the window is open, picks the first pending combo whose key for the current
     * step is pressed or held.
     */
    private void advanceSkillSequence() {
        if (this.skillCooldown <= 0) {
            return;
        }
        --this.skillCooldown;
        for (int i = 0; i < PlayerCharacter.skillCount; ++i) {
            if ((PlayerCharacter.skillPending & 1 << i) != 0x0 && (Input2.isPressed(PlayerCharacter.skillKeyMap[i][PlayerCharacter.skillStep]) || Input2.isHeld(PlayerCharacter.skillKeyMap[i][PlayerCharacter.skillStep]))) {
                PlayerCharacter.activeSkill = i;
                for (int j = 0; j < PlayerCharacter.skillCount; ++j) {
                    // Other pending combos are dropped if their key for this step is not freshly
                    // pressed or if this step is already their last, so the remaining bits list
                    // only combos that can still continue.
                    if (i != j && (PlayerCharacter.skillPending & 1 << j) != 0x0 && (!Input2.isPressed(PlayerCharacter.skillKeyMap[j][PlayerCharacter.skillStep]) || PlayerCharacter.skillStep >= PlayerCharacter.skillKeyMap[j].length - 1)) {
                        PlayerCharacter.skillPending &= ~(1 << j);
                    }
                }
                // -1 freezes the window until fireSkillStep plays the chosen step and reopens it.
                this.skillCooldown = -1;
                break;
            }
        }
    }

    /**
     * Plays the chosen combo's current step and returns true, or returns false when no combo was
     * chosen during the window.
     */
    private boolean fireSkillStep() {
        if (PlayerCharacter.activeSkill < 0) {
            return false;
        }
        this.setAnimation(PlayerCharacter.skillActionMap[PlayerCharacter.activeSkill][PlayerCharacter.skillStep]);
        this.skillCooldown = 12;
        // Once the step index reaches the row length (3 in the static tables), the combo's bit is
        // cleared, so step 3 cannot be chosen again; for example, combo 0 plays 18, 19 and 20 and
        // then ends.
        if (++PlayerCharacter.skillStep >= PlayerCharacter.skillActionMap[PlayerCharacter.activeSkill].length) {
            PlayerCharacter.skillPending &= ~(1 << PlayerCharacter.activeSkill);
        }
        PlayerCharacter.activeSkill = -1;
        return true;
    }

    /**
     * Applies the hero's attack box (box 2) to every actor in GameScreen's linked pool, walking
     * firstActorIndex and then actorNextIndex until -1.
     */
    private void attackNearby() {
        this.getBox(2, Actor.boundsBufA);
        // A box with zero width or height means the current frame has no attack area, so nothing
        // is hit.
        if (Actor.boundsBufA[0] == Actor.boundsBufA[2] || Actor.boundsBufA[1] == Actor.boundsBufA[3]) {
            return;
        }
        if (!this.isAttackFrame()) {
            return;
        }
        for (int i = GameScreen.firstActorIndex; i != -1; i = GameScreen.actorNextIndex[i]) {
            final Actor actor = GameScreen.actorPool[i];
            // AI type 13 actors are triggered only by the special attack animation used when
            // stats[37] is 1, and AI type 30 actors by any hit; both must be in animation 0.
            if (ActionTable.aiTypes[actor.classId] == 13) {
                if (actor.animId == 0 && this.attackHits(actor) && this.stats[37] == 1 && this.animId == Constants.slotGroups[16][0]) {
                    actor.setFlag(1074790400);
                }
            }
            else if (ActionTable.aiTypes[actor.classId] == 30 && actor.animId == 0 && this.attackHits(actor)) {
                actor.setFlag(1074790400);
            }
            // Damage needs bit 0 of the actor's actionFlags entry, positive hit points, a spent
            // cooldown and flag 0x80000008, so an actor still in hit cooldown is not hit again.
            if ((ActionTable.actionFlags[actor.classId] & 0x1) != 0x0 && actor.stats[0] > 0 && actor.cooldown <= 0 && actor.hasFlag(-2147483640) && this.attackHits(actor)) {
                if (this.getAnimCost() == 2) {
                    Player.playEffect(2, 100);
                }
                // Marks the hero as having landed a hit; the attack states clear this flag when
                // the animation ends.
                this.setFlag(1073807360);
                this.applySpeedScale();
                actor.setFlag(1082130432);
                final boolean evaluateAI = actor.computeHitResponse(this);
                actor.getBox(1, Actor.boundsBufA);
                Actor spawnFrom = null;
                if (this.getStat(16400) >= 0) {
                    // The hit spark goes to the centre of the target's body box: (x0 + x2) << 7
                    // equals ((x0 + x2) / 2) << 8, so a box from x 100 to 120 puts it at pixel
                    // 110.
                    spawnFrom = Actor.spawnFrom(this.getStat(16400), Actor.boundsBufA[0] + Actor.boundsBufA[2] << 7, Actor.boundsBufA[3] + Actor.boundsBufA[1] << 7, false);
                }
                if (spawnFrom != null) {
                    spawnFrom.moveSpeed = 100;
                    // The result of computeHitResponse picks the spark: random animation 0..6 when
                    // false, 8..9 when true, and in the true case the full-screen hit effect is
                    // started as well.
                    if (!evaluateAI) {
                        spawnFrom.setAnimation(GameUtils.randomInt(0, 6));
                    }
                    else {
                        spawnFrom.setAnimation(GameUtils.randomInt(8, 9));
                        if (!this.showingHitEffect) {
                            this.showingHitEffect = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each actor with class flag 32, adds pushX to xSpeed and takes it back out only when
     * canTarget returns true, after alignToLinked has moved the hero with the linked actor.
     */
    public final void onUpdate() {
        for (int i = GameScreen.firstActorIndex; i != -1; i = GameScreen.actorNextIndex[i]) {
            final Actor actor = GameScreen.actorPool[i];
            if (actor.hasClassFlag(32)) {
                if (this.pushX != 0) {
                    this.xSpeed += this.pushX;
                }
                if (actor != this && this.canTarget(actor)) {
                    this.alignToLinked();
                    if (this.pushX != 0) {
                        this.xSpeed -= this.pushX;
                    }
                }
            }
        }
    }

    /**
     * Links or unlinks the hero to a platform-like actor by AI type; the result is false only when
     * an existing link is broken here.
     */
    public final boolean canTarget(final Actor a) {
        switch (ActionTable.aiTypes[a.classId]) {
            case 13: {
                // An existing link survives while the two body boxes still overlap; once they
                // separate, portalFlags and the link are cleared.
                if (this.linkedActor == a && this.linkedActor != null) {
                    this.linkedActor.getBox(1, Actor.boundsBufA);
                    this.getBox(1, Actor.boundsBufB);
                    if (this.linkedActor != a || GameUtils.rectsIntersect(Actor.boundsBufA, Actor.boundsBufB)) {
                        break;
                    }
                    this.portalFlags = 0;
                    this.linkedActor = null;
                    return false;
                }
                else {
                    // AI type 13 links on contact with any of the four sides tested (mask 15),
                    // provided bit 4 or 8 of the result is set.
                    final int hitSides = this.getContactSides(a, 15);
                    if ((hitSides & 0xC) != 0x0) {
                        this.portalFlags = hitSides;
                        this.linkedActor = a;
                        return true;
                    }
                    break;
                }
            }
            case 16: {
                if (this.linkedActor == a && this.linkedActor != null) {
                    this.linkedActor.getBox(1, Actor.boundsBufA);
                    this.getBox(1, Actor.boundsBufB);
                    if (this.linkedActor != a || GameUtils.rectsIntersect(Actor.boundsBufA, Actor.boundsBufB)) {
                        break;
                    }
                    this.portalFlags = 0;
                    this.linkedActor = null;
                    return false;
                }
                else {
                    // AI type 16 tests only side bit 2 and links when that bit is set.
                    final int hitSides2 = this.getContactSides(a, 2);
                    if ((hitSides2 & 0x2) != 0x0) {
                        this.portalFlags = hitSides2;
                        this.linkedActor = a;
                        return true;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Per-tick update: returns true without doing anything when the base tick returns false, and
     * otherwise returns whether the hero moved this tick.
     */
    public final boolean tick() {
        // Map drawing and monster updates are enabled again each tick; actions 13 and 14 turn them
        // off further down for the rest of the tick.
        TileMapRenderer.drawEnabled = true;
        Monster.paused2 = false;
        if (super.tick()) {
            // Touching a hazard starts the death action with animation 40, except when the hero is
            // already dying.
            if (this.touchesHazard && this.action != 4) {
                this.startActionFlagged(4, -1, true);
                this.setAnimation(40);
            }
            if (this.canLevelUp()) {
                this.setLevel(this.stats[19] + 1);
            }
            // Hit reaction: clampHp returns true when the hero dies, which replaces the hurt
            // animation; in the air or in action 9 a state-specific hurt animation plays without
            // changing the action.
            if (this.hasFlag(1074790400)) {
                if (!this.clampHp()) {
                    if (this.action == 6) {
                        this.setAnimation(Constants.slotGroups[6][9]);
                    }
                    else if (this.action == 9) {
                        this.setAnimation(Constants.slotGroups[9][4]);
                    }
                    else {
                        this.startAction(5);
                        if (!this.skipHurtAnim) {
                            this.setAnimation(Constants.slotGroups[5][0]);
                        }
                    }
                }
                this.removeFlag(1074790400);
                this.skipHurtAnim = false;
            }
            // mana regenerates by one point once per cycle of seven ticks
            this.animTick = (byte)((this.animTick < 6) ? (this.animTick + 1) : 0);
            if (this.animTick == 6) {
                // Mana in stats[2] rises by one until it reaches the cap in stats[3].
                this.stats[2] = ((this.stats[2] < this.stats[3]) ? ++this.stats[2] : this.stats[3]);
            }
            // Menu keys 4096 and 8192 open screen 20 with shop states 6 and 0 only while the hero
            // is alive, and clear input so the key press does not reach the new screen.
            if (Input2.isPressed(4096) && this.stats[0] > 0) {
                ShopScreen.setState(6);
                GameScreen.setScreen(20);
                ShopScreen.menuIndex = 0;
                Input2.clear();
            }
            else if (Input2.isPressed(8192) && this.stats[0] > 0) {
                GameScreen.setScreen(20);
                ShopScreen.setState(0);
                ShopScreen.menuIndex = 0;
                Input2.clear();
            }
            else if (Input2.isPressed(16)) {
                GameScreen.cutsceneActive = !GameScreen.cutsceneActive;
            }
            else if (Input2.isPressed(1024) && this.stats[0] > 0 && !this.useBuff(4096) && !this.useBuff(4097) && !this.useBuff(4098)) {
                if (PlayerCharacter.messageShown) {
                    PlayerCharacter.messageShown = false;
                }
                else {
                    this.addMessage(0, "", (byte)1);
                }
            }
            // Key 2048 does the same for consumables 0x1003 to 0x1005.
            if (Input2.isPressed(2048) && this.stats[0] > 0 && !this.useBuff(4099) && !this.useBuff(4100) && !this.useBuff(4101)) {
                if (PlayerCharacter.messageShown) {
                    PlayerCharacter.messageShown = false;
                }
                else {
                    this.addMessage(0, "", (byte)1);
                }
            }
            // The current animation's cost value 8 to 15 triggers sound and settings side effects:
            // 9 sets the sound state from SoundManager.playbackEnabled, 12 to 14 flip the
            // vibration, music and effects switches, and 15 stops all playback.
            switch (this.getAnimCost()) {
                case 9: {
                    Player.setSound(!SoundManager.playbackEnabled);
                    break;
                }
                case 8: {
                    Player.playEffect(2, 100);
                    break;
                }
                case 12: {
                    Player.vibrationOn = !Player.vibrationOn;
                    break;
                }
                case 13: {
                    Player.musicOn = !Player.musicOn;
                    break;
                }
                case 14: {
                    Player.effectsOn = !Player.effectsOn;
                    break;
                }
                case 15: {
                    Player.stopAll();
                    break;
                }
            }
            // while the skill effect lasts, a volley of four projectiles is spawned every eighth tick
            if (PlayerCharacter.effectTimer > 0 && --PlayerCharacter.effectTimer % 8 == 0) {
                final PlayerCharacter playerCharacter = this;
                final Actor[] array = new Actor[4];
                for (int i = 0; i < array.length; ++i) {
                    // Projectile x is cameraX + 120 + 30 * facing, minus 25 pixels per index along
                    // the facing, plus up to 5 random pixels; for facing 1 the four land near
                    // cameraX + 150, 125, 100 and 75, and y is cameraY + 10 * index plus up to 60.
                    array[i] = Actor.spawnFrom(playerCharacter.getStat(16399), i * -25 * playerCharacter.getFacing() + Camera.cameraX + 120 + 30 * playerCharacter.getFacing() + GameUtils.randomInt(0, 5) << 8, Camera.cameraY + i * 10 + GameUtils.randomInt(0, 60) << 8, playerCharacter.getFacing() == -1);
                    if (array[i] != null) {
                        array[i].setAnimation(GameUtils.randomInt(0, 3));
                        // Each projectile copies the hero's stats and then takes stats[4] from
                        // bonus 4 of the first skill item, so its damage follows that item.
                        System.arraycopy(playerCharacter.stats, 0, array[i].stats, 0, playerCharacter.stats.length);
                        array[i].stats[4] = playerCharacter.equippedItems[0].bonuses[4];
                        array[i].counters[0] = 1;
                        array[i].moveSpeed = 100;
                        if (array.length > 1) {
                            // Each projectile gets a random speed n from 9 up: n pixels per tick
                            // along the facing and 2n pixels per tick downward.
                            final int n = GameUtils.randomInt(9, 13);
                            array[i].xSpeed = (n << 8) * playerCharacter.getFacing();
                            array[i].ySpeed = (n * 2 << 8);
                        }
                    }
                }
            }
            // Runs every tick so that a combo step can be chosen during an attack animation,
            // before case 3 plays it when the animation ends.
            this.advanceSkillSequence();
            switch (this.action) {
                case 0: {
                    final PlayerCharacter playerCharacter2 = this;
                    final int n2 = Constants.slotGroups[0][0];
                    // In idle the checks run in priority order and stop at the first that acts;
                    // guard, roll, jump and walk are allowed only while the plain idle animation
                    // plays.
                    if (playerCharacter2.tryLadder() || playerCharacter2.trySkillSlot() || playerCharacter2.tryInteract() || playerCharacter2.animId != n2 || playerCharacter2.tryGuard() || playerCharacter2.tryRoll()) {
                        break;
                    }
                    playerCharacter2.tryMoveAction();
                    playerCharacter2.tryHeavyAttack();
                    break;
                }
                case 2: {
                    final PlayerCharacter playerCharacter3 = this;
                    final PlayerCharacter playerCharacter4 = playerCharacter3;
                    // stateTimer counts ticks in action 2 so that a release after more than 8
                    // ticks plays the stop animation slotGroups[2][1] instead of going straight to
                    // idle.
                    ++playerCharacter4.stateTimer;
                    final int n3 = Constants.slotGroups[2][0];
                    final int n4 = Constants.slotGroups[2][1];
                    if (playerCharacter3.tryLadder() || playerCharacter3.trySkillSlot() || playerCharacter3.tryInteract() || playerCharacter3.tryRoll()) {
                        break;
                    }
                    if (playerCharacter3.animId == n3) {
                        if (!Input2.isHeld(playerCharacter3.facingKeyBits(true))) {
                            if (playerCharacter3.stateTimer > 8) {
                                playerCharacter3.stateTimer = 0;
                                playerCharacter3.setAnimation(n4);
                                break;
                            }
                            playerCharacter3.startActionFlagged(0, -1, true);
                            break;
                        }
                        else {
                            playerCharacter3.tryMoveAction();
                            break;
                        }
                    }
                    else {
                        if (playerCharacter3.animId != n4) {
                            break;
                        }
                        if (!playerCharacter3.tryGuard()) {
                            // The stop animation returns to idle at frame event 4, unless the
                            // opposite key turns the hero first.
                            if (playerCharacter3.sprite.hasFrameEvent(4)) {
                                playerCharacter3.startActionFlagged(0, -1, true);
                            }
                            break;
                        }
                        playerCharacter3.startActionFlagged(0, -1, true);
                        break;
                    }
                }
                case 4: {
                    final PlayerCharacter playerCharacter5 = this;
                    // Death completes at frame event 4 of the death animation; dead is set only
                    // there.
                    if (playerCharacter5.animId == Constants.slotGroups[4][0] && playerCharacter5.sprite.hasFrameEvent(4)) {
                        playerCharacter5.dead = true;
                        break;
                    }
                    break;
                }
                case 5: {
                    final PlayerCharacter playerCharacter6 = this;
                    // Hurt still moves the hero, so knockback applies while the animation plays.
                    playerCharacter6.move();
                    if (playerCharacter6.sprite.hasFrameEvent(4)) {
                        playerCharacter6.startActionFlagged(0, -1, true);
                        break;
                    }
                    break;
                }
                case 3: {
                    final PlayerCharacter playerCharacter7 = this;
                    if (this.tryLadder()) {
                        break;
                    }
                    final game.Item item = (game.Item)playerCharacter7.inventory.get(new StringBuffer().append(playerCharacter7.stats[20]).append("").toString());
                    // The spawning attack with stats[37] at 0 fires on attack frames and skips
                    // both the combo chain and melee hits.
                    if (playerCharacter7.stats[37] == 0 && playerCharacter7.animId == Constants.slotGroups[3][4]) {
                        playerCharacter7.spawnAlly();
                        if (playerCharacter7.sprite.hasFrameEvent(4)) {
                            playerCharacter7.startActionFlagged(0, -1, true);
                        }
                        break;
                    }
                    if (playerCharacter7.sprite.hasFrameEvent(4)) {
                        // At the end of an attack, the next combo step plays if one was chosen
                        // during the window; otherwise the hero goes idle.
                        if (!playerCharacter7.fireSkillStep()) {
                            playerCharacter7.startActionFlagged(0, -1, true);
                        }
                        playerCharacter7.removeFlag(1073807360);
                    }
                    // Melee hits are checked on every tick of an attack, and attackNearby limits
                    // them to attack frames itself.
                    playerCharacter7.attackNearby();
                    break;
                }
                case 6: {
                    final PlayerCharacter playerCharacter8 = this;
                    final int n5 = Constants.slotGroups[6][1];
                    final int n6 = Constants.slotGroups[6][2];
                    final int n7 = Constants.slotGroups[3][3];
                    final int n8 = Constants.slotGroups[6][3];
                    final int n9 = Constants.slotGroups[6][6];
                    final int n10 = Constants.slotGroups[6][4];
                    final int n11 = Constants.slotGroups[6][5];
                    final int n12 = Constants.slotGroups[6][9];
                    boolean b = false;
                    // paused is true while the hero is in the air; input is read only then, and
                    // tryFinish ends the airborne state as soon as sideHit is set.
                    if (playerCharacter8.paused) {
                        if (playerCharacter8.tryFinish()) {
                            b = true;
                        }
                        else {
                            // air control: attacks, double jumps, turning and steering while airborne
                            final int airAttack = Constants.slotGroups[3][3];
                            final int airAttackAlt = Constants.slotGroups[3][7];
                            final int airAttackThird = Constants.slotGroups[3][11];
                            boolean attacked = false;
                            // An air attack can start only when none of the three air attack
                            // animations is playing, and it clears flag 0x40400000 first.
                            if (playerCharacter8.animId != airAttack && playerCharacter8.animId != airAttackAlt && playerCharacter8.animId != airAttackThird && Input2.isPressed(16384)) {
                                playerCharacter8.removeFlag(1077936128);
                                final game.Item weapon = (game.Item)playerCharacter8.inventory.get(new StringBuffer().append(playerCharacter8.stats[20]).append("").toString());
                                // Weapons whose name contains this character, or the name "Song
                                // Tiết Côn", use the alternate air attack animation.
                                if (weapon != null && (weapon.getName().indexOf(26538) >= 0 || weapon.getName().indexOf("Song Tiết Côn") >= 0)) {
                                    playerCharacter8.setAnimation(airAttackAlt);
                                }
                                else {
                                    playerCharacter8.setAnimation(airAttack);
                                }
                                attacked = true;
                            }
                            if (!attacked) {
                                // Second jump: key 1 is accepted once per airtime because
                                // actionLocked stays set until landing.
                                if (Input2.isPressed(1) && !PlayerCharacter.actionLocked) {
                                    PlayerCharacter.actionLocked = true;
                                    playerCharacter8.startActionFlagged(6, -1, false);
                                    playerCharacter8.setAnimation(Constants.slotGroups[6][6]);
                                }
                                else if (!PlayerCharacter.actionLocked && playerCharacter8.paused) {
                                    if (Input2.isPressed(playerCharacter8.backKeyBits(true))) {
                                        PlayerCharacter.actionLocked = true;
                                        playerCharacter8.startActionFlagged(6, -1, false);
                                        playerCharacter8.setAnimation(Constants.slotGroups[6][5]);
                                    }
                                    else if (Input2.isPressed(playerCharacter8.backKeyBits(false))) {
                                        PlayerCharacter.actionLocked = true;
                                        playerCharacter8.startActionFlagged(6, -1, false);
                                        playerCharacter8.setAnimation(Constants.slotGroups[6][5]);
                                        playerCharacter8.flip();
                                    }
                                }
                                // Pressing the opposite direction key mid-air turns the hero,
                                // except during the first air attack animation.
                                if (Input2.isPressed(playerCharacter8.facingKeyBits(false)) && playerCharacter8.animId != airAttack) {
                                    playerCharacter8.flip();
                                }
                                if (Input2.isPressed(playerCharacter8.facingKeyBits(true)) || Input2.isHeld(playerCharacter8.facingKeyBits(true))) {
                                    // Steering sets xSpeed to facing << 11, which is 2048 or 8
                                    // pixels per tick.
                                    playerCharacter8.xSpeed = playerCharacter8.getFacing() << 11;
                                }
                                if (playerCharacter8.ySpeed > 0) {
                                    // Falling acceleration grows 0, 256, 512 and then stays at
                                    // 768.
                                    playerCharacter8.fallAccel = (playerCharacter8.fallAccel == 768) ? 768 : (playerCharacter8.fallAccel + 256);
                                }
                                // Variable jump height: while rising and stateTimer is below 4 *
                                // Timing.frameScale(), holding the jump key lifts by 256 each
                                // tick, and letting go adds half of fallAccel.
                                if (playerCharacter8.ySpeed <= 0 && playerCharacter8.stateTimer < 4 * Timing.frameScale()) {
                                    if (playerCharacter8.animId == Constants.slotGroups[6][1]) {
                                        if (Input2.isHeld(1)) {
                                            playerCharacter8.ySpeed -= 256;
                                        }
                                        else {
                                            playerCharacter8.ySpeed += playerCharacter8.fallAccel >> 1;
                                        }
                                    }
                                    else if (playerCharacter8.animId == Constants.slotGroups[6][3]) {
                                        if (!Input2.isHeld(playerCharacter8.backKeyBits(true)) && (!Input2.isHeld(playerCharacter8.facingKeyBits(true)) || !Input2.isHeld(1))) {
                                            playerCharacter8.ySpeed += playerCharacter8.fallAccel >> 1;
                                        }
                                        else {
                                            playerCharacter8.ySpeed -= 256;
                                        }
                                    }
                                }
                            }
                            // Upward speed is cancelled when floorHit is set during the rise.
                            if (playerCharacter8.ySpeed <= 0 && playerCharacter8.floorHit) {
                                playerCharacter8.ySpeed = 0;
                            }
                        }
                    }
                    if (!b) {
                        // Once a rising animation starts to fall (ySpeed >= 0), the matching fall
                        // animation takes over and flag 0x40400000 is cleared.
                        if (playerCharacter8.animId == n5) {
                            if (playerCharacter8.animId != Constants.slotGroups[6][0]) {
                                playerCharacter8.paused = true;
                            }
                            if (playerCharacter8.ySpeed >= 0) {
                                playerCharacter8.removeFlag(1077936128);
                                playerCharacter8.setAnimation(n6);
                            }
                            break;
                        }
                        if (playerCharacter8.animId == n8 || playerCharacter8.animId == n9 || playerCharacter8.animId == n11) {
                            if (playerCharacter8.animId != Constants.slotGroups[6][0]) {
                                playerCharacter8.paused = true;
                            }
                            if (playerCharacter8.ySpeed >= 0) {
                                playerCharacter8.removeFlag(1077936128);
                                // Frame event 8 is cleared before the fall animation starts, so a
                                // stale event from the jump does not carry into the fall.
                                playerCharacter8.sprite.clearFrameEvent(8);
                                playerCharacter8.setAnimation(n10);
                            }
                        }
                        else if (playerCharacter8.animId == n12) {
                            playerCharacter8.move();
                            if (playerCharacter8.sprite.hasFrameEvent(4)) {
                                playerCharacter8.tryLadder();
                            }
                            playerCharacter8.tryFinish();
                        }
                        else if (playerCharacter8.animId == n7 || playerCharacter8.animId == n7 + 1 || playerCharacter8.animId == n7 + 2) {
                            if (playerCharacter8.stats[37] == 0 && playerCharacter8.animId == n7 + 1) {
                                playerCharacter8.spawnAlly();
                            }
                            else {
                                playerCharacter8.attackNearby();
                            }
                            if (playerCharacter8.sprite.hasFrameEvent(4)) {
                                playerCharacter8.removeFlag(1077936128);
                                playerCharacter8.setAnimation(n6);
                                playerCharacter8.tryLadder();
                            }
                        }
                        break;
                    }
                    break;
                }
                case 9: {
                    final PlayerCharacter playerCharacter9 = this;
                    final int n13 = Constants.slotGroups[9][0];
                    final int n14 = Constants.slotGroups[9][1];
                    final int n15 = Constants.slotGroups[9][2];
                    final int n16 = Constants.slotGroups[9][3];
                    final int n17 = Constants.slotGroups[9][4];
                    final int n18 = Constants.slotGroups[9][5];
                    // In action 9, tryLadder can drop the hero through a tile 17 under its feet
                    // before anything else runs.
                    if (playerCharacter9.tryLadder()) {
                        break;
                    }
                    // The entry animation leads into the looping slotGroups[9][0], and the exit
                    // animation slotGroups[9][1] returns to idle.
                    if (playerCharacter9.animId == n15) {
                        if (playerCharacter9.sprite.hasFrameEvent(4)) {
                            playerCharacter9.setAnimation(n13);
                        }
                        break;
                    }
                    if (playerCharacter9.animId == n14) {
                        if (playerCharacter9.sprite.hasFrameEvent(4)) {
                            playerCharacter9.startActionFlagged(0, -1, true);
                        }
                        break;
                    }
                    if (playerCharacter9.animId == n13) {
                        final PlayerCharacter playerCharacter10 = playerCharacter9;
                        if (Input2.isPressed(1)) {
                            // To test whether the hero can stand up, the idle animation's body box
                            // is checked against tiles; if floorHit, action 9 restarts, otherwise
                            // the exit animation plays.
                            playerCharacter10.setAnimation(Constants.slotGroups[0][0]);
                            playerCharacter10.getBox(1, Actor.boundsBufA);
                            playerCharacter10.checkTiles(Actor.boundsBufA, playerCharacter10.getFacing());
                            if (playerCharacter10.floorHit) {
                                playerCharacter10.startActionFlagged(9, -1, true);
                            }
                            else {
                                playerCharacter10.setAnimation(Constants.slotGroups[9][1]);
                            }
                            // Input is cleared so that key 1 does not also trigger a jump after
                            // the exit.
                            Input2.clear();
                        }
                        else {
                            if (Input2.isPressed(16384)) {
                                final game.Item item2 = (game.Item)playerCharacter10.inventory.get(new StringBuffer().append(playerCharacter10.stats[20]).append("").toString());
                                // The same weapon-name test as tryInteract picks the second attack
                                // form from action 9.
                                if (item2 != null && (item2.getName().indexOf(22825) >= 0 || item2.getName().indexOf(30495) >= 0)) {
                                    playerCharacter10.setAnimation(n18 + 1);
                                    break;
                                }
                                playerCharacter10.setAnimation(n18);
                                break;
                            }
                            if (Input2.isPressed(playerCharacter10.facingKeyBits(false))) {
                                playerCharacter10.flip();
                                break;
                            }
                            if (Input2.isPressed(playerCharacter10.facingKeyBits(true)) || Input2.isHeld(playerCharacter10.facingKeyBits(true))) {
                                playerCharacter10.setAnimation(n16);
                            }
                        }
                        break;
                    }
                    // The move animation in action 9 also hits actors, and returns to the loop at
                    // frame event 4.
                    if (playerCharacter9.animId == n16) {
                        if (playerCharacter9.sprite.hasFrameEvent(4)) {
                            playerCharacter9.setAnimation(n13);
                        }
                        playerCharacter9.attackNearby();
                        break;
                    }
                    if (playerCharacter9.animId == n17) {
                        if (playerCharacter9.sprite.hasFrameEvent(4)) {
                            playerCharacter9.setAnimation(n13);
                        }
                        break;
                    }
                    // Any other animation outside the three action 9 attacks is left to play on.
                    if (playerCharacter9.animId != n18 && playerCharacter9.animId != n18 + 1 && playerCharacter9.animId != n18 + 2) {
                        break;
                    }
                    if (playerCharacter9.sprite.hasFrameEvent(4)) {
                        playerCharacter9.setAnimation(n13);
                    }
                    // The second action 9 attack spawns an actor instead of hitting when stats[37]
                    // is 0.
                    if (playerCharacter9.stats[37] == 0 && playerCharacter9.animId == n18 + 1) {
                        playerCharacter9.spawnAlly();
                        break;
                    }
                    playerCharacter9.attackNearby();
                    break;
                }
                case 10: {
                    final PlayerCharacter playerCharacter11 = this;
                    // After landing, the hero may turn and keep walking (action 2) if the facing
                    // key is held; otherwise it goes idle.
                    if (playerCharacter11.sprite.hasFrameEvent(4)) {
                        playerCharacter11.tryGuard();
                        if (!playerCharacter11.tryHeavyAttack()) {
                            playerCharacter11.startActionFlagged(0, -1, true);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 12: {
                    // cooldown is held at 2 for the whole action so damage checks in attackNearby
                    // skip the hero's own state; the even value also keeps the sprite visible in
                    // draw.
                    this.cooldown = 2;
                    final PlayerCharacter playerCharacter12 = this;
                    if (playerCharacter12.sprite.hasFrameEvent(4)) {
                        playerCharacter12.startActionFlagged(0, -1, true);
                        break;
                    }
                    break;
                }
                case 13: {
                    this.cooldown = 2;
                    final PlayerCharacter playerCharacter13 = this;
                    // Skill animations hide the tile map for this tick.
                    TileMapRenderer.drawEnabled = false;
                    if (playerCharacter13.tryLadder()) {
                        break;
                    }
                    if (playerCharacter13.isAttackFrame()) {
                        playerCharacter13.getBox(2, Actor.boundsBufA);
                        if (playerCharacter13.animId == Constants.slotGroups[12][0]) {
                            if (playerCharacter13.animType == 0) {
                                // For animation set 0, the first skill starts the barrage: column
                                // 7 of the item's weaponData row times 8 ticks, so a value of 3
                                // gives 24 ticks and volleys when the timer reaches 16, 8 and 0.
                                PlayerCharacter.effectTimer = (short)(ItemTable.weaponData[playerCharacter13.equippedItems[0].getIndex()][7] << 3);
                            }
                            playerCharacter13.attackNearby();
                        }
                        else if (playerCharacter13.animId == Constants.slotGroups[13][0]) {
                            playerCharacter13.attackNearby();
                        }
                    }
                    if (playerCharacter13.sprite.hasFrameEvent(4)) {
                        playerCharacter13.startActionFlagged(0, -1, true);
                        // cooldown is cleared when the skill ends so the hero becomes vulnerable
                        // again at once.
                        playerCharacter13.cooldown = 0;
                        break;
                    }
                    break;
                }
                case 14: {
                    final PlayerCharacter playerCharacter14 = this;
                    TileMapRenderer.drawEnabled = false;
                    // Action 14 freezes monsters and hides the map; it ends through
                    // slotGroups[15][0] or through the exit animations of action 9.
                    Monster.paused2 = true;
                    final boolean hasFrameEvent = playerCharacter14.sprite.hasFrameEvent(4);
                    if (playerCharacter14.animId != Constants.slotGroups[14][0]) {
                        if (playerCharacter14.animId == Constants.slotGroups[15][0]) {
                            if (hasFrameEvent) {
                                playerCharacter14.startActionFlagged(0, -1, true);
                            }
                            break;
                        }
                        if (playerCharacter14.animId == Constants.slotGroups[9][0]) {
                            if (hasFrameEvent) {
                                playerCharacter14.setAnimation(Constants.slotGroups[9][1]);
                            }
                            break;
                        }
                        if (playerCharacter14.animId == Constants.slotGroups[9][1] && hasFrameEvent) {
                            playerCharacter14.startActionFlagged(0, -1, true);
                        }
                    }
                    break;
                }
                case 17: {
                    // Free movement: each tick the speed is zeroed and one held key (checked in
                    // the order up, down, left, right) sets it, 5 pixels per tick vertically and 8
                    // horizontally.
                    final Actor actor = this;
                    this.tryGuard();
                    actor.xSpeed = 0;
                    actor.ySpeed = 0;
                    if (Input2.isHeld(1)) {
                        actor.ySpeed = -1280;
                        if (actor.animId != 38) {
                            actor.setAnimation(38);
                        }
                        break;
                    }
                    if (Input2.isHeld(2)) {
                        actor.ySpeed = 1280;
                        if (actor.animId != 38) {
                            actor.setAnimation(38);
                        }
                        break;
                    }
                    if (Input2.isHeld(4)) {
                        actor.xSpeed = -2048;
                        if (actor.animId != 38) {
                            actor.setAnimation(38);
                        }
                        break;
                    }
                    if (Input2.isHeld(8)) {
                        actor.xSpeed = 2048;
                        if (actor.animId != 38) {
                            actor.setAnimation(38);
                        }
                        break;
                    }
                    // With no key held, animation 38 gives way to the resting animation 39 at
                    // frame event 4.
                    if (actor.sprite.hasFrameEvent(4)) {
                        actor.setAnimation(39);
                        break;
                    }
                    break;
                }
            }
            // The hero does not move during screen states 2 and 23; while Camera.locked is set it
            // is kept inside the camera's view bounds.
            if (GameScreen.screenState != 2 && GameScreen.screenState != 23) {
                this.move();
                if (Camera.locked) {
                    this.clampToBounds(Camera.viewBounds);
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Draws floating messages 48 pixels above the hero, then the full-screen skill and hit
     * effects, then the sprite and the dirty overlay; each effect is dropped when its own frame
     * event 4 fires.
     */
    public final void draw(final Graphics graphics) {
        if (this.sprite == null) {
            return;
        }
        this.drawMessages(graphics, (this.xPos >> 8) - Camera.cameraX, (this.yPos >> 8) - Camera.cameraY - 48);
        this.drawEffect(graphics);
        if (this.showingSkillEffect) {
            if (this.skillEffect == null || this.skillEffect.data == null) {
                // Effect players are created lazily from animation table 8, and again if their
                // data has gone.
                this.skillEffect = new AnimationPlayer(ActionTable.animations[8], 0, 0, (this.animType == 0) ? this.skillEffectIndex : (this.skillEffectIndex + 2));
            }
            this.getBox(1, Actor.boundsBufA);
            // Effects are drawn at a fixed offset from the camera origin, 160 pixels right and 140
            // pixels down, not at the hero.
            this.skillEffect.setPosition(Camera.cameraX + 160, Camera.cameraY + 120 + 20);
            this.skillEffect.draw(graphics, null);
            this.skillEffect.update();
            if (this.skillEffect.hasFrameEvent(4)) {
                this.skillEffect.clearFrameEvent(4);
                this.showingSkillEffect = false;
                this.skillEffect = null;
            }
        }
        if (this.showingHitEffect) {
            if (this.hitEffect == null || this.hitEffect.data == null) {
                this.hitEffect = new AnimationPlayer(ActionTable.animations[8], 0, 0, 4);
            }
            this.getBox(1, Actor.boundsBufA);
            this.hitEffect.setPosition(Camera.cameraX + 160, Camera.cameraY + 120 + 20);
            this.hitEffect.draw(graphics, null);
            this.hitEffect.update();
            if (this.hitEffect.hasFrameEvent(4)) {
                this.hitEffect.clearFrameEvent(4);
                this.showingHitEffect = false;
                this.hitEffect = null;
            }
        }
        // blink while the invulnerability countdown runs
        if (this.cooldown <= 0 || this.cooldown % 2 == 0) {
            this.sprite.setPosition(this.xPos >> 8, this.yPos >> 8);
            this.sprite.draw(graphics, this.frameOffsets);
            // The dirty overlay plays animation 5 of table 8 once at speed 1 and clears dirty when
            // it finishes.
            if (this.dirty) {
                if (this.overlay == null || this.overlay.data == null) {
                    this.overlay = new AnimationPlayer(ActionTable.animations[8], 0, 0, 5);
                }
                this.getBox(1, Actor.boundsBufA);
                this.overlay.setPosition(Camera.cameraX + 160, Camera.cameraY + 120 + 20);
                this.overlay.setSpeed(1);
                this.overlay.draw(graphics, null);
                this.overlay.update();
                if (this.overlay.hasFrameEvent(4)) {
                    this.overlay.clearFrameEvent(4);
                    this.dirty = false;
                }
            }
        }
        // drawState alternates every frame between 16754688 and -1.
        this.drawState = ((this.drawState == 16754688) ? -1 : 16754688);
    }

    /**
     * Adds n to experience and copies it into the short stats[14] only while the total is at most
     * 30000: 29990 + 20 = 30010 leaves stats[14] at its old value.
     */
    public final boolean scaleSpeed(final int n) {
        this.experience += n;
        if (this.experience <= 30000L) {
            this.stats[14] = (short)this.experience;
        }
        return true;
    }

    /**
     * Increments the item's own stack count, gives it a fresh id from itemSerial modulo 32767 and
     * stores it under that id's string, so ids run from 0 to 32766 and then start again.
     */
    public final boolean addItem(final game.Item item) {
        final short[] stats = item.stats;
        int n=stats[2]+1;
        stats[2]=(short)n;
        item.setId((PlayerCharacter.itemSerial++) % 32767);
        this.inventory.put(String.valueOf(item.getId()), item);
        System.out.println(new StringBuffer().append("Tăng trang bị:").append(item.getName()).toString());
        return true;
    }

    /**
     * Subtracts n from the stored stack of the item with the same id; at 0 or below the entry is
     * removed, so a stack of 3 reduced by 5 ends at -2 and disappears.
     */
    public final boolean removeItem(final game.Item item, final int n) {
        if (item == null) {
            return false;
        }
        final int n2 = n;
        final short id = item.getId();
        if (id >= 0) {
            final game.Item item2 = (game.Item)this.inventory.get(String.valueOf(id));
            if (item2 == null) {
                return false;
            }
            final int n3 = item2.stats[2] - n2;
            if (n3 > 0) {
                item2.stats[2] = (short)n3;
            }
            else {
                item2.stats[2] = (short)n3;
                this.inventory.remove(String.valueOf(id));
            }
            return true;
        }
        return false;
    }

    /**
     * Equips an inventory item: the item is looked up by its id, the level stats[19] must reach
     * its requirement, and getPrice() picks the slot (0 weapon 20, 1 to 4 slots 21 to 24).
     */
    public final boolean equipItem(final game.Item item) {
        if (item == null) {
            return false;
        }
        final short id = item.getId();
        final game.Item item2 = (game.Item)this.inventory.get(String.valueOf(id));
        if (this.stats[19] < item2.getLevelRequirement(2)) {
            return false;
        }
        int n = -1;
        switch (item2.getPrice()) {
            case 1: {
                n = 21;
                break;
            }
            case 2: {
                n = 22;
                break;
            }
            case 3: {
                n = 23;
                break;
            }
            case 4: {
                n = 24;
                break;
            }
            case 0: {
                n = 20;
                final short index = item2.getIndex();
                // The weapon index 0, 1 or 2 sets stats[34] to 0, 2 or 1.
                if (index == 0) {
                    this.stats[34] = 0;
                    break;
                }
                if (index == 1) {
                    this.stats[34] = 2;
                    break;
                }
                if (index == 2) {
                    this.stats[34] = 1;
                    break;
                }
                break;
            }
        }
        // The item already in the slot is unequipped first, so its bonuses are taken off before
        // the new ones are added.
        if (this.stats[n] != -1) {
            this.getLevelStats(this.stats[n]);
        }
        this.stats[n] = id;
        final short[] frames = item2.getFrames();
        // Element i of the bonus array is added to stats[i], and clampStats then brings the
        // results back into range.
        for (int i = 0; i < frames.length; ++i) {
            if (frames[i] != 0) {
                final short[] stats = this.stats;
                final int n2 = i;
                stats[n2] += frames[i];
            }
        }
        this.clampStats();
        if (n == 20) {
            final String detail = item2.getDetail();
            if (detail != null && detail.length() > 0) {
                // A weapon's non-empty detail must parse as an integer; its thousands digit
                // becomes frameOffsets[0] in fixed point, so "2500" gives 2 << 8 = 512.
                final int parsed = Integer.parseInt(detail);
                final int thousands = parsed / 1000;
                final int n4 = 0;
                final PlayerCharacter playerCharacter = this;
                // frameOffsets is taken from the sprite on first use, since equipItem can run
                // before reset has fetched it.
                if (playerCharacter.frameOffsets == null && playerCharacter.animType != -1) {
                    playerCharacter.frameOffsets = playerCharacter.sprite.data.getBoundsData();
                }
                if (playerCharacter.frameOffsets != null) {
                    playerCharacter.frameOffsets[n4] = (short)(thousands << 8);
                }
            }
        }
        return true;
    }

    /**
     * Checks whether stats[1] of the item appears in the stageItems row chosen by stageRefs[0][0].
     */
    public static boolean matchesStageList(final game.Item item) {
        final short n = item.stats[1];
        for (short n2 = ItemTable.stageRefs[0][0], n3 = 0; n3 < ItemTable.stageItems[n2].length; ++n3) {
            if (n == ItemTable.stageItems[n2][n3]) {
                return true;
            }
        }
        return false;
    }

    public final boolean isQuestItem(final game.Item item) {
        // True when the item's id is the one held in slot 20, 21 or 24 of stats.
        return item.getId() == this.stats[20] || item.getId() == this.stats[21] || item.getId() == this.stats[24];
    }

    /**
     * Unequips the inventory item with id n: clears its slot to -1 and subtracts its bonus array
     * from the stats, in reverse of equipItem; returns false if no such item exists.
     */
    private boolean getLevelStats(final int n) {
        final game.Item item = (game.Item)this.inventory.get(String.valueOf(n));
        if (item == null) {
            return false;
        }
        int n2 = -1;
        switch (item.getPrice()) {
            case 1: {
                n2 = 21;
                break;
            }
            case 2: {
                n2 = 22;
                break;
            }
            case 3: {
                n2 = 23;
                break;
            }
            case 4: {
                n2 = 24;
                break;
            }
            case 0: {
                n2 = 20;
                break;
            }
        }
        this.stats[n2] = -1;
        final short[] frames = item.getFrames();
        for (int i = 0; i < frames.length; ++i) {
            if (frames[i] != 0) {
                final short[] stats = this.stats;
                final int n3 = i;
                stats[n3] -= frames[i];
            }
        }
        this.clampStats();
        return true;
    }

    public final boolean unequipItem(final game.Item item) {
        if (item == null) {
            return false;
        }
        return this.getLevelStats(item.getId());
    }

    /**
     * Returns the stack count of the consumable with effect n, whose key is (short)(0x1000 | n),
     * so n = 5 looks up "4101"; a missing one counts as 0, and n2 is not read.
     */
    public final int getBuffValue(final int n, final int n2) {
        final game.Item value = (game.Item)this.buffs.get(new StringBuffer().append((short)(0x1000 | n)).append("").toString());
        return   (value==null)?0:value.stats[2];
    }

    /**
     * Collects the items equipped in slots 20, 21 and 24 in that order; returns null instead of an
     * empty array when none are found.
     */
    public final game.Item[] getActiveItems() {
        final Vector<game.Item> vector = new Vector<game.Item>();
        final game.Item value = (game.Item)this.inventory.get(new StringBuffer().append(this.stats[20]).append("").toString());
        if (value != null) {
            vector.addElement(value);
        }
        final game.Item value2 = (game.Item)this.inventory.get(new StringBuffer().append(this.stats[21]).append("").toString());
        if (value2 != null) {
            vector.addElement(value2);
        }
        final game.Item value3 = (game.Item)this.inventory.get(new StringBuffer().append(this.stats[24]).append("").toString());
        if (value3 != null) {
            vector.addElement(value3);
        }
        game.Item[] array = null;
        if (vector.size() > 0) {
            array = new game.Item[vector.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = vector.elementAt(i);
            }
        }
        return array;
    }

    /**
     * Same count lookup as getBuffValue, keyed by the item's effect id.
     */
    public final int getBuffStack(final game.Item item) {
        final int n = 0x1000 | item.getEffectId();
        final game.Item value = (game.Item)this.buffs.get(new StringBuffer().append(n).append("").toString());
        return   (value==null)?0:value.stats[2];
    }

    /**
     * Stacks a consumable: the first stored buff with the same name (in Hashtable order) gains
     * one, capped at 999, and the passed item is dropped; otherwise the new item gets one added to
     * its count and is stored under its own id.
     */
    public final boolean addBuff(final game.Item item) {
        final Enumeration<String> keys = this.buffs.keys();
        while (keys.hasMoreElements()) {
            final String str = (String)keys.nextElement();
            final game.Item value = (game.Item)this.buffs.get(str);
            if (game.Item.sameName(value, item)) {
                final short[] stats = value.stats;
                final int n=stats[2]+1;
                stats[2]=(short)n;
                if (value.stats[2] > 999) {
                    value.stats[2] = 999;
                }
                return true;
            }
        }
        final short[] stats2 = item.stats;
        final int n2=stats2[2]+1;
        stats2[2]=(short)n2;
        this.buffs.put(String.valueOf(item.getId()), item);
        System.out.println(new StringBuffer().append("").append(item.getName()).toString());
        return true;
    }

    /**
     * Uses one consumable with key n and returns true if it took effect; refusals return false and
     * leave the count as it is.
     */
    private boolean useBuff(final int n) {
        final game.Item item = (game.Item)this.buffs.get(String.valueOf(n));
        if (item == null) {
            return false;
        }
        if (item.stats[2] <= 0) {
            return false;
        }
        // The item with this exact name raises the level by one.
        if ("Kinh nghiệm hán bảo".equals(item.getName())) {
            this.setLevel(this.stats[19] + 1);
            final short[] stats = item.stats;
            final int n2=stats[2]-1;
            stats[2]=(short)n2;
            if (item.stats[2] <= 0) {
                this.buffs.remove(String.valueOf(n));
            }
            return true;
        }
        // Detail value 5 is a return to scene 3 at (136, 360): while the camera is moving, the
        // hero is placed directly and the camera and map viewport are updated; otherwise the scene
        // is saved and entered.
        if (Integer.parseInt(item.getDetail()) == 5) {
            final short[] stats2 = item.stats;
            final int n3=stats2[2]-1;
            stats2[2]=(short)n3;
            if (GameScreen.cameraMoving) {
                this.setPosition(136, 360);
                Actor.keyFlags = 0;
                this.stopMoving();
                Camera.updateCamera(false);
                this.snapToGround();
                GameScreen.mapRenderer.updateViewport(Camera.cameraX, Camera.cameraY, true);
                GameScreen.setScreen(4);
            }
            else {
                GameScreen.saveAndEnterScene(3, 136, 360, 0, true);
            }
            if (item.stats[2] <= 0) {
                this.buffs.remove(String.valueOf(n));
            }
            return true;
        }
        final short[] frames = item.getFrames();
        // When bonuses 0 and 2 are both set, the item restores hit points and mana together, and
        // it is refused only when both are full.
        if (frames[0] != 0 && frames[2] != 0) {
            // Fullness is checked on GameScreen.hero, not on this instance.
            if (GameScreen.hero.stats[0] == GameScreen.hero.stats[1] && GameScreen.hero.stats[2] == GameScreen.hero.stats[3]) {
                // On screen 20 the refusal shows a message box; elsewhere lowHpWarned makes
                // refusals alternate between showing a message and staying silent, and
                // messageShown keeps tick from adding its own message.
                if (GameScreen.screenState == 20) {
                    GameScreen.showMessageBox((byte)2, "", (short)320);
                }
                else {
                    if (PlayerCharacter.lowHpWarned) {
                        PlayerCharacter.lowHpWarned = false;
                    }
                    else {
                        this.addMessage(0, "", (byte)1);
                        PlayerCharacter.lowHpWarned = true;
                    }
                    PlayerCharacter.messageShown = true;
                }
                return false;
            }
            // Every bonus element is added, not just 0 and 2.
            for (int i = 0; i < frames.length; ++i) {
                final short[] stats3 = this.stats;
                final int n4 = i;
                stats3[n4] += frames[i];
            }
            final String string = new StringBuffer().append("Sinh mạng +").append(frames[0]).append("").append(frames[2]).toString();
            if (string != null) {
                this.addMessage(0, string, (byte)1);
            }
        }
        else {
            for (int j = 0; j < frames.length; ++j) {
                if (frames[j] != 0) {
                    String s = null;
                    switch(j){
                        case 0:{
                            // A single-stat item is refused when that stat is already at its cap:
                            // index 0 against stats[1], and index 2 against stats[3].
                            if (GameScreen.hero.stats[0] == GameScreen.hero.stats[1]) {
                                if (GameScreen.screenState == 20) {
                                    GameScreen.showMessageBox((byte)2, "Không cần sử dụng! Sinh mạng của bạn đang đầy", (short)320);
                                }
                                else {
                                    if (PlayerCharacter.lowHpWarned) {
                                        PlayerCharacter.lowHpWarned = false;
                                    }
                                    else {
                                        this.addMessage(0, "Không cần sử dụng! Sinh mạng của bạn đang đầy", (byte)1);
                                        PlayerCharacter.lowHpWarned = true;
                                    }
                                    PlayerCharacter.messageShown = true;
                                }
                                return false;
                            }
                            s = "Sinh mạng +";
                            break;
                        }
                        case 2:{
                            if (GameScreen.hero.stats[2] == GameScreen.hero.stats[3]) {
                                if (GameScreen.screenState == 20) {
                                    GameScreen.showMessageBox((byte)2, "", (short)320);
                                }
                                else {
                                    if (PlayerCharacter.lowHpWarned) {
                                        PlayerCharacter.lowHpWarned = false;
                                    }
                                    else {
                                        this.addMessage(0, "", (byte)1);
                                        PlayerCharacter.lowHpWarned = true;
                                    }
                                    PlayerCharacter.messageShown = true;
                                }
                                return false;
                            }
                            s = "";
                            break;
                        }
                    }
                    // Other bonus indices are added without a check or a message.
                    final short[] stats4 = this.stats;
                    final int n5 = j;
                    stats4[n5] += frames[j];
                    if (s != null) {
                        this.addMessage(0, new StringBuffer().append(s).append(frames[j]).toString(), (byte)1);
                    }
                }
            }
        }
        final short[] stats5 = item.stats;
        final int n6=stats5[2]-1;
        stats5[2]=(short)n6;
        // Overfilled stats are capped by clampStats, and the stack is removed from buffs when its
        // count reaches 0.
        this.clampStats();
        if (item.stats[2] <= 0) {
            this.buffs.remove(String.valueOf(n));
        }
        return true;
    }

    public final boolean useItem(final game.Item item) {
        return this.useBuff(item.getId());
    }

    /**
     * Same as removeItem but on the buff table; a missing key logs its low 12 bits and returns
     * false.
     */
    public final boolean reduceBuff(int n, final int n2) {
        final game.Item item = (game.Item)this.buffs.get(String.valueOf(n));
        if (item == null) {
            System.out.println(new StringBuffer().append("").append(n & 0xFFF).toString());
            return false;
        }
        try {
            final int n3 = item.stats[2] - n2;
            if (n3 > 0) {
                item.stats[2] = (short)n3;
            }
            else {
                item.stats[2] = (short)n3;
                this.buffs.remove(String.valueOf(n));
            }
        }
        catch (Exception ex) {}
        return true;
    }

    public final boolean reduceBuffByItem(final game.Item item, final int n) {
        return this.reduceBuff(item.getId(), n);
    }

    /**
     * Reuses the older of the two pooled players for the new after-image and moves it to the newer
     * position, so the two images alternate.
     */
    public final void recordAfterImage() {
        this.afterImage = PlayerCharacter.afterImages[0];
        PlayerCharacter.afterImages[0] = PlayerCharacter.afterImages[1];
        this.afterImage.play(this.animId);
        this.afterImage.mirror = this.sprite.mirror;
        this.afterImage.setPosition(this.xPos >> 8, this.yPos >> 8);
        // setSpeed receives the sprite's current frame so the after-image starts at the pose the
        // hero shows now.
        this.afterImage.setSpeed(this.sprite.getFrame());
        PlayerCharacter.afterImages[1] = this.afterImage;
    }

    /**
     * Returns true only when the hero dies: with zero or negative hit points, a consumable with
     * key 4126 revives the hero instead, shows a message box and returns false.
     */
    public final boolean clampHp() {
        if (this.stats[0] <= 0) {
            if (this.useBuff(4126)) {
                // The message box height is seven text lines plus 22 pixels.
                GameScreen.showMessageBox((byte)1, "", (short)(7 * Font2.lineHeight + 22));
                this.revive();
                return false;
            }
            this.startAction(4);
            this.setAnimation(Constants.slotGroups[4][0]);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Full revival: clears the death and hazard state, refills hit points and mana to their caps,
     * and gives 100 ticks of cooldown, during which draw makes the hero blink.
     */
    public final void revive() {
        this.dead = false;
        this.touchesHazard = false;
        this.stats[0] = this.stats[1];
        this.stats[2] = this.stats[3];
        this.cooldown = 100;
        this.startActionFlagged(0, -1, true);
    }

    // Drops the platform the hero stands on and stops its motion.
    public final void stopMoving() {
        // Clearing linkedActor also makes the next startAction allow bit 0 of moveFlags again for
        // actions 0 to 2.
        this.linkedActor = null;
        this.xSpeed = 0;
        this.ySpeed = 0;
        this.xAccel = 0;
        this.yAccel = 0;
    }

    /**
     * Stops drawing the two full-screen effects; the player objects are kept and draw reuses them
     * while their data is present.
     */
    public final void clearEffects() {
        this.showingHitEffect = false;
        this.showingSkillEffect = false;
    }

    static {
        PlayerCharacter.effectTimer = 0;
        PlayerCharacter.fallDistanceTiles = 7;
        // Three combos of three steps, each stepped with key 16384.
        PlayerCharacter.skillKeyMap = new int[][] { { 16384, 16384, 16384 }, { 16384, 16384, 16384 }, { 16384, 16384, 16384 } };
        PlayerCharacter.skillActionMap = new int[][] { { 18, 19, 20 }, { 21, 22, 23 }, { 24, 25, 26 } };
        // skillCount follows the table rows, so the masks in skillPending use bits 0 to 2.
        PlayerCharacter.skillCount = PlayerCharacter.skillKeyMap.length;
    }
}
