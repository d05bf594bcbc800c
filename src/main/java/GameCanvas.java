/*
 * Runs the game as one loop thread on a full-screen canvas. Each frame it repaints, waits for that
 * paint to finish, applies any pending command and then advances the current screen. Other code
 * asks for a screen change by setting command, and menuId for the title menu. processCommand
 * releases the old screen, takes a new Renderable from a getInstance singleton and resets command
 * to -1. Key events and show/hide callbacks go to whichever screen is current. pause ends the
 * loop, and run then calls quit to end the MIDlet.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Receives paint, update and key events. It is set before the loop thread starts and is
     * replaced only inside processCommand or the methods it calls.
     */
    Renderable screen;
    public static Font font;
    GameMidlet midlet;
    public long timestamp = 0L;
    public byte state = 1;
    private boolean running = true;
    /**
     * Records the command last handled by startGame (0), openTown (its own code), openMenu (1) or
     * showDisplayable (9). openTown switches on it.
     */
    public byte lastCommand;
    public Thread gameThread;
    /**
     * Request code that processCommand reads once per frame; -1 means nothing is pending.
     */
    public byte command = -1;
    /**
     * Read only by openMenu: 63 shows the sound prompt, 64 skips to the title menu, and any other
     * value just initialises the scene.
     */
    int menuId = -1;
    /**
     * Target frame length in milliseconds. At 40 the loop runs at most 25 frames per second. run
     * copies it once, so later changes do not reach the running loop.
     */
    int frameMillis = 40;

    public GameCanvas(GameMidlet midlet) {
        // The canvas is published to BattleScreen before any screen is created.
        BattleScreen.canvas = this;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.initFirstScreen();
        // Set before the thread starts, because paint applies this font on every frame.
        GameCanvas.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // The thread starts last, so screen and font already exist when the first frame runs.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    protected void paint(Graphics g) {
        g.setFont(font);
        this.screen.paint(g);
    }

    public void run() {
        int frameTime = this.frameMillis;
        while (this.running) {
            long start = System.currentTimeMillis();
            this.repaint();
            // serviceRepaints blocks until paint has run, so each frame is drawn before commands
            // or update change the state.
            this.serviceRepaints();
            this.processCommand();
            long elapsed = System.currentTimeMillis() - start;
            // A frame that took 15 ms sleeps for the remaining 25 ms. A frame of 40 ms or more
            // starts the next one at once. An interrupt only shortens the sleep.
            if (elapsed < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                }
                catch (InterruptedException e) {
                }
            }
        }
        // Reached only after pause has cleared running.
        this.quit();
    }

    void processCommand() {
        if (this.command != -1) {
            // Codes 0 and 10 both start the battle. Codes 2, 3, 5 and 6 all go to openTown, which
            // branches on the code.
            switch (this.command) {
                case 0: {
                    this.startGame();
                    break;
                }
                case 1: {
                    this.openMenu();
                    break;
                }
                case 2: 
                case 3: 
                case 5: 
                case 6: {
                    this.openTown();
                    break;
                }
                case 9: {
                    this.showDisplayable();
                    break;
                }
                case 10: {
                    this.startGame();
                    break;
                }
                case 11: {
                    // The current screen is not released here, unlike on the other paths.
                    GameMenu menu = GameMenu.getInstance(this);
                    menu.openShopForMember();
                    this.screen = menu;
                    break;
                }
                case 12: {
                    GameMenu menu = GameMenu.getInstance(this);
                    menu.loadUnitImages();
                    this.screen = menu;
                    break;
                }
                case 13: {
                    // Codes 13 and 14 return to the existing battle instance without init. Code 13
                    // restores BattleScreen.state from nextScreen and clears nextScreen to -1.
                    // Code 14 restores it from pendingAction and leaves pendingAction as it is.
                    this.screen.release();
                    this.screen = null;
                    this.screen = BattleScreen.instance;
                    BattleScreen.instance.enterScreen(0);
                    BattleScreen.state = BattleScreen.nextScreen;
                    BattleScreen.nextScreen = -1;
                    break;
                }
                case 14: {
                    this.screen.release();
                    this.screen = null;
                    this.screen = BattleScreen.instance;
                    BattleScreen.instance.enterScreen(0);
                    BattleScreen.state = BattleScreen.pendingAction;
                }
            }
            // The command is cleared even when its code matches no case, so each request is
            // handled at most once.
            this.command = -1;
        }
        // This runs on every frame after any switch, so a newly chosen screen gets its first
        // update in the same frame.
        this.screen.update();
    }

    protected void keyPressed(int key) {
        // The loop thread clears screen for a moment while it swaps screens.
        if (this.screen != null) this.screen.handleKey(key);
    }

    protected void keyReleased(int key) {
        if (this.screen != null) this.screen.onKey(key);
    }

    void startGame() {
        if (this.screen != null) {
            this.screen.release();
        }
        BattleScreen.addProgress(1, false);
        this.lastCommand = 0;
        // addProgress is called once before and once after the battle singleton is fetched, and
        // init runs only after screen points to it.
        this.screen = BattleScreen.getInstance(this);
        BattleScreen.addProgress(1, false);
        this.screen.init();
    }

    private void initFirstScreen() {
        this.screen = SplashScreen.getInstance(this);
        this.screen.init();
    }

    void openTown() {
        if (this.screen != null) {
            this.screen.release();
        }
        // The command is kept in lastCommand because processCommand resets command after this
        // returns.
        this.lastCommand = this.command;
        this.screen = GameMenu.getInstance(this);
        BattleScreen.addProgress(1, false);
        switch (this.lastCommand) {
            case 2: {
                // A new game sets the newGame flag before the menu's init and clears the menu
                // lists after it.
                BattleScreen.newGame = true;
                BattleScreen.startNewGame();
                this.screen.init();
                GameMenu.clearLists();
                break;
            }
            case 5: {
                // After a mission, the images are reloaded and the reward for the current
                // levelNumber is paid into gold. levelNumber is then set to -2, and the reward
                // message is posted last.
                BattleScreen.lastKey = -99;
                System.gc();
                BattleScreen.addProgress(2, false);
                GameMenu menu = (GameMenu)this.screen;
                GameMenu.loadImages();
                menu.loadUnitImages();
                BattleScreen.addProgress(5, false);
                // A new game first shows the dialog text screen with id 51; otherwise the town is
                // shown.
                if (BattleScreen.newGame) {
                    menu.showTextScreen(menu.getDialogText("\u5f00\u59cb"), 51);
                } else {
                    menu.showTown();
                }
                // The reward is computed before levelNumber is overwritten with -2 further down.
                int reward = menu.getMissionReward(BattleScreen.levelNumber);
                String message = new StringBuffer().append("\u4efb\u52a1\u5b8c\u6210\uff0c\u9886\u53d6\u4e86 ").append(reward).append(" \u91d1\u5e01\u62a5\u916c").toString();
                menu.showTown();
                BattleScreen.gold += reward;
                // A levelNumber of -1 opens the shop dialog with id 52 and resets shopTarget to
                // -1.
                if (BattleScreen.levelNumber == -1) {
                    menu.showTextScreen(menu.getDialogText("\u5546\u5e97"), 52);
                    BattleScreen.shopTarget = -1;
                } else {
                    menu.showTown();
                }
                // messages is cleared just before showMessage posts the reward text.
                BattleScreen.messages = null;
                BattleScreen.levelNumber = -2;
                BattleScreen.showMessage(message);
                break;
            }
            case 3: {
                // Code 3 re-initialises the menu, posts a fixed message and resets levelNumber to
                // -2. Code 6 also adds progress and shows the town first.
                this.screen.init();
                BattleScreen.showMessage("\u5df2\u7ecf\u64a4\u9000");
                BattleScreen.levelNumber = -2;
                break;
            }
            case 6: {
                this.screen.init();
                BattleScreen.addProgress(1, true);
                String message = "\u5df2\u7ecf\u64a4\u51fa\u6218\u573a";
                BattleScreen.messages = null;
                ((GameMenu)this.screen).showTown();
                BattleScreen.showMessage(message);
                BattleScreen.levelNumber = -2;
                break;
            }
        }
    }

    void openMenu() {
        if (this.screen != null) {
            this.screen.release();
        }
        this.lastCommand = 1;
        this.screen = GameScene.getInstance(this);
        // menuId picks the scene's entry path before init runs. A value other than 63 or 64 only
        // initialises the scene.
        switch (this.menuId) {
            case 63: {
                ((GameScene)this.screen).showSoundPrompt();
                break;
            }
            case 64: {
                ((GameScene)this.screen).skipToTitleMenu();
            }
        }
        this.screen.init();
    }

    /**
     * The current screen is kept; the display switches to the controller's form, so the canvas
     * receives hideNotify.
     */
    void showDisplayable() {
        this.lastCommand = 9;
        MenuController controller = MenuController.getInstance(this);
        controller.showMenu();
        this.midlet.display.setCurrent(controller.form);
    }

    public void resume() {
        // Only sets the flag that the loop checks at the top of each frame.
        this.running = true;
    }

    public void pause() {
        this.running = false;
    }

    public void quit() {
        // Any exception from notifyDestroyed is discarded.
        try {
            this.midlet.notifyDestroyed();
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public void showNotify() {
        // MIDP calls these when the canvas becomes visible or hidden, and both are forwarded to
        // the current screen.
        this.screen.onShow();
    }

    public void hideNotify() {
        this.screen.onHide();
    }
}
