/*
 * Animates the bone soldier in battle. update advances counters for the current actor.fightState
 * once per tick, and render draws the matching frame from the sprite sheet, so both must see the
 * same state. The attack walks posX out and back. Partway through, it puts the opposing unit's
 * animation into its hurt or dodge state. The hurt state later subtracts damage from the actor.
 * reset must run before drawing because it builds frameTable and loads the sprite. enterState
 * clears the knockback anchor that render shares.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation for the bone soldier, driven by actor.fightState: 0 idle, 1 and 5 attack, 2 knockback,
 * 3 taking damage, 4 delayed attack, 6 blinking.
 */
public class BoneSoldier extends MonsterBase {

    /**
     * Screen anchor for the knockback pose. render captures x and y here while they are 0, and
     * update then shifts startX, so 0 doubles as "not yet captured".
     */
    int startX = 0, startY = 0;

    public BoneSoldier(BattleScreen stage, Actor self) {
        super(stage, self);
    }

    /**
     * Drops the sprite reference; reset loads it again.
     */
    public void release() {
        sprite = null;
    }

    /**
     * Runs one tick of the strike. On steps 1-19 it moves 4 px toward facing on each even step, 9
     * moves or 36 px, while frames 3 and 4 swap every 4 animTicks (animTick 9 gives 9/4%2+3 = 3).
     * Steps 20-29 hold frame 5. Steps 30-49 move back on even steps, and step 50 returns to idle.
     * posX is seeded from the draw position by drawAttack while step is 0.
     */
    void advanceAttack() {
        step++;
        if (step < 20) {
            if (step % 2 == 0) {
                frame = (stage.animTick) / 4 % 2 + 3;
                posX += facing * 4;
            }
            return;
        } else if (step < 30) {
            frame = 5;
            // The hit lands once, at step 22. facing 1 targets stage.defender and any other facing
            // targets stage.actingUnit; fightState 5 sends that unit to dodge instead of hurt.
            if (step == 22) {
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
            return;
        } else if (step < 50) {
            if (step % 2 == 0) {
                frame = (stage.animTick / 4) % 2 + 3;
                posX -= facing * 4;
            }
            return;
        } else {
            enterState(0);
        }
    }

    /**
     * Waits 10 ticks before the attack runs. drawCharging reads the same delay to choose its pose.
     */
    void tickWait() {
        if (delay < 10) {
            delay++;
            return;
        }
        advanceAttack();
    }

    /**
     * States 0 and 6 add nothing here before super.update runs.
     */
    public void update() {
        switch (actor.fightState) {
            case 1:
            case 5:
                advanceAttack();
                break;
            case 2:
                dodgeTimer++;
                if (dodgeTimer <= 5) {
                    // Knockback slides 2 px away from facing on dodgeTimer 2 and 4, 4 px in all,
                    // then the pose holds until dodgeTimer passes 10.
                    if (dodgeTimer % 2 == 0) {
                        startX -= 1 * facing * 2;
                    }
                }
                if (dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                hurtTimer++;
                // Damage is applied after 7 ticks of the hurt animation, and currentHp is clamped so it
                // never goes below 0.
                if (hurtTimer > 6) {
                    enterState(0);
                    actor.currentHp -= actor.damage;
                    if (actor.currentHp < 0) {
                        actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                tickWait();
                break;
        }
        super.update();
    }

    /**
     * Clears the knockback anchor on every state change, so the next knockback captures a fresh
     * position in render instead of reusing the old one.
     */
    public void enterState(int state) {
        startX = 0;
        startY = 0;
        super.enterState(state);
    }

    /**
     * The facing parameter shadows the field: render passes its dir, drawCharging passes the
     * field. Each frame is bottom-aligned on posY. With facing 1 it is left-aligned on posX,
     * otherwise right-aligned by subtracting the frame width.
     */
    void drawAttack(Graphics g, int x, int y, int baseX, int baseY, int facing) {
        if (step == 0) {
            originX = baseX;
            originY = baseY;
            posX = x;
            posY = y;
        }
        if (facing == 1) {
            drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
        } else {
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
        }
    }

    public void render(Graphics g, int x, int y, int dir, int baseX, int baseY) {
        // Every pose is shifted 7 px toward dir, e.g. x 100 with dir -1 draws at 93.
        x += dir * 7;
        switch (actor.fightState) {
            case 0: {
                drawIdle(g, x, y, baseX, baseY);
                break;
            }
            case 1:
            case 5:
                drawAttack(g, x, y, baseX, baseY, dir);
                break;
            case 2: {
                // Only a zero coordinate is replaced, so the first knockback render fixes the
                // anchor and later ticks draw from startX as update shifts it.
                if (startX == 0) {
                    startX = x;
                }
                if (startY == 0) {
                    startY = y;
                }
                if (dir == 1) {
                    drawFrame(g, 2, startX, startY - getFrameHeight(2), dir);
                } else {
                    drawFrame(g, 2, startX - getFrameWidth(2), startY - getFrameHeight(2), dir);
                }
                break;
            }
            case 3:
                if (dir == 1) {
                    // Alternates frames 0 and 1 every 2 ticks, nudged 3 px on frame 1. The damage
                    // number rises 2 px per tick, e.g. hurtTimer 3 gives frame 1, +3 px and 6 px
                    // up.
                    drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3, y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    stage.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                } else {
                    drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2), y - getFrameHeight(hurtTimer / 2 % 2), dir);
                    stage.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
                }
                break;
            case 4:
                drawCharging(g, x, y, baseX, baseY);
                break;
            case 6:
                if (dir == 1) {
                    drawBlinking(g, 0, x, y - getFrameHeight(0), dir);
                } else {
                    drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), dir);
                }
                break;
        }
    }

    /**
     * Until delay reaches 10 it draws the idle loop, frames 0 and 1 swapping every 6 animTicks.
     * While delay is under 4 it also draws a 24x24 tile from chargeImage, 12 px above the sprite's
     * top, picking tile delay/2%2 (delay 0-1 tile 0, 2-3 tile 1).
     */
    void drawCharging(Graphics g, int x, int y, int baseX, int baseY) {
        if (step == 0) {
            originX = baseX;
            originY = baseY;
            posX = x;
            posY = y;
        }
        if (delay >= 10) {
            drawAttack(g, x, y, baseX, baseY, facing);
        } else {
            if (facing == 1) {
                drawFrame(g, (stage.animTick / 6) % 2, x, y - getFrameHeight((stage.animTick / 6) % 2), facing);
                if (delay < 4) {
                    // (width - 24) >> 1 centres the tile over the frame, e.g. a 26 px wide frame
                    // gives a 1 px offset.
                    GameMidlet.drawTile(g, stage.chargeImage, x + ((getFrameWidth((stage.animTick / 6) % 2) - 24) >> 1), y - getFrameHeight((stage.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            } else {
                drawFrame(g, (stage.animTick / 6) % 2, x - getFrameWidth((stage.animTick / 6) % 2), y - getFrameHeight((stage.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, x - getFrameWidth((stage.animTick / 6) % 2) + ((getFrameWidth((stage.animTick / 6) % 2) - 24) >> 1), y - getFrameHeight((stage.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            }
        }
    }

    /**
     * Stores offsetX, 10 px past x toward facing, and frameHeight from getHeight in fields, then
     * draws the two-frame idle loop.
     */
    void drawIdle(Graphics g, int x, int y, int baseX, int baseY) {
        offsetX = x;
        offsetX += facing * 10;
        frameHeight = getHeight();
        if (facing == 1) {
            drawFrame(g, (stage.animTick / 6) % 2, x, y - getFrameHeight((stage.animTick / 6) % 2), facing);
        } else {
            drawFrame(g, (stage.animTick / 6) % 2, x - getFrameWidth((stage.animTick / 6) % 2), y - getFrameHeight((stage.animTick / 6) % 2), facing);
        }
    }

    /**
     * Each row is x, y, width, height on the sheet, e.g. row 1 starts at x 26, where row 0's 26 px
     * width ends. Side 1 loads the plain sheet and side 0 a recolored copy; any other side keeps
     * the current sprite.
     */
    public void reset(int dir, Vector unused) {
        frameTable = new int[][] {
            {0, 0, 26, 30}, {26, 0, 26, 29}, {74, 31, 28, 29},
            {52, 0, 23, 31}, {0, 30, 21, 33}, {21, 31, 53, 29}
        };
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        startX = 0;
        startY = 0;
        this.facing = dir;
        if (actor.side == 1) {
            sprite = GameMidlet.loadImage(sprite, "/bonesoldier/bonesoldier.png");
        } else if (actor.side == 0) {
            sprite = stage.loadRecoloredImage("/bonesoldier/bonesoldier.png", 1);
        }
    }
}
