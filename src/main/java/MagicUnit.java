/*
 * Drives a spell-casting battle unit: update advances counters according to actor.fightState and
 * render draws the matching pose, while updateCast runs the wind-up, the cast loop and the
 * hand-off to the SpriteAnimator that carries the spell to the opposing unit. States 1 and 5 cast
 * at once, state 4 casts after a delay, 2 and 3 run dodge and hurt timers, and render also covers
 * idle state 0 and blinking state 6. paintSpell and paintDelayed store the draw position while
 * step is 0, and paintIdle sets offsetX, which paintSpell later uses to place the glow. reset must
 * run first: it builds frameTable, loads the sprite and, when the actor has a weapon, starts the
 * animator.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MagicUnit extends MonsterBase {
    /**
     * Built by reset only when the actor has a weapon and null otherwise; updateCast, paintSpell
     * and release each check for null before using it.
     */
    SpriteAnimator spellEffect = null;
    /**
     * Kept from reset so updateCast can restart the animator with the same skill when the cast
     * ends.
     */
    int effectId = 0;
    /**
     * Index into BattleScreen.effectFrames for the casting glow: 3 during the wind-up, then
     * alternating 1 and 2.
     */
    int effectFrame = 0;
    public MagicUnit(BattleScreen stage, Actor owner) {
        super(stage, owner);
    }
    public void enterState(int state) {
        super.enterState(state);
    }
    public void reset(int dir, Vector unused) {
        // Frame numbers as used below: 0 and 1 idle (0 also for hurt and blinking), 2 dodge, 3
        // wind-up, 4 and 5 the two casting frames.
        this.frameTable = new int[][]{
            {0, 0, 28, 36}, {28, 0, 29, 36}, {57, 0, 27, 36}, {0, 36, 35, 47}, {35, 36, 33, 54}, {68, 36, 33, 54}
        };
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.effectFrame = 0;
        this.facing = dir;
        // Side 0 loads the sheet as it is and side 1 a recoloured copy; any other side keeps the
        // current sprite.
        if (this.actor.side == 0) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/magic/magic.png");
        } else if (this.actor.side == 1) {
            this.sprite = BattleScreen.loadRecoloredImage("/magic/magic.png", 0);
        }
        // spellEffect is created only when actor.weapon is set at reset; updateCast uses it
        // from step 19 on, and without it ends the cast after the wind-up.
        if (this.actor.weapon != null) {
            // The glow sheet lives on the stage and is loaded only when absent; release sets it to
            // null, so the next reset loads it again.
            if (this.stage.glamorImage == null) {
                this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
            }
            this.effectId = SpriteFrame.skillCode(this.actor.weapon.kind);
            this.spellEffect = new SpriteAnimator(this.stage);
            // The target is the defender when facing is 1 and the acting unit otherwise, the same
            // choice updateCast makes when the spell triggers.
            this.spellEffect.start(this.effectId, this.facing, this.actor, this.facing == 1 ? this.stage.defender : this.stage.actingUnit);
        }
    }
    void updateCast() {
        ++this.step;
        if (this.step < 5) {
            this.frame = 3;
            this.effectFrame = 3;
        } else if (this.step < 20) {
            // Both counters switch every 4 animation ticks; for example animTick 12 gives 12 / 4 %
            // 2 = 1, so the body draws frame 5 and the glow frame 2.
            this.effectFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.frame = 4 + BattleScreen.animTick / 4 % 2;
            // Activated on the last wind-up step, so the branch below takes over from step 20 and
            // lasts while the animator stays active.
            if (this.step == 19 && this.spellEffect != null) {
                this.spellEffect.activate();
            }
        } else if (this.spellEffect != null && this.spellEffect.active == 1) {
            this.effectFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.spellEffect.update();
            // Each trigger switches the target once, to state 2 under fightState 5 and to state 3
            // otherwise. Clearing triggered stops the next tick repeating it.
            if (this.spellEffect.triggered) {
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
                this.spellEffect.triggered = false;
            }
            this.frame = 4 + BattleScreen.animTick / 4 % 2;
        } else {
            // When the animator is no longer active, restart it with no caster or target, then
            // return to state 0.
            if (this.spellEffect != null) this.spellEffect.start(this.effectId, this.facing, null, null);
            this.enterState(0);
        }
    }
    /**
     * While delay is below 10 each tick only increments it; after that every tick advances the
     * cast, and paintDelayed switches from the charge pose to the spell at the same threshold.
     */
    void updateWait() {
        if (this.delay < 10) {
            ++this.delay;
        } else {
            this.updateCast();
        }
    }
    public void update() {
        switch (this.actor.fightState) {
            case 1: 
            case 5: {
                this.updateCast();
                break;
            }
            case 2: {
                // The unit holds the dodge frame until dodgeTimer passes 10, then returns to idle.
                ++this.dodgeTimer;
                if (this.dodgeTimer > 10) {
                    this.enterState(0);
                }
                break;
            }
            case 3: {
                ++this.hurtTimer;
                // Runs once, when hurtTimer reaches 7: damage is taken from currentHp a single
                // time and the result is floored at 0.
                if (this.hurtTimer > 6) {
                    this.enterState(0);
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0) {
                        this.actor.currentHp = 0;
                    }
                }
                break;
            }
            case 4: {
                this.updateWait();
                break;
            }
        }
        // The base update runs after the state-specific step on every tick, whatever the state.
        super.update();
    }
    /**
     * For side 1 frames are drawn from posX rightward; for any other side the frame's right edge
     * is placed at posX by subtracting its width, and posY is always the bottom edge.
     */
    public void render(Graphics g, int posX, int posY, int side, int originX, int originY) {
        switch (this.actor.fightState) {
            case 0: {
                this.paintIdle(g, posX, posY, originX, originY);
                break;
            }
            case 1: 
            case 5: {
                this.paintSpell(g, posX, posY, originX, originY, side);
                break;
            }
            case 2: {
                if (side == 1) {
                    this.drawFrame(g, 2, posX, posY - this.getFrameHeight(2), side);
                } else {
                    this.drawFrame(g, 2, posX - this.getFrameWidth(2), posY - this.getFrameHeight(2), side);
                }
                break;
            }
            case 3: {
                if (side == 1) {
                    // The hurt frame shifts 3 px on alternate pairs of ticks while the damage
                    // number rises 2 px per tick; at hurtTimer 3, 3 / 2 % 2 = 1 gives a 3 px shift
                    // and a 6 px rise.
                    this.drawFrame(g, 0, posX + this.hurtTimer / 2 % 2 * 3, posY - this.getFrameHeight(0), side);
                    BattleScreen.drawNumber(g, -1 * this.actor.damage, posX + this.hurtTimer / 2 % 2 * 3 + 10, posY - this.getFrameHeight(0) - this.hurtTimer * 2);
                    break;
                }
                this.drawFrame(g, 0, posX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), posY - this.getFrameHeight(0), side);
                BattleScreen.drawNumber(g, -1 * this.actor.damage, posX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, posY - this.getFrameHeight(0) - this.hurtTimer * 2);
                break;
            }
            case 4: {
                this.paintDelayed(g, posX, posY, originX, originY);
                break;
            }
            case 6: {
                if (side == 1) {
                    this.drawBlinking(g, 0, posX, posY - this.getFrameHeight(0), side);
                } else {
                    this.drawBlinking(g, 0, posX - this.getFrameWidth(0), posY - this.getFrameHeight(0), side);
                }
                break;
            }
        }
    }
    void paintIdle(Graphics g, int posX, int posY, int originX, int originY) {
        // Records the unit's centre line for the glow in paintSpell; with posX 100 and facing 1,
        // offsetX becomes 115.
        this.offsetX = posX;
        this.offsetX += this.facing * 15;
        this.frameHeight = this.getHeight();
        if (this.facing == 1) {
            // Frames 0 and 1 swap every 8 ticks, the second drawn 1 px closer to the unit's back.
            this.drawFrame(g, BattleScreen.animTick / 8 % 2, posX - BattleScreen.animTick / 8 % 2, posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
        } else {
            this.drawFrame(g, BattleScreen.animTick / 8 % 2, posX + BattleScreen.animTick / 8 % 2 - this.getFrameWidth(BattleScreen.animTick / 8 % 2), posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
        }
    }
    void paintSpell(Graphics g, int posX, int posY, int originX, int originY, int side) {
        // Position is taken from the arguments only while step is 0, so the whole cast is drawn at
        // that stored point.
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = posX;
            this.posY = posY;
        }
        if (side == 1) {
            this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), side);
        } else {
            this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), side);
        }
        // casting glow from the shared effect sheet, centred on the unit
        this.stage.drawFrame(g, this.stage.glamorImage, BattleScreen.effectFrames, this.effectFrame, this.offsetX + side - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.effectFrame) / 2, this.posY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.effectFrame), side);
        // Drawn last so the spell sits over the unit and glow; the target's anim.offsetX is passed
        // along.
        if (this.spellEffect != null && this.spellEffect.active == 1) {
            this.spellEffect.paint(g, posX, posY, this.spellEffect.target.anim.offsetX, originY);
        }
    }
    void paintDelayed(Graphics g, int posX, int posY, int originX, int originY) {
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = posX;
            this.posY = posY;
        }
        // Before the threshold the idle pose is drawn with the charge tile; after it the spell is
        // drawn using facing as the side.
        if (this.delay >= 10) {
            if (this.frame >= 0) {
                this.paintSpell(g, posX, posY, originX, originY, this.facing);
            }
        } else if (this.facing == 1) {
            this.drawFrame(g, BattleScreen.animTick / 8 % 2, posX, posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
            if (this.delay < 4) {
                // The 24 px tile is centred over the frame, 12 px above its top; a 28 px frame
                // gives (28 - 24) >> 1 = 2 px, and delay 0–1 picks tile 0, 2–3 tile 1.
                GameMidlet.drawTile(g, this.stage.chargeImage, posX + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        } else {
            this.drawFrame(g, BattleScreen.animTick / 8 % 2, posX - this.getFrameWidth(BattleScreen.animTick / 8 % 2), posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, posX - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), posY - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }
    public void release() {
        // Clears the shared glow sheet as well as this unit's images, so reset must run again
        // before this unit casts.
        this.sprite = null;
        this.stage.glamorImage = null;
        if (this.spellEffect != null) {
            this.spellEffect.releaseImage();
            this.spellEffect = null;
        }
    }
}
