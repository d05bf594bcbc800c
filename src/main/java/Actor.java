/*
 * Models one battle unit: its stats, equipment, timed status effects, movement and drawing. Base
 * stats come from configure, applyStat or updateStats, and recalculate rebuilds the working copies
 * from them plus the item bonuses in the seven equipment slots. The state field drives a per-frame
 * state machine that update steps and draw renders. moveTo walks the unit half a tile per tick
 * through a queue of waypoints and leaves a fading trail behind it. The item-use chain runs
 * startMagicUse, then startSparks or startBlocks on the selected unit, then SpriteFrame.apply, all
 * through the game's shared itemEffect.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor{
	/**
	 * Only the values 0 to 5 are handled by the update and draw switches; the other constants
	 * share numbers with those values or with each other.
	 */
	public static final int STATE_HURT = 10;
	public static final int STATE_WALK = 8;
	public static final int STATE_CHARGE = 10;
	public static final int STATE_JUMP = 6;
	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_SPARKS = 4;
	public static final int STATE_SLEEP = 2;
	public static final int STATE_MAGIC_USE = 3;
	public static final int STATE_BLOCKS = 5;
	public static final int STATE_ATTACK = 6;
	public static final int STATE_FLEE = 7;


	/**
	 * The BattleScreen whose shared itemEffect, viewport, phase and selected unit this actor reads
	 * and replaces.
	 */
	BattleScreen game;
	/**
	 * update steps this only in STATE_SLEEP, so it must be set before that state is entered.
	 */
	MonsterBase anim = null;
	int headIndex = -1;
	Actor target = null;
	int targetIndex = -1;
 /**
  * Counts the ticks of STATE_SPARKS; each start method resets it to 0.
  */
 public int frameCounter = 0;
public int fightState = 0;

	/**
	 * The grid position; during a move it changes only when a waypoint's tile is reached.
	 */
	public int tileX;
	public int tileY;
	public Image sprite;
	public int spriteWidth;
	public int spriteHeight;
	/**
	 * Divisor of BattleScreen.animTick for the two-frame walk and idle cycle.
	 */
	public int animSpeed;
	public String name = "";
	public int maxHp = 0;
	public int currentHp = 0;
	/**
	 * The base values persist; the unprefixed copies such as maxHp and defence are rebuilt by
	 * recalculate.
	 */
	public int baseMaxHp = 0;
	public int baseDefence = 0;
	public int defence = 0;
	public int baseMove = 0;
	public int move = 0;
	public int experience = 0;
	public int level = 0;
	public int nextLevelExperience = 5;

	/**
	 * configure sets both this pair and startX/startY to the same position.
	 */
	int fromX = 0;
	int fromY = 0;
	int startX = 1;
	int startY = 1;
	int baseStrength = 0;
	int strength = 0;
	int baseSkill = 0;
	/**
	 * Pixels moved per tick; moveTo sets it to half of tileWidth.
	 */
	int stepSize = 0;
	int skill = 0;
	int baseSpeed = 0;
	int speed = 0;
	int baseMagic = 0;
	int magic = 0;
	int baseLuck = 0;
	int luck = 0;

	/**
	 * Queue of "x&y" strings with the next step at index 0; it is null once the path is finished.
	 */
	Vector waypoints;
	/**
	 * Four slots of [x, y, ttl]; a ttl of 0 marks the slot as free.
	 */
	int[][] trail;
	public int damage = 0;
	public int state = 0;
	int prevTileX = 0;
	int prevTileY = 0;
	int targetTileX = 0;
	int targetTileY = 0;
	int targetPixelX = 0;
	int targetPixelY = 0;
	int centerYUnused = 0;
	/**
	 * Accumulators fed only by items; recalculate zeroes them and adds them after deriving attack,
	 * hit, evade and critical.
	 */
	int bonusAttack = 0;
	int bonusCritical = 0;
	int pixelX = 0;
	int pixelY = 0;
	int critical = 0;
	int baseCritical = 0;
	int bonusEvade = 0;
	int bonusHit = 0;
	Vector items = new Vector();
	/**
	 * update compares this with game.phase to choose between sparks and blocks.
	 */
	int side = 0;
	/**
	 * When false, draw shows frame 0 with BattleScreen.equipImage over it.
	 */
	boolean canAct = true;
	int classId = 0;
	int baseAttack = 0;
	int attack = 0;
	/**
	 * Each status slot is empty while its type is -1; its timer counts calls of tickTimers.
	 */
	int buffType = -1;
	int buffTimer = 0;
	int buffAmount = 0;
	int ailmentType = -1;
	int ailmentTimer = 0;
	int ailmentParam = 0;
	int debuffType = -1;
	int debuffTimer = 0;
	int debuffAmount = 0;
	int lastDamage = 0;
	int killCount = 0;
	boolean isBoss = false;

	int spawnDelay = -1;
	int hideTimer = 0;
	int baseHit = 0;
	int baseEvade = 0;
	int hit = 0;
	int evade = 0;

	/**
	 * The seven equipment slots, with null meaning empty; applyItemBonuses and dropUnwearable read
	 * them all.
	 */
	SpriteFrame weapon;
	SpriteFrame shield;
	SpriteFrame headgear;
	SpriteFrame necklace;
	SpriteFrame armour;
	SpriteFrame shoes;
	SpriteFrame ring;

	void setStatus(int type, int time, int amount) {
		// Types 0 to 3 go to the buff slot, 5, 6, 7 and 10 to the debuff slot, and 4, 8 and 9 to
		// the ailment slot. Any other type is ignored, and a new entry overwrites its slot.
		if (type == 0 || type == 2 ||
				type == 1 || type == 3) {
			buffType = type;
			buffTimer = time;
			buffAmount = amount;
		} else if (type == 6 || type == 5 ||
				type == 7 || type == 10) {
			debuffType = type;
			debuffTimer = time;
			debuffAmount = amount;
		} else if (type == 8 || type == 4 ||
				type == 9) {
			ailmentType = type;
			ailmentTimer = time;
			ailmentParam = amount;
		}
	}

	/**
	 * A slot set with time 2 goes to 1, then 0, and clears on the third call; time 0 clears on the
	 * first call. While ailment 9 stays live, each call also hands this actor to game.keepAsleep.
	 */
	void tickTimers() {
		if (buffType != -1) {
			buffTimer--;
			if (buffTimer < 0) {
				buffType = -1;
			}
		}
		if (debuffType != -1) {
			debuffTimer--;
			if (debuffTimer < 0) {
				debuffType = -1;
			}
		}
		if (ailmentType != -1) {
			ailmentTimer--;
			if (ailmentTimer < 0) {
				ailmentType = -1;
			} else if (ailmentType == 9) {
				game.keepAsleep(this);
			}
		}
	}

	/**
	 * The gains are only returned; the base stats change when a caller applies them, e.g. through
	 * applyStat. Going from level 2 to 3 sets nextLevelExperience to 225.
	 */
	public int[][] advanceLevel(Random r) {
		// Raises the level, zeroes experience and recomputes nextLevelExperience before rolling the
		// stat gains for the current classId.
		level++;
		experience = 0;
		nextLevelExperience = experienceNeeded(level);
		return rollLevelGains(classId, r);
	}

	public Actor(BattleScreen game) {
		// All four trail slots start with ttl 0, so all are free.
		this.trail = new int[4][3];
		this.game = game;
		headIndex = -1;
	}

	public void configure(int initialMove, int initialMaxHp, int initialStrength, int initialSkill, int initialSpeed, int initialMagic, int initialLuck, int initialDefence, int level, int initialExperience, int fromX, int fromY) {
		this.baseMaxHp = initialMaxHp;
		this.baseStrength = initialStrength;
		this.baseSkill = initialSkill;
		this.baseMove = initialMove;
		this.baseSpeed = initialSpeed;
		this.baseMagic = initialMagic;
		this.baseLuck = initialLuck;
		this.baseDefence = initialDefence;
		this.level = level;
		this.experience = initialExperience;
		this.fromX = fromX;
		this.fromY = fromY;
		this.startX = fromX;
		this.startY = fromY;
		// A zero currentHp makes the recalculate below treat this as a first setup.
		currentHp = 0;

		nextLevelExperience = experienceNeeded(this.level);
		// Equipment is refreshed before recalculate so the item bonuses land on the new base
		// values.
		BattleScreen.refreshEquipment(this);
		recalculate();
	}

	void updateStats() {
		// A currentHp of 0 marks the first pass, as configure sets it. The value starts at the
		// full baseMaxHp.
		if (currentHp == 0) {
			currentHp = baseMaxHp;
			maxHp = baseMaxHp;
		} else {
			// Keeps the amount already taken off (maxHp - currentHp) when baseMaxHp changes, and
			// never drops below 1. Example: maxHp 50, currentHp 30, baseMaxHp raised to 60 gives
			// 60 - 20 = 40.
			currentHp = baseMaxHp - (maxHp - currentHp);
			if (currentHp <= 0) {
				currentHp = 1;
			}
		}

		maxHp = baseMaxHp;
		strength = baseStrength;
		skill = baseSkill;
		move = baseMove;
		speed = baseSpeed;
		magic = baseMagic;
		luck = baseLuck;
		defence = baseDefence;

		// Casters take their base attack from baseMagic; all others take it from baseStrength.
		if (isCasterType(classId)) {
			baseAttack = baseMagic;
		} else {
			baseAttack = baseStrength;
		}

		// Example: baseSkill 10 and baseLuck 7 give 20 + 3 = 23.
		baseHit = baseSkill * 2 + baseLuck / 2;
		// Example: baseSpeed 6 and baseLuck 7 give 12 + 7 = 19.
		baseEvade = baseSpeed * 2 + baseLuck;
		// Integer division: a baseSkill of 11 gives 5.
		baseCritical = baseSkill / 2;

		attack = baseAttack;
		hit = baseHit;
		evade = baseEvade;
		critical = baseCritical;
	}

	public void recalculate() {
		// updateStats must run first: it resets the working copies (strength, defence, skill and
		// so on) from the base stats. applyItemBonuses then adds onto those copies, so without the
		// reset, item bonuses would stack on every call.
		updateStats();
		bonusAttack = 0;
		bonusCritical = 0;
		bonusHit = 0;
		bonusEvade = 0;
		// HP stays consistent across repeated calls. Example: baseMaxHp 50 and a +10 HP item give
		// 60/60; after 15 damage, 45/60; the next pass computes 50 - 15 = 35, then the item makes
		// it 45/60 again.
		applyItemBonuses(weapon);
		applyItemBonuses(shield);
		applyItemBonuses(headgear);
		applyItemBonuses(necklace);
		applyItemBonuses(armour);
		applyItemBonuses(shoes);
		applyItemBonuses(ring);

		// These values are derived again from the item-adjusted stats. Example: skill 10 plus 2
		// from an item and luck 7 give hit 24 + 3 = 27, and a bonusHit of 5 makes it 32.
		if (isCasterType(classId)) {
			attack = magic;
		} else {
			attack = strength;
		}

		hit = skill * 2 + luck / 2;
		evade = speed * 2 + luck;
		critical = skill / 2;
		attack += bonusAttack;
		hit += bonusHit;
		evade += bonusEvade;
		critical += bonusCritical;
	}

	/**
	 * Each class-id predicate is true only for the ids in its switch, and the sets overlap: 8 is
	 * both wall and flying, 25 ranged and caster, 26 ranged and archer, and 30 ranged and flying.
	 */
	static boolean isWallType(int type) {
		switch (type) {
			case 3:
			case 8:
				return true;
			default:
				return false;
		}
	}

	static boolean isRangedType(int type) {
		switch (type) {
			case 25:
			case 26:
			case 27:
			case 30:
				return true;
			default:
				return false;
		}
	}

	static boolean isFlyingType(int type) {
		switch (type) {
			case 8:
			case 18:
			case 29:
			case 30:
			case 32:
			case 33:
			case 34:
				return true;
			default:
				return false;
		}
	}

	static boolean isArcherType(int type) {
		switch (type) {
			case 11:
			case 12:
			case 13:
			case 26:
				return true;
			default:
				return false;
		}
	}

	static boolean isCasterType(int type) {
		switch (type) {
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The table is looked up by item.kind and read at indexes 1 to 12, so it needs at least 13
	 * entries; index 0 is not read. Indexes 1 to 7 change working stats, while 8, 9, 11 and 12 go
	 * to the bonus accumulators.
	 */
	void applyItemBonuses(SpriteFrame item) {
		if (item == null) {
			return;
		}
		int[] bonuses = SpriteFrame.statBonuses(item.kind);
		if (bonuses[1] != 0) {
			strength += bonuses[1];
		}
		if (bonuses[2] != 0) {
			defence += bonuses[2];
		}
		if (bonuses[4] != 0) {
			magic += bonuses[4];
		}
		if (bonuses[5] != 0) {
			skill += bonuses[5];
		}
		if (bonuses[6] != 0) {
			speed += bonuses[6];
		}
		if (bonuses[7] != 0) {
			luck += bonuses[7];
		}
		// Index 10 shifts currentHp and maxHp together, so the gap between them is unchanged.
		if (bonuses[10] != 0) {
			currentHp += bonuses[10];
			maxHp += bonuses[10];
		}
		if (bonuses[3] != 0) {
			move += bonuses[3];
		}
		if (bonuses[8] != 0) {
			bonusAttack += bonuses[8];
		}
		if (bonuses[9] != 0) {
			bonusCritical += bonuses[9];
		}
		if (bonuses[11] != 0) {
			bonusEvade += bonuses[11];
		}
		if (bonuses[12] != 0) {
			bonusHit += bonuses[12];
		}
	}

	/**
	 * The given Vector object itself becomes items. The call resets state to idle and canAct to
	 * true and leaves all stats untouched.
	 */
	public void setup(int tileX, int tileY, Image sprite, int spriteWidth, int spriteHeight, int animSpeed, String name, Vector items, int unitSide, int unitClass, int head, boolean isBoss) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.sprite = sprite;
		this.spriteWidth = spriteWidth;
		this.spriteHeight = spriteHeight;
		this.animSpeed = animSpeed;
		this.name = name;
		this.items = items;
		this.state = 0;
		this.side = unitSide;
		this.canAct = true;
		this.classId = unitClass;
		this.headIndex = head;
		this.isBoss = isBoss;
	}

	public void onSpawn() {
	}

	/**
	 * A null argument leaves the current queue as it is. Example: {{1,1},{2,1},{3,1}} queues
	 * "3&1", "2&1", "1&1", so "3&1" is walked first. No movement starts until moveTo sets
	 * STATE_MOVE.
	 */
	public void setWaypoints(int[][] points) {
		if (points == null) {
			return;
		}

		if (waypoints == null) {
			waypoints = new Vector();
		} else {
			waypoints.removeAllElements();
		}

		// Stored back to front, each step encoded as "x&y".
		for (int i = points.length - 1; i >= 0; i--) {
			waypoints.addElement("".concat(String.valueOf(points[i][0])).concat("&").concat(String.valueOf(points[i][1])));
		}
	}

	public void update() {
		switch (state) {
			case STATE_MOVE: {
				boolean trailFaded = true;
				// Trail slots hold [x, y, ttl]. Each live ttl drops only while
				// BattleScreen.animTick is even.
				for (int i = 0; i < trail.length; i++) {
					if (trail[i][2] > 0) {
						trailFaded = false;
						if (BattleScreen.animTick % 2 == 0) {
							trail[i][2]--;
						}
					}
				}

				// Keeps stepping while off target or while waypoints remain. Once both are done,
				// the actor turns idle only after every trail slot has faded (trailFaded).
				if (pixelX != targetPixelX || pixelY != targetPixelY || waypoints != null && waypoints.size() != 0) {
					// On even ticks a mark is dropped at the current pixel into the first free
					// slot; if all four slots are busy, none is dropped. A ttl of 4 that falls
					// every other tick lasts about 8 ticks.
					if (BattleScreen.animTick % 2 == 0) {
						for (int i = 0; i < trail.length; i++) {
							if (trail[i][2] == 0) {
								trail[i][0] = pixelX;
								trail[i][1] = pixelY;
								trail[i][2] = 4;
								break;
							}
						}
					}

					// Being at the target here means the queue is non-empty, by the enclosing
					// condition, so index 0 exists. moveTo with false keeps the trail across
					// waypoints.
					if (pixelX == targetPixelX && pixelY == targetPixelY) {
						tileX = targetTileX;
						tileY = targetTileY;
						String step = (String) waypoints.elementAt(0);
						waypoints.removeElementAt(0);
						int sep = step.indexOf("&");
						String xs = step.substring(0, sep);
						String ys = step.substring(sep + 1, step.length());
						int wx = Integer.parseInt(xs);
						int wy = Integer.parseInt(ys);
						moveTo(wx, wy, false);
					}

					// Moves along X until aligned, then along Y. With tileWidth 16, stepSize is 8,
					// so one tile takes two ticks.
					if (pixelX < targetPixelX) {
						pixelX += stepSize;
					} else if (pixelX > targetPixelX) {
						pixelX -= stepSize;
					} else if (pixelY < targetPixelY) {
						pixelY += stepSize;
					} else if (pixelY > targetPixelY) {
						pixelY -= stepSize;
					}
				} else if (trailFaded) {
					tileX = targetTileX;
					tileY = targetTileY;
					if (waypoints == null || waypoints.size() == 0) {
						waypoints = null;
						state = STATE_IDLE;
					}
				}
				break;
			}
			case STATE_IDLE: {
				break;
			}
			case STATE_SLEEP: {
				anim.update();
				break;
			}
			// The effect runs for 32 ticks (tick 1 to 32). For the five listed pendingItem kinds,
			// this actor sparks at game.pathEndX/pathEndY; other kinds spark on game.selectedUnit
			// at its own tile. Outside that side's phase, the selected unit shows blocks instead.
			// Each of these paths replaces game.itemEffect.
			case STATE_MAGIC_USE: {
				game.itemEffect.tick++;
				if (game.itemEffect.tick > 31) {
					game.itemEffect.tick = 0;
					game.itemEffect.releaseImage();
					state = STATE_IDLE;
					if (game.phase == game.selectedUnit.side) {
						if (BattleScreen.pendingItem.kind != 305 &&
								BattleScreen.pendingItem.kind != 310 &&
								BattleScreen.pendingItem.kind != 318 &&
								BattleScreen.pendingItem.kind != 320 &&
								BattleScreen.pendingItem.kind != 323) {
							game.selectedUnit.startSparks(-1, -1);
						} else {
							startSparks(game.pathEndX, game.pathEndY);
						}
					} else {
						game.selectedUnit.startBlocks();
					}
				}
				break;
			}
			// Ticks 1 to 45 raise particles. Tick 46 releases the effect and sets state to idle,
			// so SpriteFrame.apply runs once.
			case STATE_SPARKS: {
				frameCounter++;
				if (frameCounter > 45) {
					if (frameCounter == 46) {
						game.itemEffect.releaseImage();
						game.itemEffect = null;
					}
					state = STATE_IDLE;
					SpriteFrame.apply(BattleScreen.activeUnit, game.selectedUnit, BattleScreen.pendingItem, game);
				} else {
					game.itemEffect.riseParticles();
				}
				break;
			}
			// Finishes the same way as sparks once itemEffect.active is no longer 1.
			case STATE_BLOCKS: {
				if (game.itemEffect.active == 1) {
					game.itemEffect.update();
				} else {
					game.itemEffect.releaseImage();
					game.itemEffect = null;
					state = STATE_IDLE;
					SpriteFrame.apply(BattleScreen.activeUnit, game.selectedUnit, BattleScreen.pendingItem, game);
				}
				break;
			}
		}
	}

	/**
	 * The pixel start is reset to the current tile even in the middle of a step. Example:
	 * tileWidth 16, from tile (2,3) to (4,3): pixelX runs from 32 to 64 in steps of 8, taking 4
	 * ticks.
	 */
	public void moveTo(int targetTileX, int targetTileY, boolean clearTrail) {
		prevTileX = tileX;
		prevTileY = tileY;
		this.targetTileX = targetTileX;
		this.targetTileY = targetTileY;
		pixelX = prevTileX * BattleScreen.tileWidth;
		pixelY = prevTileY * BattleScreen.tileHeight;
		targetPixelX = this.targetTileX * BattleScreen.tileWidth;
		targetPixelY = this.targetTileY * BattleScreen.tileHeight;
		stepSize = BattleScreen.tileWidth / 2;

		if (clearTrail) {
			for (int i = 0; i < trail.length; i++) {
				trail[i][2] = 0;
			}
		}
		state = STATE_MOVE;
	}

	public void onIdle() {
	}

	void startSparks(int targetX, int targetY) {
		frameCounter = 0;
		state = STATE_SPARKS;

		// Replaces whatever effect game.itemEffect held before.
		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(SpriteAnimator.EFFECT_CURE, 1, null, null);

		// (-1, -1) places the sparks on this actor's own tile. Example with 16-pixel tiles and
		// tile (2,3): the 20x20 area starts at (32, 56).
		if (targetX == -1 && targetY == -1) {
			game.itemEffect.spawnSparksIn(tileX * BattleScreen.tileWidth, tileY * BattleScreen.tileHeight + 8, 20, 20);
		} else {
			game.itemEffect.spawnSparksIn(targetX * BattleScreen.tileWidth, targetY * BattleScreen.tileHeight + 8, 20, 20);
		}
	}

	void startBlocks() {
		frameCounter = 0;
		state = STATE_BLOCKS;

		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(SpriteAnimator.EFFECT_BLOCKS, 1, null, null);
	}

	void startMagicUse() {
		frameCounter = 0;
		state = STATE_MAGIC_USE;

		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(SpriteAnimator.EFFECT_MAGIC_USE, 1, null, null);
	}

	void drawStatusIcon(Graphics g, int x, int y) {
		// Only one icon is drawn, in priority order: the ailment slot, then the debuff slot, then
		// the buff slot.
		if (ailmentType != -1) {
			// The slot's type number is used as the frame index into the 12x12 icon sheet.
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, ailmentType);
			return;
		}
		if (debuffType != -1) {
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, debuffType);
			return;
		}
		if (buffType != -1) {
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, buffType);
		}
	}

	public void draw(Graphics g) {
		switch (state) {
			case STATE_IDLE:
			case STATE_BLOCKS:
			case STATE_SPARKS:
			case STATE_MAGIC_USE:
			case STATE_SLEEP: {
				
				int worldX = tileX * BattleScreen.tileWidth;
				int worldY = tileY * BattleScreen.tileHeight;

				// Skips drawing when the sprite lies wholly outside the view, which spans viewX -
				// marginX to viewX + canvas width and viewRows tiles down. Screen x is worldX -
				// viewX + marginX.
				if (worldX + spriteWidth <= game.viewX - game.marginX ||
						worldX >= game.viewX + BattleScreen.canvas.getWidth() ||
						worldY + spriteHeight <= game.viewY ||
						worldY >= game.viewY + BattleScreen.viewRows * BattleScreen.tileHeight) {
					break;
				}

				if (canAct) {
					// Shows frame 0 while an ailment-slot entry is live; otherwise it alternates
					// every animSpeed ticks, so animSpeed must not be 0.
					int frame = ailmentType != -1 ? 0 : (BattleScreen.animTick / animSpeed) % 2;
					GameMidlet.drawTile(g, sprite, worldX - game.viewX + game.marginX, worldY - game.viewY, spriteWidth, spriteHeight, frame);
					if (state == STATE_MAGIC_USE) {
						game.itemEffect.paintMagicUse(g, worldX, worldY, game.viewX, game.viewY, game.marginX);
					}
				} else {
					GameMidlet.drawTile(g, sprite, worldX - game.viewX + game.marginX, worldY - game.viewY, spriteWidth, spriteHeight, 0);
					// The overlay is aligned to the sprite's bottom-right corner.
					g.drawImage(
						BattleScreen.equipImage, 
						worldX - game.viewX + game.marginX + (spriteWidth - BattleScreen.equipImage.getWidth()), 
						worldY - game.viewY + (spriteHeight - BattleScreen.equipImage.getHeight()), 
						0);
				}

				int ix = (worldX - game.viewX) + game.marginX;
				// The 12-pixel icon sits at the sprite's bottom-left corner.
				int iy = (worldY - game.viewY) + spriteHeight - 12;
				drawStatusIcon(g, ix, iy);

				// Effects are painted after the sprite and the icon so they lie on top.
				if (state == STATE_SPARKS) {
					game.itemEffect.paintSparks(g, game.viewX, game.viewY, game.marginX);
				} else if (state == STATE_BLOCKS) {
					game.itemEffect.paintBlocks(g, worldX, worldY, game.viewX, game.viewY, game.marginX);
				}
				break;
			}
			case STATE_MOVE: {
			 
					int worldX = pixelX;
					int viewLeft = game.viewX;
					int viewRight = viewLeft + BattleScreen.canvas.getWidth();
					int viewTop = game.viewY;
					int viewBottom = viewTop + BattleScreen.viewRows * BattleScreen.tileHeight;

					if (worldX + spriteWidth > game.viewX - game.marginX &&
							worldX < viewRight &&
							pixelY + spriteHeight > viewTop &&
							pixelY < viewBottom) {
						// A moving sprite always animates; the ailment check used for standing
						// sprites does not apply here.
						GameMidlet.drawTile(g, sprite, pixelX - game.viewX + game.marginX, pixelY - game.viewY, spriteWidth, spriteHeight, (BattleScreen.animTick / animSpeed) % 2);
					}
				

				
					// Fading trail left behind while moving.
					for (int i = 0; i < trail.length; i++) {
						if (trail[i][2] <= 0) {
							continue;
						}
						int x = trail[i][0];
						int y = trail[i][1];
						int ttl = trail[i][2];

						if (x + 15 <= game.viewX - game.marginX) {
							continue;
						}
						if (x >= game.viewX + BattleScreen.canvas.getWidth() ||
								y + 15 <= game.viewY ||
								y >= game.viewY + BattleScreen.viewRows * BattleScreen.tileHeight) {
							continue;
						}

						// Each mark is a 15x15 tile offset by 5 pixels; ttl 4 shows frame 0 and
						// ttl 1 shows frame 3.
						GameMidlet.drawTile(g, game.dustImage, x - game.viewX + game.marginX + 5, y - game.viewY + 5, 15, 15, 4 - ttl);
					}
				
				break;
			}
		}
	}

	/**
	 * Each of these static helpers builds a new CharacterData on every call and returns its
	 * result; nothing is cached.
	 */
	static String classDescription(int type) {
		return new CharacterData().getDescription(type);
	}
	
	static int[][] rollLevelGains(int type, Random r) {
		return new CharacterData().rollLevelUpGains(type, r);
	}
	
	static int[][] classChangeGains(int type) {
		return new CharacterData().getClassChangeGains(type);
	}
	
	/**
	 * Stat numbers match the applyItemBonuses indexes 1 to 7 and 10 for the same base stat. Other
	 * numbers are ignored.
	 */
	void applyStat(int stat, int amount) {
		// Only base values change here (HP also changes its working values), so strength, speed
		// and the rest are refreshed only when recalculate next runs.
		switch (stat) {
			case 6: {
				baseSpeed += amount;
				break;
			}
			case 5: {
				baseSkill += amount;
				break;
			}
			case 4: {
				baseMagic += amount;
				break;
			}
			case 1: {
				baseStrength += amount;
				break;
			}
			case 2: {
				baseDefence += amount;
				break;
			}
			// Stat 10 raises baseMaxHp, maxHp and currentHp together, so the amount already taken
			// off stays the same.
			case 10: {
				maxHp += amount;
				currentHp += amount;
				baseMaxHp += amount;
				break;
			}
			case 3: {
				baseMove += amount;
				break;
			}
			case 7: {
				baseLuck += amount;
				break;
			}
		}
	}

	/**
	 * The experience needed is 75 per level, so level 3 needs 225.
	 */
	static int experienceNeeded(int atLevel) {
		// Level 0 gives 0.
		return 60 * atLevel + 15 * atLevel;
	}

	void setClass(int type) {
		// The sprite comes from the player sheet for the new class id.
		this.sprite = loadPlayerSheet(type);
		this.classId = type;
		// Runs after classId changes, because canEquip is given this actor. Slots it rejects are
		// dropped, and stats are not recalculated here.
		this.dropUnwearable();
	}

	/**
	 * Each slot is checked on its own. Stats are not recalculated here, so a dropped item's
	 * bonuses remain until recalculate runs.
	 */
	void dropUnwearable() {
		if (!SpriteFrame.canEquip(weapon, this, true)) {
			weapon = null;
		}
		if (!SpriteFrame.canEquip(shield, this, true)) {
			shield = null;
		}
		if (!SpriteFrame.canEquip(headgear, this, true)) {
			headgear = null;
		}
		if (!SpriteFrame.canEquip(necklace, this, true)) {
			necklace = null;
		}
		if (!SpriteFrame.canEquip(armour, this, true)) {
			armour = null;
		}
		if (!SpriteFrame.canEquip(shoes, this, true)) {
			shoes = null;
		}
		if (!SpriteFrame.canEquip(ring, this, true)) {
			ring = null;
		}
	}
	
	void unequipAll() {
		weapon = null;
		shield = null;
		headgear = null;
		necklace = null;
		armour = null;
		shoes = null;
		ring = null;
		// HP keeps its gap through recalculate. Example: 45/60 with a +10 HP ring on baseMaxHp 50
		// becomes 35/50.
		recalculate();
	}

	void resetState() {
		// Sets currentHp back to maxHp and clears all three status slots.
		this.currentHp = this.maxHp;
		this.canAct = true;
		this.buffType = -1;
		this.debuffType = -1;
		this.ailmentType = -1;
	}

	static int[] attackRange(int id) {
		return new CharacterData().getAttackRange(id);
	}

	static Vector startingItems(int type, int rank) {
		return new CharacterData().createItems(type, rank);
	}

	static int[][] rollBaseStats(int index) {
		return new CharacterData().getStatTable(index);
	}

	static String className(int index) {
		return new CharacterData().getName(index);
	}

	static int classPrice(int index) {
		return new CharacterData().getPrice(index);
	}

	static Image loadPlayerSheet(int index) {
		return new CharacterData().getPlayerImage(index);
	}

	static Image loadEnemySheet(int index) {
		return new CharacterData().getEnemyImage(index);
	}

	static int[] classChangeOptions(int index) {
		return new CharacterData().getClassChangeTargets(index);
	}
}
