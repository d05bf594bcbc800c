/*
 * Draws one battle combatant from a sprite sheet whose frame rows are set in reset, and chooses
 * what to do from actor.fightState. Each tick, update ages the puff list, clears the shadow flag,
 * advances the current state's step or timer and then calls the base update. render then draws the
 * frame and position that tick left. The attack painters capture the caller's point as posX/posY
 * while step is still 0, so each attack's motion is relative to where the sprite stood. At a fixed
 * step, an attack puts the opponent's animation into the dodge or hurt state, and it returns to
 * state 0 at its end.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DarkKnightSprite extends MonsterBase {

    /**
     * Puffs stored as int triples {x, y, counter}. The counter starts at 8, or at 4 for the
     * special's landing puff. Null until reset and again after release, so reset must run before
     * an attack state queues puffs.
     */
    Vector effects;
    /**
     * Set only on leap-back ticks. update clears it before the state code runs, so a shadow is
     * painted only on ticks that set it again.
     */
    boolean showShadow;

    public DarkKnightSprite(BattleScreen screen, Actor actor) {
        super(screen, actor);
        effects = null;
        showShadow = false;
    }

    public void enterState(int state) {
        showShadow = false;
        super.enterState(state);
    }

    public void reset(int facing, Vector vector) {
        // Rows are the frame indices used by update and render: 0 and 1 for idle, charge and hurt,
        // 2 for the dodge, and 3 to 11 for the two attacks.
        frameTable = new int[][]{{0, 0, 44, 47}, {44, 0, 43, 46}, {87, 0, 45, 47}, {126, 61, 66, 44}, {192, 61, 67, 44}, {132, 0, 44, 61}, {176, 0, 57, 45}, {70, 47, 56, 45}, {259, 55, 54, 45}, {233, 0, 50, 55}, {283, 0, 50, 55}, {0, 47, 70, 45}};
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        this.facing = facing;
        // Side 1 gets a recoloured copy of the same sheet. Any other side keeps the sprite already
        // loaded.
        if (actor.side == 0) {
            sprite = GameMidlet.loadImage(sprite, "/dknight/dknight.png");
        } else if (actor.side == 1) {
            sprite = BattleScreen.loadRecoloredImage("/dknight/dknight.png", 0);
        }

        effects = new Vector();
    }

    public void release() {
        sprite = null;
        effects = null;
    }

    /**
     * Regular attack. For 9 ticks it advances 3 px each (27 px), with puffs on steps 3, 6 and 9.
     * Then 4 ticks on frame 5, a 6 px lunge at step 14, a leap back of 4 px per tick over steps
     * 22-31 (40 px), 3 ticks on frame 8, and state 0 at step 35.
     */
    void updateSwing() {
        ++step;
        if (step < 10) {
            // step / 4 % 2 gives frame 3 for steps 1-3 and 8-9, and frame 4 for steps 4-7.
            frame = 3 + step / 4 % 2;
            posX += facing * 3;
            if (step % 3 == 0) {
                int[] effect = new int[3];
                effect[0] = posX;
                effect[1] = posY;
                effect[2] = 8;
                effects.addElement(effect);
            }
        } else if (step < 14) {
            frame = 5;
        } else if (step < 22) {
            if (step == 14) {
                posX += facing * 6;
            }

            frame = 6;
            // The strike lands once, at step 15. With facing 1 the opponent is stage.defender,
            // otherwise stage.actingUnit; in state 5 it dodges instead of being hurt.
            if (step == 15) {
                if (facing == 1) {
                    if (actor.fightState == 5) {
                        stage.defender.anim.enterState(ActorStates.stateDodge);
                    } else {
                        stage.defender.anim.enterState(ActorStates.stateHurt);
                    }
                } else if (actor.fightState == 5) {
                    stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                } else {
                    stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }
            }
        } else if (step < 27) {
            if (step == 22) {
                int[] effect = new int[3];
                effect[0] = posX + facing * getFrameWidth(7) / 2;
                effect[1] = posY;
                effect[2] = 8;
                effects.addElement(effect);
            }

            showShadow = true;
            frame = 7;
            posX -= facing * 4;
            // Rises 3 px per tick on steps 22-26 (15 px), holds on step 27, then drops 3 px per
            // tick on steps 28-31 (12 px).
            posY -= 3;
        } else if (step < 28) {
            showShadow = true;
            frame = 7;
            posX -= facing * 4;
        } else if (step < 32) {
            showShadow = true;
            frame = 7;
            posX -= facing * 4;
            posY += 3;
        } else if (step < 35) {
            frame = 8;
        } else {
            enterState(0);
        }
    }

    /**
     * Special attack. The first 10 calls only count delay up, which is the charge shown by
     * paintWithEffect. After that: a 6 px step back, 14 ticks of charging, a 36 px dash over steps
     * 15-23 with puffs on even steps, frames 9/10 until step 39, the hit at step 41, and a 40 px
     * leap back over steps 44-53.
     */
    void updateSpecial() {
        if (delay < 10) {
            ++delay;
        } else {
            ++step;
            if (step < 15) {
                if (step == 1) {
                    posX -= facing * 6;
                }

                frame = 3 + step / 4 % 2;
            } else if (step < 24) {
                frame = 3 + step / 4 % 2;
                posX += facing * 4;
                if (step % 2 == 0) {
                    int[] effect = new int[3];
                    effect[0] = posX;
                    effect[1] = posY;
                    effect[2] = 8;
                    effects.addElement(effect);
                }
            } else if (step < 40) {
                // Frames 9 and 10 alternate every three steps, e.g. step 24 gives 8 % 2 = 0, so
                // frame 9.
                frame = 9 + step / 3 % 2;
            } else if (step < 44) {
                if (step == 41) {
                    if (facing == 1) {
                        // There is no dodge branch here, so the special sends the opponent to
                        // hurt.
                        stage.defender.anim.enterState(ActorStates.stateHurt);
                    } else {
                        stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                    }
                }

                frame = 11;
            } else if (step < 48) {
                if (step == 44) {
                    int[] effect = new int[3];
                    effect[0] = posX + facing * getFrameWidth(7) / 2;
                    effect[1] = posY;
                    effect[2] = 4;
                    effects.addElement(effect);
                }

                frame = 7;
                posX -= facing * 4;
                posY -= 3;
                showShadow = true;
            } else if (step < 50) {
                frame = 7;
                posX -= facing * 4;
                showShadow = true;
            } else if (step < 54) {
                frame = 7;
                posX -= facing * 4;
                posY += 3;
                showShadow = true;
            } else if (step < 58) {
                frame = 8;
            } else {
                enterState(0);
            }
        }

    }

    public void update() {
        // Puffs age on every tick in every state, so they keep fading after the sprite returns to
        // state 0.
        decayEffects(effects);
        showShadow = false;
        switch (actor.fightState) {
            case 1:
            case 5:
                updateSwing();
                break;
            case 2:
                ++dodgeTimer;
                if (dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                ++hurtTimer;
                // Damage is applied when the reaction ends on the 7th tick, and HP is clamped at
                // 0.
                if (hurtTimer > 6) {
                    enterState(0);
                    actor.currentHp -= actor.damage;
                    if (actor.currentHp < 0) {
                        actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                updateSpecial();
                break;
        }

        super.update();
    }

    void paintNormal(Graphics g, int x, int y, int originX, int originY, int direction) {
        if (step == 0) {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (direction == 1) {
            if (showShadow) {
                // The shadow is centred under the frame at (frameWidth - shadowWidth) >> 1, e.g. 8
                // px for a 40 px frame and a 24 px shadow. It uses the caller's ground y rather
                // than posY, so it stays on the floor while the sprite leaps.
                g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }

            drawFrame(g, frame, posX, posY - getFrameHeight(frame), direction);
        } else {
            if (showShadow) {
                g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }

            // For any direction other than 1 the frame is mirrored and drawn leftward, so posX
            // marks its right edge.
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), direction);
        }

        drawEffects(g, effects);
    }

    public void render(Graphics g, int x, int y, int direction, int originX, int originY) {
        switch (actor.fightState) {
            case 0:
                paintIdle(g, x, y, originX, originY);
                break;
            case 1:
            case 5:
                paintNormal(g, x, y, originX, originY, direction);
                break;
            case 2:
                if (direction == 1) {
                    drawFrame(g, 2, x, y - getFrameHeight(2), direction);
                } else {
                    drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), direction);
                }
                break;
            case 3:
                if (direction == 1) {
                    // hurtTimer / 2 % 2 swaps frames 0 and 1 every two ticks and shifts frame 1
                    // right by 3 px. The negative damage number rises 2 px per tick, e.g.
                    // hurtTimer 3 gives frame 1, a shift of 3 and a rise of 6.
                    drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3, y - getFrameHeight(hurtTimer / 2 % 2), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                } else {
                    drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2), y - getFrameHeight(hurtTimer / 2 % 2), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                }
                break;
            case 4:
                paintWithEffect(g, x, y, originX, originY);
                break;
            case 6:
                if (direction == 1) {
                    drawBlinking(g, 0, x, y - getFrameHeight(0), direction);
                } else {
                    drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), direction);
                }
                break;
            default:
                break;
        }

    }

    /**
     * During the 10-tick charge it draws the idle frames at the caller's point. From delay 10 on,
     * it draws the special like paintNormal but with puffs underneath and mirroring taken from
     * facing.
     */
    void paintWithEffect(Graphics g, int x, int y, int originX, int originY) {
        if (step == 0) {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (delay >= 10) {
            drawEffects(g, effects);
            if (facing == 1) {
                if (showShadow) {
                    g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }

                drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
            } else {
                if (showShadow) {
                    g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }

                drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
            }
        } else if (facing == 1) {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
            if (delay < 4) {
                // The 24x24 charge tile is centred over the frame and raised 12 px above its top,
                // only for delay 0-3. delay / 2 % 2 picks tile 0 for delay 0 and 1, and tile 1 for
                // delay 2 and 3.
                GameMidlet.drawTile(g, stage.chargeImage, x + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
            }
        } else {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2), y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
            if (delay < 4) {
                GameMidlet.drawTile(g, stage.chargeImage, x - getFrameWidth(BattleScreen.animTick / 6 % 2) + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
            }
        }

    }

    /**
     * Stores offsetX as x shifted 20 px toward facing, and frameHeight from getHeight, in
     * inherited fields. Then it draws idle frames 0 and 1, swapping every 6 animTicks.
     */
    void paintIdle(Graphics g, int x, int y, int originX, int originY) {
        offsetX = x;
        offsetX += facing * 20;
        frameHeight = getHeight();
        if (facing == 1) {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        } else {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2), y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        }

    }
}
