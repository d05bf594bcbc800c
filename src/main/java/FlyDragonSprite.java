/*
 * Animates a flying monster in battle. update advances a timeline each tick according to
 * actor.fightState, and render draws the matching frame from the sheet at the caller's position.
 * The charge and leap timelines move posX and posY step by step. On one fixed step they push the
 * opposing unit into a dodge or hurt state, picking stage.defender when facing is 1 and
 * stage.actingUnit otherwise. Render latches the position while step is 0, so later updates move
 * the sprite relative to where it stood. reset fills frameTable and the sheet, and puts the actor
 * back in state 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite driven by actor.fightState. States 1 and 5 charge, 2 holds, 3 shows the damage
 * number, 4 leaps and 6 blinks.
 */
public class FlyDragonSprite extends MonsterBase
{
    /**
     * When true, the ground image is drawn under the body. State 0 sets it back to true on every
     * update.
     */
    boolean showShadow = true;

    public FlyDragonSprite(BattleScreen stage, Actor actor)
    {
        super(stage, actor);
    }

    /**
     * Passes straight to the base class with no extra cleanup for this sprite.
     */
    public void enterState(int newState)
    {
        super.enterState(newState);
    }

    public void reset(int direction, Vector unused)
    {
        // Ten rows of four numbers, indexed by the frame numbers 0 to 9 that update and render
        // choose. The rows feed the base class's frame size and drawing calls.
        this.frameTable = new int[][] {
            {   0,   0, 60, 64 }, {   0,  64, 60, 58 }, {  60,  63, 57, 59 },
            {  60,   0, 63, 60 }, { 189,   0, 54, 68 }, { 243,   0, 90, 60 },
            { 123,   0, 66, 56 }, { 192,  68, 63, 45 }, { 255,  60, 67, 56 },
            { 117,  67, 75, 55 }
        };
        // Puts the actor back in state 0 and clears the timeline step and latched position, so the
        // next charge or leap starts from step 0.
        actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.facing = direction;

        // Side 0 loads the plain sheet and side 1 a recoloured copy. Any other side keeps the
        // image already held.
        if (actor.side == 0)
        {
            this.sprite = GameMidlet.loadImage(this.sprite, "/flydragon/flydragon.png");
        }
        else if (actor.side == 1)
        {
            this.sprite = BattleScreen.loadRecoloredImage("/flydragon/flydragon.png", 0);
        }
    }

    public void release()
    {
        // Drops the sheet reference, and reset loads it again.
        this.sprite = null;
    }

    /**
     * Runs states 1 and 5 as a timeline of one step per update: rise, hover, dive and hit, back
     * off, settle, and on step 70 a return to state 0. The vertical moves cancel out: up 40 px
     * over steps 10 to 29, down 36 in the dive, up 16, then down 20, ending at the start height.
     */
    void updateCharge()
    {
        this.step++;
        if (this.step < 10)
        {
            this.frame = 3;
        }
        else if (this.step < 30)
        {
            this.frame = 4;
            // stage.animTick / 2 % 2 is 0 or 1, so the body drifts back by at most 1 px a step
            // while rising 2 px a step.
            this.posX -= this.facing * (stage.animTick / 2 % 2);
            this.posY -= 2;
        }
        else if (this.step < 40)
        {
            this.frame = 4;
        }
        else if (this.step < 43)
        {
            // Dive: steps 40 to 45 move 10 px forward and 6 px down each, 60 px and 36 px in all,
            // across frames 5 and 6.
            this.frame = 5;
            this.posX += this.facing * 10;
            this.posY += 6;
        }
        else if (this.step < 46)
        {
            this.frame = 6;
            this.posX += this.facing * 10;
            this.posY += 6;
            // The hit lands once, on step 44. State 5 makes the target dodge, and any other state
            // gives it the hurt state.
            if (this.step == 44)
            {
                // facing 1 means the target is stage.defender, otherwise stage.actingUnit.
                if (this.facing == 1)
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
        else if (this.step < 50)
        {
            this.frame = 6;
        }
        else if (this.step < 58)
        {
            // Back-off: 8 steps of 5 px back and 2 px up, then 5 steps of 2 px back and 4 px down.
            this.frame = 4;
            this.posX -= this.facing * 5;
            this.posY -= 2;
        }
        else if (this.step < 63)
        {
            this.frame = 4;
            this.posY += 4;
            this.posX -= this.facing * 2;
        }
        else if (this.step < 70)
        {
            this.frame = 3;
        }
        else
        {
            this.enterState(0);
        }
    }

    /**
     * Runs state 4. The first 10 updates only count delay up while paintLeap shows the idle pose
     * and tile. Then step drives a lunge that returns to state 0 on step 32.
     */
    void updateLeap()
    {
        if (this.delay < 10)
        {
            this.delay++;
            return;
        }
        this.step++;
        if (this.step < 10)
        {
            this.frame = 7;
        }
        else if (this.step < 14)
        {
            // Lunge: steps 10 to 13 move 10 px forward each, 40 px in all.
            this.frame = 8;
            this.posX += this.facing * 10;
        }
        else if (this.step < 18)
        {
            // The target is hurt once, on step 15. There is no dodge branch here, unlike
            // updateCharge.
            if (this.step == 15)
            {
                if (this.facing == 1)
                {
                    stage.defender.anim.enterState(ActorStates.stateHurt);
                }
                else
                {
                    stage.actingUnit.anim.enterState(ActorStates.stateHurt);
                }
            }
            this.frame = 9;
        }
        else if (this.step < 22)
        {
            // Return arc over steps 18 to 27: 4 px back every step, 40 px in all, matching the
            // lunge, while y goes up 20 and then down 20.
            this.frame = 4;
            this.posX -= this.facing * 4;
            this.posY -= 5;
        }
        else if (this.step < 24)
        {
            this.frame = 4;
            this.posX -= this.facing * 4;
        }
        else if (this.step < 28)
        {
            this.frame = 4;
            this.posX -= this.facing * 4;
            this.posY += 5;
        }
        else if (this.step < 32)
        {
            this.frame = 3;
        }
        else
        {
            this.enterState(0);
        }
    }

    /**
     * One tick: advances the timeline for the current fightState, then lets the base class run its
     * own update.
     */
    public void update()
    {
        switch (actor.fightState)
        {
            case 0:
                this.showShadow = true;
                break;
            case 1:
            case 5:
                this.updateCharge();
                break;
            case 2:
                // State 2 holds frame 2 and ends once dodgeTimer passes 10.
                this.dodgeTimer++;
                if (this.dodgeTimer > 10)
                {
                    this.enterState(0);
                }
                break;
            case 3:
                this.hurtTimer++;
                // After 7 ticks the hit count comes off currentHp, clamped at 0.
                if (this.hurtTimer > 6)
                {
                    this.enterState(0);
                    actor.currentHp -= actor.damage;
                    if (actor.currentHp < 0)
                    {
                        actor.currentHp = 0;
                    }
                }
                break;
            case 4:
                this.updateLeap();
                break;
            default:
                break;
        }
        super.update();
    }

    /**
     * Draws the current state with (x, y) as the ground point. For direction 1, x is the frame's
     * left edge. Otherwise frames are drawn at x minus their width, so x is the right edge.
     */
    public void render(Graphics g, int x, int y, int direction, int originX, int originY)
    {
        // Shifts the anchor 15 px against the direction before any state draws.
        if (direction == 1)
        {
            x -= 15;
        }
        else if (direction == -1)
        {
            x += 15;
        }

        switch (actor.fightState)
        {
            case 0:
                paintFlying(g, x, y, originX, originY);
                break;
            case 1:
            case 5:
                paintAnimated(g, x, y, originX, originY, direction);
                break;
            case 2:
                if (direction == 1)
                {
                    if (this.showShadow)
                    {
                        // Centres the ground image under frame 2 with (frameWidth - imageWidth) >>
                        // 1. For example, a 60 px frame over a 40 px image gives a 10 px inset.
                        g.drawImage(stage.shadowImage, x + (this.getFrameWidth(2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                    }
                    this.drawFrame(g, 2, x, y - this.getFrameHeight(2), direction);
                }
                else
                {
                    if (this.showShadow)
                    {
                        g.drawImage(stage.shadowImage, x - this.getFrameWidth(2) + (this.getFrameWidth(2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                    }
                    this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), direction);
                }
                break;
            case 3:
                if (direction == 1)
                {
                    // Hurt shake: hurtTimer / 2 % 2 * 3 moves frame 0 right by 3 px on ticks 2 to
                    // 3, 6 to 7 and so on. The negated damage starts 10 px right of the frame and
                    // rises 2 px per tick.
                    this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(0), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                }
                else
                {
                    this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), y - this.getFrameHeight(0), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
                }
                break;
            case 4:
                paintLeap(g, x, y, originX, originY);
                break;
            case 6:
                if (direction == 1)
                {
                    // State 6 draws frame 0 through the base class's blinking draw.
                    this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), direction);
                }
                else
                {
                    this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), direction);
                }
                break;
        }
    }

    void paintFlying(Graphics g, int x, int y, int originX, int originY)
    {
        // offsetX sits 30 px ahead in the facing direction, and frameHeight is fixed at 30. Facing
        // 0 keeps offsetX at x.
        this.offsetX = x;
        if (this.facing == 1)
        {
            this.offsetX += 30;
        }
        else if (this.facing == -1)
        {
            this.offsetX -= 30;
        }
        this.frameHeight = 30;
        if (this.facing == 1)
        {
            if (this.showShadow)
            {
                // Idle flap: stage.animTick / 8 % 2 picks frame 0 or 1, switching every 8 ticks.
                g.drawImage(stage.shadowImage, x + (this.getFrameWidth(stage.animTick / 8 % 2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, stage.animTick / 8 % 2, x, y - this.getFrameHeight(stage.animTick / 8 % 2), this.facing);
        }
        else
        {
            if (this.showShadow)
            {
                g.drawImage(stage.shadowImage, x - this.getFrameWidth(stage.animTick / 8 % 2) + (this.getFrameWidth(stage.animTick / 8 % 2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, stage.animTick / 8 % 2, x - this.getFrameWidth(stage.animTick / 8 % 2), y - this.getFrameHeight(stage.animTick / 8 % 2), this.facing);
        }
    }

    /**
     * Draws this.frame at the latched posX and posY that updateCharge and updateLeap move. While
     * step is 0 it first copies the caller's position, so motion starts from where the sprite
     * stood.
     */
    void paintAnimated(Graphics g, int x, int y, int originX, int originY, int direction)
    {
        if (this.step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        if (direction == 1)
        {
            if (this.showShadow)
            {
                // The ground image is drawn at y, so it stays on the floor while posY climbs.
                g.drawImage(stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), direction);
        }
        else
        {
            if (this.showShadow)
            {
                g.drawImage(stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), direction);
        }
    }

    /**
     * During the 10-update wait step stays 0, so the latch keeps following the caller. Once delay
     * reaches 10, drawing goes to paintAnimated with facing as the direction.
     */
    void paintLeap(Graphics g, int x, int y, int originX, int originY)
    {
        if (this.step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        if (this.delay >= 10)
        {
            if (this.frame >= 0)
            {
                this.paintAnimated(g, x, y, originX, originY, this.facing);
            }
        }
        else if (this.facing == 1)
        {
            if (this.showShadow)
            {
                g.drawImage(stage.shadowImage, x + (this.getFrameWidth(stage.animTick / 8 % 2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, stage.animTick / 8 % 2, x, y - this.getFrameHeight(stage.animTick / 8 % 2), this.facing);
            // For the first 4 waiting updates, the 24 by 24 tile sits centred 12 px above the
            // frame top. delay / 2 % 2 passes 0 for delay 0 to 1 and 1 for delay 2 to 3.
            if (this.delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x + (this.getFrameWidth(stage.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
        else
        {
            if (this.showShadow)
            {
                g.drawImage(stage.shadowImage, this.posX - this.getFrameWidth(stage.animTick / 8 % 2) + (this.getFrameWidth(stage.animTick / 8 % 2) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            this.drawFrame(g, stage.animTick / 8 % 2, x - this.getFrameWidth(stage.animTick / 8 % 2), y - this.getFrameHeight(stage.animTick / 8 % 2), this.facing);
            if (this.delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x - this.getFrameWidth(stage.animTick / 8 % 2) + (this.getFrameWidth(stage.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }
}
