/*
 * Plays the startup splash: a white screen with a centred logo, then a title on black, then a
 * fading caption, after which it sets game.command to 1 and menuId to 63. init must run before
 * update and paint, because it loads the frame table and images and resets the counters. update is
 * a state machine over phase, logoY, step, titleShown and the flash values, and paint draws from
 * those same fields. getInstance keeps one instance until release clears it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements Renderable
{
	GameCanvas game;
	static SplashScreen instance=null;
	byte phase=0;
	int phaseTimer=0;
	Image logoImage=null;
	public Image titleImage;
	int[][] frames;
	int step=0;
	int auxCounter=0;
	int logoY=0;
	int targetY=0;
	int frameIndex=0;
	boolean titleShown=false;
	int bounceSpeed=0;
	int titleY=0;
	int flashRed=0;
	int flashGreen=0;
	int flashBlue=0;

	int getFrameWidth(int idx)
	{
		return frames[idx][2];
	}

	int getFrameHeight(int idx)
	{
		return frames[idx][3];
	}

	public static SplashScreen getInstance(GameCanvas game)
	{
		if (instance == null) instance = new SplashScreen(game);
		return instance;
	}

	public SplashScreen(GameCanvas game)
	{
		this.game = game;
	}

	public void release()
	{
		titleImage=null;
		logoImage=null;
		frames=null;
		instance=null;
		System.gc();
	}

	public void init()
	{
		phase = 0;
		BattleScreen.loadArrowImages();
		frames = new int[][]{
			{0, 0, 15, 29},
			{15, 0, 17, 26},
			{32, 0, 24, 15},
			{32, 15, 29, 16},
			{61, 0, 40, 39},
			{101, 0, 43, 52},
			{0, 31, 33, 31},
			{0, 62, 88, 77},
			{88, 52, 50, 51}
		};
		logoImage = GameMidlet.loadImage(logoImage, "/logo1.png");
		titleImage = GameMidlet.loadImage(titleImage, "/lxs.png");
		step = 0;
		auxCounter = 0;
		logoY = 0;
		// Two thirds of the screen height, using integer division: a height of 320 gives 320/3*2 =
		// 212.
		targetY = game.getHeight() / 3 * 2;
		frameIndex = 0;
		titleShown = false;
		bounceSpeed = 0;
		titleY = 0;
	}

	public void update()
	{
		if (phase == 0)
		{
			phaseTimer++;
			// Phase 0 shows the logo for 65 updates. handleKey sets phaseTimer past that, so the phase
			// ends on the next update.
			if (phaseTimer < 65) return;
			else phase = 1;
		}
		// The logo drops 10 pixels per update. With targetY 212 it moves from 200 to 210 to 220,
		// switching to frame 1 once it is within 20 of the target.
		if (logoY < targetY && step == 0)
		{
			if (logoY + 20 >= targetY) frameIndex = 1;
			
			logoY += 10;
			return;
		}
		if (!titleShown)
		{
			step++;
			if (step < 12)
			{

				// Steps 1 to 11 map to frames 2 to 5, three steps each, with steps 1 and 2 giving
				// frame 2.
				frameIndex = step / 3 + 2;
			}
			else if (step < 15)
			{
				if (step == 12)
				{
					// At step 12 the logo rises by frame 5's height less 20, then by 2 more on
					// each of steps 12 to 14.
					logoY -= frames[5][3];
					logoY += 20;
				}
				logoY -= 2;
				frameIndex = 6;

				return;
			}
			else if (step < 16)
			{
				frameIndex = 7;
				logoY--;
				// At step 15 the title appears 10 pixels above the logo, with bounce speed 10 and
				// step reset to 1.
				if (step == 15)
				{
					titleShown = true;
					titleY = logoY - 10;
					step = 1;
					bounceSpeed = 10;
					return;
				}
				return;
			}
		}
		else
		{
			if (flashRed == 0)
			{
				step++;
				if (step < 20)
				{
					// Direction flips every 2 steps and bounceSpeed drops by 1 each step, so the
					// bounce dies out. Step 13 starts the fade.
					if (step / 2 % 2 == 0)
					{
						titleY += bounceSpeed / 2;
						bounceSpeed--;
					}
					else
					{
						titleY -= bounceSpeed / 2;
						bounceSpeed--;
					}
					if (step == 13)
					{
						flashRed = 1;
						flashBlue = 1;
						flashGreen = 1;
						step = 1;
					}
					return;
				}
			}
			else
			{
				if (flashRed == 255 && flashGreen == 255 && flashBlue == 255)
				{
					step++;
					if (step == 10)
					{
						game.command = 1;
						game.menuId = 63;
					}
				}
				else
				{
					// Each channel rises by 10 and is clamped at 255, going 1, 11, ..., 251, 255
					// in 26 updates. After that, step counts from 1 up to 10 before the menu
					// command is set.
					flashRed += 10;
					flashGreen += 10;
					flashBlue += 10;
					if (flashRed >= 255) flashRed = 255;
					if (flashGreen >= 255) flashGreen = 255;
					if (flashBlue >= 255) flashBlue = 255;
					return;
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		if (phase == 0)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, game.getWidth(), game.getHeight());
			// Subtraction binds tighter than >>, so this centres the image: (screen - image) / 2.
			g.drawImage(logoImage, game.getWidth() - logoImage.getWidth() >>
						1, game.getHeight() - logoImage.getHeight() >> 1,
						0);
		}
		else
		{
			g.setColor(0x0);
			g.fillRect(0, 0, game.getWidth(), game.getHeight());
			// The current logo frame is centred horizontally with its bottom edge at logoY.
			drawFrame(g, titleImage, game.getWidth() - getFrameWidth(frameIndex) >> 1, logoY - getFrameHeight(frameIndex),
						 frames[frameIndex][0], frames[frameIndex][1],
						 getFrameWidth(frameIndex), getFrameHeight(frameIndex));
			if (titleShown)
				drawFrame(g, titleImage, game.getWidth() - getFrameWidth(8) >> 1, titleY - getFrameHeight(8),
							 frames[8][0], frames[8][1],
							 getFrameWidth(8), getFrameHeight(8));
			if (flashRed != 0)
			{
				// As the flash values rise, the caption brightens from near black to white.
				g.setColor(flashRed, flashGreen, flashBlue);
				String msg = "星火手机游戏";
				g.drawString(msg, game.getWidth() - game.font.stringWidth(msg) >> 1,
							 logoY + game.font.getHeight() * 2,
							 0);
			}
			g.setColor(0xFFFFFF);
		}
	}

	public void drawFrame(Graphics g, Image image, int destX, int destY,
							 int regionX, int regionY, int regionWidth,
							 int regionHeight)
	{
		// The clip limits drawing to the destination rectangle, and the sheet is shifted so that
		// the region lands there. The clip is then restored so later drawing is not cut off.
		g.setClip(destX, destY, regionWidth, regionHeight);
		g.drawImage(image, destX - regionX, destY - regionY,
				  0);
		g.setClip(0, 0, game.getWidth(), game.getHeight());
	}

	public void handleKey(int key)
	{
		// Only phase 0 reads phaseTimer, so a key press only cuts the logo screen short.
		phaseTimer = 999;
	}

	public void onKey(int keyCode){}
	public void onShow(){}
	public void onHide(){}
}
