import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation that plays a casting sequence and, when reset finds actor.weapon, drives a
 * SpriteAnimator whose trigger makes the opposing unit react. The mode is read from
 * actor.fightState on every update and render.
 */
public class battleActive extends MonsterBase
{
    SpriteAnimator effect;
    int effectId;
    int effectFrame;


    /**
     * Also clears stage.glamorImage. Reset loads it only when it is null, so the next reset
     * reloads it.
     */
    public void release()
    {
        stage.glamorImage = null;
        if (effect != null)
        {
            effect.releaseImage();
            effect = null;
        }
        sprite = null;
    }

    /**
     * Advances one step per call. Steps 1-3 hold frame 3 and steps 4-7 hold frame 4. Steps 8-39
     * alternate frames 5 and 6 every four steps: step 8 gives 8 / 4 % 2 + 5 = 5, step 12 gives 6.
     * The effect is activated on step 39.
     */
    void advanceCast()
    {
        step++;

        if (step < 4)
        {
            frame = 3;
            effectFrame = 0;
        }
        else if (step < 8)
        {
            // effectFrame alternates 1 and 2 every four animation ticks and picks the cell drawn
            // from glamorImage.
            effectFrame = BattleScreen.animTick / 4 % 2 + 1;
            frame = 4;
        }
        else if (step < 40)
        {
            effectFrame = BattleScreen.animTick / 4 % 2 + 1;
            frame = step / 4 % 2 + 5;

            if (step == 39 && effect != null)
            {
                effect.activate();
            }
        }
        else if (effect != null && effect.active == 1)
        {
            // From step 40 effectFrame keeps cycling until the effect stops reporting active == 1.
            effectFrame = BattleScreen.animTick / 4 % 2 + 1;
            effect.update();

            // A trigger sends the side being hit into state 2 when fightState is 5, otherwise
            // state 3. Facing 1 targets the defender and any other facing the acting unit,
            // matching the target passed in reset.
            if (effect.triggered)
            {
                if (facing == 1)
                {
                    if (actor.fightState == 5)
                    {
                        stage.defender.anim.enterState(ActorStates.stateDodge);
                    }
                    else
                    {
                        stage.defender.anim.enterState(ActorStates.stateHurt);
                    }
                }
                else if (actor.fightState == 5)
                {
                    stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                }
                else
                {
                    stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }

                // Cleared here so one trigger causes one reaction.
                effect.triggered = false;
            }

            frame = step / 4 % 2 + 5;
        }
        else
        {
            // Once the effect has finished it is restarted without caster or target, then the unit
            // returns to state 0.
            if (effect != null) effect.start(effectId, facing, null, null);
            enterState(0);
        }
    }

    /**
     * Counts delay up to 10 over ten calls before the cast steps begin.
     */
    void advanceTimer()
    {
        if (delay < 10)
        {
            delay++;
        }
        else
        {
            advanceCast();
        }
    }

    public battleActive(BattleScreen battle, Actor actor)
    {
        super(battle, actor);
    }

    public void enterState(int state)
    {
        super.enterState(state);
    }

    public void reset(int facing, Vector unused)
    {
        // Each row reads as x, y, width, height on the sheet: row 1 starts at x 28, right after
        // the 28-wide row 0. Rows 0-6 cover every frame advanceCast selects.
        frameTable = new int[][]
            {
                {
                    0, 0, 28, 36
                }, {
                28, 0, 30, 36
            }, {
                58, 0, 31, 35
            }, {
                89, 0, 39, 38
            }, {
                0, 36, 28, 52
            }, {
                28, 36, 29, 52
            }, {
                57, 37, 29, 51
            }
            };
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        this.facing = facing;

        // side 0 loads the plain sheet and 1 a recolored copy. Any other value keeps the
        // current sprite.
        if (actor.side == 0)
        {
            sprite = GameMidlet.loadImage(sprite, "/elementmagic/elementmagic.png");
        }
        else if (actor.side == 1)
        {
            sprite = BattleScreen.loadRecoloredImage("/elementmagic/elementmagic.png", 0);
        }

        // Without actor.weapon no effect object is created.
        if (actor.weapon != null)
        {
            if (stage.glamorImage == null)
            {
                stage.glamorImage = GameMidlet.loadImage(stage.glamorImage, "/glamor/effect.png");
            }

            effectId = SpriteFrame.skillCode(actor.weapon.kind);
            effect = new SpriteAnimator(stage);
            effect.start(effectId, this.facing, actor, (this.facing == 1) ? stage.defender : stage.actingUnit);
        }
    }

    public void update()
    {
        switch (actor.fightState)
        {
            case 0:
            case 6:
            default:
                break;

            case 1:
            case 5:
                advanceCast();
                break;

            case 4:
                advanceTimer();
                break;

            case 3:
                // After seven ticks in this mode the unit returns to state 0 and damage is taken
                // from currentHp. currentHp is clamped so it never drops below 0.
                hurtTimer++;

                if (hurtTimer > 6)
                {
                    enterState(0);
                    actor.currentHp -= actor.damage;

                    if (actor.currentHp < 0)
                    {
                        actor.currentHp = 0;
                    }
                }

                break;

            case 2:
                // Returns to state 0 after eleven ticks.
                dodgeTimer++;

                if (dodgeTimer > 10)
                {
                    enterState(0);
                }

                break;
        }

        // Runs after the mode handling in every mode, including unlisted values.
        super.update();
    }

    public void render(Graphics g, int x, int y, int facing, int originX, int originY)
    {
        // facing acts as a sign here, so the anchor moves 6 pixels toward the facing side.
        x += facing * 6;

        switch (actor.fightState)
        {
            case 0:
                drawIdle(g, x, y, originX, originY);
                break;

            case 1:
            case 5:
                drawEffect(g, x, y, originX, originY, facing);
                break;

            case 4:
                drawCharge(g, x, y, originX, originY);
                break;

            case 3:
                if (facing == 1)
                {
                    // The frame shakes by 0 or 3 pixels every two ticks while the negated damage
                    // rises 2 pixels per tick.
                    drawFrame(g, 0, x + (hurtTimer / 2 % 2) * 3, y - getFrameHeight(0), facing);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + (hurtTimer / 2 % 2) * 3 + 10, y - getFrameHeight(0) - hurtTimer * 2);
                }
                else
                {
                    // For other facings the frame is drawn left of x, so x stays its right edge.
                    drawFrame(g, 0, x + (hurtTimer / 2 % 2) * 3 - getFrameWidth(0), y - getFrameHeight(0), facing);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + (hurtTimer / 2 % 2) * 3 - getFrameWidth(0) + 10, y - getFrameHeight(0) - hurtTimer * 2);
                }

                break;

            case 2:
                if (facing == 1)
                {
                    drawFrame(g, 2, x, y - getFrameHeight(2), facing);
                }
                else
                {
                    drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), facing);
                }

                break;

            case 6:
                if (facing == 1)
                {
                    drawBlinking(g, 0, x, y - getFrameHeight(0), facing);
                }
                else
                {
                    drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), facing);
                }

                break;
        }
    }

    void drawIdle(Graphics g, int x, int y, int originX, int originY)
    {
        // drawEffect centres the glamorImage cell on this offsetX.
        offsetX = x;
        offsetX += facing * 8;
        frameHeight = getHeight();

        if (facing == 1)
        {
            // Frames 0 and 1 alternate every eight ticks, and frame 1 is nudged 2 pixels back.
            drawFrame(g, BattleScreen.animTick / 8 % 2, x - BattleScreen.animTick / 8 % 2 * 2, y - getFrameHeight(BattleScreen.animTick / 8 % 2), facing);
        }
        else
        {
            drawFrame(g, BattleScreen.animTick / 8 % 2, x + BattleScreen.animTick / 8 % 2 * 2 - getFrameWidth(BattleScreen.animTick / 8 % 2), y - getFrameHeight(BattleScreen.animTick / 8 % 2), facing);
        }
    }

    void drawEffect(Graphics g, int x, int y, int originX, int originY, int facing)
    {
        // Position is latched on step 0 so the cast stays where it began even if the caller's x
        // and y change.
        if (step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (facing == 1)
        {
            drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
        }
        else
        {
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
        }

        // The effectFrame cell is centred on offsetX plus 5 pixels toward the facing side and
        // stands on posY.
        stage.drawFrame(g, stage.glamorImage, BattleScreen.effectFrames, effectFrame, offsetX + facing * 5 - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, effectFrame) / 2, posY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, effectFrame), facing);

        if ((effect != null) && (effect.active == 1))
        {
            // The effect is painted relative to the target's offsetX.
            effect.paint(g, x, y, effect.target.anim.offsetX, originY);
        }
    }

    void drawCharge(Graphics g, int x, int y, int originX, int originY)
    {
        if (step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        // Once the delay has elapsed, drawing hands over to drawEffect. A negative frame draws
        // nothing.
        if (delay >= 10)
        {
            if (frame >= 0)
            {
                drawEffect(g, x, y, originX, originY, facing);
            }

            return;
        }

        if (facing == 1)
        {
            drawFrame(g, BattleScreen.animTick / 8 % 2, x, y - getFrameHeight(BattleScreen.animTick / 8 % 2), facing);

            // For delay 0-3 a 24x24 tile is centred above the head. Minus binds before the shift,
            // so a 28-wide frame gives (28 - 24) >> 1 = 2. The tile index delay / 2 % 2 is 0 for
            // delay 0-1 and 1 for delay 2-3.
            if (delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x + (getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, delay / 2 % 2);
            }
        }
        else
        {
            drawFrame(g, BattleScreen.animTick / 8 % 2, x - getFrameWidth(BattleScreen.animTick / 8 % 2), y - getFrameHeight(BattleScreen.animTick / 8 % 2), facing);

            if (delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x - getFrameWidth(BattleScreen.animTick / 8 % 2) + (getFrameWidth(BattleScreen.animTick / 8 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 8 % 2) - 12, 24, 24, delay / 2 %
                        2);
            }
        }
    }
}
