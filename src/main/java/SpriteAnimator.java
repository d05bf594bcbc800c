/*
 * Runs and draws the spell effects of a battle on a BattleScreen, one effect per animator at a
 * time. start resets the shared position and timer fields and calls a loader that picks the sprite
 * through game.getSkillIcon and sets effectId, which update, paint and releaseImage then dispatch
 * on. activate sets active to 1; each update call then advances tick, picks frameIndex (-1 meaning
 * draw nothing), moves the effect, sets triggered at one fixed tick and clears active when the run
 * ends. The first paint call, seen through originX being 0, stores the from and to points, sets
 * the start position and range, and for group effects fills segments with one int array per piece;
 * particle effects keep small int arrays in particles instead. Because range and the start point
 * come only from that first paint, an update that runs before it works with range 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimator {
	/**
	 * Screen the effect draws through: it supplies the skill images, the mirrored draw and the
	 * colour fields that the Dark God and Doomsday fades write on each update.
	 */
	BattleScreen game;
	static final int SPAWN_WAIT = 10;
	static final int MODE_ONE = 1;
	static final int MODE_ZERO = 0;
	static final int PHASE_START = 0;
	static final int PHASE_STEP = 1;
	static final int PHASE_HOLD = 2;
	static final int PHASE_END = 3;
	static final int PHASE_EXTRA = 4;

	/**
	 * Image the frame tables cut from; set by the loader and dropped by releaseImage.
	 */
	Image sprite = null;
	/**
	 * Current anchor of single-piece effects; whether a paint method treats it as top-left,
	 * bottom-centre or centre of the frame differs per effect.
	 */
	int x;
	int y;
	/**
	 * originX doubles as the placement flag: while it is 0 the next paint stores fromX, fromY, toX
	 * and toY and places the effect; start zeroes it for each new effect.
	 */
	int originX;
	int originY;
	/**
	 * Target point stored by the first paint; animateCallWind and animateDarkGod place pieces from
	 * it after their travel or fade phase.
	 */
	int centerX;
	int centerY;
	int speed;
	/**
	 * Per-effect update count; group effects also keep a per-piece step count inside each entry.
	 */
	int tick = 0;
	/**
	 * 1 while the effect runs; each animate method returns at once otherwise and sets it back to 0
	 * at the end of its run.
	 */
	int active = 0;
	/**
	 * Row of the current frame table to draw, or -1 for nothing.
	 */
	int frameIndex;
	static final int EFFECT_CURE = 99;
	static final int EFFECT_BLOCKS = 96;
	static final int EFFECT_MAGIC_USE = 95;
	static final int EFFECT_FIRE_KNIFE_GROUP_FAST = 98;
	static final int EFFECT_DEATH_EYE_GROUP_ALT = 97;
	static final int EFFECT_LIGHTNING = 5;
	static final int EFFECT_LIGHT_ARROW = 6;
	static final int EFFECT_FIRE_KNIFE = 7;
	static final int EFFECT_COLDEST = 8;
	static final int EFFECT_DEAD_DARK = 9;
	static final int EFFECT_DARK_GOD = 10;
	static final int EFFECT_DARK_LIGHT = 11;
	static final int EFFECT_CALL_WIND_GROUP = 12;
	static final int EFFECT_FIRE_KNIFE_GROUP = 13;
	static final int EFFECT_FIREBALL_GROUP = 14;
	static final int EFFECT_ICE_ARROW_GROUP = 15;
	static final int EFFECT_DEATH_EYE_GROUP = 16;
	static final int EFFECT_DEAD_DARK_GROUP = 17;
	static final int EFFECT_DARK_LIGHT_GROUP = 18;
	int effectId = 0;

	int delayCounter = 0;
	int direction = 0;

	Actor caster;
	Actor target;

	/**
	 * Set true at one fixed tick of each timed effect; start clears it and nothing else here
	 * clears it within a run.
	 */
	boolean triggered = false;
	/**
	 * Per-frame shake: update zeroes both before dispatching, so the += and -= in the animate
	 * methods give only this frame's displacement, not a running total.
	 */
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * Distance for the travel phase, set by the first paint; moveCounter holds the signed distance
	 * covered, so the two are compared through Math.abs.
	 */
	int range = 0;
	int moveCounter = 0;
	/**
	 * Colour values written to the screen on each update by the Dark God and Doomsday effects,
	 * lowered by 5 per update until all are 0; -1 until a loader sets them.
	 */
	int fadeRed = -1;
	int fadeGreen = -1;
	int fadeBlue = -1;

	/**
	 * Each row is one frame: columns 2 and 3 are width and height as read by getFrameWidth and
	 * getFrameHeight, and drawFrame passes all four columns with the destination point to the
	 * clipped draw.
	 */
	int[][] fireballFrames = new int[][]{{0, 31, 23, 21}, {0, 0, 50, 31}, {50, 0, 54, 32}, {23, 32, 61, 29}};
	int[][] callWindFrames = new int[][]{{0, 43, 16, 35}, {0, 0, 34, 43}, {34, 0, 35, 47}, {16, 47, 37, 44}};
	int[][] iceArrowFrames = new int[][]{{51, 43, 18, 26}, {0, 0, 25, 43}, {25, 0, 39, 37}, {0, 43, 51, 55}};
	int[][] deathEyeFrames = new int[][]{{0, 0, 37, 50}, {37, 0, 35, 44}, {72, 0, 38, 35}, {72, 35, 56, 57}};
	int[][] doomsdayFrames = new int[][]{{0, 0, 40, 39}, {40, 0, 39, 39}, {0, 39, 15, 15}, {15, 39, 21, 21}};
	/**
	 * Six rows, so that paintSparks' age / 3 over ages 0 to 17 reaches frames 0 to 5.
	 */
	int[][] sparkFrames = new int[][]{{0, 0, 5, 5}, {5, 0, 7, 7}, {12, 0, 9, 9}, {21, 0, 12, 12}, {0, 9, 14, 14}, {14, 11, 12, 12}};
	int[][] lightningFrames = new int[][]{{0, 0, 16, 63}, {16, 0, 16, 64}, {32, 0, 14, 64}, {46, 0, 10, 63}};
	int[][] lightArrowFrames = new int[][]{{0, 0, 55, 55}, {55, 0, 45, 45}, {55, 45, 29, 29}, {0, 55, 23, 23}, {23, 55, 23, 23}};
	int[][] deadDarkFrames = new int[][]{{0, 0, 21, 16}, {0, 16, 21, 46}, {21, 0, 21, 65}, {42, 0, 21, 65}, {63, 0, 10, 65}};
	int[][] fireKnifeFrames = new int[][]{{0, 0, 23, 24}, {23, 0, 23, 23}, {0, 24, 25, 24}, {25, 24, 24, 23}, {49, 0, 37, 44}, {86, 0, 36, 46}, {122, 0, 27, 42}};
	int[][] coldestFrames = new int[][]{{0, 0, 60, 67}, {60, 0, 44, 48}, {104, 0, 20, 46}, {124, 0, 24, 47}, {148, 0, 25, 43}};
	int[][] darkGodFrames = new int[][]{{0, 0, 20, 19}, {20, 0, 27, 26}, {47, 0, 29, 30}, {69, 29, 29, 29}, {76, 0, 23, 24}, {0, 26, 28, 32}, {28, 30, 41, 21}};
	int[][] darkLightFrames = new int[][]{{0, 0, 26, 45}, {26, 0, 20, 47}, {46, 0, 16, 45}, {62, 0, 14, 14}};
	int[][] blockFrames = new int[][]{{0, 0, 13, 15}, {13, 0, 13, 16}, {26, 0, 13, 16}, {39, 0, 3, 3}, {39, 3, 3, 6}, {42, 0, 3, 9}};

	/**
	 * Dark God side pieces; 0 means not yet placed, which paintDarkGod uses to skip them.
	 */
	int leftX;
	int leftY;
	int rightX;
	int rightY;
	int mirrorX;
	int mirrorY;
	/**
	 * Entries are int[3]: x, y and a third value whose meaning depends on the effect, an age for
	 * sparks and a +1 or -1 sway sign for lightning bolts.
	 */
	Vector particles = null;
	/**
	 * One int array per piece of a group effect; the slot layout differs by spawn method, as noted
	 * at each.
	 */
	Vector segments = null;

	public SpriteAnimator(BattleScreen screen) {
		game = screen;
	}

	/**
	 * Clears the position, timer and trigger fields shared by every effect, then the loader sets
	 * speed, sprite, effectId and any vectors. active is left 0, so the effect waits for
	 * activate(), except type 96, whose loader sets active itself. A type with no case keeps the
	 * previous effectId and sprite.
	 */
	void start(int type, int dir, Actor first, Actor second) {
		if (first != null) {
			caster = first;
		}

		// A null argument keeps the actor from an earlier start. Effects that place themselves
		// from target.anim need one to have been set at some point before their first paint.
		if (second != null) {
			target = second;
		}

		direction = dir;
		triggered = false;
		active = 0;
		x = 0;
		y = 0;
		originX = 0;
		originY = 0;
		centerX = 0;
		centerY = 0;
		range = 0;
		tick = 0;
		delayCounter = 0;
		offsetX = 0;
		offsetY = 0;
		// Each loader sets effectId; the type numbers match the EFFECT_ constants, and 0 to 4 have
		// no named constant.
		switch (type) {
			case 0 ->
				loadFireball();
			case 1 ->
				loadCallWind();
			case 2 ->
				loadIceArrow();
			case 3 ->
				loadDeathEye();
			case 4 ->
				loadDoomsday();
			case 5 ->
				loadLightning();
			case 6 ->
				loadLightArrow();
			case 7 ->
				loadFireKnife();
			case 8 ->
				loadColdest();
			case 9 ->
				loadDeadDark();
			case 10 ->
				loadDarkGod();
			case 11 ->
				loadDarkLight();
			case 12 ->
				loadCallWindGroup();
			case 13 ->
				loadFireKnifeGroup();
			case 14 ->
				loadFireballGroup();
			case 15 ->
				loadIceArrowGroup();
			case 16 ->
				loadDeathEyeGroup();
			case 17 ->
				loadDeadDarkGroup();
			case 18 ->
				loadDarkLightGroup();
			case 95 ->
				loadMagicUse();
			case 96 ->
				loadBlocks();
			case 97 ->
				loadDeathEyeGroupAlt();
			case 98 ->
				loadFireKnifeGroupFast();
			case 99 ->
				loadCure();
		}
	}

	static int getFrameWidth(int[][] frames, int index) {
		return frames[index][2];
	}

	static int getFrameHeight(int[][] frames, int index) {
		return frames[index][3];
	}

	/**
	 * Drops the image references kept for the current effectId, on both this animator and the
	 * screen, plus the vectors that effect filled. States sharing an image, such as 0 and 14 or 3,
	 * 16 and 97, clear the same screen field.
	 */
	void releaseImage() {
		switch (effectId) {
			case 0 :
				game.fireballIcon = null;
				break;
			case 1 :
				game.callWindIcon = null;
				break;
			case 2 :
				game.iceArrowIcon = null;
				break;
			case 3 :
				game.deathEyeIcon = null;
				break;
			case 4 :
				game.doomsdayIcon = null;
				particles = null;
				break;
			case 5 :
				game.lightningIcon = null;
				particles = null;
				break;
			case 6 :
				game.lightArrowIcon = null;
				break;
			case 7 :
				game.fireKnifeIcon = null;
				break;
			case 8 :
				game.coldestIcon = null;
				break;
			case 9 :
				game.deadDarkIcon = null;
				break;
			case 10 :
				game.darkGodIcon = null;
				break;
			case 11 :
				game.darkLightIcon = null;
				break;
			case 12 :
				game.callWindIcon = null;
				segments = null;
				break;
			case 13 :
			case 98 :
				game.fireKnifeIcon = null;
				segments = null;
				break;
			case 14 :
				game.fireballIcon = null;
				segments = null;
				break;
			case 15 :
				game.iceArrowIcon = null;
				segments = null;
				break;
			case 16 :
			case 97 :
				game.deathEyeIcon = null;
				segments = null;
				break;
			case 17 :
				game.deadDarkIcon = null;
				segments = null;
				break;
			case 18 :
				game.darkLightIcon = null;
				segments = null;
				break;
			case 95 :
				game.magicUseIcon = null;
				break;
			case 96 :
				game.blocksIcon = null;
				break;
			case 99 :
				game.cureIcon = null;
				particles = null;
		}

		// Cleared for every effectId, even one with no case above.
		sprite = null;
	}

	/**
	 * Adds 10 sparks below and beside x, y on the facing side, each shifted by two random values
	 * drawn with bound 20. Ages start at 0, -2 ... -18, so the i-th spark waits 2i updates: spark
	 * 3 starts at -6, reaches age 0 after six updateParticles calls and moves on the next ten.
	 */
	void spawnSparks() {
		for (int i = 0; i < 10; i++) {
			int[] entry = new int[3];
			int spreadX = GameMidlet.randomInt(BattleScreen.random, 20);
			int spreadY = GameMidlet.randomInt(BattleScreen.random, 20);
			entry[0] = x + (direction * 5) + (direction * spreadX);
			entry[1] = y + 5 + spreadY;
			entry[2] = i * -2;
			particles.addElement(entry);
		}
	}

	/**
	 * Adds two bolts at the burst point, the second 3 px behind it against the facing, with
	 * opposite sway signs +1 and -1 so driftParticles swings them apart.
	 */
	void spawnBolts(int burstX, int burstY) {
		for (int i = 0; i < 2; i++) {
			int[] entry = new int[3];
			entry[0] = burstX - (direction * 3 * i);
			entry[1] = burstY;
			entry[2] = i == 0 ? 1 : -1;
			particles.addElement(entry);
		}
	}

	/**
	 * Starts the run; update does nothing for an effect until this is called, except type 96,
	 * whose loader sets active itself.
	 */
	void activate() {
		active = 1;
	}

	/**
	 * There is no case for 95 or 99, so those effects are never advanced here.
	 */
	void update() {
		offsetX = 0;
		offsetY = 0;
		switch (effectId) {
			case 0 :
				animateFireball();
				break;
			case 1 :
				animateCallWind();
				break;
			case 2 :
				animateIceArrow();
				break;
			case 3 :
				animateDeathEye();
				break;
			case 4 :
				animateDoomsday();
				break;
			case 5 :
				animateLightning();
				break;
			case 6 :
				animateLightArrow();
				break;
			case 7 :
				animateFireKnife();
				break;
			case 8 :
				animateColdest();
				break;
			case 9 :
				animateDeadDark();
				break;
			case 10 :
				animateDarkGod();
				break;
			case 11 :
				animateDarkLight();
				break;
			case 12 :
				animateCallWindGroup();
				break;
			case 13 :
			case 98 :
				animateFireKnifeGroup();
				break;
			case 14 :
				animateFireballGroup();
				break;
			case 15 :
				animateIceArrowGroup();
				break;
			case 16 :
			case 97 :
				animateDeathEyeGroup();
				break;
			case 17 :
				animateDeadDarkGroup();
				break;
			case 18 :
				animateDarkLightGroup();
				break;
			case 96 :
				animateBlocks();
		}
	}

	/**
	 * Ticks 1 to 39 pick a random frame with bound 3 on every fifth tick and keep the previous
	 * frameIndex in between; tick 35 triggers, ticks 40 to 43 show frame 3 and tick 44 ends the
	 * run.
	 */
	void animateDarkLight() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 40) {
			if (tick % 5 == 0) {
				frameIndex = GameMidlet.randomInt(BattleScreen.random, 3);
			}

			if (tick == 35) {
				triggered = true;
			}
		} else if (tick < 44) {
			frameIndex = 3;
		} else {
			active = 0;
		}
	}

	/**
	 * After the fade, tick 6 places the side pieces, ticks 21 to 24 slide both 5 px inward, ticks
	 * 25 to 39 show frames 0 to 4 for three ticks each through (tick - 25) / 3, and tick 40 ends
	 * the run.
	 */
	void animateDarkGod() {
		if (active != 1) {
			return;
		}

		// These are copied before the decrement below, so the screen sees last frame's values and
		// gets 0, 0, 0 on the first frame of the tick phase.
		game.colorR = fadeRed;
		game.colorB = fadeBlue;
		game.colorG = fadeGreen;
		if (fadeRed == 0 && fadeGreen == 0 && fadeBlue == 0) {
			tick++;
			// At tick 6 the side pieces are placed: frame 5 centred above target's anim, and frame
			// 6 on each side, 20 px out from centerX.
			if (tick == 6) {
				leftX = centerX - getFrameWidth(darkGodFrames, 5) / 2;
				leftY = centerY - target.anim.getHeight() - getFrameHeight(darkGodFrames, 5);
				rightX = centerX - 20 - getFrameWidth(darkGodFrames, 6);
				rightY = centerY - target.anim.getHeight() / 2 - getFrameHeight(darkGodFrames, 6) / 2;
				mirrorX = centerX + 20;
				mirrorY = centerY - target.anim.getHeight() / 2 - getFrameHeight(darkGodFrames, 6) / 2;
			} else if (tick > 20) {
				// Four 5 px steps close the 20 px gap: rightX goes from centerX - 20 - width to
				// centerX - width and mirrorX from centerX + 20 to centerX, so the two frames meet
				// at centerX.
				if (tick > 20 && tick < 25) {
					rightX += 5;
					mirrorX -= 5;
				} else if (tick > 20 && tick < 40) {
					if (tick == 27) {
						triggered = true;
					}

					frameIndex = (tick - 25) / 3;
					if (tick == 25) {
						// Placed once from frame 0's size; later frames reuse this anchor, and the
						// nonzero x is what lets paintDarkGod draw the main frame.
						x = centerX - getFrameWidth(darkGodFrames, frameIndex) / 2;
						y = centerY - target.anim.getHeight() / 2 - getFrameHeight(darkGodFrames, frameIndex);
					}
				} else {
					active = 0;
				}
			}
		} else {
			frameIndex = -1;
			// Blue takes longest: 255 needs 51 steps of 5, red reaches 0 after 28 with the clamp
			// and green after 43, so the timed part starts on the 52nd update.
			fadeRed -= 5;
			if (fadeRed < 0) {
				fadeRed = 0;
			}

			fadeGreen -= 5;
			if (fadeGreen < 0) {
				fadeGreen = 0;
			}

			fadeBlue -= 5;
			if (fadeBlue < 0) {
				fadeBlue = 0;
			}
		}
	}

	/**
	 * Frame 0 for ticks 1 and 2, then frames 1 to 4 for three ticks each with the trigger at tick
	 * 10; during ticks 12 to 14 frame 4 rises by speed, 5 px a tick and 15 px in all, then ticks
	 * 15 to 19 draw nothing and tick 20 ends.
	 */
	void animateDeadDark() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 3) {
			frameIndex = 0;
		} else if (tick < 6) {
			frameIndex = 1;
		} else if (tick < 9) {
			frameIndex = 2;
		} else if (tick < 12) {
			frameIndex = 3;
			if (tick == 10) {
				triggered = true;
			}
		} else if (tick < 15) {
			frameIndex = 4;
			y -= speed;
		} else if (tick < 20) {
			frameIndex = -1;
		} else {
			active = 0;
		}
	}

	/**
	 * Frame 0 for ticks 1 to 9, frame 1 for 10 to 13, frame 2 for 14 to 33 with the trigger at 33,
	 * frame 3 for 34 to 36, then frame 4, which for ticks 40 to 44 sinks 4 px a tick, 20 px in
	 * all; tick 45 ends.
	 */
	void animateColdest() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 10) {
			frameIndex = 0;
		} else if (tick < 14) {
			frameIndex = 1;
		} else if (tick < 34) {
			frameIndex = 2;
			if (tick == 33) {
				triggered = true;
			}
		} else if (tick < 37) {
			frameIndex = 3;
		} else if (tick < 40) {
			frameIndex = 4;
		} else if (tick < 45) {
			frameIndex = 4;
			y += 4;
		} else {
			active = 0;
		}
	}

	/**
	 * For ticks 1 to 19 each axis has a random chance per tick to be pushed by speed, 3 px, in a
	 * direction set by the parity of BattleScreen.animTick; ticks 20 to 29 hold frame 0 still,
	 * frames 1 to 4 follow for three ticks each with the trigger on tick 39, ticks 42 to 46 draw
	 * nothing and tick 47 ends.
	 */
	void animateLightArrow() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 20) {
			frameIndex = 0;
			if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
				offsetX = speed * (BattleScreen.animTick % 2 == 0 ? 1 : -1);
			}

			if (GameMidlet.randomInt(BattleScreen.random, 2) == 0) {
				offsetY = speed * (BattleScreen.animTick % 2 == 0 ? 1 : -1);
			}
		} else if (tick < 30) {
			frameIndex = 0;
		} else if (tick < 33) {
			frameIndex = 1;
		} else if (tick < 36) {
			frameIndex = 2;
		} else if (tick < 39) {
			frameIndex = 3;
		} else if (tick < 42) {
			frameIndex = 4;
			if (tick == 39) {
				triggered = true;
			}
		} else if (tick < 47) {
			frameIndex = -1;
		} else {
			active = 0;
		}
	}

	/**
	 * Moves each spark up by speed while its age is 0 to 17, the same span paintSparks draws, and
	 * ages every entry by 1 per call, so waiting sparks with negative ages count up to 0 first.
	 */
	void riseParticles() {
		int size = particles.size();
		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) particles.elementAt(i);
			if (entry[2] >= 0 && entry[2] < 18) {
				entry[1] -= speed;
			}

			entry[2]++;
		}
	}

	/**
	 * fromX, fromY and toX, toY are only read on the first paint of an effect. There is no case
	 * for 95, 96 or 99; those are drawn with camera offsets by paintMagicUse, paintBlocks and
	 * paintSparks.
	 */
	void paint(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		switch (effectId) {
			case 0 :
				paintFireball(graphics, fromX, fromY, toX, toY);
				break;
			case 1 :
				paintCallWind(graphics, fromX, fromY, toX, toY);
				break;
			case 2 :
				paintIceArrow(graphics, fromX, fromY, toX, toY);
				break;
			case 3 :
				paintDeathEye(graphics, fromX, fromY, toX, toY);
				break;
			case 4 :
				paintDoomsday(graphics, fromX, fromY, toX, toY);
				break;
			case 5 :
				paintLightning(graphics, fromX, fromY, toX, toY);
				break;
			case 6 :
				paintLightArrow(graphics, fromX, fromY, toX, toY);
				break;
			case 7 :
				paintFireKnife(graphics, fromX, fromY, toX, toY);
				break;
			case 8 :
				paintColdest(graphics, fromX, fromY, toX, toY);
				break;
			case 9 :
				paintDeadDark(graphics, fromX, fromY, toX, toY);
				break;
			case 10 :
				paintDarkGod(graphics, fromX, fromY, toX, toY);
				break;
			case 11 :
				paintDarkLight(graphics, fromX, fromY, toX, toY);
				break;
			case 12 :
				paintCallWindGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 13 :
			case 98 :
				paintFireKnifeGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 14 :
				paintFireballGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 15 :
				paintIceArrowGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 16 :
			case 97 :
				paintDeathEyeGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 17 :
				paintDeadDarkGroup(graphics, fromX, fromY, toX, toY);
				break;
			case 18 :
				paintDarkLightGroup(graphics, fromX, fromY, toX, toY);
				break;
		}
	}

	// facing 1 draws the frame as is, any other value draws it mirrored
	public void drawFrame(Graphics graphics, int[][] frames, int index, int drawX, int drawY, int facing) {
		if (facing == 1) {
			BattleScreen.drawClipped(graphics, sprite, drawX, drawY, frames[index][0], frames[index][1], frames[index][2], frames[index][3]);
		} else {
			game.drawClipMirrored(graphics, game.mirrorMode, sprite, drawX, drawY, frames[index][0], frames[index][1], frames[index][2], frames[index][3]);
		}
	}

	/**
	 * Draws up to four pieces: frame 5 above the target, frame 6 on the left, frame 6 mirrored on
	 * the right, and the main frame.
	 */
	void paintDarkGod(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		// centerX and centerY must be stored here before animateDarkGod reaches tick 6, which
		// reads them.
		if (originX == 0) {
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		// Zero means not placed yet; animateDarkGod fills these at tick 6.
		if (leftX != 0) {
			drawFrame(graphics, darkGodFrames, 5, leftX, leftY, 1);
		}

		if (rightX != 0) {
			drawFrame(graphics, darkGodFrames, 6, rightX, rightY, 1);
		}

		if (mirrorX != 0) {
			drawFrame(graphics, darkGodFrames, 6, mirrorX, mirrorY, -1);
		}

		// frameIndex is only a valid row once x is set at tick 25, so x rather than frameIndex
		// gates this draw.
		if (x != 0) {
			drawFrame(graphics, darkGodFrames, frameIndex, x, y, 1);
		}
	}

	/**
	 * Both facing branches place the pieces at the target point. Each piece is drawn unmirrored
	 * with its bottom-centre on its x, y once its delay in slot 2 has reached 0 and its frame in
	 * slot 3 is not -1.
	 */
	void paintDarkLightGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = toX;
				y = toY;
			} else {
				x = toX;
				y = toY;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
			// Spawned only on this first paint, so segments stays empty, and animateDarkLightGroup
			// loops over nothing, until the effect has been painted once.
			spawnDarkLightGroup(x, y);
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					if (entry[2] >= 0 && entry[3] != -1) {
						drawFrame(graphics, darkLightFrames, entry[3], entry[0] - getFrameWidth(darkLightFrames, entry[3]) / 2, entry[1] - getFrameHeight(darkLightFrames, entry[3]), 1);
					}
				}
			}
		}
	}

	/**
	 * Anchors the frame by its bottom-centre at the target point, mirrored when direction is not
	 * 1.
	 */
	void paintDarkLight(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = toX;
				y = toY;
			} else {
				x = toX;
				y = toY;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			drawFrame(graphics, darkLightFrames, frameIndex, x + offsetX - getFrameWidth(darkLightFrames, frameIndex) / 2, y + offsetY - getFrameHeight(darkLightFrames, frameIndex), direction);
		}
	}

	/**
	 * Same bottom-centre anchor at the target as paintDarkLight, so the rise in animateDeadDark
	 * lifts the frame off the target.
	 */
	void paintDeadDark(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = toX;
				y = toY;
			} else {
				x = toX;
				y = toY;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			drawFrame(graphics, deadDarkFrames, frameIndex, x + offsetX - getFrameWidth(deadDarkFrames, frameIndex) / 2, y + offsetY - getFrameHeight(deadDarkFrames, frameIndex), direction);
		}
	}

	void paintColdest(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				// Starts 5 px short of the target on the near side and half of target's anim
				// height up; the frame is drawn centred on that point.
				x = toX - 5;
				y = toY - target.anim.getHeight() / 2;
			} else {
				x = toX + 5;
				y = toY - target.anim.getHeight() / 2;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			// Centred on x, y both ways, so the 4 px per tick drop in animateColdest moves the
			// frame's centre.
			drawFrame(graphics, coldestFrames, frameIndex, x + offsetX - getFrameWidth(coldestFrames, frameIndex) / 2, y + offsetY - getFrameHeight(coldestFrames, frameIndex) / 2, direction);
		}
	}

	/**
	 * Placed like paintColdest and drawn centred, with the shake offsets from animateLightArrow
	 * added.
	 */
	void paintLightArrow(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = toX - 5;
				y = toY - target.anim.getHeight() / 2;
			} else {
				x = toX + 5;
				y = toY - target.anim.getHeight() / 2;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			drawFrame(graphics, lightArrowFrames, frameIndex, x + offsetX - getFrameWidth(lightArrowFrames, frameIndex) / 2, y + offsetY - getFrameHeight(lightArrowFrames, frameIndex) / 2, direction);
		}
	}

	// entry: x, y, delay, shake x, shake y, frame, step
	void spawnFallingGroup(int startX, int startY) {
		// Three pieces 7 px apart behind the start against the facing, with delays 0, -5 and -10:
		// with direction 1 and start x 0 they sit at x 0, -7 and -14.
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[7];
			entry[0] = startX + direction * -7 * i;
			entry[1] = startY;
			entry[2] = -5 * i;
			entry[3] = 0;
			entry[4] = 0;
			entry[5] = 0;
			entry[6] = 0;
			segments.addElement(entry);
		}
	}

	/**
	 * Starts the group at a top corner of the canvas, left for direction 1 and right otherwise,
	 * from where animateIceArrowGroup moves each piece 8 px across and 8 px down per step. Pieces
	 * are drawn bottom-centre on their point plus the offsets in slots 3 and 4.
	 */
	void paintIceArrowGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = 0;
				y = 0;
			} else {
				x = BattleScreen.canvas.getWidth();
				y = 0;
			}

			spawnFallingGroup(x, y);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					if (entry[2] >= 0 && entry[5] != -1) {
						drawFrame(graphics, iceArrowFrames, entry[5], entry[0] + entry[3] - getFrameWidth(iceArrowFrames, entry[5]) / 2, entry[1] + entry[4] - getFrameHeight(iceArrowFrames, entry[5]), direction);
					}
				}
			}
		}
	}

	/**
	 * Same corner start and drawing as paintIceArrowGroup, on fireballFrames.
	 */
	void paintFireballGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = 0;
				y = 0;
			} else {
				x = BattleScreen.canvas.getWidth();
				y = 0;
			}

			spawnFallingGroup(x, y);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					if (entry[2] >= 0 && entry[5] != -1) {
						drawFrame(graphics, fireballFrames, entry[5], entry[0] + entry[3] - getFrameWidth(fireballFrames, entry[5]) / 2, entry[1] + entry[4] - getFrameHeight(fireballFrames, entry[5]), direction);
					}
				}
			}
		}
	}

	/**
	 * Starts at the top corner on the facing side. x is the frame's left edge for direction 1 and
	 * its right edge otherwise, which is why the mirrored draw subtracts the frame width.
	 */
	void paintFireball(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = 0;
				y = 0;
			} else {
				x = BattleScreen.canvas.getWidth();
				y = 0;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			if (direction == 1) {
				drawFrame(graphics, fireballFrames, frameIndex, x + offsetX, y + offsetY, direction);
			} else {
				drawFrame(graphics, fireballFrames, frameIndex, x + offsetX - getFrameWidth(fireballFrames, frameIndex), y + offsetY, direction);
			}
		}
	}

	/**
	 * Like paintFireball, but starting 6 px in from the canvas edge.
	 */
	void paintIceArrow(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = 6;
				y = 0;
			} else {
				x = BattleScreen.canvas.getWidth() - 6;
				y = 0;
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			if (direction == 1) {
				drawFrame(graphics, iceArrowFrames, frameIndex, x + offsetX, y + offsetY, direction);
			} else {
				drawFrame(graphics, iceArrowFrames, frameIndex, x + offsetX - getFrameWidth(iceArrowFrames, frameIndex), y + offsetY, direction);
			}
		}
	}

	void paintDoomsday(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				// Places the frame just outside target's anim beside toX, and above fromY by
				// the anim height plus the frame height. An anim 30 wide puts x at toX - 40 - 15 = toX -
				// 55 for direction 1.
				x = toX - getFrameWidth(doomsdayFrames, 0) - target.anim.getWidth() / 2;
				y = fromY - target.anim.getHeight() - getFrameHeight(doomsdayFrames, 0);
			} else {
				x = toX + getFrameWidth(doomsdayFrames, 0) + target.anim.getWidth() / 2;
				y = fromY - target.anim.getHeight() - getFrameHeight(doomsdayFrames, 0);
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			if (direction == 1) {
				drawFrame(graphics, doomsdayFrames, frameIndex, x + offsetX, y + offsetY, direction);
			} else {
				drawFrame(graphics, doomsdayFrames, frameIndex, x + offsetX - getFrameWidth(doomsdayFrames, frameIndex), y + offsetY, direction);
			}
		}

		// Sparks are drawn after the main frame, so they appear over it.
		paintParticles(graphics);
	}

	/**
	 * Draws each spark aged 0 to 9, the span updateParticles moves it, with doomsdayFrames row 2
	 * (15 px) for ages 0 to 5 and row 3 (21 px) for 6 to 9; when direction is not 1 the point is
	 * the frame's right edge.
	 */
	void paintParticles(Graphics graphics) {
		if (particles == null) {
			return;
		}

		int size = particles.size();
		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) particles.elementAt(i);
			if (entry[2] >= 0 && entry[2] < 10) {
				if (direction == 1) {
					int frame = entry[2] < 6 ? 2 : 3;
					drawFrame(graphics, doomsdayFrames, frame, entry[0], entry[1], direction);
				} else {
					int frame = entry[2] < 6 ? 2 : 3;
					drawFrame(graphics, doomsdayFrames, frame, entry[0] - getFrameWidth(doomsdayFrames, frame), entry[1], direction);
				}
			}
		}
	}

	/**
	 * Differs from loadFireKnifeGroup only in speed 8 and effectId 98; the latter makes
	 * spawnFireKnifeGroup line the three knives up.
	 */
	void loadFireKnifeGroupFast() {
		speed = 8;
		moveCounter = 0;
		sprite = game.getSkillIcon(7);
		effectId = 98;
		segments = new Vector<>();
	}

	void loadFireKnifeGroup() {
		speed = 4;
		moveCounter = 0;
		sprite = game.getSkillIcon(7);
		effectId = 13;
		segments = new Vector<>();
	}

	// entry: x, y, travel distance, delay, shake x, shake y, frame, step, travelled
	void spawnCallWindGroup(int startX, int startY, int distance) {
		// Three pieces at one start point with travel distances d, d - 10 and d + 10 and delays 0,
		// -5 and -10, so they leave one after another and stop at different places.
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[9];
			entry[0] = startX;
			entry[1] = startY;
			if (i == 0) {
				entry[2] = distance;
			} else if (i == 1) {
				entry[2] = distance - 10;
			} else if (i == 2) {
				entry[2] = distance + 10;
			}

			entry[3] = i * -5;
			entry[4] = 0;
			entry[5] = 0;
			entry[6] = 0;
			entry[7] = 0;
			entry[8] = 0;
			segments.addElement(entry);
		}
	}

	/**
	 * Starts one frame-0 width (16 px) ahead of fromX at toY and sets the distance to end 8 px
	 * short of toX. With direction 1, fromX 40 and toX 200: x is 56 and range is |56 - 192| = 136,
	 * which pieces at speed 8 cover in 17 steps; the d + 10 piece takes 19 and ends 152 px out.
	 * Pieces are drawn unmirrored with bottom-centre on their point.
	 */
	void paintCallWindGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(callWindFrames, 0);
				y = toY;
				range = Math.abs(x - (toX - getFrameWidth(callWindFrames, 0) / 2));
			} else {
				x = fromX - getFrameWidth(callWindFrames, 0);
				y = toY;
				range = Math.abs(x - (toX + getFrameWidth(callWindFrames, 0) / 2));
			}

			spawnCallWindGroup(x, y, range);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					// Slot 3 is the delay and slot 6 the frame in this nine-slot layout.
					if (entry[3] >= 0 && entry[6] != -1) {
						drawFrame(graphics, callWindFrames, entry[6], entry[0] + entry[4] - getFrameWidth(callWindFrames, entry[6]) / 2, entry[1] + entry[5] - getFrameHeight(callWindFrames, entry[6]), 1);
					}
				}
			}
		}
	}

	/**
	 * Placed as in paintCallWindGroup but at fromY, with the frame's bottom on y; x is its left
	 * edge for direction 1 and its right edge otherwise. animateCallWind moves it next to the
	 * target when the travel ends.
	 */
	void paintCallWind(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(callWindFrames, 0);
				y = fromY;
				range = Math.abs(x - (toX - getFrameWidth(callWindFrames, 0) / 2));
			} else {
				x = fromX - getFrameWidth(callWindFrames, 0);
				y = fromY;
				range = Math.abs(x - (toX + getFrameWidth(callWindFrames, 0) / 2));
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			if (direction == 1) {
				drawFrame(graphics, callWindFrames, frameIndex, x + offsetX, y + offsetY - getFrameHeight(callWindFrames, frameIndex), direction);
			} else {
				drawFrame(graphics, callWindFrames, frameIndex, x + offsetX - getFrameWidth(callWindFrames, frameIndex), y + offsetY - getFrameHeight(callWindFrames, frameIndex), direction);
			}
		}
	}

	void spawnFireKnifeGroup(int startX, int startY, int distance) {
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[9];
			entry[0] = startX;
			// This reads effectId, so it relies on the loader having set it. 13 fans the three
			// knives 5 px apart vertically with travel distances 6 px apart, while 98 stacks them
			// on one line, separated only by their 5-tick delays.
			if (effectId == 13) {
				if (i == 0) {
					entry[1] = startY;
					entry[2] = distance;
				} else if (i == 1) {
					entry[1] = startY - 5;
					entry[2] = distance - 6;
				} else if (i == 2) {
					entry[1] = startY + 5;
					entry[2] = distance + 6;
				}
			} else {
				entry[1] = startY;
				entry[2] = distance;
			}

			entry[3] = i * -5;
			entry[4] = 0;
			entry[5] = 0;
			entry[6] = 0;
			entry[7] = 0;
			entry[8] = 0;
			segments.addElement(entry);
		}
	}

	/**
	 * Starts 23 px (frame 0 width) ahead of fromX and half the target anim's height above fromY,
	 * with range ending half a frame short of toX; target must be set. Knives are drawn centred
	 * and unmirrored.
	 */
	void paintFireKnifeGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(fireKnifeFrames, 0);
				y = fromY - target.anim.getHeight() / 2;
				range = Math.abs(x - (toX - getFrameWidth(fireKnifeFrames, 0) / 2));
			} else {
				x = fromX - getFrameWidth(fireKnifeFrames, 0);
				y = fromY - target.anim.getHeight() / 2;
				range = Math.abs(x - (toX + getFrameWidth(fireKnifeFrames, 0) / 2));
			}

			spawnFireKnifeGroup(x, y, range);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					if (entry[3] >= 0 && entry[6] != -1) {
						drawFrame(graphics, fireKnifeFrames, entry[6], entry[0] + entry[4] - getFrameWidth(fireKnifeFrames, entry[6]) / 2, entry[1] + entry[5] - getFrameHeight(fireKnifeFrames, entry[6]) / 2, 1);
					}
				}
			}
		}
	}

	/**
	 * Placed as in paintFireKnifeGroup; drawn centred and mirrored when direction is not 1.
	 */
	void paintFireKnife(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(fireKnifeFrames, 0);
				y = fromY - target.anim.getHeight() / 2;
				range = Math.abs(x - (toX - getFrameWidth(fireKnifeFrames, 0) / 2));
			} else {
				x = fromX - getFrameWidth(fireKnifeFrames, 0);
				y = fromY - target.anim.getHeight() / 2;
				range = Math.abs(x - (toX + getFrameWidth(fireKnifeFrames, 0) / 2));
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			drawFrame(graphics, fireKnifeFrames, frameIndex, x + offsetX - getFrameWidth(fireKnifeFrames, frameIndex) / 2, y + offsetY - getFrameHeight(fireKnifeFrames, frameIndex) / 2, direction);
		}
	}

	/**
	 * Bolts are spawned once, their tops one frame-0 height (63 px) above the target point, so a
	 * 63 px frame ends at centerY.
	 */
	void paintLightning(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
			spawnBolts(centerX, centerY - getFrameHeight(lightningFrames, 0));
		}

		paintLightningBolts(graphics);
	}

	/**
	 * A frame with bound 4 is picked at random on each paint, so bolts flicker independently of
	 * tick.
	 */
	void paintLightningBolts(Graphics graphics) {
		if (particles != null) {
			int size = particles.size();
			for (int i = 0; i < size; i++) {
				int[] entry = (int[]) particles.elementAt(i);
				int frame = GameMidlet.randomInt(BattleScreen.random, 4);
				drawFrame(graphics, lightningFrames, frame, entry[0], entry[1], direction);
			}
		}
	}

	/**
	 * Uses the nine-slot layout of spawnCallWindGroup. effectId 16 fans the pieces 5 px down and
	 * up with distances 5 px apart; any other id, 97 here, lines them up with one distance.
	 */
	void spawnDeathEyeGroup(int startX, int startY, int distance) {
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[9];
			entry[0] = startX;
			if (effectId == 16) {
				if (i == 0) {
					entry[1] = startY;
					entry[2] = distance;
				} else if (i == 1) {
					entry[1] = startY + 5;
					entry[2] = distance - 5;
				} else if (i == 2) {
					entry[1] = startY - 5;
					entry[2] = distance + 5;
				}
			} else {
				entry[1] = startY;
				entry[2] = distance;
			}

			entry[3] = i * -5;
			entry[4] = 0;
			entry[5] = 0;
			entry[6] = 0;
			entry[7] = 0;
			entry[8] = 0;
			segments.addElement(entry);
		}
	}

	// entry: x, y, delay, frame, step
	void spawnDeadDarkGroup(int startX, int startY) {
		// Three pieces at x, x - 5 and x + 5 on one y, with delays 0, -5 and -10.
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[5];
			if (i == 0) {
				entry[0] = startX;
			} else if (i == 1) {
				entry[0] = startX - 5;
			} else if (i == 2) {
				entry[0] = startX + 5;
			}

			entry[1] = startY;
			entry[2] = -5 * i;
			entry[3] = 0;
			entry[4] = 0;
			segments.addElement(entry);
		}
	}

	/**
	 * Same five-slot layout as spawnDeadDarkGroup, with pieces 6 px apart.
	 */
	void spawnDarkLightGroup(int startX, int startY) {
		for (int i = 0; i < 3; i++) {
			int[] entry = new int[5];
			if (i == 0) {
				entry[0] = startX;
			} else if (i == 1) {
				entry[0] = startX - 6;
			} else if (i == 2) {
				entry[0] = startX + 6;
			}

			entry[1] = startY;
			// Delays 0, -10, -20. The last entry starts at tick 21 and is hidden from step 44,
			// tick 64, inside animateDarkLightGroup's 70-tick run.
			entry[2] = -10 * i;
			entry[3] = 0;
			entry[4] = 0;
			segments.addElement(entry);
		}
	}

	/**
	 * Places the pieces on the target point and draws each bottom-centre and unmirrored once its
	 * delay reaches 0 and its frame is not -1.
	 */
	void paintDeadDarkGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = toX;
				y = toY;
			} else {
				x = toX;
				y = toY;
			}

			spawnDeadDarkGroup(x, y);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					if (entry[2] >= 0 && entry[3] != -1) {
						drawFrame(graphics, deadDarkFrames, entry[3], entry[0] + -getFrameWidth(deadDarkFrames, entry[3]) / 2, entry[1] - getFrameHeight(deadDarkFrames, entry[3]), 1);
					}
				}
			}
		}
	}

	void paintDeathEyeGroup(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(deathEyeFrames, 0);
				y = fromY - 5;
				// The walk ends at the target x itself, starting 37 px (the width of deathEyeFrames
				// frame 0) out from fromX.
				range = Math.abs(x - toX);
			} else {
				x = fromX - getFrameWidth(deathEyeFrames, 0);
				y = fromY - 5;
				range = Math.abs(x - toX);
			}

			spawnDeathEyeGroup(x, y, range);
			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (segments != null) {
			int size = segments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int[] entry = (int[]) segments.elementAt(i);
					// Drawn unmirrored, bottom-centre on the point plus the slot 4 shake.
					if (entry[3] >= 0 && entry[6] != -1) {
						drawFrame(graphics, deathEyeFrames, entry[6], entry[0] + entry[4] - getFrameWidth(deathEyeFrames, entry[6]) / 2, entry[1] + entry[5] - getFrameHeight(deathEyeFrames, entry[6]), 1);
					}
				}
			}
		}
	}

	/**
	 * Placed like paintDeathEyeGroup, 5 px above fromY, and drawn bottom-centre with the shake in
	 * offsetX, mirrored when direction is not 1.
	 */
	void paintDeathEye(Graphics graphics, int fromX, int fromY, int toX, int toY) {
		if (originX == 0) {
			if (direction == 1) {
				x = fromX + getFrameWidth(deathEyeFrames, 0);
				y = fromY - 5;
				range = Math.abs(x - toX);
			} else {
				x = fromX - getFrameWidth(deathEyeFrames, 0);
				y = fromY - 5;
				range = Math.abs(x - toX);
			}

			originX = fromX;
			originY = fromY;
			centerX = toX;
			centerY = toY;
		}

		if (frameIndex != -1) {
			drawFrame(graphics, deathEyeFrames, frameIndex, x + offsetX - getFrameWidth(deathEyeFrames, frameIndex) / 2, y + offsetY - getFrameHeight(deathEyeFrames, frameIndex), direction);
		}
	}

	/**
	 * No case in update or paint handles 99, and this loader leaves particles empty; spawnSparksIn
	 * adds the sparks and overrides speed with 2, and riseParticles and paintSparks then move and
	 * draw them.
	 */
	void loadCure() {
		frameIndex = -1;
		speed = 3;
		particles = new Vector<>();
		sprite = game.getSkillIcon(99);
		effectId = 99;
	}

	void loadCallWindGroup() {
		speed = 8;
		moveCounter = 0;
		sprite = game.getSkillIcon(12);
		effectId = 12;
		segments = new Vector<>();
	}

	/**
	 * Zeroing the side pieces and x hides them in paintDarkGod until animateDarkGod places them.
	 */
	void loadDarkGod() {
		speed = 3;
		sprite = game.getSkillIcon(10);
		effectId = 10;
		// Screen colour start values, faded to 0 by animateDarkGod before the timed part begins.
		fadeRed = 138;
		fadeGreen = 211;
		fadeBlue = 255;
		leftX = 0;
		leftY = 0;
		rightX = 0;
		rightY = 0;
		mirrorX = 0;
		mirrorY = 0;
		x = 0;
		y = 0;
	}

	/**
	 * Adds 10 sparks offset by a random value with bound width, two thirds of the way down the
	 * box, with ages 0, -2 ... -18. The height is divided before multiplying: height 10 gives 3 *
	 * 2 = 6.
	 */
	void spawnSparksIn(int left, int top, int width, int height) {
		speed = 2;
		for (int i = 0; i < 10; i++) {
			int[] entry = new int[3];
			int offset = GameMidlet.randomInt(BattleScreen.random, width);
			int rise = height / 3 * 2;
			entry[0] = left + offset;
			entry[1] = top + rise;
			entry[2] = i * -2;
			particles.addElement(entry);
		}
	}

	void loadLightning() {
		speed = 4;
		particles = new Vector<>();
		sprite = game.getSkillIcon(5);
		effectId = 5;
	}

	/**
	 * frameIndex -1 keeps paintDoomsday from drawing before the first update, and the fade starts
	 * from the same values as loadDarkGod.
	 */
	void loadDoomsday() {
		speed = 7;
		frameIndex = -1;
		moveCounter = 0;
		range = 0;
		fadeRed = 138;
		fadeGreen = 211;
		fadeBlue = 255;
		particles = new Vector<>();
		sprite = game.getSkillIcon(4);
		effectId = 4;
	}

	/**
	 * Same as loadDeathEyeGroup except effectId 97, which spawnDeathEyeGroup lays out in one line;
	 * update, paint and releaseImage treat 97 like 16.
	 */
	void loadDeathEyeGroupAlt() {
		speed = 3;
		moveCounter = 0;
		range = 0;
		sprite = game.getSkillIcon(3);
		effectId = 97;
		segments = new Vector<>();
	}

	void loadDeathEyeGroup() {
		speed = 3;
		moveCounter = 0;
		range = 0;
		sprite = game.getSkillIcon(3);
		effectId = 16;
		segments = new Vector<>();
	}

	void loadDeathEye() {
		speed = 3;
		moveCounter = 0;
		range = 0;
		sprite = game.getSkillIcon(3);
		effectId = 3;
	}

	void loadLightArrow() {
		speed = 3;
		sprite = game.getSkillIcon(6);
		effectId = 6;
	}

	void loadColdest() {
		speed = 2;
		sprite = game.getSkillIcon(8);
		effectId = 8;
	}

	void loadFireball() {
		speed = 8;
		sprite = game.getSkillIcon(0);
		effectId = 0;
	}

	/**
	 * No speed is set, so speed keeps the previous effect's value.
	 */
	void loadMagicUse() {
		sprite = game.getSkillIcon(95);
		effectId = 95;
	}

	/**
	 * Sets active after start has cleared it, so this effect runs without activate.
	 */
	void loadBlocks() {
		sprite = game.getSkillIcon(96);
		effectId = 96;
		active = 1;
	}

	void loadFireballGroup() {
		speed = 8;
		sprite = game.getSkillIcon(0);
		effectId = 14;
		segments = new Vector<>();
	}

	void loadIceArrow() {
		speed = 8;
		sprite = game.getSkillIcon(2);
		effectId = 2;
	}

	void loadIceArrowGroup() {
		speed = 8;
		sprite = game.getSkillIcon(2);
		effectId = 15;
		segments = new Vector<>();
	}

	void loadCallWind() {
		speed = 8;
		moveCounter = 0;
		sprite = game.getSkillIcon(1);
		effectId = 1;
	}

	void loadFireKnife() {
		speed = 4;
		moveCounter = 0;
		sprite = game.getSkillIcon(7);
		effectId = 7;
	}

	void loadDarkLight() {
		sprite = game.getSkillIcon(11);
		effectId = 11;
	}

	void loadDarkLightGroup() {
		sprite = game.getSkillIcon(11);
		effectId = 18;
		segments = new Vector<>();
	}

	void loadDeadDark() {
		speed = 5;
		sprite = game.getSkillIcon(9);
		effectId = 9;
	}

	void loadDeadDarkGroup() {
		speed = 5;
		sprite = game.getSkillIcon(9);
		effectId = 17;
		segments = new Vector<>();
	}

	/**
	 * Each piece waits out its delay in slot 3, walks along the facing by speed until the
	 * travelled distance in slot 8 reaches its slot 2 distance, then counts steps in slot 7 to
	 * shake and show frames 2, 3 and finally -1. Trigger at tick 70, end after tick 90.
	 */
	void animateDeathEyeGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 70) {
			triggered = true;
		} else if (tick > 90) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			// -99 is kept out of the delay count, so a piece marked with it is not counted back up
			// to 0.
			if (entry[3] != -99 && entry[3] < 0) {
				entry[3]++;
			} else if (Math.abs(entry[8]) < entry[2]) {
				entry[6] = BattleScreen.animTick / 6 % 2;
				entry[0] += direction * speed;
				entry[8] += direction * speed;
			} else if (++entry[7] < 24) {
				entry[6] = BattleScreen.animTick / 6 % 2;
				if (entry[7] / 3 % 2 == 0) {
					entry[4] += direction * speed * (entry[7] % 3);
				} else {
					entry[4] -= direction * speed * (entry[7] % 3);
				}
			} else if (entry[7] < 42) {
				entry[6] = BattleScreen.animTick / 6 % 2;
				if (entry[7] / 2 % 2 == 0) {
					entry[4] += direction * speed * (entry[7] % 2);
				} else {
					entry[4] -= direction * speed * (entry[7] % 2);
				}
			} else if (entry[7] < 52) {
				entry[6] = BattleScreen.animTick / 6 % 2;
				if (entry[7] % 2 == 0) {
					entry[4] += direction * speed;
				} else {
					entry[4] -= direction * speed;
				}
			} else if (entry[7] < 56) {
				entry[6] = 2;
				if (entry[7] % 2 == 0) {
					entry[4] += direction * speed;
				} else {
					entry[4] -= direction * speed;
				}
			} else if (entry[7] < 60) {
				entry[6] = 3;
				if (entry[7] % 2 == 0) {
					entry[4] += direction * speed;
				} else {
					entry[4] -= direction * speed;
				}
			} else if (entry[7] < 65) {
				entry[6] = -1;
			}
		}
	}

	/**
	 * Same piece cycle as animateDeathEyeGroup, but walking on frame 0 and shaking on frames 1 and
	 * 2 chosen from animTick / 4, then frame 3 for steps 52 to 55 and nothing from step 56.
	 * Trigger at tick 70, end after tick 80.
	 */
	void animateCallWindGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 70) {
			triggered = true;
		} else if (tick > 80) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[3] != -99 && entry[3] < 0) {
				entry[3]++;
			} else if (Math.abs(entry[8]) < entry[2]) {
				entry[6] = 0;
				entry[0] += direction * speed;
				entry[8] += direction * speed;
			} else {
				entry[7]++;
				if (entry[7] < 24) {
					entry[6] = BattleScreen.animTick / 4 % 2 + 1;
					if (entry[7] / 3 % 2 == 0) {
						entry[4] += direction * speed * (entry[7] % 3);
					} else {
						entry[4] -= direction * speed * (entry[7] % 3);
					}
				} else if (entry[7] < 42) {
					entry[6] = BattleScreen.animTick / 4 % 2 + 1;
					if (entry[7] / 2 % 2 == 0) {
						entry[4] += direction * speed * (entry[7] % 2);
					} else {
						entry[4] -= direction * speed * (entry[7] % 2);
					}
				} else if (entry[7] < 52) {
					entry[6] = BattleScreen.animTick / 4 % 2 + 1;
					if (entry[7] % 2 == 0) {
						entry[4] += direction * speed;
					} else {
						entry[4] -= direction * speed;
					}
				} else if (entry[7] < 56) {
					entry[6] = 3;
					if (entry[7] % 2 == 0) {
						entry[4] += direction * speed;
					} else {
						entry[4] -= direction * speed;
					}
				} else if (entry[7] < 60) {
					entry[6] = -1;
				} else {
					entry[2] = -99;
				}
			}
		}
	}

	/**
	 * Pieces stay in place: after its delay each counts steps in slot 4, taking a random frame
	 * with bound 3 on every fifth step up to 39, frame 3 for steps 40 to 43 and -1 from 44.
	 * Trigger at tick 44, end after tick 70.
	 */
	void animateDarkLightGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 44) {
			triggered = true;
		} else if (tick > 70) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[2] != -99 && entry[2] < 0) {
				entry[2]++;
			} else {
				entry[4]++;
				if (entry[4] < 40) {
					if (entry[4] % 5 == 0) {
						entry[3] = GameMidlet.randomInt(BattleScreen.random, 3);
					}
				} else if (entry[4] < 44) {
					entry[3] = 3;
				} else {
					entry[3] = -1;
				}
			}
		}
	}

	/**
	 * Like animateDeadDark without the rise: frame 0 for steps 1 and 2, frames 1 to 4 for three
	 * steps each, then -1. The last piece, delayed by 10, reaches step 20 at tick 30; the trigger
	 * is at tick 17 and the run ends after tick 30.
	 */
	void animateDeadDarkGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 17) {
			triggered = true;
		} else if (tick > 30) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[2] != -99 && entry[2] < 0) {
				entry[2]++;
			} else {
				entry[4]++;
				if (entry[4] < 3) {
					entry[3] = 0;
				} else if (entry[4] < 6) {
					entry[3] = 1;
				} else if (entry[4] < 9) {
					entry[3] = 2;
				} else if (entry[4] < 12) {
					entry[3] = 3;
				} else if (entry[4] < 15) {
					entry[3] = 4;
				} else if (entry[4] < 20) {
					entry[3] = -1;
				}
			}
		}
	}

	/**
	 * Travels by speed until range is covered, then at tick 0 jumps to just before the target:
	 * direction 1 with centerX 200 gives x = 200 - 8 - 10 = 182, and y becomes centerY. The tick
	 * phases then shake offsetX, trigger at 51, show frame 3 for ticks 52 to 55, hide for 56 to 59
	 * and end at 60.
	 */
	void animateCallWind() {
		if (active != 1) {
			return;
		}

		// range is 0 until the first paint, so an update before it skips the travel.
		if (Math.abs(moveCounter) < range) {
			frameIndex = 0;
			x += direction * speed;
			moveCounter += direction * speed;
		} else {
			if (tick == 0) {
				x = centerX - direction * getFrameWidth(callWindFrames, 0) / 2 - (direction * 10);
				y = centerY;
			}

			tick++;
			if (tick < 24) {
				frameIndex = BattleScreen.animTick / 4 % 2 + 1;
				if (tick / 3 % 2 == 0) {
					offsetX += direction * speed * (tick % 3);
				} else {
					offsetX -= direction * speed * (tick % 3);
				}
			} else if (tick < 42) {
				frameIndex = BattleScreen.animTick / 4 % 2 + 1;
				if (tick / 2 % 2 == 0) {
					offsetX += direction * speed * (tick % 2);
				} else {
					offsetX -= direction * speed * (tick % 2);
				}
			} else if (tick < 52) {
				frameIndex = BattleScreen.animTick / 4 % 2 + 1;
				if (tick % 2 == 0) {
					offsetX += direction * speed;
				} else {
					offsetX -= direction * speed;
				}

				if (tick == 51) {
					triggered = true;
				}
			} else if (tick < 56) {
				frameIndex = 3;
				if (tick % 2 == 0) {
					offsetX += direction * speed;
				} else {
					offsetX -= direction * speed;
				}
			} else if (tick < 60) {
				frameIndex = -1;
			} else {
				active = 0;
			}
		}
	}

	/**
	 * Bolts sway for ticks 1 to 29, the trigger fires at 20 and tick 30 ends the run.
	 */
	void animateLightning() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 30) {
			if (tick == 20) {
				triggered = true;
			}

			driftParticles();
		} else {
			active = 0;
		}
	}

	// particles sway sideways, flipping their direction every fourth frame
	void driftParticles() {
		int size = particles.size();
		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) particles.elementAt(i);
			entry[0] += entry[2] * speed;
			if (BattleScreen.animTick % 4 == 0) {
				entry[2] = -1 * entry[2];
			}
		}
	}

	/**
	 * Moves each spark aged 0 to 9 by speed along the facing and down, and ages every entry by 1.
	 * Returns true when no entry's age was below 10 before this call's aging, so an empty list
	 * gives true and a null one false.
	 */
	boolean updateParticles() {
		if (particles == null) {
			return false;
		}

		int size = particles.size();
		boolean finished = true;
		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) particles.elementAt(i);
			if (entry[2] < 10) {
				finished = false;
			}

			if (entry[2] >= 0 && entry[2] < 10) {
				entry[0] += direction * speed;
				entry[1] += speed;
			}

			entry[2]++;
		}

		return finished;
	}

	/**
	 * Ticks 1 to 14 move frame 0 by speed + 2 across and speed + 4 down, 10 and 12 px with speed
	 * 8, 140 and 168 px in all. On ticks 15, 18 and 21 the anchor shifts for the next frame: at 15
	 * x moves back (50 - 23) / 2 = 13 and y moves up 31 - 21 = 10, keeping the frame centred with
	 * its bottom level. Trigger at 15, nothing drawn from 24 to 26, end at 27.
	 */
	void animateFireball() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 15) {
			frameIndex = 0;
			x += direction * (speed + 2);
			y += speed + 4;
		} else if (tick < 18) {
			frameIndex = 1;
			if (tick == 15) {
				x -= direction * ((getFrameWidth(fireballFrames, 1) - getFrameWidth(fireballFrames, 0)) / 2);
				y = y + getFrameHeight(fireballFrames, 0) - getFrameHeight(fireballFrames, 1);
				triggered = true;
			}
		} else if (tick < 21) {
			frameIndex = 2;
			if (tick == 18) {
				x -= direction * ((getFrameWidth(fireballFrames, 2) - getFrameWidth(fireballFrames, 1)) / 2);
				y = y + getFrameHeight(fireballFrames, 1) - getFrameHeight(fireballFrames, 2);
			}
		} else if (tick < 24) {
			frameIndex = 3;
			if (tick == 21) {
				x -= direction * ((getFrameWidth(fireballFrames, 3) - getFrameWidth(fireballFrames, 2)) / 2);
				y = y + getFrameHeight(fireballFrames, 2) - getFrameHeight(fireballFrames, 3);
			}
		} else if (tick < 27) {
			frameIndex = -1;
		} else {
			active = 0;
		}
	}

	/**
	 * Walks on frames 0 and 1, alternating every 6 animTicks; then shakes offsetX, which update
	 * resets each call, so for ticks 1 to 23 the offset is just plus or minus speed times tick %
	 * 3, up to 6 px with speed 3. Trigger at 51, frames 2 and 3 for ticks 52 to 59, hidden to 64,
	 * end at 65.
	 */
	void animateDeathEye() {
		if (active != 1) {
			return;
		}

		if (Math.abs(moveCounter) < range) {
			frameIndex = BattleScreen.animTick / 6 % 2;
			x += direction * speed;
			moveCounter += direction * speed;
		} else {
			tick++;
			if (tick < 24) {
				frameIndex = BattleScreen.animTick / 6 % 2;
				if (tick / 3 % 2 == 0) {
					offsetX += direction * speed * (tick % 3);
				} else {
					offsetX -= direction * speed * (tick % 3);
				}
			} else if (tick < 42) {
				frameIndex = BattleScreen.animTick / 6 % 2;
				if (tick / 2 % 2 == 0) {
					offsetX += direction * speed * (tick % 2);
				} else {
					offsetX -= direction * speed * (tick % 2);
				}
			} else if (tick < 52) {
				frameIndex = BattleScreen.animTick / 6 % 2;
				if (tick % 2 == 0) {
					offsetX += direction * speed;
				} else {
					offsetX -= direction * speed;
				}

				if (tick == 51) {
					triggered = true;
				}
			} else if (tick < 56) {
				frameIndex = 2;
				if (tick % 2 == 0) {
					offsetX += direction * speed;
				} else {
					offsetX -= direction * speed;
				}
			} else if (tick < 60) {
				frameIndex = 3;
				if (tick % 2 == 0) {
					offsetX += direction * speed;
				} else {
					offsetX -= direction * speed;
				}
			} else if (tick < 65) {
				frameIndex = -1;
			} else {
				active = 0;
			}
		}
	}

	/**
	 * Cycles frames 0 to 3 from animTick / 2 while travelling, steps 5 px further on tick 1, then
	 * shows frame 4 for ticks 2 and 3 with the trigger at 3, frame 5 for 4 to 6 and frame 6 for 7
	 * to 9, and ends at 10.
	 */
	void animateFireKnife() {
		if (active != 1) {
			return;
		}

		if (Math.abs(moveCounter) < range) {
			frameIndex = BattleScreen.animTick / 2 % 4;
			x += direction * speed;
			moveCounter += direction * speed;
		} else {
			tick++;
			if (tick == 1) {
				frameIndex = BattleScreen.animTick / 2 % 4;
				x += direction * 5;
			} else if (tick < 4) {
				frameIndex = 4;
				if (tick == 3) {
					triggered = true;
				}
			} else if (tick < 7) {
				frameIndex = 5;
			} else if (tick < 10) {
				frameIndex = 6;
			} else {
				active = 0;
			}
		}
	}

	/**
	 * Each piece, after its slot 2 delay, counts steps in slot 6: steps 1 to 17 move 8 px across
	 * and down, 136 px each way, frames 1 to 3 follow for three steps each and steps 27 to 29 hide
	 * it. The last piece, delayed by 10, finishes at tick 39; the trigger is at 30 and the run
	 * ends after 50.
	 */
	void animateFireballGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 30) {
			triggered = true;
		} else if (tick > 50) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[2] != -99 && entry[2] < 0) {
				entry[2]++;
			} else {
				entry[6]++;
				if (entry[6] < 18) {
					entry[5] = 0;
					entry[0] += direction * speed;
					entry[1] += speed;
				} else if (entry[6] < 21) {
					entry[5] = 1;
				} else if (entry[6] < 24) {
					entry[5] = 2;
				} else if (entry[6] < 27) {
					entry[5] = 3;
				} else if (entry[6] < 30) {
					entry[5] = -1;
				}
			}
		}
	}

	/**
	 * Same cycle and timing as animateFireballGroup; the frames come from iceArrowFrames when
	 * painted.
	 */
	void animateIceArrowGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 30) {
			triggered = true;
		} else if (tick > 50) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[2] != -99 && entry[2] < 0) {
				entry[2]++;
			} else {
				entry[6]++;
				if (entry[6] < 18) {
					entry[5] = 0;
					entry[0] += direction * speed;
					entry[1] += speed;
				} else if (entry[6] < 21) {
					entry[5] = 1;
				} else if (entry[6] < 24) {
					entry[5] = 2;
				} else if (entry[6] < 27) {
					entry[5] = 3;
				} else if (entry[6] < 30) {
					entry[5] = -1;
				}
			}
		}
	}

	/**
	 * Same travel and frames per piece as animateFireKnife; after step 10 slot 3 becomes -99,
	 * which fails paintFireKnifeGroup's check for a delay of 0 or more and so hides the knife.
	 * Trigger at tick 20, end after 40.
	 */
	void animateFireKnifeGroup() {
		if (active != 1) {
			return;
		}

		if (segments == null) {
			return;
		}

		tick++;
		if (tick == 20) {
			triggered = true;
		} else if (tick > 40) {
			active = 0;
			return;
		}

		int size = segments.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			int[] entry = (int[]) segments.elementAt(i);
			if (entry[3] != -99 && entry[3] < 0) {
				entry[3]++;
			} else if (Math.abs(entry[8]) < entry[2]) {
				entry[6] = BattleScreen.animTick / 2 % 4;
				entry[0] += direction * speed;
				entry[8] += direction * speed;
			} else {
				entry[7]++;
				if (entry[7] == 1) {
					entry[6] = BattleScreen.animTick / 2 % 4;

					entry[0] += direction * 5;
				} else if (entry[7] < 4) {
					entry[6] = 4;
				} else if (entry[7] < 7) {
					entry[6] = 5;
				} else if (entry[7] < 10) {
					entry[6] = 6;
				} else {
					entry[3] = -99;
				}
			}
		}
	}

	void animateDoomsday() {
		if (active != 1) {
			return;
		}

		game.colorR = fadeRed;
		game.colorB = fadeBlue;
		game.colorG = fadeGreen;
		// Same colour fade as animateDarkGod. Then frame 1 shows for ticks 1-4 and frame 0 from tick
		// 5; sparks spawn at tick 9 and move for ticks 10-44, with the trigger at 17.
		if (fadeRed == 0 && fadeGreen == 0 && fadeBlue == 0) {
			tick++;
			if (tick < 5) {
				frameIndex = 1;
			} else if (tick < 10) {
				frameIndex = 0;
				if (tick == 9) {
					spawnSparks();
				}
			} else if (tick < 45) {
				if (tick == 17) {
					triggered = true;
				}

				// The last spark, spawned at age -18, moves on ticks 28 to 37, inside this span,
				// so the finished flag from updateParticles is not needed and the tick count alone
				// ends the run.
				updateParticles();
				frameIndex = 0;
			} else if (tick < 50) {
				frameIndex = 1;
			} else if (tick < 55) {
				frameIndex = -1;
			} else {
				active = 0;
			}
		} else {
			frameIndex = -1;
			fadeRed -= 5;
			if (fadeRed < 0) {
				fadeRed = 0;
			}

			fadeGreen -= 5;
			if (fadeGreen < 0) {
				fadeGreen = 0;
			}

			fadeBlue -= 5;
			if (fadeBlue < 0) {
				fadeBlue = 0;
			}
		}
	}

	/**
	 * Draws a 16 by 16 tile 4 px in from the base point, moved by the camera and shift, passing
	 * tick / 4 as the tile argument.
	 */
	void paintMagicUse(Graphics graphics, int baseX, int baseY, int cameraX, int cameraY, int shift) {
		GameMidlet.drawTile(graphics, sprite, baseX - cameraX + shift + 4, baseY - cameraY + 4, 16, 16, tick / 4);
	}

	/**
	 * Draws the current frame four times as a 2 by 2 grid 13 px apart, starting 1 px up and left
	 * of the base point; frames 0 to 2 are 13 wide and 15 or 16 tall, so the columns touch and the
	 * rows overlap by 2 or 3 px.
	 */
	void paintBlocks(Graphics graphics, int baseX, int baseY, int cameraX, int cameraY, int shift) {
		int drawX = baseX - cameraX + shift - 1;
		int drawY = baseY - cameraY - 1;
		if (frameIndex != -1) {
			drawFrame(graphics, blockFrames, frameIndex, drawX, drawY, 1);
			drawFrame(graphics, blockFrames, frameIndex, drawX, drawY + 13, 1);
			drawX += 13;
			drawFrame(graphics, blockFrames, frameIndex, drawX, drawY, 1);
			drawFrame(graphics, blockFrames, frameIndex, drawX, drawY + 13, 1);
		}
	}

	/**
	 * Draws sparks aged 0 to 17 with frame age / 3, centred on their x with the top at y, moved by
	 * the camera and shift.
	 */
	void paintSparks(Graphics graphics, int cameraX, int cameraY, int shift) {
		if (particles != null) {
			int size = particles.size();
			for (int i = 0; i < size; i++) {
				int[] entry = (int[]) particles.elementAt(i);
				if (entry[2] >= 0 && entry[2] < 18) {
					int frame = entry[2] / 3;
					drawFrame(graphics, sparkFrames, frame, entry[0] - getFrameWidth(sparkFrames, frame) / 2 - cameraX + shift, entry[1] - cameraY, 1);
				}
			}
		}
	}

	/**
	 * Alternates frames 0 and 1 every 4 animTicks for ticks 1 to 29, shows frame 2 for 30 to 34
	 * and ends at 35.
	 */
	void animateBlocks() {
		if (active != 1) {
			return;
		}

		tick++;
		if (tick < 30) {
			frameIndex = BattleScreen.animTick / 4 % 2;
		} else if (tick < 35) {
			frameIndex = 2;
		} else {
			active = 0;
		}
	}

	void animateIceArrow() {
		if (active != 1) {
			return;
		}

		tick++;
		// Same path as animateFireball but on iceArrowFrames. The first re-anchor moves x back
		// (25-18)/2 = 3 and y up 43-26 = 17.
		if (tick < 15) {
			frameIndex = 0;
			x += direction * (speed + 2);
			y += speed + 4;
		} else if (tick < 18) {
			frameIndex = 1;
			if (tick == 15) {
				x -= direction * ((getFrameWidth(iceArrowFrames, 1) - getFrameWidth(iceArrowFrames, 0)) / 2);
				y = y + getFrameHeight(iceArrowFrames, 0) - getFrameHeight(iceArrowFrames, 1);
				triggered = true;
			}
		} else if (tick < 21) {
			frameIndex = 2;
			if (tick == 18) {
				x -= direction * ((getFrameWidth(iceArrowFrames, 2) - getFrameWidth(iceArrowFrames, 1)) / 2);
				y = y + getFrameHeight(iceArrowFrames, 1) - getFrameHeight(iceArrowFrames, 2);
			}
		} else if (tick < 24) {
			frameIndex = 3;
			if (tick == 21) {
				x -= direction * ((getFrameWidth(iceArrowFrames, 3) - getFrameWidth(iceArrowFrames, 2)) / 2);
				y = y + getFrameHeight(iceArrowFrames, 2) - getFrameHeight(iceArrowFrames, 3);
			}
		} else if (tick < 27) {
			frameIndex = -1;
		} else {
			active = 0;
		}
	}
}
