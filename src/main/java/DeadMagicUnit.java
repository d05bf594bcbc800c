/*
 * Animates and draws one battle unit from a sprite sheet cut by frameTable, with an optional spell
 * animator aimed at another unit. reset() prepares the table, counters, sprite sheet and spell.
 * After that, update() advances the timers picked by actor.fightState each tick, and render()
 * draws the matching pose. The cast runs through timed poses and activates the spell. When the
 * spell triggers, the target is put into dodge or hurt, and the unit returns to state 0.
 * renderIdle stores offsetX for the cast spark, and release() drops the images and the spell.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle renderer for the dead-magic unit. It uses the same fightState states as EnvokerUnit, with
 * its own timings and offsets.
 */
public class DeadMagicUnit extends MonsterBase {

    /**
     * Not reassigned in this class; while it stays true, the idle and cast poses draw the stage's
     * shadow image under the unit.
     */
    boolean showShadow = true;

    /**
     * Stays null when the actor has no weapon, and each use below tests for that.
     */
    SpriteAnimator spell;
    /**
     * Skill code from the weapon kind, kept so the spell can be restarted with it when the cast
     * ends.
     */
    int spellId;
    /**
     * Index into BattleScreen.effectFrames for the spark drawn in renderCast: 3 early in the cast,
     * then 1 or 2, flipping every 4 animTicks.
     */
    int sparkFrame = 0;

    public DeadMagicUnit(BattleScreen stage, Actor owner) {
        super(stage, owner);
    }

    public void enterState(int state) {
        super.enterState(state);
    }

    public void reset(int facing, Vector vector) {
        // Rows read as x, y, width, height of one sheet cell, e.g. the second row starts at x 25,
        // right after the first cell's width 25. Rows 0 and 1 are the idle bob (0 also the hurt
        // and blink pose), 2 is the dodge pose, and 3 to 6 are the cast poses.
        this.frameTable = new int[][] {
                {0, 0, 25, 34},
                {25, 0, 24, 36},
                {49, 0, 27, 35},
                {76, 0, 30, 36},
                {0, 35, 27, 36},
                {27, 36, 27, 35},
                {54, 36, 42, 35}
        };
        // Puts the unit back in state 0 with step, latched position and spark cleared, so drawing
        // starts from the idle pose.
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.sparkFrame = 0;
        this.facing = facing;

        // Mapping reversed from EnvokerUnit: side 1 loads the plain sheet and 0 loads
        // recolor 1. Other values leave the sprite unchanged.
        if (this.actor.side == 1)
            this.sprite = GameMidlet.loadImage(this.sprite, "/deadmagic/deadmagic.png");
        else if (this.actor.side == 0)
            this.sprite = BattleScreen.loadRecoloredImage("/deadmagic/deadmagic.png", 1);

        if (this.actor.weapon != null) {
            // The effect sheet is loaded only while the stage field is null; release() nulls it
            // again.
            if (this.stage.glamorImage == null)
                this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
            // The spell is created only when weapon is non-null. The target is the defender
            // for facing 1, otherwise the acting unit.
            this.spellId = SpriteFrame.skillCode(this.actor.weapon.kind);
            this.spell = new SpriteAnimator(this.stage);
            this.spell.start(this.spellId, this.facing, this.actor, (this.facing != 1 ? this.stage.actingUnit : this.stage.defender));
        }
    }

    /**
     * step is raised before the checks, so the first tick after reset sees 1. Steps 1 to 4 show
     * frame 6, steps 5 to 9 show frame 3 with spark 3, and steps 10 to 24 alternate frames 4 and 5
     * every 4 animTicks. Step 24 activates the spell.
     */
    void advanceCast() {
        this.step++;
        if (this.step < 5) {
            this.frame = 6;
        } else if (this.step < 10) {
            this.frame = 3; this.sparkFrame = 3;
        } else if (this.step < 25) {
            this.sparkFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.frame = 4 + BattleScreen.animTick / 4 % 2;
            if (this.step == 24 && this.spell != null) this.spell.activate();
        } else if (this.spell != null && this.spell.active == 1) {
            this.sparkFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.spell.update();
            // triggered marks the hit. The reacting unit is the one chosen as target in reset, and
            // fightState 5 on this unit sends stateDodge instead of stateHurt.
            if (this.spell.triggered) {
                if (this.facing == 1) {
                    if (this.actor.fightState == 5)
                        this.stage.defender.anim.enterState(ActorStates.stateDodge);
                    else
                        this.stage.defender.anim.enterState(ActorStates.stateHurt);
                } else if (this.actor.fightState == 5)
                    this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                else
                    this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                // Cleared so each trigger sends only one reaction.
                this.spell.triggered = false;
            }
            this.frame = 4 + BattleScreen.animTick / 4 % 2;
        } else {
            // Reached when the spell is no longer active or there is none; the spell is restarted
            // with no owner or target before the unit goes idle.
            if (this.spell != null) this.spell.start(this.spellId, this.facing, null, null);
            this.enterState(0);
        }
    }

    /**
     * fightState 4: counts delay up to 10, one per tick, then runs a cast tick on every later
     * call; delay is not reset here.
     */
    void advanceWait() {
        if (this.delay < 10) {
            this.delay++;
        } else {
            this.advanceCast();
        }
    }

    /**
     * Only states 1 to 5 change anything here; 0 and 6 go straight to super.update().
     */
    public void update() {
        switch (this.actor.fightState) {
            case 1:
            case 5: this.advanceCast(); break;
            // The dodge pose holds until dodgeTimer passes 10, then the unit returns to state 0.
            case 2: this.dodgeTimer++;
                if (this.dodgeTimer > 10) this.enterState(0); break;
            case 3: this.hurtTimer++;
                // After 7 ticks damage is subtracted from currentHp once, and currentHp never
                // goes below zero.
                if (this.hurtTimer > 6) {
                    this.enterState(0);
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0) this.actor.currentHp = 0;
                } break;
            case 4: this.advanceWait(); break;
        }
        super.update();
    }

    /**
     * (x, y) is the bottom anchor. For dir 1 the frame's left edge is at x; otherwise its width is
     * subtracted so its right edge is at x. Each pose is raised by its own height so it stands on
     * y.
     */
    public void render(Graphics graphics, int x, int y, int dir, int originX, int originY) {
        switch (this.actor.fightState) {
            case 0: this.renderIdle(graphics, x, y, originX, originY); break;
            case 1:
            case 5: this.renderCast(graphics, x, y, originX, originY, dir); break;
            case 2:
                if (dir == 1) {
                    this.drawFrame(graphics, 2, x, y - this.getFrameHeight(2), dir);
                } else this.drawFrame(graphics, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), dir);
                break;
            case 3:
                if (dir == 1) {
                    // The hurt pose shakes right by 3 px while hurtTimer / 2 is odd, e.g.
                    // hurtTimer 2 or 3 gives +3 and 4 gives 0. The negative damage number sits 10
                    // px in from the frame's left edge.
                    this.drawFrame(graphics, 0, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(0), dir);
                    this.stage.drawNumber(graphics, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                } else {
                    this.drawFrame(graphics, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
                    this.stage.drawNumber(graphics, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                }
                break;
            case 4: this.renderWait(graphics, x, y, originX, originY); break;
            // Frame 0 is drawn through drawBlinking instead of drawFrame.
            case 6:
                if (dir == 1) {
                    this.drawBlinking(graphics, 0, x, y - this.getFrameHeight(0), dir);
                } else
                    this.drawBlinking(graphics, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
                break;
        }
    }

    /**
     * Stores offsetX as x + facing * 8 (x + 8 for facing 1) for placing the cast spark. Frames 0
     * and 1 alternate every 8 animTicks; frame 1 is moved 1 px and lifted (1 + 1) * 2 = 4 px,
     * frame 0 only 2 px.
     */
    void renderIdle(Graphics graphics, int x, int y, int originX, int originY) {
        this.offsetX = x;
        this.offsetX = this.offsetX + this.facing * 8;
        this.frameHeight = this.getHeight();
        if (this.facing == 1) {
            if (this.showShadow)
                graphics.drawImage(this.stage.shadowImage, x, y - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x - BattleScreen.animTick / 8 % 2, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - (BattleScreen.animTick / 8 % 2 + 1) * 2, this.facing);
        } else {
            if (this.showShadow)
                graphics.drawImage(this.stage.shadowImage, x - this.stage.shadowImage.getWidth(), y - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x + BattleScreen.animTick / 8 % 2 - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - (BattleScreen.animTick / 8 % 2 + 1) * 2, this.facing);
        }
    }

    /**
     * While step is 0, x and y are latched into posX and posY, so the body stays where the cast
     * began; the shadow still follows the live x and y. The spark is centred on offsetX + dir,
     * which only renderIdle sets, and stands on posY. The spell is painted toward its target's
     * offsetX.
     */
    void renderCast(Graphics graphics, int x, int y, int originX, int originY, int dir) {
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }

        if (dir == 1) {
            if (this.showShadow) graphics.drawImage(this.stage.shadowImage, x, y - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame) - (BattleScreen.animTick / 8 % 2 + 1) * 2, dir);
        } else {
            if (this.showShadow) graphics.drawImage(this.stage.shadowImage, x - this.stage.shadowImage.getWidth(), y - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame) - (BattleScreen.animTick / 8 % 2 + 1) * 2, dir);
        }

        // draw cast effect spark
        this.stage.drawFrame(graphics, this.stage.glamorImage, BattleScreen.effectFrames, this.sparkFrame, this.offsetX + dir - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.sparkFrame) / 2, this.posY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.sparkFrame), dir);

        // draw spell
        if (this.spell != null && this.spell.active == 1)
            this.spell.paint(graphics, x, y, this.spell.target.anim.offsetX, originY);
    }

    /**
     * Before delay reaches 10, the idle frames are drawn with no lift. While delay < 4, a 24 by 24
     * charge tile is centred 12 px above the frame top, showing tile 0 for delay 0 and 1 and tile
     * 1 for delay 2 and 3. Centring uses (width - 24) >> 1, e.g. width 25 gives 0.
     */
    void renderWait(Graphics graphics, int x, int y, int originX, int originY) {
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        // From delay 10 on, advanceCast sets the frames, so drawing switches to renderCast with
        // the unit's own facing.
        if (this.delay >= 10) {
            if (this.frame >= 0) {
                this.renderCast(graphics, x, y, originX, originY, this.facing);
            }
        } else {
            if (this.facing == 1) {
                this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
                if (this.delay < 4) GameMidlet.drawTile(graphics, this.stage.chargeImage, x + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            } else {
                this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
                if (this.delay < 4) GameMidlet.drawTile(graphics, this.stage.chargeImage, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }
   
    /**
     * Clearing stage.glamorImage makes the next reset with a weapon load the effect sheet again.
     */
    public void release() {
        this.sprite = null;
        this.stage.glamorImage = null;
        if (this.spell != null) {

            this.spell.releaseImage();
            this.spell = null;
        }
    }
}
