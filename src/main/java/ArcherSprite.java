/*
 * Animates one bow-wielding monster in battle, driven by actor.fightState: update() advances step,
 * delay and the timers once per tick, and render() paints the matching pose from the frame those
 * methods set. The attack (states 1 and 5) and the charged shot (state 4) launch a projectile that
 * moves 13 px per step in the facing direction, then put the opposing unit into a hurt or dodge
 * state at a fixed step. The paint methods latch posX and posY on step 0, and later frames are
 * drawn there. Both projectile images are static, so every instance shares them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle sprite that shoots a projectile. Its states follow the same fightState values as the
 * other monster sprites.
 */
public class ArcherSprite extends MonsterBase {
   /**
    * Cleared by enterState and at the start of every update. The paint methods draw the shadow
    * only while it is true.
    */
   boolean showShadow = true;
   /**
    * Set at the launch step. The paint methods draw the projectile only while it is true.
    */
   boolean showArrow = false;
   /**
    * Launch position. Each step adds facing * 13 after launch. It is measured from the left edge
    * when facing 1 and from the right edge otherwise.
    */
   int arrowX = 0;
   int arrowY = 0;
   /**
    * Static fields, so release() on any instance clears them for all instances until the next
    * reset.
    */
   static Image chargedArrowImage = null;
   static Image arrowImage = null;

   public ArcherSprite(BattleScreen ctx, Actor owner) {
      super(ctx, owner);
   }

   /**
    * Clears the projectile before the base transition so a new state never starts with a leftover
    * arrow on screen.
    */
   public void enterState(int state) {
      this.showShadow = false;
      this.showArrow = false;
      this.arrowX = 0;
      this.arrowY = 0;
      super.enterState(state);
   }

   /**
    * The sprite sheet and both shared projectile images are dropped, and reset reloads them.
    */
   public void release() {
      this.sprite = null;
      chargedArrowImage = null;
      arrowImage = null;
   }

   /**
    * The Vector argument is never read. This puts the sprite back in state 0 at step 0 with a zero
    * position before loading images.
    */
   public void reset(int facing, Vector unused) {
      // Ten frames: 0 and 1 for idle and hurt, 2 for the dodge, 3 to 5 for the attack, and 6 to 9
      // for the charged shot.
      this.frameTable = new int[][]{{0, 0, 34, 32}, {34, 0, 34, 31}, {68, 0, 37, 32}, {105, 0, 32, 40}, {137, 0, 29, 40}, {0, 32, 30, 39}, {30, 31, 27, 44}, {57, 32, 31, 43}, {88, 40, 30, 39}, {118, 40, 30, 39}};
      this.actor.fightState = 0;
      this.step = 0;
      this.posX = 0;
      this.posY = 0;
      this.facing = facing;
      // Side 0 gets the plain sheet and side 1 a recoloured copy. Any other side keeps the sprite
      // already held.
      if (this.actor.side == 0) {
         this.sprite = GameMidlet.loadImage(this.sprite, "/strongbowman/strongbowman.png");
      } else if (this.actor.side == 1) {
         this.sprite = this.stage.loadRecoloredImage("/strongbowman/strongbowman.png", 0);
      }

      chargedArrowImage = GameMidlet.loadImage(chargedArrowImage, "/strongbowman/12.png");
      arrowImage = GameMidlet.loadImage(arrowImage, "/strongbowman/7.png");
   }

   /**
    * One step per tick: step 1 shows frame 3, steps 2 to 17 frame 4, and steps 18 to 21 frame 5
    * with the arrow in flight.
    */
   void advanceAttack() {
      ++this.step;
      if (this.step < 2) {
         this.frame = 3;
      } else if (this.step < 18) {
         this.frame = 4;
      } else if (this.step < 22) {
         this.frame = 5;
         if (this.step == 18) {
            // release the arrow from the front edge of the frame
            this.showArrow = true;
            this.arrowX = this.posX + this.facing * this.getFrameWidth(5) - this.facing * 15;
            this.arrowY = this.posY - this.getFrameHeight(5) / 2;
         }

         this.arrowX += this.facing * 13;
         // Step 21 is when the hit lands. The target reacts with state 2 if fightState is 5 and
         // state 3 otherwise.
         if (this.step == 21) {
            // Facing 1 means this sprite is the acting side, so the defender reacts. Otherwise
            // actingUnit reacts.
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
      } else {
         // In fightState 1 the sequence ends at step 22. Only fightState 5 keeps the arrow flying
         // to step 24.
         if (this.actor.fightState == 1) {
            // The return stops the arrow moving on the tick the state is left.
            this.enterState(0);
            return;
         }

         // In state 5, steps 22 to 24 keep frame 5 and the arrow moving. Step 25 returns to state
         // 0.
         if (this.step < 25) {
            this.frame = 5;
            this.arrowX += this.facing * 13;
         } else {
            this.enterState(0);
         }
      }

   }

   public void update() {
      this.showShadow = false;
      switch (this.actor.fightState) {
         case 1:
         case 5:
            this.advanceAttack();
            break;
         case 2:
            // The dodge pose holds until dodgeTimer passes 10, on the 11th update after it reaches
            // 0.
            ++this.dodgeTimer;
            if (this.dodgeTimer > 10) {
               this.enterState(0);
            }
            break;
         case 3:
            // The damage lands when the hurt state ends, not when it starts. hurtTimer passing 6
            // triggers state 0, and then currentHp drops by damage and is clamped at 0, so 4 HP
            // minus 9 damage leaves 0.
            ++this.hurtTimer;
            if (this.hurtTimer > 6) {
               this.enterState(0);
               this.actor.currentHp -= this.actor.damage;
               if (this.actor.currentHp < 0) {
                  this.actor.currentHp = 0;
               }
            }
            break;
         case 4:
            this.advanceShooting();
      }

      // The base update runs after the state handling, including ticks that just called
      // enterState(0).
      super.update();
   }

   /**
    * The first 10 calls only count delay up to 10. After that, steps 1 to 3 show frame 6, 4 and 5
    * frame 7, 6 to 19 frame 8, and 20 to 23 frame 9 with the projectile. Step 24 returns to state
    * 0.
    */
   void advanceShooting() {
      if (this.delay < 10) {
         ++this.delay;
      } else {
         ++this.step;
         if (this.step < 4) {
            this.frame = 6;
         } else if (this.step < 6) {
            this.frame = 7;
         } else if (this.step < 20) {
            this.frame = 8;
         } else if (this.step < 24) {
            this.frame = 9;
            if (this.step == 20) {
               this.showArrow = true;
               // Same launch offset as the attack, measured from frame 9 instead of frame 5.
               this.arrowX = this.posX + this.facing * this.getFrameWidth(9) - this.facing * 15;
               this.arrowY = this.posY - this.getFrameHeight(9) / 2;
            }

            this.arrowX += this.facing * 13;
            // Unlike advanceAttack, the target always enters state 3 here, whatever fightState
            // is.
            if (this.step == 23) {
               if (this.facing == 1) {
                  this.stage.defender.anim.enterState(ActorStates.stateHurt);
               } else {
                  this.stage.actingUnit.anim.enterState(ActorStates.stateHurt);
               }
            }
         } else {
            this.enterState(0);
         }
      }

   }

   /**
    * side says which edge x is. It is passed on as the draw direction and, for states 1 and 5, as
    * the facing argument of paintWithArrow.
    */
   public void render(Graphics g, int x, int y, int side, int opponentX, int opponentY) {
      // Shifts the anchor 4 px toward the side. With side 1, x is the left edge; otherwise it is
      // the right edge.
      x += side * 4;
      switch (this.actor.fightState) {
         case 0:
            this.paintIdle(g, x, y, opponentX, opponentY);
            break;
         case 1:
         case 5:
            this.paintWithArrow(g, x, y, opponentX, opponentY, side);
            break;
         case 2:
            if (side == 1) {
               this.drawFrame(g, 2, x, y - this.getFrameHeight(2), side);
            } else {
               this.drawFrame(g, 2, x - this.getFrameWidth(2), y - this.getFrameHeight(2), side);
            }
            break;
         case 3:
            if (side == 1) {
               // hurtTimer / 2 % 2 picks both the frame and a 0 or 3 px shake: timers 0 and 1 give
               // frame 0, 2 and 3 give frame 1, and so on. The negative damage label rises 2 px
               // per tick.
               this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3, y - this.getFrameHeight(this.hurtTimer / 2 % 2), side);
               BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
            } else {
               this.drawFrame(g, this.hurtTimer / 2 % 2, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2), y - this.getFrameHeight(this.hurtTimer / 2 % 2), side);
               BattleScreen.drawNumber(g, -1 * this.actor.damage, x + this.hurtTimer / 2 % 2 * 3 - this.getFrameWidth(this.hurtTimer / 2 % 2) + 10, y - this.getFrameHeight(this.hurtTimer / 2 % 2) - this.hurtTimer * 2);
            }
            break;
         case 4:
            this.paintCharging(g, x, y, opponentX, opponentY);
            break;
         case 6:
            if (side == 1) {
               this.drawBlinking(g, 0, x, y - this.getFrameHeight(0), side);
            } else {
               this.drawBlinking(g, 0, x - this.getFrameWidth(0), y - this.getFrameHeight(0), side);
            }
      }

   }

   /**
    * During the first 10 delay ticks this paints the idle pose at x and y. After that it paints
    * the shot frames at the latched posX and posY.
    */
   void paintCharging(Graphics g, int x, int y, int opponentX, int opponentY) {
      if (this.step == 0) {
         this.originX = opponentX;
         this.originY = opponentY;
         this.posX = x;
         this.posY = y;
      }

      if (this.delay >= 10) {
         if (this.facing == 1) {
            if (this.showShadow) {
               // The shadow is centred on the current frame but placed against y, not posY.
               g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }

            this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), this.facing);
            if (this.showArrow) {
               // The charged shot draws chargedArrowImage as its projectile, not arrowImage.
               g.drawImage(chargedArrowImage, this.arrowX, this.arrowY - chargedArrowImage.getHeight(), 0);
            }
         } else {
            if (this.showShadow) {
               g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
            }

            this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), this.posY - this.getFrameHeight(this.frame), this.facing);
            if (this.showArrow) {
               // drawImageMirrored is given the left edge, so the image width is subtracted from
               // arrowX, which is the projectile's right edge here.
               this.stage.drawImageMirrored(this.stage.directGraphics, chargedArrowImage, this.arrowX - chargedArrowImage.getWidth(), this.arrowY - chargedArrowImage.getHeight());
            }
         }
      } else if (this.facing == 1) {
         // The idle frame toggles between 0 and 1 every 6 animTick values.
         this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
         if (this.delay < 4) {
            // The 24x24 charge tile shows only for delay 0 to 3, using tile 0 for delays 0 and 1
            // and tile 1 for 2 and 3. It is centred on the frame and starts 12 px above it.
            GameMidlet.drawTile(g, this.stage.chargeImage, x + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      } else {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), this.facing);
         if (this.delay < 4) {
            GameMidlet.drawTile(g, this.stage.chargeImage, x - this.getFrameWidth(this.stage.animTick / 6 % 2) + (this.getFrameWidth(this.stage.animTick / 6 % 2) - 24 >> 1), y - this.getFrameHeight(this.stage.animTick / 6 % 2) - 12, 24, 24, this.delay / 2 % 2);
         }
      }

   }

   void paintIdle(Graphics g, int x, int y, int opponentX, int opponentY) {
      // offsetX is published for other sprites: DarkMagicSprite, for example, aims its effect at
      // target.anim.offsetX. This reads the facing field, not the side passed to render.
      this.offsetX = x;
      this.offsetX += facing * 9;
      this.frameHeight = this.getHeight();
      if (facing == 1) {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x, y - this.getFrameHeight(this.stage.animTick / 6 % 2), facing);
      } else {
         this.drawFrame(g, this.stage.animTick / 6 % 2, x - this.getFrameWidth(this.stage.animTick / 6 % 2), y - this.getFrameHeight(this.stage.animTick / 6 % 2), facing);
      }

   }

   /**
    * The facing parameter shadows the field. render passes its side argument here.
    */
   void paintWithArrow(Graphics g, int x, int y, int opponentX, int opponentY, int facing) {
      if (this.step == 0) {
         this.originX = opponentX;
         this.originY = opponentY;
         this.posX = x;
         this.posY = y;
      }

      if (facing == 1) {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         // A negative frame falls back to the idle pose at the latched position.
         if (this.frame >= 0) {
            this.drawFrame(g, this.frame, this.posX, this.posY - this.getFrameHeight(this.frame), facing);
         } else {
            this.paintIdle(g, this.posX, this.posY, opponentX, opponentY);
         }

         if (this.showArrow) {
            // The normal attack uses arrowImage. The charged shot in paintCharging uses the other
            // image.
            g.drawImage(arrowImage, this.arrowX, this.arrowY - arrowImage.getHeight(), 0);
         }
      } else {
         if (this.showShadow) {
            g.drawImage(this.stage.shadowImage, this.posX - this.getFrameWidth(this.frame) + (this.getFrameWidth(this.frame) - this.stage.shadowImage.getWidth() >> 1), y - this.stage.shadowImage.getHeight(), 0);
         }

         if (this.frame >= 0) {
            // This branch anchors the body at y rather than the latched posY.
            this.drawFrame(g, this.frame, this.posX - this.getFrameWidth(this.frame), y - this.getFrameHeight(this.frame), facing);
         } else {
            this.paintIdle(g, this.posX, this.posY, opponentX, opponentY);
         }

         if (this.showArrow) {
            this.stage.drawImageMirrored(this.stage.directGraphics, arrowImage, this.arrowX - arrowImage.getWidth(), this.arrowY - arrowImage.getHeight());
         }
      }

   }
}
