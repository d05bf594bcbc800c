/*
 * Animates a flame-throwing soldier in battle. update advances a timeline each tick according to
 * actor.fightState, and render draws the matching frame, a moving fire tile or the damage number.
 * In states 1 and 5 the strike timeline spawns a flame beside the body, slides it out and back,
 * and on one step puts the target unit into a dodge or hurt state. The state 4 timeline waits 10
 * updates, jumps forward, hits and jumps back. Render latches the position while step is 0, and
 * update then moves it. enterState clears the flame, shadow and anchor fields on every state
 * change.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle sprite whose behaviour is picked by the shared actor.fightState. 0 stands, 1 and 5 strike
 * with the flame, 2 nudges back, 3 shows the damage number, 4 runs the leap and 6 blinks.
 */
public class SoldierAttackSprite extends MonsterBase
{
    /**
     * Cleared at the start of every update and set again only by updateCharge's moving steps, so
     * the ground image is drawn only on those ticks.
     */
    boolean showShadow = true;
    /**
     * Position latched by render in state 2 and pushed back by update. A value of 0 means not yet
     * set.
     */
    int anchorX = 0;
    int anchorY = 0;
    /**
     * flameActive gates drawing of the fire tile. flameX and flameY hold its anchor, which
     * updateStrike sets and moves.
     */
    boolean flameActive = false;
    int flameX = 0;
    int flameY = 0;
    /**
     * Static, so every instance shares the fire sheet. Calling release on any one of them clears
     * it for all.
     */
    static Image fireImage = null;

    public SoldierAttackSprite(BattleScreen stage, Actor actor)
    {
        super(stage, actor);
    }

    public void enterState(int newState)
    {
        // The flame and shadow flags and the latched anchor are cleared before the base class
        // switches state, so a new state never starts with a flame or position left over.
        this.showShadow = false;
        this.flameActive = false;
        this.flameX = 0;
        this.flameY = 0;
        this.anchorX = 0;
        this.anchorY = 0;
        super.enterState(newState);
    }

    /**
     * Drops the body sheet and the shared fire sheet, and reset loads both again.
     */
    public void release()
    {
        sprite = null;
        fireImage = null;
    }

    public void reset(int direction, Vector unused)
    {
        // Nine rows of four numbers, indexed by frame numbers 0 to 8, which the timelines and
        // painters select.
        this.frameTable = new int[][] {
            {   0,  0, 39, 33 }, {  39, 0, 39, 32 }, {  78, 0, 35, 33 },
            { 113,  0, 39, 31 }, { 152, 0, 32, 32 }, {   0, 33, 40, 33 },
            {  40, 33, 53, 43 }, {  93, 33, 46, 32 }, { 139, 33, 44, 32 }
        };
        actor.fightState = 0;
        this.step = 0;
        this.posX = 0;
        this.posY = 0;
        this.anchorX = 0;
        this.anchorY = 0;
        this.facing = direction;

        // side 0 loads the plain sheet and 1 loads a recoloured copy. Any other value keeps
        // the sprite already held.
        if (actor.side == 0)
        {
            this.sprite = GameMidlet.loadImage(this.sprite, "/heavysoldier/heavysoldier.png");
        }
        else if (actor.side == 1)
        {
            this.sprite = BattleScreen.loadRecoloredImage("/heavysoldier/heavysoldier.png", 0);
        }
        // Passes the current fire image to loadImage and stores the result back into the shared
        // static field.
        this.fireImage = GameMidlet.loadImage(this.fireImage, "/heavysoldier/fire.png");
    }

    /**
     * Runs states 1 and 5 at one step per update. Frame 3 shows for steps 1 to 3 and frame 4 with
     * the flame for steps 4 to 27. Step 28 returns to state 0, which also hides the flame.
     */
    void updateStrike()
    {
        this.step++;
        if (this.step < 4)
        {
            this.frame = 3;
        }
        else if (this.step < 16)
        {
            this.frame = 4;
            if (this.step == 6)
            {
                // The flame appears on step 6 at the body's front edge, half the frame height up.
                // For example, facing 1, posX 100 and a 32 px wide frame 4 put flameX at 132, and
                // the line below moves it to 138 in the same step.
                this.flameActive = true;
                this.flameX = this.posX + this.facing * this.getFrameWidth(this.frame);
                this.flameY = this.posY - this.getFrameHeight(this.frame) / 2;
            }
            // Steps 4 and 5 also move flameX, but step 6 overwrites it. The flame therefore
            // travels 10 steps of 6 px, 60 px out, up to step 15.
            this.flameX += this.facing * 6;
            // The target reacts once, on step 10: stage.defender when facing is 1, otherwise
            // stage.actingUnit. State 5 gives it the dodge state and any other state the hurt
            // state.
            if (this.step == 10)
            {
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
        else if (this.step < 28)
        {
            this.frame = 4;
            // Steps 16 to 27 pull the flame back 6 px each, 72 px in all.
            this.flameX -= this.facing * 6;
        }
        else
        {
            this.enterState(0);
        }
    }

    /**
     * The timeline waits 10 updates on delay before it starts, while paintCharge shows the
     * standing pose with the tile above it.
     */
    void updateCharge()
    {
        if (this.delay < 10)
        {
            this.delay++;
            return;
        }
        this.step++;
        if (this.step < 4)
        {
            this.frame = 5;
        }
        else if (this.step < 8)
        {
            // Jump out: steps 4 to 14 move 4 px forward each, 44 px in all. Meanwhile y rises 12
            // px over steps 4 to 7 and drops 12 px over steps 11 to 14.
            this.frame = 5;
            this.posX += this.facing * 4;
            this.posY -= 3;
            this.showShadow = true;
        }
        else if (this.step < 11)
        {
            this.frame = 5;
            this.posX += this.facing * 4;
            this.showShadow = true;
        }
        else if (this.step < 15)
        {
            this.frame = 6;
            this.posX += this.facing * 4;
            this.showShadow = true;
            this.posY += 3;
        }
        else if (this.step < 19)
        {
            this.frame = 7;
        }
        else if (this.step < 21)
        {
            this.frame = 8;
            // The target is hurt once, on step 20, with no dodge branch.
            if (this.step == 20)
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
        }
        else if (this.step < 25)
        {
            this.frame = 8;
        }
        else if (this.step < 29)
        {
            this.frame = 5;
        }
        else if (this.step < 33)
        {
            // Jump back: steps 29 to 37 move 5 px back each, 45 px in all, with y up 12 and then
            // down 12. Frame 1 is used from step 33.
            this.frame = 5;
            this.posX -= this.facing * 5;
            this.posY -= 3;
            this.showShadow = true;
        }
        else if (this.step < 34)
        {
            this.frame = 1;
            this.posX -= this.facing * 5;
            this.showShadow = true;
        }
        else if (this.step < 38)
        {
            this.frame = 1;
            this.posX -= this.facing * 5;
            this.posY += 3;
            this.showShadow = true;
        }
        else
        {
            this.enterState(0);
        }
    }

    /**
     * Clears showShadow first, so only updateCharge's moving steps turn it on for this tick. It
     * then runs the current state's timeline and the base update.
     */
    public void update()
    {
        this.showShadow = false;
        switch (actor.fightState)
        {
            case 1:
            case 5:
                this.updateStrike();
                break;
            case 2:
                this.dodgeTimer++;
                // anchorX shifts 2 px against facing on dodgeTimer 2 and 4, 4 px in all. The state
                // ends on the 11th tick.
                if (this.dodgeTimer <= 5 && this.dodgeTimer % 2 == 0)
                {
                    this.anchorX += -1 * this.facing * 2;
                }
                if (this.dodgeTimer > 10)
                {
                    this.enterState(0);
                }
                break;
            case 3:
                this.hurtTimer++;
                // After 7 ticks the hit count is taken off currentHp, clamped so it never drops
                // below 0.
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
                this.updateCharge();
                break;
            default:
                break;
        }
        super.update();
    }

    /**
     * Draws with (x, y) as the ground point. For direction 1, x is the frame's left edge.
     * Otherwise frames are drawn at x minus their width, so x is the right edge.
     */
    public void render(Graphics g, int x, int y, int direction, int originX, int originY)
    {
        switch (actor.fightState)
        {
            case 0:
                paintStand(g, x, y, originX, originY);
                break;
            case 1:
            case 5:
                paintWithFlame(g, x, y, originX, originY, direction);
                break;
            case 2:
                if (direction == 1)
                {
                    // anchorX latches the first x drawn in this state. Since 0 means unset, an x
                    // of 0 is latched again on each frame.
                    if (this.anchorX == 0)
                    {
                        this.anchorX = x;
                    }
                    if (this.anchorY == 0)
                    {
                        this.anchorY = y;
                    }
                    // Uses anchorX for x so the pushes from update move the body, while y still
                    // follows the caller on each frame.
                    this.drawFrame(g, 2, this.anchorX, y - this.getFrameHeight(2), direction);
                }
                else
                {
                    if (this.anchorX == 0)
                    {
                        this.anchorX = x;
                    }
                    if (this.anchorY == 0)
                    {
                        this.anchorY = y;
                    }
                    this.drawFrame(g, 2, this.anchorX - this.getFrameWidth(2), y - this.getFrameHeight(2), direction);
                }
                break;
            case 3:
                if (direction == 1)
                {
                    // hurtTimer / 2 % 2 swaps frames 0 and 1 every 2 ticks and shifts the body 3
                    // px with them. The number climbs 2 px per tick; for example, hurtTimer 5
                    // gives frame 0, no shift, and the number 10 px up.
                    this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                }
                else
                {
                    this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), y - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
                    BattleScreen.drawNumber(g, -1 * actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
                }
                break;
            case 4:
                paintCharge(g, x, y, originX, originY);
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

    /**
     * Idle pose: frames 0 and 1 swap every 6 ticks of stage.animTick. offsetX is set 20 px ahead
     * in the facing direction and frameHeight to getHeight().
     */
    void paintStand(Graphics g, int x, int y, int originX, int originY)
    {
        this.offsetX = x;
        this.offsetX += this.facing * 20;
        this.frameHeight = this.getHeight();
        if (this.facing == 1)
        {
            this.drawFrame(g, stage.animTick / 6 % 2, x, y - this.getFrameHeight(stage.animTick / 6 % 2), this.facing);
        }
        else
        {
            this.drawFrame(g, stage.animTick / 6 % 2, x - this.getFrameWidth(stage.animTick / 6 % 2), y - this.getFrameHeight(stage.animTick / 6 % 2), this.facing);
        }
    }

    void paintCharge(Graphics g, int x, int y, int originX, int originY)
    {
        // While step is 0 the draw position is taken from the caller, so the moves in
        // updateCharge are relative to where the sprite stood when the move began.
        if (this.step == 0)
        {
            this.originX = originX;
            this.originY = originY;
            this.posX = x;
            this.posY = y;
        }
        if (this.delay >= 10)
        {
            if (this.facing == 1)
            {
                if (this.showShadow)
                {
                    // The ground image uses y rather than posY, so it stays on the floor
                    // while the sprite rises. Centring halves with >>, which rounds down when the
                    // image is wider than the frame.
                    g.drawImage(stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }
                this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), this.facing);
            }
            else
            {
                if (this.showShadow)
                {
                    g.drawImage(stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
                }
                this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), this.facing);
            }
        }
        else if (this.facing == 1)
        {
            // While waiting, the idle pose is drawn at the caller's position, with the 24 by 24
            // tile centred 12 px above its top for delay 0 to 3. For example, a 39 px frame gives
            // a (39 - 24) >> 1 = 7 px inset. delay / 2 % 2 passes 0 for delay 0 to 1 and 1 for
            // delay 2 to 3.
            this.drawFrame(g, stage.animTick / 6 % 2, x, y - this.getFrameHeight(stage.animTick / 6 % 2), this.facing);
            if (this.delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x + (this.getFrameWidth(stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
        else
        {
            this.drawFrame(g, stage.animTick / 6 % 2, x - this.getFrameWidth(stage.animTick / 6 % 2), y - this.getFrameHeight(stage.animTick / 6 % 2), this.facing);
            if (this.delay < 4)
            {
                GameMidlet.drawTile(g, stage.chargeImage, x - this.getFrameWidth(stage.animTick / 6 % 2) + (this.getFrameWidth(stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
            }
        }
    }

    /**
     * Draws states 1 and 5 at the latched posX and posY, using paintStand when frame is negative.
     * It then draws the 22 by 12 fire tile, whose image index alternates every tick with
     * stage.animTick % 2.
     */
    void paintWithFlame(Graphics g, int x, int y, int originX, int originY, int direction)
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
                g.drawImage(stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            if (this.frame >= 0)
            {
                this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), direction);
            }
            else
            {
                this.paintStand(g, this.posX, this.posY, originX, originY);
            }
            if (this.flameActive)
            {
                // For direction 1, flameX is the tile's left edge and the tile ends at flameY.
                GameMidlet.drawTile(g, this.fireImage, this.flameX, this.flameY - 12, 22, 12, stage.animTick % 2);
            }
        }
        else
        {
            if (this.showShadow)
            {
                g.drawImage(stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
            }
            if (this.frame >= 0)
            {
                this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), direction);
            }
            else
            {
                this.paintStand(g, this.posX, this.posY, originX, originY);
            }
            if (this.flameActive)
            {
                // Mirrored: the tile is drawn 22 px left of flameX, so flameX is its right edge.
                GameMidlet.drawTile(g, this.fireImage, this.flameX - 22, this.flameY - 12, 22, 12, stage.animTick % 2);
            }
        }
    }
}
