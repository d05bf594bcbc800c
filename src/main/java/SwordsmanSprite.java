/*
 * Animates one battle sprite tick by tick. update reads actor.fightState and advances step, delay,
 * dodgeTimer or hurtTimer; render draws the matching frameTable row plus a travelling frame or
 * glow tiles. In a strike the body stays still while frame 6 moves from effectX at 5 px per tick
 * from step 12. A special jumps, lands, then plays glow tiles at the originX and originY given to
 * render. Start positions are captured only on a draw with step 0. On a fixed step the opponent's
 * anim enters stateHurt or stateDodge: stage.defender when facing is 1, stage.actingUnit
 * otherwise.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SwordsmanSprite extends MonsterBase
{
  /**
   * Static, so every instance shares one glow image: reset on any instance reloads it, and release
   * on any instance clears it for all.
   */
  static Image glowImage = null;
  

  int startX;
  

  int startY;
  

  /**
   * Position of the travelling frame 6. At step 0 it is set to half of frame 5's width ahead of x
   * in the swing direction.
   */
  int effectX;
  

  int effectY;
  
  /**
   * Set at step 12 of a strike or step 26 of a special. It switches drawSwing to the travelling
   * frame and drawSpecial to the glow tiles.
   */
  boolean showGlow;
  
  boolean showEffect;
  

  public SwordsmanSprite(BattleScreen screen, Actor actor)
  {
    super(screen, actor);
    this.startX = 0;
    this.startY = 0;
    this.effectX = 0;
    this.effectY = 0;
    this.showGlow = false;
    this.showEffect = false;
  }
  
  /**
   * Clears the recoil anchor and the glow flag so neither carries into the next state.
   */
  public void enterState(int state)
  {
    this.startX = 0;
    this.startY = 0;
    this.showGlow = false;
    
    super.enterState(state);
  }
  





  public void reset(int facing, Vector params)
  {
    // Twelve rows of four numbers, one for each frame index 0–11 used by the step and draw
    // methods.
    this.frameTable = new int[][] { { 0, 0, 31, 34 }, {31,0,30,32}, 
      {109,32,31,40}, {140,32,32,47}, {114,0,53,32}, {167,0,35,30}, { 40, 63, 13, 17 }, {0,34,40,48}, {172,30,25,56}, {75,32,34,41}, {61,0,53,32}, { 40, 33, 35, 30 } };
    














    this.actor.fightState = 0;
    this.step = 0;
    this.posX = (this.posY = 0);
    this.startX = (this.startY = 0);
    this.effectX = (this.effectY = 0);
    this.facing = facing;
    

    if (this.actor.side == 0)
    {
      this.sprite = GameMidlet.loadImage(this.sprite, "/bigsworder/bigsworder.png");
    }
    else if (this.actor.side == 1)
    {
      this.sprite = BattleScreen.loadRecoloredImage("/bigsworder/bigsworder.png", 0);
    }
    

    // Loaded even when side selects neither sprite image.
    glowImage = GameMidlet.loadImage(glowImage, "/bigsworder/g.png");
  }
  
  public void release()
  {
    this.sprite = null;
    glowImage = null;
  }
  
  /**
   * Until showGlow is set, the swing frame is drawn at the latched posX and posY. After that the
   * body goes back to alternating frames 0 and 1 at render's x and y, and frame 6 is drawn at
   * effectX and effectY.
   */
  void drawSwing(Graphics g, int x, int y, int originX, int originY, int direction)
  {
    if (this.step == 0)
    {
      this.originX = originX;
      this.originY = originY;
      this.posX = x;
      this.posY = y;
      // The multiply happens before the divide, so with direction −1 and an odd width such as 35
      // this gives −17, truncated toward zero.
      this.effectX = (x + direction * getFrameWidth(5) / 2);
      this.effectY = y;
    }
    if (!this.showGlow)
    {
      if (direction == 1)
      {
        drawFrame(g, this.frame, this.posX, this.posY - getFrameHeight(this.frame), direction);
      }
      else
      {
        drawFrame(g, this.frame, this.posX - getFrameWidth(this.frame), this.posY - getFrameHeight(this.frame), direction);
      }
    }
    else
    {
      if (direction == 1)
      {
        drawFrame(g, this.stage.animTick / 6 % 2, x, y - getFrameHeight(this.stage.animTick / 6 % 2), direction);
      }
      else
      {
        drawFrame(g, this.stage.animTick / 6 % 2, x - getFrameWidth(this.stage.animTick / 6 % 2), y - getFrameHeight(this.stage.animTick / 6 % 2), direction);
      }
      

      if (direction == 1)
      {
        drawFrame(g, 6, this.effectX, this.effectY - getFrameHeight(6), direction);
      }
      else
      {
        drawFrame(g, 6, this.effectX - getFrameWidth(6), this.effectY - getFrameHeight(6), direction);
      }
    }
  }
  
  /**
   * While delay is below 10, draws the idle frames plus a charge tile at render's x and y. From
   * delay 10, the latched posX and posY and stepSpecial's frame are used.
   */
  void drawSpecial(Graphics g, int x, int y, int originX, int originY)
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
      if (this.facing == 1)
      {
        if (this.showEffect) {
          g.drawImage(this.stage.shadowImage, this.posX + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        

        drawFrame(g, this.frame, this.posX, this.posY - getFrameHeight(this.frame), this.facing);
        if (this.showGlow) {
          // The glow is drawn at the originX and originY arguments, not at the sprite, as 12×36
          // tiles. (step − 26) / 3 gives 0 for steps 26–28, 1 for 29–31 and 2 for 32–34, the last
          // step before the state ends.
          GameMidlet.drawTile(g, glowImage, originX, originY - glowImage.getHeight(), 12, 36, (this.step - 26) / 3);
        }
        

      }
      else
      {

        if (this.showEffect) {
          g.drawImage(this.stage.shadowImage, this.posX - getFrameWidth(this.frame) + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        

        drawFrame(g, this.frame, this.posX - getFrameWidth(this.frame), this.posY - getFrameHeight(this.frame), this.facing);
        if (this.showGlow) {
          GameMidlet.drawTile(g, glowImage, originX, originY - glowImage.getHeight(), 12, 36, (this.step - 26) / 3);
        }
        
      }
    }
    else if (this.facing == 1)
    {
      drawFrame(g, this.stage.animTick / 6 % 2, x, y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      // A 24×24 chargeImage tile shows for delay 0–3, centred on the frame and 12 px above its
      // top. Its last argument goes from 0 to 1 after 2 delay ticks.
      if (this.delay < 4) {
        GameMidlet.drawTile(g, this.stage.chargeImage, x + (getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);

      }
      

    }
    else
    {

      drawFrame(g, this.stage.animTick / 6 % 2, x - getFrameWidth(this.stage.animTick / 6 % 2), y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      if (this.delay < 4) {
        GameMidlet.drawTile(g, this.stage.chargeImage, x - getFrameWidth(this.stage.animTick / 6 % 2) + (getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);

      }
      

    }
  }
  




  /**
   * Frames 0 and 1 alternate every 6 animTick ticks. x is the left edge with facing 1 and the
   * right edge otherwise; y is the bottom edge.
   */
  void drawIdle(Graphics g, int x, int y, int originX, int originY)
  {
    this.offsetX = x;
    if (this.facing == 1) {
      this.offsetX += 12;
    } else {
      this.offsetX -= 12;
    }
    this.frameHeight = getHeight();
    if (this.facing == 1)
    {
      drawFrame(g, this.stage.animTick / 6 % 2, x, y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
    }
    else
    {
      drawFrame(g, this.stage.animTick / 6 % 2, x - getFrameWidth(this.stage.animTick / 6 % 2), y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
    }
  }
  
  public void render(Graphics g, int x, int y, int direction, int originX, int originY)
  {
    switch (this.actor.fightState)
    {
    case 0: 
      drawIdle(g, x, y, originX, originY);
      break;
    case 1: 
    case 5: 
      drawSwing(g, x, y, originX, originY, direction);
      break;
    case 2: 
      // 0 means unset, as cleared by enterState, so the first state-2 draw latches render's x and
      // y. update's recoil then shifts startX.
      if (this.startX == 0) {
        this.startX = x;
      }
      if (this.startY == 0) {
        this.startY = y;
      }
      if (direction == 1)
      {
        drawFrame(g, 2, this.startX, this.startY - getFrameHeight(2), direction);
      }
      else
      {
        drawFrame(g, 2, this.startX - getFrameWidth(2), this.startY - getFrameHeight(2), direction);
      }
      break;
    case 4: 
      drawSpecial(g, x, y, originX, originY);
      break;
    case 3: 
      if (direction == 1)
      {
        // hurtTimer / 2 % 2 picks frame 0 or 1 every 2 ticks and moves frame 1 right by 3 px. The
        // negated damage starts 10 px inside the frame's left edge and rises 2 px per tick.
        drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - getFrameHeight(this.hurtTimer / 2 % 2), direction);
        
        BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);

      }
      else
      {

        drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3 - getFrameWidth(this.hurtTimer / 2 % 2), y - getFrameHeight(this.hurtTimer / 2 % 2), direction);
        
        BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - getFrameWidth(this.hurtTimer / 2 % 2) + 10, y - getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);

      }
      break;
    case 6: 
      if (direction == 1) {
        drawBlinking(g, 0, x, y - getFrameHeight(0), direction);
      } else {
        drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), direction);
      }
      break;
    }
  }
  
  /**
   * Steps 1–5 hold frame 3. Steps 6–11 use (step − 6) / 3 + 4, giving frame 4 for steps 6–8 and
   * frame 5 for steps 9–11.
   */
  void stepAttack()
  {
    this.step += 1;
    if (this.step < 12)
    {
      if (this.step < 6) {
        this.frame = 3;
      } else {
        this.frame = ((this.step - 6) / 3 + 4);
      }
    }
    else if ((this.actor.fightState == 1) && (this.step < 22))
    {
      // State 1: the wave flies over steps 12–21, 10 ticks × 5 = 50 px, hits on step 21, and the
      // state ends on step 22.
      if (this.step == 12) {
        this.showGlow = true;
      }
      this.effectX += 5 * this.facing;
      
      if (this.step == 21) {
        if (this.facing == 1)
        {
          if (this.actor.fightState == 1) {
            this.stage.defender.anim.enterState(ActorStates.stateHurt);
          }
        }
        else if (this.actor.fightState == 1) {
          this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
        }
      }
    }
    else if ((this.actor.fightState == 5) && (this.step < 30))
    {
      // State 5 flies longer, over steps 12–29 (90 px). The target dodges at step 20 and the state
      // ends on step 30.
      if (this.step == 12) {
        this.showGlow = true;
      }
      this.effectX += 5 * this.facing;
      
      if (this.step == 20) {
        if (this.facing == 1)
        {
          if (this.actor.fightState == 5) {
            this.stage.defender.anim.enterState(ActorStates.stateDodge);
          }
        }
        else if (this.actor.fightState == 5) {
          this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
        }
      }
    }
    else {
      enterState(0);
    }
  }
  
  /**
   * Counts 10 delay ticks before step starts. Steps 10–17 are a jump: 8 px up for 4 ticks, then 8
   * px down for 4, landing at the same posY. The sprite also moves 2 px forward each tick, 16 px
   * in all.
   */
  void stepSpecial()
  {
    if (this.delay < 10)
    {
      this.delay += 1;
    }
    else
    {
      this.step += 1;
      if (this.step < 10)
      {
        this.frame = 7;
      }
      else if (this.step < 14)
      {
        this.frame = 8;
        this.posY -= 8;
        this.posX += 2 * this.facing;
        this.showEffect = true;
      }
      else if (this.step < 18)
      {
        this.frame = 8;
        this.posY += 8;
        this.posX += 2 * this.facing;
        this.showEffect = true;
      }
      else if (this.step < 22)
      {
        // Steps 18–21 show frame 9 and steps 22–23 frame 10. Frame 11 then holds to step 34; glow
        // starts at step 26, the hit lands at step 28, and step 35 ends the state.
        this.frame = 9;
      }
      else if (this.step < 24)
      {
        this.frame = 10;
      }
      else if (this.step < 35)
      {
        if (this.step == 26) {
          this.showGlow = true;
        }
        this.frame = 11;
        
        if (this.step == 28) {
          if (this.facing == 1) {
            this.stage.defender.anim.enterState(ActorStates.stateHurt);
          } else {
            this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
          }
        }
      }
      else
      {
        enterState(0);
      }
    }
  }
  
  public void update()
  {
    // Cleared every tick, so the shadow appears only on the jump steps 10–17 of a special.
    this.showEffect = false;
    switch (this.actor.fightState)
    {
    case 0: 
      break;
    case 1: 
    case 5: 
      stepAttack();
      break;
    case 2: 
      // On dodge ticks 2 and 4, startX moves 2 px against the facing direction, 4 px in total.
      // Tick 11 returns to idle.
      this.dodgeTimer += 1;
      if ((this.dodgeTimer <= 5) && (this.dodgeTimer % 2 == 0)) {
        this.startX += -1 * this.facing * 2;
      }
      if (this.dodgeTimer > 10) {
        enterState(0);
      }
      break;
    case 3: 
      this.hurtTimer += 1;
      if (this.hurtTimer > 6)
      {
        // currentHp loses the damage only after the number has shown for 7 ticks, and the result
        // is clamped at 0.
        enterState(0);
        
        this.actor.currentHp -= this.actor.damage;
        if (this.actor.currentHp < 0) {
          this.actor.currentHp = 0;
        }
      }
      break;
    case 4: 
      stepSpecial();
    }
    super.update();
  }
}
