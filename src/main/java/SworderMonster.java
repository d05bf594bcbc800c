/*
 * Animates a swordsman monster in battle: update advances counters and offsets by actor.fightState
 * each tick, render draws the frame they select from a ten-entry table, and both attacks drop dust
 * puffs into the effects list to age and fade. The strike of states 1 and 5 dashes in and hops
 * back. It makes the opponent dodge at step 16 in state 5, or be hurt at step 18 in state 1. State
 * 4 charges for ten ticks, leaps, hits at step 23 and retreats. Each attack ends in enterState(0).
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Monster whose update and render branch on actor.fightState, which holds the state number last
 * passed to enterState. The effects list must exist before any update or render in states 1, 4 or
 * 5.
 */
public class SworderMonster extends MonsterBase {
  /**
   * Cleared at the start of each update and set on airborne steps; when true, render draws the
   * ground shadow under the frame.
   */
  boolean flashVisible = false;

  public SworderMonster(final BattleScreen stage, final Actor unit) {
    super(stage, unit);
  }

  /**
   * Ten updates raise delay for the charge, then steps 1 to 11 run forward 2 px each. Frame 3 +
   * step / 3 % 2 gives 3 for steps 1 and 2, 4 for steps 3 to 5, and 3 for steps 6 to 8. Steps 12
   * to 21 leap 25 px up and back, 22 to 26 hold the slash, and 27 to 37 retreat 4 px per step.
   */
  void updateSpecial() {
    decayEffects(effects);
    if (delay < 10) {
      delay++;
    } else {
      step++;
      if (step < 12) {
        frame = 3 + step / 3 % 2;
        posX += facing * 2;
        // Puffs appear on ticks where the shared animTick is a multiple of 5, so their count
        // follows that clock rather than step; each lives 8 ticks.
        if (BattleScreen.animTick % 5 == 0) {
          final int[] effect = new int[3];
          effect[0] = posX;
          effect[1] = posY;
          effect[2] = 8;
          effects.addElement(effect);
        }
      } else if (step < 17) {
        frame = 5;
        posX += facing * 2;
        posY -= 5;
        flashVisible = true;
      } else if (step < 22) {
        frame = 5;
        posX += facing * 2;
        posY += 5;
        flashVisible = true;
      } else if (step < 27) {
        frame = 6;
        if (step == 23) {
          // Same target choice as the strike, but this hit never produces a dodge.
          if (facing == 1) {
            stage.defender.anim.enterState(ActorStates.stateHurt);
          } else {
            stage.actingUnit.anim.enterState(ActorStates.stateHurt);
          }
        }
      } else if (step < 31) {
        frame = 7;
        posX -= facing * 4;
        // The retreat rises 3 px per step for four steps and falls 3 px per step for four, so the
        // vertical offset nets to zero.
        posY -= 3;
        flashVisible = true;
      } else if (step < 34) {
        frame = 7;
        posX -= facing * 4;
        flashVisible = true;
      } else if (step < 38) {
        frame = 7;
        posX -= facing * 4;
        posY += 3;
        flashVisible = true;
      } else {
        enterState(0);
      }
    }
  }

  /**
   * No charge here: steps 1 to 9 wind up on frame 8, 10 to 17 dash 3 px each on frame 9, and step
   * 18 keeps the last frame and position. Steps 19 to 22 hop back 6 px each, rising then falling 3
   * px. The dash and the retreat both total 24 px, so posX and posY end where the dash began.
   */
  void runStrikeAttack() {
    decayEffects(effects);
    step++;
    if (step < 10) {
      frame = 8;
    } else if (step < 18) {
      frame = 9;
      posX += facing * 3;
      if (BattleScreen.animTick % 6 == 0) {
        final int[] effect = new int[3];
        effect[0] = posX + facing;
        effect[1] = posY;
        effect[2] = 8;
        effects.addElement(effect);
      }
      // The defender is targeted when facing 1 and the acting unit otherwise. A state 5 run
      // triggers the dodge two steps before a state 1 run would land its hit, so each run causes
      // one reaction.
      if (step == 16) {
        if (facing == 1) {
          if (actor.fightState == 5) {
            stage.defender.anim.enterState(ActorStates.stateDodge);
          }
        } else if (actor.fightState == 5) {
          stage.actingUnit.anim.enterState(ActorStates.stateDodge);
        }
      }
    } else if (step == 18) {
      if (facing == 1) {
        if (actor.fightState == 1) {
          stage.defender.anim.enterState(ActorStates.stateHurt);
        }
      } else if (actor.fightState == 1) {
        stage.actingUnit.anim.enterState(ActorStates.stateHurt);
      }
    } else if (step < 21) {
      frame = 7;
      posX -= facing * 6;
      posY -= 3;
      flashVisible = true;
    } else if (step < 23) {
      frame = 7;
      posX -= facing * 6;
      posY += 3;
      flashVisible = true;
    } else {
      step = 0;
      enterState(0);
    }
  }

  public void update() {
    // Clearing first means the shadow shows only on ticks whose attack step sets it again.
    flashVisible = false;
    switch (actor.fightState) {
    case 4:
      updateSpecial();
      break;
    case 1:
    case 5:
      runStrikeAttack();
      break;
    case 2:
      // Dodge frame 2 shows for eleven updates before the monster returns to state 0.
      dodgeTimer++;
      if (dodgeTimer > 10) {
        enterState(0);
      }
      break;
    case 3:
      // After 7 ticks of the hit shake, damage is taken from currentHp, which is clamped at
      // zero.
      hurtTimer++;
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

  public void reset(final int dir, final Vector unused) {
    frameTable = new int[][] { { 0, 0, 30, 34 }, { 30, 0, 30, 33 }, { 60, 0, 25, 34 }, { 85, 0, 32, 30 },
        { 117, 0, 32, 30 }, { 150, 0, 35, 29 }, { 0, 34, 47, 31 }, { 47, 34, 37, 31 }, { 152, 29, 29, 34 },
        { 84, 34, 68, 26 } };
    actor.fightState = 0;
    step = 0;
    posX = posY = 0;
    facing = dir;
    // side 0 loads the plain sheet and 1 a recolored one. Any other value keeps the current
    // sprite.
    if (actor.side == 0) {
      sprite = GameMidlet.loadImage(sprite, "/sworder/sworder.png");
    } else if (actor.side == 1) {
      sprite = BattleScreen.loadRecoloredImage("/sworder/sworder.png", 0);
    }
    // A fresh list drops dust left from an earlier run; release nulls it again.
    effects = new Vector();
  }

  public void release() {
    effects = null;
    sprite = null;
  }

  Vector effects = null;

  void drawMonsterAt(final Graphics g, int x, int y, final int opponentX, final int opponentY, int dir) {
    // Dust is drawn before the body, so puffs appear behind it.
    drawEffects(g, effects);
    // The first render of an attack captures x and y; update then moves posX and posY as offsets
    // from that spot, while the shadow stays on ground line y.
    if (step == 0) {
      originX = opponentX;
      originY = opponentY;
      posX = x;
      posY = y;
    }
    if (dir == 1) {
      if (flashVisible) {
        g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1),
            y - stage.shadowImage.getHeight(), 0);
      }
      drawFrame(g, frame, posX, posY - getFrameHeight(frame), dir);
    } else {
      if (flashVisible) {
        g.drawImage(stage.shadowImage, posX - getFrameWidth(frame)
            + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1), y - stage.shadowImage.getHeight(), 0);
      }
      drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), dir);
    }
  }

  public void render(Graphics g, int x, int y, int dir, int opponentX, int opponentY) {
    switch (actor.fightState) {
    case 0:
      this.offsetX = x;
      // Stores x moved 15 px toward dir and the idle height, then swaps frames 0 and 1 every 6
      // animation ticks.
      this.offsetX += dir * 15;
      frameHeight = getHeight();
      if (dir == 1) {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x,
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), dir);
      } else {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2),
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), dir);
      }
      break;
    case 1:
    case 5:
      drawMonsterAt(g, x, y, opponentX, opponentY, dir);
      break;
    case 2:
      if (dir == 1) {
        drawFrame(g, 2, x, y - getFrameHeight(2), dir);
      } else {
        drawFrame(g, 2, x - getFrameWidth(2), y - getFrameHeight(2), dir);
      }
      break;
    case 3:
      if (dir == 1) {
        // The frame alternates 0 and 1 every two ticks with a 3 px shake. The damage text rises 2
        // px per tick, so at hurtTimer 6 it is 12 px up.
        drawFrame(g, hurtTimer / 2 % 2, x + hurtTimer / 2 % 2 * 3, y - getFrameHeight(hurtTimer / 2 % 2), dir);
        BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3 + 10,
            y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
      } else {
        drawFrame(g, hurtTimer / 2 % 2,
            x + hurtTimer / 2 % 2 * 3 - getFrameWidth(hurtTimer / 2 % 2), y - getFrameHeight(hurtTimer / 2 % 2), dir);
        BattleScreen.drawNumber(g, -1 * actor.damage, x + hurtTimer / 2 % 2 * 3
            - getFrameWidth(hurtTimer / 2 % 2) + 10, y - getFrameHeight(hurtTimer / 2 % 2) - hurtTimer * 2);
      }
      break;
    case 4:
      // Effects and the moving pose appear only after the ten-tick charge; before that the idle
      // pair shows, plus the charge tile for delay 0 to 3.
      if (delay >= 10) {
        drawEffects(g, effects);
        if (step == 0) {
          originX = opponentX;
          originY = opponentY;
          posX = x;
          posY = y;
        }
        if (dir == 1) {
          if (flashVisible) {
            g.drawImage(stage.shadowImage, posX + (getFrameWidth(frame) - stage.shadowImage.getWidth() >> 1),
                y - stage.shadowImage.getHeight(), 0);
          }
          drawFrame(g, frame, posX, posY - getFrameHeight(frame), dir);
        } else {
          if (flashVisible) {
            g.drawImage(stage.shadowImage, posX - getFrameWidth(frame) + ((getFrameWidth(frame) - stage.shadowImage.getWidth()) >> 1),
                y - stage.shadowImage.getHeight(), 0);
          }
          drawFrame(g, frame, posX - getFrameWidth(frame), posY - getFrameHeight(frame), dir);
        }
      } else if (dir == 1) {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x,
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), dir);
        if (delay < 4) {
          // (frame width - 24) >> 1 centres the 24 px tile: idle frame 0 is 30 px wide, so the
          // tile starts 3 px in and 12 px above the frame top.
          GameMidlet.drawTile(g, stage.chargeImage,
              x + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1),
              y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
      } else {
        drawFrame(g, BattleScreen.animTick / 6 % 2, x - getFrameWidth(BattleScreen.animTick / 6 % 2),
            y - getFrameHeight(BattleScreen.animTick / 6 % 2), dir);
        if (delay < 4) {
          GameMidlet.drawTile(g, stage.chargeImage,
              x - getFrameWidth(BattleScreen.animTick / 6 % 2)
                  + (getFrameWidth(BattleScreen.animTick / 6 % 2) - 24 >> 1),
              y - getFrameHeight(BattleScreen.animTick / 6 % 2) - 12, 24, 24, delay / 2 % 2);
        }
      }
      break;
    case 6:
      if (dir == 1) {
        // Fades frame 0 out using the blink counters of MonsterBase.
        drawBlinking(g, 0, x, y - getFrameHeight(0), dir);
      } else {
        drawBlinking(g, 0, x - getFrameWidth(0), y - getFrameHeight(0), dir);
      }
      break;
    }
  }

  public void enterState(final int next) {
    super.enterState(next);
  }
}
