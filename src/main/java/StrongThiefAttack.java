/*
 * Drives a thief monster's battle animation from actor.fightState. update advances timers and
 * moves posX and posY through scripted steps, and render picks a paint routine for the same state
 * and draws at the positions update produced. reset must run first, because it builds the frame
 * table, loads the sprite and creates the trail vector that updateAttack fills and that update and
 * paintMain pass to decayEffects and drawEffects. States 1 and 5 share one strike path, state 4
 * uses a charged strike, and each strike ends by calling enterState(0), which also clears glowing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Thief attack with the same fightState modes as other monsters. It adds a trail of recorded
 * positions that is painted behind the sprite.
 */
public class StrongThiefAttack extends MonsterBase {

    /**
     * Each element is an int[3] of {posX, posY, 8} added during the forward dash. It is rebuilt by
     * reset and set to null by release.
     */
    Vector trail = null;
    /**
     * Only the arcing and hopping steps set this to true. update and enterState clear it, so the
     * ground shadow appears only on those ticks.
     */
    boolean glowing = false;

    public StrongThiefAttack(BattleScreen screen, Actor owner) {
        super(screen, owner);
    }

    public void enterState(int newState) {
        // Cleared before delegating so that a shadow flag left over from a strike cannot carry
        // into the new state.
        glowing = false;
        super.enterState(newState);
    }

    public void reset(int direction, Vector unused) {
        // Thirteen entries, indexed 0-12. Frames 0 and 1 serve idle and hurt, 2 is the dodge pose,
        // and 3-12 are picked by the strike timelines.
        frameTable = new int[][] { { 0, 0, 20, 34 }, { 20, 0, 25, 34 }, { 45, 0, 20, 35 },
                { 65, 0, 28, 32 }, { 93, 0, 32, 33 }, { 125, 0, 33, 35 }, { 140, 35, 47, 35 },
                { 0, 35, 28, 35 }, { 28, 35, 29, 34 }, { 57, 35, 26, 35 }, { 83, 33, 25, 44 },
                { 108, 34, 32, 42 }, { 158, 0, 33, 28 }, };
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        facing = direction;
        // Side 0 loads the plain sheet and side 1 a recoloured one. Any other side value leaves
        // sprite as it was.
        if (actor.side == 0) {
            sprite = GameMidlet.loadImage(sprite, "/strongthief/strongthief.png");
        } else if (actor.side == 1) {
            sprite = BattleScreen.loadRecoloredImage("/strongthief/strongthief.png", 0);
        }
       
        // A fresh vector per reset means trail points from an earlier strike never carry over.
        trail = new Vector();

    }

    void updateAttack() {

        // step is incremented before the checks, so the first call sees 1. Steps 1-7 are wind-up,
        // 8-20 the dash, 21-26 holding poses, 27-36 the hop back, and 37 ends the strike.
        step++;
        if (step < 8) {
            frame = 3;
        } else {
            // Steps 8-18 are 11 ticks at 4px each, so the dash covers 44px toward the target.
            if (step < 19) {
                // A point is recorded only on ticks where animTick is a multiple of 3, so the
                // trail is sparse rather than one point per step.
                if ((BattleScreen.animTick % 3) == 0) {
                    // Stores the current position as a trail point.
                    int[] point = new int[3];
                    point[0] = posX;
                    point[1] = posY;
                    point[2] = 8;
                    trail.addElement(point);
                }
                // animTick / 4 % 2 switches between frames 4 and 5 every four ticks of animTick.
                frame = 4 + BattleScreen.animTick / 4 % 2;
                posX += 4 * facing;
            } else {
                if (step < 21) {
                    frame = 6;
                    // Steps 19 and 20 add 3px each. That brings the forward travel to 44 + 6 =
                    // 50px.
                    posX += 3 * facing;
                    // The target reacts to the hit.
                    if (step == 20) {
                        // When facing is 1 the target is stage.defender, otherwise
                        // stage.actingUnit. State 5 makes the target dodge, any other state makes
                        // it hurt.
                        if (facing == 1) {
                            if (actor.fightState == 5) {
                                stage.defender.anim.enterState(ActorStates.stateDodge);
                            } else {
                                stage.defender.anim.enterState(ActorStates.stateHurt);
                            }
                        } else {
                            if (actor.fightState == 5) {
                                stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                            } else {
                                stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                            }
                        }
                    }
                } else {
                    if (step < 23) {
                        frame = 6;
                    } else {
                        if (step < 27) {
                            frame = 7;
                        } else {
                            // The hop back runs -20x and 20px up over steps 27-30, then -10x over
                            // steps 31-32, then -20x and 20px down over steps 33-36. The net is
                            // -50x and 0y, which returns the body exactly to the point latched at
                            // step 0.
                            if (step < 31) {
                                frame = 8;
                                posX -= 5 * facing;
                                posY -= 5;
                                glowing = true;
                            } else {
                                if (step < 33) {
                                    frame = 8;
                                    posX -= 5 * facing; 
                                    glowing = true;

                                } else {
                                    if (step < 37) {
                                        frame = 8;
                                        posX -= 5 * facing;
                                        posY += 5;
                                        glowing = true;
                                    } else {
                                        enterState(0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After 10 ticks of delay: ticks 8-17 arc forward +50x, going up 20 then down 20. Ticks 18-23
     * hold frame 12. Ticks 24-27 hold frame 7, then ticks 28-37 hop back -50x along the same height
     * profile. x and y therefore return to where they started.
     */
    void updateSpecial() {
        // The first ten calls only count delay up to 10 while paintSpecial shows the charge pose.
        // step starts advancing on the eleventh call.
        if (delay < 10) {
            delay++;
        } else {
            step++;
            if (step < 8) {
                frame = 3;
            } else {
                if (step < 12) {
                    frame = 9;
                    posX += 5 * facing;
                    posY -= 5;
                    glowing = true;
                } else {
                    if (step < 14) {
                        frame = 10;
                        posX += 5 * facing;
                        glowing = true;
                    } else {
                        if (step < 16) {
                            frame = 10;
                            posX += 5 * facing;
                            posY += 5;
                            glowing = true;
                        } else {
                            if (step < 18) {
                                frame = 11;
                                posX += 5 * facing;
                                posY += 5;
                                glowing = true;
                            } else {
                                if (step < 24) {
                                    // The target reacts to the hit.
                                    if (step == 19) {
                                        if (facing == 1) {
                                            if (actor.fightState == 5) {
                                                stage.defender.anim.enterState(ActorStates.stateDodge);
                                            } else {
                                                stage.defender.anim.enterState(ActorStates.stateHurt);
                                            }
                                        } else {
                                            if (actor.fightState == 5) {
                                                stage.actingUnit.anim.enterState(ActorStates.stateDodge);
                                            } else {
                                                stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                                            }
                                        }
                                    } 
                                    frame = 12;
                                } else {
                                    if (step < 28) {
                                        frame = 7;
                                    } else {
                                        if (step < 32) {
                                            frame = 8;
                                            posX -= 5 * facing;
                                            posY -= 5;
                                            glowing = true;
                                        } else {
                                            if (step < 34) {
                                                frame = 8;
                                                posX -= 5 * facing;
                                                glowing = true;
                                            } else {
                                                if (step < 38) {
                                                    frame = 8;
                                                    posX -= 5 * facing;
                                                    posY += 5;
                                                    glowing = true;
                                                } else {
                                                    enterState(0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    public void update() {
        // This runs before the state switch, so trail points keep ageing on every tick, including
        // after the strike has returned to state 0.
        decayEffects(trail);
        // Reset each tick, so glowing is true only when the current step's branch sets it.
        glowing = false;
        switch (actor.fightState) {
            case 0:
                break;
            case 1:
                updateAttack();
                break;
            case 2:
                // Pre-incremented, so the dodge pose ends on the 11th call.
                if (++dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                // Runs on the 7th call. damage is subtracted from currentHp, clamped at 0.
                // currentHp 2 with damage 4 gives 0.
                if (++hurtTimer > 6) {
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
            case 5:
                updateAttack();
                break;
            case 6:
                break;
        }
        super.update();
    }
    
    public void render(Graphics g, int anchorX, int anchorY, int side, int opponentX, int opponentY) {
        if (side == 1) {
            // The anchor is pushed 10px toward the side's facing direction before every state
            // draws.
            anchorX += 10;
        } else {
            anchorX -= 10;
        }
        switch (actor.fightState) {
            case 0:
                paintIdle(g, anchorX, anchorY, opponentX, opponentY);
                break;
            case 1:
                paintMain(g, anchorX, anchorY, opponentX, opponentY, side);
                break;
            case 2:
                // Side 1 puts the frame's left edge at the anchor. The other side subtracts the
                // width so the mirrored frame's right edge sits there.
                if (side == 1) {
                    drawFrame(g, 2, anchorX, anchorY - getFrameHeight(2), side);
                } else {
                    drawFrame(g, 2, anchorX - getFrameWidth(2), anchorY - getFrameHeight(2), side);
                }
                break;
            case 3:
                if (side == 1) {
                    // With k = hurtTimer / 2 % 2, side 1 shifts the frame by 3k - 5k = -2k and the
                    // other side by 3k + 5k = 8k. The number stays at +3k + 10 and rises 2px per
                    // tick. For example, hurtTimer 3 gives k = 1, so on side 1 the frame is drawn
                    // at anchorX - 2 and the text at anchorX + 13, 6px higher.
                    drawFrame(g, hurtTimer / 2 % 2, anchorX + (hurtTimer / 2 % 2) * 3 - (hurtTimer / 2 % 2) * 5, anchorY - getFrameHeight(hurtTimer / 2 % 2), side);
                    BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2) * 3 + 10, anchorY - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);

                } else {
                    drawFrame(g, hurtTimer / 2 % 2, anchorX + (hurtTimer / 2 % 2) * 3 + (hurtTimer / 2 % 2) * 5 - getFrameWidth(hurtTimer / 2 % 2), anchorY - getFrameHeight(hurtTimer / 2 % 2) , side);
                    BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10, anchorY - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);

                }
                break;
            case 4:
                paintSpecial(g, anchorX, anchorY, opponentX, opponentY);
                break;
            case 5:
                paintMain(g, anchorX, anchorY, opponentX, opponentY, side);
                break;
            case 6:
                if (side == 1) {
                    // Frame 0 is drawn through drawBlinking. Nothing in update changes this state.
                    drawBlinking(g, 0, anchorX, anchorY - getFrameHeight(0), side);
                } else {
                    drawBlinking(g, 0, anchorX - getFrameWidth(0), anchorY - getFrameHeight(0), side);
                }
                break;
        }
    }
    
    void paintMain(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY, int side) {
        // The trail is drawn before the body so that its points appear behind the sprite.
        drawEffects(g, trail);
        // While step is 0, the anchor is copied into posX and posY. The strike's step-by-step
        // moves are then offsets from that latched point.
        if (step == 0) {
            originX = opponentX;
            originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        if (side == 1) {
            if (glowing) {
                // Subtraction binds tighter than >>, so (frame width - shadow width) >> 1 centres
                // the shadow, for example (29 - 19) >> 1 = 5. The shadow uses anchorY rather than
                // posY, so it stays on the ground while the body rises.
                g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
            }
            drawFrame(g, frame, posX, posY - getFrameHeight(frame), side);
        } else {
            if (glowing) {
                g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
            }
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), side);
        }
    }

    void paintIdle(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY) {
        this.offsetX = anchorX;
        this.offsetX += facing * 7;
        frameHeight = getHeight();
        // animTick / 6 % 2 switches between frames 0 and 1 every six ticks. Frame 1 is pulled 5px
        // back toward the thief's own side.
        if (facing == 1) {
            drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - ((BattleScreen.animTick / 6) % 2) * 5, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
        } else {
            drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2) + ((BattleScreen.animTick / 6) % 2) * 5, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
        }
    }

    void paintSpecial(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY) {
        // State 4 paints only through this method, so it needs its own latch of the start point,
        // like paintMain's.
        if (step == 0) {
            originX = opponentX;
            originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        if (delay >= 10) {
            // Once delay reaches 10, the body is drawn at posX and posY with facing as the side.
            // Unlike paintMain, this path draws no trail.
            if (frame >= 0) {
                if (facing == 1) {
                    if (glowing) {
                        g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
                    }
                    drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
                } else {
                    if (glowing) {
                        g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
                    }
                    drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
                }
            }
        } else {
            if (facing == 1) {
                drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - ((BattleScreen.animTick / 6) % 2) * 5, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
                if (delay < 4) {
                    // The 24x24 charge tile is centred on the frame and shown for delay 0-3, using
                    // tile frames 0, 0, 1, 1. Its top sits 12px above the frame top. For example,
                    // frame 0, which is 20px wide, gives (20 - 24) >> 1 = -2.
                    GameMidlet.drawTile(g, stage.chargeImage, anchorX + ((getFrameWidth((BattleScreen.animTick / 6) % 2) - 24) >> 1), anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            } else {
                drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2) + ((BattleScreen.animTick / 6) % 2) * 5, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2) + ((getFrameWidth((BattleScreen.animTick / 6) % 2) - 24) >> 1), anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            }
        }
    }

    public void release() {
        // After this, reset must run again before any strike, because updateAttack calls
        // trail.addElement and draws with sprite.
        sprite = null;
        trail = null;
    }
}
