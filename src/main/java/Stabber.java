/*
 * Animates the stabber in battle. update advances counters for actor.fightState each tick, and
 * render draws the matching frame, with poses placed 10 px toward facing. There are two attacks,
 * and both open with the same lunge. The swing (states 1 and 5) strikes and then hops back. The
 * thrust (state 4) waits 10 ticks, then blinks, shifts and strikes. Both attacks drop points into
 * trail, which the draw methods paint before the sprite and decayEffects ages each tick. update
 * clears showEffect before each tick and only the hop sets it, so the shadow appears only on hop
 * ticks.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation for the stabber, using the same actor.fightState meanings. Mode 4 runs a longer thrust
 * that hides and shifts the sprite.
 */
public class Stabber extends MonsterBase {

    /**
     * Holds int[] points {x, y, 8} added during lunges. It is null until reset creates it, so
     * reset must run before any update or draw.
     */
    Vector trail = null;
    /**
     * When set, drawSwing and drawThrust draw stage.shadowImage at ground level under the sprite.
     */
    boolean showEffect = false;

    public Stabber(BattleScreen stage, Actor self) {
        super(stage, self);
    }

    /**
     * Clears showEffect so a state change never leaves the hop shadow on.
     */
    public void enterState(int state) {
        showEffect = false;
        super.enterState(state);
    }

    /**
     * The Vector argument is not kept. A new empty Vector replaces trail on every reset.
     */
    public void reset(int dir, Vector unused) {
        // Each row is x, y, width, height on the sheet, e.g. rows 0, 2, 3 and 6 sit side by side
        // at x 0, 19, 41 and 67. Side 0 loads the plain sheet and side 1 a recolored copy.
        frameTable = new int[][] {{0, 0, 19, 34}, {26, 35, 19, 34},
            {19, 0, 22, 35}, {41, 0, 26, 31}, {53, 69, 28, 30},
            {45, 35, 28, 29}, {67, 0, 44, 26}, {81, 69, 38, 23},
            {0, 35, 26, 34}, {0, 69, 28, 30}, {28, 69, 25, 31}, {73, 26, 43, 38}
        };
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        if (actor.side == 0) {
            sprite = GameMidlet.loadImage(sprite, "/stabber/stabber.png");
        } else if (actor.side == 1) {
            sprite = stage.loadRecoloredImage("/stabber/stabber.png", 0);
        }
        this.facing = dir;
        this.trail = new Vector();
    }

    /**
     * One tick of the swing. decayEffects runs first, so trail points age even on ticks that add
     * one. Steps 1-7 hold frame 3. Steps 8-19 alternate frames 4 and 5 and move 4 px per step, 48
     * px in all, dropping a trail point when animTick is a multiple of 3. Step 23 starts the hit.
     * Steps 28-35 move back 6 px per step, also 48 px, so posX ends where the lunge began. Step 36
     * returns to idle.
     */
    void updateSwing() {
        decayEffects(trail);
        step++;
        if (step < 8) {
            frame = 3;
        } else if (step < 20) {
            frame = stage.animTick / 4 % 2 + 4;
            if (stage.animTick % 3 == 0) {
                int[] point = {posX, posY, 8};
                trail.addElement(point);
            }
            posX += facing * 4;
        } else if (step < 23) {
            frame = 6;
        } else if (step < 26) {
            // The target is stage.defender for facing 1 and stage.actingUnit otherwise; fightState
            // 5 sends it to dodge rather than hurt.
            if (step == 23) {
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
            frame = 7;
        } else if (step < 28) {
            frame = 5;
            if (step == 26) {
                // Only step 26 can add this point, and only if animTick is then a multiple of 3.
                // It sits two thirds of frame 5's width ahead. The division truncates first, so a
                // width of 28 gives 28/3*2 = 18 px.
                if (stage.animTick % 3 == 0) {
                    int[] point = {posX + facing * getFrameWidth(5) / 3 * 2, posY, 8};
                    trail.addElement(point);
                }
            }
        } else if (step < 31) {
            // The hop rises 5 px per step on steps 28-30 and falls 5 px per step on 33-35, so posY
            // ends where it began.
            frame = 8;
            posX -= facing * 6;
            posY -= 5;
            showEffect = true;
        } else if (step < 33) {
            frame = 8;
            posX -= facing * 6;
            showEffect = true;
        } else if (step < 36) {
            frame = 8;
            posX -= facing * 6;
            posY += 5;
            showEffect = true;
        } else {
            enterState(0);
        }
    }

    /**
     * One tick of the thrust. The first 10 ticks only count delay, while drawThrust shows the
     * charge pose. Steps 1-19 then repeat the swing's lunge. Steps 20-57 blink frames 9 and 10, 2
     * animTicks shown and 2 hidden, around a solid frame 11 on steps 40-47. Step 58 returns to
     * idle.
     */
    void updateThrust() {
        decayEffects(trail);
        if (delay < 10) {
            delay++;
            return;
        }
        step++;
        if (step < 8) {
            frame = 3;
        } else if (step < 20) {
            frame = stage.animTick / 4 % 2 + 4;
            posX += facing * 4;
            if (stage.animTick % 3 == 0) {
                int[] point = {posX, posY, 8};
                trail.addElement(point);
            }
        } else if (step < 30) {
            // Frame -1 means draw nothing. Only the thrust sets it (here and on steps 30-39 and
            // 48-57), and drawThrust skips it.
            if (stage.animTick / 2 % 2 == 0) {
                frame = 9;
            } else {
                frame = -1;
            }
        } else if (step < 40) {
            if (step == 30) {
                if (facing == 1) {
                    // Step 30 jumps forward 20 + getFrameWidth(10) - 10 px in one tick. Steps 40
                    // and 48 then pull back 10 px and push forward 10 px again, so frame 11 is
                    // drawn 10 px nearer the start.
                    posX += 20 + getFrameWidth(10) - 10;
                } else {
                    posX -= 20 + getFrameWidth(10) - 10;
                }
            }
            if (stage.animTick / 2 % 2 == 0) {
                frame = 10;
            } else {
                frame = -1;
            }
        } else if (step < 48) {
            if (step == 40) {
                if (facing == 1) {
                    posX -= 10;
                } else {
                    posX += 10;
                }
            }
            frame = 11;
            if (step == 41) {
                if (facing == 1) {
                    // The hit lands at step 41 and always uses the hurt state; facing picks the
                    // target as in the swing.
                    stage.defender.anim.enterState(ActorStates.stateHurt);
                } else {
                    stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }
            }
        } else if (step < 58) {
            if (step == 48) {
                if (facing == 1) {
                    posX += 10;
                } else {
                    posX -= 10;
                }
            }
            if (stage.animTick / 2 % 2 == 0) {
                frame = 10;
            } else {
                frame = -1;
            }
        } else {
            enterState(0);
        }
    }

    /**
     * Resetting showEffect before dispatch means only updateSwing can turn it on for this tick.
     * Knockback here only counts dodgeTimer past 10, without moving.
     */
    public void update() {
        showEffect = false;
        switch (actor.fightState) {
            case 1:
            case 5:
                updateSwing();
                break;
            case 2:
                dodgeTimer++;
                if (dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                hurtTimer++;
                if (hurtTimer > 6) {
                    enterState(0);
                    actor.currentHp -= actor.damage;
                    if (actor.currentHp < 0) {
                        actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                updateThrust();
                break;
        }
        super.update();
    }

    public void render(Graphics g, int x, int y, int dir,
            int baseX, int baseY) {
        // Poses are bottom-aligned on y and drawn 10 px toward dir from x. State 4 reads the
        // facing field instead of dir.
        switch (actor.fightState) {
            case 0: {
                drawIdle(g, x, y, baseX, baseY);
                break;
            }
            case 1:
            case 5:
                drawSwing(g, x, y, baseX, baseY, dir);
                break;
            case 2: {
                if (dir == 1) {
                    drawFrame(g, 2, x, y - getFrameHeight(2), dir);
                } else {
                    drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), dir);
                }
                break;
            }
            case 3:
                if (dir == 1) {
                    // Frames 0 and 1 alternate every 2 hurt ticks with a 3 px nudge on frame 1.
                    // The damage number starts 10 px right of the sprite's left edge and rises 2
                    // px per tick.
                    drawFrame(g, hurtTimer / 2 % 2, x + 10 + hurtTimer / 2 % 2 * 3,
                            y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    stage.drawNumber(g, -1 * actor.damage, x + 10 + hurtTimer / 2 % 2 * 3 + 10,
                            y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                } else {
                    drawFrame(g, hurtTimer / 2 % 2, x - 10 + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2),
                            y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    stage.drawNumber(g, -1 * actor.damage, x - 10 + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10,
                            y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                }
                break;
            case 4:
                drawThrust(g, x, y, baseX, baseY);
                break;
            case 6:
                if (dir == 1) {
                    drawBlinking(g, 0, x + 10, y - getFrameHeight(0), dir);
                } else {
                    drawBlinking(g, 0, x - 10 - getFrameWidth(0),
                            y - getFrameHeight(0), dir);
                }
                break;
        }
    }

    /**
     * Trail points are painted before the sprite so it covers them, and on step 0 the draw
     * position seeds posX and posY. The shadow is centred under the frame by (frame width - shadow
     * width) >> 1 and sits on the original y rather than posY, so it stays on the ground while the
     * hop lifts the sprite.
     */
    void drawSwing(Graphics g, int x, int y, int baseX, int baseY, int facing) {
        drawEffects(g, trail);
        if (step == 0) {
            originX = baseX;
            originY = baseY;
            posX = x;
            posY = y;
        }
        if (facing == 1) {
            if (showEffect) {
                g.drawImage(stage.shadowImage, posX + 10
                        + ((getFrameWidth(frame) - stage.shadowImage.getWidth()) >> 1),
                        y - stage.shadowImage.getHeight(), 0);
            }
            drawFrame(g, frame, posX + 10, posY - getFrameHeight(frame), facing);
        } else {
            if (showEffect) {
                g.drawImage(stage.shadowImage, posX - 10 - getFrameWidth(frame)
                        + ((getFrameWidth(frame) - stage.shadowImage.getWidth()) >> 1),
                        y - stage.shadowImage.getHeight(), 0);
            }
            drawFrame(g, frame, posX - 10 - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
        }
    }

    void drawIdle(Graphics g, int x, int y, int baseX, int baseY) {
        offsetX = x;
        offsetX += facing * 15;
        frameHeight = getHeight();
        if (facing == 1) {
            drawFrame(g, (stage.animTick / 6) % 2, x + 10,
                    y - getFrameHeight((stage.animTick / 6) % 2), facing);
        } else {
            drawFrame(g, (stage.animTick / 6) % 2, x - 10 - getFrameWidth((stage.animTick / 6) % 2),
                    y - getFrameHeight((stage.animTick / 6) % 2), facing);
        }
    }

    /**
     * After the wait, a negative frame is skipped, so hidden blink ticks show only trail points.
     * Before delay reaches 10 it draws the idle loop, plus the 24x24 charge tile delay/2%2 while
     * delay is 0-3.
     */
    void drawThrust(Graphics g, int x, int y, int baseX, int baseY) {
        drawEffects(g, trail);
        if (step == 0) {
            originX = baseX;
            originY = baseY;
            posX = x;
            posY = y;
        }
        if (delay >= 10) {
            if (frame >= 0) {
                if (facing == 1) {
                    if (showEffect) {
                        g.drawImage(stage.shadowImage, posX + 10
                                + ((getFrameWidth(frame) - stage.shadowImage.getWidth()) >> 1),
                                y - stage.shadowImage.getHeight(), 0);
                    }
                    drawFrame(g, frame, posX + 10, posY - getFrameHeight(frame), facing);
                } else {
                    if (showEffect) {
                        g.drawImage(stage.shadowImage, posX - 10 - getFrameWidth(frame)
                                + ((getFrameWidth(frame) - stage.shadowImage.getWidth()) >> 1),
                                y - stage.shadowImage.getHeight(), 0);
                    }
                    drawFrame(g, frame, posX - 10 - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
                }
            }
        } else {
            if (facing == 1) {
                drawFrame(g, (stage.animTick / 6) % 2, x + 10,
                        y - getFrameHeight((stage.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, x + 10
                            + ((getFrameWidth((stage.animTick / 6) % 2) - 24) >> 1),
                            y - getFrameHeight((stage.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            } else {
                drawFrame(g, (stage.animTick / 6) % 2, x - 10 - getFrameWidth((stage.animTick / 6) % 2),
                        y - getFrameHeight((stage.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, x - 10 - getFrameWidth((stage.animTick / 6) % 2)
                            + ((getFrameWidth((stage.animTick / 6) % 2) - 24) >> 1),
                            y - getFrameHeight((stage.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            }
        }
    }

    /**
     * Drops the sprite reference; trail is kept until the next reset replaces it.
     */
    public void release() {
        sprite = null;
    }
}
