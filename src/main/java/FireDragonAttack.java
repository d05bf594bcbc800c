import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Attack animation driven by actor.fightState: 0 idle, 1 and 5 strike, 2 dodge pose, 3 damage
 * readout, 4 wait then strike, 6 blinking. A projectile effect, chosen by variant, travels to the
 * target.
 */
public class FireDragonAttack extends MonsterBase {

    boolean showShadow = false;
    Vector effects = null;
    SpriteAnimator effect = null;
    int effectIndex = 0;
    int variant = 29;

    public FireDragonAttack(BattleScreen screen, Actor owner, int variant) {
        super(screen, owner);
        // El variant decide que efecto lanza el ataque
        this.variant = variant;
    }

    public void enterState(int newState) {
        showShadow = false;
        super.enterState(newState);
    }

    public void reset(int direction, Vector unused) {
        frameTable = new int[][] { { 0, 0, 50, 45 }, { 50, 0, 50, 45 }, { 100, 0, 52, 45 }, { 152, 0, 65, 31 },
                { 44, 0, 27, 32 }, { 23, 36, 50, 30 }, { 73, 36, 20, 31 }, { 71, 0, 32, 36 }, };
        actor.fightState = 0;
        step = 0;
        posX = 0;
        posY = 0;
        facing = direction;
        if (actor.side == 1) {
            sprite =  GameMidlet.loadImage(sprite, "/firedragon/firedragon.png");
        } else if (actor.side == 0) {
            sprite = BattleScreen.loadRecoloredImage("/firedragon/firedragon.png", 1);
        }
        // Indice del efecto segun el variant
        if (this.variant == 29) {
            effectIndex = SpriteAnimator.EFFECT_FIRE_KNIFE;
        } else if (this.variant == 30) {
            effectIndex = 3;
        } else if (this.variant == 31) {
            effectIndex = 1;
        } else if (this.variant == 32) {
            effectIndex = SpriteAnimator.EFFECT_LIGHT_ARROW;
        } else if (this.variant == 33) {
            effectIndex = SpriteAnimator.EFFECT_LIGHTNING;
        } else if (this.variant == 34) {
            effectIndex = SpriteAnimator.EFFECT_COLDEST;
        }
        effect = new SpriteAnimator(stage);
        // facing 1 aims at the defender, and any other facing aims at the acting unit.
        effect.start(effectIndex, direction, actor,
                direction == 1 ? stage.defender : stage.actingUnit);

    }

    /**
     * Ticks 1-8 hold wind-up frame 3. Tick 9 releases the effect. From tick 10 the pose holds
     * until the effect is no longer active, and then the state returns to 0.
     */
    void updateStrike() {
        step++;
        if (step < 10) {
            if (step == 9) {
                effect.activate();
                if (this.variant == 29) {
                    effect.speed = 8;
                }
            }
            frame = 3;
        } else {
            if (effect.active == 1) {
                frame = 3;
                effect.update();
                // triggered is cleared after handling, so each impact plays the target's reaction
                // once. Mode 5 gets reaction 2 and every other mode gets 3.
                if (effect.triggered) {
                    // El efecto llego al objetivo: cambia su animacion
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
                    effect.triggered = false;
                }
            } else {
                // The effect is rearmed with the stored index but no caster or target before leaving
                // the state.
                effect.start(effectIndex, facing, null, null);
                enterState(0);
            }
        }
    }

    /**
     * Counts delay up to 10 before the strike starts. On the tick delay reaches 10, variants 29-31
     * replace the effect from reset with a different index. Variants 32-34 keep the reset effect.
     * The strike's tick-9 activate then fires whichever effect is current.
     */
    void updateWait() {
        if (delay < 10) {
            delay++;
            if (delay == 10) {
                if (this.variant == 29) {
                    effect.start(SpriteAnimator.EFFECT_FIRE_KNIFE_GROUP_FAST, facing, actor,
                            facing == 1 ? stage.defender : stage.actingUnit);
                } else if (this.variant == 30) {
                    effect.start(SpriteAnimator.EFFECT_DEATH_EYE_GROUP_ALT, facing, actor,
                            facing == 1 ? stage.defender : stage.actingUnit);
                } else if (this.variant == 31) {
                    effect.start(SpriteAnimator.EFFECT_CALL_WIND_GROUP, facing, actor,
                            facing == 1 ? stage.defender : stage.actingUnit);
                }
            }
        } else {
            updateStrike();
        }
    }
    
    public void update() {
        showShadow = false;
        switch (actor.fightState) {
            case 0:
                break;
            case 1:
                updateStrike();
                break;
            case 2:
                if (++dodgeTimer > 10) {
                    enterState(0);
                }
                break;
            case 3:
                // The counter is pre-incremented, so this fires on the 7th call. damage is then
                // taken off currentHp, floored at 0. For example, currentHp 3 minus damage 5
                // gives 0.
                if (++hurtTimer > 6) {
                    enterState(0);
                    actor.currentHp -= actor.damage;
                    if (actor.currentHp < 0) {
                        actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                updateWait();
                break;
            case 5:
                updateStrike();
                break;
            case 6:
                break;
        }
        super.update();
    }
    
    public void render(Graphics g, int anchorX, int anchorY, int side, int opponentX, int opponentY) {
        if (side == 1) {
            anchorX -= 15;
        } else {
            anchorX += 15;
        }
        switch (actor.fightState) {
            case 0:
                paintIdle(g, anchorX, anchorY, opponentX, opponentY);
                break;
            case 1:
                paintStrike(g, anchorX, anchorY, opponentX, opponentY, side);
                break;
            case 2:
                if (side == 1) {
                    drawFrame(g, 2, anchorX, anchorY - getFrameHeight(2), side);
                } else {
                    drawFrame(g, 2, anchorX - getFrameWidth(2), anchorY - getFrameHeight(2), side);
                }
                break;
            case 3:
                if (side == 1) {
                    // hurtTimer / 2 % 2 switches between frames 0 and 1 every two ticks, with
                    // frame 1 shifted 3px. The damage text rises 2px per tick. At hurtTimer 3 this
                    // draws frame 1 at +3 with the text 6px up.
                    drawFrame(g, hurtTimer / 2 % 2, anchorX + (hurtTimer / 2 % 2) * 3, anchorY - getFrameHeight(hurtTimer / 2 % 2), side);
                    BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2) * 3 + 10, anchorY - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);

                } else {
                    drawFrame(g, hurtTimer / 2 % 2, anchorX + (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2), anchorY - getFrameHeight(hurtTimer / 2 % 2) , side);
                    BattleScreen.drawNumber(g, -1 * actor.damage, anchorX + (hurtTimer / 2 % 2) * 3 - getFrameWidth(hurtTimer / 2 % 2) + 10, anchorY - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);

                }
                break;
            case 4:
                paintWait(g, anchorX, anchorY, opponentX, opponentY);
                break;
            case 5:
                paintStrike(g, anchorX, anchorY, opponentX, opponentY, side);
                break;
            case 6:
                if (side == 1) {
                    drawBlinking(g, 0, anchorX, anchorY - getFrameHeight(0), side);
                } else {
                    drawBlinking(g, 0, anchorX - getFrameWidth(0), anchorY - getFrameHeight(0), side);
                }
                break;
        }
    }
    
    void paintStrike(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY, int side) {
        // The first paint of an action latches the anchor into posX and posY. Nothing in this class
        // moves them later, so the body is drawn at that point for the whole action.
        if (step == 0) {
            originX = opponentX;
            originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        if (side == 1) {
            if (showShadow) {
                // The >> applies to the whole width difference, centring the shadow image on the
                // frame. A 65px frame and a 40px image give an offset of 12.
                g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
            }
            drawFrame(g, frame, posX, posY - getFrameHeight(frame), side);
        } else {
            if (showShadow) {
                g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), anchorY - stage.shadowImage.getHeight(), 0);
            }
            // For side other than 1 the frame is right-aligned, so it extends left of posX.
            drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), side);
        }
        // Pinta el efecto mientras esta activo
        if (effect != null && effect.active == 1) {
            // The effect starts half a frame width plus 5px ahead of the anchor in the side's
            // direction. Division truncates toward zero. For a 65px frame this is +37 when side is
            // 1 and -37 when side is -1. Variant 30 is drawn 5px lower.
            effect.paint(g, anchorX + side * getFrameWidth(frame)/2 + side * 5, anchorY + (variant == 30 ? 5 : 0), effect.target.anim.offsetX, opponentY);
            
        }
    }

    void paintIdle(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY) {
        this.offsetX = anchorX;
        this.offsetX += facing * 25;
        this.frameHeight = 30;
        if (facing == 1) {
            drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
        } else {
            drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2), anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
        }
    }

    /**
     * While delay is under 10, idle frames are shown. During delay 0-3, a 24x24 icon is also
     * drawn, centred over the sprite and 12px above it, using frames 0, 0, 1, 1. After that,
     * paintStrike draws with facing as the side.
     */
    void paintWait(Graphics g, int anchorX, int anchorY, int opponentX, int opponentY) {
        if (step == 0) {
            originX = opponentX;
            originY = opponentY;
            posX = anchorX;
            posY = anchorY;
        }
        if (delay >= 10) {
            if (frame >= 0) {
                paintStrike(g, anchorX, anchorY, opponentX, opponentY, facing);
            }
        } else {
            if (facing == 1) {
                drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - (BattleScreen.animTick / 6) % 2 * 3, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, anchorX + ((getFrameWidth((BattleScreen.animTick / 6) % 2) - 24) >> 1), anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            } else {
                drawFrame(g, (BattleScreen.animTick / 6) % 2, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2) + (BattleScreen.animTick / 6) % 2 * 3, anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2), facing);
                if (delay < 4) {
                    GameMidlet.drawTile(g, stage.chargeImage, anchorX - getFrameWidth((BattleScreen.animTick / 6) % 2) + ((getFrameWidth((BattleScreen.animTick / 6) % 2) - 24) >> 1), anchorY - getFrameHeight((BattleScreen.animTick / 6) % 2) - 12, 24, 24, delay / 2 % 2);
                }
            }
        }
    }

    public void release() {
        effect = null;
        sprite = null;
        effects = null;
    }
}
