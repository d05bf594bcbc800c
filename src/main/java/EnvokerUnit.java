/*
 * Animates and draws one battle unit from a sprite sheet cut by frameTable, with an optional spell
 * animator aimed at another unit. reset() prepares the table, counters, sprite sheet and spell.
 * After that, update() clears the cast offsets each tick and advances the timers picked by
 * actor.fightState, and render() draws the matching pose. The cast moves through timed poses,
 * activates the spell, and on its trigger puts the target into dodge or hurt before returning to
 * state 0. release() drops the images and the spell.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle renderer for the envoker. The value in actor.fightState picks what update() advances and
 * what render() draws.
 */
public class EnvokerUnit extends MonsterBase {

    /**
     * Cleared by update() on every tick and set only by advanceCast from step 8 on, so the shadow
     * shows only under the later cast poses.
     */
    boolean showShadow = false;
    /**
     * During the later cast, X moves the body, shadow and spell 5 px back against dir, and Y lifts
     * the body 4 or 6 px. Both return to 0 at the start of each update().
     */
    int effectOffsetX = 0;
    int effectOffsetY = 0;

    int sparkFrame = 0; // effect spark frame during casting
    /**
     * Null when the actor has no weapon; each use below tests for that.
     */
    SpriteAnimator spell;
    /**
     * Skill code from the weapon kind, reused to restart the spell when the cast ends.
     */
    int spellId;

    public EnvokerUnit(BattleScreen stage, Actor owner) { super(stage, owner); }

    public void enterState(int state) { super.enterState(state); }

    public void reset(int facing, Vector vector) {
        // Rows read as x, y, width, height of one sheet cell. The cast poses 3 to 6 are 42 to 44
        // px tall, against 33 or 34 for the idle, dodge and hurt poses.
        this.frameTable = new int[][] {
                { 0, 0, 42, 34 }, { 42, 0, 46, 34 }, { 88, 0, 31, 33 },
                { 119, 0, 42, 44 }, { 0, 34, 42, 44 }, { 42, 34, 54, 42 },
                { 96, 44, 56, 42 } };
        // Puts the unit back in state 0 with step and latched position cleared; sparkFrame is not
        // reset here.
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.facing = facing;

        // side 0 loads the plain sheet and 1 loads recolor 0. Any other value leaves the
        // current sprite untouched.
        if (this.actor.side == 0)
            this.sprite = GameMidlet.loadImage(this.sprite, "/envoker/envoker.png");
        else if (this.actor.side == 1)
            this.sprite = BattleScreen.loadRecoloredImage("/envoker/envoker.png", 0);

        // The spell animator and the shared effect sheet are created only when weapon is
        // non-null.
        if (this.actor.weapon != null) {
            // glamorImage lives on the stage and is shared, so it is loaded only if absent.
            if (this.stage.glamorImage == null)
                this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
            this.spellId = SpriteFrame.skillCode(this.actor.weapon.kind);
            this.spell = new SpriteAnimator(this.stage);
            this.spell.start(this.spellId, this.facing, this.actor, (this.facing != 1 ? this.stage.actingUnit : this.stage.defender));
        }
    }

    /**
     * step is raised before the checks, so the first tick after reset sees 1. Steps 1 to 3 show
     * frame 3 with spark 3, and steps 4 to 7 show frame 4. Steps 8 to 39 alternate frames 5 and 6
     * every 4 steps, e.g. step 8 gives 8 / 4 % 2 + 5 = 5 and step 12 gives 6. Step 39 activates
     * the spell.
     */
    void advanceCast() // cast
    {
        this.step++;
        if (this.step < 4) {
            this.frame = 3; this.sparkFrame = 3;
        } else if (this.step < 8) {
            this.frame = 4; this.sparkFrame = BattleScreen.animTick / 4 % 2 + 1;
        } else if (this.step < 40) {
            this.sparkFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.showShadow = true;
            // These values must be set on every cast tick, because update() zeroes them before
            // calling here.
            this.effectOffsetY = 4 + BattleScreen.animTick / 4 % 2 * 2;
            this.effectOffsetX = 5;
            this.frame = this.step / 4 % 2 + 5;
            if (this.step == 39 && this.spell != null) this.spell.activate();
        } else if (this.spell != null && this.spell.active == 1) {
            this.sparkFrame = BattleScreen.animTick / 4 % 2 + 1;
            this.spell.update();
            // On trigger, the unit chosen as target in reset reacts: stateDodge if this unit's
            // fightState is 5, else stateHurt. Clearing triggered keeps this to one reaction per
            // trigger.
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
                this.spell.triggered = false;
            }

            this.showShadow = true;
            this.effectOffsetY = 4 + BattleScreen.animTick / 4 % 2 * 2;
            this.effectOffsetX = 5;
            this.frame = this.step / 4 % 2 + 5;
        } else {
            // Reached when the spell is no longer active or there is none; the spell is restarted
            // with no owner or target and the unit goes idle.
            if (this.spell != null) this.spell.start(this.spellId, this.facing, null, null);
            this.enterState(0);
        }
    }

    /**
     * fightState 4: counts delay up to 10, one per tick, then runs a cast tick on every later
     * call; delay is not reset here.
     */
    void advanceWait() // wait
    {
        if (this.delay < 10) {
            this.delay++;
        } else
            this.advanceCast();
    }

    /**
     * Zeroing these first keeps the shadow off and the offsets at 0 in every phase except the
     * later cast ticks, including dodge, hurt and waiting.
     */
    public void update() {
        this.showShadow = false;
        this.effectOffsetX = 0;
        this.effectOffsetY = 0;

        switch (this.actor.fightState) {
            case 1:
            case 5:
                this.advanceCast();
                break;
            case 2:
                // The dodge pose holds until dodgeTimer passes 10, then the unit returns to state
                // 0.
                this.dodgeTimer++;
                if (this.dodgeTimer > 10)
                    this.enterState(0);
                break;
            case 3:
                this.hurtTimer++;
                // Fires on the 7th tick. damage is taken off currentHp once, and currentHp is
                // clamped at zero.
                if (this.hurtTimer > 6) {
                    this.enterState(0);
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0)
                        this.actor.currentHp = 0;
                }
                break;
            case 4:
                this.advanceWait();
                break;
        }
        super.update();
    }

    /**
     * (x, y) is the bottom anchor. For dir 1 the frame's left edge is at x; otherwise its width is
     * subtracted so its right edge is at x.
     */
    public void render(Graphics graphics, int x, int y, int dir, int originX, int originY) {
        switch (this.actor.fightState) {
            case 0:
                this.renderIdle(graphics, x, y, originX, originY);
                break;
            case 1:
            case 5:
                this.renderCast(graphics, x, y, originX, originY, dir);
                break;
            case 2:
                if (dir == 1)
                    this.drawFrame(graphics, 2, x, y - this.getFrameHeight(2), dir);
                else
                    this.drawFrame(graphics, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), dir);
                break;
            case 3:
                if (dir == 1) {
                    // Shakes 0 or 3 px, switching every 2 ticks. The damage text rises 2 px per
                    // tick, for example 12 px at hurtTimer 6.
                    this.drawFrame(graphics, 0, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(0), dir);
                    this.stage.drawNumber(graphics, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                } else {
                    this.drawFrame(graphics, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
                    this.stage.drawNumber(graphics, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                }
                break;
            case 4:
                this.renderWait(graphics, x, y, originX, originY);
                break;
            // Frame 0 is drawn through drawBlinking instead of drawFrame.
            case 6:
                if (dir == 1)
                    this.drawBlinking(graphics, 0, x, y - this.getFrameHeight(0), dir);
                else
                    this.drawBlinking(graphics, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
                break;
        }
    }

    /**
     * Sets offsetX to x + facing * 12. renderCast later places the spark from this value, and
     * the spell reads it through its owner's renderer.
     */
    void renderIdle(Graphics graphics, int x, int y, int originX, int originY) {
        this.offsetX = x;
        this.offsetX += this.facing * 12;
        this.frameHeight = this.getHeight();
        // Frames 0 and 1 alternate every 8 animTicks, with frame 1 moved 4 px sideways. This pose
        // draws no shadow and has no vertical lift.
        if (this.facing == 1)
            this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x - BattleScreen.animTick / 8 % 2 * 4, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
        else {
            this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x + BattleScreen.animTick / 8 % 2 * 4 - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
        }
    }

    /**
     * While step is 0, x and y are latched into posX and posY, and the body is drawn from them.
     * effectOffsetX is subtracted for dir 1 and added otherwise, so the pose moves against its
     * facing. The spark is centred on offsetX + dir * 2 and stands on posY. The spell is painted
     * from x and y moved by the same offsets.
     */
    void renderCast(Graphics graphics, int x, int y, int originX, int originY, int dir) {
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }

        if (dir == 1) {
            // The shadow is centred on frame 0's width rather than the current frame, e.g. frame
            // width 42 and shadow width 30 put it (42 - 30) >> 1 = 6 px in from the pose's left
            // edge.
            if (this.showShadow)
                graphics.drawImage(this.stage.shadowImage, this.posX - this.effectOffsetX + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, this.frame, this.posX - this.effectOffsetX, this.posY - this.getFrameHeight(this.frame) - this.effectOffsetY, dir);
        } else {
            if (this.showShadow)
                graphics.drawImage(this.stage.shadowImage, this.posX + this.effectOffsetX - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
            this.drawFrame(graphics, this.frame, this.posX + this.effectOffsetX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame) - this.effectOffsetY, dir);
        }

        // draw cast effect spark
        this.stage.drawFrame(graphics, this.stage.glamorImage, BattleScreen.effectFrames, this.sparkFrame, this.offsetX + dir * 2 - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.sparkFrame) / 2,
                this.posY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.sparkFrame), dir);

        // draw spell
        if (this.spell != null && this.spell.active == 1)
            this.spell.paint(graphics, x - dir * this.effectOffsetX, y + this.effectOffsetY, this.spell.target.anim.offsetX, originY);
    }

    /**
     * Before delay reaches 10, the idle frames are drawn without the 4 px bob. While delay < 4, a
     * 24 by 24 charge tile is centred 12 px above the frame top, e.g. frame width 42 gives (42 -
     * 24) >> 1 = 9 px in. It shows tile 0 for delay 0 and 1 and tile 1 for delay 2 and 3.
     */
    void renderWait(Graphics graphics, int x, int y, int originX, int originY) {
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        // Once the wait is over, the cast is drawn through renderCast with the unit's own
        // facing.
        if (this.delay >= 10) {
            if (this.frame >= 0)
                this.renderCast(graphics, x, y, originX, originY, this.facing);
        } else {
            if (this.facing == 1) {
                this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
                if (this.delay < 4)
                    GameMidlet.drawTile(graphics, this.stage.chargeImage, x + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            } else {
                this.drawFrame(graphics, BattleScreen.animTick / 8 % 2, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2), this.facing);
                if (this.delay < 4)
                    GameMidlet.drawTile(graphics, this.stage.chargeImage, x - this.getFrameWidth(BattleScreen.animTick / 8 % 2) + (this.getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }

    /**
     * Clearing stage.glamorImage makes the next reset with a weapon load the effect sheet again.
     */
    public void release() {
        this.stage.glamorImage = null;
        if (spell != null) {
            spell.releaseImage();
            spell = null;
        }
        sprite = null;
    }
}
