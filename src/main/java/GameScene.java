/*
 * Runs the title flow of a state-driven screen. It loads the title art and particles, plays a
 * six-phase opening, then offers a six-item menu that can start the intro, load a save, open
 * options, show help or credits, or pause. The screen shown comes from the shared
 * BattleScreen.state, which paint, handleKey and update each switch on. BattleScreen fields such
 * as popupCursor, loadProgress, loadMax, wrappedLines and lineScroll mean different things in
 * different states, so startTitle, startIntro, showAbout, showCredits and openOptions each reset
 * the ones their state reads. loadTitle must run before drawTitle or updateTitle, since both
 * dereference the images and sourceRects it fills.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScene implements Renderable {
	GameCanvas canvas = null;
	/**
	 * Shared scene returned by getInstance. release sets it back to null, so the next getInstance
	 * call builds a fresh scene bound to the canvas it is given.
	 */
	static GameScene instance = null;
	Image bgImage = null;
	Image knightImage = null;
	Image elementImage = null;
	Image magicImage = null;
	/**
	 * Filled by loadTitle and cleared by releaseResources. drawTitle reads entries 3, 5, 7, 8, 9,
	 * 10, 11 and 12 directly, and in phase 2 it reads the entry picked by loadMax, which
	 * updateTitle sets to 0, 1, 2, 4 or 6.
	 */
	int[][] sourceRects = null;
	/**
	 * -999 marks the knight as not yet placed, and drawTitle skips it in phase 0 while knightX
	 * holds that value. loadTitle replaces both coordinates with a real start position.
	 */
	int knightX = -999;
	int knightY = -999;
	int magicX = -999;
	int magicY = -999;
	int elementX = 0;
	int elementY = 0;
	/**
	 * Step of the title animation, 0 to 5. Phase 0 raises the knight, 1 slides the magic image in,
	 * 2 moves an elementImage sprite with it while the background brightens, 3 moves the magic
	 * image off, 4 slides the knight and logo in, and 5 runs the live menu.
	 */
	int phase = 0;
	/**
	 * Each element is an int[] of {x, y, length, height, speed, colour flag}. drawParticles fills
	 * it blue when the flag is 0 and yellow otherwise.
	 */
	Vector particles = null;
	Image menuTextImage = null;
	/**
	 * Frame counter that update wraps to 0 after 1000. tick / 6 % 2 alternates between 0 and 1
	 * every 6 frames, which makes the page and menu arrows bob by one pixel.
	 */
	int tick = 0;
	Image introImage = null;

	public GameScene(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The canvas argument is ignored while an instance exists. release clears it.
	 */
	public static GameScene getInstance(GameCanvas canvas) {
		if (instance == null) {
			instance = new GameScene(canvas);
		}

		return instance;
	}

	@Override
	public void init() {
	}

	@Override
	public void onShow() {
	}

	/**
	 * Only the confirm and soft keys (-7, -6, -5, 53) cut the intro short. Every other key is
	 * ignored.
	 */
	void handleIntroKey(int key) {
		switch (key) {
			case -7:
			case -6:
			case -5:
			case 53:
				// Far below the -900 cutoff in drawIntro, so text drawing stops and the intro ends
				// once popupCursor falls below imageHeight minus the text height. During the stripe
				// reveal this does not last, because drawIntro sets popupCursor to the canvas height
				// when it first wraps the text.
				BattleScreen.popupCursor = -9999;
				break;
			default:
		}
	}

	@Override
	public void handleKey(int key) {
		// States 62 to 67 take keys here. State 45 is painted by this scene, but keys pressed in
		// it are not handled here.
		switch (BattleScreen.state) {
			case 62:
				BattleScreen.handleOptionsKey(key);
				break;
			case 63:
				handleSoundKey(key);
				break;
			case 64:
				handleSelectKey(key);
				break;
			case 65:
			case 66:
				handleTextPageKey(key);
				break;
			case 67:
				handleIntroKey(key);
		}

	}

	/**
	 * Opens a scrollable help page with fixed text, which drawTextPage wraps on its next paint.
	 */
	void showAbout() {
		BattleScreen.currentMessage = "<y>\u5173\u4e8e\u64cd\u4f5c</>&\u5de6\u8f6f\u952e:\u83dc\u5355/\u786e\u5b9a\uff0c\u53f3\u8f6f\u952e:\u53d6\u6d88\uff0c\u4e2d\u952e\uff1a\u786e\u5b9a\uff0c5\u952e\uff1a\u786e\u5b9a&\u4e0a\u952e 2\u952e\uff1a\u4e0a&\u4e0b\u952e 8\u952e:\u4e0b&\u5de6\u952e 4\u952e:\u5de6&\u53f3\u952e 6\u952e:\u53f3& &<y>\u5173\u4e8e\u73a9\u6cd5</>&\u672c\u4ea7\u54c1\u662f\u4e00\u6b3e\u5168\u5f00\u653e\u6027\u7684\u6218\u7565\u6e38\u620f\uff0c\u6e38\u620f\u4e2d\u60a8\u53ef\u4ee5\u4efb\u610f\u96c7\u4f63\u5404\u79cd\u96c7\u4f63\u5175\uff0c\u88c5\u5907\u4e0d\u540c\u9053\u5177\uff0c\u6311\u6218\u4e0d\u540c\u4efb\u52a1\uff0c\u8ba9\u60a8\u5145\u5206\u4f53\u9a8c\u4e2a\u6027\u5316\u6e38\u620f\u7684\u4e50\u8da3\u3002& &<y>\u5173\u4e8e\u8f6c\u804c</>&\u90e8\u5206\u804c\u4e1a\u8fbe\u523010\u7ea7\u53ef\u4ee5\u8f6c\u804c\uff0c\u4f46\u662f\u9700\u8981\u53bb\u5546\u5e97\u8d2d\u4e70\u4e13\u95e8\u7684\u8f6c\u804c\u9053\u5177\u3002& &<y>\u5176\u4ed6</>&\u8bf7\u4eab\u53d7\u6e38\u620f\u7ed9\u60a8\u5e26\u6765\u7684\u4e50\u8da3\uff01";
		// States 65 and 66 share drawTextPage and handleTextPageKey. They differ only in panel
		// colours.
		BattleScreen.state = 65;
		// This forces drawTextPage to rewrap currentMessage and scroll back to the top.
		// Without it, the previous message's lines would stay on screen.
		BattleScreen.wrappedLines = null;
	}

	void showCredits() {
		// Uses the same text-page flow as showAbout, but state 66 makes drawTextPage use its other
		// panel colours.
		BattleScreen.currentMessage = "\u793a\u4f8b\u95e8\u6237 portal.example & &<b>\u6e38\u620f\u5f00\u53d1</>&\u793a\u4f8b\u5de5\u4f5c\u5ba4 & &\u7535\u8bdd\uff1a000-00000000& &\u90ae\u7bb1:contact@studio.example";
		BattleScreen.state = 66;
		BattleScreen.wrappedLines = null;
	}

	void handleTextPageKey(int key) {
		switch (key) {
			case -7:
			case -6:
			case -5:
			case 53:
				BattleScreen.state = 64;
				break;
			case -2:
			case 56:
				if (BattleScreen.wrappedLines != null) {
					BattleScreen.lineScroll++;
					if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) {
						BattleScreen.lineScroll = 0;
					}
				}
				break;
			case -1:
			case 50:
				if (BattleScreen.wrappedLines != null) {
					BattleScreen.lineScroll--;
					if (BattleScreen.lineScroll < 0) {
						BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
					}
				}
		}

	}

	void drawTextPage(Graphics graphics) {
		// Leaves a 5 px margin on every side. Subtraction binds tighter than >>, so panelX is
		// (width - (width - 10)) >> 1 = 5.
		int panelHeight = this.canvas.getHeight() - 10;
		int panelWidth = this.canvas.getWidth() - 10;
		int panelX = this.canvas.getWidth() - panelWidth >> 1;
		int panelY = this.canvas.getHeight() - panelHeight >> 1;
		int lineHeight = this.canvas.font.getHeight();
		if (BattleScreen.state == 65) {
			BattleScreen.drawFramedPanel(graphics, panelX, panelY, panelWidth, panelHeight, 0, 0, 100, -1, -1, 200, 3, 2, true);
		} else {
			BattleScreen.drawFramedPanel(graphics, panelX, panelY, panelWidth, panelHeight, 100, 0, 0, 200, -1, -1, 3, 2, true);
		}

		// The text is wrapped here, not when the page opens, because the wrap width depends on the
		// panel width. This keeps 5 px of inner padding on each side.
		if (BattleScreen.wrappedLines == null) {
			BattleScreen.wrappedLines = BattleScreen.wrapText(BattleScreen.currentMessage, panelWidth - 10);
			BattleScreen.lineScroll = 0;
		}

		// Arrows appear only when there is more text above or below the current first line.
		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(graphics, BattleScreen.pageArrowImage, panelX + (panelWidth - 14 >> 1), panelY + this.tick / 6 % 2, 14, 8, 0);
		}

		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(graphics, BattleScreen.pageArrowImage, panelX + (panelWidth - 14 >> 1), panelY + panelHeight - 8 - this.tick / 6 % 2, 14, 8, 1);
		}

		// Whole lines that fit, with the leftover pixels split to centre them vertically. For
		// panelHeight 310 and lineHeight 16: 307 / 16 = 19 lines, padding 307 - 304 = 3, so the
		// text shifts down by 1.
		int visibleLines = (panelHeight - 3) / lineHeight;
		int padding = panelHeight - 3 - visibleLines * lineHeight;

		for(int line = 0; line < visibleLines; ++line) {
			// lineScroll can reach the last wrapped line, so rows past the end of the text are
			// left empty instead of indexing out of bounds.
			if (BattleScreen.lineScroll + line < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(graphics, BattleScreen.wrappedLines[BattleScreen.lineScroll + line], panelX + 5, panelY + 3 + line * lineHeight + padding / 2);
			}
		}

		BattleScreen.drawSoftKeys(graphics, true, true);
	}

	void openOptions(int returnState) {
		// nextScreen records where the options screen returns. popupCursor doubles as its selected
		// item, starting at 1.
		BattleScreen.nextScreen = returnState;
		BattleScreen.popupCursor = 1;
		BattleScreen.state = 62;
	}

	/**
	 * Opens the "fire" record store, creating it if it does not exist, and reports whether it
	 * holds any record. The store is closed on both paths, and any exception counts as no saved
	 * game.
	 */
	boolean hasSavedGame() {
		try {
			RecordStore store = RecordStore.openRecordStore("fire", true);
			if (store.getNumRecords() > 0) {
				store.closeRecordStore();
				return true;
			}

			store.closeRecordStore();
		} catch (Exception ignored) {
		}

		return false;
	}

	/**
	 * Here popupCursor is the title-menu item. It stays in 1..6 and wraps at both ends. 50/52/54/56
	 * are KEY_NUM2/4/6/8.
	 */
	void handleSelectKey(int key) {
		switch (key) {
			case -3:
			case -1:
			case 50:
			case 52:
				--BattleScreen.popupCursor;
				if (BattleScreen.popupCursor < 1) {
					BattleScreen.popupCursor = 6;
				}
				break;
			case -4:
			case -2:
			case 54:
			case 56:
				++BattleScreen.popupCursor;
				if (BattleScreen.popupCursor >= 7) {
					BattleScreen.popupCursor = 1;
				}
				break;
			case -6:
			case -5:
			case 53:
				// While the logo is sliding in (phase 4), confirm is ignored. In phases 0 to 3 it
				// skips the opening and puts the knight and logo at the start positions of phase
				// 4.
				if (this.phase == 4) {
					return;
				}

				if (this.phase != 5) {
					this.phase = 4;
					this.knightX = 0 - this.knightImage.getWidth();
					this.knightY = this.canvas.getHeight() - this.knightImage.getHeight();
					this.elementX = this.canvas.getWidth() - this.sourceRects[11][2] >> 1;
					this.elementY = 0 - this.sourceRects[11][3];
					return;
				}
				// Only in phase 5 does confirm act on the item that popupCursor selects.
				switch (BattleScreen.popupCursor) {
					case 0:
						try {
							this.canvas.midlet.platformRequest("http://3g.qq.com/forward.jsp?from=kjavagame&bid=4");
						} catch (ConnectionNotFoundException ignored) {
						}
						break;
					case 1:
						this.hasSavedGame();
						// drawTitle dereferences these images, so they are dropped together with
						// the switch away from the title (startIntro sets state 67).
						this.releaseResources();
						this.startIntro();
						break;
					case 2:
						// Moves on only when a save exists. Otherwise the key does nothing and the
						// title keeps its resources.
						if (this.hasSavedGame()) {
							this.releaseResources();
							this.startLoading();
						}
						break;
					case 3:
						// Passes the current state (64), so leaving options returns to the title
						// menu.
						this.openOptions(BattleScreen.state);
						break;
					case 4:
						this.showAbout();
						break;
					case 5:
						this.showCredits();
						break;
					case 6:
						try {
							// Item 6 asks the canvas to pause. Any exception is swallowed, which
							// leaves the menu in place.
							this.canvas.pause();
						} catch (Exception ignored) {
						}
				}
		}

	}

	/**
	 * Builds a GameSaver on the shared canvas, loads the game through it, then shows a fixed
	 * confirmation message with showMessage.
	 */
	void loadData() {
		GameSaver saver = new GameSaver(BattleScreen.canvas);
		saver.loadGame();
		BattleScreen.showMessage("\u8fdb\u5ea6\u8bfb\u53d6\u5b8c\u6bd5!");
	}

	void startLoading() {
		this.loadData();
	}

	@Override
	public void onKey(int key) {
	}

	@Override
	public void paint(Graphics graphics) {
		// Selects what to draw by the shared state. The update loop advances animation only in
		// state 64.
		switch (BattleScreen.state) {
			case 45:
				BattleScreen.drawLoadingScreen(graphics);
				break;
			case 62:
				BattleScreen.drawOptionsMenu(graphics);
				break;
			case 63:
				this.drawSoundPrompt(graphics);
				break;
			case 64:
				this.drawTitle(graphics);
				break;
			case 65:
			case 66:
				this.drawTextPage(graphics);
				break;
			case 67:
				this.drawIntro(graphics);
		}

	}

	void drawIntro(Graphics graphics) {
		int savedColor = graphics.getColor();
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
		int lineHeight = this.canvas.font.getHeight();
		int textWidth = this.canvas.getWidth() - 10;
		// Counts the 10 px stripes, rounding up so that a partial last column is covered. A width
		// of 176 gives 17 + 1 = 18 stripes.
		int columns = this.canvas.getWidth() / 10;
		if (this.canvas.getWidth() % 10 != 0) {
			++columns;
		}

		graphics.drawImage(this.introImage, this.canvas.getWidth() - this.introImage.getWidth() >> 1, 0, 0);
		int imageHeight = this.introImage.getHeight();
		// the picture is revealed by shrinking black stripes before the text scrolls
		if (BattleScreen.loadProgress >= 0) {
			for(int column = 0; column < columns; ++column) {
				graphics.fillRect(column * 10, 0, BattleScreen.loadProgress, imageHeight);
			}

			--BattleScreen.loadProgress;
			return;
		}

		int textAreaHeight = this.canvas.getHeight() - imageHeight;
		if (BattleScreen.wrappedLines == null) {
			BattleScreen.wrappedLines = BattleScreen.wrapText(this.getIntroText(), textWidth);
			BattleScreen.lineScroll = 0;
			// From here on, popupCursor is the y of the first text line. It starts just below the
			// screen and moves up 2 px per frame.
			BattleScreen.popupCursor = this.canvas.getHeight();
		}

		int padding = textAreaHeight - 3 - (textAreaHeight - 3) / lineHeight * lineHeight;
		int textX = this.canvas.getWidth() - textWidth >> 1;
		// handleIntroKey pushes popupCursor to -9999, which stops text drawing here while the end
		// check below still runs.
		if (BattleScreen.popupCursor > -900) {
			// Clips to the band under the picture, so lines that scroll up vanish under its lower
			// edge.
			graphics.setClip(0, imageHeight, this.canvas.getWidth(), textAreaHeight);
			graphics.setColor(255, 255, 255);

			for(int line = 0; line < BattleScreen.wrappedLines.length; ++line) {
				// Draws only lines whose top lies between one line above the picture's bottom and
				// one line below the screen. Lines outside that range would be fully clipped
				// anyway.
				if (BattleScreen.popupCursor + line * lineHeight > imageHeight - lineHeight && BattleScreen.popupCursor + line * lineHeight < this.canvas.getHeight() + lineHeight) {
					BattleScreen.drawRichText(graphics, BattleScreen.wrappedLines[BattleScreen.lineScroll + line], textX, BattleScreen.popupCursor + line * lineHeight);
				}
			}

			graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
		}

		BattleScreen.popupCursor -= 2;
		// Ends once the whole block has scrolled above the picture's bottom. For imageHeight 100
		// and 20 lines of 16 px, that happens when popupCursor drops below -220. It then frees the
		// picture and lines and sets canvas.command to 2.
		if (BattleScreen.popupCursor < imageHeight - BattleScreen.wrappedLines.length * lineHeight) {
			this.introImage = null;
			BattleScreen.wrappedLines = null;
			this.canvas.command = 2;
		}

		BattleScreen.drawSoftKeys(graphics, true, true);
		graphics.setColor(savedColor);
	}

	void drawParticles(Graphics graphics) {
		int count = this.particles.size();

		for(int index = 0; index < count; ++index) {
			int[] particle = (int[])this.particles.elementAt(index);
			if (particle[5] == 0) {
				graphics.setColor(0, 0, 255);
			} else {
				graphics.setColor(255, 255, 0);
			}

			graphics.fillRect(particle[0], particle[1], particle[2], particle[3]);
		}

	}

	void drawTitle(Graphics graphics) {
		// The background uses the shared colour. It stays black until phase 2 raises it and is
		// never lowered again on this screen.
		graphics.setColor(BattleScreen.colorR, BattleScreen.colorG, BattleScreen.colorB);
		graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
		switch (this.phase) {
			case 0:
				this.drawParticles(graphics);
				if (this.knightX != -999) {
					graphics.drawImage(this.knightImage, this.knightX, this.knightY, 0);
				}
				break;
			case 1:
				this.drawParticles(graphics);
				graphics.drawImage(this.magicImage, this.magicX, this.magicY, 0);
				break;
			case 2:
				// Particles stay only while the background is still black, which covers the early
				// frames of phase 2 before the fade starts.
				if (BattleScreen.colorR == 0 && BattleScreen.colorG == 0 && BattleScreen.colorB == 0) {
					this.drawParticles(graphics);
				}

				graphics.drawImage(this.magicImage, this.magicX, this.magicY, 0);
				// Anchors the sprite by its right edge and vertical centre: it is drawn at
				// elementX minus its width and elementY minus half its height.
				BattleScreen.drawClipped(graphics, this.elementImage, this.elementX - this.sourceRects[BattleScreen.loadMax][2], this.elementY - this.sourceRects[BattleScreen.loadMax][3] / 2, this.sourceRects[BattleScreen.loadMax][0], this.sourceRects[BattleScreen.loadMax][1], this.sourceRects[BattleScreen.loadMax][2], this.sourceRects[BattleScreen.loadMax][3]);
				break;
			case 3:
				graphics.drawImage(this.bgImage, 0, 0, 0);
				graphics.drawImage(this.magicImage, this.magicX, this.magicY, 0);
				break;
			case 4:
			case 5:
				graphics.drawImage(this.bgImage, 0, 0, 0);
				graphics.drawImage(this.knightImage, this.knightX, this.knightY, 0);
				// Horizontally centres region 8, the logo. The overlays and region 11 are placed
				// relative to it.
				int titleX = this.canvas.getWidth() - this.sourceRects[8][2] >> 1;
				BattleScreen.drawClipped(graphics, this.elementImage, titleX, this.elementY, this.sourceRects[8][0], this.sourceRects[8][1], this.sourceRects[8][2], this.sourceRects[8][3]);
				// In phase 5, loadMax counts 0 to 29, and loadMax / 5 picks one of six overlays
				// shown for 5 frames each. For example, loadMax 12 gives 2, which draws region 7
				// at titleX + 31. At -1 nothing is drawn, which is the pause between cycles.
				if (this.phase == 5 && BattleScreen.loadMax != -1) {
					switch (BattleScreen.loadMax / 5) {
						case 0:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 4, this.elementY + 3, this.sourceRects[3][0], this.sourceRects[3][1], this.sourceRects[3][2], this.sourceRects[3][3]);
							break;
						case 1:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 1, this.elementY + 4, this.sourceRects[5][0], this.sourceRects[5][1], this.sourceRects[5][2], this.sourceRects[5][3]);
							break;
						case 2:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 31, this.elementY + 5, this.sourceRects[7][0], this.sourceRects[7][1], this.sourceRects[7][2], this.sourceRects[7][3]);
							break;
						case 3:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 63, this.elementY + 2, this.sourceRects[9][0], this.sourceRects[9][1], this.sourceRects[9][2], this.sourceRects[9][3]);
							break;
						case 4:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 98, this.elementY + 1, this.sourceRects[12][0], this.sourceRects[12][1], this.sourceRects[12][2], this.sourceRects[12][3]);
							break;
						case 5:
							BattleScreen.drawClipped(graphics, this.elementImage, titleX + 127, this.elementY + 18, this.sourceRects[10][0], this.sourceRects[10][1], this.sourceRects[10][2], this.sourceRects[10][3]);
					}
				}

				// Region 11 is centred and placed directly below the logo, offset by the logo's
				// height.
				BattleScreen.drawClipped(graphics, this.elementImage, this.canvas.getWidth() - this.sourceRects[11][2] >> 1, this.elementY + this.sourceRects[8][3], this.sourceRects[11][0], this.sourceRects[11][1], this.sourceRects[11][2], this.sourceRects[11][3]);
				if (this.phase == 5) {
					// The menu row sits 20 px above the bottom edge. The label tile is chosen by
					// popupCursor, and the arrows on each side bob outward by one pixel.
					int menuX = this.canvas.getWidth() - this.menuTextImage.getWidth() >> 1;
					int menuY = this.canvas.getHeight() - 20;
					GameMidlet.drawTile(graphics, BattleScreen.arrowImage, menuX - 5 - 8 - this.tick / 6 % 2, menuY, 8, 14, 0);
					GameMidlet.drawTile(graphics, this.menuTextImage, menuX, menuY, this.menuTextImage.getWidth(), 15, BattleScreen.popupCursor);
					GameMidlet.drawTile(graphics, BattleScreen.arrowImage, menuX + this.menuTextImage.getWidth() + 5 + this.tick / 6 % 2, menuY, 8, 14, 1);
				}
		}

	}

	/**
	 * Enters state 63. Its keys decide music on or off and then load the title.
	 */
	void showSoundPrompt() {
		BattleScreen.state = 63;
	}

	/**
	 * Draws a centred question on black, with two one-word answers in the bottom-left and
	 * bottom-right corners.
	 */
	void drawSoundPrompt(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
		graphics.setColor(16777215);
		int lineHeight = this.canvas.font.getHeight();
		graphics.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f", this.canvas.getWidth() - this.canvas.font.stringWidth("\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f") >> 1, this.canvas.getHeight() - lineHeight >> 1, 0);
		graphics.drawString("\u662f", 0, this.canvas.getHeight() - lineHeight, 0);
		graphics.drawString("\u5426", this.canvas.getWidth() - this.canvas.font.stringWidth("\u5426"), this.canvas.getHeight() - lineHeight, 0);
	}

	/**
	 * Loads the title art and reports progress in five steps of 20, with the last step flagged
	 * true. It then resets the colours to black, seeds the particles and starts track 0 of the
	 * shared SoundPlayer.
	 */
	void loadTitle() {
		this.bgImage = GameMidlet.loadImage(this.bgImage, "/bg.png");
		BattleScreen.addProgress(20, false);
		this.knightImage = GameMidlet.loadImage(this.knightImage, "/knight.png");
		BattleScreen.fingerImage = GameMidlet.loadImage(BattleScreen.fingerImage, "/finger.png");
		BattleScreen.loadArrowImages();
		BattleScreen.addProgress(20, false);
		this.menuTextImage = GameMidlet.loadImage(this.menuTextImage, "/menutext.png");
		this.elementImage = GameMidlet.loadImage(this.elementImage, "/element.png");
		BattleScreen.addProgress(20, false);
		this.magicImage = GameMidlet.loadImage(this.magicImage, "/magic.png");
		BattleScreen.softKeyImage = GameMidlet.loadImage(BattleScreen.softKeyImage, "/buttons.png");
		BattleScreen.addProgress(20, false);
		// Each entry is {x, y, width, height} inside elementImage, going by how drawClipped is
		// called in drawTitle.
		this.sourceRects = new int[][]{{0, 0, 31, 21}, {31, 0, 25, 36}, {56, 0, 149, 29}, {205, 0, 14, 8}, {0, 36, 167, 47}, {167, 29, 43, 31}, {0, 83, 140, 9}, {167, 60, 37, 31}, {0, 93, 147, 37}, {147, 91, 41, 34}, {188, 91, 18, 18}, {0, 129, 115, 23}, {178, 118, 41, 34}};
		// Puts the knight centred and fully below the screen. Phase 0 lifts it 13 px per frame
		// until it is fully above the top. For a 208 px screen and a 100 px knight, that takes
		// (308 + 100) / 13, rounded up, which is 32 frames.
		this.knightX = this.canvas.getWidth() - this.knightImage.getWidth() >> 1;
		this.knightY = this.canvas.getHeight() + this.knightImage.getHeight();
		this.phase = 0;
		BattleScreen.addProgress(20, true);
		BattleScreen.colorR = BattleScreen.colorG = BattleScreen.colorB = 0;
		BattleScreen.popupCursor = 0;
		this.initParticles(this.canvas.getWidth(), this.canvas.getHeight());
		BattleScreen.music = SoundPlayer.getInstance(this.canvas);
		this.startMusic();
	}

	void startMusic() {
		BattleScreen.music.changeTrack(0);
	}

	/**
	 * loadTitle leaves popupCursor at 0, so this selects the first menu item before the menu state
	 * starts.
	 */
	void startTitle() {
		this.loadTitle();
		BattleScreen.popupCursor = 1;
		BattleScreen.state = 64;
	}

	/**
	 * Builds the title and jumps straight to the logo slide-in, as a confirm press does during the
	 * opening.
	 */
	void skipToTitleMenu() {
		this.startTitle();
		this.phase = 4;
		this.knightX = 0 - this.knightImage.getWidth();
		this.knightY = this.canvas.getHeight() - this.knightImage.getHeight();
		this.elementX = this.canvas.getWidth() - this.sourceRects[11][2] >> 1;
		this.elementY = 0 - this.sourceRects[11][3];
	}

	/**
	 * Drops only the images and data that the title screen uses. Images held in BattleScreen, such
	 * as the arrows, finger and soft keys, are kept.
	 */
	void releaseResources() {
		this.bgImage = null;
		this.knightImage = null;
		this.menuTextImage = null;
		this.elementImage = null;
		this.magicImage = null;
		this.sourceRects = null;
		this.particles = null;
	}

	/**
	 * -6 turns music on; -7, -5 and 53 turn it off. Both paths then load the title.
	 */
	void handleSoundKey(int key) {
		switch (key) {
			case -7:
			case -5:
			case 53:
				BattleScreen.musicOn = false;
				this.startTitle();
				break;
			case -6:
				BattleScreen.musicOn = true;
				this.startTitle();
		}

	}

	@Override
	public void release() {
		instance = null;
	}

	@Override
	public void onHide() {
	}

	void updateTitle() {
		switch (this.phase) {
			case 0:
				this.updateParticles();
				this.knightY -= 13;
				int knightTop = 0 - this.knightImage.getHeight();
				if (this.knightY <= knightTop) {
					this.phase = 1;
					this.magicX = -1 * this.magicImage.getWidth();
					this.magicY = this.canvas.getHeight() - this.magicImage.getHeight();
				}
				break;
			case 1:
				this.updateParticles();
				this.magicX += 13;
				// The magic image stops with its right edge 70 px past the screen's right edge and
				// is clamped there exactly.
				int magicLimit = this.canvas.getWidth() + 70 - this.magicImage.getWidth();
				if (this.magicX >= magicLimit) {
					this.magicX = magicLimit;
					this.phase = 2;
					BattleScreen.loadMax = 0;
					BattleScreen.loadProgress = 0;
					// Places the sprite 10 px right of the magic image's left edge, near its
					// mid-height, so that the two move together.
					this.elementX = this.magicX + 10;
					this.elementY = this.magicY + this.magicImage.getHeight() / 2 - 10;
				}
				break;
			case 2:
				this.updateParticles();
				// In phase 2, loadProgress counts frames. Frames 1–9 alternate sprites 0 and 1 and
				// drift 1 px. Frames 10–12 use sprite 2 and drift 2 px. Frames 13–19 use sprite 4,
				// drift 8 px and add 40 per channel, reaching 240 on frame 18 and capping at 255
				// on frame 19. Frames 20–23 use sprite 6. Frame 25 moves to phase 3.
				++BattleScreen.loadProgress;
				if (BattleScreen.loadProgress < 10) {
					++this.elementX;
					++this.magicX;
					BattleScreen.loadMax = this.tick / 3 % 2;
				} else if (BattleScreen.loadProgress < 13) {
					BattleScreen.loadMax = 2;
					this.elementX += 2;
					this.magicX += 2;
				} else if (BattleScreen.loadProgress < 20) {
					BattleScreen.colorR += 40;
					BattleScreen.colorG += 40;
					BattleScreen.colorB += 40;
					if (BattleScreen.colorR >= 255) {
						BattleScreen.colorR = 255;
					}

					if (BattleScreen.colorG > 255) {
						BattleScreen.colorG = 255;
					}

					if (BattleScreen.colorB > 255) {
						BattleScreen.colorB = 255;
					}

					BattleScreen.loadMax = 4;
					this.elementX += 8;
					this.magicX += 8;
				} else if (BattleScreen.loadProgress < 24) {
					BattleScreen.loadMax = 6;
					this.elementX += 8;
					this.magicX += 8;
				} else if (BattleScreen.loadProgress == 25) {
					this.magicX += 8;
					this.phase = 3;
				}
				break;
			case 3:
				this.updateParticles();
				this.magicX += 8;
				// Once the magic image has passed the right edge, phase 4 starts with the knight
				// just off the left edge and region 11 just above the top.
				if (this.magicX > this.canvas.getWidth()) {
					this.phase = 4;
					this.knightX = 0 - this.knightImage.getWidth();
					this.knightY = this.canvas.getHeight() - this.knightImage.getHeight() + 15;
					this.elementX = this.canvas.getWidth() - this.sourceRects[11][2] >> 1;
					this.elementY = 0 - this.sourceRects[11][3];
				}
				break;
			case 4:
				// Both movements clamp at their rest positions, so phase 5 begins on the first
				// frame in which both have arrived.
				this.knightX += 10;
				if (this.knightX > 0) {
					this.knightX = 0;
				}

				this.elementY += 10;
				if (this.elementY > 10) {
					this.elementY = 10;
				}

				if (this.knightX == 0 && this.elementY == 10) {
					this.phase = 5;
					// loadMax -1 hides the overlay. Setting loadProgress to 20 makes phase 5 start
					// its overlay cycle on the next frame.
					BattleScreen.loadMax = -1;
					BattleScreen.loadProgress = 20;
				}
				break;
			case 5:
				// While loadProgress is 20, loadMax steps through 0 to 29, one per frame. After
				// that, loadMax returns to -1 and loadProgress restarts at 0, counting 20 idle
				// frames before the next cycle.
				if (BattleScreen.loadProgress == 20) {
					++BattleScreen.loadMax;
					if (BattleScreen.loadMax >= 30) {
						BattleScreen.loadMax = -1;
						BattleScreen.loadProgress = 0;
					}
				} else {
					++BattleScreen.loadProgress;
				}
		}

	}

	@Override
	public void update() {
		// tick stays within 0 to 1000, so tick / 6 % 2 and tick / 3 % 2 keep toggling. Only the
		// title state animates here.
		++this.tick;
		if (this.tick > 1000) {
			this.tick = 0;
		}

		switch (BattleScreen.state) {
			case 64:
				this.updateTitle();
		}

	}

	/**
	 * Creates two particles for each 20 px row. A 208 px tall screen gives 10 rows and 20
	 * particles, each with a random x, length, height, speed and colour flag from
	 * GameMidlet.randomInt.
	 */
	void initParticles(int width, int height) {
		this.particles = new Vector();
		int rows = height / 20;

		for(int row = 0; row < rows; ++row) {
			int[] first = new int[]{GameMidlet.randomInt(BattleScreen.random, this.canvas.getWidth()), row * 20, GameMidlet.randomInt(BattleScreen.random, this.canvas.getWidth() / 2 - 10) + 10, GameMidlet.randomInt(BattleScreen.random, 2) + 2, GameMidlet.randomInt(BattleScreen.random, 10) + 10, GameMidlet.randomInt(BattleScreen.random, 2)};
			this.particles.addElement(first);
			int[] second = new int[]{GameMidlet.randomInt(BattleScreen.random, this.canvas.getWidth()), row * 20, GameMidlet.randomInt(BattleScreen.random, this.canvas.getWidth() / 2 - 10) + 10, GameMidlet.randomInt(BattleScreen.random, 2) + 2, GameMidlet.randomInt(BattleScreen.random, 10) + 10, GameMidlet.randomInt(BattleScreen.random, 2)};
			this.particles.addElement(second);
		}

	}

	void updateParticles() {
		int count = this.particles.size();

		for(int index = 0; index < count; ++index) {
			int[] particle = (int[])this.particles.elementAt(index);
			// Moves each particle left by its speed. Once it is fully past the left edge, it
			// respawns at the right edge in the same row with a new length, height, speed and
			// colour.
			particle[0] -= particle[4];
			if (particle[0] + particle[2] < 0) {
				particle[0] = this.canvas.getWidth();
				particle[2] = GameMidlet.randomInt(BattleScreen.random, this.canvas.getWidth() / 2 - 10) + 10;
				particle[3] = GameMidlet.randomInt(BattleScreen.random, 2) + 2;
				particle[4] = GameMidlet.randomInt(BattleScreen.random, 10) + 10;
				particle[5] = GameMidlet.randomInt(BattleScreen.random, 2);
			}
		}

	}

	/**
	 * loadProgress 10 drives the stripe reveal in drawIntro. Clearing wrappedLines makes drawIntro
	 * wrap the text and reset popupCursor once the reveal ends.
	 */
	void startIntro() {
		BattleScreen.state = 67;
		BattleScreen.wrappedLines = null;
		BattleScreen.popupCursor = 0;
		BattleScreen.loadProgress = 10;
		this.introImage = GameMidlet.loadImage(this.introImage, "/intro.png");
	}

	/**
	 * Returns fixed story text, which drawIntro wraps to the canvas width minus 10.
	 */
	String getIntroText() {
		return "    \u661f\u7fbd\u5927\u9646\u516c\u5143400\u5e74\uff0c\u66fe\u7ecf\u53f1\u54a4\u98ce\u4e91\u7684\u5927\u9646\u7b2c\u4e00\u4f4d\u56fd\u738b\u5df4\u62c9\u9686\u6cd5\u53bb\u4e16\u3002\u8fd9\u4f4d\u4e3a\u7edf\u4e00\u5927\u9646\uff0c\u7ed3\u675f\u6218\u4e71\u5949\u732e\u4e00\u751f\u7684\u56fd\u738b\u6ca1\u6709\u4f20\u4eba\uff0c\u7531\u6b64\u5927\u9646\u5728\u548c\u5e73\u77ed\u77ed20\u5e74\u540e\u9010\u6e10\u8d70\u5411\u65b0\u7684\u6218\u56fd\u65f6\u4ee3\u3002\u661f\u7fbd\u5e1d\u56fd\u4e00\u53bb\u4e0d\u590d\u8fd4\u3002&    \u4ece\u516c\u5143400\u5e74\u5f00\u59cb\u7684\u6218\u4e89\u65f6\u671f\u88ab\u540e\u4e16\u79f0\u4e3a\u9a91\u58eb\u65f6\u4ee3\uff0c\u5e2e\u52a9\u5df4\u62c9\u9686\u6cd5\u7edf\u4e00\u5927\u9646\u7684<b>\u4e94\u5927\u9a91\u58eb\u56e2</>\u52bf\u529b\u5f00\u59cb\u4e92\u76f8\u653b\u51fb\u3002&\u4ed6\u4eec\u5305\u62ec\uff1a&<y>\u5723\u5c3c\u4e9a\u7687\u5bb6\u9a91\u58eb\u56e2</> \u5df4\u62c9\u9686\u6cd5\u7684\u76f4\u7cfb\u9a91\u58eb\u56e2\u7edf\u6cbb\u539f\u661f\u7fbd\u5e1d\u56fd\u9996\u90fd\u5723\u5c3c\u4e9a\u5468\u56f4\uff0c\u5927\u591a\u4e3a\u5e73\u539f\u5730\u533a\u3002&<y>\u795e\u5951\u9a91\u58eb\u56e2</> \u4e3b\u8981\u7edf\u6cbb\u5927\u9646\u897f\u90e8\u8349\u539f\u5730\u5e26\u3002&<y>\u94f6\u7ffc\u9a91\u58eb\u56e2</>  \u7edf\u6cbb\u5357\u90e8\u6cbf\u6d77\u533a\u57df\u3002&<y>\u5723\u5149\u9a91\u58eb\u56e2</>  \u4e3b\u8981\u7edf\u6cbb\u4e1c\u90e8\u4e1b\u6797\u3002&<y>\u661f\u6708\u9a91\u58eb\u56e2</>  \u4e3b\u8981\u7edf\u6cbb\u5317\u90e8\u5c71\u533a\u3002&\u8fd9\u4e00\u65f6\u671f\u66f4\u591a\u7684\u9a91\u58eb\u56e2\u627f\u8f7d\u7740\u7406\u60f3\u4e0e\u8363\u8a89\u52a0\u5165\u8fd9\u4e2a\u7eb7\u4e71\u7684\u5e74\u4ee3\u3002&<r>\u9a91\u58eb\u65f6\u4ee3\u6765\u4e34\u4e86</>\uff0c\u662f\u65f6\u5019\u7387\u9886\u4f60\u7684\u9a91\u58eb\u56e2\u5e73\u606f\u8fd9\u573a\u6218\u4e89\u4e86\uff01\uff01";
	}
}
