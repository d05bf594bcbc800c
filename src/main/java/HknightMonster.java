/*
 * Animates a ten-frame monster from a sprite sheet through the battle states held in
 * actor.fightState: update advances step, delay and offsets each tick, and render draws the frame
 * those fields select. States 1 and 5 run a walk-in strike that makes the opponent dodge or be
 * hurt at step 13. State 4 charges for ten ticks, then jumps and hurts the opponent at step 15.
 * reset must run first, since it builds the frame table and loads the sheet, and each attack ends
 * by calling enterState(0).
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class HknightMonster extends MonsterBase {
  /**
   * Read by drawAttacking; between updates it is true only during steps 8 to 15 of runAttackC.
   */
  boolean showShadow = false;

  public HknightMonster(final BattleScreen stage, final Actor unit) {
    super(stage, unit);
  }

  public void reset(final int dir, final Vector unused) {
    // Rows are {source x, source y, width, height}; frames 0 and 1 serve idle and hurt, and frame
    // 2 serves the dodge and the final retreat steps.
    frameTable = new int[][] { { 0, 0, 39, 42 }, { 39, 0, 38, 42 }, { 77, 0, 36, 44 }, { 0, 42, 45, 42 },
        { 45, 44, 71, 42 }, { 113, 0, 41, 43 }, { 154, 0, 55, 43 }, { 116, 43, 71, 48 }, { 187, 43, 60, 42 },
        { 209, 0, 46, 43 } };
    actor.fightState = 0;
    step = 0;
    posX = posY = 0;
    facing = dir;
    if (actor.side == 0) {
      sprite = GameMidlet.loadImage(sprite, "/hknight/hknight.png");
    } else {
      if (actor.side == 1) {
        sprite = BattleScreen.loadRecoloredImage("/hknight/hknight.png", 0);
      }
    }
  }

  public void render(final Graphics g, final int x, final int y, final int dir, final int opponentX,
      final int opponentY) {
    switch (actor.fightState) {
    case 0:
      drawStanding(g, x, y, opponentX, opponentY);
      break;
    case 1:
    case 5:
      drawWalking(g, x, y, opponentX, opponentY, dir);
      break;
    case 4:
      drawAttacking(g, x, y, opponentX, opponentY);
      break;
    case 3: {
      if (dir == 1) {
        // Frame hurtTimer / 2 % 2 flips every two ticks, with a 3 px shake on frame 1. At
        // hurtTimer 5 it is frame 0 unshifted, and the damage number sits 10 px above the frame
        // top.
        drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3, y - getFrameHeight(hurtTimer / 2 % 2), dir);
        BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 + 10,
            y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
      } else {
        drawFrame(g, hurtTimer / 2 % 2,
            x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2), y - getFrameHeight(hurtTimer / 2 % 2), dir);
        BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3
            - getFrameWidth(hurtTimer / 2 % 2) + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
      }
    }
      break;
    case 2:
      if (dir == 1) {
        drawFrame(g, 2, x, y - getFrameHeight(2), dir);
      } else {
        drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), dir);
      }
      break;
    case 6:
      if (dir == 1) {
        drawBlinking(g, 0, x, y - getFrameHeight(0), dir);
      } else {
        drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), dir);
      }
      break;
    }
  }

  public void release() {
    sprite = null;
  }

  public void enterState(final int next) {
    super.enterState(next);
  }

  /**
   * Steps 1 to 7 shuffle 2 px on even steps, 8 to 11 move 2 px and 12 to 13 move 4 px per step, 14
   * to 17 hold frame 4, 18 to 29 back off 2 px per step, and step 30 returns to state 0.
   */
  void runAttackB() {
    step++;
    if (step < 8) {
      frame = 3;
      if (step % 2 == 0) {
        posX += facing * 2;
      }
    } else if (step < 12) {
      frame = 6;
      posX += facing * 2;
    } else if (step < 14) {
      frame = 4;
      posX += facing * 4;
      if (step == 13) {
        // The target is the defender when facing 1 and the acting unit otherwise; state 5 makes it
        // dodge, and any other state hurts it.
        if (facing == 1) {
          if (actor.fightState == 5) {
            stage.defender.anim.enterState(ActorStates.stateDodge);
          } else {
            stage.defender.anim.enterState(ActorStates.stateHurt);
          }
        } else if (actor.fightState == 5) {
          stage.actingUnit.anim.enterState(ActorStates.stateDodge);
        } else {
          stage.actingUnit.anim.enterState(ActorStates.stateHurt);
        }
      }
    } else if (step < 18) {
      frame = 4;
    } else if (step < 24) {
      frame = 8;
      posX -= facing * 2;
    } else if (step < 30) {
      frame = 2;
      posX -= facing * 2;
    } else {
      enterState(0);
    }
  }

  /**
   * The first ten updates only raise delay, during which drawAttacking shows the idle pose and
   * charge tile; stepping begins on the eleventh. Steps 8 to 11 rise 5 px each and 12 to 15 fall 5
   * px each, so the jump peaks 20 px up and lands at its start height.
   */
  void runAttackC() {
    if (delay < 10) {
      delay++;
    } else {
      step++;
      if (step < 4) {
        frame = 5;
      } else if (step < 8) {
        frame = 6;
      } else if (step < 12) {
        if (step < 11) {
          frame = 9;
        } else {
          frame = 7;
        }
        posX += facing * 3;
        posY -= 5;
        showShadow = true;
      } else if (step < 16) {
        if (step == 15) {
          if (facing == 1) {
            stage.defender.anim.enterState(ActorStates.stateHurt);
          } else {
            stage.actingUnit.anim.enterState(ActorStates.stateHurt);
          }
        }
        frame = 7;
        posX += facing * 4;
        posY += 5;
        showShadow = true;
      } else if (step < 20) {
        frame = 4;
      } else if (step < 28) {
        frame = 8;
        posX -= facing * 2;
      } else if (step < 32) {
        frame = 2;
        posX -= facing * 2;
      } else {
        enterState(0);
      }
    }
  }

  public void update() {
    // Reset every tick, so only the jump steps in runAttackC show the shadow.
    showShadow = false;
    switch (actor.fightState) {
    case 1:
    case 5:
      runAttackB();
      break;
    case 4:
      runAttackC();
      break;
    case 2:
      // The eleventh update pushes dodgeTimer past 10 and ends the dodge.
      dodgeTimer++;
      if (dodgeTimer > 10) {
        enterState(0);
      }
      break;
    case 3:
      hurtTimer++;
      // After 7 ticks, damage is taken from currentHp, which is clamped at zero.
      if (hurtTimer > 6) {
        enterState(0);
        actor.currentHp -= actor.damage;
        if (actor.currentHp < 0) {
          actor.currentHp = 0;
        }
      }
      break;
    }
    super.update();
  }

  void drawStanding(final Graphics g, final int x,final int y, final int opponentX, final int opponentY) {
    // Stores x moved 19 px toward the facing side and the idle height, then draws frames 0 and 1
    // alternately every 6 animation ticks.
    this.offsetX = x;
    this.offsetX += facing * 19;
    frameHeight = getHeight();
    if (facing == 1) {
      drawFrame(g, BattleScreen.animTick / 6 % 2, x,
          y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
    } else {
      drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2),
          y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
    }
  }

  void drawAttacking(Graphics g, int x, int y, int opponentX, int opponentY) {
    // posX and posY hold screen coordinates only if a render sees step 0 before update advances
    // it; update then moves them as offsets from that spot.
    if (step == 0) {
      originX = opponentX;
      originY = opponentY;
      posX = x;
      posY = y;
    }
    if (delay >= 10) {
      if (facing == 1) {
        if (showShadow) {
          // (frameWidth - shadowWidth) >> 1 centres the shadow. It is anchored to y so it stays on the
          // ground while the knight jumps.
          g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1),
              y - stage.shadowImage.getHeight(), 0);
        }
        drawFrame(g, frame, posX, posY - getFrameHeight(frame), facing);
      } else {
        if (showShadow) {
          g.drawImage(stage.shadowImage, posX - getFrameWidth(frame)
              + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
        }
        drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), facing);
      }
    } else {
      if (facing == 1) {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x,
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        // For delay 0 to 3 the 24 px charge tile sits centred over the idle frame, 12 px above it;
        // delay / 2 % 2 picks tile 0 for delay 0 and 1, and tile 1 for delay 2 and 3.
        if (delay < 4) {
          GameMidlet.drawTile(g, stage.chargeImage,
              x + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1),
              y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
      } else {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2),
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), facing);
        if (delay < 4) {
          GameMidlet.drawTile(g, stage.chargeImage,
              x - getFrameWidth(BattleScreen.animTick / 6 % 2)
                  + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1),
              y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
      }
    }
  }

  void drawWalking(Graphics g, int x, int y, int opponentX, int opponentY, int dir) {
    // Same start capture as drawAttacking; after it, only the frame and offsets set by runAttackB
    // move the sprite.
    if (step == 0) {
      originX = opponentX;
      originY = opponentY;
      posX = x;
      posY = y;
    }
    // With dir 1 posX is the left edge; otherwise the frame width is subtracted, so posX is the
    // right edge.
    if (dir == 1) {
      drawFrame(g, frame, posX, posY - getFrameHeight(frame), dir);
    } else {
      drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), dir);
    }
  }
}
