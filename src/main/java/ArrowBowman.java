/*
 * Animates a bowman in battle. update advances per-tick logic chosen by actor.fightState, and
 * render draws the matching frames from the sprite sheet. reset must run first, because it loads
 * the sprite and the frameTable that every draw uses. The attack and special timelines read posX
 * and posY, which drawAiming and drawSpecial copy from render's coordinates while step is still 0.
 * At a fixed step, each timeline puts the opposing unit's anim into the hurt or dodge state.
 * enterState clears the arrow and the shadow, so no arrow carries over into the next state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ArrowBowman extends MonsterBase {
    /**
     * Whether the shadow image is drawn under the sprite. update clears it each tick, and only
     * updateSpecial sets it again.
     */
    boolean shadowVisible;
    boolean arrowVisible;
    /**
     * Arrow position in screen coordinates, seeded from posX/posY on the tick the arrow appears
     * and then moved per tick.
     */
    int arrowX;
    int arrowY;

    /**
     * A new bowman starts with the shadow on, the arrow hidden and the arrow at 0,0.
     */
    public ArrowBowman(BattleScreen stage, Actor actor) {
        super(stage, actor);
        this.shadowVisible = true;
        this.arrowVisible = false;
        this.arrowX = 0;
        this.arrowY = 0;
    }

    /**
     * The arrow and shadow are cleared before the base class switches state, so a new state never
     * draws a leftover arrow.
     */
    public void enterState(int s) {
        this.shadowVisible = false;
        this.arrowVisible = false;
        this.arrowX = 0;
        this.arrowY = 0;
        super.enterState(s);
    }

    /**
     * Only the sprite reference is dropped. The frame table and other fields keep their values.
     */
    public void release() {
        this.sprite = null;
    }

    /**
     * Frame indices as the code uses them: 0-1 idle, 2 dodge, 3-6 attack poses, 7 attack arrow,
     * 8-11 special poses, 12 special arrow. Also puts the actor back in state 0 with step and
     * position zeroed.
     */
    public void reset(int dir, Vector unused) {
        this.frameTable = new int[][]{
                {0, 0, 24, 36},
                {0, 40, 24, 36},
                {54, 0, 23, 34},
                {24, 40, 29, 34},
                {24, 0, 30, 40},
                {53, 38, 28, 38},
                {143, 0, 28, 40},
                {144, 40, 22, 5},
                {111, 35, 33, 41},
                {77, 0, 28, 33},
                {81, 38, 30, 38},
                {105, 0, 27, 30},
                {144, 45, 19, 16}
        };
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        // side 0 loads the plain sheet and 1 a recolored one. Any other value keeps the current
        // sprite.
        if (this.actor.side == 0) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/bowman/bowman.png");
        } else if (this.actor.side == 1) {
            this.sprite = BattleScreen.loadRecoloredImage("/bowman/bowman.png", 0);
        }

        this.facing = dir;
    }

    /**
     * Timeline per step: 1-3 frame 3, 4-7 frame 4, 8-17 frame 5, 18-22 frame 6 while the arrow
     * flies, then the finish. State 5 is the variant whose shot ends in a dodge.
     */
    void updateAttack() {
        this.step++;
        if (this.step < 4) {
            this.frame = 3;
        } else if (this.step < 8) {
            this.frame = 4;
        } else if (this.step < 18) {
            this.frame = 5;
        } else if (this.step < 23) {
            this.frame = 6;
            if (this.step == 18) {
                this.arrowVisible = true;
                // Arrow spawn point. Frame 6 is 28 wide, so with facing 1 the arrow starts at
                // posX+28-15 = posX+13, and with facing -1 at posX-13. The height 40 puts it 20 px
                // above the feet.
                this.arrowX = this.posX + this.facing * this.getFrameWidth(6) - this.facing * 15;
                this.arrowY = this.posY - this.getFrameHeight(6) / 2;
            }
            // Runs on the spawn tick too. Over steps 18-22 the arrow covers 5*9 = 45 px.
            this.arrowX += this.facing * 9;
            if (this.step == 22) {
                // Facing 1 shoots at stage.defender, and any other facing shoots at
                // stage.actingUnit. In state 5 the target dodges instead of being hurt.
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
            }
        } else {
            // A plain attack (state 1) ends at step 23. State 5 lets the arrow fly on past the
            // dodging target through step 26 and ends at 27.
            if (this.actor.fightState == 1) {
                this.enterState(0);
                return;
            }

            if (this.step < 27) {
                this.arrowX += this.facing * 9;
            } else {
                this.enterState(0);
            }
        }

    }

    /**
     * After the delay the bowman leaps and fires. Steps 1-3 rise 5 px per tick and steps 4-7 rise
     * 4 px per tick. Steps 8-15 hover, and steps 16-21 shoot. Steps 22-25 drop 8 px per tick,
     * steps 26-31 land, and step 32 returns to idle. The target here is always hurt, never dodges.
     */
    void updateSpecial() {
        // Steps start only after 10 delay ticks. Until then drawSpecial shows the idle pose and
        // the marker.
        if (this.delay < 10) {
            ++this.delay;
        } else {
            ++this.step;
            if (this.step < 4) {
                this.frame = 8;
                this.posY -= 5;
                this.shadowVisible = true;
            } else if (this.step < 8) {
                this.frame = 9;
                this.posY -= 4;
                this.shadowVisible = true;
            } else if (this.step < 16) {
                this.frame = 9;
                this.shadowVisible = true;
            } else if (this.step < 22) {
                this.shadowVisible = true;
                this.frame = 10;
                if (this.step == 16) {
                    this.arrowVisible = true;
                    // Frame 8 is 33 wide, so with facing 1 the arrow starts at posX+33-20 =
                    // posX+13, 10 px above the bowman's current height.
                    this.arrowX = this.posX + this.facing * this.getFrameWidth(8) - this.facing * 20;
                    this.arrowY = this.posY - 10;
                }

                // The arrow travels 8 px forward and 2 px down each tick, angling toward the
                // ground.
                this.arrowX += this.facing * 8;
                this.arrowY += 2;
                if (this.step == 21) {
                    if (this.facing == 1) {
                        this.stage.defender.anim.enterState(ActorStates.stateHurt);
                    } else {
                        this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                    }
                }
            } else if (this.step < 26) {
                this.arrowVisible = false;
                this.posY += 8;
                this.frame = 10;
                this.shadowVisible = true;
            } else if (this.step < 32) {
                this.arrowVisible = false;
                this.frame = 11;
            } else {
                this.enterState(0);
            }
        }

    }

    public void update() {
        // Cleared every tick, and only updateSpecial turns it back on, so the shadow shows only in
        // state 4.
        this.shadowVisible = false;
        // fightState codes handled here: 0 idle, 1 and 5 attack, 2 dodge, 3 hurt, 4 special. State
        // 6 has no update logic here and is only drawn.
        switch (this.actor.fightState) {
            case 0:
                break;
            case 1:
            case 5:
                this.updateAttack();
                break;
            case 2:
                ++this.dodgeTimer;
                // Returns to state 0 once dodgeTimer passes 10.
                if (this.dodgeTimer > 10) {
                    this.enterState(0);
                }
                break;
            case 3:
                ++this.hurtTimer;
                // The hurt state lasts 7 ticks, because the timer must exceed 6.
                if (this.hurtTimer > 6) {
                    this.enterState(0);
                    // The bar drops by damage once, when the state ends, and never goes below
                    // 0.
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0) {
                        this.actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                this.updateSpecial();
        }

        super.update();
    }

    /**
     * x,y is the foot point of the slot. bx,by reach drawAiming and drawSpecial, which store them
     * in originX/originY on step 0.
     */
    public void render(Graphics g, int x, int y, int dir, int bx, int by) {
        // dir picks the side. 1 shifts the slot 7 px right, any other value 7 px left.
        if (dir == 1) {
            x += 7;
        } else {
            x -= 7;
        }

        switch (this.actor.fightState) {
            case 0:
                this.drawIdle(g, x, y, bx, by);
                break;
            case 1:
            case 5:
                this.drawAiming(g, x, y, bx, by, dir);
                break;
            case 2:
                // For dir other than 1, frames are anchored at their right edge, hence x minus
                // the frame width.
                if (dir == 1) {
                    this.drawFrame(g, 2, x, y - this.getFrameHeight(2), dir);
                } else {
                    this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), dir);
                }
                break;
            case 3:
                if (dir == 1) {
                    // hurtTimer/2%2 switches between frames 0 and 1 every two ticks and shifts
                    // frame 1 right by 3 px. For example, hurtTimer 3 gives frame 1 at x+3. The
                    // negated damage number sits 10 px right of the frame and rises 2 px per tick.
                    this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(this.hurtTimer / 2 % 2), dir);
                    BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                } else {
                    this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), y - this.getFrameHeight(this.hurtTimer / 2 % 2), dir);
                    BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                }
                break;
            case 4:
                this.drawSpecial(g, x, y, bx, by);
                break;
            // State 6 draws idle frame 0 through drawBlinking, anchored on the same side rules as
            // the other states.
            case 6:
                if (dir == 1) {
                    this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), dir);
                } else {
                    this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), dir);
                }
        }

    }

    /**
     * The leap is drawn from posX/posY, which only update moves once this first call has set them
     * on step 0.
     */
    void drawSpecial(Graphics g, int x, int y, int bx, int by) {
        if (this.step == 0) {
            this.originX = bx;
            this.originY = by;
            this.posX = x;
            this.posY = y;
        }

        if (this.delay >= 10) {
            if (this.facing == 1) {
                if (this.shadowVisible) {
                    // The shadow is centred under the frame with (frameWidth - shadowWidth) >> 1.
                    // It uses the ground y, not posY, so it stays on the ground while the bowman
                    // rises.
                    g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
                }

                this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), this.facing);
                if (this.arrowVisible) {
                    this.drawFrame(g, 12, this.arrowX, this.arrowY - this.getFrameHeight(12), this.facing);
                }
            } else {
                if (this.shadowVisible) {
                    g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
                }

                this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), this.facing);
                if (this.arrowVisible) {
                    this.drawFrame(g, 12, this.arrowX - this.getFrameWidth(12), this.arrowY - this.getFrameHeight(12), this.facing);
                }
            }
        } else if (this.facing == 1) {
            // While waiting, the idle frame alternates between 0 and 1 every 6 animTicks, as in
            // drawIdle.
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
            // The marker shows only for the first four delay ticks. delay/2%2 picks tile 0, 0, 1,
            // 1.
            if (this.delay < 4) {
                // Blinking 24x24 marker above the bowman while waiting.
                GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        } else {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, x - this.getFrameWidth(BattleScreen.animTick / 6 % 2), y - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(BattleScreen.animTick / 6 % 2) + (this.getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }

    }

    /**
     * Stores offsetX, shifted 8 px toward the facing side, and frameHeight from getHeight. It then
     * draws idle frame 0 or 1, switching every 6 animTicks.
     */
    void drawIdle(Graphics g, int x, int y, int bx, int by) {
        this.offsetX = x;
        if (this.facing == 1) {
            this.offsetX += 8;
        } else {
            this.offsetX -= 8;
        }

        this.frameHeight = this.getHeight();
        if (this.facing == 1) {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, x, y - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
        } else {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, x - this.getFrameWidth(BattleScreen.animTick / 6 % 2), y - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
        }

    }

    /**
     * Unlike drawSpecial, this uses the dir argument rather than facing to pick the side for the
     * sprite, shadow and arrow.
     */
    void drawAiming(Graphics g, int x, int y, int bx, int by, int dir) {
        if (this.step == 0) {
            this.originX = bx;
            this.originY = by;
            this.posX = x;
            this.posY = y;
        }

        if (dir == 1) {
            if (this.shadowVisible) {
                g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }

            // A negative frame falls back to the idle pose at the captured position.
            if (this.frame >= 0) {
                this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), dir);
            } else {
                this.drawIdle(g, this.posX, this.posY, bx, by);
            }

            if (this.arrowVisible) {
                // Frame 7 is the flat arrow, drawn with its bottom at arrowY.
                this.drawFrame(g, 7, this.arrowX, this.arrowY - this.getFrameHeight(7), dir);
            }
        } else {
            if (this.shadowVisible) {
                g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }

            if (this.frame >= 0) {
                this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), dir);
            } else {
                this.drawIdle(g, this.posX, this.posY, bx, by);
            }

            if (this.arrowVisible) {
                this.drawFrame(g, 7, this.arrowX - this.getFrameWidth(7), this.arrowY - this.getFrameHeight(7), dir);
            }
        }

    }
}
