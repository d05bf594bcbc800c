/*
 * Boots the game once for the whole class and walks the title side in a fixed @Order, each test
 * starting on the screen the one before it left. A test run alone would find the game in the wrong
 * state. Keys go in through Game.key, and checks read game fields by name through Game.get,
 * Game.await and Game.awaitState. The last test ends the game loop, so nothing can run after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.*;

/**
 * The title side, in the order a player meets it: splash, music prompt, title menu, options,
 * help and credits, and quitting last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TitleTest extends Game {
    @BeforeAll
    static void boot() throws Exception {
        Game.start();
    }

    /**
     * Gives the current screen object; the tests read its class name and its phase field from it.
     */
    static Object scene() throws Exception {
        return Game.screen();
    }

    /** Moves the title cursor down to entry n and selects it. */
    static void choose(int n) throws Exception {
        // Only -2 presses are used, so reaching a lower entry relies on the cursor wrapping from 6
        // back to 1, as test 3 shows; a target outside 1 to 6 would keep the loop pressing
        // forever.
        while ((Integer) Game.get("BattleScreen", "popupCursor") != n) {
            Game.key(-2);
        }
        Game.key(-5);
    }

    @Test
    @Order(1)
    void splashHandsOverToMusicPrompt() throws Exception {
        // Polls until the splash instance exists and its frames are set, so the phase checks below
        // read a running splash and not null.
        assertTrue(Game.await(10, () -> Game.get("SplashScreen", "instance") != null
                && Game.get(Game.get("SplashScreen", "instance"), "frames") != null));
        Object splash = Game.get("SplashScreen", "instance");
        assertEquals((byte) 0, Game.get(splash, "phase"), "the logo shows first");
        // The key moves the phase from 0 to 1 at once, so phase is read straight after the press
        // with no wait.
        Game.key(-5);
        assertEquals((byte) 1, Game.get(splash, "phase"), "a key skips the logo");
        assertTrue(Game.awaitState(20, 63));
        assertEquals("GameScene", scene().getClass().getName());
    }

    @Test
    @Order(2)
    void leftSoftKeyTurnsMusicOnAndShowsTitle() throws Exception {
        // -6 here turns music on and starts track 0; NewGameTest takes -7 at the same prompt and
        // finds music off.
        Game.key(-6);
        assertTrue(Game.awaitState(5, 64));
        assertEquals(true, Game.get("BattleScreen", "musicOn"));
        assertEquals(0, Game.get(Game.get("BattleScreen", "music"), "currentTrack"));
    }

    @Test
    @Order(3)
    void titleMenuMovesOverSixEntriesAndWraps() throws Exception {
        Game.key(-5);
        assertTrue(Game.await(5, () -> (Integer) Game.get(scene(), "phase") == 5));
        assertEquals(1, Game.get("BattleScreen", "popupCursor"));
        // Worked cursor path: the menu opens on 1, one -1 wraps it to 6, then two -2 presses go 6
        // to 1 to 2, so the next test starts on entry 2.
        Game.key(-1);
        assertEquals(6, Game.get("BattleScreen", "popupCursor"));
        Game.key(-2, -2);
        assertEquals(2, Game.get("BattleScreen", "popupCursor"));
    }

    @Test
    @Order(4)
    void optionsSwitchMusicAndReturnToTitle() throws Exception {
        // Entry 3 opens the options in state 62, where each select flips musicOn; two presses
        // leave it on again, so later tests keep music on.
        choose(3);
        assertTrue(Game.awaitState(2, 62));
        Game.key(-5);
        assertEquals(false, Game.get("BattleScreen", "musicOn"));
        Game.key(-5);
        assertEquals(true, Game.get("BattleScreen", "musicOn"));
        Game.key(-7);
        assertTrue(Game.awaitState(2, 64));
    }

    @Test
    @Order(5)
    void helpAndCreditsScrollAndReturn() throws Exception {
        choose(4);
        assertTrue(Game.awaitState(2, 65));
        assertTrue(Game.await(2, () -> Game.get("BattleScreen", "wrappedLines") != null));
        // Once the text is wrapped into lines, two -2 presses leave lineScroll at 2 and one -1
        // brings it back to 1.
        Game.key(-2, -2);
        assertEquals(2, Game.get("BattleScreen", "lineScroll"));
        Game.key(-1);
        assertEquals(1, Game.get("BattleScreen", "lineScroll"));
        // Help is left with the select key but credits (entry 5, state 66) with -7; both land back
        // on the title state 64.
        Game.key(-5);
        assertTrue(Game.awaitState(2, 64));
        choose(5);
        assertTrue(Game.awaitState(2, 66));
        Game.key(-7);
        assertTrue(Game.awaitState(2, 64));
    }

    @Test
    @Order(6)
    void lastEntryQuits() throws Exception {
        // Entry 6 stops the canvas loop: the thread is read before it ends, then the test waits
        // for it to die and for running to be false.
        choose(6);
        Object canvas = Game.get("BattleScreen", "canvas");
        Thread loop = (Thread) Game.get(canvas, "gameThread");
        assertTrue(Game.await(3, () -> !loop.isAlive()));
        assertEquals(false, Game.get(canvas, "running"));
    }
}
