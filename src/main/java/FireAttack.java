/*
 * Animates a fire-element fighter in battle and runs its two attacks. reset prepares the frame
 * table, the sprite, the shared effect image and a fire animator aimed at the defender when facing
 * is 1, otherwise at the acting unit. Each update dispatches on the actor's fightState to a tick
 * method that advances step, frame, posX, sparkFrame, delay or a timer, and at a set moment puts
 * the target into its dodge or hurt state. render reads those same fields to draw the matching
 * pose, shadow and overlays. reset must run before update or render, since it creates the animator
 * they use, and release drops the images afterwards.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-fighter animation state on top of MonsterBase; every drawing path places the body from a
 * ground point (x, y), with x as the left edge when direction is 1 and as the right edge
 * otherwise.
 */
public class FireAttack extends MonsterBase {
    /**
     * Gates every shadow drawn by this class; reset and enterState set it back to true, and render
     * state 6 declares a local of the same name that is combined with it.
     */
    boolean showShadow = true;
    /**
     * Created by reset, advanced only by tickFire, painted by drawAt while its active flag is 1,
     * and released by release.
     */
    SpriteAnimator effect;
    int effectId;
    /**
     * Index into BattleScreen.effectFrames for the spark drawn by drawAt; -1 means no spark, which
     * tickBurst sets on every step.
     */
    int sparkFrame = 0;

    /**
     * Loads nothing; images, the frame table and the animator come from reset.
     */
    public FireAttack(BattleScreen stage, Actor owner) {
        super(stage, owner);
    }

    public void enterState(int state) {
        // showShadow is restored before the superclass handles the new state.
        this.showShadow = true;
        super.enterState(state);
    }

    /**
     * The Vector argument is never read, so callers can pass anything.
     */
    public void reset(int direction, Vector unused) {
        // Five frames, indexed 0 to 4: 0 and 1 alternate in idle and moving poses, 2 is drawn in
        // fight state 2, 3 and 4 are the late poses of both attacks.
        this.frameTable = new int[][]{{0, 0, 33, 42}, {33, 0, 33, 38}, {66, 0, 35, 39}, {101, 0, 40, 42}, {141, 0, 39, 36}};
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.showShadow = true;
        this.facing = direction;
        // Only side 1 and 0 load a sprite; any other value keeps the current one.
        if (this.actor.side == 1) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/fireelement/fireelement.png");
        } else if (this.actor.side == 0) {
            this.sprite = BattleScreen.loadRecoloredImage("/fireelement/fireelement.png", 1);
        }
        // Loaded only when the stage has none yet, so fighters on one stage share a single copy;
        // release nulls it again.
        if (this.stage.glamorImage == null) {
            this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
        }
        this.effectId = SpriteAnimator.EFFECT_FIRE_KNIFE_GROUP_FAST;
        this.effect = new SpriteAnimator(this.stage);
        // The target rule here, defender for facing 1 and acting unit otherwise, is the same one
        // the tick methods use when they make the target react.
        this.effect.start(this.effectId, this.facing, this.actor, this.facing == 1 ? this.stage.defender : this.stage.actingUnit);
    }

    /**
     * One step per call: steps 1 to 24 run forward, 25 to 29 hold frame 3, 30 to 39 hold frame 4
     * with the hit on step 32, 40 to 59 run back, and step 60 ends the attack.
     */
    void tickBurst() {
        this.step++;
        this.sparkFrame = -1;
        if (this.step < 25) {
            this.frame = (BattleScreen.animTick / 4) % 2;
            // 24 steps at 2 px each carry the body 48 px in the facing direction; facing -1 moves
            // it left.
            this.posX += this.facing * 2;
        } else if (this.step < 30) {
            this.frame = 3;
        } else if (this.step < 40) {
            this.frame = 4;
            // The target reacts exactly once, on step 32. Facing 1 hits the defender and any other
            // facing hits the acting unit. Target state 2 is used when fightState is 5, otherwise
            // state 3.
            if (this.step == 32) {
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
        } else if (this.step < 60) {
            this.frame = (BattleScreen.animTick / 4) % 2;
            // Steps 40 to 59 retreat 2 px per step, 40 px in all.
            this.posX -= this.facing * 2;
        } else {
            // Step 60 and beyond return to state 0, and enterState also restores showShadow.
            enterState(0);
        }
    }

    /**
     * Steps 1 to 29 loop the idle frames with a spark, steps 30 to 34 hold frame 3 and switch the
     * animator on at step 34, then frame 4 holds for as long as the animator stays active.
     */
    void tickFire() {
        this.step++;
        if (this.step < 30) {
            // The spark alternates between frames 1 and 2 every four animTicks; animTick 8 gives
            // (2 % 2) + 1 = 1, animTick 12 gives 2.
            this.sparkFrame = ((BattleScreen.animTick / 4) % 2) + 1;
            this.frame = (BattleScreen.animTick / 4) % 2;
        } else if (this.step < 35) {
            this.sparkFrame = ((BattleScreen.animTick / 4) % 2) + 1;
            this.frame = 3;
            if (this.step == 34) {
                // Checked for equality, so activate runs once per attack, one step before the
                // branch below takes over.
                this.effect.activate();
            }
        } else if (this.effect.active == 1) {
            this.sparkFrame = ((BattleScreen.animTick / 4) % 2) + 1;
            this.effect.update();
            if (this.effect.triggered) {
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
                // Clearing the flag makes the target react once for each trigger the animator
                // raises, not on every tick after it.
                this.effect.triggered = false;
            }
            this.frame = 4;
        } else {
            // The animator is started again with no caster or target before returning to state 0.
            this.effect.start(this.effectId, this.facing, null, null);
            enterState(0);
        }
    }

    /**
     * Runs in fight state 4: calls 1 to 10 only count delay from below 10 up to 10, and every
     * later call advances the burst one step.
     */
    void tickDelay() {
        // The burst starts only after ten waiting ticks. drawWait switches to drawAt at the same
        // threshold of 10.
        if (this.delay < 10) {
            this.delay++;
        } else {
            tickBurst();
        }
    }

    /**
     * States 1 and 5 share tickFire, 4 waits and then bursts, 3 and 2 count down a reaction, and
     * any other state only reaches super.update.
     */
    public void update() {
        int state = this.actor.fightState;
        if (state != 1) {
            if (state != 2) {
                if (state != 3) {
                    if (state != 4) {
                        if (state == 5) {
                            tickFire();
                        }
                    } else {
                        tickDelay();
                    }
                } else {
                    // The hurt state ends on the first tick that hurtTimer exceeds 6; from 0 that
                    // is the seventh tick.
                    this.hurtTimer++;
                    if (this.hurtTimer > 6) {
                        enterState(0);
                        // Once hurtTimer passes 6, currentHp drops by damage and is clamped at
                        // zero; for example, currentHp 3 with damage 5 ends at 0, not -2.
                        this.actor.currentHp -= this.actor.damage;
                        // Damage is applied once, in the same tick that the state returns to 0.
                        if (this.actor.currentHp < 0) {
                            this.actor.currentHp = 0;
                        }
                    }
                }
            } else {
                this.dodgeTimer++;
                // The state-2 pose ends once dodgeTimer exceeds 10, on the eleventh tick when
                // counting from 0.
                if (this.dodgeTimer > 10) {
                    enterState(0);
                }
            }
        } else {
            tickFire();
        }
        // Runs after the state-specific tick in every state, so the base class always sees the
        // values just updated.
        super.update();
    }

    public void render(Graphics graphics, int x, int y, int direction, int opponentX, int opponentY) {
        switch (this.actor.fightState) {
            case 0:
                drawFacing(graphics, x, y, opponentX, opponentY);
                break;
            case 1:
            case 5:
                drawAt(graphics, x, y, opponentX, opponentY, direction);
                break;
            case 2: {
                if (direction == 1) {
                    if (this.showShadow) {
                        // Centres the shadow under the frame, e.g. a 40 px frame and a 20 px
                        // shadow give (40 - 20) >> 1 = 10 px, and puts its bottom on y.
                        graphics.drawImage(this.stage.shadowImage, x + ((getFrameWidth(2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                    }
                    // The body floats 5 or 6 px above y, switching every six animTicks; animTick 6
                    // gives ((6 / 6) % 2) + 5 = 6.
                    drawFrame(graphics, 2, x, y - (((BattleScreen.animTick / 6) % 2) * 1 + 5) - getFrameHeight(2), direction);
                    break;
                }
                if (this.showShadow) {
                    graphics.drawImage(this.stage.shadowImage, (x - getFrameWidth(2)) + ((getFrameWidth(2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                }
                int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
                drawFrame(graphics, 2, x - getFrameWidth(2), bodyY - getFrameHeight(2), direction);
                break;
            }
            case 3: {
                // hit reaction: the body shakes sideways while the damage number rises
                if (direction == 1) {
                    if (this.showShadow) {
                        // The shake offset is ((hurtTimer / 2) % 2) * 3, which alternates 0 and 3
                        // px every two ticks. The number rises 2 px per hurtTimer tick.
                        graphics.drawImage(this.stage.shadowImage, x + ((this.hurtTimer / 2) % 2) * 3 + ((getFrameWidth(0) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                    }
                    int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
                    drawFrame(graphics, 0, x + ((this.hurtTimer / 2) % 2) * 3, bodyY - getFrameHeight(0), direction);
                    // The number is drawn as -damage, 10 px right of the shaken body, and rises 2
                    // px per hurtTimer tick, e.g. hurtTimer 5 puts it 10 px above the frame top.
                    BattleScreen.drawNumber(graphics, -1 * this.actor.damage, x + ((this.hurtTimer / 2) % 2) * 3 + 10, bodyY - getFrameHeight(0) - this.hurtTimer * 2);
                    break;
                }
                if (this.showShadow) {
                    graphics.drawImage(this.stage.shadowImage, x + ((this.hurtTimer / 2) % 2) * 3 - getFrameWidth(0) + ((getFrameWidth(0) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                }
                int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
                drawFrame(graphics, 0, x + ((this.hurtTimer / 2) % 2) * 3 - getFrameWidth(0), bodyY - getFrameHeight(0), direction);
                BattleScreen.drawNumber(graphics, -1 * this.actor.damage, x + ((this.hurtTimer / 2) % 2) * 3 - getFrameWidth(0) + 10, bodyY - getFrameHeight(0) - this.hurtTimer * 2);
                break;
            }
            case 4:
                drawWait(graphics, x, y, opponentX, opponentY);
                break;
            case 6: {
                // The fadeLevel < 8 test runs first, so the modulus never divides by zero or by a
                // negative; fadeLevel 6 gives modulus 2, showing the shadow only on odd
                // waitCounter values, and fadeLevel 8 or more hides it.
                boolean showShadow = this.fadeLevel < 8 && this.waitCounter % (8 - this.fadeLevel) != 0;
                if (direction == 1) {
                    if (showShadow && this.showShadow) {
                        graphics.drawImage(this.stage.shadowImage, x + ((getFrameWidth(0) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                    }
                    // The fade pose uses a fixed 5 px lift in place of the 5 or 6 px bob.
                    y -= 5;
                    drawBlinking(graphics, 0, x, y - getFrameHeight(0), direction);
                    break;
                }
                if (showShadow && this.showShadow) {
                    graphics.drawImage(this.stage.shadowImage, (x - getFrameWidth(0)) + ((getFrameWidth(0) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
                }
                y -= 5;
                drawBlinking(graphics, 0, x - getFrameWidth(0), y - getFrameHeight(0), direction);
                break;
            }
            default:
                break;
        }
    }

    void drawFacing(Graphics graphics, int x, int y, int opponentX, int opponentY) {
        // offsetX is this fighter's anchor for overlays: drawAt places the spark from it, and
        // effects read it through target.anim.offsetX; facing 1 and x 100 give 112.
        this.offsetX = x + (this.facing * 12);
        this.frameHeight = getHeight();
        if (this.facing == 1) {
            if (this.showShadow) {
                graphics.drawImage(this.stage.shadowImage, x + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }
            int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
            // The idle pose alternates frames 0 and 1 every eight animTicks.
            int pose = (BattleScreen.animTick / 8) % 2;
            drawFrame(graphics, pose, x, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2), this.facing);
            return;
        }
        if (this.showShadow) {
            int left = x - getFrameWidth((BattleScreen.animTick / 8) % 2);
            graphics.drawImage(this.stage.shadowImage, left + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
        int pose = (BattleScreen.animTick / 8) % 2;
        int left = x - getFrameWidth((BattleScreen.animTick / 8) % 2);
        drawFrame(graphics, pose, left, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2), this.facing);
    }

    void drawAt(Graphics graphics, int x, int y, int opponentX, int opponentY, int direction) {
        // Until the first tick raises step, the current ground point and the opponent point are
        // captured, so the posX moves made by tickBurst start from where the fighter stood.
        if (this.step == 0) {
            this.originX = opponentX;
            this.originY = opponentY;
            this.posX = x;
            this.posY = y;
        }
        int bodyY;
        if (direction == 1) {
            if (this.showShadow) {
                graphics.drawImage(this.stage.shadowImage, this.posX + ((getFrameWidth(this.frame) - this.stage.shadowImage.getWidth()) >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
            }
            // Horizontal placement follows posX, while vertical placement follows the y passed on
            // this call.
            bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
            drawFrame(graphics, this.frame, this.posX, bodyY - getFrameHeight(this.frame), direction);
        } else {
            if (this.showShadow) {
                graphics.drawImage(this.stage.shadowImage, (this.posX - getFrameWidth(this.frame)) + ((getFrameWidth(this.frame) - this.stage.shadowImage.getWidth()) >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
            }
            bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
            drawFrame(graphics, this.frame, this.posX - getFrameWidth(this.frame), bodyY - getFrameHeight(this.frame), direction);
        }
        // Adding the bob back gives baseY equal to y, so the spark and the effect sit on the
        // ground line and not on the floating body.
        int baseY = bodyY + (((BattleScreen.animTick / 6) % 2) * 1 + 5);
        if (this.sparkFrame != -1) {
            // Centres the spark 5 px ahead of offsetX in the given direction; drawAt does not
            // refresh offsetX, so the value set by the last drawFacing call is used.
            int frameX = (this.offsetX + (direction * 5)) - (SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.sparkFrame) / 2);
            this.stage.drawFrame(graphics, this.stage.glamorImage, BattleScreen.effectFrames, this.sparkFrame, frameX, baseY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.sparkFrame), direction);
        }
        if (this.effect != null && this.effect.active == 1) {
            // The effect is painted from this fighter's ground point toward the target's offsetX
            // at the opponent's y.
            this.effect.paint(graphics, x, baseY, this.effect.target.anim.offsetX, opponentY);
        }
    }

    void drawWait(Graphics graphics, int x, int y, int opponentX, int opponentY) {
        // Same capture as in drawAt, so the position is set before the burst path starts moving
        // posX.
        if (this.step == 0) {
            this.originX = opponentX;
            this.originY = opponentY;
            this.posX = x;
            this.posY = y;
        }
        // The threshold of 10 matches tickDelay, so the burst pose appears on the same tick that
        // tickBurst starts moving the body.
        if (this.delay >= 10) {
            if (this.frame >= 0) {
                drawAt(graphics, x, y, opponentX, opponentY, this.facing);
            }
            return;
        }
        if (this.facing == 1) {
            if (this.showShadow) {
                graphics.drawImage(this.stage.shadowImage, x + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }
            int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
            int pose = (BattleScreen.animTick / 8) % 2;
            drawFrame(graphics, pose, x, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2), this.facing);
            // 24x24 tile flashing above the body during the first ticks
            if (this.delay < 4) {
                Image tileImage = this.stage.chargeImage;
                int tileX = x + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - 24) >> 1);
                // The 24 px tile is centred on the frame, with its top 12 px above the frame top,
                // so half of it overlaps the body.
                GameMidlet.drawTile(graphics, tileImage, tileX, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2) - 12, 24, 24, (this.delay / 2) % 2);
            }
            return;
        }
        if (this.showShadow) {
            int left = x - getFrameWidth((BattleScreen.animTick / 8) % 2);
            graphics.drawImage(this.stage.shadowImage, left + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - this.stage.shadowImage.getWidth()) >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        int bodyY = y - (((BattleScreen.animTick / 6) % 2) * 1 + 5);
        int pose = (BattleScreen.animTick / 8) % 2;
        int left = x - getFrameWidth((BattleScreen.animTick / 8) % 2);
        drawFrame(graphics, pose, left, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2), this.facing);
        if (this.delay < 4) {
            Image tileImage = this.stage.chargeImage;
            int tileLeft = x - getFrameWidth((BattleScreen.animTick / 8) % 2);
            int tileX = tileLeft + ((getFrameWidth((BattleScreen.animTick / 8) % 2) - 24) >> 1);
            GameMidlet.drawTile(graphics, tileImage, tileX, bodyY - getFrameHeight((BattleScreen.animTick / 8) % 2) - 12, 24, 24, (this.delay / 2) % 2);
        }
    }

    public void release() {
        // Clearing the shared image here also clears it for anything else that reads glamorImage
        // from the stage.
        this.stage.glamorImage = null;
        if (this.effect != null) {
            // The animator gives up its image first and is then dropped, so the effect != null
            // test in drawAt skips painting it afterwards.
            this.effect.releaseImage();
            this.effect = null;
        }
        // Clearing the sprite drops this fighter's image; reset loads it again when the actor's
        // side is 0 or 1.
        this.sprite = null;
    }
}
