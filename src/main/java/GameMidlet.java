/*
 * Starts the game by building a GameCanvas and showing it when the MIDlet starts; destroyApp asks
 * it to quit and ignores any exception. Static helpers load an image once, draw one cell of a tile
 * sheet and draw a non-negative random number.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
	GameCanvas gameScreen;
	public Display display;
	public boolean soundOn = true;

	public GameMidlet() {
		display = Display.getDisplay(this);
		gameScreen = new GameCanvas(this);
	}

	protected void startApp() throws MIDletStateChangeException {
		display.setCurrent(gameScreen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		try {
			gameScreen.quit();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads only when oldImage is null; on any error it prints the exception and returns null.
	 */
	public static Image loadImage(Image oldImage, String filename) {
		if (oldImage == null) {
			InputStream myStream = null;
			try {
				myStream=BattleScreen.canvas.getClass().getResourceAsStream(filename);
				// the first byte of the resource is skipped before decoding
				myStream.read();
				oldImage = Image.createImage(myStream);
				myStream.close();
			} catch (Exception e) {
				System.out.println(e.toString());
				try { if (myStream != null) myStream.close(); } catch (Exception x) {}
			}
		}
		return oldImage;
	}
	
	public static void drawTile(Graphics gr, Image tileSheet, int drawX, int drawY, int sizeX, int sizeY, int sheetIndex) {
		int numCols = tileSheet.getWidth() / sizeX;
		gr.setClip(drawX, drawY, sizeX, sizeY);
		int column = sheetIndex % numCols;
		int row = sheetIndex / numCols;
		// With a 72 px wide sheet and 24 px tiles there are 3 columns, so index 4 is column 1, row
		// 1; shifting the sheet 24 px left and up puts that cell inside the clip.
		gr.drawImage(tileSheet, drawX - column * sizeX, drawY - row * sizeY, 0);
		gr.setClip(0, 0, BattleScreen.canvas.getWidth(), BattleScreen.canvas.getHeight());
	}
	
	public static int randomInt(Random rand, int range)
	{
		int i;
		if (rand != null)
		{
			i = rand.nextInt();
			// Clearing the sign bit keeps the remainder within 0 to range-1; a range of 0 throws
			// ArithmeticException.
			i &= 0x7FFFFFFF;
			i %= range;
			return i;
		}
		return -1;
	}
}
