/*
 * Runs the flying horse's battle animation as a per-tick state machine keyed on actor.fightState.
 * update() moves the counters and the attack timeline, and render() draws the matching picture for
 * the same state. Attack states 1 and 5 play a scripted flight over step: rise, hover, dive and
 * strike, then fly back. At step 32 the opposing unit is put into dodge or hurt. State 4 first
 * waits 10 ticks with a charge effect, then plays the same flight. reset must run before drawing,
 * since it fills frameTable and loads the sheet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FlyHorseSprite extends MonsterBase {
	/**
	 * Gates the shadow in every paint path; enterState and update set it back to true.
	 */
	boolean showShadow = true;

	public FlyHorseSprite(BattleScreen stage, Actor actor) {
		super(stage, actor);
	}

	public void enterState(int state) {
		this.showShadow = true;
		super.enterState(state);
	}

	public void reset(int facing, Vector list) {
		// x, y, width and height of each frame in the sprite sheet
		this.frameTable = new int[][]{{0, 0, 50, 61}, {50, 0, 48, 69}, {98, 0, 49, 61}, {147, 0, 52, 47}, {154, 47, 63, 58}, {95, 61, 59, 60}, {0, 61, 50, 57}, {78, 59, 45, 41}, {69, 50, 32, 9}};
		// Starts idle (state 0) with the flight counter and offsets cleared.
		this.actor.fightState = 0;
		this.step = 0;
		this.posX = 0;
		this.posY = 0;
		this.facing = facing;
		// Side 0 gets the plain sheet and side 1 the stage's recolored copy; any other side keeps
		// the current sprite.
		if(this.actor.side == 0) {
			this.sprite = GameMidlet.loadImage(this.sprite, "/flyhorse/flyhorse.png");
			return;
		}

		if(this.actor.side == 1) {
			this.sprite = this.stage.loadRecoloredImage("/flyhorse/flyhorse.png", 0);
		}

	}

	/**
	 * Each call is one step of the attack flight. In steps 1 to 19 frames 0 and 1 alternate every
	 * 6 animTicks, and the sprite rises 2 px and backs off 1 px per step: posY -38 and posX -19
	 * times facing by step 19. Steps 25 to 34 dive forward 6 px a step, dropping 30 px in total.
	 * Steps 38 to 45 retreat 5 px a step. The net horizontal change is +1 times facing. Step 46
	 * returns to idle.
	 */
	void advanceFrame() {
		++this.step;
		if(this.step < 20) {
			this.frame = BattleScreen.animTick / 6 % 2;
			this.posY -= 2;
			this.posX -= this.facing;
		} else if(this.step < 25) {
			this.frame = BattleScreen.animTick / 6 % 2;
		} else if(this.step < 30) {
			this.frame = 3;
			this.posY += 4;
			this.posX += this.facing * 6;
		} else if(this.step < 35) {
			// The hit lands once, at step 32. A horse facing 1 strikes stage.defender, otherwise
			// stage.actingUnit. State 5 makes the target dodge, and any other attack state makes
			// it hurt.
			if(this.step == 32) {
				if(this.facing == 1) {
					if(this.actor.fightState == 5) {
						this.stage.defender.anim.enterState(ActorStates.stateDodge);
					} else {
						this.stage.defender.anim.enterState(ActorStates.stateHurt);
					}
				} else if(this.actor.fightState == 5) {
					this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
				} else {
					this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
				}
			}

			this.frame = 4;
			this.posY += 2;
			this.posX += this.facing * 6;
		} else if(this.step < 38) {
			this.frame = 4;
		} else if(this.step < 46) {
			this.frame = 5;
			this.posX -= this.facing * 5;
			if(BattleScreen.animTick / 4 % 2 == 0) {
				this.posY -= 3;
			} else {
				this.posY += 3;
			}
		} else {
			this.enterState(0);
		}

	}

	/**
	 * Counts delay up to 10 ticks, then advances the flight on every later tick; delay is not
	 * cleared here.
	 */
	void waitThenAdvance() {
		if(this.delay < 10) {
			++this.delay;
		} else {
			this.advanceFrame();
		}

	}

	public void update() {
		this.showShadow = true;
		switch(this.actor.fightState) {
		case 0:
			this.showShadow = true;
			break;
		case 1:
		case 5:
			this.advanceFrame();
			break;
		case 2:
			// The dodge pose holds until the timer passes 10, then drops back to idle.
			++this.dodgeTimer;
			if(this.dodgeTimer > 10) {
				this.enterState(0);
			}
			break;
		case 3:
			++this.hurtTimer;
			if(this.hurtTimer > 6) {
				this.enterState(0);
				// After 7 ticks the shown hit count comes off currentHp, clamped so it never goes
				// below 0.
				this.actor.currentHp -= this.actor.damage;
				if(this.actor.currentHp < 0) {
					this.actor.currentHp = 0;
				}
			}
			break;
		case 4:
			this.waitThenAdvance();
		}

		// Runs after the state handling, so the base class sees this tick's changes.
		super.update();
	}

	public void render(Graphics g, int x, int y, int dir, int originX, int originY) {
		switch(this.actor.fightState) {
		case 0:
			this.paintIdle(g, x, y, originX, originY);
			break;
		case 1:
		case 5:
			this.paintFrame(g, x, y, originX, originY, dir);
			break;
		case 2:
			// With dir 1, x is the left edge; otherwise x is the right edge and the frame width is
			// subtracted. The shadow is centered under the frame by ((frameWidth - shadowWidth) >>
			// 1), since shift binds looser than minus.
			if(dir == 1) {
				if(this.showShadow) {
					g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
				}

				this.drawFrame(g, 2, x, y - this.getFrameHeight(2), dir);
			} else {
				if(this.showShadow) {
					g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(2) + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
				}

				this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), dir);
			}
			break;
		case 3:
			if(dir == 1) {
				// Shakes 3 px right on alternate pairs of ticks while the number climbs 2 px a
				// tick, 12 px by tick 6.
				this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(0), dir);
				this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
			} else {
				this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
				this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
			}
			break;
		case 4:
			this.paintWait(g, x, y, originX, originY);
			break;
		case 6:
			// State 6 blinks frame 0, anchored the same way as the other poses.
			if(dir == 1) {
				this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), dir);
			} else {
				this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
			}
		}

	}

	/**
	 * Idle alternates frames 0 and 1 every 8 animTicks and records offsetX as x + 25 times facing,
	 * with frameHeight 35.
	 */
	void paintIdle(Graphics g, int x, int y, int originX, int originY) {
		this.offsetX = x;
		this.offsetX += this.facing * 25;
		this.frameHeight = 35;
		if(this.facing == 1) {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, BattleScreen.animTick / 8 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
		} else {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, BattleScreen.animTick / 8 % 2, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
		}

	}

	/**
	 * Start coordinates are taken from the caller only while step is 0, and after that posX and
	 * posY carry the flight. The shadow stays at ground y, so it remains on the ground while the
	 * horse climbs.
	 */
	void paintFrame(Graphics g, int x, int y, int originX, int originY, int dir) {
		if(this.step == 0) {
			this.originX = originX;
			this.originY = originY;
			this.posX = x;
			this.posY = y;
		}

		if(dir == 1) {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), dir);
		} else {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), dir);
		}

	}

	/**
	 * Before delay reaches 10 the idle pose is drawn. For delays 0 to 3 a 24x24 charge tile is
	 * drawn centered above the head: delays 0 and 1 use tile 0, and delays 2 and 3 use tile 1.
	 * From delay 10 on, paintFrame draws the flight using facing as its direction.
	 */
	void paintWait(Graphics g, int x, int y, int originX, int originY) {
		if(this.step == 0) {
			this.originX = originX;
			this.originY = originY;
			this.posX = x;
			this.posY = y;
		}

		if(this.delay >= 10) {
			if(this.frame >= 0) {
				this.paintFrame(g, x, y, originX, originY, this.facing);
			}
		} else if(this.facing == 1) {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, BattleScreen.animTick / 8 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
			if(this.delay < 4) {
				GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
			}
		} else {
			if(this.showShadow) {
				g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
			}

			this.drawFrame(g, BattleScreen.animTick / 8 % 2, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
			if(this.delay < 4) {
				GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
			}
		}

	}

	/**
	 * Drops the sheet reference; reset must run again before this sprite is drawn.
	 */
	public void release() {
		this.sprite = null;
	}
}
