/*
 * Plays one combatant's idle, attack, special, knock-back, hurt and blink animations from an
 * 11-row frame table set in reset. The attack painters capture the caller's point as posX/posY
 * while step is 0, so the offsets update builds are relative to where the sprite stood. Each
 * attack puts the opponent's animation into the dodge or hurt state at a fixed step, then returns
 * to state 0. reset must run before any attack, because the puff queue starts null and is created
 * there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite driven by actor.fightState: update advances the current state one tick, render
 * draws it. drawQueue holds int triples {x, y, counter}. The counter starts at 8 and is aged by
 * decayEffects.
 */
public class WarriorSprite extends MonsterBase {

    /**
     * Aged and drawn only in the attack states, so puffs left when an attack ends stay frozen and
     * unseen until the next attack.
     */
    Vector drawQueue;
    /**
     * Zero means "not captured yet": render state 2 takes the first x/y it sees. enterState and
     * reset clear both anchors so the next knock-back captures again.
     */
    int anchorX;
    int anchorY;

    public WarriorSprite(BattleScreen screen, Actor actor) {
        super(screen, actor);
        drawQueue = null;
        anchorX = 0;
        anchorY = 0;
    }

    /**
     * After this, reset has to run again before an attack state can queue puffs.
     */
    public void release() {
        drawQueue = null;
        sprite = null;
    }

    /**
     * Regular attack: forward 6 px over steps 1-3, 16 px on frame 4 over steps 4-7, and 16 px on
     * frame 5 over steps 8-11 with the strike at step 10. Then a 2-step hold, 40 px back over
     * steps 14-21, and state 0 at step 22.
     */
    void updateSwing() {
        super.decayEffects(drawQueue);
        ++step;
        if (step < 4) {
            frame = 3;
            posX += facing * 2;
            // Trail puffs follow the global tick, not step, so how many are queued depends on the
            // animTick phase at entry.
            if (BattleScreen.animTick % 3 == 0) {
                int[] effect;
                (effect = new int[3])[0] = posX;
                effect[1] = posY;
                effect[2] = 8;
                drawQueue.addElement(effect);
            }
        } else if (step < 8) {
            frame = 4;
            posX += facing * 4;
            if (BattleScreen.animTick % 3 == 0) {
                int[] effect;
                (effect = new int[3])[0] = posX;
                effect[1] = posY;
                effect[2] = 8;
                drawQueue.addElement(effect);
            }
        } else if (step < 12) {
            frame = 5;
            posX += facing * 4;
            if (BattleScreen.animTick % 3 == 0) {
                int[] effect;
                (effect = new int[3])[0] = posX;
                effect[1] = posY;
                effect[2] = 8;
                drawQueue.addElement(effect);
            }

            // One strike per swing. With facing 1 the target is stage.defender, otherwise
            // stage.actingUnit; state 5 turns the hit into a dodge.
            if (step == 10) {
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
        } else if (step < 14) {
            frame = 5;
        } else if (step < 22) {
            frame = 3;
            posX -= facing * 5;
            if (BattleScreen.animTick % 4 == 0) {
                int[] effect;
                (effect = new int[3])[0] = posX + facing * getFrameWidth(3) / 3 * 2;
                effect[1] = posY;
                effect[2] = 8;
                drawQueue.addElement(effect);
            }
        } else {
            enterState(0);
        }
    }

    /**
     * Special: 10 charge ticks count delay up. Then it dashes 45 px over steps 1-11 (5, 4, then 2
     * px per tick) with the hit at step 9, holds on steps 12-13, retreats 50 px over steps 14-23,
     * and enters state 0 at step 24.
     */
    void updateSpecial() {
        super.decayEffects(drawQueue);
        if (delay < 10) {
            ++delay;
        } else {
            ++step;
            if (step < 6) {
                frame = 7;
                posX += facing * 5;
                if (BattleScreen.animTick % 3 == 0) {
                    int[] effect;
                    (effect = new int[3])[0] = posX;
                    effect[1] = posY;
                    effect[2] = 8;
                    drawQueue.addElement(effect);
                }
            } else if (step < 10) {
                frame = 8;
                posX += facing * 4;
                if (BattleScreen.animTick % 3 == 0) {
                    int[] effect;
                    (effect = new int[3])[0] = posX;
                    effect[1] = posY;
                    effect[2] = 8;
                    drawQueue.addElement(effect);
                }

                // There is no dodge branch, so the special's hit always sends the opponent to
                // hurt.
                if (step == 9) {
                    if (facing == 1) {
                        stage.defender.anim.enterState(ActorStates.stateHurt);
                    } else {
                        stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                    }
                }
            } else if (step < 12) {
                frame = 9;
                posX += facing * 2;
            } else if (step < 14) {
                frame = 9;
            } else if (step < 19) {
                if (BattleScreen.animTick % 3 == 0) {
                    int[] effect;
                    (effect = new int[3])[0] = posX + facing * getFrameWidth(9) / 2;
                    effect[1] = posY;
                    effect[2] = 8;
                    drawQueue.addElement(effect);
                }

                frame = 9;
                posX -= facing * 6;
            } else if (step < 24) {
                if (BattleScreen.animTick % 3 == 0) {
                    int[] effect;
                    (effect = new int[3])[0] = posX + facing * getFrameWidth(10) / 2;
                    effect[1] = posY;
                    effect[2] = 8;
                    drawQueue.addElement(effect);
                }

                frame = 10;
                posX -= facing * 4;
            } else {
                enterState(0);
            }
        }

    }

    /**
     * States 1 and 5 share updateSwing and differ only in the opponent's reaction. Any unlisted
     * state only runs the base update.
     */
    public void update() {
        switch (actor.fightState) {
            case 1:
            case 5:
                updateSwing();
                break;
            case 2:
                ++dodgeTimer;
                // Knock-back moves the anchor 2 px against facing on dodgeTimer 2 and 4 only, 4 px
                // in all. The state ends after 11 ticks.
                if (dodgeTimer % 2 == 0 && dodgeTimer <= 5) {
                    anchorX += -1 * facing * 2;
                }

                if (dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                // After 7 ticks the damage actor.damage is taken off actor.currentHp, clamped so
                // it never drops below 0.
                ++hurtTimer;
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
        }

        super.update();
    }

    public void enterState(int state) {
        anchorX = 0;
        anchorY = 0;
        super.enterState(state);
    }

    /**
     * Anchors the swing to the caller's point while step is still 0. For any direction other than
     * 1 the frame is mirrored, so posX is its right edge. Puffs are drawn over the sprite.
     */
    void paintNormal(Graphics g, int x, int y, int originX, int originY, int direction) {
        if (step == 0) {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (direction == 1) {
            drawFrame(g, frame, posX, posY - getFrameHeight(frame), direction);
        } else {
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), direction);
        }

        drawEffects(g, drawQueue);
    }

    /**
     * State 6 blinks frame 0. Any other unlisted state draws nothing.
     */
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
                // the knock-back anchor is captured on the first frame of the dodge state
                if (anchorX == 0) {
                    anchorX = x;
                }

                if (anchorY == 0) {
                    anchorY = y;
                }

                // Drawn at the anchor rather than at x, so the 2 px shoves applied in update move
                // the sprite while the caller's point stays fixed.
                if (direction == 1) {
                    drawFrame(g, 2, anchorX, anchorY - getFrameHeight(2), direction);
                } else {
                    drawFrame(g, 2, anchorX - getFrameWidth(2), anchorY - getFrameHeight(2), direction);
                }
                break;
            case 3:
                if (direction == 1) {
                    // hurtTimer / 2 % 2 alternates frames 0 and 1 every two ticks and nudges frame
                    // 1 right by 3 px. The negative damage number rises 2 px per tick, e.g.
                    // hurtTimer 5 gives frame 0, no nudge and a 10 px rise.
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
     * While delay is under 10 it draws the idle loop at the caller's point. From 10 on it draws
     * the special at posX/posY with puffs on top, mirrored by facing instead of a direction
     * argument.
     */
    void paintWithEffect(Graphics g, int x, int y, int originX, int originY) {
        if (step == 0) {
            this.originX = originX;
            this.originY = originY;
            posX = x;
            posY = y;
        }

        if (delay >= 10) {
            if (facing == 1) {
                drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
            } else {
                drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
            }

            drawEffects(g, drawQueue);
        } else if (facing == 1) {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
            if (delay < 4) {
                // The 24x24 charge tile is centred over the frame, 12 px above its top, and shown
                // only for delay 0-3. Tile delay / 2 % 2 is 0 for delay 0 and 1, and 1 for delay 2
                // and 3.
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
     * Stores offsetX as x shifted 17 px toward facing, and frameHeight from getHeight, in
     * inherited fields. Then it draws idle frames 0 and 1, swapping every 6 animTicks.
     */
    void paintIdle(Graphics g, int x, int y, int originX, int originY) {
        super.offsetX = x;
        super.offsetX += facing * 17;
        frameHeight = getHeight();
        if (facing == 1) {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        } else {
            drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2), y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        }

    }

    public void reset(int facing, Vector unused) {
        // Frame indices 0-10 here are the frame numbers used throughout update and render.
        frameTable = new int[][]{{0, 0, 34, 36}, {34, 0, 34, 36}, {68, 0, 29, 32}, {97, 0, 51, 32}, {148, 0, 49, 32}, {197, 0, 56, 32}, {0, 36, 52, 34}, {52, 36, 58, 37}, {110, 36, 47, 42}, {157, 36, 58, 39}, {215, 36, 38, 31}};
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        anchorX = 0;
        anchorY = 0;
        this.facing = facing;
        // Any side other than 0 or 1 keeps the previous sprite.
        if (actor.side == 0) {
            sprite = GameMidlet.loadImage(sprite, "/warrior/warrior.png");
        } else if (actor.side == 1) {
            sprite = BattleScreen.loadRecoloredImage("/warrior/warrior.png", 0);
        }

        // A fresh queue drops any puffs still pending. updateSwing and updateSpecial add to it, so
        // this must run before either attack state.
        drawQueue = new Vector();
    }
}
