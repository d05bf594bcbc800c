/*
 * Boots the game and drives a new game by keys alone: music is left off at the prompt, the title
 * menu's first entry is taken, and the intro text hands over to the town menu in state 50 with
 * newGame set.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.*;

/**
 * New game from the title: the intro story runs and hands over to the town side.
 */
class NewGameTest extends Game {
    @Test
    void introHandsOverToTheTownSide() throws Exception {
        Game.start();
        assertTrue(Game.awaitState(20, 63));
        // At the music prompt -7 moves on to the title with musicOn false, where TitleTest presses
        // -6 and gets music on.
        Game.key(-7);
        assertTrue(Game.awaitState(5, 64));
        assertEquals(false, Game.get("BattleScreen", "musicOn"));
        Game.key(-5);
        // The state stays 64 while the title opens, so the test waits for the screen's phase to
        // reach 5, the point from which TitleTest's menu moves work.
        assertTrue(Game.await(5, () -> (Integer) Game.get(Game.screen(), "phase") == 5));
        Game.key(-5);
        assertTrue(Game.awaitState(2, 67));
        assertTrue(Game.await(3, () -> Game.get("BattleScreen", "wrappedLines") != null));
        Game.key(-5);
        assertTrue(Game.awaitState(10, 50));
        assertEquals("GameMenu", Game.screen().getClass().getName());
        // newGame is read only after the town menu is up, so it shows the flag the game holds once
        // the intro has finished.
        assertEquals(true, Game.get("BattleScreen", "newGame"));
    }
}
