/*
 * Battle sprite for a hovering unit whose attack is a wind-up followed by a SpriteAnimator effect
 * aimed at the opposing unit. reset loads the sheet and, when the actor has a weapon, builds the
 * effect. update then advances counters by actor.fightState and render draws the pose for that
 * same fightState, so both should run on the same state each tick. Most poses draw the body 5 or 6
 * px above y, a bob that flips every 6 animTick, while the shadow stays at y. The step, delay and
 * timer counters are shared between update and render, and render seeds posX and posY while step
 * is 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WinderSprite extends MonsterBase {
   /**
    * enterState and reset both set this to true, and each shadow draw below checks it.
    */
   boolean showShadow = true;
   /**
    * Effect played by the attack. It stays null when the actor has no weapon, and each use below
    * checks for that.
    */
   SpriteAnimator effect;
   /**
    * Skill code taken from the weapon kind, kept so advanceEffect can restart the same effect at
    * the end of the attack.
    */
   int effectId;
   /**
    * Index into BattleScreen.effectFrames for the glow drawn in front of the sprite; advanceEffect
    * alternates it between 1 and 2.
    */
   int effectFrame = 0;

   //Constructor of Monster
   public WinderSprite(BattleScreen screen, Actor actor) {
      super(screen, actor);
   }

   /**
    * Restores the shadow before the base class switches to the new state.
    */
   public void enterState(int state) {
      this.showShadow = true;
      super.enterState(state);
   }

   public void reset(int direction, Vector unused) {
      // Six frames: 0-1 idle, 2 for the dodge and 0 for the hurt branch, 3-4 wind-up, 5 while the
      // effect runs.
      this.frameTable = (new int[][]{{0, 0, 30, 37}, {30, 0, 30, 37}, {60, 0, 34, 40}, {43, 40, 39, 37}, {82, 40, 38, 36}, {0, 37, 43, 53}});
      this.actor.fightState = 0;
      this.step = 0;
      this.posX = 0;
      this.posY = 0;
      this.showShadow = true;
      this.facing = direction;
      if (this.actor.side == 0) {
         this.sprite = GameMidlet.loadImage(this.sprite, "/winder/winder.png");
      } else if (this.actor.side == 1) {
         this.sprite = this.stage.loadRecoloredImage("/winder/winder.png", 0);
      }

      // The effect is built only when actor.weapon is non-null. The effect sheet is loaded once
      // into stage.glamorImage and reused.
      if (this.actor.weapon != null) {
         if (this.stage.glamorImage == null) {
            this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
         }

         this.effectId = SpriteFrame.skillCode(this.actor.weapon.kind);
         this.effect = new SpriteAnimator(this.stage);
         // The target is the defender when facing is 1 and the acting unit otherwise, the same
         // side that advanceEffect later sends dodge or hurt to.
         this.effect.start(this.effectId, this.facing, this.actor, this.facing == 1 ? this.stage.defender : this.stage.actingUnit);
      }

   }

   /**
    * Steps 1 to 34 are the wind-up, where frames 3 and 4 and glow frames 1 and 2 swap every 4
    * animTick. For example, animTick 9 gives 9/4%2 = 0, so frame 3 and glow 1, while animTick 12
    * gives frame 4 and glow 2. The effect is activated at step 34, and from step 35 each call
    * updates it while active is 1. Without an effect, step 35 goes straight to state 0.
    */
   void advanceEffect() {
      ++this.step;
      if (this.step < 35) {
         this.effectFrame = this.stage.animTick / 4 % 2 + 1;
         this.frame = 3 + this.stage.animTick / 4 % 2;
         if (this.step == 34 && this.effect != null) {
            this.effect.activate();
         }
      } else if (this.effect != null && this.effect.active == 1) {
         this.effectFrame = this.stage.animTick / 4 % 2 + 1;
         this.effect.update();
         // Each time the effect reports triggered, the target gets dodge when fightState is 5 and
         // hurt otherwise. Clearing the flag here makes one trigger produce one reaction.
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

            this.effect.triggered = false;
         }

         this.frame = 5;
      } else {
         // Restarting with null caster and target comes before the switch to state 0.
         if (this.effect != null) this.effect.start(this.effectId, this.facing, null, null);
         this.enterState(0);
      }

   }

   /**
    * The first 10 calls only raise delay while renderCharge shows the idle pose. After that, each
    * call advances the attack.
    */
   void updateCharge() {
      if (this.delay < 10) {
         ++this.delay;
      } else {
         this.advanceEffect();
      }

   }

   public void update() {
      // No case handles fightState 0 or 6, so for those only the base update runs.
      switch (this.actor.fightState) {
         case 1:
         case 5:
            this.advanceEffect();
            break;
         case 2:
            // The dodge pose lasts until the 11th call, when dodgeTimer first exceeds 10.
            ++this.dodgeTimer;
            if (this.dodgeTimer > 10) {
               this.enterState(0);
            }
            break;
         case 3:
            ++this.hurtTimer;
            // hurtTimer passes 6 on the 7th call. Damage is then taken from currentHp and clamped
            // at 0, so currentHp 5 with damage 8 ends at 0.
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
      int dodgeY;
      int liftedY;
      switch (this.actor.fightState) {
         case 0:
            this.renderIdle(g, x, y, origX, origY);
            break;
         case 1:
         case 5:
            this.renderAttack(g, x, y, origX, origY, direction);
            break;
         // In the dodge pose, frame 2 hovers with the idle bob and its shadow is centred under it
         // at y.
         case 2:
            if (direction == 1) {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, 2, x, y - (this.stage.animTick / 6 % 2 * 1 + 5) - this.getFrameHeight(2), direction);
            } else {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(2) + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               dodgeY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
               this.drawFrame(g, 2, x - this.getFrameWidth(2), dodgeY - this.getFrameHeight(2), direction);
            }
            break;
         case 3:
            // Frame 0 shifts 0 or 3 px every two hurtTimer ticks to make the shake. The damage
            // number starts 10 px in from the frame and climbs 2 px per tick.
            if (direction == 1) {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + this.hurtTimer / 2 % 2 * 3 + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
               this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3, liftedY - this.getFrameHeight(0), direction);
               this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, liftedY - this.getFrameHeight(0) - this.hurtTimer * 2);
            } else {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
               this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), liftedY - this.getFrameHeight(0), direction);
               this.stage.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, liftedY - this.getFrameHeight(0) - this.hurtTimer * 2);
            }
            break;
         case 4:
            this.renderCharge(g, x, y, origX, origY);
            break;
         case 6:
            if (direction == 1) {
               // The shadow blinks as the unit fades. fadeLevel 6 gives a modulus of 2, so the
               // shadow shows on odd waitCounter values, and from fadeLevel 8 it is never drawn.
               // The fadeLevel test comes first, so the modulus is never zero.
               if (this.fadeLevel < 8 && this.waitCounter % (8 - this.fadeLevel) != 0 && this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               // In this state the body sits a fixed 5 px up, without the bob.
               y -= 5;
               this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), direction);
            } else {
               if (this.fadeLevel < 8 && this.waitCounter % (8 - this.fadeLevel) != 0 && this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               y -= 5;
               this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), direction);
            }
      }

   }

   void renderIdle(Graphics g, int x, int y, int origX, int origY) {
      this.offsetX = x;
      // offsetX records a point 13 px ahead; renderAttack later centres the glow on it.
      this.offsetX += 13 * this.facing;
      this.frameHeight = this.getHeight();
      int liftedY;
      // Idle frames 0 and 1 swap every 8 animTick while the lift flips every 6, so the pose and
      // the bob change on different ticks.
      if (this.facing == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.stage.animTick / 8 % 2, x, liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2), this.facing);
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.stage.animTick / 8 % 2, x - this.getFrameWidth(this.stage.animTick / 8 % 2), liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2), this.facing);
      }

   }

   /**
    * At step 0 the on-screen point is copied into posX and posY. The shadow is drawn at posY, and
    * the body at the bobbing height above y.
    */
   void renderAttack(Graphics g, int x, int y, int origX, int origY, int direction) {
      if (this.step == 0) {
         this.originX = origX;
         this.originY = origY;
         this.posX = x;
         this.posY = y;
      }

      int baseY;
      if (direction == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
         }

         baseY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.frame, this.posX, baseY - this.getFrameHeight(this.frame), direction);
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
         }

         baseY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), baseY - this.getFrameHeight(this.frame), direction);
      }

      // Adding the lift back makes baseY equal y again, so the glow and the effect sit on the
      // ground line. The glow is centred 5 px past offsetX in the draw direction.
      baseY += this.stage.animTick / 6 % 2 * 1 + 5;
      this.stage.drawFrame(g, this.stage.glamorImage, BattleScreen.effectFrames, this.effectFrame, this.offsetX + direction * 5 - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.effectFrame) / 2, baseY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.effectFrame), direction);
      if (this.effect != null && this.effect.active == 1) {
         // The effect is painted from x on the ground line toward the offsetX of the target's
         // sprite.
         this.effect.paint(g, x, baseY, this.effect.target.anim.offsetX, origY);
      }

   }

   void renderCharge(Graphics g, int x, int y, int origX, int origY) {
      if (this.step == 0) {
         this.originX = origX;
         this.originY = origY;
         this.posX = x;
         this.posY = y;
      }

      // Once delay reaches 10, drawing goes through renderAttack with the stored facing.
      if (this.delay >= 10) {
         if (this.frame >= 0) {
            this.renderAttack(g, x, y, origX, origY, this.facing);
         }
      } else if (this.facing == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         int liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.stage.animTick / 8 % 2, x, liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2), this.facing);
         // The charge tile shows only while delay is under 4. Its index is delay/2%2, so delays 0
         // and 1 show tile 0 and delays 2 and 3 show tile 1. The tile is centred over the frame
         // and starts 12 px above its top; a 30 px frame, for example, gives (30-24)>>1 = 3 px in.
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - 24 >> 1), liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         int liftedY = y - (this.stage.animTick / 6 % 2 * 1 + 5);
         this.drawFrame(g, this.stage.animTick / 8 % 2, x - this.getFrameWidth(this.stage.animTick / 8 % 2), liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2), this.facing);
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - 24 >> 1), liftedY - this.getFrameHeight(this.stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      }

   }

   //Release Monster Image Sprite
   public void release() {
      // glamorImage lives on the stage, so it is cleared here and reloaded by the next reset that
      // has an effect.
      this.stage.glamorImage = null;
      // The effect frees its own image before the reference is dropped, and reset builds a new
      // one.
      if (this.effect != null) {
         this.effect.releaseImage();
         this.effect = null;
      }

      this.sprite = null;
   }
}
