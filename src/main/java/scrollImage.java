/*
 * Animates one battle actor from the priest sheet. When the actor has a weapon, it also drives a
 * separate SpriteAnimator effect, and that effect decides when the hit lands. reset must run
 * first: it sets frameTable, loads the sprite and the stage's shared glamorImage, and starts the
 * effect against the opponent. updateAnimation plays wind-up frames up to step 29, when it
 * activates the effect. It then hands each tick to the effect until the effect is no longer
 * active. drawAttack layers the body, a glamor overlay anchored at offsetX and the effect; release
 * clears the shared image and the effect.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation whose mode is actor.fightState. update() advances it once per tick and render()
 * draws it, both switching on the same mode values 0 to 6.
 */
public class scrollImage extends MonsterBase {
    /**
     * Null when the actor has no weapon; every use checks for that.
     */
    SpriteAnimator effect;
    int effectId;
    /**
     * Pixels the attacking body is pulled back against its facing; it is 2 on frame 5 and 3 on
     * frame 6.
     */
    int nudgeX = 0;
    /**
     * Index into stage.effectFrames for the overlay that drawAttack draws.
     */
    int effectFrame = 0;

    public scrollImage(BattleScreen screen, Actor actor) {
        super(screen, actor);
    }

    public void enterState(int mode) {
        super.enterState(mode);
    }

    public void reset(int direction, Vector unused) {
        // By use in this class, frames 0 and 1 are standing, hurt and blinking, 2 is dodge and 3
        // to 6 are the attack.
        this.frameTable = new int[][]{{0, 0, 23, 34}, {23, 0, 23, 34}, {46, 0, 24, 32}, {70, 0, 24, 34}, {0, 34, 24, 34}, {24, 34, 28, 34}, {52, 34, 29, 34}};
        this.actor.fightState = 0;
        this.step = 0;
        
        this.posX = 0;
        this.posY = 0;
        this.facing = direction;
        // side 0 loads the plain sheet and 1 the recoloured variant 0. Any other value keeps
        // the previous sprite.
        if (this.actor.side == 0) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/priest/priest.png");
        } else if (this.actor.side == 1) {
            this.sprite = this.stage.loadRecoloredImage("/priest/priest.png", 0);
        }
        // The effect exists only when weapon is set. updateAnimation calls into it from step
        // 29 on; without it the attack ends after the wind-up.
        if (this.actor.weapon != null) {
            // glamorImage lives on the stage and is loaded only if absent. release() clears it so
            // the next reset loads it again.
            if (this.stage.glamorImage == null) {
                this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
            }
            // The effect id comes from the weapon's kind. The target is defender when facing is 1
            // and actingUnit otherwise, and the same rule picks who dodges or is hurt later.
            this.effectId = SpriteFrame.skillCode(this.actor.weapon.kind);
            this.effect = new SpriteAnimator(this.stage);
            this.effect.start(this.effectId, this.facing, this.actor, this.facing == 1 ? this.stage.defender : this.stage.actingUnit);
        }
    }

    void updateAnimation() {
        this.step++;
        // Steps 1 to 3 use frame 3 and steps 4 to 7 use frame 4. From step 8 the frame switches
        // between 5 and 6 every 4 steps: steps 8 to 11 give 5 and steps 12 to 15 give 6.
        if (this.step < 4) {
            this.effectFrame = 3;
            this.frame = 3;
        } else if (this.step < 8) {
            // effectFrame alternates 1 and 2 every 4 animTicks: ticks 0-3 give 1, ticks 4-7 give 2.
            this.effectFrame = (this.stage.animTick / 4) % 2 + 1;
            this.frame = 4;
        } else if (this.step < 30) {
            this.effectFrame = (this.stage.animTick / 4) % 2 + 1;
            this.frame = (this.step / 4) % 2 + 5;
            if (this.frame == 5) {
                // update() zeroes nudgeX every tick, so this nudge lasts only for the frame
                // drawn after it.
                this.nudgeX = 2;
            } else {
                this.nudgeX = 3;
            }
            if (this.step == 29 && this.effect != null) {
                // Activation happens on the last wind-up step, so the tick after it enters the
                // next branch while active is 1.
                this.effect.activate();
            }
        } else if (this.effect != null && this.effect.active == 1) {
            this.effectFrame = (this.stage.animTick / 4) % 2 + 1;
            this.effect.update();
            // triggered is reset after use, so each signal from the effect puts the opponent into
            // dodge or hurt only once.
            if (this.effect.triggered) {
                if (this.facing == 1) {
                    if (this.actor.fightState == 5) {
                        this.stage.defender.anim.enterState(ActorStates.stateDodge);
                    } else {
                        this.stage.defender.anim.enterState(ActorStates.stateHurt);
                    }
                } else if (this.actor.fightState == 5) {
                    this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                } else {
                    this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }
                this.effect.triggered = false;
            }
            this.frame = (this.step / 4) % 2 + 5;
            if (this.frame == 5) {
                this.nudgeX = 2;
            } else {
                this.nudgeX = 3;
            }
        } else {
            // The effect is restarted with no caster or target before this unit returns to state 0.
            if (this.effect != null) this.effect.start(this.effectId, this.facing, null, null);
            enterState(0);
        }
    }

    /**
     * Waits 10 ticks with delay at 0..9 before the attack begins. drawCharge switches drawing at
     * the same threshold.
     */
    void delayedUpdate() {
        if (this.delay < 10) {
            this.delay++;
        } else {
            updateAnimation();
        }
    }

    public void update() {
        this.nudgeX = 0;
        switch (this.actor.fightState) {
            case 1:
            case 5:
                updateAnimation();
                break;
            case 2:
                this.dodgeTimer++;
                // The dodge mode ends on the tick dodgeTimer passes 10.
                if (this.dodgeTimer > 10) {
                    enterState(0);
                    break;
                }
                break;
            case 3:
                // Hurt ends on the tick hurtTimer passes 6.
                this.hurtTimer++;
                if (this.hurtTimer > 6) {
                    enterState(0);
                    // On exit damage is taken off currentHp, which is clamped at zero: 3 - 5
                    // gives 0.
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0) {
                        this.actor.currentHp = 0;
                        break;
                    }
                }
                break;
            case 4:
                delayedUpdate();
                break;
        }
        // The base update runs after the mode-specific step on every tick.
        super.update();
    }

    public void render(Graphics g, int x, int y, int direction, int targetX, int targetY) {
        // The anchor is shifted 6 pixels in the facing direction. Facing 1 draws rightwards from
        // x; other facings subtract the frame width.
        int drawX = x + direction * 6;
        switch (this.actor.fightState) {
            case 0:
                drawStanding(g, drawX, y, targetX, targetY);
                break;
            case 1:
            case 5:
                drawAttack(g, drawX, y, targetX, targetY, direction);
                break;
            case 2:
                if (direction == 1) {
                    drawFrame(g, 2, drawX, y - getFrameHeight(2), direction);
                    break;
                } else {
                    drawFrame(g, 2, drawX - getFrameWidth(2), y - getFrameHeight(2), direction);
                    break;
                }
            case 3:
                if (direction == 1) {
                    // The sprite shakes 3 pixels every 2 ticks (hurtTimer 0-1 gives 0, 2-3 gives
                    // 3). The negated damage rises 2 pixels per tick.
                    drawFrame(g, 0, drawX + (this.hurtTimer / 2) % 2 * 3, y - getFrameHeight(0), direction);
                    this.stage.drawNumber(g, -1 * this.actor.damage, drawX + (this.hurtTimer / 2) % 2 * 3 + 10, y - getFrameHeight(0) - this.hurtTimer * 2);
                    break;
                } else {
                    drawFrame(g, 0, drawX + (this.hurtTimer / 2) % 2 * 3 - getFrameWidth(0), y - getFrameHeight(0), direction);
                    this.stage.drawNumber(g, -1 * this.actor.damage, drawX + (this.hurtTimer / 2) % 2 * 3 - getFrameWidth(0) + 10, y - getFrameHeight(0) - this.hurtTimer * 2);
                    break;
                }
            case 4:
                drawCharge(g, drawX, y, targetX, targetY);
                break;
            case 6:
                if (direction == 1) {
                    drawBlinking(g, 0, drawX, y - getFrameHeight(0), direction);
                    break;
                } else {
                    drawBlinking(g, 0, drawX - getFrameWidth(0), y - getFrameHeight(0), direction);
                    break;
                }
        }
    }

    void drawStanding(Graphics g, int x, int y, int unused, int unused2) {
        this.offsetX = x;
        // offsetX is kept for other drawing: the effectFrame overlay in drawAttack and effects
        // that read target.anim.offsetX.
        this.offsetX += this.facing * 9;
        this.frameHeight = getHeight();
        if (this.facing == 1) {
            // Standing switches between frames 0 and 1 every 8 animTicks.
            drawFrame(g, (this.stage.animTick / 8) % 2, x, y - getFrameHeight((this.stage.animTick / 8) % 2), this.facing);
        } else {
            drawFrame(g, (this.stage.animTick / 8) % 2, x - getFrameWidth((this.stage.animTick / 8) % 2), y - getFrameHeight((this.stage.animTick / 8) % 2), this.facing);
        }
    }

    void drawAttack(Graphics g, int x, int y, int targetX, int targetY, int direction) {
        // The anchor is cached at step 0, and the body is drawn at posX and posY for the rest of
        // the attack.
        if (this.step == 0) {
            this.originX = targetX;
            this.originY = targetY;
            this.posX = x;
            this.posY = y;
        }
        if (direction == 1) {
            // nudgeX pulls the body against its facing: it is subtracted when facing is 1 and
            // added otherwise.
            drawFrame(g, this.frame, this.posX - this.nudgeX, this.posY - getFrameHeight(this.frame), direction);
        } else {
            drawFrame(g, this.frame, this.posX + this.nudgeX - getFrameWidth(this.frame), this.posY - getFrameHeight(this.frame), direction);
        }
        // The overlay is centred on offsetX from the last standing draw, moved 2 pixels in the
        // direction, with its bottom on the live y rather than the cached posY.
        this.stage.drawFrame(g, this.stage.glamorImage, this.stage.effectFrames, this.effectFrame, this.offsetX + direction * 2 - SpriteAnimator.getFrameWidth(this.stage.effectFrames, this.effectFrame) / 2, y - SpriteAnimator.getFrameHeight(this.stage.effectFrames, this.effectFrame), direction);
        if (this.effect != null && this.effect.active == 1) {
            // While active, the effect is painted toward the target's current offsetX.
            this.effect.paint(g, x, y, this.effect.target.anim.offsetX, targetY);
        }
    }

    void drawCharge(Graphics g, int x, int y, int targetX, int targetY) {
        if (this.step == 0) {
            this.originX = targetX;
            this.originY = targetY;
            this.posX = x;
            this.posY = y;
        }
        // Once delay reaches 10 the attack pose is drawn, but only while frame is not negative.
        if (this.delay >= 10) {
            if (this.frame >= 0) {
                drawAttack(g, x, y, targetX, targetY, this.facing);
            }
        } else if (this.facing == 1) {
            drawFrame(g, (this.stage.animTick / 8) % 2, x, y - getFrameHeight((this.stage.animTick / 8) % 2), this.facing);
            // For delay 0 to 3 the 24-by-24 charge tile is centred 12 pixels above the sprite, and
            // its index delay / 2 % 2 runs 0, 0, 1, 1.
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, x + (getFrameWidth((this.stage.animTick / 8) % 2) - 24 >> 1), y - getFrameHeight((this.stage.animTick / 8) % 2) - 12, 24, 24, (this.delay / 2) % 2);
            }
        } else {
            drawFrame(g, (this.stage.animTick / 8) % 2, x - getFrameWidth((this.stage.animTick / 8) % 2), y - getFrameHeight((this.stage.animTick / 8) % 2), this.facing);
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, x - getFrameWidth((this.stage.animTick / 8) % 2) + (getFrameWidth((this.stage.animTick / 8) % 2) - 24 >> 1), y - getFrameHeight((this.stage.animTick / 8) % 2) - 12, 24, 24, (this.delay / 2) % 2);
            }
        }
    }

    public void release() {
        this.stage.glamorImage = null;
        // The effect releases its own image before this reference to it is dropped.
        if (this.effect != null) {
            this.effect.releaseImage();
            this.effect = null;
        }
        this.sprite = null;
    }
}
