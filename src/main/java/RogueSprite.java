import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite whose attack dashes forward, pauses, then hops back. actor.fightState picks the
 * branch that both update and render take.
 */
public class RogueSprite extends MonsterBase {
   Vector trail = null;
   boolean showShadow = false;

   //Constructor of Monster
   public RogueSprite(BattleScreen screen, Actor actor) {
      super(screen, actor);
   }

   public void enterState(int state) {
      this.showShadow = false;
      super.enterState(state);
   }

   public void reset(int direction, Vector unused) {
      // Rows are indexed by frame number, and advance and the idle draws use frames 0 to 6.
      this.frameTable = (new int[][]{{0, 0, 19, 34}, {19, 0, 21, 34}, {40, 0, 26, 33}, {0, 34, 35, 25}, {35, 33, 42, 26}, {77, 31, 28, 30}, {66, 0, 28, 31}});
      // reset puts fightState back to 0, so render takes the renderIdle branch until fightState is
      // changed elsewhere.
      this.actor.fightState = 0;
      this.step = 0;
      this.posX = 0;
      this.posY = 0;
      this.facing = direction;
      // side 0 loads the plain sheet and 1 the recoloured one. Any other value keeps the
      // current sprite.
      if (this.actor.side == 0) {
         this.sprite = GameMidlet.loadImage(this.sprite, "/rogue/rogue.png");
      } else if (this.actor.side == 1) {
         this.sprite = this.stage.loadRecoloredImage("/rogue/rogue.png", 0);
      }

      // This is a fresh trail list; advance appends to it and hands it to decayEffects on every
      // step.
      this.trail = new Vector();
   }

   /**
    * Steps 1-6 move 6 px per step toward facing and steps 7-12 move 2 px per step, 48 px in all.
    * Steps 13-17 hold. Steps 18-26 move back 6 px per step, rising 6 px on four steps, staying
    * level on one and falling 6 px on four, so posY ends where it began.
    */
   void advance() {
      // Existing trail entries age before this step can add new ones.
      super.decayEffects(this.trail);
      ++this.step;
      if (this.step < 7) {
         this.frame = 3;
         this.posX += this.facing * 6;
         // A trail point {x, y, 8} is added only on every third animTick.
         if (this.stage.animTick % 3 == 0) {
            this.trail.addElement(new int[]{this.posX, this.posY, 8});
         }
      } else if (this.step < 13) {
         this.frame = 4;
         this.posX += this.facing * 2;
         if (this.stage.animTick % 3 == 0) {
            this.trail.addElement(new int[]{this.posX, this.posY, 8});
         }

         // update clears showShadow before calling advance, so the flag lasts one update and render
         // cycle.
         this.showShadow = true;
         // This fires once per attack. With facing 1 the defender reacts, otherwise the acting
         // unit does. fightState 5 selects state 2 and any other value selects state 3.
         if (this.step == 9) {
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
      } else if (this.step < 18) {
         this.frame = 5;
      } else if (this.step < 22) {
         this.frame = 6;
         this.showShadow = true;
         this.posX -= this.facing * 6;
         this.posY -= 6;
      } else if (this.step < 23) {
         this.frame = 6;
         this.showShadow = true;
         this.posX -= this.facing * 6;
      } else if (this.step < 27) {
         this.frame = 6;
         this.showShadow = true;
         this.posX -= this.facing * 6;
         this.posY += 6;
      } else {
         // After step 26 the sprite returns to state 0, which also clears showShadow.
         this.enterState(0);
      }

   }

   /**
    * The first 10 calls only count delay. Meanwhile renderCharge draws the idle pose.
    */
   void updateCharge() {
      if (this.delay < 10) {
         ++this.delay;
      } else {
         this.advance();
      }

   }

   public void update() {
      this.showShadow = false;
      // fightState 0 and 6 have no case, so only super.update runs for them.
      switch (this.actor.fightState) {
         case 1:
         case 5:
            this.advance();
            break;
         case 2:
            ++this.dodgeTimer;
            if (this.dodgeTimer > 10) {
               this.enterState(0);
            }
            break;
         case 3:
            ++this.hurtTimer;
            // The check passes on the 7th call. currentHp drops by damage but never below 0; for
            // example, currentHp 5 and damage 8 give 0.
            if (this.hurtTimer > 6) {
               this.enterState(0);
               this.actor.currentHp -= this.actor.damage;
               if (this.actor.currentHp < 0) {
                  this.actor.currentHp = 0;
               }
            }
            break;
         case 4:
            this.updateCharge();
      }

      super.update();
   }

   public void render(Graphics g, int x, int y, int direction, int origX, int origY) {
      // x is pushed 10 px toward the direction before any branch. renderAttack reads x only at
      // step 0, to seed posX.
      if (direction == 1) {
         x += 10;
      } else {
         x -= 10;
      }

      switch (this.actor.fightState) {
         case 0:
            this.renderIdle(g, x, y, origX, origY);
            break;
         case 1:
         case 5:
            this.renderAttack(g, x, y, origX, origY, direction);
            break;
         case 2:
            if (direction == 1) {
               this.drawFrame(g, 2, x, y - this.getFrameHeight(2), direction);
            } else {
               this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), direction);
            }
            break;
         case 3:
            if (direction == 1) {
               // hurtTimer/2%2 switches between frames 0 and 1 every two ticks and shifts x by 0
               // or 3 px, which makes the shake. The mark rises 2 px per tick.
               this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
               this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
            } else {
               this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), y - this.getFrameHeight(this.hurtTimer / 2 % 2), direction);
               this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
            }
            break;
         case 4:
            this.renderCharge(g, x, y, origX, origY);
            break;
         case 6:
            if (direction == 1) {
               this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), direction);
            } else {
               this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), direction);
            }
      }

   }

   void renderAttack(Graphics g, int x, int y, int origX, int origY, int direction) {
      this.drawEffects(g, this.trail);
      // Step 0 means a new attack, so origin and position come from the caller. Later steps move
      // posX and posY in advance.
      if (this.step == 0) {
         this.originX = origX;
         this.originY = origY;
         this.posX = x;
         this.posY = y;
      }

      if (direction == 1) {
         if (this.showShadow) {
            // The shadow is centred under the frame as (frameWidth - imageWidth) >> 1; a 26 px
            // frame and a 16 px image give 5. It uses y rather than posY, so it stays on the
            // ground during the hop.
            g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), direction);
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         // For facing other than 1, posX is the right edge, so the frame width is subtracted.
         this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), direction);
      }

   }

   void renderIdle(Graphics g, int x, int y, int origX, int origY) {
      // offsetX records a point 7 px ahead of x in the facing direction.
      this.offsetX = x;
      this.offsetX += 7 * this.facing;
      this.frameHeight = this.getHeight();
      if (this.facing == 1) {
         // The idle pose swaps frames 0 and 1 every 6 animTicks.
         this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      } else {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
      }

   }

   void renderCharge(Graphics g, int x, int y, int origX, int origY) {
      this.drawEffects(g, this.trail);
      if (this.step == 0) {
         this.originX = origX;
         this.originY = origY;
         this.posX = x;
         this.posY = y;
      }

      // Until delay reaches 10 the idle pose is drawn. While delay < 4, a 24x24 tile over the head
      // uses index delay/2%2, which gives 0, 0, 1, 1.
      if (this.delay >= 10) {
         if (this.frame >= 0) {
            if (this.facing == 1) {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), this.facing);
            } else {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), this.facing);
            }
         }
      } else if (this.facing == 1) {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      } else {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(this.stage.animTick / 6 % 2) + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      }

   }

   //Release Monster Image Sprite
   public void release() {
      // trail stays null until reset builds it again.
      this.sprite = null;
      this.trail = null;
   }
}
