/*
 * Holds what every battle monster shares: its Actor and BattleScreen, a sprite sheet with a
 * per-frame source table, and counters that subclasses advance in update and read in render.
 * enterState zeroes the counters on each state change. update itself drives only the state 6 fade,
 * which drawBlinking and drawImageFrame turn into blinking.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonsterBase {
  Actor actor = null;
  BattleScreen stage = null;
  Image sprite = null;
  int delay = 0;
  int step = 0;
  int frame = 0;
  int posX = 0;
  int posY = 0;
  int originX = 0;
  int originY = 0;
  int facing;
  int offsetX = 0;
  int frameHeight = 0;
  int tick = 0;
  int spareTimer = 0;
  int hurtTimer = 0;
  int dodgeTimer = 0;
  int[][] frameTable = null;
  int fadeLevel = 0;
  int waitCounter = 0;

  public MonsterBase(final BattleScreen stage, final Actor actor) {
    this.actor = actor;
    this.stage = stage;
  }

  // Each effect entry is {x, y, remaining ticks}; expired entries are removed.
  void decayEffects(final Vector effects) {
    int total = effects.size();
    for (int i = 0; i < total; i++) {
      final int[] particle = (int[]) effects.elementAt(i);
      particle[2]--;
      if (particle[2] <= 0) {
        // Removal shifts later entries down, so i and total step back to examine the same slot
        // again.
        effects.removeElementAt(i);
        i--;
        total--;
      }
    }
  }

  public void reset(final int dir, final Vector vector) {
    facing = dir;
  }

  public void render(final Graphics g, final int x, final int y, final int dir, final int offsetX,
      final int offsetY) {
  }

  public void release() {
  }

  void drawEffects(final Graphics g, final Vector effects) {
    final int total = effects.size();
    for (int i = 0; i < total; i++) {
      final int[] particle = (int[]) effects.elementAt(i);
      if (particle[2] > 0) {
        if (facing == 1) {
          // Tile 4 - remaining / 2 also sets how far the puff sinks: an 8-tick puff draws tile 0
          // at 15 px above its y, and with 1 tick left tile 4 sits 8 px lower.
          GameMidlet.drawTile(g, stage.dustImage, particle[0], particle[1] - 15 + (4 - particle[2] / 2) * 2, 15,
              15, 4 - particle[2] / 2);
        } else {
          GameMidlet.drawTile(g, stage.dustImage, particle[0] - 15, particle[1] - 15 + (4 - particle[2] / 2) * 2,
              15, 15, 4 - particle[2] / 2);
        }
      }
    }
  }

  int getWidth() {
    return getFrameWidth(0);
  }

  int getHeight() {
    return getFrameHeight(0);
  }

  int getFrameWidth(final int frame) {
    // frameTable is built by a subclass reset, so these lookups need reset first.
    return frameTable[frame][2];
  }

  int getFrameHeight(final int frame) {
    return frameTable[frame][3];
  }

  /**
   * Zeroes every counter and position so the next state starts at step 0. Only actor.fightState
   * carries the new state; flashVisible and effects are untouched.
   */
  public void enterState(final int next) {
    step = 0;
    tick = spareTimer = hurtTimer = dodgeTimer = originX = originY = posX = posY = frame = delay = fadeLevel = waitCounter = 0;
    actor.fightState = next;
  }

  void drawFrame(Graphics g, int frameIdx, int x, int y, int dir) {
    if (dir == 1) {
      BattleScreen.drawClipped(g, sprite, x, y, frameTable[frameIdx][0], frameTable[frameIdx][1],
          frameTable[frameIdx][2], frameTable[frameIdx][3]);
    } else {
      stage.drawClippedDirect(g, stage.directGraphics, sprite, x, y, frameTable[frameIdx][0], frameTable[frameIdx][1],
          frameTable[frameIdx][2], frameTable[frameIdx][3]);
    }
  }

  void drawBlinking(Graphics g, int frame, int x, int y, int dir) {
    // The fadeLevel < 8 guard keeps the modulus above zero; at 8 nothing is drawn.
    if (fadeLevel < 8) {
		if (waitCounter % (8 - fadeLevel) == 0) {
		} else {
			drawFrame(g, frame, x, y, dir);
		}
	}
  }

  public void update() {
    switch (actor.fightState) {
    case 6:
      // fade out: blink interval shortens as fadeLevel rises
      if (waitCounter <= 0) {
        fadeLevel++;
        if (fadeLevel > 8) {
          fadeLevel = 8;
         }
        else waitCounter = (8 - fadeLevel) * 2;
      } else {
        waitCounter--;
      }
      break;
    }
  }

  /**
   * Applies the same blink rule to a whole image; dir 1 draws with anchor 0, and other values use
   * stage.drawImageMirrored.
   */
  void drawImageFrame(Graphics g, Image img, int x, int y, int dir) {
    if (fadeLevel < 8) {
		if (waitCounter % (8 - fadeLevel) == 0) {
		} else {
			if (dir == 1) {
				g.drawImage(img, x, y, 0);
			} else {
				stage.drawImageMirrored(stage.directGraphics, img, x, y);
			}
		}
	}
  }
}
