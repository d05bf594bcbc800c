/*
 * Moves one battle sprite through timed animations tick by tick. update reads actor.fightState,
 * advances step, delay, dodgeTimer or hurtTimer, and shifts posX and posY; render reads the same
 * fields to pick a frameTable row and place it. Strike and special start positions are captured
 * from render's x and y only while step is 0, so a draw at step 0 must come before the first
 * update of those states. On a fixed step the opponent's anim is sent to stateHurt or stateDodge:
 * stage.defender when facing is 1, stage.actingUnit otherwise. Each timed state ends with
 * enterState(0), which also clears startX and startY.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite whose state is actor.fightState. update advances that state and render draws it: 0 idle,
 * 1 and 5 attack, 2 recoil, 3 damage number, 4 special, 6 blink.
 */
public class SoldierSprite2 extends MonsterBase
{
  /**
   * Anchor x for the recoil frame. A value of 0 means not yet latched, so the next state-2 draw
   * fills it from render's x.
   */
  int startX;
  int startY;
  
  /**
   * True only on airborne steps. update clears it first, so render draws the ground shadow just on
   * those ticks.
   */
  boolean showEffect;
  
  public SoldierSprite2(BattleScreen screen, Actor actor)
  {
    super(screen, actor);
    

    this.startX = 0;
    this.startY = 0;
    





    this.showEffect = false;
  }
  
  public void release()
  {
    this.sprite = null;
  }
  
  /**
   * Runs once per update in states 1 and 5. Net travel is zero: forward 4×2 + 4×4 = 24 px, then
   * back 4×3 + 4×3 = 24 px, while posY rises 12 and falls 12. posX and posY therefore end where
   * the step-0 draw latched them. The state ends on step 31.
   */
  void stepAttack()
  {
    this.step += 1;
    if (this.step < 8)
    {
      this.frame = 3;
    }
    else if (this.step < 12)
    {
      this.frame = 3;
      this.posX += 2 * this.facing;
    }
    else if (this.step < 16)
    {
      this.frame = 4;
      this.posX += 4 * this.facing;
    }
    else if (this.step < 23)
    {
      // Step 18 is the impact tick, and state 5 makes the target dodge instead of taking the hit.
      if (this.step == 18) {
        if (this.facing == 1)
        {
          if (this.actor.fightState == 5) {
            this.stage.defender.anim.enterState(ActorStates.stateDodge);
          } else {
            this.stage.defender.anim.enterState(ActorStates.stateHurt);
          }
        }
        else if (this.actor.fightState == 5) {
          this.stage.actingUnit.anim.enterState(ActorStates.stateDodge);
        } else {
          this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
        }
      }
      this.frame = 5;
    }
    else if (this.step < 27)
    {
      // Hop back: steps 23–26 rise 3 px each and steps 27–30 fall 3 px each, returning posY to its
      // start.
      this.frame = 9;
      this.posX -= 3 * this.facing;
      this.posY -= 3;
      this.showEffect = true;
    }
    else if (this.step < 31)
    {
      this.frame = 9;
      this.posX -= 3 * this.facing;
      this.posY += 3;
      this.showEffect = true;
    }
    else
    {
      enterState(0);
    }
  }
  
  /**
   * Counts 10 delay ticks, drawn as the charge pose, before step starts. It then moves forward 6×6
   * + 4×3 = 48 px over steps 8–17 and back 8×6 = 48 px over steps 18–25, so posX returns to its
   * latched value. The hit lands on step 15 and the state ends on step 26.
   */
  public void stepSpecial()
  {
    if (this.delay < 10)
    {
      this.delay += 1;
    }
    else
    {
      this.step += 1;
      if (this.step < 8)
      {
        this.frame = 6;
      }
      else if (this.step < 14)
      {
        this.frame = 7;
        this.posX += 6 * this.facing;
      }
      else if (this.step < 18)
      {
        if (this.step == 15) {
          if (this.facing == 1) {
            this.stage.defender.anim.enterState(ActorStates.stateHurt);
          } else {
            this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
          }
        }
        this.posX += 3 * this.facing;
        this.frame = 8;
      }
      else if (this.step < 22)
      {
        this.frame = 9;
        this.posX -= 6 * this.facing;
        this.posY -= 3;
        this.showEffect = true;
      }
      else if (this.step < 26)
      {
        this.frame = 9;
        this.posX -= 6 * this.facing;
        this.posY += 3;
        this.showEffect = true;
      }
      else
      {
        enterState(0);
      }
    }
  }
  
  public void update()
  {
    // Cleared every tick so a step that does not set it leaves no shadow from the previous tick.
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
      this.dodgeTimer += 1;
      // Recoil moves startX back 2 px on dodge ticks 2 and 4, 4 px in all. It ends on tick 11.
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
        enterState(0);
        
        // The damage is taken from currentHp only when the 7-tick display ends, and the result is
        // floored at 0.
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
  
  public void enterState(int state)
  {
    // Zeroing the anchor marks it unset, so a later state 2 latches render's current x and y
    // instead of an old position.
    this.startX = 0;
    this.startY = 0;
    

    super.enterState(state);
  }
  
  public void reset(int facing, Vector unused)
  {
    // Ten rows of four numbers, one for each frame index 0–9 that the step and draw methods pass
    // to drawFrame, getFrameWidth and getFrameHeight.
    this.frameTable = new int[][] { { 0, 0, 38, 35 }, {38,0,38,34}, 
      {76,0,38,38}, {132,32,38,34}, {114,0,71,31}, {170,44,71,31}, {0,38,45,44}, {45,38,51,45}, { 96, 38, 36, 33 }, {185,0,43,44} };
    

















    // Returns to idle with every step counter and position anchor cleared before the image is
    // chosen.
    this.actor.fightState = 0;
    this.step = 0;
    this.posX = (this.posY = 0);
    this.startX = (this.startY = 0);
    this.facing = facing;
    

    // Only side 0 and 1 load an image. Any other value keeps the current sprite.
    if (this.actor.side == 0)
    {
      this.sprite = GameMidlet.loadImage(this.sprite, "/madsoldier/madsoldier.png");
    }
    else if (this.actor.side == 1)
    {
      this.sprite = BattleScreen.loadRecoloredImage("/madsoldier/madsoldier.png", 0);
    }
  }
  
  /**
   * Frames 0 and 1 alternate every 6 animTick ticks: ticks 0–5 give frame 0 and 6–11 give frame 1.
   * With facing 1, x is the frame's left edge; otherwise the width is subtracted so x is the right
   * edge. y is always the bottom edge.
   */
  void drawIdle(Graphics g, int x, int y, int originX, int originY)
  {
    this.offsetX = x;
    this.offsetX += 13 * this.facing;
    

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
  
  void drawStrike(Graphics g, int x, int y, int originX, int originY, int direction)
  {
    // Only a draw at step 0 captures the start position; later draws reuse posX and posY as
    // stepAttack moves them.
    if (this.step == 0)
    {
      this.originX = originX;
      this.originY = originY;
      this.posX = x;
      this.posY = y;
    }
    if (direction == 1)
    {
      // The shadow is centred under the frame by (frame width − shadow width) >> 1; a 40 px frame
      // and a 20 px shadow give +10. It sits on the ground line y, not posY, so it stays down
      // while the sprite hops.
      if (this.showEffect) {
        g.drawImage(this.stage.shadowImage, this.posX + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
      }
      drawFrame(g, this.frame, this.posX, this.posY - getFrameHeight(this.frame), direction);
    }
    else
    {
      if (this.showEffect) {
        g.drawImage(this.stage.shadowImage, this.posX - getFrameWidth(this.frame) + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
      }
      drawFrame(g, this.frame, this.posX - getFrameWidth(this.frame), this.posY - getFrameHeight(this.frame), direction);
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
      drawStrike(g, x, y, originX, originY, direction);
      break;
    case 2: 
      // 0 marks an unset anchor. After latching, update's recoil shifts move startX, not render's
      // x.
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
        // hurtTimer / 2 % 2 switches between frames 0 and 1 every 2 ticks and moves frame 1 right
        // by 3 px, giving a shake. The damage number starts 10 px right of the frame's left edge
        // and climbs 2 px per tick, so it is 12 px above the frame top at hurtTimer 6.
        drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - getFrameHeight(this.hurtTimer / 2 % 2), direction);
        
        BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);

      }
      else
      {

        // Same shake, with x as the right edge so the frame width is subtracted.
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
  
  void drawSpecial(Graphics g, int x, int y, int originX, int originY)
  {
    if (this.step == 0)
    {
      this.originX = originX;
      this.originY = originY;
      this.posX = x;
      this.posY = y;
    }
    // While delay is below 10, the charge pose is drawn at render's x and y. From 10 on, the
    // latched posX and posY and stepSpecial's frame are used.
    if (this.delay >= 10)
    {
      if (this.facing == 1)
      {
        if (this.showEffect) {
          g.drawImage(this.stage.shadowImage, this.posX + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        drawFrame(g, this.frame, this.posX, this.posY - getFrameHeight(this.frame), this.facing);
      }
      else
      {
        if (this.showEffect) {
          g.drawImage(this.stage.shadowImage, this.posX - getFrameWidth(this.frame) + (getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
        }
        drawFrame(g, this.frame, this.posX - getFrameWidth(this.frame), this.posY - getFrameHeight(this.frame), this.facing);
      }
    }
    else if (this.facing == 1)
    {
      drawFrame(g, this.stage.animTick / 6 % 2, x, y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      // A 24×24 chargeImage tile shows for delay 0–3. It is centred on the frame with its top 12
      // px above the frame top, and its last argument is 0 for delay 0–1 and 1 for delay 2–3.
      if (this.delay < 4) {
        GameMidlet.drawTile(g, this.stage.chargeImage, x + (getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
      }
    }
    else {
      drawFrame(g, this.stage.animTick / 6 % 2, x - getFrameWidth(this.stage.animTick / 6 % 2), y - getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      if (this.delay < 4) {
        GameMidlet.drawTile(g, this.stage.chargeImage, x - getFrameWidth(this.stage.animTick / 6 % 2) + (getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
      }
    }
  }
}
