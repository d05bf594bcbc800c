/*
 * Animates one battle unit through modes chosen by actor.fightState. On each tick, update advances
 * step, delay or the hurt and dodge timers and then calls the base update, while render picks the
 * matching draw method for the same mode. reset fills frameTable with sheet rectangles and loads
 * the sprite. advanceCast and advanceCharge move the body frame and the extra frame, and at one
 * fixed step they put the opposing unit's anim into state 2 or 3. The draw methods latch posX and
 * posY while step is 0, and enterState clears the extra-frame fields before handing over to the
 * base class.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation with two attack sequences, each sending a small extra frame forward from the
 * body. The mode is read from actor.fightState.
 */
public class PaladinSkill extends MonsterBase
{
    boolean showShadow = true;
    /**
     * Set to true only from the step where the extra frame launches; cleared again by enterState,
     * and by advanceCharge from step 15.
     */
    boolean showExtra = false;
    /**
     * extraX is the extra frame's left edge when facing is 1 and its right edge otherwise, because
     * the draw code subtracts the frame width in that case; extraY is its bottom edge.
     */
    int extraX = 0;
    int extraY = 0;


    public void release()
    {
        // Only the sprite reference is dropped; reset loads it again when side is 0 or 1.
        sprite = null;
    }

    public PaladinSkill(BattleScreen battle, Actor actor)
    {
        super(battle, actor);
    }

    /**
     * The extra frame and shadow flag are cleared before the base class changes state, so no extra
     * frame carries into the next mode.
     */
    public void enterState(int state)
    {
        showShadow = false;
        showExtra = false;
        extraX = 0;
        extraY = 0;
        super.enterState(state);
    }

    public void reset(int facing, Vector unused)
    {
        // Rows read as x, y, width, height on the sheet. Rows 6 (22x5) and 11 (26x10) are the
        // small extra frames drawn by drawAttack and drawCharge.
        frameTable = new int[][]
            {
                {
                    0, 0, 41, 47
                }, {
                41, 0, 40, 47
            }, {
                81, 0, 43, 44
            }, {
                82, 44, 42, 45
            }, {
                124, 47, 41, 48
            }, {
                165, 47, 40, 45
            }, {
                165, 92, 22, 5
            }, {
                124, 0, 44, 47
            }, {
                41, 47, 41, 53
            }, {
                0, 47, 41, 53
            }, {
                168, 0, 48, 44
            }, {
                82, 89, 26, 10
            }
            };
        // Reset starts the standing mode with step and the latched position at zero, so the next
        // attack or charge draw latches posX and posY afresh.
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        this.facing = facing;

        // side 0 loads the plain sheet and 1 a recolored copy. Any other value keeps the
        // current sprite.
        if (actor.side == 0)
        {
            sprite = GameMidlet.loadImage(sprite, "/paladin/paladin.png");
        }
        else if (actor.side == 1)
        {
            sprite = BattleScreen.loadRecoloredImage("/paladin/paladin.png", 0);
        }
    }

    /**
     * Runs once per update in fightState 1 or 5. Each call first increments step, so steps 1–3
     * show frame 3, steps 4–11 frame 4, and steps 12–16 frame 5 with the extra frame flying.
     */
    void advanceCast()
    {
        step++;

        if (step < 4)
        {
            frame = 3;
        }
        else if (step < 12)
        {
            frame = 4;
        }
        else if (step < 17)
        {
            frame = 5;
            showExtra = true;

            if (step == 12)
            {
                extraX = posX + facing * getFrameWidth(5) - facing * 15;
                extraY = posY - getFrameHeight(5) / 2 - 5;
            }

            // Moves 9 pixels per tick toward the facing side, so by step 16 the extra frame has
            // travelled 5 × 9 = 45 pixels.
            extraX += facing * 9;

            // The reaction comes on the last moving step: state 2 when fightState is 5, otherwise
            // state 3.
            if (step == 16)
            {
                // Facing 1 targets stage.defender and any other facing targets stage.actingUnit.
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
            }
        }
        else if (actor.fightState == 1)
        {
            // With fightState 1 the sequence ends right after step 16. Otherwise the extra keeps
            // moving through step 20 and state 0 follows on step 21.
            enterState(0);
        }
        else if (step < 21)
        {
            // Steps 17–20 add four more moves, so in fightState 5 the extra frame travels 81
            // pixels in all, and showExtra stays true until enterState clears it.
            frame = 5;
            extraX += facing * 9;
        }
        else
        {
            enterState(0);
        }
    }

    /**
     * In fightState 4 the first 10 calls only count delay up to 10, while drawCharge shows the
     * pre-charge pose. Later calls step through frames: step 1 shows frame 7, steps 2–9 frame 8,
     * steps 10–14 frame 9 with the extra frame, steps 15–18 frame 10, and step 19 returns to state
     * 0.
     */
    void advanceCharge()
    {
        if (delay < 10)
        {
            delay++;
        }
        else
        {
            step++;

            if (step < 2)
            {
                frame = 7;
            }
            else if (step < 10)
            {
                frame = 8;
            }
            else if (step < 15)
            {
                frame = 9;
                showExtra = true;

                if (step == 10)
                {
                    extraX = posX + facing * getFrameWidth(9) - facing * 15;
                    extraY = posY - getFrameHeight(9) / 2 - 5;
                }

                // 10 pixels per tick over steps 10–14, which is 50 pixels.
                extraX += facing * 10;

                // This sequence always sends the target into state 3, whatever fightState holds.
                if (step == 14)
                {
                    if (facing == 1)
                    {
                        stage.defender.anim.enterState(ActorStates.stateHurt);
                    }
                    else
                    {
                        stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                    }
                }
            }
            else if (step < 19)
            {
                showExtra = false;
                frame = 10;
            }
            else
            {
                enterState(0);
            }
        }
    }

    public void update()
    {
        // showShadow is cleared on every tick before the mode handling.
        showShadow = false;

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
                advanceCharge();
                break;

            case 3:
                // hurtTimer reaches 7 on the seventh tick. Then the unit goes to state 0 and loses
                // actor.damage, clamped at 0; for example, currentHp 5 with damage 8 gives -3,
                // which is stored as 0.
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
                // The dodge pose lasts until dodgeTimer passes 10, that is, on the eleventh tick.
                dodgeTimer++;

                if (dodgeTimer > 10)
                {
                    enterState(0);
                }

                break;
        }

        super.update();
    }

    /**
     * dir sets the anchor for the hurt, dodge and blink poses. With dir 1, x is the frame's left
     * edge; otherwise it is the right edge and the width is subtracted.
     */
    public void render(Graphics g, int x, int y, int dir, int originX, int originY)
    {
        switch (actor.fightState)
        {
            case 0:
                drawStanding(g, x, y, originX, originY);
                break;

            case 1:
            case 5:
                drawAttack(g, x, y, originX, originY, dir);
                break;

            case 4:
                drawCharge(g, x, y, originX, originY);
                break;

            case 3:
                if (dir == 1)
                {
                    // Frames 0 and 1 alternate with the 0-or-3-pixel shake every two ticks, and
                    // the negated damage rises 2 pixels per tick. Unlike battleActive, the
                    // anchor is not shifted.
                    drawFrame(g, hurtTimer / 2 % 2, x + (hurtTimer / 2 % 2) * 3, y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + (hurtTimer / 2 % 2) * 3 + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                }
                else
                {
                    // Example: hurtTimer 5 gives 5/2 % 2 = 0, so frame 0 is drawn unshifted.
                    // hurtTimer 6 gives 1, so frame 1 is drawn 3 pixels right, and the number sits
                    // 10 pixels in from the left edge, 12 pixels above the frame top.
                    drawFrame(g, hurtTimer / 2 % 2, x + (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2), y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                }

                break;

            case 2:
                if (dir == 1)
                {
                    drawFrame(g, 2, x, y - getFrameHeight(2), dir);
                }
                else
                {
                    drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), dir);
                }

                break;

            case 6:
                if (dir == 1)
                {
                    drawBlinking(g, 0, x, y - getFrameHeight(0), dir);
                }
                else
                {
                    drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), dir);
                }

                break;
        }
    }

    void drawCharge(Graphics g, int x, int y, int originX, int originY)
    {
        if (step == 0)
        {
            // While step is still 0, which covers the whole delay phase, every draw relatches the
            // position, so the step 1 onward frames use the last x and y seen before stepping
            // began.
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        // After the delay, body and extra are drawn from the latched posX and posY. The extra here
        // is frame 11, while drawAttack uses frame 6.
        if (delay >= 10)
        {
            if (facing == 1)
            {
                if (showShadow)
                {
                    // The shadow is centred on the body using (width - shadowWidth) >> 1 and sits on
                    // the live y rather than posY.
                    g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }

                drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);

                if (showExtra)
                {
                    drawFrame(g, 11, extraX, extraY - getFrameHeight(11), facing);
                }
            }
            else
            {
                if (showShadow)
                {
                    // Because >> binds more loosely than -, the width difference is halved.
                    // Example: frame width 42 and shadow width 20 give an offset of 11 from the
                    // left edge posX - 42.
                    g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }

                drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);

                if (showExtra)
                {
                    drawFrame(g, 11, extraX - getFrameWidth(11), extraY - getFrameHeight(11), facing);
                }
            }
        }
        else if (facing == 1)
        {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);

            if (delay < 4)
            {
                // Drawn only for delay 0–3; delay / 2 % 2 picks tile 0, 0, 1, 1. Example: frame
                // width 41 gives (41 - 24) >> 1 = 8, so the 24-pixel tile is centred and its top
                // is 12 pixels above the frame top.
                GameMidlet.drawTile(g, stage.chargeImage, x + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
            }
        }
        else
        {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2), y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);

            if (delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x - getFrameWidth(BattleScreen.animTick / 6 % 2) + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
            }
        }
    }

    void drawStanding(Graphics g, int x, int y, int originX, int originY)
    {
        // offsetX and frameHeight are refreshed on every standing draw; battleActive paints its
        // effect at the target's anim.offsetX, here 15 pixels ahead of x toward the facing side.
        offsetX = x;
        offsetX += facing * 15;
        frameHeight = getHeight();

        if (facing == 1)
        {
            // Frames 0 and 1 alternate every 6 animation ticks.
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        }
        else
        {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2), y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        }
    }

    void drawAttack(Graphics g, int x, int y, int originX, int originY, int dir)
    {
        // While step is 0, the caller's x and y become posX and posY, and the body then stays at
        // that latched spot as x and y change.
        if (step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (dir == 1)
        {
            if (showShadow)
            {
                g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }

            // A negative frame falls back to the standing pose at the latched position.
            if (frame >= 0)
            {
                drawFrame(g, frame, posX, posY - getFrameHeight(frame), dir);
            }
            else
            {
                drawStanding(g, posX, posY, originX, originY);
            }

            if (showExtra)
            {
                drawFrame(g, 6, extraX, extraY - getFrameHeight(6), dir);
            }
        }
        else
        {
            if (showShadow)
            {
                g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }

            if (frame >= 0)
            {
                drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), dir);
            }
            else
            {
                drawStanding(g, posX, posY, originX, originY);
            }

            if (showExtra)
            {
                drawFrame(g, 6, extraX - getFrameWidth(6), extraY - getFrameHeight(6), dir);
            }
        }
    }
}
