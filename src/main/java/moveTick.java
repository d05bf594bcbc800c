/*
 * Animates one battle actor from the darkbower sheet, using actor.fightState as the mode: 0
 * standing, 1 and 5 attacking, 2 dodging, 3 hurt, 4 charging before the attack, 6 blinking. reset
 * must run first to set frameTable, facing and the sprite. update then advances the mode once per
 * tick and render draws it. An attack fires a shot drawn as frame 6, which travels 13 pixels per
 * tick. At step 21 the shot puts the opponent into dodge when fightState is 5 and into hurt
 * otherwise.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class moveTick
extends MonsterBase {
    /**
     * Shot state, shown from step 18 of the attack. Positions are in the same pixel space as posX
     * and posY.
     */
    boolean shotVisible = false;
    int shotX = 0;
    int shotY = 0;

    public moveTick(BattleScreen screen, Actor actor) {
        super(screen, actor);
    }

    public void enterState(int mode) {
        // The shot is hidden and reset on every mode change, so it never carries over into the
        // next attack.
        this.shotVisible = false;
        this.shotX = 0;
        this.shotY = 0;
        super.enterState(mode);
    }

    public void release() {
        this.sprite = null;
    }

    public void reset(int direction, Vector unused) {
        // By use in this class, frames 0 and 1 are standing, hurt and blinking, 2 is dodge, 3 to 5
        // are the attack and 6 is the shot.
        this.frameTable = new int[][]{{0, 0, 27, 38}, {27, 0, 27, 38}, {54, 0, 28, 37}, {0, 38, 25, 38}, {25, 38, 28, 40}, {53, 37, 28, 40}, {0, 76, 15, 3}};
        this.actor.fightState = 0;
        this.step = 0;
        
        this.posX = 0;
        this.posY = 0;
        this.facing = direction;
        // Side 1 loads the plain sheet and side 0 loads recoloured variant 1. Any other side keeps
        // the previous sprite.
        if (this.actor.side == 1) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/darkbower/darkbower.png");
            return;
        }
        if (this.actor.side != 0) return;
        this.sprite = this.stage.loadRecoloredImage("/darkbower/darkbower.png", 1);
    }

    void updateSequence() {
        // step is incremented first, so the first call sees step 1. Steps 1 gives frame 3, steps 2
        // to 17 give frame 4, and steps 18 to 21 give frame 5 while the shot flies.
        ++this.step;
        if (this.step < 2) {
            this.frame = 3;
            return;
        }
        if (this.step < 18) {
            this.frame = 4;
            return;
        }
        if (this.step < 22) {
            this.frame = 5;
            if (this.step == 18) {
                this.shotVisible = true;
                // With facing 1 and frame 5 being 28 wide and 40 high, the shot starts at posX +
                // 28 - 15 = posX + 13. Its y is posY - 40/3*2 = posY - 26.
                this.shotX = this.posX + this.facing * this.getFrameWidth(5) - this.facing * 15;
                this.shotY = this.posY - this.getFrameHeight(5) / 3 * 2;
            }
            // On step 18 the shot is placed and also moved once in the same tick.
            this.shotX += this.facing * 13;
            if (this.step != 21) return;
            // The opponent is chosen by facing: defender when facing is 1, actingUnit otherwise.
            if (this.facing == 1) {
                if (this.actor.fightState == 5) {
                    this.stage.defender.anim.enterState(ActorStates.stateDodge);
                    return;
                }
                this.stage.defender.anim.enterState(ActorStates.stateHurt);
                return;
            }
            if (this.actor.fightState == 5) {
                this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                return;
            }
            this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
            return;
        }
        // From step 22, plain attack mode 1 ends at once. Modes 5 and 4 keep frame 5 and the
        // moving shot for steps 22 to 24 and return to standing on step 25.
        if (this.actor.fightState == 1) {
            this.enterState(0);
            return;
        }
        if (this.step < 25) {
            this.frame = 5;
            this.shotX += this.facing * 13;
            return;
        }
        this.enterState(0);
    }

    void delayedUpdate() {
        // delay counts 0 to 9, so the charge lasts 10 ticks before the attack sequence starts.
        // drawCharge switches drawing at the same threshold.
        if (this.delay < 10) {
            ++this.delay;
            return;
        }
        this.updateSequence();
    }

    public void update() {
        switch (this.actor.fightState) {
            case 1: 
            case 5: {
                this.updateSequence();
                break;
            }
            case 2: {
                // Dodge ends on the tick dodgeTimer passes 10.
                ++this.dodgeTimer;
                if (this.dodgeTimer <= 10) break;
                this.enterState(0);
                break;
            }
            case 3: {
                ++this.hurtTimer;
                // Hurt ends once hurtTimer passes 6. Damage is then taken off currentHp, clamped
                // at zero: 4 - 9 leaves 0.
                if (this.hurtTimer <= 6) break;
                this.enterState(0);
                this.actor.currentHp -= this.actor.damage;
                if (this.actor.currentHp >= 0) break;
                this.actor.currentHp = 0;
                break;
            }
            case 4: {
                this.delayedUpdate();
            }
        }
        // The base update runs after the mode-specific step on every tick.
        super.update();
    }

    public void render(Graphics g, int baseX, int baseY, int direction, int originX, int originY) {
        // The anchor is shifted 4 pixels in the facing direction. Facing 1 draws rightwards from
        // x; other facings subtract the frame width so the sprite extends left of x.
        int drawX = baseX + direction * 4;
        switch (this.actor.fightState) {
            case 0: {
                this.drawStanding(g, drawX, baseY, originX, originY);
                break;
            }
            case 1: 
            case 5: {
                this.drawAttack(g, drawX, baseY, originX, originY, direction);
                break;
            }
            case 2: {
                if (direction == 1) {
                    this.drawFrame(g, 2, drawX, baseY - this.getFrameHeight(2), direction);
                    break;
                }
                this.drawFrame(g, 2, drawX - this.getFrameWidth(2), baseY - this.getFrameHeight(2), direction);
                break;
            }
            case 3: {
                if (direction == 1) {
                    // hurtTimer / 2 % 2 switches between frame 0 and frame 1, with a 3-pixel
                    // shake, every 2 ticks: hurtTimer 3 gives frame 1 shifted 3. The negated
                    // damage rises 2 pixels per tick.
                    this.drawFrame(g, this.hurtTimer / 2 % 2, drawX + this.hurtTimer / 2 % 2 * 3, baseY - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
                    this.stage.drawNumber(g, -1 * this.actor.damage, drawX + this.hurtTimer / 2 % 2 * 3 + 10, baseY - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                    break;
                }
                this.drawFrame(g, this.hurtTimer / 2 % 2, drawX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), baseY - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
                this.stage.drawNumber(g, -1 * this.actor.damage, drawX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, baseY - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                break;
            }
            case 4: {
                this.drawCharge(g, drawX, baseY, originX, originY);
                break;
            }
            case 6: {
                if (direction == 1) {
                    this.drawBlinking(g, 0, drawX, baseY - this.getFrameHeight(0), direction);
                    break;
                }
                this.drawBlinking(g, 0, drawX - this.getFrameWidth(0), baseY - this.getFrameHeight(0), direction);
                break;
            }
        }
    }

    void drawCharge(Graphics g, int x, int y, int originX, int originY) {
        // The anchor and origin are captured while step is still 0. From then on the attack is
        // drawn at the cached posX and posY.
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        // drawCharge uses this.facing rather than a render argument.
        if (this.delay >= 10) {
            this.drawAttack(g, x, y, originX, originY, this.facing);
            return;
        }
        if (this.facing == 1) {
            this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
            // For delay 0 to 3 a 24-by-24 charge tile sits 12 pixels above the sprite, centred by
            // (width - 24) >> 1. For a 27-wide frame that gives an offset of 1. The tile index
            // delay / 2 % 2 gives 0, 0, 1, 1.
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
            return;
        }
        this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
        if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(this.stage.animTick / 6 % 2) + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
        }
    }

    void drawStanding(Graphics g, int x, int y, int originX, int originY) {
        // offsetX, 15 pixels ahead of the anchor, and frameHeight are updated on every standing
        // draw.
        this.offsetX = x;
        this.offsetX += this.facing * 15;
        this.frameHeight = this.getHeight();
        if (this.facing == 1) {
            // Standing switches between frames 0 and 1 every 6 animTicks.
            this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
            return;
        }
        this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
    }

    void drawAttack(Graphics g, int x, int y, int originX, int originY, int direction) {
        // The anchor is cached at step 0, so the shot coordinates computed in updateSequence stay
        // relative to a fixed origin.
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        if (direction == 1) {
            // A negative frame falls back to the standing pose at the cached anchor.
            if (this.frame >= 0) {
                this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), direction);
            } else {
                this.drawStanding(g, this.posX, this.posY, originX, originY);
            }
            if (this.shotVisible) {
                this.drawFrame(g, 6, this.shotX, this.shotY - this.getFrameHeight(6), direction);
            }
        } else {
            if (this.frame >= 0) {
                this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), direction);
            } else {
                this.drawStanding(g, this.posX, this.posY, originX, originY);
            }
            if (this.shotVisible) {
                this.drawFrame(g, 6, this.shotX - this.getFrameWidth(6), this.shotY - this.getFrameHeight(6), direction);
            }
        }
    }
}
