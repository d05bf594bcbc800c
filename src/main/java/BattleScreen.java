/*
 * Runs a turn-based battle on a tile map and also carries state shared by every screen: the
 * screen-state number, gold, the party and enemy arrays, the message queue and cached images. init
 * builds a seeded map and an enemy squad from the mission number, places the party on the left,
 * and opens the mission text. handleKey only records a key. The next update moves units, applies
 * that key through dispatchKey, and then advances whatever the current state is waiting on: a
 * walk, a fight, an item chain, the enemy phase or a message. Fights end in endFight and item uses
 * in finishItem; both call checkEnd, which either hands a command to GameCanvas through
 * leaveBattle or passes the turn with startPhase. paint draws either the loading bar, the fight
 * scene, the status page, or the map buffer with units, cursor, HUD and the open menu.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The shared game state with its drawing and dialog helpers, and the battle map screen itself.
 * Every screen reads and writes the static fields; only the battle uses the instance.
 */
public class BattleScreen implements Renderable {
    /**
     * The single battle object. createUnit hands it to each new Actor. release sets it back to
     * null, so the next getInstance builds a fresh, empty one.
     */
    static BattleScreen instance = null;
    /**
     * Read for the screen size, forced repaints and handing commands to the canvas. Nothing shown
     * here assigns it, so it has to be set before any drawing helper or addProgress runs.
     */
    static GameCanvas canvas;
    /**
     * Shared by level-up rolls, blow rolls and item picks. buildMap deliberately uses its own
     * seeded Random instead, so those draws never disturb map generation.
     */
    static Random random = new Random();

    // Screen state shared by all screens, and the states to return to.
    static int state;
    /**
     * The state that the status page (3) and the options menu (62) go back to. handleStatusKey
     * resets it to -1 after using it.
     */
    static int nextScreen = -1;
    static int pendingAction = -1;
    /**
     * State saved by showConfirmDialog before it switches to 19.
     */
    static int afterState;
    /**
     * State saved by showMessage and restored by updateMessages once the queue is empty. Queued
     * messages do not overwrite it, so it stays the state before the first message.
     */
    static int returnPhase;
    static int lastMode;
    static int returnState = -1;
    static int subState;
    /**
     * Options row counted from 1 (1 music, 2 back). In battle, menuKey reuses it for the chosen
     * new-class row (0 or 1) when a class-change item is used.
     */
    static int popupCursor;
    static int lastSelection;
    static int loadProgress;
    static int loadMax;
    static int cursor;
    static int menuCursor;
    static int menuIndex;
    static int activeIndex;
    static int jobFilter = -1;
    static int lineScroll;
    static int townTab = 22;
    static int transition;
    static int transitionTimer;
    static int scrollPos;
    static int shopTarget;
    static int textIndent;

    // Game progress: the mission being played (-2 in town, -1 the trial), money and the tick.
    static int levelNumber = -2;
    static int gold;
    static int animTick;

    // Key repeat of the menus.
    static int lastKey = -99;
    static int cooldown = 10;
    static int shakeTimer = 10;
    static boolean animating;

    // Message box (16), confirm dialog (19) and the text box gauge.
    static int messageDelay;
    /**
     * Battle countdown: state 17 counts it down before finishItem, and changeClass sets it to 10.
     */
    static int messageTimer;
    /**
     * Created on first use by showMessage. It holds texts that arrive while a message is already
     * shown.
     */
    static Vector messages;
    private static String shownMessage;
    static String currentMessage;
    static String pendingText;
    static String missionTitle;
    static String missionStory;
    static boolean confirmed = false;
    private static String confirmText;
    /**
     * Opening gauge shared by the message box, the confirm box and the text box. Boxes draw in
     * proportion to gauge / gaugeMax, so gaugeMax must not be 0 when they are drawn.
     */
    private static int gauge;
    private static int gaugeMax;
    /**
     * Loading-bar percent, kept within 0..100 by addProgress.
     */
    private static int progress;

    static boolean newGame;
    static boolean musicOn;
    static int colorR;
    static int colorG;
    static int colorB;
    /**
     * Pages of the state-18 text box, each page holding its lines joined by '&'. Setting it to
     * null makes drawDialogBox paginate pendingText again.
     */
    static String[] wrappedLines;
    static String[] hintLines;
    static SoundPlayer music;

    // The party, the fallen, the members left at home, the squad, treasure, storage and the
    // missions done.
    static Actor[] playerUnits;
    static Actor[] enemyUnits;
    /**
     * Player units whose HP reached 0, moved here by removeIfFallen. leaveBattle resets them but
     * does not put them back into the party.
     */
    static Vector fallenUnits = new Vector();
    /**
     * Members kept out of the battle. leaveBattle appends them to playerUnits and then empties
     * this list.
     */
    static Vector reserveUnits = new Vector();
    static Vector unitList = new Vector();
    static Vector items = new Vector();
    static Vector storage = new Vector();
    static Vector completedMissions = new Vector();
    static Actor activeUnit;
    static SpriteFrame pendingItem;

    static int tileWidth = 24;
    static int tileHeight = 24;
    /**
     * Map rows that fit on screen above the HUD strip. drawMap computes it, and centerOn and
     * drawBattleMap read it.
     */
    static int viewRows;

    // Shared pictures. The sheets of the unit classes and items are caches filled on first use.
    static Image arrowImage;
    static Image pageArrowImage;
    static Image fingerImage;
    static Image softKeyImage;
    static Image shopIcon, focusImage, equipImage, slotFrameImage, weaponIconImage, moneyImage, headImage, expImage,
            letterImage, upArrowImage, downArrowImage, digitsImage;
    static Image sworderImage, bigSworderImage, hknightImage, madSoldierImage, soldierImage, dknightImage,
            stabberImage, flyHorseImage, knightImage, heavySoldierImage, paladinImage, strongBowmanImage,
            thiefImage, strongThiefImage, magicianImage, winderImage, flyDragonImage, rogueImage, priestImage,
            elementMagicImage, koradjiImage, envokerImage, fireDragonImage, deadMagicImage, fireElementImage,
            warriorImage, bowmanImage, darkMagicImage, darkBowerImage, boneSoldierImage;
    static Image enemySworderImage, enemyBigSworderImage, enemyMadSoldierImage, enemySoldierImage,
            enemyStabberImage, enemyFlyHorseImage, enemyHeavySoldierImage, enemyBowmanImage, enemyPaladinImage,
            enemyStrongBowmanImage, enemyThiefImage, enemyStrongThiefImage, enemyMagicianImage,
            enemyWinderImage, enemyFlyDragonImage, enemyRogueImage, enemyPriestImage, enemyElementMagicImage,
            enemyKoradjiImage, enemyDarkMagicImage, enemyFireDragonImage, enemyDeadMagicImage,
            enemyDarkBowerImage, enemyFireElementImage, enemyWarriorImage, enemyHknightImage, enemyDknightImage,
            enemyKnightImage, enemyEnvokerImage, enemyBoneSoldierImage;
    static Image armourIcon, axeIcon, bowIcon, dongIcon, expandableIcon, gownIcon, hatIcon,
            helmetIcon, necklaceIcon, ringIcon, shoesIcon, spearIcon, swordIcon, staffIcon;
    static Image tileImage, heroImage, frameImage, panelImage, portraitImage, faceImage, effectImage, hitImage,
            numberImage, itemImage, weaponImage, armorImage, enemyImage, bossImage, waterImage, treeImage,
            houseImage, flagImage, titleImage, menuImage, logoImage, fontImage, uiImage, statusImage, gridImage,
            dialogImage, attackImage, healImage, magicImage, deathImage, skillImage, boxImage, borderImage,
            bulletImage, groundImage, infoImage, coinImage, hpImage;

    public BattleScreen() {
    }

    public static BattleScreen getInstance(GameCanvas canvas) {
        // Created lazily. After release clears instance, the next call returns a new object whose
        // map is still null, so update and paint do nothing until init runs.
        if (instance == null) {
            instance = new BattleScreen();
        }
        return instance;
    }

    // ------------------------------------------------------------------------------------------
    // Loading

    /**
     * Shows the loading screen (state 45) at once, then goes back to the state it found: loading
     * runs on the game thread or in a key event, so the next regular frame would come only when
     * it is over. A last step empties the bar.
     */
    static void addProgress(int step, boolean last) {
        // paint switches on state, so state is set to 45 only for the forced repaint and then put
        // back.
        int shown = state;
        state = 45;
        // Steps add up across calls. init sends 10, 10, 10 and a last 10, so the bar reaches 40%
        // and then resets to 0.
        progress += step;
        if (progress > 100) {
            progress = 100;
        }
        // serviceRepaints blocks until paint has run, so the bar is on screen before the loading
        // work continues.
        canvas.repaint();
        canvas.serviceRepaints();
        state = shown;
        if (last) {
            // Cleared only after the final frame is drawn, so the last step is still visible
            // before the bar empties.
            progress = 0;
        }
    }

    static void drawLoadingScreen(Graphics g) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, h);
        // Leaves 20 px on each side. On a 240 px screen the bar is 200 px, and progress 30 fills
        // 60 px of it.
        int barWidth = w - 40;
        g.setColor(255, 255, 255);
        String text = "\u8f7d\u5165\u4e2d";
        // Shift binds looser than minus, so this is (w - textWidth) >> 1, which centres the text
        // above the bar.
        g.drawString(text, w - GameCanvas.font.stringWidth(text) >> 1, h / 2 - GameCanvas.font.getHeight() - 4, 0);
        g.drawRect(20, h / 2, barWidth, 6);
        g.fillRect(20, h / 2, barWidth * progress / 100, 6);
    }

    /**
     * The arrow sheets that the title and every menu draw: 8x14 left/right, 14x8 up/down.
     */
    static void loadArrowImages() {
        // The current field is passed in and the result stored back, the same pattern every cached
        // sheet in this class uses.
        arrowImage = GameMidlet.loadImage(arrowImage, "/arrow.png");
        pageArrowImage = GameMidlet.loadImage(pageArrowImage, "/pagearrow.png");
    }

    // ------------------------------------------------------------------------------------------
    // Drawing helpers

    static void drawClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h) {
        // Clipping to the target rectangle and offsetting the whole sheet by (srcX, srcY) puts
        // just that cell at (x, y). Afterwards the clip is reset to the full screen, so any clip
        // the caller had is lost.
        g.setClip(x, y, w, h);
        g.drawImage(image, x - srcX, y - srcY, 0);
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * A panel shaded from the first colour at the top to the second at the bottom; -1 keeps the
     * first colour's component. The corners are cut by inset, the frame is border wide, and a
     * panel stacked under another leaves out its top edge (top false).
     */
    static void drawFramedPanel(Graphics g, int x, int y, int w, int h, int r1, int g1, int b1, int r2, int g2,
            int b2, int inset, int border, boolean top) {
        // The caller's colour is restored at the end, so text drawn after a panel keeps its
        // colour.
        int saved = g.getColor();
        if (r2 == -1) r2 = r1;
        if (g2 == -1) g2 = g1;
        if (b2 == -1) b2 = b1;
        for (int row = 0; row < h; row++) {
            // Dividing by h - 1 makes the last row reach the second colour exactly; a one-row
            // panel uses 1 to avoid dividing by zero. With h 11 and blue going from 0 to 250, row
            // 5 gets 125.
            int d = h > 1 ? h - 1 : 1;
            g.setColor(r1 + (r2 - r1) * row / d, g1 + (g2 - g1) * row / d, b1 + (b2 - b1) * row / d);
            // Each row's cut shrinks toward the middle. With inset 5, row 0 loses 5 px at each
            // end, row 4 loses 1, and rows 5 and beyond are full width; the bottom corners mirror
            // this.
            int cut = 0;
            if (row < inset && top) {
                cut = inset - row;
            } else if (h - 1 - row < inset) {
                cut = inset - (h - 1 - row);
            }
            g.drawLine(x + cut, y + row, x + w - 1 - cut, y + row);
        }
        // The frame lines start and stop at inset, so they meet the cut corners instead of
        // crossing them. Without a top edge, the sides run up to y.
        g.setColor(200, 200, 200);
        for (int i = 0; i < border; i++) {
            if (top) {
                g.drawLine(x + inset, y + i, x + w - 1 - inset, y + i);
            }
            g.drawLine(x + inset, y + h - 1 - i, x + w - 1 - inset, y + h - 1 - i);
            g.drawLine(x + i, y + (top ? inset : 0), x + i, y + h - 1 - inset);
            g.drawLine(x + w - 1 - i, y + (top ? inset : 0), x + w - 1 - i, y + h - 1 - inset);
        }
        g.setColor(saved);
    }

    /**
     * Style 0 is blue, 1 red, 2 green, as the panels are everywhere else.
     */
    static void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
        // All three styles use a 5 px corner and a 2 px frame. The -1 entries keep the dark
        // component, so style 1 fades red from 100 to 250 while green and blue stay 0.
        switch (style) {
            case 1:
                drawFramedPanel(g, x, y, w, h, 100, 0, 0, 250, -1, -1, 5, 2, true);
                break;
            case 2:
                drawFramedPanel(g, x, y, w, h, 0, 100, 0, -1, 250, -1, 5, 2, true);
                break;
            default:
                drawFramedPanel(g, x, y, w, h, 0, 0, 100, -1, -1, 250, 5, 2, true);
        }
    }

    /**
     * Splits text into lines no wider than width. '&' breaks a line. The colour tags &lt;y&gt;,
     * &lt;r&gt;, &lt;g&gt;, &lt;b&gt; and &lt;/&gt; take no width; a colour open at a break is
     * closed at the end of the line and opened again on the next one.
     */
    static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        // Holds only the visible characters of the current line. Tags therefore never count toward
        // the width test.
        StringBuffer plain = new StringBuffer();
        String open = null;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '<') {
                // Every '<' is treated as the start of a tag that runs to the next '>'. The whole
                // tag is copied into the line as it stands.
                int end = text.indexOf('>', i);
                String tag = text.substring(i, end + 1);
                // Any tag other than the closing one becomes the colour to carry over a break.
                open = tag.equals("</>") ? null : tag;
                line.append(tag);
                i = end + 1;
                continue;
            }
            // A width break happens only when the line already has a character. A single character
            // wider than width still gets a line of its own, so the loop always advances.
            if (c == '&' || plain.length() > 0 && GameCanvas.font.stringWidth(plain.toString() + c) > width) {
                if (open != null) {
                    // The colour is closed and then reopened on the next line, so every line
                    // drawRichText receives is balanced. With room for three characters, "<y>abcd"
                    // becomes "<y>abc</>" and "<y>d".
                    line.append("</>");
                }
                lines.addElement(line.toString());
                line = new StringBuffer();
                plain = new StringBuffer();
                if (open != null) {
                    line.append(open);
                }
                if (c == '&') {
                    // The '&' is consumed and never drawn.
                    i++;
                    continue;
                }
            }
            line.append(c);
            plain.append(c);
            i++;
        }
        // The last line is always added. Empty text therefore gives one empty line, and a trailing
        // '&' gives an empty final line.
        lines.addElement(line.toString());
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /**
     * Draws one line, switching colour at each tag; &lt;/&gt; goes back to the colour in use on
     * entry.
     */
    static void drawRichText(Graphics g, String line, int x, int y) {
        int saved = g.getColor();
        int i = 0;
        while (i < line.length()) {
            if (line.charAt(i) == '<') {
                int end = line.indexOf('>', i);
                // The letter right after '<' picks the colour. Any other tag, including "</>",
                // falls back to the colour in use on entry.
                switch (line.charAt(i + 1)) {
                    case 'y':
                        g.setColor(255, 255, 0);
                        break;
                    case 'r':
                        g.setColor(255, 60, 60);
                        break;
                    case 'g':
                        g.setColor(60, 255, 60);
                        break;
                    case 'b':
                        g.setColor(100, 180, 255);
                        break;
                    default:
                        g.setColor(saved);
                }
                i = end + 1;
                continue;
            }
            // Draws each run up to the next tag in one call and moves x by its width. "ab<r>cd"
            // draws "ab" at x and "cd" at x + width("ab").
            int next = line.indexOf('<', i);
            if (next == -1) {
                next = line.length();
            }
            String part = line.substring(i, next);
            g.drawString(part, x, y, 0);
            x += GameCanvas.font.stringWidth(part);
            i = next;
        }
        g.setColor(saved);
    }

    /**
     * The soft-key marks in the bottom corners: confirm on the left, back on the right.
     */
    static void drawSoftKeys(Graphics g, boolean left, boolean right) {
        int h = canvas.getHeight();
        if (left) {
            // Frame 0 of the 10x8 sheet marks the left key and frame 1 the right key, each 2 px in
            // from the edge and 10 px up from the bottom.
            GameMidlet.drawTile(g, softKeyImage, 2, h - 10, 10, 8, 0);
        }
        if (right) {
            GameMidlet.drawTile(g, softKeyImage, canvas.getWidth() - 12, h - 10, 10, 8, 1);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Options (state 62): music on or off, then back to nextScreen.

    static void drawOptionsMenu(Graphics g) {
        int w = canvas.getWidth();
        int lh = GameCanvas.font.getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, canvas.getHeight());
        // The first row's text changes with musicOn, so the label shows the current setting.
        String[] rows = new String[]{"\u97f3\u4e50 " + (musicOn ? "\u5f00" : "\u5173"), "\u8fd4\u56de"};
        // The box is twice as wide as the first row. popupCursor - 1 turns its 1-based row into
        // the 0-based highlight drawMenuBox takes.
        int bw = GameCanvas.font.stringWidth(rows[0]) * 2;
        int bh = rows.length * lh + 10;
        GameMenu.drawMenuBox(g, rows, w - bw >> 1, canvas.getHeight() - bh >> 1, bw, bh, popupCursor - 1);
        drawSoftKeys(g, true, true);
    }

    static void handleOptionsKey(int key) {
        switch (key) {
            case -1:
            case 50:
            case -2:
            case 56:
                // There are only two rows, so up or down simply flips between 1 and 2.
                popupCursor = popupCursor == 1 ? 2 : 1;
                break;
            case -3:
            case -4:
            case 52:
            case 54:
                // Left or right toggles the music only while row 1 is selected; on row 2 they do
                // nothing.
                if (popupCursor == 1) {
                    switchMusic();
                }
                break;
            case -5:
            case -6:
            case 53:
                // Confirming on row 1 toggles the music and keeps the menu open. Confirming on row
                // 2, or key -7 from either row, leaves for nextScreen.
                if (popupCursor == 1) {
                    switchMusic();
                    break;
                }
                state = nextScreen;
                break;
            case -7:
                state = nextScreen;
        }
    }

    static void switchMusic() {
        musicOn = !musicOn;
        if (musicOn) {
            // A currentTrack of -1 means no track has been chosen yet, so turning music on starts
            // track 0; otherwise the last track resumes.
            music.changeTrack(music.currentTrack == -1 ? 0 : music.currentTrack);
        } else {
            music.stop();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Message box (16), confirm dialog (19) and the paged text box (50).

    /**
     * Shows a message for messageDelay ticks, then goes back to the state it interrupted. A
     * message that comes while another is shown waits in messages.
     */
    static void showMessage(String text) {
        if (messages == null) {
            messages = new Vector();
        }
        // While a message is up, new texts are queued. returnPhase is left alone, so the chain
        // still returns to the state before the first message.
        if (state == 16) {
            messages.addElement(text);
            return;
        }
        returnPhase = state;
        shownMessage = text;
        // 30 ticks on screen. gaugeMax 250 filled at 50 per tick opens the box in 5 ticks.
        messageDelay = 30;
        gauge = 0;
        gaugeMax = 250;
        state = 16;
    }

    static void updateMessages() {
        fillGauge(50);
        messageDelay--;
        if (messageDelay > 0) {
            return;
        }
        // Each queued message gets a fresh 30 ticks. The gauge is not reset, so later messages
        // appear already open.
        if (messages != null && messages.size() > 0) {
            shownMessage = (String) messages.elementAt(0);
            messages.removeElementAt(0);
            messageDelay = 30;
            return;
        }
        // The interrupted state resumes only after the queue is empty.
        state = returnPhase;
    }

    /**
     * Asks a yes/no question. GameMenu.handleDialogKey answers it once the box is open.
     */
    static void showConfirmDialog(String text) {
        // The dialog keeps its own return state, separate from the message box's returnPhase, so a
        // message shown on top of it does not lose the dialog's return point.
        afterState = state;
        confirmText = text;
        setGauge(0, 0, 250);
        state = 19;
    }

    static void updateInfoPopup() {
        fillGauge(50);
    }

    static void drawInfoPopup(Graphics g) {
        // One drawing routine serves both boxes: state 16 shows the message and 19 the question.
        String text = state == 16 ? shownMessage : confirmText;
        int w = canvas.getWidth() - 20;
        int lh = GameCanvas.font.getHeight();
        String[] lines = wrapText(text, w - 12);
        // The confirm box gets one extra line for the two answers under the text.
        int h = lines.length * lh + 12 + (state == 19 ? lh : 0);
        // The box opens from the middle as the gauge fills.
        int shown = h * gauge / gaugeMax;
        int y = canvas.getHeight() - shown >> 1;
        drawFramedPanel(g, 10, y, w, shown, 0, 0, 100, -1, -1, 250, 5, 2, true);
        // Text appears only once the box is fully open, which keeps it from spilling outside a
        // partial panel.
        if (!gaugeIsFull()) {
            return;
        }
        g.setColor(255, 255, 255);
        for (int i = 0; i < lines.length; i++) {
            drawRichText(g, lines[i], 16, y + 6 + i * lh);
        }
        if (state == 19) {
            g.drawString("\u662f", 16, y + h - 6 - lh, 0);
            // The second answer is right-aligned 6 px inside the box's right edge, which sits at
            // 10 + w.
            g.drawString("\u5426", 10 + w - 6 - GameCanvas.font.stringWidth("\u5426"), y + h - 6 - lh, 0);
        }
    }

    static void setGauge(int value, int unused, int max) {
        // The middle argument is not stored. Only the current value and the maximum are kept.
        gauge = value;
        gaugeMax = max;
    }

    static void fillGauge(int step) {
        gauge += step;
        // The gauge is clamped at its maximum, so gaugeIsFull stays true once it is reached.
        if (gauge > gaugeMax) {
            gauge = gaugeMax;
        }
    }

    static boolean gaugeIsFull() {
        return gauge >= gaugeMax;
    }

    /**
     * The text box of state 50: pendingText is cut into pages that fit the box, one page per key
     * (wrappedLines holds the pages, lineScroll the page shown). Each page is revealed as the
     * gauge fills.
     */
    static void drawDialogBox(Graphics g) {
        int lh = GameCanvas.font.getHeight();
        int w = canvas.getWidth() - 10;
        // Four lines per page. The box is four line heights plus 10 px and sits 14 px above the
        // bottom, leaving room for the soft-key marks.
        int rows = 4;
        int h = rows * lh + 10;
        int y = canvas.getHeight() - h - 14;
        if (wrappedLines == null) {
            String[] lines = wrapText(pendingText, w - 10);
            String[] pages = new String[(lines.length + rows - 1) / rows];
            for (int i = 0; i < lines.length; i++) {
                // The lines of a page are joined with '&'. Wrapping the page again then breaks at
                // exactly the same places, and colour tags stay balanced because wrapText already
                // closed them per line.
                pages[i / rows] = i % rows == 0 ? lines[i] : pages[i / rows] + "&" + lines[i];
            }
            wrappedLines = pages;
        }
        // Once lineScroll passes the last page nothing is drawn. dispatchKey clears wrappedLines
        // and leaves state 18 at that moment.
        if (lineScroll > wrappedLines.length - 1) {
            return;
        }
        drawFramedPanel(g, 5, y, w, h, 0, 0, 100, -1, -1, 250, 5, 2, true);
        // Wrapped at the full box width w, which is wider than the w - 10 used above, so only the
        // stored '&' breaks split the page.
        String[] page = wrapText(wrappedLines[lineScroll], w);
        g.setColor(255, 255, 255);
        // The clip widens with the gauge, revealing the page from left to right. With w = 230 and
        // gauge 120 of 250, 110 px are visible.
        g.setClip(5, y, w * gauge / gaugeMax, h);
        for (int i = 0; i < page.length; i++) {
            drawRichText(g, page[i], 10, y + 5 + i * lh);
        }
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        drawSoftKeys(g, true, true);
    }

    static void openPlace(String name) {
        // showMessage sets the delay to 30 first, and the next line overrides it with a shorter
        // 12.
        showMessage(name);
        messageDelay = 12;
    }

    // ------------------------------------------------------------------------------------------
    // Numbers, heads and the unit status screen (state 3)

    /**
     * Draws a signed number in the 6x9 digit tiles of digitsImage and returns its width.
     */
    static int drawNumber(Graphics g, int n, int x, int y) {
        int start = x;
        // The minus sign is a 4x2 bar in a 6 px cell, so -12 is 18 px wide.
        if (n < 0) {
            g.fillRect(x, y + 4, 4, 2);
            x += 6;
            n = -n;
        }
        String digits = String.valueOf(n);
        for (int i = 0; i < digits.length(); i++) {
            // The digit character minus '0' is the tile index, so '7' draws tile 7 of the 6x9
            // strip.
            GameMidlet.drawTile(g, digitsImage, x, y, 6, 9, digits.charAt(i) - '0');
            x += 6;
        }
        return x - start;
    }

    static void drawHeadIcon(Graphics g, int x, int y, int head) {
        GameMidlet.drawTile(g, headImage, x, y, 24, 24, head);
    }

    /**
     * The level beside a unit in the lists; returns the width drawn.
     */
    static int drawStatRow(Graphics g, int x, int y, Actor unit) {
        String text = "Lv";
        // The label is drawn 2 px above y, while the digit tiles start at y. Level 7 returns
        // width("Lv") + 6.
        g.drawString(text, x, y - 2, 0);
        int w = GameCanvas.font.stringWidth(text);
        return w + drawNumber(g, unit.level, x + w, y);
    }

    /**
     * Only the status page reads it. handleStatusKey clears it when the page closes.
     */
    private static Actor statusUnit;

    /**
     * Opens the status screen of a unit. Callers keep the state to return to in nextScreen.
     */
    static void showUnitStatus(Actor unit) {
        statusUnit = unit;
        state = 3;
    }

    static void handleStatusKey(int key) {
        switch (key) {
            case -7:
            case -6:
            case -5:
            case 53:
                // Only these four keys close the page; every other key is ignored while it is
                // open.
                statusUnit = null;
                state = nextScreen;
                nextScreen = -1;
        }
    }

    static void drawUnitStatus(Graphics g) {
        Actor a = statusUnit;
        int w = canvas.getWidth();
        int lh = GameCanvas.font.getHeight();
        drawFramedPanel(g, 5, 5, w - 10, canvas.getHeight() - 10, 0, 0, 100, -1, -1, 250, 5, 2, true);
        // animTick / 6 % 2 switches between frames 0 and 1 every 6 ticks.
        GameMidlet.drawTile(g, a.sprite, 12, 12, a.spriteWidth, a.spriteHeight, animTick / 6 % 2);
        g.setColor(255, 255, 255);
        g.drawString(a.name + " " + Actor.className(a.classId), 44, 12, 0);
        g.drawString("Lv " + a.level + "  EXP " + a.experience + "/" + a.nextLevelExperience, 44, 12 + lh, 0);
        String[] rows = new String[]{
                SpriteFrame.attrName(10) + " " + a.currentHp + "/" + a.maxHp,
                SpriteFrame.attrName(8) + " " + a.attack, SpriteFrame.attrName(2) + " " + a.defence,
                SpriteFrame.attrName(12) + " " + a.hit, SpriteFrame.attrName(11) + " " + a.evade,
                SpriteFrame.attrName(9) + " " + a.critical, SpriteFrame.attrName(3) + " " + a.move,
                SpriteFrame.attrName(1) + " " + a.strength, SpriteFrame.attrName(4) + " " + a.magic,
                SpriteFrame.attrName(5) + " " + a.skill, SpriteFrame.attrName(6) + " " + a.speed,
                SpriteFrame.attrName(7) + " " + a.luck};
        int y = 16 + 2 * lh;
        for (int i = 0; i < rows.length; i++) {
            // Two columns: even entries at x 14 and odd ones at 14 + w/2 - 5, with row i/2. The
            // twelve values fill six lines.
            g.drawString(rows[i], 14 + i % 2 * (w / 2 - 5), y + i / 2 * lh, 0);
        }
        // Moves below the stat rows; (12 + 1) / 2 = 6 lines plus a 4 px gap.
        y += (rows.length + 1) / 2 * lh + 4;
        // Same order as getSlot's slot numbers, so equipSlotName(i) labels each entry correctly.
        SpriteFrame[] slots = new SpriteFrame[]{a.weapon, a.shield, a.headgear, a.necklace,
                a.armour, a.shoes, a.ring};
        for (int i = 0; i < slots.length; i++) {
            g.setColor(200, 200, 200);
            g.drawString(SpriteFrame.equipSlotName(i), 14, y + i * lh, 0);
            if (slots[i] != null) {
                g.setColor(255, 255, 255);
                g.drawString(SpriteFrame.itemName(slots[i].kind), 60, y + i * lh, 0);
            }
        }
        drawSoftKeys(g, true, true);
    }

    // ------------------------------------------------------------------------------------------
    // Units

    /**
     * A unit of class type at level: base stats from the class table, then one level-up roll for
     * each level above 1. Side 0 is the player's colour, 1 the enemy's.
     */
    static Actor createUnit(int type, int rank, int tileX, int tileY, String name, Vector carried, int level,
            int side, int head, boolean boss) {
        Actor a = new Actor(instance);
        // Side 0 takes the player-coloured sheet and any other side the enemy sheet. Frames are
        // 24x24.
        a.setup(tileX, tileY, side == 0 ? Actor.loadPlayerSheet(type) : Actor.loadEnemySheet(type), 24, 24, 3, name,
                carried, side, type, head, boss);
        int[] v = new int[11];
        // rollBaseStats gives rows of {stat index, value}, which are scattered into v by index.
        // Indexes it leaves out stay 0.
        int[][] stats = Actor.rollBaseStats(type);
        for (int i = 0; i < stats.length; i++) {
            v[stats[i][0]] = stats[i][1];
        }
        // Starts the unit at level 1 with 0 experience. The following loop grows it from there.
        a.configure(v[3], v[10], v[1], v[5], v[6], v[4], v[7], v[2], 1, 0, tileX, tileY);
        // Ends only because each levelUp raises a.level.
        while (a.level < level) {
            levelUp(a);
        }
        // Every new unit starts at full HP after its growth.
        a.currentHp = a.maxHp;
        return a;
    }

    /**
     * One level more: the class table rolls which stats grow. Returns the rows applied.
     */
    static int[][] levelUp(Actor a) {
        // A null gains array applies nothing, yet recalculate still runs so derived values follow
        // the new level.
        int[][] gains = a.advanceLevel(random);
        for (int i = 0; gains != null && i < gains.length; i++) {
            a.applyStat(gains[i][0], gains[i][1]);
        }
        a.recalculate();
        return gains;
    }

    /**
     * The list with the unit added, or null when the roster of 50 is full.
     */
    static Actor[] addUnit(Actor[] list, Actor unit, boolean unused) {
        // Counts only non-null entries, so holes in the input do not count toward the cap of 50.
        int n = countUnits(list);
        if (n >= 50) {
            return null;
        }
        Actor[] out = new Actor[n + 1];
        n = 0;
        // Compacts as it copies. [a, null, b] plus u becomes [a, b, u], and the new unit is always
        // last.
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null) {
                out[n++] = list[i];
            }
        }
        out[n] = unit;
        return out;
    }

    static int countUnits(Actor[] list) {
        int n = 0;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * The base classes offered as the three free picks of a new game.
     */
    static int[] startingClasses() {
        // Eight class ids are offered at the start of a new game.
        return new int[]{0, 5, 8, 9, 11, 14, 16, 22};
    }

    /**
     * Every human class the job office hires.
     */
    static int[] hireableClasses() {
        // Ids 0 through 24, in order.
        int[] ids = new int[25];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }

    // ------------------------------------------------------------------------------------------
    // Items and equipment. The seven slots, by ItemTable.getEquipSlot: weapon, shield, head,
    // necklace, body, shoes, ring.

    static SpriteFrame getSlot(Actor a, int slot) {
        switch (slot) {
            case 0: return a.weapon;
            case 1: return a.shield;
            case 2: return a.headgear;
            case 3: return a.necklace;
            case 4: return a.armour;
            case 5: return a.shoes;
            // Any slot number outside 0..5 reads the ring.
            default: return a.ring;
        }
    }

    static void setSlot(Actor a, int slot, SpriteFrame item) {
        switch (slot) {
            case 0: a.weapon = item; break;
            case 1: a.shield = item; break;
            case 2: a.headgear = item; break;
            case 3: a.necklace = item; break;
            case 4: a.armour = item; break;
            case 5: a.shoes = item; break;
            default: a.ring = item;
        }
    }

    /**
     * Drops slots whose item has left the bag or can no longer be worn, then wears the first
     * carried item that fits each empty slot.
     */
    static void refreshEquipment(Actor a) {
        for (int slot = 0; slot < 7; slot++) {
            SpriteFrame worn = getSlot(a, slot);
            // A worn item stays only while it is still in the unit's bag and canEquip still allows
            // it.
            if (worn != null && (!a.items.contains(worn) || !SpriteFrame.canEquip(worn, a, true))) {
                setSlot(a, slot, null);
            }
        }
        // Goes through the bag in order, so the first fitting item takes an empty slot and later
        // ones are skipped.
        for (int i = 0; i < a.items.size(); i++) {
            SpriteFrame item = (SpriteFrame) a.items.elementAt(i);
            int slot = SpriteFrame.equipSlot(item.kind);
            if (slot != -1 && getSlot(a, slot) == null && SpriteFrame.canEquip(item, a, true)) {
                setSlot(a, slot, item);
            }
        }
    }

    static boolean isItemEquipped(SpriteFrame item, Actor a) {
        for (int slot = 0; slot < 7; slot++) {
            // Compared by identity, so an equal but separate item object does not count as
            // equipped.
            if (getSlot(a, slot) == item) {
                return true;
            }
        }
        return false;
    }

    static void equipItem(SpriteFrame item, Actor a) {
        int slot = SpriteFrame.equipSlot(item.kind);
        if (slot == -1 || !SpriteFrame.canEquip(item, a, true)) {
            showMessage("\u65e0\u6cd5\u88c5\u5907");
            return;
        }
        // The item simply replaces whatever was in that slot; the replaced item stays in the bag.
        setSlot(a, slot, item);
        a.recalculate();
    }

    static void removeItemFromSlots(SpriteFrame item, Actor a) {
        for (int slot = 0; slot < 7; slot++) {
            // Clears every slot holding this object, then recalculates once.
            if (getSlot(a, slot) == item) {
                setSlot(a, slot, null);
            }
        }
        a.recalculate();
    }

    /**
     * A random item of the group that the class can wear, of the given tier or, failing that, of
     * a lower one; -1 when there is none.
     */
    static int pickRandomItemId(int group, int rank, int unitType) {
        int[] ids = SpriteFrame.itemIdsByType(group, unitType);
        // Tries the given rank first and then each lower tier down to 0. With rank 2 and no tier-2
        // match, tier 1 is tried next. A null id list yields -1.
        for (int tier = rank; ids != null && tier >= 0; tier--) {
            Vector found = new Vector();
            for (int i = 0; i < ids.length; i++) {
                if (SpriteFrame.itemTier(ids[i]) == tier && SpriteFrame.matchesJob(ids[i], unitType)) {
                    found.addElement(new Integer(ids[i]));
                }
            }
            if (found.size() > 0) {
                return ((Integer) found.elementAt(GameMidlet.randomInt(random, found.size()))).intValue();
            }
        }
        return -1;
    }

    /**
     * The lucky chest: one time in four nothing, otherwise a random piece of equipment of at
     * least the given tier.
     */
    static int luckyChestItem(int tier) {
        if (GameMidlet.randomInt(random, 4) == 0) {
            return -1;
        }
        int[] groups = new int[]{4, 6, 8, 10, 12, 14, 18, 20, 22, 24, 26, 28};
        // Picks a random group of the twelve, then a random item of that group with no class
        // filter (-1).
        int[] ids = SpriteFrame.itemIdsByType(groups[GameMidlet.randomInt(random, groups.length)], -1);
        int id = ids[GameMidlet.randomInt(random, ids.length)];
        // A drawn item below the tier also gives nothing, so an empty chest happens more often
        // than the one in four above.
        return SpriteFrame.itemTier(id) >= tier ? id : -1;
    }

    // ------------------------------------------------------------------------------------------
    // New game and saving

    /**
     * The start of a new game: the starting gold, no mission done, in town.
     */
    static void startNewGame() {
        // Starting money is 3000, and levelNumber -2 puts the game in town.
        gold = 3000;
        completedMissions = new Vector();
        levelNumber = -2;
        playerUnits = null;
        enemyUnits = null;
        activeUnit = null;
        lastSelection = 0;
        loadProgress = 0;
        townTab = 22;
    }

    /**
     * Saved from a menu screen the game is in town, whatever mission the guild last offered.
     */
    static void saveGame(int returnTo) {
        // A save made from a menu screen always loads into town.
        if (canvas.screen instanceof GameMenu) {
            levelNumber = -2;
        }
        new GameSaver(canvas).saveGame();
        // The state is set before showMessage, so the message saves returnTo and goes back there
        // when it closes.
        state = returnTo;
        showMessage("\u8fdb\u5ea6\u4fdd\u5b58\u5b8c\u6bd5!");
    }

    // ------------------------------------------------------------------------------------------
    // Images of the battle

    /**
     * A unit sheet in the other side's colours: the red and blue of every palette entry change
     * places. Human classes are drawn in the player's colour, so 0 turns them into enemies;
     * monsters are drawn in the enemy's colour, so 1 turns them into the player's.
     */
    static Image loadRecoloredImage(String path, int palette) {
        try {
            PngImage png = PngImage.fromResource(path);
            // Only the palette changes; pixel indexes stay as they are.
            for (int i = 0; i < png.getPaletteSize(); i++) {
                int c = png.getPaletteColor(i);
                // Swaps the low and high colour bytes and keeps green, so 0x3060C0 becomes
                // 0xC06030.
                png.setPaletteColor(i, (c & 0xFF) << 16 | c & 0xFF00 | c >> 16 & 0xFF);
            }
            return png.getImage();
        } catch (Exception e) {
            // A sheet that fails to load yields null after printing the exception.
            System.out.println(e.toString());
            return null;
        }
    }

    Image getStatusIcon() {
        // Cached in the static field, which release clears.
        statusImage = GameMidlet.loadImage(statusImage, "/status.png");
        return statusImage;
    }

    /**
     * The sheet of a spell effect, kept in the field that SpriteAnimator.releaseImage clears.
     */
    Image getSkillIcon(int id) {
        String path = "/skill/" + id + ".png";
        // Each effect sheet goes into its own static field so releaseUnusedImages can drop it. Ids
        // 1 and 12 share /skill/1.png and its field. Any other id is loaded without being stored.
        switch (id) {
            case 0: return fireballIcon = GameMidlet.loadImage(fireballIcon, path);
            case 1:
            case 12: return callWindIcon = GameMidlet.loadImage(callWindIcon, "/skill/1.png");
            case 2: return iceArrowIcon = GameMidlet.loadImage(iceArrowIcon, path);
            case 3: return deathEyeIcon = GameMidlet.loadImage(deathEyeIcon, path);
            case 4: return doomsdayIcon = GameMidlet.loadImage(doomsdayIcon, path);
            case 5: return lightningIcon = GameMidlet.loadImage(lightningIcon, path);
            case 6: return lightArrowIcon = GameMidlet.loadImage(lightArrowIcon, path);
            case 7: return fireKnifeIcon = GameMidlet.loadImage(fireKnifeIcon, path);
            case 8: return coldestIcon = GameMidlet.loadImage(coldestIcon, path);
            case 9: return deadDarkIcon = GameMidlet.loadImage(deadDarkIcon, path);
            case 10: return darkGodIcon = GameMidlet.loadImage(darkGodIcon, path);
            case 11: return darkLightIcon = GameMidlet.loadImage(darkLightIcon, path);
            case 95: return magicUseIcon = GameMidlet.loadImage(magicUseIcon, path);
            case 96: return blocksIcon = GameMidlet.loadImage(blocksIcon, path);
            case 99: return cureIcon = GameMidlet.loadImage(cureIcon, path);
            default: return GameMidlet.loadImage(null, path);
        }
    }

    void drawClipMirrored(Graphics g, int transform, Image image, int x, int y, int srcX, int srcY, int w, int h) {
        // Draws only the source region, with the transform applied, anchored at its top-left
        // corner.
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    void drawClippedDirect(Graphics g, Graphics direct, Image image, int x, int y, int srcX, int srcY, int w, int h) {
        // Draws through g using the screen's current mirror transform.
        drawClipMirrored(g, mirrorMode, image, x, y, srcX, srcY, w, h);
    }

    void drawImageMirrored(Graphics direct, Image image, int x, int y) {
        direct.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), mirrorMode, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    void drawFrame(Graphics g, Image image, int[][] frames, int idx, int x, int y, int facing) {
        // Each frame row is {srcX, srcY, width, height}. Facing 1 draws the cell unchanged; any
        // other facing draws it mirrored, so effectFrames[2] reads from source x 64 either way.
        if (facing == 1) {
            drawClipped(g, image, x, y, frames[idx][0], frames[idx][1], frames[idx][2], frames[idx][3]);
        } else {
            drawClipMirrored(g, mirrorMode, image, x, y, frames[idx][0], frames[idx][1], frames[idx][2],
                    frames[idx][3]);
        }
    }

    // ------------------------------------------------------------------------------------------
    // The battle map. States: 0 cursor, 1 move range, 2 walking, 4 action menu, 5 attack target,
    // 6 fight, 7 item list, 8 item target, 9 item in use, 10 enemy phase, 11 battle menu,
    // 14 new class, 17 item done (wait messageTimer), 18 mission text.

    int phase;
    /**
     * The attacker, held only while a fight runs. endFight clears it, and drawFight draws nothing
     * without it.
     */
    Actor actingUnit;
    Actor defender;
    /**
     * Target of an item in use. Update's state 9 waits until it is idle.
     */
    Actor selectedUnit;
    /**
     * The tile an item is aimed at. For summons it is the empty tile next to the user.
     */
    int pathEndX;
    int pathEndY;
    /**
     * State 9 finishes the item only once this is null again.
     */
    SpriteAnimator itemEffect;
    /**
     * Pixel scroll of the map. centerOn keeps it within the map.
     */
    int viewX;
    int viewY;
    /**
     * Left offset that centres a map narrower than the screen. It is 0 when the map is wider than
     * the screen.
     */
    int marginX;
    /**
     * [x][y][0] is the terrain tile (0 plain, 1 to 3 as buildMap rolls them; 2 and up block
     * non-flyers). [x][y][1] is 1 on tiles marked as reachable.
     */
    byte[][][] cellData;
    int mapWidth;
    int mapHeight;
    int mapIndex;
    int[][] enemyRows;
    int cursorX, cursorY, cameraTileX, cameraTileY, bgX, bgY, cameraX, cameraY, playerX, playerY, targetX, targetY;
    /**
     * Starts at 1 and grows each time the player's phase begins.
     */
    byte turn;
    Graphics directGraphics;
    /**
     * The transform drawClipMirrored and drawImageMirrored apply when a sheet is drawn facing the
     * other way.
     */
    int mirrorMode = Sprite.TRANS_MIRROR;
    Image shadowImage;
    Image chargeImage;
    Image dustImage;
    Image glamorImage;
    static Image fireballIcon, callWindIcon, iceArrowIcon, deathEyeIcon, doomsdayIcon, lightningIcon, lightArrowIcon,
            fireKnifeIcon, coldestIcon, deadDarkIcon, darkGodIcon, darkLightIcon, magicUseIcon, blocksIcon, cureIcon;
    /**
     * The four cells of /glamor/effect.png that the casters draw beside themselves.
     */
    static int[][] effectFrames = new int[][]{{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}, {96, 0, 32, 32}};

    /**
     * The whole terrain drawn once at map size. drawBattleMap scrolls it instead of drawing tiles
     * every frame.
     */
    private Image mapBuffer;
    /**
     * The player unit being moved or the enemy walking. isTileFree reads its side to let units
     * pass through friends.
     */
    private Actor movingUnit;
    /**
     * The tile before the move, which backFromMenu puts the unit back on.
     */
    private int fromTileX;
    private int fromTileY;
    /**
     * Highlighted row of the open menu. In state 5 it indexes targetsOf instead.
     */
    private int menuRow;
    /**
     * Texts of the open menu, in the same order menuKey and the drawing use.
     */
    private Vector choices = new Vector();
    private Actor aiUnit;
    /**
     * 0 picks the next enemy, 1 waits for its walk, and anything else closes its action.
     */
    private int aiStep;
    /**
     * Frames of pause after each enemy, so their actions do not run back to back.
     */
    private int aiWait;
    private int fightStep;
    /**
     * Allows the defender exactly one counter-blow per fight.
     */
    private boolean counterDone;

    /**
     * Back from the shop or the storage: the map is drawn again and the action menu offers what
     * the unit now carries. GameCanvas sets the state afterwards.
     */
    void enterScreen(int mode) {
        // The map buffer and sheets may have been dropped while another screen was up, so they are
        // rebuilt before the first paint.
        loadImages();
        drawMap(true);
        // Rebuilds the action menu because the unit's items may have changed in the shop or the
        // storage.
        if (movingUnit != null) {
            showActions();
        }
        // Drops any key recorded on the other screen.
        lastKey = -99;
    }

    public void init() {
        addProgress(10, false);
        resetState();
        loadImages();
        // buildMap runs before buildEnemies because the enemy rows take their positions from
        // mapWidth and mapHeight.
        loadMapImages(levelNumber);
        addProgress(10, false);
        mapIndex = levelNumber;
        buildMap(levelNumber);
        enemyRows = buildEnemies(levelNumber);
        // Cleared so the squad is built fresh from enemyRows rather than added to a previous
        // battle's list.
        enemyUnits = null;
        for (int i = 0; i < enemyRows.length; i++) {
            int[] e = enemyRows[i];
            // Row fields are class, item rank, level, tile x, tile y and leader flag. Enemies use
            // side 1 and head -1.
            Actor a = createUnit(e[0], e[1], e[3], e[4], Actor.className(e[0]), Actor.startingItems(e[0], e[1]), e[2], 1,
                    -1, e[5] == 1);
            enemyUnits = addUnit(enemyUnits, a, false);
        }
        addProgress(10, false);
        // The party stands four to a column from column 1, around the middle row. With mapHeight
        // 12, unit 5 goes to column 2, row 5.
        int row = mapHeight / 2;
        for (int i = 0; playerUnits != null && i < playerUnits.length; i++) {
            Actor a = playerUnits[i];
            a.game = this;
            a.resetState();
            a.state = 0;
            a.tileX = 1 + i / 4;
            a.tileY = row - 2 + i % 4;
            a.side = 0;
        }
        turn = 1;
        // The cursor starts on the first party member, so the party must not be empty here.
        cursorX = playerUnits[0].tileX;
        cursorY = playerUnits[0].tileY;
        drawMap(true);
        // Comes after drawMap, because centerOn needs viewRows and marginX, which drawMap sets.
        centerOn(cursorX, cursorY);
        // Skill sheets from an earlier battle are dropped; getSkillIcon loads them again on use.
        releaseUnusedImages();
        addProgress(10, true);
        music.changeTrack(2);
        phase = 0;
        // The '&' puts the title on its own line above the story.
        pendingText = missionTitle + "&" + missionStory;
        wrappedLines = null;
        lineScroll = 0;
        setGauge(0, 0, 250);
        // The battle opens on the mission text. The cursor state 0 follows when its last page is
        // passed.
        state = 18;
    }

    public void release() {
        releaseFight();
        mapBuffer = null;
        cellData = null;
        itemEffect = null;
        tileImage = null;
        statusImage = null;
        // Clearing the singleton makes the next getInstance start from an empty battle.
        instance = null;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Also run by init, so no fight, item or enemy step carries over from a previous battle.
     */
    void resetState() {
        actingUnit = null;
        defender = null;
        selectedUnit = null;
        movingUnit = null;
        itemEffect = null;
        phase = 0;
        aiUnit = null;
        aiStep = 0;
        fightStep = 0;
        messageTimer = 0;
    }

    void loadMapImages(int level) {
        tileImage = GameMidlet.loadImage(tileImage, "/map/tiles.png");
    }

    void loadImages() {
        dustImage = GameMidlet.loadImage(dustImage, "/dust.png");
        shadowImage = GameMidlet.loadImage(shadowImage, "/shadow.png");
        chargeImage = GameMidlet.loadImage(chargeImage, "/charge.png");
        getStatusIcon();
    }

    void releaseUnusedImages() {
        // Dropping these references lets System.gc reclaim the sheets. Any later use loads them
        // again.
        glamorImage = null;
        fireballIcon = callWindIcon = iceArrowIcon = deathEyeIcon = doomsdayIcon = lightningIcon = lightArrowIcon = null;
        fireKnifeIcon = coldestIcon = deadDarkIcon = darkGodIcon = darkLightIcon = magicUseIcon = blocksIcon = null;
        cureIcon = null;
        System.gc();
    }

    /**
     * Static so other screens can hand control back to the player's cursor without holding the
     * instance. Track 2 is the battle music set by init.
     */
    static void resumePlayerPhase() {
        state = 0;
        instance.phase = 0;
        activeUnit = null;
        pendingItem = null;
        instance.selectedUnit = null;
        instance.itemEffect = null;
        lastKey = -99;
        music.changeTrack(2);
    }

    /**
     * After a load: every unit belongs to this battle again; the cursor and the camera stay
     * where they were saved.
     */
    void attachUnits() {
        Actor[][] sides = new Actor[][]{playerUnits, enemyUnits};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; sides[s] != null && i < sides[s].length; i++) {
                // State 0 is what update's walk and item checks wait for, so no unit stays stuck
                // mid-action after loading.
                sides[s][i].game = this;
                sides[s][i].state = 0;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Missions: the map and the enemies are made from the mission's number, its squad size
    // (GameMenu.getSquadSize) and its difficulty (GameMenu.getDifficulty).

    /**
     * Enemy classes of each mission from the trial (-1) to 20; the last one leads them.
     */
    static final int[][] TROOPS = new int[][]{
            {19, 19}, {19, 14, 19, 15}, {19, 14, 11, 5, 4}, {0, 5, 11, 9, 6}, {0, 9, 11, 16, 2},
            {1, 2, 4, 7, 3}, {27, 26, 27, 29}, {27, 26, 25, 30}, {26, 25, 28, 31}, {27, 28, 25, 32},
            {28, 26, 25, 33}, {27, 28, 26, 34}, {25, 26, 28, 29}, {28, 25, 27, 30}, {27, 26, 25, 28, 29},
            {9, 3, 6, 12, 8, 3}, {20, 21, 3, 13, 21}, {27, 26, 25, 25}, {8, 17, 18, 12, 18},
            {7, 15, 13, 12, 15}, {6, 3, 24, 21, 18, 24}, {24, 25, 30, 29, 31, 34}};

    /**
     * The enemies of a mission, one row each: class, item rank, level, tile x, tile y, leader.
     */
    int[][] buildEnemies(int level) {
        GameMenu menu = GameMenu.getInstance(canvas);
        int difficulty = menu.getDifficulty(level);
        // The trial always has two enemies; missions ask GameMenu for the squad size.
        int count = level == -1 ? 2 : menu.getSquadSize(level);
        int[] troop = TROOPS[level + 1];
        int[][] rows = new int[count][];
        for (int i = 0; i < count; i++) {
            boolean boss = level >= 0 && i == count - 1;
            // With troop {19, 14, 11, 5, 4} and six enemies the classes are 19, 14, 11, 5, 19 and
            // then 4 for the leader.
            int type = boss ? troop[troop.length - 1] : troop[i % (troop.length - 1)];
            // Level is half the difficulty, plus 2 for the leader, and at least 1. Difficulty 30
            // gives level 15, leader 17 and item rank 1; item rank is capped at 4.
            int lv = difficulty / 2 + (boss ? 2 : 0);
            // Enemies stand from column mapWidth - 2 leftward, four per column, in rows
            // mapHeight/2 - 2 through mapHeight/2 + 1.
            rows[i] = new int[]{type, difficulty / 20 > 4 ? 4 : difficulty / 20, lv < 1 ? 1 : lv,
                    mapWidth - 2 - i / 4, mapHeight / 2 - 2 + i % 4, boss ? 1 : 0};
        }
        return rows;
    }

    /**
     * Plain ground with woods, mountains and water scattered by the mission's number. The two
     * outer columns are mountains, the start and enemy columns and the middle row stay plain.
     */
    void buildMap(int level) {
        // The trial map is 12x10; every mission map is 16x12.
        mapWidth = level == -1 ? 12 : 16;
        mapHeight = level == -1 ? 10 : 12;
        cellData = new byte[mapWidth][mapHeight][2];
        // The seed depends only on the mission number, so replaying a mission gives the same map.
        // The trial's seed is -4.
        Random r = new Random(level * 7 + 3);
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                // A roll is drawn for every cell, including those whose roll is ignored, so each
                // cell's roll is fixed by its position in the loop.
                int roll = GameMidlet.randomInt(r, 100);
                byte t = 0;
                if (x == 0 || x == mapWidth - 1) {
                    t = 2;
                } else if (x > 3 && x < mapWidth - 5 && y != mapHeight / 2) {
                    // In the middle band, rolls 0-11 give terrain 1, 12-17 give 2, 18-21 give 3,
                    // and the rest plain: 12%, 6% and 4% of cells.
                    t = (byte) (roll < 12 ? 1 : roll < 18 ? 2 : roll < 22 ? 3 : 0);
                }
                cellData[x][y][0] = t;
            }
        }
    }

    /**
     * Draws the terrain into the map buffer. Only the whole map is ever rebuilt.
     */
    void drawMap(boolean full) {
        // A new buffer is made on every call, sized to the whole map: 384x288 px for a mission.
        mapBuffer = Image.createImage(mapWidth * tileWidth, mapHeight * tileHeight);
        Graphics g = mapBuffer.getGraphics();
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                GameMidlet.drawTile(g, tileImage, x * tileWidth, y * tileHeight, tileWidth, tileHeight,
                        cellData[x][y][0]);
            }
        }
        // The bottom 36 px are kept for the HUD, so a 320 px tall screen shows 11 rows.
        viewRows = (canvas.getHeight() - 36) / tileHeight;
        int w = mapWidth * tileWidth;
        // A 288 px trial map on a 320 px screen gets a 16 px margin; on a 240 px screen it gets
        // none and scrolls instead.
        marginX = w < canvas.getWidth() ? canvas.getWidth() - w >> 1 : 0;
    }

    void centerOn(int tx, int ty) {
        // With a margin the map fits on screen, and this limit comes out 0 or -1, so a narrow map
        // never scrolls sideways.
        int maxX = mapWidth * tileWidth - canvas.getWidth() + marginX * 2;
        int maxY = mapHeight * tileHeight - viewRows * tileHeight;
        // Centres the tile in the view. A 384 px map on a 240 px screen allows up to 144 px of
        // scroll, and tile 10 gives 240 - 120 + 12 = 132.
        viewX = clamp(tx * tileWidth - canvas.getWidth() / 2 + tileWidth / 2, 0, maxX < 0 ? 0 : maxX);
        viewY = clamp(ty * tileHeight - viewRows * tileHeight / 2, 0, maxY < 0 ? 0 : maxY);
        // Camera position in whole tiles, rounded down.
        cameraTileX = viewX / tileWidth;
        cameraTileY = viewY / tileHeight;
    }

    static int clamp(int v, int min, int max) {
        return v < min ? min : v > max ? max : v;
    }

    /**
     * Ground the class can stand on: water and mountains only for flyers, never a tile taken by
     * the other side, nor the two outer columns.
     */
    boolean isTileFree(int col, int row, int unitType) {
        // The two outer columns are never free, even to flyers.
        if (col < 1 || row < 0 || col > mapWidth - 2 || row > mapHeight - 1) {
            return false;
        }
        // Terrain 2 and 3 stop every class that isFlyingType does not accept.
        if (cellData[col][row][0] >= 2 && !Actor.isFlyingType(unitType)) {
            return false;
        }
        Actor a = unitAt(col, row);
        // A tile held by the moving unit's own side counts as free, so friends can be walked
        // through. With no moving unit set, any occupant is ignored.
        return a == null || movingUnit == null || a.side == movingUnit.side;
    }

    Actor unitAt(int x, int y) {
        // Searches the player's side first.
        Actor[][] sides = new Actor[][]{playerUnits, enemyUnits};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; sides[s] != null && i < sides[s].length; i++) {
                if (sides[s][i] != null && sides[s][i].tileX == x && sides[s][i].tileY == y) {
                    return sides[s][i];
                }
            }
        }
        return null;
    }

    /**
     * Marks in layer 1 every tile the unit can reach with its move and end on (1).
     */
    void markRange(Actor a) {
        // movingUnit is set before the search because isTileFree reads its side.
        clearMarks();
        movingUnit = a;
        int[][] dist = new int[mapWidth][mapHeight];
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                dist[x][y] = -1;
            }
        }
        Vector open = new Vector();
        // Breadth-first search from the unit's tile. dist holds steps taken, and -1 marks tiles
        // not yet reached.
        dist[a.tileX][a.tileY] = 0;
        open.addElement(new int[]{a.tileX, a.tileY});
        int[][] delta = new int[][]{{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
        while (open.size() > 0) {
            int[] c = (int[]) open.elementAt(0);
            open.removeElementAt(0);
            Actor there = unitAt(c[0], c[1]);
            // Tiles held by friends are walked through but not marked, so a unit can pass an ally
            // but never end its move on one.
            if (there == null || there == a) {
                cellData[c[0]][c[1]][1] = 1;
            }
            // Tiles at the unit's move distance are marked but not expanded. Move 3 marks every
            // free tile reachable in 3 steps or fewer.
            if (dist[c[0]][c[1]] >= a.move) {
                continue;
            }
            for (int n = 0; n < 4; n++) {
                int x = c[0] + delta[n][0];
                int y = c[1] + delta[n][1];
                // A tile is queued only the first time it is reached, which is by the shortest
                // path, so each tile is handled once.
                if (isTileFree(x, y, a.classId) && dist[x][y] == -1) {
                    dist[x][y] = dist[c[0]][c[1]] + 1;
                    open.addElement(new int[]{x, y});
                }
            }
        }
    }

    void clearMarks() {
        // Does nothing before a map exists.
        for (int x = 0; cellData != null && x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                cellData[x][y][1] = 0;
            }
        }
    }

    /**
     * Walks the unit to a marked tile along PathFinder's path.
     */
    void startMove(Actor a, int x, int y) {
        // The starting tile is saved so backFromMenu can undo the move.
        fromTileX = a.tileX;
        fromTileY = a.tileY;
        movingUnit = a;
        int[][] path = new PathFinder(this, a).findPath(a.tileX, a.tileY, x, y);
        // Marks are cleared before the path check, so the range display disappears even when there
        // is no path.
        clearMarks();
        // With no path the unit keeps its tile, and update's state 2 opens the actions there once
        // the unit is idle.
        if (path == null || path.length == 0) {
            return;
        }
        a.setWaypoints(path);
        a.moveTo(a.tileX, a.tileY, true);
    }

    // ------------------------------------------------------------------------------------------
    // Fighting

    static int[] attackRange(Actor a) {
        // Archers, casters and class 10 reach 1 or 2 tiles; every other class reaches only
        // adjacent tiles. The minimum of 1 keeps a unit from targeting its own tile.
        if (Actor.isArcherType(a.classId) || Actor.isCasterType(a.classId) || a.classId == 10) {
            return new int[]{1, 2};
        }
        return new int[]{1, 1};
    }

    static boolean canHit(Actor a, Actor b, int fromX, int fromY) {
        // No weapon, a worn-out weapon or a fallen target rules the blow out.
        if (a.weapon == null || a.weapon.durability <= 0 || b == null || b.currentHp <= 0) {
            return false;
        }
        // Distance is measured from (fromX, fromY) rather than the unit's tile, so chooseTile can
        // test tiles before moving there.
        int d = Math.abs(fromX - b.tileX) + Math.abs(fromY - b.tileY);
        int[] r = attackRange(a);
        return d >= r[0] && d <= r[1];
    }

    /**
     * The units of the other side that a can hit from where it stands.
     */
    Vector targetsOf(Actor a) {
        Vector v = new Vector();
        Actor[] other = a.side == 0 ? enemyUnits : playerUnits;
        for (int i = 0; other != null && i < other.length; i++) {
            if (canHit(a, other[i], a.tileX, a.tileY)) {
                v.addElement(other[i]);
            }
        }
        return v;
    }

    /**
     * Sets the blow of a on b: its damage into b.damage and the fight state a plays, 1 hit,
     * 5 miss or 4 critical. Casters strike at magic, the others at defence.
     */
    static int rollBlow(Actor a, Actor b) {
        // With hit 10 against evade 5 the chance is 75: rolls of 75 and above miss. Damage is
        // attack minus defence, or minus magic for casters, and never below 1.
        int hit = 70 + a.hit - b.evade;
        int damage = a.attack - (Actor.isCasterType(a.classId) ? b.magic : b.defence);
        b.damage = damage < 1 ? 1 : damage;
        if (GameMidlet.randomInt(random, 100) >= hit) {
            b.damage = 0;
            return 5;
        }
        if (GameMidlet.randomInt(random, 100) < a.critical) {
            // A critical triples the damage: attack 20 against defence 12 gives 8, or 24 on a
            // critical.
            b.damage *= 3;
            return 4;
        }
        return 1;
    }

    static MonsterBase createAnim(BattleScreen s, Actor a) {
        // Each class id up to 28 has its own fight animation. Higher ids share FireDragonAttack,
        // which receives the class id.
        switch (a.classId) {
            case 0: return new SworderMonster(s, a);
            case 1: return new SwordsmanSprite(s, a);
            case 2: return new WarriorSprite(s, a);
            case 3: return new HknightMonster(s, a);
            case 4: return new SoldierSprite2(s, a);
            case 5: return new SoldierSprite(s, a);
            case 6: return new DarkKnightSprite(s, a);
            case 7: return new Stabber(s, a);
            case 8: return new FlyHorseSprite(s, a);
            case 9: return new KnightSprite(s, a);
            case 10: return new SoldierAttackSprite(s, a);
            case 11: return new ArrowBowman(s, a);
            case 12: return new PaladinSkill(s, a);
            case 13: return new ArcherSprite(s, a);
            case 14: return new ThiefUnit(s, a);
            case 15: return new StrongThiefAttack(s, a);
            case 16: return new MagicUnit(s, a);
            case 17: return new WinderSprite(s, a);
            case 18: return new FlyDragonSprite(s, a);
            case 19: return new RogueSprite(s, a);
            case 20: return new scrollImage(s, a);
            case 21: return new battleActive(s, a);
            case 22: return new BattleScene(s, a);
            case 23: return new EnvokerUnit(s, a);
            case 24: return new DarkMagicSprite(s, a);
            case 25: return new DeadMagicUnit(s, a);
            case 26: return new moveTick(s, a);
            case 27: return new BoneSoldier(s, a);
            case 28: return new FireAttack(s, a);
            default: return new FireDragonAttack(s, a, a.classId);
        }
    }

    /**
     * Opens the fight scene: the attacker on the left facing right, the defender on the right.
     */
    void startFight(Actor a, Actor b) {
        actingUnit = a;
        defender = b;
        // Sky colour filled by drawFight.
        colorR = 138;
        colorG = 211;
        colorB = 255;
        a.anim = createAnim(this, a);
        b.anim = createAnim(this, b);
        // Facing 1 for the attacker on the left and -1 for the defender on the right.
        a.anim.reset(1, null);
        b.anim.reset(-1, null);
        // The blow is rolled before the weapon wears, so a weapon on its last point of durability
        // still strikes once.
        a.anim.enterState(rollBlow(a, b));
        useWeapon(a);
        fightStep = 0;
        counterDone = false;
        state = 6;
    }

    static void useWeapon(Actor a) {
        // At 0 durability canHit refuses, so the unit can no longer attack or counter.
        a.weapon.durability--;
    }

    void updateFight() {
        actingUnit.anim.update();
        defender.anim.update();
        // Waits while either fighter is in any state but 0 (idle) or 6 (dying).
        if (actingUnit.fightState != 0 && actingUnit.fightState != 6 || defender.fightState != 0
                && defender.fightState != 6) {
            return;
        }
        if (actingUnit.fightState == 6 || defender.fightState == 6) {
            Actor dying = actingUnit.fightState == 6 ? actingUnit : defender;
            // The fight ends only once the fallen fighter's fade reaches level 8.
            if (dying.anim.fadeLevel >= 8) {
                endFight();
            }
            return;
        }
        // Deaths are checked only after both animations are idle, so HP changes made during the
        // blow are already applied.
        if (defender.currentHp <= 0) {
            defender.anim.enterState(ActorStates.stateDie);
        } else if (actingUnit.currentHp <= 0) {
            actingUnit.anim.enterState(ActorStates.stateDie);
        } else if (!counterDone && canHit(defender, actingUnit, defender.tileX, defender.tileY)) {
            counterDone = true;
            defender.anim.enterState(rollBlow(defender, actingUnit));
            useWeapon(defender);
        } else {
            endFight();
        }
    }

    void releaseFight() {
        if (actingUnit != null && actingUnit.anim != null) {
            actingUnit.anim.release();
            actingUnit.anim = null;
        }
        if (defender != null && defender.anim != null) {
            defender.anim.release();
            defender.anim = null;
        }
    }

    /**
     * After the fight: experience for the player's side, the fallen leave the map, the attacker
     * has acted.
     */
    void endFight() {
        Actor a = actingUnit;
        Actor b = defender;
        // Animations are released while actingUnit and defender still point at the fighters;
        // nulling those first would leave the animations unreleased.
        releaseFight();
        actingUnit = null;
        defender = null;
        // An enemy's fight returns to the enemy phase (10), where updateEnemies closes that
        // enemy's action.
        state = a.side == 0 ? 0 : 10;
        a.canAct = false;
        Actor[] both = new Actor[]{a, b};
        for (int i = 0; i < 2; i++) {
            // Each side is scored against the other, but gainExperience only rewards living player
            // units.
            gainExperience(both[i], both[1 - i]);
            if (both[i].currentHp > 0) {
                // Survivors drop equipment that has worn out or no longer fits, and their stats
                // are recalculated.
                refreshEquipment(both[i]);
                both[i].recalculate();
            }
            removeIfFallen(both[i]);
        }
        // Runs after the fallen are removed, so the victory and defeat counts are current.
        checkEnd();
    }

    void gainExperience(Actor a, Actor foe) {
        if (a.side != 0 || a.currentHp <= 0) {
            return;
        }
        // A kill is worth 30 and a hit 10, plus 3 per level the foe is above. Killing a level 5
        // foe at level 3 gives 36; hitting a foe five levels below gives -5, raised to 1.
        int gain = (foe.currentHp <= 0 ? 30 : 10) + (foe.level - a.level) * 3;
        a.experience += gain < 1 ? 1 : gain;
        // At most one level is gained per fight, even when the experience would cover more.
        if (a.experience >= a.nextLevelExperience) {
            int[][] gains = levelUp(a);
            String text = a.name + " \u5347\u5230 " + a.level + " \u7ea7";
            for (int i = 0; gains != null && i < gains.length; i++) {
                if (gains[i][1] != 0) {
                    text += " " + SpriteFrame.attrName(gains[i][0]) + "+" + gains[i][1];
                }
            }
            showMessage(text);
        }
    }

    void removeIfFallen(Actor a) {
        if (a.currentHp > 0) {
            return;
        }
        if (a.side == 0) {
            playerUnits = without(playerUnits, a);
            // The fallen leave the party for fallenUnits.
            fallenUnits.addElement(a);
        } else {
            enemyUnits = without(enemyUnits, a);
        }
    }

    static Actor[] without(Actor[] list, Actor a) {
        // The result has one entry fewer than the live count, so the unit given must be in the
        // list.
        Actor[] out = new Actor[countUnits(list) - 1];
        int n = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i] != a) {
                out[n++] = list[i];
            }
        }
        return out;
    }

    /**
     * No enemy left: victory (command 5); no player unit left: defeat (command 3). Otherwise the
     * phase ends when every unit of the side has acted.
     */
    void checkEnd() {
        if (countUnits(enemyUnits) == 0) {
            // Missions are stored as number strings, and only once each.
            if (completedMissions.indexOf(String.valueOf(levelNumber)) == -1) {
                completedMissions.addElement(String.valueOf(levelNumber));
            }
            leaveBattle(5);
        } else if (countUnits(playerUnits) == 0) {
            leaveBattle(3);
        } else if (phase == 0 && state == 0 && !canAct(playerUnits)) {
            startPhase(1);
        }
    }

    static boolean canAct(Actor[] list) {
        for (int i = 0; list != null && i < list.length; i++) {
            // Entries are read without a null check, which holds for arrays built by addUnit and
            // without.
            if (list[i].canAct) {
                return true;
            }
        }
        return false;
    }

    /**
     * The members at home and the survivors make the party again, healed, and a new game's trial
     * is over; then GameCanvas takes the command.
     */
    void leaveBattle(int command) {
        // Any battle end clears the new-game flag, so the trial is played once.
        newGame = false;
        for (int i = 0; i < reserveUnits.size(); i++) {
            playerUnits = addUnit(playerUnits, (Actor) reserveUnits.elementAt(i), false);
        }
        reserveUnits.removeAllElements();
        for (int i = 0; playerUnits != null && i < playerUnits.length; i++) {
            // Healing and state reset happen here, before control leaves the battle.
            playerUnits[i].resetState();
        }
        for (int i = 0; i < fallenUnits.size(); i++) {
            ((Actor) fallenUnits.elementAt(i)).resetState();
        }
        enemyUnits = null;
        music.changeTrack(0);
        // State 15 makes paint draw nothing while GameCanvas switches screens.
        state = 15;
        // Command 5 means victory, 3 defeat and 6 retreat, as the callers here pass them.
        canvas.command = (byte) command;
    }

    /**
     * A new phase: the side's units may act again and every status counts down one step.
     */
    void startPhase(int side) {
        phase = side;
        // Both sides are refreshed and their timers ticked, not only the side whose phase starts.
        Actor[][] sides = new Actor[][]{playerUnits, enemyUnits};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; sides[s] != null && i < sides[s].length; i++) {
                sides[s][i].canAct = true;
                sides[s][i].tickTimers();
                sides[s][i].recalculate();
            }
        }
        if (side == 1) {
            aiStep = 0;
            state = 10;
            // showMessage comes after the state is set, so the message returns to the new phase's
            // state.
            showMessage("\u654c\u65b9\u56de\u5408");
        } else {
            turn++;
            state = 0;
            showMessage("\u6211\u65b9\u56de\u5408");
        }
    }

    // ------------------------------------------------------------------------------------------
    // Enemy phase: each enemy goes for the nearest player unit, walks within its move and
    // strikes when it can.

    void updateEnemies() {
        // A pause between enemies, counted down one frame at a time.
        if (aiWait > 0) {
            aiWait--;
            return;
        }
        Actor e = aiUnit;
        switch (aiStep) {
            case 0:
                e = null;
                // Picks the first enemy in list order that can still act. When none is left, the
                // player's phase starts.
                for (int i = 0; enemyUnits != null && i < enemyUnits.length && e == null; i++) {
                    e = enemyUnits[i].canAct ? enemyUnits[i] : null;
                }
                if (e == null) {
                    startPhase(0);
                    return;
                }
                aiUnit = e;
                centerOn(e.tileX, e.tileY);
                e.target = nearest(e);
                // Using an item replaces moving. enemyItem sets aiStep to 2 itself.
                if (enemyItem(e)) {
                    return;
                }
                int[] tile = chooseTile(e, e.target);
                startMove(e, tile[0], tile[1]);
                aiStep = 1;
                break;
            case 1:
                // Keeps the camera on the walking enemy until it is idle again.
                if (e.state != 0) {
                    centerOn(e.tileX, e.tileY);
                    return;
                }
                // Cleared so later isTileFree checks do not treat the enemy's friends as passable.
                movingUnit = null;
                Vector t = targetsOf(e);
                // Set before startFight. When endFight returns to state 10, step 2 then ends this
                // enemy's action.
                aiStep = 2;
                if (t.size() > 0) {
                    // Prefers the unit it walked toward, if that one can be hit; otherwise it
                    // takes the first reachable target.
                    startFight(e, t.contains(e.target) ? e.target : (Actor) t.elementAt(0));
                }
                break;
            default:
                e.canAct = false;
                aiStep = 0;
                aiWait = 4;
        }
    }

    /**
     * An enemy heals a wounded friend within two tiles, puts a player unit to sleep or weakens it,
     * or summons a beast beside itself, when it carries the item for it.
     */
    boolean enemyItem(Actor e) {
        Vector v = usableItems(e);
        for (int i = 0; i < v.size(); i++) {
            SpriteFrame item = (SpriteFrame) v.elementAt(i);
            int target = itemTarget(item.kind);
            // Enemy items aim at the player's units (2) or at the enemy's own side (0, 1).
            Actor[] list = target == 2 ? playerUnits : enemyUnits;
            for (int j = 0; target != 3 && j < list.length; j++) {
                Actor t = list[j];
                boolean wanted;
                // Kind 4 is used only on units with an ailment or debuff, 325 on units without a
                // buff, and 326 and 330 on clean targets. Kinds 5-8 are never used by enemies. Any
                // other item is used below half HP: 19 of 40 counts, since 38 < 40.
                switch (item.kind) {
                    case 4:
                        wanted = t.debuffType != -1 || t.ailmentType != -1;
                        break;
                    case 325:
                        wanted = t.buffType == -1;
                        break;
                    case 326:
                    case 330:
                        wanted = t.debuffType == -1 && t.ailmentType == -1;
                        break;
                    case 5: case 6: case 7: case 8:
                        wanted = false;
                        break;
                    default:
                        wanted = t.currentHp * 2 < t.maxHp;
                }
                // Self-use items apply only to the user itself; the others reach up to two tiles.
                if ((target == 0 ? t == e : distance(e, t) <= 2) && wanted) {
                    useItem(e, item, t, t.tileX, t.tileY);
                    aiStep = 2;
                    return true;
                }
            }
            for (int d = 0; target == 3 && d < 4; d++) {
                // Summons try the tiles right, left, below and above, in that order.
                int x = e.tileX + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int y = e.tileY + (d == 2 ? 1 : d == 3 ? -1 : 0);
                // Cleared so isTileFree ignores sides, while unitAt still requires the tile to be
                // empty. Class 25's terrain rule decides the ground.
                movingUnit = null;
                if (isTileFree(x, y, 25) && unitAt(x, y) == null) {
                    useItem(e, item, e, x, y);
                    aiStep = 2;
                    return true;
                }
            }
        }
        return false;
    }

    Actor nearest(Actor e) {
        Actor best = null;
        for (int i = 0; playerUnits != null && i < playerUnits.length; i++) {
            Actor p = playerUnits[i];
            // Ties keep the earlier unit. The result is null when the party is empty.
            if (best == null || distance(e, p) < distance(e, best)) {
                best = p;
            }
        }
        return best;
    }

    static int distance(Actor a, Actor b) {
        return Math.abs(a.tileX - b.tileX) + Math.abs(a.tileY - b.tileY);
    }

    /**
     * A reachable tile to strike the target from, or failing that the reachable tile nearest to
     * it.
     */
    int[] chooseTile(Actor e, Actor target) {
        // Leaves the marks in place; startMove clears them.
        markRange(e);
        int[] best = new int[]{e.tileX, e.tileY};
        int bestScore = Integer.MAX_VALUE;
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                if (cellData[x][y][1] != 1) {
                    continue;
                }
                int d = Math.abs(x - target.tileX) + Math.abs(y - target.tileY);
                // A tile that can strike scores its distance minus 100, any other tile double its
                // distance, and both add the steps to get there. On these map sizes any striking
                // tile beats every other: 2 tiles away and 3 steps scores -95, while 4 away and 2
                // steps scores 10.
                int score = canHit(e, target, x, y) ? d - 100 : d * 2;
                score += Math.abs(x - e.tileX) + Math.abs(y - e.tileY);
                if (score < bestScore) {
                    bestScore = score;
                    best = new int[]{x, y};
                }
            }
        }
        return best;
    }

    // ------------------------------------------------------------------------------------------
    // Items in battle

    /**
     * Who an item is used on: 0 the user itself, 1 a unit of its own side, 2 an enemy, 3 a free
     * tile (the summons); -1 when it has no use in battle.
     */
    static int itemTarget(int kind) {
        switch (kind) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8:
                return 0;
            case 307: case 312: case 321: case 325:
                return 1;
            case 326: case 330:
                return 2;
            case 305: case 310: case 318: case 320: case 323:
                return 3;
            default:
                return -1;
        }
    }

    static Vector usableItems(Actor a) {
        Vector v = new Vector();
        for (int i = 0; i < a.items.size(); i++) {
            SpriteFrame item = (SpriteFrame) a.items.elementAt(i);
            // Only kinds with a battle use, and that canUseConsumable allows for this unit, are
            // listed.
            if (itemTarget(item.kind) != -1 && SpriteFrame.canUseConsumable(item, a, true)) {
                v.addElement(item);
            }
        }
        return v;
    }

    /**
     * Starts Actor's item chain: the user raises the item, then the target shows its effect and
     * SpriteFrame.apply carries it out.
     */
    void useItem(Actor user, SpriteFrame item, Actor target, int x, int y) {
        // The chain reads these shared fields instead of taking arguments, and update's state 9
        // waits on them.
        activeUnit = user;
        pendingItem = item;
        selectedUnit = target;
        pathEndX = x;
        pathEndY = y;
        messageTimer = 0;
        // The user's item animation begins. Update's state 9 finishes the use once both units are
        // idle and the effect is gone.
        user.startMagicUse();
        state = 9;
    }

    /**
     * The item has done its work: one charge is used up and the user's turn is over.
     */
    void finishItem() {
        Actor user = activeUnit;
        // Durability works as charges. At 0 the item leaves the bag, and refreshEquipment drops it
        // if it was worn.
        pendingItem.durability--;
        if (pendingItem.durability <= 0) {
            user.items.removeElement(pendingItem);
            refreshEquipment(user);
        }
        user.canAct = false;
        activeUnit = null;
        pendingItem = null;
        selectedUnit = null;
        // An enemy's item use returns to state 10, where aiStep 2 ends its action.
        state = user.side == 0 ? 0 : 10;
        checkEnd();
    }

    void setState(int next) {
        state = next;
    }

    /**
     * A class change: the new class's gains are added and shown, then the battle goes on in
     * state next.
     */
    void changeClass(int[][] gains, int next) {
        String text = selectedUnit.name;
        for (int i = 0; gains != null && i < gains.length; i++) {
            selectedUnit.applyStat(gains[i][0], gains[i][1]);
            text += " " + SpriteFrame.attrName(gains[i][0]) + "+" + gains[i][1];
        }
        selectedUnit.recalculate();
        messageTimer = 10;
        // The state is set before showMessage, so the message returns to next. State 17 then waits
        // the 10 ticks before finishItem.
        state = next;
        showMessage(text);
    }

    /**
     * A summoned beast on tile x, y for the side, or null when the tile cannot take it or the
     * side is full.
     */
    Actor[] summonBeast(int type, int level, int x, int y, Actor[] side, int owner, Actor user, int extra) {
        movingUnit = null;
        // Both tests apply, since isTileFree alone would accept a tile held by a friend.
        if (!isTileFree(x, y, type) || unitAt(x, y) != null) {
            return null;
        }
        Actor beast = createUnit(type, 0, x, y, Actor.className(type), Actor.startingItems(type, 0), level, owner, -1,
                false);
        beast.game = this;
        // A summoned beast cannot act during the phase it appears in.
        beast.canAct = false;
        // Returns a new array with the beast appended, or null when the side already holds 50.
        return addUnit(side, beast, false);
    }

    /**
     * A sleeping unit cannot act this phase.
     */
    void keepAsleep(Actor a) {
        // startPhase sets canAct again, so the effect lasts only until the next phase.
        a.canAct = false;
    }

    // ------------------------------------------------------------------------------------------
    // Frame, keys and drawing

    public void update() {
        animTick++;
        // The animation counter wraps so it never overflows.
        if (animTick >= 1000) {
            animTick = 0;
        }
        // Nothing runs until init has built the map.
        if (cellData == null) {
            return;
        }
        Actor[][] sides = new Actor[][]{playerUnits, enemyUnits};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; sides[s] != null && i < sides[s].length; i++) {
                // Units advance their walks and animations before the key is handled, so key
                // handling sees their latest state.
                sides[s][i].update();
            }
        }
        if (lastKey != -99) {
            int key = lastKey;
            lastKey = -99;
            dispatchKey(key);
        }
        switch (state) {
            case 2:
                if (movingUnit.state == 0) {
                    showActions();
                }
                break;
            case 6:
                updateFight();
                break;
            case 9:
                // Finishing waits for both the user and the target to be idle and for the effect
                // to have ended.
                if (activeUnit.state == 0 && selectedUnit.state == 0 && itemEffect == null) {
                    finishItem();
                }
                break;
            case 10:
                updateEnemies();
                break;
            case 16:
                updateMessages();
                break;
            case 17:
                if (messageTimer > 0) {
                    messageTimer--;
                } else {
                    finishItem();
                }
                break;
            case 18:
                fillGauge(30);
                break;
        }
    }

    public void handleKey(int key) {
        // Only recorded here; update handles it in the next frame.
        lastKey = key;
    }

    public void onKey(int key) {
    }

    static boolean isConfirm(int key) {
        // Keys -5 and -6 and '5' (53) confirm. Key -7 backs out in the handlers.
        return key == -5 || key == -6 || key == 53;
    }

    /**
     * The arrow keys and 2/4/6/8 as a step, or null.
     */
    static int[] step(int key) {
        switch (key) {
            case -1: case 50: return new int[]{0, -1};
            case -2: case 56: return new int[]{0, 1};
            case -3: case 52: return new int[]{-1, 0};
            case -4: case 54: return new int[]{1, 0};
            default: return null;
        }
    }

    void dispatchKey(int key) {
        int[] d = step(key);
        Actor picked;
        switch (state) {
            case 0:
            case 1:
            case 8:
                if (d != null) {
                    // The cursor stays on the map, and the camera follows each step.
                    cursorX = clamp(cursorX + d[0], 0, mapWidth - 1);
                    cursorY = clamp(cursorY + d[1], 0, mapHeight - 1);
                    centerOn(cursorX, cursorY);
                    return;
                }
                if (state == 0) {
                    mapKey(key);
                } else if (state == 1) {
                    rangeKey(key);
                } else {
                    itemTargetKey(key);
                }
                break;
            case 3:
                handleStatusKey(key);
                break;
            case 4:
            case 7:
            case 11:
            case 14:
                if (d != null && d[1] != 0) {
                    // Adding the size keeps the index positive, so up from row 0 of four rows
                    // wraps to 3.
                    menuRow = (menuRow + d[1] + choices.size()) % choices.size();
                } else if (isConfirm(key)) {
                    menuKey(state, (String) choices.elementAt(menuRow));
                } else if (key == -7) {
                    backFromMenu();
                }
                break;
            case 5:
                // Targets are recomputed on each key. Any arrow steps through them and moves the
                // cursor onto the one picked.
                Vector t = targetsOf(movingUnit);
                if (d != null) {
                    menuRow = (menuRow + d[0] + d[1] + t.size()) % t.size();
                    picked = (Actor) t.elementAt(menuRow);
                    cursorX = picked.tileX;
                    cursorY = picked.tileY;
                } else if (isConfirm(key)) {
                    startFight(movingUnit, (Actor) t.elementAt(menuRow));
                } else if (key == -7) {
                    showActions();
                }
                break;
            case 18:
                // Keys during the page reveal are ignored. Once the page is full, a key starts the
                // next page from an empty gauge; after the last page the cursor state begins.
                if (gaugeIsFull()) {
                    setGauge(0, 0, 250);
                    lineScroll++;
                    if (lineScroll > wrappedLines.length - 1) {
                        wrappedLines = null;
                        state = 0;
                    }
                }
                break;
        }
    }

    void mapKey(int key) {
        Actor a = unitAt(cursorX, cursorY);
        // One of the player's own ready units opens its range. Any other unit shows its status. An
        // empty tile, or the back key, opens the battle menu.
        if (isConfirm(key) && a != null && a.side == 0 && a.canAct) {
            markRange(a);
            state = 1;
        } else if (isConfirm(key) && a != null) {
            nextScreen = state;
            showUnitStatus(a);
        } else if (isConfirm(key) || key == -7) {
            openBattleMenu();
        }
    }

    void rangeKey(int key) {
        Actor a = movingUnit;
        if (key == -7) {
            clearMarks();
            movingUnit = null;
            state = 0;
        } else if (isConfirm(key) && cellData[cursorX][cursorY][1] == 1) {
            startMove(a, cursorX, cursorY);
            state = 2;
        }
    }

    /**
     * The action menu of the unit that has just moved.
     */
    void showActions() {
        choices.removeAllElements();
        // The first entry is offered only when a target is in reach and the second only with a
        // usable item. The other four are always there.
        if (targetsOf(movingUnit).size() > 0) {
            choices.addElement("\u653b\u51fb");
        }
        if (usableItems(movingUnit).size() > 0) {
            choices.addElement("\u7269\u54c1");
        }
        choices.addElement("\u5f85\u673a");
        choices.addElement("\u4eba\u7269\u72b6\u6001");
        choices.addElement("\u5546\u5e97");
        choices.addElement("\u4ed3\u5e93");
        menuRow = 0;
        state = 4;
    }

    void openBattleMenu() {
        // Five entries. menuKey tells them apart by text and acts on each: end the phase, save,
        // retreat, quit, return.
        choices.removeAllElements();
        choices.addElement("\u7ed3\u675f\u56de\u5408");
        choices.addElement("\u5b58\u50a8\u6e38\u620f");
        choices.addElement("\u64a4\u9000");
        choices.addElement("\u9000\u51fa\u6e38\u620f");
        choices.addElement("\u8fd4\u56de");
        menuRow = 0;
        state = 11;
    }

    void backFromMenu() {
        switch (state) {
            case 4:
                // The unit is set back on its old tile directly, without a walk, and its range is
                // marked again.
                movingUnit.tileX = fromTileX;
                movingUnit.tileY = fromTileY;
                cursorX = fromTileX;
                cursorY = fromTileY;
                markRange(movingUnit);
                state = 1;
                break;
            case 7:
            case 14:
                showActions();
                break;
            default:
                state = 0;
        }
    }

    void menuKey(int menu, String choice) {
        Actor a = movingUnit;
        if (menu == 7) {
            // menuRow indexes usableItems, which lists items in the same order the menu was built
            // from.
            pendingItem = (SpriteFrame) usableItems(a).elementAt(menuRow);
            int target = itemTarget(pendingItem.kind);
            // Kinds 5 to 8 first offer the two classes from classChangeOptions. The row chosen
            // reaches the item chain through popupCursor.
            if (target == 0 && pendingItem.kind >= 5 && pendingItem.kind <= 8) {
                int[] next = Actor.classChangeOptions(a.classId);
                choices.removeAllElements();
                choices.addElement(Actor.className(next[0]));
                choices.addElement(Actor.className(next[1]));
                menuRow = 0;
                state = 14;
            } else if (target == 0) {
                useItem(a, pendingItem, a, a.tileX, a.tileY);
            } else {
                cursorX = a.tileX;
                cursorY = a.tileY;
                state = 8;
            }
            return;
        }
        if (menu == 14) {
            popupCursor = menuRow;
            useItem(a, pendingItem, a, a.tileX, a.tileY);
            return;
        }
        if (choice.equals("\u653b\u51fb")) {
            menuRow = 0;
            // Preselects the first target, matching menuRow 0 for state 5.
            Actor first = (Actor) targetsOf(a).elementAt(0);
            cursorX = first.tileX;
            cursorY = first.tileY;
            state = 5;
        } else if (choice.equals("\u7269\u54c1")) {
            choices.removeAllElements();
            Vector v = usableItems(a);
            for (int i = 0; i < v.size(); i++) {
                choices.addElement(SpriteFrame.itemName(((SpriteFrame) v.elementAt(i)).kind));
            }
            menuRow = 0;
            state = 7;
        } else if (choice.equals("\u5f85\u673a")) {
            // Waiting ends the unit's action on the tile it reached, which may start the enemy
            // phase.
            a.canAct = false;
            movingUnit = null;
            state = 0;
            checkEnd();
        } else if (choice.equals("\u4eba\u7269\u72b6\u6001")) {
            nextScreen = state;
            showUnitStatus(a);
        } else if (choice.equals("\u5546\u5e97") || choice.equals("\u4ed3\u5e93")) {
            activeIndex = 0;
            // Finds the unit's index by identity for the shop and storage screens.
            while (playerUnits[activeIndex] != a) {
                activeIndex++;
            }
            if (choice.equals("\u5546\u5e97")) {
                canvas.command = 11;
            } else {
                GameMenu.getInstance(canvas).pushScreen();
                canvas.command = 12;
            }
        } else if (choice.equals("\u7ed3\u675f\u56de\u5408")) {
            // Ending the phase hands over to the enemies even if units could still act.
            startPhase(1);
        } else if (choice.equals("\u5b58\u50a8\u6e38\u620f")) {
            // Saving returns to the cursor state 0.
            saveGame(0);
        } else if (choice.equals("\u64a4\u9000")) {
            leaveBattle(6);
        } else if (choice.equals("\u9000\u51fa\u6e38\u620f")) {
            // Quitting leaves it to GameCanvas with command 1 and menu 64.
            canvas.command = 1;
            canvas.menuId = 64;
        } else {
            state = 0;
        }
    }

    /**
     * The cursor picks whom the item is used on: a unit of the user's side, an enemy, or a free
     * tile for a summons, within two tiles.
     */
    void itemTargetKey(int key) {
        Actor a = movingUnit;
        if (key == -7) {
            showActions();
            return;
        }
        // Confirming only acts within two tiles of the user; other keys do nothing.
        if (!isConfirm(key) || Math.abs(cursorX - a.tileX) + Math.abs(cursorY - a.tileY) > 2) {
            return;
        }
        Actor t = unitAt(cursorX, cursorY);
        // Target 1 needs a unit of the user's side, 2 a unit of the other side. Anything else
        // needs an empty tile, and the user stands in as the target.
        switch (itemTarget(pendingItem.kind)) {
            case 1:
                if (t != null && t.side == a.side) {
                    useItem(a, pendingItem, t, cursorX, cursorY);
                }
                break;
            case 2:
                if (t != null && t.side != a.side) {
                    useItem(a, pendingItem, t, cursorX, cursorY);
                }
                break;
            default:
                if (t == null) {
                    useItem(a, pendingItem, a, cursorX, cursorY);
                }
        }
    }

    public void paint(Graphics g) {
        // The frame's Graphics is kept for the mirrored drawing helpers.
        directGraphics = g;
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        // Checked before the map guard, because addProgress repaints during init before any map
        // exists.
        if (state == 45) {
            drawLoadingScreen(g);
            return;
        }
        // State 15, after the battle ends, leaves the screen as it was.
        if (cellData == null || mapBuffer == null || state == 15) {
            return;
        }
        if (state == 6) {
            drawFight(g);
            return;
        }
        if (state == 3) {
            drawUnitStatus(g);
            return;
        }
        drawBattleMap(g);
        switch (state) {
            case 4:
            case 7:
            case 11:
            case 14:
                String[] rows = new String[choices.size()];
                choices.copyInto(rows);
                // Every menu box is twice the width of one fixed entry and is centred in the map
                // area, not the whole screen.
                int bw = GameCanvas.font.stringWidth("\u4eba\u7269\u72b6\u6001") * 2;
                int bh = rows.length * GameCanvas.font.getHeight() + 10;
                GameMenu.drawMenuBox(g, rows, canvas.getWidth() - bw >> 1, viewRows * tileHeight - bh >> 1, bw, bh,
                        menuRow);
                break;
            case 16:
                drawInfoPopup(g);
                break;
            case 18:
                drawDialogBox(g);
                break;
        }
    }

    void drawBattleMap(Graphics g) {
        int w = canvas.getWidth();
        int mapH = viewRows * tileHeight;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, canvas.getHeight());
        // Clipped to the map area so units and marks do not draw over the HUD.
        g.setClip(0, 0, w, mapH);
        g.drawImage(mapBuffer, marginX - viewX, -viewY, 0);
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                if (cellData[x][y][1] != 0) {
                    g.setColor(80, 160, 255);
                    // Reachable tiles get a blue outline inset by 1 px.
                    g.drawRect(x * tileWidth - viewX + marginX + 1, y * tileHeight - viewY + 1, tileWidth - 3,
                            tileHeight - 3);
                }
            }
        }
        Actor[][] sides = new Actor[][]{playerUnits, enemyUnits};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; sides[s] != null && i < sides[s].length; i++) {
                sides[s][i].draw(g);
            }
        }
        // The clip is set again because unit drawing may reset it to the full screen.
        g.setClip(0, 0, w, mapH);
        g.setColor(255, 255, 0);
        int cx = cursorX * tileWidth - viewX + marginX;
        int cy = cursorY * tileHeight - viewY;
        // Two nested rectangles make a 2 px yellow cursor.
        g.drawRect(cx, cy, tileWidth - 1, tileHeight - 1);
        g.drawRect(cx + 1, cy + 1, tileWidth - 3, tileHeight - 3);
        g.setClip(0, 0, w, canvas.getHeight());
        drawHud(g, mapH);
    }

    /**
     * Below the map: the unit under the cursor, the turn and whose phase it is.
     */
    void drawHud(Graphics g, int y) {
        // The HUD fills everything below the map rows: at least 36 px, plus whatever part of a row
        // did not fit.
        int h = canvas.getHeight() - y;
        drawFramedPanel(g, 0, y, canvas.getWidth(), h, 0, 0, 100, -1, -1, 250, 3, 2, true);
        g.setColor(255, 255, 255);
        Actor a = unitAt(cursorX, cursorY);
        int lh = GameCanvas.font.getHeight();
        if (a != null) {
            g.drawString(a.name + " " + Actor.className(a.classId) + " Lv" + a.level, 5, y + 3, 0);
            g.drawString(SpriteFrame.attrName(10) + " " + a.currentHp + "/" + a.maxHp, 5, y + 3 + lh, 0);
        }
        // The side whose phase it is, followed by the turn number, right-aligned.
        String turnText = (phase == 0 ? "\u6211\u65b9" : "\u654c\u65b9") + " " + turn;
        g.drawString(turnText, canvas.getWidth() - 5 - GameCanvas.font.stringWidth(turnText), y + 3, 0);
    }

    /**
     * The fight scene: sky, ground, both fighters, and their life below.
     */
    void drawFight(Graphics g) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int ground = h * 2 / 3;
        g.setColor(colorR, colorG, colorB);
        g.fillRect(0, 0, w, h);
        g.setColor(90, 160, 70);
        g.fillRect(0, ground, w, h - ground);
        // Only the backdrop is drawn once the fighters have been cleared.
        if (actingUnit == null) {
            return;
        }
        // Each fighter is given its own position on the ground line, its facing and the other
        // fighter's position.
        actingUnit.anim.render(g, 30, ground, 1, w - 30, ground);
        defender.anim.render(g, w - 30, ground, -1, 30, ground);
        g.setClip(0, 0, w, h);
        Actor[] both = new Actor[]{actingUnit, defender};
        int lh = GameCanvas.font.getHeight();
        for (int i = 0; i < 2; i++) {
            int x = 5 + i * (w / 2);
            g.setColor(255, 255, 255);
            g.drawString(both[i].name, x, ground + 8, 0);
            g.drawString(SpriteFrame.attrName(10) + " " + both[i].currentHp + "/" + both[i].maxHp, x, ground + 8 + lh,
                    0);
            g.setColor(200, 0, 0);
            // The life bar's width follows the HP share: on a 240 px screen the bar is at most 110
            // px, and 15 of 30 HP shows 55 px.
            g.fillRect(x, ground + 10 + 2 * lh, (w / 2 - 10) * both[i].currentHp / both[i].maxHp, 4);
        }
    }
}
