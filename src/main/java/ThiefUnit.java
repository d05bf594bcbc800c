/*
 * Steps a thief battle unit tick by tick: update advances counters according to actor.fightState
 * and render draws the matching pose from the position that paintMoving and paintDelayed store
 * while step is 0. updateAttack is the single attack path, run directly in states 1 and 5 and
 * after a delay in state 4; it moves posX and posY, adds trail entries to effectList and switches
 * the opposing unit into dodge or hurt at one step. showShadow is written by updateAttack and read
 * by the paint methods. reset must run before update or render, since it builds frameTable, loads
 * the sprite and creates effectList.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle animation for the thief: a dash at the opposing unit, a strike, then a hop back, with a
 * trail while dashing. actor.fightState selects the branch that update and render run.
 */
public class ThiefUnit extends MonsterBase {
    /**
     * True only during the hop, steps 18 to 25 of updateAttack; cleared at the start of every
     * update and by enterState, and read by paintMoving and paintDelayed to draw the ground
     * shadow.
     */
    boolean showShadow = false;
    /**
     * Trail entries added during the dash; created by reset and set to null by release, so reset
     * must run again before another attack.
     */
    Vector effectList = null;
    public ThiefUnit(BattleScreen stage, Actor owner) {
        super(stage, owner);
    }
    public void enterState(int state) {
        this.showShadow = false;
        super.enterState(state);
    }
    public void reset(int dir, Vector unused) {
        // Frame numbers as used below: 0 and 1 idle and hurt (0 also blinking), 2 dodge, 3 and 4
        // dash, 5 strike, 6 recovery, 7 hop.
        this.frameTable = new int[][]{
            {0, 0, 20, 35}, {0, 36, 23, 35}, {20, 0, 24, 33}, {93, 36, 28, 32},
            {44, 0, 27, 32}, {23, 36, 50, 30}, {73, 36, 20, 31}, {71, 0, 32, 36}
        };
        this.actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.facing = dir;
        // Only side 0 and 1 load a sprite; any other value keeps the current one.
        if (this.actor.side == 0) {
            this.sprite = GameMidlet.loadImage(this.sprite, "/thief/thief.png");
        } else if (this.actor.side == 1) {
            this.sprite = BattleScreen.loadRecoloredImage("/thief/thief.png", 0);
        }
        this.effectList = new Vector();
    }
    void updateAttack() {
        // Entries are passed to the inherited decayEffects before this tick's step, so an entry
        // added below is first handled on the next tick.
        this.decayEffects(this.effectList);
        this.step++;
        // Steps 1 to 7 move 5 px each (35 px) and steps 8 to 11 move 2 px each (8 px), 43 px in
        // all toward facing.
        if (this.step < 8) {
            this.frame = 3 + BattleScreen.animTick / 4 % 2;
            // A trail entry is added on every third animation tick, for example ticks 0, 3 and 6,
            // storing the position before this tick's move.
            if (BattleScreen.animTick % 3 == 0) {
                // trail entry: x, y, remaining ticks
                int[] eff = new int[]{this.posX, this.posY, 8};
                this.effectList.addElement(eff);
            }
            this.posX += this.facing * 5;
        } else if (this.step < 12) {
            this.frame = 5;
            this.posX += this.facing * 2;
        } else if (this.step < 14) {
            // Only on step 12, so the target is switched exactly once. fightState 5 puts it in
            // state 2 and any other attack puts it in state 3. With facing 1 the defender is hit,
            // otherwise the acting unit.
            if (this.step == 12) {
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
            this.frame = 5;
        } else if (this.step < 18) {
            this.frame = 6;
        } else if (this.step < 21) {
            this.frame = 7;
            this.posX -= this.facing * 6;
            this.posY -= 6;
            this.showShadow = true;
        } else if (this.step < 23) {
            this.showShadow = true;
            this.frame = 7;
            this.posX -= this.facing * 6;
        } else if (this.step < 26) {
            this.frame = 7;
            this.posX -= this.facing * 6;
            this.posY += 6;
            this.showShadow = true;
        } else {
            // Step 26 ends the attack and returns to idle, which also clears showShadow.
            this.enterState(0);
        }
    }
    void updateWait() {
        // While delay is below 10 each tick only increments it; after that every tick advances the
        // attack, matching the threshold in paintDelayed.
        if (this.delay < 10) {
            this.delay++;
        } else {
            this.updateAttack();
        }
    }
    public void update() {
        this.showShadow = false;
        switch (this.actor.fightState) {
            case 1: 
            case 5: {
                this.updateAttack();
                break;
            }
            case 2: {
                // The unit holds the dodge frame until dodgeTimer passes 10, then returns to idle.
                ++this.dodgeTimer;
                if (this.dodgeTimer > 10) {
                    this.enterState(0);
                }
                break;
            }
            case 3: {
                ++this.hurtTimer;
                // Runs once, when hurtTimer reaches 7: damage is taken from currentHp a single
                // time and the result is floored at 0.
                if (this.hurtTimer > 6) {
                    this.enterState(0);
                    this.actor.currentHp -= this.actor.damage;
                    if (this.actor.currentHp < 0) {
                        this.actor.currentHp = 0;
                    }
                }
                break;
            }
            case 4: {
                this.updateWait();
                break;
            }
        }
        // The base update runs after the state-specific step on every tick, whatever the state.
        super.update();
    }
    public void render(Graphics g, int posX, int posY, int side, int originX, int originY) {
        // Every pose is nudged 10 px from the given point, +10 for side 1 and -10 otherwise,
        // before the state picks what to draw.
        if (side == 1) {
            posX += 10;
        } else {
            posX -= 10;
        }
        switch (this.actor.fightState) {
            case 0: {
                this.paintIdle(g, posX, posY, originX, originY);
                break;
            }
            case 1: 
            case 5: {
                this.paintMoving(g, posX, posY, originX, originY, side);
                break;
            }
            case 2: {
                if (side == 1) {
                    // Side 1 draws from posX rightward; any other side puts the frame's right edge
                    // at posX, with posY always the bottom edge.
                    this.drawFrame(g, 2, posX, posY - this.getFrameHeight(2), side);
                } else {
                    this.drawFrame(g, 2, posX - this.getFrameWidth(2), posY - this.getFrameHeight(2), side);
                }
                break;
            }
            case 3: {
                if (side == 1) {
                    // hurtTimer / 2 % 2 swaps frames 0 and 1 every two ticks and shakes them 3 px,
                    // while the damage number climbs 2 px per tick. For example, at hurtTimer 6
                    // frame 1 is drawn 3 px right and the number 12 px up.
                    this.drawFrame(g, this.hurtTimer / 2 % 2, posX + this.hurtTimer / 2 % 2 * 3, posY - this.getFrameHeight(this.hurtTimer / 2 % 2), side);
                    BattleScreen.drawNumber(g, -1 * this.actor.damage, posX + this.hurtTimer / 2 % 2 * 3 + 10, posY - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                    break;
                }
                this.drawFrame(g, this.hurtTimer / 2 % 2, posX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), posY - this.getFrameHeight(this.hurtTimer / 2 % 2), side);
                BattleScreen.drawNumber(g, -1 * this.actor.damage, posX + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, posY - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                break;
            }
            case 4: {
                this.paintDelayed(g, posX, posY, originX, originY);
                break;
            }
            case 6: {
                if (side == 1) {
                    // Blinking state 6 uses idle frame 0 and the same side placement as the dodge
                    // pose.
                    this.drawBlinking(g, 0, posX, posY - this.getFrameHeight(0), side);
                } else {
                    this.drawBlinking(g, 0, posX - this.getFrameWidth(0), posY - this.getFrameHeight(0), side);
                }
                break;
            }
        }
    }
    void paintMoving(Graphics g, int posX, int posY, int originX, int originY, int side) {
        // The trail is drawn first so the thief is painted over it.
        this.drawEffects(g, this.effectList);
        // Position is taken from the arguments only while step is 0; the moves in updateAttack are
        // applied to this stored point.
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = posX;
            this.posY = posY;
        }
        if (side == 1) {
            if (this.showShadow) {
                // The shadow is centred under the current frame and uses the posY argument rather
                // than this.posY, so it stays on the ground while the thief rises; a 32 px frame
                // and a 20 px shadow give a 6 px offset.
                g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), posY - this.stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), side);
        } else {
            if (this.showShadow) {
                g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), posY - this.stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), side);
        }
    }
    void paintIdle(Graphics g, int posX, int posY, int originX, int originY) {
        // Records the unit's centre line; with posX 100 and facing -1, offsetX becomes 93.
        this.offsetX = posX;
        this.offsetX += this.facing * 7;
        this.frameHeight = this.getHeight();
        if (this.facing == 1) {
            // Frames 0 and 1 swap every 6 ticks, the second shifted 3 px; at animTick 6, 6 / 6 % 2
            // = 1 picks frame 1 drawn 3 px toward the unit's back.
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, posX - BattleScreen.animTick / 6 % 2 * 3, posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
        } else {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, posX - this.getFrameWidth(BattleScreen.animTick / 6 % 2) + BattleScreen.animTick / 6 % 2 * 3, posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
        }
    }
    void paintDelayed(Graphics g, int posX, int posY, int originX, int originY) {
        this.drawEffects(g, this.effectList);
        if (this.step == 0) {
            this.originX = originX;
            this.originY = originY;
            this.posX = posX;
            this.posY = posY;
        }
        // Past the threshold the attack is drawn as in paintMoving, but with facing in place of
        // the side argument.
        if (this.delay >= 10) {
            if (this.frame >= 0) {
                if (this.facing == 1) {
                    if (this.showShadow) {
                        g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), posY - this.stage.shadowImage.getHeight(), 0);
                    }
                    this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), this.facing);
                } else {
                    if (this.showShadow) {
                        g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), posY - this.stage.shadowImage.getHeight(), 0);
                    }
                    this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), this.facing);
                }
            }
        } else if (this.facing == 1) {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, posX - BattleScreen.animTick / 6 % 2 * 3, posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
            if (this.delay < 4) {
                // The 24 px charge tile is centred over the idle frame, 12 px above its top; delay
                // 0–1 picks tile 0 and 2–3 tile 1, and from delay 4 it is not drawn.
                GameMidlet.drawTile(g, this.stage.chargeImage, posX + (this.getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        } else {
            this.drawFrame(g, BattleScreen.animTick / 6 % 2, posX + BattleScreen.animTick / 6 % 2 * 3 - this.getFrameWidth(BattleScreen.animTick / 6 % 2), posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2), this.facing);
            if (this.delay < 4) {
                GameMidlet.drawTile(g, this.stage.chargeImage, posX - this.getFrameWidth(BattleScreen.animTick / 6 % 2) + (this.getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1), posY - this.getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }
    public void release() {
        // Only this unit's sprite and trail are dropped; the stage's shadow and charge images stay
        // loaded.
        this.sprite = null;
        this.effectList = null;
    }
}
