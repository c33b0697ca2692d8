/*
 * Runs monster actors frame by frame, and the behaviour depends on ActionTable.aiTypes for the
 * classId. Type 4 moves and hits other actors, type 12 bounces, type 21 hovers beside the hero and
 * spawns actors at it, and type 22 runs a weighted random action machine. reset zeroes stats and
 * loads the type's tuning values through getStat once, while flag 1074266112 is set. Then, unless
 * flag -2147483616 is set, it calls chooseAction. For type 22, chooseAction walks the threshold
 * fields in order with one roll, and startActionFlagged turns the chosen action into an animation
 * through stateTable. The shared static hitFlashTimer makes draw show a health bar.
 */
package unnamed;

import game.GameScreen;
import game.GameUtils;
import javax.microedition.lcdui.Graphics;

// State machine for monster actors
public final class Monster extends Actor {
	/**
	 * Static, so every type-22 monster shares it. tick sets it to 30. Each draw call of a type-22
	 * monster lowers it by one while it is above zero, so the bar's 30 draws are split among all
	 * such monsters.
	 */
	private static byte hitFlashTimer = 0;
	/**
	 * When true, tick returns false for every monster right after the base tick, before any AI
	 * code runs.
	 */
	public static boolean paused2;
	private short aiParam;     // 16420: read with the others, used by no action

	// --- Roll thresholds used when choosing the next action ---
	private short probNear;      // 16412: attack variant 0
	private short probMid;       // 16413: attack variant 1
	private short probFar;       // 16414: attack variant 2
	private short probSpecialA;  // 16415: action 1
	private short probSpecialB;  // 16416: action 2
	private short probSpecialC;  // 16417: action 9
	private short probSpecialD;  // 16418: action 0
	private short probSpecialE;  // 16419: action 6
	private short probExtra;     // 16422: chance of action 8 after the hurt sequence
	private short probLowHp;     // 16423: chance of action 11 when HP is low
	/**
	 * Keeps its default of 40 until a type-22 reset overwrites it from stat 16424.
	 */
	private short chaseChance = 40; // 16424: chance to turn around and start action 1
	private short lowHpThreshold; // 16425: HP at or below which action 11 may start
	private short counterChance;  // 16421: chance to start action 3 while hurt

	// --- Action durations, scaled by the move speed ---
	private short chargeTimeB; // 16426: action 1
	private short chargeTimeE; // 16427: action 9
	private short chargeTimeC; // 16428: action 2
	private short chargeTimeA; // 16429: action 0

	// --- Attack ranges ---
	private short attackVariant; // chosen attack variant (0, 1 or 2)
	/**
	 * Copied from rangeShort, rangeMedium or rangeLong by setActiveRange, then passed to
	 * canReachHero before committing to action 3.
	 */
	private short activeRange;   // range of the chosen variant
	private short rangeShort;    // 16431: range of variant 0
	private short rangeMedium;   // 16432: range of variant 1
	private short rangeLong;     // 16433: range of variant 2

	// --- Action probabilities ---
	private short probRetreat;   // 16430
	private short probJump;      // 16434: chance to start action 9

	// Animation ids per action; the index is the action id.
	private static int[][] stateTable = {
		{4, 5},
		{6},
		{7},
		{8, 9, 10},      // indexed by attackVariant
		{21, 21},
		{0, 1, 2, 19, 20},
		new int[0],
		{14},
		{19},
		{6},
		{-1}
	};
	/**
	 * True while the counter roll of action 5 is still owed for the current animation; frame event
	 * 4 sets it back to true.
	 */
	private boolean rollPending = true;
	public static short sharedCounter = 0;

	/**
	 * Class flag 8 actors first get movement reset, stats clamped and moveFlags bits set. Stats
	 * are zeroed before super.reset, and the per-type loads below run after it.
	 */
	public final void reset() {
		if (hasClassFlag(8)) {
			resetMovement();
			clampStats();
			moveFlags |= 0x1000001;
		}

		for (int i = 0; i < this.stats.length; i++) {
			this.stats[i] = 0;
		}

		super.reset();

		Monster m = this;

		// Removing the flag afterwards makes later resets skip this block. Any AI type other than
		// 4, 12, 21 and 22 returns here with the flag still set and without calling chooseAction.
		if (m.hasFlag(1074266112)) {
			short level;
			switch (ActionTable.aiTypes[m.classId]) {
			case 4:
				break;
			case 12:
				Actor a = m;
				// Vertical speed and acceleration are kept in 8.8 fixed point, so a stat of 3
				// becomes 768.
				m.stats[4] = a.getStat(16399);
				a.ySpeed = a.getStat(16400) << 8;
				a.yAccel = a.getStat(16402) << 8;
				break;
			case 21:
				// Actors already in animation 6 skip setup; tick moves them on their own speed and
				// damages the hero.
				if (m.animId != 6) {
					level = m.getStat(16410);
					m.stats[37] = m.getStat(16411);
					m.setLevel(level);
					m.startAction(0);
					m.randomizeOffsets();
					// Both stats start at 10; tick treats stats[0] <= 0 as the cue for action 4.
					m.stats[0] = m.stats[1] = 10;
				}
				break;
			case 22:
				m.stopAllTimers();
				level = m.getStat(16410);
				m.stats[37] = m.getStat(16411);
				m.setLevel(level);
				// Each tuning field comes from its own stat id. chooseAction and tick compare
				// these fields with randomInt(0, 100) rolls or use them as tick counts.
				m.probNear      = m.getStat(16412);
				m.probMid       = m.getStat(16413);
				m.probFar       = m.getStat(16414);
				m.probSpecialA  = m.getStat(16415);
				m.probSpecialB  = m.getStat(16416);
				m.probSpecialC  = m.getStat(16417);
				m.probSpecialD  = m.getStat(16418);
				m.probSpecialE  = m.getStat(16419);
				m.aiParam       = m.getStat(16420);
				m.counterChance = m.getStat(16421);
				m.probExtra     = m.getStat(16422);
				m.probLowHp     = m.getStat(16423);
				m.chaseChance   = m.getStat(16424);
				m.lowHpThreshold = m.getStat(16425);
				m.chargeTimeB   = m.getStat(16426);
				m.chargeTimeE   = m.getStat(16427);
				m.chargeTimeC   = m.getStat(16428);
				m.chargeTimeA   = m.getStat(16429);
				m.probRetreat   = m.getStat(16430);
				m.rangeShort    = m.getStat(16431);
				m.rangeMedium   = m.getStat(16432);
				m.rangeLong     = m.getStat(16433);
				m.probJump      = m.getStat(16434);
				m.summonIds[0]  = m.getStat(16436);
				// Actor.triggerThreshold is static, so the most recent type-22 reset sets it for
				// every actor.
				Actor.triggerThreshold = m.getStat(16435);
				break;
			default:
				return;
			}
			m.removeFlag(1074266112);
		}

		if (!m.hasFlag(-2147483616)) {
			m.chooseAction();
		}
	}

	/**
	 * Only runs the base version and returns false; the per-action animations are set by
	 * startActionFlagged, or by setAnimation calls in tick.
	 */
	public final boolean startAction(int action) {
		super.startAction(action);
		return false;
	}

	/**
	 * Draws nothing while flag 1075838976 is set; action 4 raises that flag when its first
	 * animation ends.
	 */
	public final void draw(Graphics g) {
		if (hasFlag(1075838976)) {
			return;
		}
		super.draw(g);
		if (ActionTable.aiTypes[classId] == 22
				&& hitFlashTimer > 0) {
			Graphics gfx = g;
			Actor e = this;
			if (stats[0] > 0) {
				gfx.setColor(15728640);
				// The bar is 30 * stats[0] / stats[1] wide, so 45 of 90 gives 15 pixels. It is
				// drawn 15 pixels left of and 80 above the actor's pixel position, minus the
				// camera offset, and the outline always spans 30.
				gfx.fillRect((e.xPos >> 8) - Camera.cameraX - 15,
						(e.yPos >> 8) - Camera.cameraY - 80,
						30 * e.stats[0] / e.stats[1], 3);
				gfx.setColor(11265340);
				gfx.drawRect((e.xPos >> 8) - Camera.cameraX - 15,
						(e.yPos >> 8) - Camera.cameraY - 80, 30, 3);
			}
			hitFlashTimer--;
		}
	}

	/**
	 * Runs one frame by AI type. Returns false without acting when the base tick does or paused2
	 * is set; otherwise clears initialized and returns true.
	 */
	public final boolean tick() {
		if (!super.tick())
			return false;
		if (Monster.paused2)
			return false;

		short monsterType;

		switch (monsterType = ActionTable.aiTypes[classId]) {
		case 4: {
			Actor a = this;

			// Animation 4 is terminal: the actor waits for its sprite's frame event 4, then is
			// destroyed.
			if (a.animId == 4) {
				if (a.sprite.hasFrameEvent(4)) {
					a.destroy(false);
				}
				break;
			}
			// With counters[0] at zero it hits only the hero. Otherwise it walks the linked actor
			// list and can hit any actor whose actionFlags bit 1 is set, with stats[0] > 0,
			// cooldown <= 0 and flag -2147483640.
			if (a.counters[0] == 0) {
				a.move();
				if (a.collidesWith(GameScreen.hero)) {
					if (GameScreen.hero.applyDamage(a.stats[4])) {
						GameScreen.hero.setAnimation(0);
					}
					a.destroy(false);
				}
				if (a.ceilingHit) {
					a.destroy(false);
				}
			} else {
				for (int i = GameScreen.firstActorIndex; i != -1; i = GameScreen.actorNextIndex[i]) {
					Actor obj = GameScreen.actorPool[i];
					if (ActionTable.aiTypes[obj.classId] == 30
							&& obj.animId == 0
							&& a.collidesWith(obj)) {
						// Type-30 actors in animation 0 are only flagged here, never damaged.
						obj.setFlag(1074790400);
					}
					if ((ActionTable.actionFlags[obj.classId] & 1) != 0
							&& obj.stats[0] > 0
							&& obj.cooldown <= 0
							&& obj.hasFlag(-2147483640)
							&& a.collidesWith(obj)) {
						if (obj.applyDamage(a.stats[4])) {
							if (a.animId < 5 && !obj.timerActive[0]) {
								obj.setAnimation(0);
							}
							if (a.animId == 9 || a.animId == 10
									|| (a.animId >= 5 && a.animId <= 8)) {
								obj.stopTimer(0);
								obj.setAnimation(0);
							}
						}
						// For animations below 5, and 9 or 10, the actor switches to animation 4
						// and the break ends the scan after one hit. Animations 5 to 8 keep
						// scanning and can hit several actors in one tick.
						if (a.animId < 5 || a.animId == 9 || a.animId == 10) {
							a.setAnimation(4);
							break;
						}
					}
				}
			}

			// Animation 8 is destroyed on frame event 4. Animations 5, 6 and 7 step to the next id
			// on frame event 4 without moving. Animations 9 and 10 use move and stop on ceiling or
			// edge contact, and all others add acceleration to speed and speed to position.
			if (a.animId == 8) {
				if (a.sprite.hasFrameEvent(4)) {
					a.destroy(false);
				}
			} else if (a.animId != 5 && a.animId != 6 && a.animId != 7) {
				if (a.animId == 9 || a.animId == 10) {
					a.move();
					if (a.ceilingHit || a.landedEdge) {
						a.setAnimation(4);
						// This break leaves the switch, so the off-screen check is skipped for
						// this tick.
						break;
					}
				} else {
					a.xSpeed += a.xAccel;
					a.ySpeed += a.yAccel;
					a.xPos += a.xSpeed;
					a.yPos += a.ySpeed;
				}
			} else if (a.sprite.hasFrameEvent(4)) {
				a.setAnimation(a.animId + 1);
			}

			if (a.isOffScreen(10, 20)) {
				a.destroy(false);
			}
			break;
		}

		default:
			break;

		case 12: {
			Actor a = this;
			// Touching a side while falling sets ySpeed to minus the absolute value of stat 16400
			// in 8.8, and switches acceleration to stat 16401.
			if (a.sideHit && a.ySpeed > 0) {
				a.ySpeed = -Math.abs(a.getStat(16400) << 8);
				a.yAccel = a.getStat(16401) << 8;
			}
			// ySpeed is saved before setAnimation and written back after it, so the velocity
			// survives the call. Animation 0 is used while rising or still, animation 1 while
			// falling.
			if (a.ySpeed <= 0 && a.animId != 0) {
				int spd = a.ySpeed;
				a.setAnimation(0);
				a.ySpeed = spd;
				a.yAccel = a.getStat(16401) << 8;
			}
			if (a.ySpeed > 0 && a.animId != 1) {
				int spd = a.ySpeed;
				a.setAnimation(1);
				a.ySpeed = spd;
				a.yAccel = a.getStat(16401) << 8;
			}
			if (!a.hasFlag(-2147483520)) {
				a.move();
			}
			if (a.collidesWith(GameScreen.hero)) {
				if (GameScreen.hero.applyDamage(a.stats[4])) {
					GameScreen.hero.setAnimation(0);
				}
			}
			break;
		}

		case 21: {
			Monster e = this;
			int i;
			// Animation 6 integrates its own speed without move, and destroys itself on touching
			// the hero or once isOffScreen(10, 10) holds.
			if (e.animId == 6) {
				e.xSpeed += e.xAccel;
				e.ySpeed += e.yAccel;
				e.xPos += e.xSpeed;
				e.yPos += e.ySpeed;
				if (e.collidesWith(GameScreen.hero)) {
					if (GameScreen.hero.applyDamage(e.stats[4])) {
						GameScreen.hero.setAnimation(0);
					}
					e.destroy(false);
				}
				if (e.isOffScreen(10, 10)) {
					e.destroy(false);
				}
			} else {
				// Flag 1074790400 is consumed here: stats[0] <= 0 starts action 4 with animation
				// 5, otherwise action 5 starts.
				if (e.hasFlag(1074790400)) {
					if (e.stats[0] <= 0) {
						e.startAction(4);
						e.setAnimation(5);
					} else {
						e.startAction(5);
					}
					e.removeFlag(1074790400);
				}
				Actor hero = GameScreen.hero;
				hero.getBox(1, Actor.boundsBufA);
				// The centre of hero box 1 in 8.8 fixed point; i is reused as the centre x.
				i = (Actor.boundsBufA[0] + Actor.boundsBufA[2]) / 2 << 8;
				int centerY = (Actor.boundsBufA[1] + Actor.boundsBufA[3]) / 2 << 8;
				int bottomY = Actor.boundsBufA[3] << 8;
				// hover point beside and above the hero
				int targetX = i + ((e.xPos <= i ? -e.counters[2] : e.counters[2]) << 8);
				// With the hero centre at x 110 and counters[2] at 70, a monster at or left of it
				// aims for x 40 and one to the right aims for x 180.
				int targetY = bottomY - (e.counters[3] << 8);
				e.setFlag(-2147483392);
				if (e.stats[0] > 0) {
					e.faceTowards(hero);
				}
				// hitCount rises by one per tick here; action 0 compares it with 20 and action 9
				// with 15.
				e.hitCount++;
				// Neither the action switch nor the movement below runs while isOffScreen(80, 80)
				// holds.
				if (!e.isOffScreen(80, 80)) {
					switch (e.action) {
					case 0:
						int dist;
						// Flies at speed 4 toward the target while farther than its own speed plus
						// 256, which is one pixel in 8.8. Once close, with the hero's stats[0]
						// above 0 and hitCount at 20, it stops and starts action 9.
						if ((dist = GameUtils.approxDistance(targetX - e.xPos, targetY - e.yPos))
								> GameUtils.approxDistance(e.xSpeed, e.ySpeed) + 256) {
							// Halts completely while hero.yPos is greater than its own and
							// hero.ySpeed is negative.
							if (hero.yPos > e.yPos && hero.ySpeed < 0) {
								e.xAccel = 0;
								e.xSpeed = 0;
								e.yAccel = 0;
								e.ySpeed = 0;
							} else {
								int ang = GameUtils.angle(targetX - e.xPos, targetY - e.yPos);
								e.xSpeed = GameUtils.sin(4, ang) << 8;
								e.ySpeed = GameUtils.cos(4, ang) << 8;
							}
						} else if (hero.stats[0] > 0 && e.hitCount >= 20) {
							e.startAction(9);
							e.ySpeed = e.xSpeed = e.yAccel = e.xAccel = 0;
						}
						break;

					default:
						break;

					case 3:
						e.getBox(2, Actor.boundsBufA);
						// When box 2 has zero width or height, nothing is spawned this tick.
						if (Actor.boundsBufA[0] != Actor.boundsBufA[2]
								&& Actor.boundsBufA[1] != Actor.boundsBufA[3]) {
							// Aims from the box corner at the hero centre and launches the spawned
							// actor at speed 17 in 8.8. The new actor gets this monster's stats,
							// with stats[0] and stats[6] set to zero.
							int ang = GameUtils.angle(i - (Actor.boundsBufA[0] << 8),
									centerY - (Actor.boundsBufA[1] << 8));
							Actor obj;
							if ((obj = Actor.spawnFrom(e.getStat(16438),
									Actor.boundsBufA[0] << 8,
									Actor.boundsBufA[1] << 8,
									e.getFacing() == -1))
									!= null) {
								obj.xSpeed = GameUtils.sin(17, ang) << 8;
								obj.ySpeed = GameUtils.cos(17, ang) << 8;
								obj.moveSpeed = 100;
								System.arraycopy(e.stats, 0, obj.stats, 0, e.stats.length);
								obj.stats[0] = obj.stats[6] = 0;
							}
						}
						// Frame event 4 ends the attack: the monster returns to action 0 with
						// animation 3 and new hover offsets.
						if (e.sprite.hasFrameEvent(4)) {
							e.startAction(0);
							e.setAnimation(3);
							e.randomizeOffsets();
						}
						break;

					case 4:
						// On the first frame event 4, flag 1075838976 is set, which also stops
						// draw; the next tick destroys the actor. Each exit clears initialized and
						// returns early, skipping movement.
						if (e.hasFlag(1075838976)) {
							e.destroy(false);
							e.initialized = false;
							return true;
						}
						if (e.sprite.hasFrameEvent(4)) {
							e.setFlag(1075838976);
							e.initialized = false;
							return true;
						}
						if (e.isOffScreen(10, 10)) {
							e.destroy(false);
							e.initialized = false;
							return true;
						}
						break;

					case 5:
						if (e.sprite.hasFrameEvent(4)) {
							e.startAction(0);
							e.setAnimation(3);
						}
						break;

					case 9:
						if (e.hitCount >= 15) {
							e.startAction(3);
							e.setAnimation(4);
						}
						break;
					}

					// Fixed-point Euler step: acceleration into speed, speed into position.
					e.xSpeed += e.xAccel;
					e.ySpeed += e.yAccel;
					e.xPos += e.xSpeed;
					e.yPos += e.ySpeed;
				}
			}
			break;
		}

		case 22: {
			Monster m = this;
			Monster e = this;

			// The flag is read once and cleared. stats[0] <= 0 starts action 4 and, when stat
			// 16437 is positive, sets Settings.bossDefeated. Otherwise the 30-draw bar starts, and
			// the monster enters action 7 if shielded (using up the shield) or action 5. In both
			// cases frame event 4 is cleared, sprite state 8 is set and the monster turns to the
			// hero.
			if (m.hasFlag(1074790400)) {
				if (e.stats[0] <= 0) {
					e.startActionFlagged(4, true);
					if (e.getStat(16437) > 0) {
						Settings.bossDefeated = true;
					}
				} else {
					hitFlashTimer = 30;
					if (e.shielded) {
						e.shielded = false;
						e.startActionFlagged(7, true);
					} else {
						e.startAction(5);
					}
				}
				e.removeFlag(1074790400);
				e.sprite.clearFrameEvent(4);
				e.sprite.setState(8);
				if (!e.isFacing(GameScreen.hero)) {
					e.flip();
				}
			}

			e.checkSummon(0);

			Monster mc = e;
			switch (e.action) {
			case 0: {
				Monster md = mc;
				// Actions 0, 1 and 2 add moveSpeed each tick and end at chargeTime * moveSpeed.
				// With moveSpeed 100 and chargeTimeA 30, the threshold of 3000 is reached 30 ticks
				// after hitCount was 0, as long as moveSpeed stays the same.
				mc.hitCount += mc.moveSpeed;
				if (!mc.isFacing(GameScreen.hero)) {
					if (mc.canReachHero(mc.probRetreat, false))
						mc.flip();
				}
				if (mc.hitCount >= mc.chargeTimeA * md.moveSpeed) { // hitCount >= chargeTimeA * moveSpeed
					mc.chooseAction();
				}
				break;
			}

			case 1: {
				Monster md = mc;
				mc.hitCount += mc.moveSpeed;
				// In actions 1 and 2 the monster turns around whenever isGroundClear returns true.
				if (mc.isGroundClear()) {
					mc.flip();
				}
				if (mc.hitCount >= mc.chargeTimeB * md.moveSpeed) { // hitCount >= chargeTimeB * moveSpeed
					mc.chooseAction();
				}
				break;
			}

			case 2: {
				Monster md = mc;
				mc.hitCount += mc.moveSpeed;
				if (mc.isGroundClear()) {
					mc.flip();
				}
				if (mc.hitCount >= mc.chargeTimeC * md.moveSpeed) { // hitCount >= chargeTimeC * moveSpeed
					mc.chooseAction();
				}
				break;
			}

			case 3: {
				Monster md = mc;

				// The attack code below still runs on the tick where frame event 4 has already
				// picked the next action.
				if (e.sprite.hasFrameEvent(4)) {
					mc.chooseAction();
				}
				// A negative stat 16438 hands the attack to checkAttack. Otherwise each attack
				// frame spawns that class at box 2, with copied stats and stats[0] and stats[6]
				// zeroed.
				if (md.getStat(16438) < 0) {
					md.checkAttack();
				} else if (md.isAttackFrame()) {
					md.getBox(2, Actor.boundsBufA);
					Actor spawn;
					if ((spawn = Actor.spawnFrom(md.getStat(16438),
							Actor.boundsBufA[0] << 8,
							Actor.boundsBufA[1] << 8,
							md.getFacing() == -1))
							!= null) {
						System.arraycopy(md.stats, 0, spawn.stats, 0, md.stats.length);
						spawn.stats[0] = spawn.stats[6] = 0;
					}
				}
				break;
			}

			case 4:
				if (e.hasFlag(1075838976)) {
					e.destroy(false);
				} else if (e.sprite.hasFrameEvent(4)) {
					// On frame event 4 of the first animation it switches to the second, sets flag
					// 1075838976 and drawState -1, and clears bossDefeated when stat 16437 is
					// positive. The flag check at the top destroys it on the next tick.
					if (e.animId == stateTable[4][0]) {
						e.setAnimation(stateTable[4][1]);
						e.setFlag(1075838976);
						e.drawState = -1;
						if (e.getStat(16437) > 0) {
							Settings.bossDefeated = false;
						}
					} else if (e.animId == stateTable[4][1]) {
						e.destroy(false);
					}
				}
				break;

			case 5: {
				Monster md = mc;
				if (e.animId == stateTable[5][0] || md.animId == stateTable[5][1]) {
					Monster ms = md;
					boolean doCounter = false;
					// roll once per hurt animation
					if (md.rollPending) {
						ms.rollPending = false;
						// A roll at or below counterChance sets cooldown 10 and goes straight to
						// action 3, skipping the frame-event chain below.
						if (GameUtils.randomInt(0, 100) <= ms.counterChance) {
							ms.cooldown = 10;
							doCounter = true;
						}
					}
					if (doCounter) {
						md.startActionFlagged(3, true);
						break;
					}
				}
				// Frame event 4 walks the chain. Animations 0 or 1 return to action 0, 2 goes to
				// 20, and 20 goes to 19. Animation 19 ends in action 11, 8 or 0.
				if (md.sprite.hasFrameEvent(4)) {
					md.rollPending = true;
					if (md.animId == stateTable[5][0] || md.animId == stateTable[5][1]) {
						md.startActionFlagged(0, true);
						md.sprite.clearFrameEvent(8);
					} else if (md.animId == stateTable[5][2]) {
						md.setAnimation(stateTable[5][4]);
					} else if (md.animId == stateTable[5][4]) {
						md.setAnimation(stateTable[5][3]);
					} else if (md.animId == stateTable[5][3]) {
						// rollChance(probLowHp) runs before the stats[0] test, so it uses up a
						// random number even when stats[0] is above lowHpThreshold.
						if (rollChance(md.probLowHp) && md.stats[0] <= md.lowHpThreshold) { // probLowHp && stats[0] <= lowHpThreshold
							md.startActionFlagged(11, true);
						} else if (rollChance(md.probExtra)) { // probExtra
							md.startActionFlagged(8, true);
						} else {
							md.startActionFlagged(0, true);
						}
					}
				}
				break;
			}

			default:
				break;

			case 7:
				if (e.sprite.hasFrameEvent(4)) {
					mc.chooseAction();
				}
				break;

			case 8: {
				Monster md = mc;
				mc.hitCount++;
				// Ends as soon as hitCount, raised by one per tick, reaches 0 or more.
				if (md.hitCount >= 0) {
					mc.chooseAction();
				}
				break;
			}

			case 9: {
				Monster md = mc;
				mc.hitCount += md.moveSpeed;
				// Stays in action 9 only while hitCount is under chargeTimeE * moveSpeed, wallHit
				// is false and sideHit is true. If any of these fails, a new action is picked.
				if (md.hitCount < md.chargeTimeE * md.moveSpeed && !md.wallHit && md.sideHit) {
					break;
				}
				md.chooseAction();
				break;
			}

			case 11: {
				Actor actor = mc;
				// Action 11 lasts until the actor's bounds stop intersecting Camera.viewBounds,
				// then destroys it.
				if (!GameUtils.rectsIntersect(Camera.viewBounds,
						Actor.readBounds(actor.actorId, Actor.boundsBufA))) {
					actor.destroy(false);
				}
				break;
			}
			}

			// Flag -2147483520 suppresses both move and the clamp to Camera.lockBounds.
			if (!e.hasFlag(-2147483520)) {
				e.move();
			}
			if (Camera.locked && !e.hasFlag(-2147483520)) {
				e.clampToBounds(Camera.lockBounds);
			}
			break;
		}
		}

		this.initialized = false;
		return true;
	}

	/**
	 * Starts the action in the base class, then sets its animation from stateTable. Action 3 takes
	 * its column from attackVariant, and action 9 also reverses xSpeed. Actions 5, 6 and 11 keep
	 * the current animation. Always returns true.
	 */
	public final boolean startActionFlagged(int action, boolean flagChange) {
		Monster m = this;
		super.startAction(action);
		switch (m.action) {
		case 0:
			m.setAnimation(stateTable[0][0]);
			break;
		case 1:
			m.setAnimation(stateTable[1][0]);
			break;
		case 2:
			m.setAnimation(stateTable[2][0]);
			break;
		case 3:
			if (m.attackVariant == 0) {
				m.setAnimation(stateTable[3][0]);
			} else if (m.attackVariant == 1) {
				m.setAnimation(stateTable[3][1]);
			} else if (m.attackVariant == 2) {
				m.setAnimation(stateTable[3][2]);
			}
			break;
		case 4:
			m.setAnimation(stateTable[4][0]);
			break;
		case 7:
			m.setAnimation(stateTable[7][0]);
			break;
		case 8:
			m.setAnimation(stateTable[8][0]);
			break;
		case 9:
			m.setAnimation(stateTable[9][0]);
			m.xSpeed = -m.xSpeed;
			break;
		case 10:
			m.setAnimation(stateTable[10][0]);
			break;
		default:
			break;
		}
		return true;
	}

	// --- State machine: choose next action based on weighted probabilities ---
	private void chooseAction() {
		Monster m = this;
		// One roll is checked against each field in turn, so the fields work as cumulative limits
		// when set in ascending order. With probNear 20 and probMid 45, r = 30 picks attack
		// variant 1. A roll above every limit leaves next at -1; no case handles that, so the
		// action stays as it was.
		int r = GameUtils.randomInt(0, 100);
		int next;

		if (isAtMost(r, m.probNear)) {
			m.attackVariant = 0;
			m.setActiveRange(m.attackVariant);
			next = 3; // attack
		} else if (isAtMost(r, m.probMid)) {
			m.attackVariant = 1;
			m.setActiveRange(m.attackVariant);
			next = 3; // attack
		} else if (isAtMost(r, m.probFar)) {
			m.attackVariant = 2;
			m.setActiveRange(m.attackVariant);
			next = 3; // attack
		} else if (isAtMost(r, m.probSpecialA)) {
			next = 1;
		} else if (isAtMost(r, m.probSpecialB)) {
			next = 2;
		} else if (isAtMost(r, m.probSpecialC)) {
			next = 9;
		} else if (isAtMost(r, m.probSpecialD)) {
			next = 0;
		} else if (isAtMost(r, m.probSpecialE)) {
			next = 6;
		} else {
			next = -1;
		}

		// Actions 0, 1 and 2 first flip toward the hero when canReachHero(probRetreat, false)
		// allows it. Actions 1 and 2 become action 9 when canReachHero(probJump, false) holds.
		switch (next) {
		case 0:
			if (!m.isFacing(GameScreen.hero) && m.canReachHero(m.probRetreat, false))
				m.flip();
			m.startActionFlagged(0, true);
			break;

		case 1:
			if (!m.isFacing(GameScreen.hero) && m.canReachHero(m.probRetreat, false))
				m.flip();
			if (m.canReachHero(m.probJump, false))
				m.startActionFlagged(9, true);
			else
				m.startActionFlagged(1, true);
			break;

		case 2:
			if (!m.isFacing(GameScreen.hero) && m.canReachHero(m.probRetreat, false))
				m.flip();
			if (m.canReachHero(m.probJump, false))
				m.startActionFlagged(9, true);
			else if (m.canReachHero(m.probRetreat, false))
				m.startActionFlagged(2, true);
			else if (rollChance(m.chaseChance)) {
				m.flip();
				m.startActionFlagged(1, true);
			} else
				m.chooseAction();
			break;

		case 3:
			// An attack starts only when canReachHero accepts the chosen variant's activeRange;
			// otherwise the whole roll is repeated.
			if (m.canReachHero(m.activeRange, true))
				m.startActionFlagged(3, true);
			else
				m.chooseAction();
			break;

		case 6:
			m.startActionFlagged(6, true);
			break;

		case 9:
			if (m.canReachHero(m.probRetreat, false)) {
				m.startActionFlagged(9, true);
			} else if (rollChance(m.chaseChance)) {
				m.flip();
				m.startActionFlagged(1, true);
			} else {
				m.chooseAction();
			}
			break;
		}
	}

	/**
	 * An inclusive test of a fresh randomInt(0, 100) roll against pct, so a larger pct passes more
	 * often.
	 */
	private static boolean rollChance(int pct) {
		int r = GameUtils.randomInt(0, 100);
		if (r <= pct) {
			return true;
		}
		return false;
	}

	private static boolean isAtMost(int v, int threshold) {
		if (v <= threshold) {
			return true;
		}
		return false;
	}

	// Check if the ground ahead is clear
	private boolean isGroundClear() {
		// Look at the tile at the current position
		int tilePos = TileMapRenderer.map.tileAt((xPos >> 8) / 16, (yPos >> 8) / 16);
		// Tiles are 16 pixels, found from the 8.8 position shifted right by 8. Since && binds
		// first, this is true on ceilingHit, or when leftEdge is false and that tile is not solid.
		if (ceilingHit || !leftEdge && !Actor.isSolidTile(tilePos)) {
			return true;
		}
		return false;
	}

	// Set the attack range based on the variant
	private void setActiveRange(int variant) {
		// Any variant other than 0, 1 or 2 leaves activeRange unchanged.
		if (variant == 0) {
			this.activeRange = this.rangeShort;
		} else if (variant == 1) {
			this.activeRange = this.rangeMedium;
		} else if (variant == 2) {
			this.activeRange = this.rangeLong;
		}
	}

	private void randomizeOffsets() {
		// A horizontal offset of 70 and a height of 110, each shifted by randomInt(-20, 20); case
		// 21 of tick adds them to the hero position to get the hover target.
		this.counters[2] = 70 + GameUtils.randomInt(-20, 20);
		this.counters[3] = 110 + GameUtils.randomInt(-20, 20);
	}

	public final void onUpdate() {
		// Calls alignToLinked once for each other actor in the list whose class flag 32 is set.
		for (int i = GameScreen.firstActorIndex; i != -1; i = GameScreen.actorNextIndex[i]) {
			Actor a;
			if ((a = GameScreen.actorPool[i]) != this
					&& a.hasClassFlag(32)) {
				if (a != this) {
					alignToLinked();
				} else if (this.pushX != 0) {
					this.xSpeed -= this.pushX;
				}
			}
		}
	}

	/**
	 * Accepts any actor.
	 */
	public final boolean canTarget(Actor a) {
		return true;
	}
}
