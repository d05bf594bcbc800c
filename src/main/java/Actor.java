import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor{
	public static final int STATE_HURT = 10;
	public static final int STATE_WALK = 8;
	public static final int STATE_CHARGE = 10;
	public static final int STATE_JUMP = 6;
	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_FALL = 4;
	public static final int STATE_SLEEP = 2;
	public static final int STATE_STUN = 3;
	public static final int STATE_DIE = 5;
	public static final int STATE_ATTACK = 6;
	public static final int STATE_FLEE = 7;


	BattleScreen game;
	MonsterBase anim = null;
	int ownerId = -1;
	Actor target = null;
	int targetIndex = -1;
 public int frameCounter = 0;
public int delayTicks = 0;

	public int tileX;
	public int tileY;
	public Image sprite;
	public int spriteWidth;
	public int spriteHeight;
	public int animSpeed;
	public String name = "";
	public int prevPosX = 0;
	public int stepDelta = 0;
	public int posX = 0;
	public int centerY = 0;
	public int drawY = 0;
	public int layer = 0;
	public int prevLayer = 0;
	public int hp = 0;
	public int level = 0;
	public int spriteIndex = 5;

	int fromX = 0;
	int fromY = 0;
	int startX = 1;
	int startY = 1;
	int speed = 0;
	int screenX = 0;
	int mass = 0;
	int stepSize = 0;
	int baseW = 0;
	int baseH = 0;
	int drawH = 0;
	int defense = 0;
	int drawWidth = 0;
	int range = 0;
	int drawHeight = 0;

	Vector waypoints;
	int[][] effects;
	public int hitCount = 0;
	public int state = 0;
	int prevTileX = 0;
	int prevTileY = 0;
	int targetTileX = 0;
	int targetTileY = 0;
	int targetPixelX = 0;
	int targetPixelY = 0;
	int centerYUnused = 0;
	int bonusSpeed = 0;
	int bonusDefense = 0;
	int pixelX = 0;
	int pixelY = 0;
	int halfCellY = 0;
	int halfCellX = 0;
	int bonusRange = 0;
	int bonusDamage = 0;
	Vector items = new Vector();
	int frameDelay = 0;
	boolean visible = true;
	int imageIndex = 0;
	int hitDelay = 0;
	int animTicks = 0;
	int fxType = -1;
	int fxTimer = 0;
	int fxParam = 0;
	int deathFxType = -1;
	int deathFxTimer = 0;
	int deathFxParam = 0;
	int hitFxType = -1;
	int hitFxTimer = 0;
	int hitFxParam = 0;
	int lastDamage = 0;
	int killCount = 0;
	boolean isBoss = false;

	int spawnDelay = -1;
	int hideTimer = 0;
	int offsetX = 0;
	int offsetY = 0;
	int drawOffsetX = 0;
	int drawOffsetY = 0;

	SpriteFrame effectFire;
	SpriteFrame effectIce;
	SpriteFrame effectPoison;
	SpriteFrame effectStun;
	SpriteFrame effectShield;
	SpriteFrame effectBuff;
	SpriteFrame effectCurse;

	void setAction(int type, int time, int param) {
		// Types 0 to 3 go to the fx slot, 5, 6, 7 and 10 to the hit slot, and 4, 8 and 9 to the
		// death slot. Any other type is ignored, and a new entry overwrites its slot.
		if (type == 0 || type == 2 ||
				type == 1 || type == 3) {
			fxType = type;
			fxTimer = time;
			fxParam = param;
		} else if (type == 6 || type == 5 ||
				type == 7 || type == 10) {
			hitFxType = type;
			hitFxTimer = time;
			hitFxParam = param;
		} else if (type == 8 || type == 4 ||
				type == 9) {
			deathFxType = type;
			deathFxTimer = time;
			deathFxParam = param;
		}
	}

	void tickTimers() {
		if (fxType != -1) {
			fxTimer--;
			// A timer set to t clears on the (t + 1)th call. Example: t = 2 counts 1, 0, -1, so it
			// clears on the third tick.
			if (fxTimer < 0) {
				fxType = -1;
			}
		}
		if (hitFxType != -1) {
			hitFxTimer--;
			if (hitFxTimer < 0) {
				hitFxType = -1;
			}
		}
		if (deathFxType != -1) {
			deathFxTimer--;
			if (deathFxTimer < 0) {
				deathFxType = -1;
			} else if (deathFxType == 9) {
				game.keepAsleep(this);
			}
		}
	}

	public int[][] rollLayout(Random r) {
		// Raises the level, zeroes hp and recomputes spriteIndex before rolling a grid for the
		// current imageIndex.
		level++;
		hp = 0;
		spriteIndex = getCost(level);
		return generateGrid(imageIndex, r);
	}

	public Actor(BattleScreen game) {
		// Four trail slots of [x, y, ttl].
		this.effects = new int[4][3];
		this.game = game;
		ownerId = -1;
	}

	public void configure(int layer, int posX, int speed, int mass, int baseH, int defense, int range, int centerY, int level, int hp, int fromX, int fromY) {
		this.posX = posX;
		this.speed = speed;
		this.mass = mass;
		this.layer = layer;
		this.baseH = baseH;
		this.defense = defense;
		this.range = range;
		this.centerY = centerY;
		this.level = level;
		this.hp = hp;
		this.fromX = fromX;
		this.fromY = fromY;
		this.startX = fromX;
		this.startY = fromY;
		// A zero stepDelta makes the recalculate below treat this as a first setup.
		stepDelta = 0;

		spriteIndex = getCost(this.level);
		// Equipment is refreshed before recalculate so that its effects are counted.
		BattleScreen.refreshEquipment(this);
		recalculate();
	}

	void updateStats() {
		// A stepDelta of 0 marks the first pass, as configure sets it. The value starts at the
		// full posX.
		if (stepDelta == 0) {
			stepDelta = posX;
			prevPosX = posX;
		} else {
			// Keeps the amount already taken off (prevPosX - stepDelta) when posX changes, and
			// never drops below 1. Example: prevPosX 50, stepDelta 30, posX raised to 60 gives 60
			// - 20 = 40.
			stepDelta = posX - (prevPosX - stepDelta);
			if (stepDelta <= 0) {
				stepDelta = 1;
			}
		}

		prevPosX = posX;
		screenX = speed;
		baseW = mass;
		prevLayer = layer;
		drawH = baseH;
		drawWidth = defense;
		drawHeight = range;
		drawY = centerY;

		// Melee types take their hit delay from defense; all others take it from speed.
		if (isMeleeType(imageIndex)) {
			hitDelay = defense;
		} else {
			hitDelay = speed;
		}

		// Example: mass 10 and range 7 give 20 + 3 = 23.
		offsetX = mass * 2 + range / 2;
		offsetY = baseH * 2 + range;
		halfCellX = mass / 2;

		animTicks = hitDelay;
		drawOffsetX = offsetX;
		drawOffsetY = offsetY;
		halfCellY = halfCellX;
	}

	public void recalculate() {
		// updateStats must run first: it resets the working copies (screenX, drawY, baseW and so
		// on) from the base stats. applyEffect then adds onto those copies, so without the reset,
		// effects would stack on every call.
		updateStats();
		bonusSpeed = 0;
		bonusDefense = 0;
		bonusDamage = 0;
		bonusRange = 0;
		applyEffect(effectFire);
		applyEffect(effectIce);
		applyEffect(effectPoison);
		applyEffect(effectStun);
		applyEffect(effectShield);
		applyEffect(effectBuff);
		applyEffect(effectCurse);

		if (isMeleeType(imageIndex)) {
			animTicks = drawWidth;
		} else {
			animTicks = screenX;
		}

		drawOffsetX = baseW * 2 + drawHeight / 2;
		drawOffsetY = drawH * 2 + drawHeight;
		halfCellY = baseW / 2;
		animTicks += bonusSpeed;
		drawOffsetX += bonusDamage;
		drawOffsetY += bonusRange;
		halfCellY += bonusDefense;
	}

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

	static boolean isHeavyType(int type) {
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

	static boolean isMeleeType(int type) {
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

	void applyEffect(SpriteFrame frame) {
		if (frame == null) {
			return;
		}
		// The returned row is read at indexes 1 to 12, so it needs at least 13 entries. Zero
		// entries leave the value untouched.
		int[] field = SpriteFrame.statBonuses(frame.kind);
		if (field[1] != 0) {
			screenX += field[1];
		}
		if (field[2] != 0) {
			drawY += field[2];
		}
		if (field[4] != 0) {
			drawWidth += field[4];
		}
		if (field[5] != 0) {
			baseW += field[5];
		}
		if (field[6] != 0) {
			drawH += field[6];
		}
		if (field[7] != 0) {
			drawHeight += field[7];
		}
		// Index 10 shifts stepDelta and prevPosX together, so the gap between them is unchanged.
		if (field[10] != 0) {
			stepDelta += field[10];
			prevPosX += field[10];
		}
		if (field[3] != 0) {
			prevLayer += field[3];
		}
		if (field[8] != 0) {
			bonusSpeed += field[8];
		}
		if (field[9] != 0) {
			bonusDefense += field[9];
		}
		if (field[11] != 0) {
			bonusRange += field[11];
		}
		if (field[12] != 0) {
			bonusDamage += field[12];
		}
	}

	public void setSprite(int tileX, int tileY, Image sprite, int spriteWidth, int spriteHeight, int animSpeed, String name, Vector items, int frameDelay, int imageIndex, int ownerId, boolean isBoss) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.sprite = sprite;
		this.spriteWidth = spriteWidth;
		this.spriteHeight = spriteHeight;
		this.animSpeed = animSpeed;
		this.name = name;
		this.items = items;
		this.state = 0;
		this.frameDelay = frameDelay;
		this.visible = true;
		this.imageIndex = imageIndex;
		this.ownerId = ownerId;
		this.isBoss = isBoss;
	}

	public void onSpawn() {
	}

	public void setWaypoints(int[][] points) {
		// A null array leaves any existing waypoints as they are. An existing Vector is emptied
		// and reused.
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

	public void updateMovement() {
		switch (state) {
			case STATE_MOVE: {
				boolean isTail = true;
				// Trail slots hold [x, y, ttl]. Each live ttl drops on even animTicks only.
				for (int i = 0; i < effects.length; i++) {
					if (effects[i][2] > 0) {
						isTail = false;
						if (BattleScreen.animTick % 2 == 0) {
							effects[i][2]--;
						}
					}
				}

				// Keeps stepping while off target or while waypoints remain. Once both are done,
				// the actor turns idle only after every trail slot has faded (isTail).
				if (pixelX != targetPixelX || pixelY != targetPixelY || waypoints != null && waypoints.size() != 0) {
					if (BattleScreen.animTick % 2 == 0) {
						// Only the first free slot gets the new point, with ttl 4. When all four
						// are busy, no point is added.
						for (int i = 0; i < effects.length; i++) {
							if (effects[i][2] == 0) {
								effects[i][0] = pixelX;
								effects[i][1] = pixelY;
								effects[i][2] = 4;
								break;
							}
						}
					}

					// Reaching this branch with the pixel already on target means the outer test
					// passed only because waypoints is non-empty. So elementAt(0) always has a
					// step to pop.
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

					// Moves on one axis per tick, x before y, by half a tile. So a straight
					// one-tile step takes two ticks.
					if (pixelX < targetPixelX) {
						pixelX += stepSize;
					} else if (pixelX > targetPixelX) {
						pixelX -= stepSize;
					} else if (pixelY < targetPixelY) {
						pixelY += stepSize;
					} else if (pixelY > targetPixelY) {
						pixelY -= stepSize;
					}
				} else if (isTail) {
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
			case STATE_STUN: {
				game.itemEffect.tick++;
				// Waits 32 ticks before releasing the animator and going idle.
				if (game.itemEffect.tick > 31) {
					game.itemEffect.tick = 0;
					game.itemEffect.releaseImage();
					state = STATE_IDLE;
					if (game.phase == game.selectedUnit.frameDelay) {
						// Pending kinds in this list aim at pathEndX/pathEndY. Any other kind aims
						// at the selected unit's own tile.
						if (BattleScreen.pendingItem.kind != 305 &&
								BattleScreen.pendingItem.kind != 310 &&
								BattleScreen.pendingItem.kind != 318 &&
								BattleScreen.pendingItem.kind != 320 &&
								BattleScreen.pendingItem.kind != 323) {
							game.selectedUnit.showTarget(-1, -1);
						} else {
							showTarget(game.pathEndX, game.pathEndY);
						}
					} else {
						game.selectedUnit.startDeath();
					}
				}
				break;
			}
			case STATE_FALL: {
				frameCounter++;
				// The state turns idle on the same tick the counter first passes 45. So the
				// release at 46 runs once before the pending item is applied.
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
			case STATE_DIE: {
				// Runs the animator until its active flag is no longer 1, then hands over to
				// SpriteFrame.apply.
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
	 * Pixel movement starts from the current tile. Passing true also wipes any live trail.
	 */
	public void moveTo(int targetTileX, int targetTileY, boolean clearEffects) {
		prevTileX = tileX;
		prevTileY = tileY;
		this.targetTileX = targetTileX;
		this.targetTileY = targetTileY;
		pixelX = prevTileX * BattleScreen.tileWidth;
		pixelY = prevTileY * BattleScreen.tileHeight;
		targetPixelX = this.targetTileX * BattleScreen.tileWidth;
		targetPixelY = this.targetTileY * BattleScreen.tileHeight;
		stepSize = BattleScreen.tileWidth / 2;

		if (clearEffects) {
			for (int i = 0; i < effects.length; i++) {
				effects[i][2] = 0;
			}
		}
		state = STATE_MOVE;
	}

	public void onIdle() {
	}

	void showTarget(int targetX, int targetY) {
		frameCounter = 0;
		state = STATE_FALL;

		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(99, 1, null, null);

		if (targetX == -1 && targetY == -1) {
			game.itemEffect.spawnSparksIn(tileX * BattleScreen.tileWidth, tileY * BattleScreen.tileHeight + 8, 20, 20);
		} else {
			game.itemEffect.spawnSparksIn(targetX * BattleScreen.tileWidth, targetY * BattleScreen.tileHeight + 8, 20, 20);
		}
	}

	void startDeath() {
		frameCounter = 0;
		state = STATE_DIE;

		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(96, 1, null, null);
	}

	void startHurt() {
		frameCounter = 0;
		state = STATE_STUN;

		game.itemEffect = new SpriteAnimator(game);
		game.itemEffect.start(95, 1, null, null);
	}

	void drawIcon(Graphics g, int x, int y) {
		// Only one icon is drawn, in priority order: the death slot, then the hit slot, then the
		// fx slot.
		if (deathFxType != -1) {
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, deathFxType);
			return;
		}
		if (hitFxType != -1) {
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, hitFxType);
			return;
		}
		if (fxType != -1) {
			GameMidlet.drawTile(g, game.getStatusIcon(), x, y, 12, 12, fxType);
		}
	}

	public void draw(Graphics g) {
		switch (state) {
			case STATE_IDLE:
			case STATE_DIE:
			case STATE_FALL:
			case STATE_STUN:
			case STATE_SLEEP: {
				
				int worldX = tileX * BattleScreen.tileWidth;
				int worldY = tileY * BattleScreen.tileHeight;

				// Skips drawing when the tile lies outside the view. The left edge is widened by
				// marginX.
				if (worldX + spriteWidth <= game.viewX - game.marginX ||
						worldX >= game.viewX + BattleScreen.canvas.getWidth() ||
						worldY + spriteHeight <= game.viewY ||
						worldY >= game.viewY + BattleScreen.viewRows * BattleScreen.tileHeight) {
					break;
				}

				if (visible) {
					// Shows frame 0 while a death-slot entry is live; otherwise it alternates
					// every animSpeed ticks, so animSpeed must not be 0.
					int frame = deathFxType != -1 ? 0 : (BattleScreen.animTick / animSpeed) % 2;
					GameMidlet.drawTile(g, sprite, worldX - game.viewX + game.marginX, worldY - game.viewY, spriteWidth, spriteHeight, frame);
					if (state == STATE_STUN) {
						game.itemEffect.paintMagicUse(g, worldX, worldY, game.viewX, game.viewY, game.marginX);
					}
				} else {
					GameMidlet.drawTile(g, sprite, worldX - game.viewX + game.marginX, worldY - game.viewY, spriteWidth, spriteHeight, 0);
					// Lines the equip image up with the sprite's bottom-right corner.
					g.drawImage(
						BattleScreen.equipImage, 
						worldX - game.viewX + game.marginX + (spriteWidth - BattleScreen.equipImage.getWidth()), 
						worldY - game.viewY + (spriteHeight - BattleScreen.equipImage.getHeight()), 
						0);
				}

				int ix = (worldX - game.viewX) + game.marginX;
				// The icon sits in the bottom 12 pixels of the sprite.
				int iy = (worldY - game.viewY) + spriteHeight - 12;
				drawIcon(g, ix, iy);

				if (state == STATE_FALL) {
					game.itemEffect.paintSparks(g, game.viewX, game.viewY, game.marginX);
				} else if (state == STATE_DIE) {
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
						GameMidlet.drawTile(g, sprite, pixelX - game.viewX + game.marginX, pixelY - game.viewY, spriteWidth, spriteHeight, (BattleScreen.animTick / animSpeed) % 2);
					}
				

				
					// Fading trail left behind while moving.
					for (int i = 0; i < effects.length; i++) {
						if (effects[i][2] <= 0) {
							continue;
						}
						int x = effects[i][0];
						int y = effects[i][1];
						int ttl = effects[i][2];

						if (x + 15 <= game.viewX - game.marginX) {
							continue;
						}
						if (x >= game.viewX + BattleScreen.canvas.getWidth() ||
								y + 15 <= game.viewY ||
								y >= game.viewY + BattleScreen.viewRows * BattleScreen.tileHeight) {
							continue;
						}

						// Frame is 4 - ttl: a new point (ttl 4) shows frame 0 and ttl 1 shows
						// frame 3.
						GameMidlet.drawTile(g, game.dustImage, x - game.viewX + game.marginX + 5, y - game.viewY + 5, 15, 15, 4 - ttl);
					}
				
				break;
			}
		}
	}

	static String getLabel(int type) {
		// Each loader builds a fresh CharacterData and drops it after one lookup.
		CharacterData data = new CharacterData();
		String value = data.getDescription(type);
		data = null;
		return value;
	}
	
	static int[][] generateGrid(int type, Random r) {
		CharacterData data = new CharacterData();
		int[][] rows = data.rollEquipment(type, r);
		data = null;
		return rows;
	}
	
	static int[][] buildCounts(int type) {
		CharacterData data = new CharacterData();
		int[][] field = data.getCountTable(type);
		data = null;
		return field;
	}
	
	/**
	 * Stat numbers match the applyEffect field indexes 1 to 7 and 10 for the same base stat. Other
	 * numbers are ignored.
	 */
	void applyStat(int stat, int amount) {
		switch (stat) {
			case 6: {
				baseH += amount;
				break;
			}
			case 5: {
				mass += amount;
				break;
			}
			case 4: {
				defense += amount;
				break;
			}
			case 1: {
				speed += amount;
				break;
			}
			case 2: {
				centerY += amount;
				break;
			}
			// Stat 10 raises posX, prevPosX and stepDelta together, so the amount already taken
			// off stays the same.
			case 10: {
				prevPosX += amount;
				stepDelta += amount;
				posX += amount;
				break;
			}
			case 3: {
				layer += amount;
				break;
			}
			case 7: {
				range += amount;
				break;
			}
		}
	}

	/**
	 * Cost is 75 per level, so level 3 gives 225.
	 */
	static int getCost(int base) {
		int bonus = 0;
		return 60 * base + 15 * base;
	}

	void setImage(int type) {
		this.sprite = loadImage(type);
		this.imageIndex = type;
		// Runs after imageIndex changes, because canEquip is given this actor. Slots it rejects are
		// dropped, and stats are not recalculated here.
		this.releaseEffects();
	}

	void releaseEffects() {
		if (!SpriteFrame.canEquip(effectFire, this, true)) {
			effectFire = null;
		}
		if (!SpriteFrame.canEquip(effectIce, this, true)) {
			effectIce = null;
		}
		if (!SpriteFrame.canEquip(effectPoison, this, true)) {
			effectPoison = null;
		}
		if (!SpriteFrame.canEquip(effectStun, this, true)) {
			effectStun = null;
		}
		if (!SpriteFrame.canEquip(effectShield, this, true)) {
			effectShield = null;
		}
		if (!SpriteFrame.canEquip(effectBuff, this, true)) {
			effectBuff = null;
		}
		if (!SpriteFrame.canEquip(effectCurse, this, true)) {
			effectCurse = null;
		}
	}
	
	void resetEffects() {
		effectFire = null;
		effectIce = null;
		effectPoison = null;
		effectStun = null;
		effectShield = null;
		effectBuff = null;
		effectCurse = null;
		recalculate();
	}

	void resetState() {
		// Sets stepDelta back to its full value and clears all three icon slots.
		this.stepDelta = this.prevPosX;
		this.visible = true;
		this.fxType = -1;
		this.hitFxType = -1;
		this.deathFxType = -1;
	}

	static int[] getFrameData(int id) {
		CharacterData data = new CharacterData();
		int[] values = data.getLevelRange(id);
		data = null;
		return values;
	}

	static Vector loadList(int type, int level) {
		CharacterData data = new CharacterData();
		Vector items = data.createUnits(type, level);
		data = null;
		return items;
	}

	static int[][] loadGrid(int index) {
		CharacterData data = new CharacterData();
		int[][] matrix = data.getStatTable(index);
		data = null;
		return matrix;
	}

	static String loadText(int index) {
		CharacterData dataLoader = new CharacterData();
		String text = dataLoader.getName(index);
		dataLoader = null;
		return text;
	}

	static int loadInt(int index) {
		CharacterData data = new CharacterData();
		int speed = data.getDelay(index);
		data = null;
		return speed;
	}

	static Image loadImage(int index) {
		CharacterData data = new CharacterData();
		Image sprite = data.getLargeImage(index);
		data = null;
		return sprite;
	}

	static Image loadIcon(int index) {
		CharacterData data = new CharacterData();
		Image icon = data.getSmallImage(index);
		data = null;
		return icon;
	}

	static int[] loadPalette(int index) {
		CharacterData data = new CharacterData();
		int[] pal = data.getPairs(index);
		data = null;
		return pal;
	}
}
