/*
 * Animates one soldier unit in a battle scene on top of MonsterBase. reset picks the frame table
 * and sprite sheet, update advances the current move by one tick according to actor.fightState,
 * and render draws the pose for that same state, so both must agree on the state numbers. The walk
 * and attack moves drive the opponent: at a fixed step they put stage.defender (when facing is 1)
 * or else stage.actingUnit into the hurt or dodge state. While step is still 0 the drawing methods
 * copy the render position into posX and posY, and walk and attack move the sprite from there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SoldierSprite extends MonsterBase {

	/**
	 * Position of the arrow (frame 11) during an attack; its x starts half the width of frame 10
	 * ahead of the soldier and moves 6 px per step.
	 */
	int arrowX;
	int arrowY;
	boolean arrowVisible;
	/**
	 * Set by walk steps; when true the shadow is drawn at ground level under the moving frame.
	 */
	boolean walking;

	public SoldierSprite(BattleScreen screen, Actor unit) {
		super(screen, unit);
		arrowX = 0;
		arrowY = 0;
		arrowVisible = false;
		walking = false;
	}

	/**
	 * Clearing the arrow and shadow flags here means a new state never inherits a visible arrow
	 * from an earlier attack.
	 */
	public void enterState(int newState) {
		arrowX = 0;
		arrowY = 0;
		arrowVisible = false;
		walking = false;
		super.enterState(newState);
	}

	public void reset(int dir, Vector unused) {
		// Indexed by frame number: 0 and 1 alternate while standing or hurt, 2 is the dodge pose,
		// 3 to 6 make up the walk, 7 to 10 the attack and 11 the arrow.
		frameTable = new int[][] {
			{0, 0, 26, 43},
			{26, 0, 26, 44},
			{52, 0, 27, 44},
			{79, 0, 34, 46},
			{113, 0, 38, 43},
			{151, 0, 37, 37},
			{0, 43, 35, 43},
			{35, 46, 46, 35},
			{138, 43, 34, 47},
			{81, 46, 57, 45},
			{172, 43, 44, 36},
			{188, 0, 18, 34},
		};
		
		// Restarts in state 0 at step 0 with the position cleared, facing the given direction.
		actor.fightState = 0;
		step = 0;
		facing = dir;
		posX = posY = 0;
		// side 0 loads the plain sheet and 1 a recolored one. Any other value keeps the current
		// sprite.
		if (actor.side == 0)
		{
			sprite = GameMidlet.loadImage(sprite, "/soldier/soldier.png");
		}
		else
		if (actor.side == 1)
		{
			sprite = stage.loadRecoloredImage("/soldier/soldier.png", 0);
		}
	}

	public void release() {
		sprite = null;
	}

	void walk() {
		// Each call is one tick. Steps 1 to 15 move 4 px forward per tick, 60 px in all, rising 28
		// px over steps 1 to 7 and dropping from step 8; steps 16 to 19 hold frame 5, steps 20 to
		// 35 move back 4 px per tick, climbing and then landing 3 px per tick, and step 36 returns
		// to state 0.
		step++;
		if (step < 8) {
			walking = true;
			frame = 3;
			posX += facing * 4;
			posY -= 4;
		} else if (step < 14) {
			walking = true;
			frame = 3;
			posX += facing * 4;
			posY += 4;
		} else if (step < 16) {
			frame = 4;
			posX += facing * 4;
			posY += 4;
			// At step 15 the opponent reacts: fightState 1 makes it hurt and 5 makes it dodge.
			if (step == 15) {
				if (facing == 1) {
					if (actor.fightState == 1) {
						stage.defender.anim.enterState(ActorStates.stateHurt);
					} else if (actor.fightState == 5) {
						stage.defender.anim.enterState(ActorStates.stateDodge);
					}
				} else {
					if (actor.fightState == 1) {
						stage.actingUnit.anim.enterState(ActorStates.stateHurt);
					} else if (actor.fightState == 5) {
						stage.actingUnit.anim.enterState(ActorStates.stateDodge);
					}
				}
			}
		} else if (step < 20) {
			frame = 5;
		} else if (step < 26) {
			walking = true;
			frame = 6;
			posX -= facing * 4;
			posY -= 3;
		} else if (step < 30) {
			walking = true;
			frame = 6;
			posX -= facing * 4;
		} else if (step < 36) {
			walking = true;
			frame = 6;
			posX -= facing * 4;
			posY += 3;
		} else {
			enterState(0);
		}
	}

	public void attack() {
		// The first 10 calls only count delay up to 10 while drawAttacking shows the standing
		// pose; steps begin on the 11th call.
		if (delay < 10) {
			delay++;
		} else {
			step++;
			if (step < 6) {
				frame = 7;
				// Step 1 pulls the soldier back 4 px and step 7 undoes it, so the attack ends
				// where it began.
				if (step == 1) {
					posX -= 4;
				}
			} else if (step < 10) {
				if (step == 7) {
					posX += 4;
				}
				frame = 8;
			} else if (step < 13) {
				frame = 9;
			} else if (step < 16) {
				frame = 10;
			} else if (step < 25) {
				// Step 16 shows the arrow; steps 17 to 24 move it 6 px each, 48 px in all, and at
				// step 23 the opponent enters the hurt state.
				if (step == 16) {
					arrowVisible = true;
				} else {
					arrowX += facing * 6;
				}
				frame = 10;
				if (step == 23) {
					if (facing == 1) {
						stage.defender.anim.enterState(ActorStates.stateHurt);
					} else {
						stage.actingUnit.anim.enterState(ActorStates.stateHurt);
					}
				}
			} else {
				enterState(0);
			}
		}
	}

	/**
	 * actor.fightState selects the behaviour. 1 and 5 walk, 2 and 3 run timers, 4 attacks, and for other
	 * values only super.update acts (the state 6 fade).
	 */
	public void update() {
		// Cleared every tick, so the shadow is drawn only on walk steps that set it again; attack
		// never sets it.
		walking = false;
		switch (actor.fightState) {
		case 1:
		case 5:
			walk();
			break;
		case 2:
			// The state ends once dodgeTimer passes 10.
			dodgeTimer++;
			if (dodgeTimer > 10) {
				enterState(0);
			}
			break;
		case 3:
			hurtTimer++;
			// After 7 ticks, damage is taken off actor.currentHp, which is floored at 0.
			if (hurtTimer > 6) {
				enterState(0);
				actor.currentHp -= actor.damage;
				if (actor.currentHp < 0) {
					actor.currentHp = 0;
				}
			}
			break;
		case 4:
			attack();
			break;
		default:
			break;
		}
		// Runs after the state switch on every tick, including ticks that just called
		// enterState(0).
		super.update();
	}

	public void render(Graphics gr, int drawX, int drawY, int dir,
			int originX, int originY) {
		int dx = drawX, dy = drawY;
		// Every pose is shifted 3 px toward dir.
		dx += (dir * 3);
		switch (actor.fightState) {
		case 0:
			drawStanding(gr, dx, dy, originX, originY);
			break;
		case 1:
		case 5:
			drawWalking(gr, dx, dy, originX, originY, dir);
			break;
		case 2:
			// With dir 1 the frame is drawn to the right of dx; otherwise its width is subtracted
			// so the mirrored frame ends at dx.
			if (dir == 1) {
				drawFrame(gr, 2, dx, dy - getFrameHeight(2), dir);
			} else {
				drawFrame(gr, 2, dx - getFrameWidth(2), dy - getFrameHeight(2),
						dir);
			}
			break;
		case 3:

			if (dir == 1) {
				// hurtTimer/2%2 switches between frames 0 and 1 every two ticks and nudges frame 1
				// by 3 px. The label rises 2 px per tick.
				drawFrame(gr, hurtTimer / 2 % 2, dx + (hurtTimer / 2 % 2) * 3,
						dy - getFrameHeight(hurtTimer / 2 % 2),
						dir);
				stage.drawNumber(gr, -1 * actor.damage, dx
						+ (hurtTimer / 2 % 2) * 3 + 10, dy
						- getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
			} else {
				drawFrame(gr, hurtTimer / 2 % 2, dx
						+ (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2),
						dy - getFrameHeight(hurtTimer / 2 % 2), dir);
				stage.drawNumber(gr, -1 * actor.damage, dx
						+ (hurtTimer / 2 % 2) * 3
								- getFrameWidth(hurtTimer / 2 % 2) + 10, dy
								- getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
			}
			break;
		case 4:
			drawAttacking(gr, dx, dy, originX, originY);
			break;
		case 6:
			// State 6 blinks frame 0 with the same left or right anchoring.
			if (dir == 1) {
				drawBlinking(gr, 0, dx, dy - getFrameHeight(0),
						dir);
			} else {
				drawBlinking(gr, 0, dx - getFrameWidth(0), dy
						- getFrameHeight(0), dir);
			}
			break;
		default:
			break;
		}
	}

	void drawStanding(Graphics gr, int drawX, int drawY, int originX,
			int originY) {
		// offsetX and frameHeight are refreshed on every standing draw. animTick / 6 % 2 picks
		// frame 0 for ticks 0 to 5 and frame 1 for ticks 6 to 11.
		offsetX = drawX;
		offsetX += facing * 11;
		frameHeight = getHeight();
		if (facing == 1) {
			drawFrame(gr, stage.animTick / 6 % 2, drawX, drawY
					- getFrameHeight(stage.animTick / 6 % 2),
					facing);
		} else {
			drawFrame(gr, stage.animTick / 6 % 2, drawX
					- getFrameWidth(stage.animTick / 6 % 2), drawY
					- getFrameHeight(stage.animTick / 6 % 2), facing);
		}
	}

	void drawWalking(Graphics gr, int drawX, int drawY, int originX,
			int originY, int dir) {
		// Only at step 0 is the position taken from the draw coordinates; later steps keep the
		// posX and posY that walk changes.
		if (step == 0) {
			this.originX = originX;
			this.originY = originY;
			posX = drawX;
			posY = drawY;
		}

		if (dir == 1) {
			if (walking) {
				// The shadow is centered under the frame by (frame width - shadow width) >> 1 and
				// sits at drawY, so it stays on the ground while the soldier arcs.
				gr.drawImage(stage.shadowImage, posX
						+ ((getFrameWidth(frame) - stage.shadowImage
								.getWidth()) >> 1), drawY
						- stage.shadowImage.getHeight(), 0);
			}
			drawFrame(gr, frame, posX, posY - getFrameHeight(frame),
					dir);
		} else {
			if (walking) {
				gr.drawImage(stage.shadowImage, posX
						- getFrameWidth(frame)
						+ ((getFrameWidth(frame) - stage.shadowImage
								.getWidth()) >> 1), drawY
						- stage.shadowImage.getHeight(), 0);
			}
			drawFrame(gr, frame, posX - getFrameWidth(frame), posY
					- getFrameHeight(frame), dir);
		}
	}

	void drawAttacking(Graphics gr, int drawX, int drawY, int originX,
			int originY) {
		if (step == 0) {
			this.originX = originX;
			this.originY = originY;
			posX = drawX;
			posY = drawY;
			// The arrow starts half the width of frame 10 ahead of the soldier.
			arrowX = drawX + facing * getFrameWidth(10) / 2;
			arrowY = drawY;
		}
		if (delay >= 10) {
			if (facing == 1) {
				if (walking) {
					gr.drawImage(stage.shadowImage, posX
							+ ((getFrameWidth(frame) - stage.shadowImage
									.getWidth()) >> 1), drawY
							- stage.shadowImage.getHeight(), 0);
				}
				drawFrame(gr, frame, posX, posY - getFrameHeight(frame),
						facing);
			} else {
				if (walking) {
					gr.drawImage(stage.shadowImage, posX
							- getFrameWidth(frame)
							+ ((getFrameWidth(frame) - stage.shadowImage
									.getWidth()) >> 1), drawY
							- stage.shadowImage.getHeight(), 0);
				}
				drawFrame(gr, frame, posX - getFrameWidth(frame), posY
						- getFrameHeight(frame), facing);
			}
			if (arrowVisible) {
				if (facing == 1) {
					drawFrame(gr, 11, arrowX, arrowY - getFrameHeight(11),
							facing);
				} else {
					drawFrame(gr, 11, arrowX - getFrameWidth(11), arrowY
							- getFrameHeight(11), facing);
				}
			}
		} else {
			if (facing == 1) {
				drawFrame(gr, stage.animTick / 6 % 2, drawX, drawY
						- getFrameHeight(stage.animTick / 6 % 2),
						facing);
				// During delay 0 to 3 a 24 px charge cell is centered 12 px above the frame; delay
				// / 2 % 2 shows cell 0 for delay 0 and 1 and cell 1 for 2 and 3.
				if (delay < 4) {
					GameMidlet.drawTile(gr, stage.chargeImage,
							drawX
									+ ((getFrameWidth(stage.animTick / 6 % 2) - 24) >> 1),
							drawY - getFrameHeight(stage.animTick / 6 % 2)
									- 12, 24, 24, delay / 2 % 2);
				}
			} else {
				drawFrame(gr, stage.animTick / 6 % 2, drawX
						- getFrameWidth(stage.animTick / 6 % 2), drawY
						- getFrameHeight(stage.animTick / 6 % 2), facing);
				if (delay < 4) {
					GameMidlet.drawTile(gr, stage.chargeImage, drawX
							- getFrameWidth(stage.animTick / 6 % 2)
							+ ((getFrameWidth(stage.animTick / 6 % 2) - 24) >> 1),
							drawY - getFrameHeight(stage.animTick / 6 % 2)
									- 12, 24, 24, delay / 2 % 2);
				}
			}
		}
	}

}
