import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite for one monster, driven by actor.fightState: 0 idles, 1 and 5 run the attack
 * sequence, 2 holds, 3 shakes with a damage label, 4 charges, 6 blinks.
 */
public class DarkMagicSprite extends MonsterBase {
   SpriteAnimator effect;
   int effectFrame = 0;
   boolean showShadow = true;
   int effectId;
   int bodyOffset = 0;
   int idleCounter = 0;

   public DarkMagicSprite(BattleScreen ctx, Actor owner) {
      super(ctx, owner);
   }

   public void enterState(int state) {
      super.enterState(state);
   }

   public void reset(int facing, Vector unused) {
      // Seven frames, indices 0 to 6. The sequences below reach all of them: 0 and 1 idle, 2, 3,
      // 4, then 5 and 6 alternating.
      this.frameTable = new int[][]{{0, 0, 21, 36}, {21, 0, 24, 35}, {45, 0, 25, 36}, {0, 36, 25, 36}, {25, 36, 37, 37}, {70, 0, 59, 36}, {62, 36, 61, 36}};
      this.showShadow = true;
      this.actor.fightState = 0;
      this.effectFrame = 0;
      this.step = 0;
      this.posX = 0;
      this.posY = 0;
      this.facing = facing;
      // Only side 0 or 1 loads an image. Any other value keeps whatever sprite was already
      // held.
      if (this.actor.side == 0) {
         this.sprite = GameMidlet.loadImage(this.sprite, "/darkmagic/darkmagic.png");
      } else if (this.actor.side == 1) {
         this.sprite = this.stage.loadRecoloredImage("/darkmagic/darkmagic.png", 0);
      }

      // The effect animator exists only when weapon is set. advanceStep uses it from step 39
      // on; without it the attack ends after the wind-up.
      if (this.actor.weapon != null) {
         // glamorImage lives on the shared stage and is loaded only once. release() clears it, so
         // the next reset loads it again.
         if (this.stage.glamorImage == null) {
            this.stage.glamorImage = GameMidlet.loadImage(this.stage.glamorImage, "/glamor/effect.png");
         }

         this.effectId = SpriteFrame.skillCode(this.actor.weapon.kind);
         this.effect = new SpriteAnimator(this.stage);
         // Facing 1 aims at the defender and any other facing aims at the acting unit. The hit
         // reactions in advanceStep use the same rule.
         this.effect.start(this.effectId, this.facing, this.actor, this.facing == 1 ? this.stage.defender : this.stage.actingUnit);
      }

   }

   /**
    * Step timeline: steps 1 to 3 use frame 3, steps 4 to 7 use frame 4, and steps 8 to 39
    * alternate frames 5 and 6. After that the effect runs until it goes inactive, and then the
    * state returns to 0.
    */
   void advanceStep() {
      this.bodyOffset = 0;
      ++this.step;
      if (this.step < 4) {
         this.bodyOffset = 5;
         this.frame = 3;
         this.effectFrame = 3;
      } else if (this.step < 8) {
         this.bodyOffset = 5;
         this.frame = 4;
         // Alternates effect frames 1 and 2, switching every 4 animation ticks.
         this.effectFrame = this.stage.animTick / 4 % 2 + 1;
      } else if (this.step < 40) {
         this.effectFrame = this.stage.animTick / 4 % 2 + 1;
         this.bodyOffset = 17;
         // Switches every 4 steps. Step 8 gives 8/4%2+5 = 5 and step 12 gives 6.
         this.frame = this.step / 4 % 2 + 5;
         // Step 39 is the last step of the loop, so the effect starts exactly when the step >= 40
         // branch takes over.
         if (this.step == 39 && this.effect != null) {
            this.effect.activate();
         }
      } else if (this.effect != null && this.effect.active == 1) {
         this.effectFrame = this.stage.animTick / 4 % 2 + 1;
         this.effect.update();
         // When the effect triggers, the target enters state 2 if fightState is 5 and state 3
         // otherwise.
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

            // Clearing the flag makes each trigger produce a single reaction.
            this.effect.triggered = false;
         }

         this.bodyOffset = 17;
         this.frame = this.step / 4 % 2 + 5;
      } else {
         // effect has finished: re-arm it without a target and go back to state 0
         if (this.effect != null) this.effect.start(this.effectId, this.facing, null, null);
         this.enterState(0);
      }

   }

   /**
    * Counts delay up to 10 first. From then on every update advances one step.
    */
   void tickDelay() {
      if (this.delay < 10) {
         ++this.delay;
      } else {
         this.advanceStep();
      }

   }

   public void update() {
      this.showShadow = true;
      // The state logic runs before super.update() so the base class sees this tick's frame and
      // timers.
      switch (this.actor.fightState) {
         case 1:
         case 5:
            this.advanceStep();
            break;
         case 2:
            ++this.dodgeTimer;
            if (this.dodgeTimer > 10) {
               this.enterState(0);
            }
            break;
         case 3:
            ++this.hurtTimer;
            if (this.hurtTimer > 6) {
               this.enterState(0);
               // Damage is taken off currentHp and clamped at 0. For example, currentHp 3 and
               // damage 5 give 0, not -2.
               this.actor.currentHp -= this.actor.damage;
               if (this.actor.currentHp < 0) {
                  this.actor.currentHp = 0;
               }
            }
            break;
         case 4:
            this.tickDelay();
      }

      super.update();
   }

   public void render(Graphics g, int x, int y, int side, int opponentX, int opponentY) {
      // Shifts the anchor 6 px toward the side. With side 1, x is the left edge; otherwise it is
      // the right edge, so the frame width is subtracted.
      x += side * 6;
      switch (this.actor.fightState) {
         case 0:
            this.paintIdle(g, x, y, opponentX, opponentY);
            break;
         case 1:
         case 5:
            this.paintWithEffect(g, x, y, opponentX, opponentY, side);
            break;
         case 2:
            if (side == 1) {
               if (this.showShadow) {
                  // Additive operators bind tighter than >>, so this centres the shadow under
                  // the frame: (25 - 16) >> 1 = 4. A negative difference rounds down, as in -5 >>
                  // 1 = -3.
                  g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, 2, x, y - this.getFrameHeight(2), side);
            } else {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(2) + (this.getFrameWidth(2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), side);
            }
            break;
         case 3:
            if (side == 1) {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               // Shakes 0 or 3 px every 2 ticks. The -damage label rises 2 px per hurtTimer
               // tick.
               this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(0), side);
               BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
            } else {
               if (this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawFrame(g, 0, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0), y - this.getFrameHeight(0), side);
               BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(0) + 10, y - this.getFrameHeight(0) - this.hurtTimer * 2);
            }
            break;
         case 4:
            this.paintCharging(g, x, y, opponentX, opponentY);
            break;
         case 6:
            if (side == 1) {
               // fadeLevel < 8 is tested first, so the modulus divisor is never 0. At fadeLevel 6
               // the shadow shows on odd waitCounter only; at 7 the divisor is 1 and it never
               // shows.
               if (this.fadeLevel < 8 && this.waitCounter % (8 - this.fadeLevel) != 0 && this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), side);
            } else {
               if (this.fadeLevel < 8 && this.waitCounter % (8 - this.fadeLevel) != 0 && this.showShadow) {
                  g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
               }

               this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), side);
            }
      }

   }

   void paintIdle(Graphics g, int x, int y, int opponentX, int opponentY) {
      // offsetX is stored here and read by paintWithEffect to place the effect frame.
      this.offsetX = x;
      this.offsetX += this.facing * 8;
      this.frameHeight = this.getHeight();
      if (this.facing == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         // Frames 0 and 1 switch every 8 ticks. Frame 1 is drawn 3 px higher and 2 px further
         // back, which makes the sprite bob.
         this.drawFrame(g, this.stage.animTick / 8 % 2, x - this.stage.animTick / 8 % 2 * 2, y - this.getFrameHeight(this.stage.animTick / 8 % 2) - this.stage.animTick / 8 % 2 * 3 - 3, this.facing);
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.stage.animTick / 8 % 2, x + this.stage.animTick / 8 % 2 * 2 - this.getFrameWidth(this.stage.animTick / 8 % 2), y - this.getFrameHeight(this.stage.animTick / 8 % 2) - this.stage.animTick / 8 % 2 * 3 - 3, this.facing);
      }

   }

   void paintCharging(Graphics g, int x, int y, int opponentX, int opponentY) {
      // On step 0 the position is latched into posX and posY. The sequence then stays put even if
      // x changes.
      if (this.step == 0) {
         this.originX = opponentX;
         this.originY = opponentY;
         this.posX = x;
         this.posY = y;
      }

      if (this.delay >= 10) {
         if (this.frame >= 0) {
            this.paintWithEffect(g, x, y, opponentX, opponentY, this.facing);
         }
      } else if (this.facing == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.stage.animTick / 8 % 2, x, y - this.getFrameHeight(this.stage.animTick / 8 % 2) - 3 - this.stage.animTick / 8 % 2 * 3, this.facing);
         if (this.delay < 4) {
            // For the first 4 delay ticks a 24x24 tile is centred above the head, using tile 0 on
            // delay 0 and 1 and tile 1 on delay 2 and 3.
            GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(this.stage.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.stage.animTick / 8 % 2, x - this.getFrameWidth(this.stage.animTick / 8 % 2), y - this.getFrameHeight(this.stage.animTick / 8 % 2) - 3 - this.stage.animTick / 8 % 2 * 3, this.facing);
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(this.stage.animTick / 8 % 2) + (this.getFrameWidth(this.stage.animTick / 8 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 8 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      }

   }

   void paintWithEffect(Graphics g, int x, int y, int opponentX, int opponentY, int facing) {
      // Latches the position like paintCharging does. The shadow and body below use posX and posY,
      // the effect frame offsetX and posY; only the spell effect is painted from x and y.
      if (this.step == 0) {
         this.originX = opponentX;
         this.originY = opponentY;
         this.posX = x;
         this.posY = y;
      }

      if (facing == 1) {
         if (this.showShadow) {
            // The shadow is always centred on frame 0, so it stays in place while the body
            // frames change width.
            g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.frame, this.posX - this.bodyOffset, this.posY - this.getFrameHeight(this.frame) - 3 - this.stage.animTick / 6 % 2 * 3, facing);
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(0) + (this.getFrameWidth(0) - this.stage.shadowImage.getWidth() >> 1), this.posY - this.stage.shadowImage.getHeight(), 0);
         }

         this.drawFrame(g, this.frame, this.posX + this.bodyOffset - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame) - 3 - this.stage.animTick / 6 % 2 * 3, facing);
      }

      // The effect frame is centred on offsetX + facing*3 with its bottom on posY.
      this.stage.drawFrame(g, this.stage.glamorImage, this.stage.effectFrames, this.effectFrame, this.offsetX + facing * 3 - SpriteAnimator.getFrameWidth(BattleScreen.effectFrames, this.effectFrame) / 2, this.posY - SpriteAnimator.getFrameHeight(BattleScreen.effectFrames, this.effectFrame), facing);
      if (this.effect != null && this.effect.active == 1) {
         // The end x comes from the effect target's offsetX.
         this.effect.paint(g, x - facing * 17, y, this.effect.target.anim.offsetX, opponentY);
      }

   }

   public void release() {
      // Clears the stage-level image as well as this sprite's own images.
      this.stage.glamorImage = null;
      if (this.effect != null) {
         this.effect.releaseImage();
         this.effect = null;
      }

      this.sprite = null;
   }
}
