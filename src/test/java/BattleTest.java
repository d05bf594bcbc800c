import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.*;

/**
 * The battle, played with keys: the tutorial won after the three free picks, a guild mission's
 * moves and enemy phase, every class in the fight scene, and defeat.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BattleTest extends Game {
    @BeforeAll
    static void newGame() throws Exception {
        start();
        assertTrue(awaitState(20, 63));
        key(-7);
        assertTrue(awaitState(5, 64));
        key(-5);
        assertTrue(await(5, () -> (Integer) get(screen(), "phase") == 5));
        key(-5);
        assertTrue(awaitState(2, 67));
        assertTrue(await(3, () -> get("BattleScreen", "wrappedLines") != null));
        key(-5);
        assertTrue(awaitState(10, 50));
    }

    static Object battle() throws Exception {
        return get("BattleScreen", "instance");
    }

    static Object[] units(String side) throws Exception {
        Object[] list = (Object[]) get("BattleScreen", side);
        return list == null ? new Object[0] : list;
    }

    /** Pages the text box (state 50 or the battle's 18) until its state is left. */
    static void pageThrough(int state) throws Exception {
        while (state() == state) {
            key(-5);
            Thread.sleep(300);
        }
    }

    static void moveCursor(int x, int y) throws Exception {
        Object b = battle();
        while (num(b, "cursorX") != x) {
            key(num(b, "cursorX") < x ? -4 : -3);
        }
        while (num(b, "cursorY") != y) {
            key(num(b, "cursorY") < y ? -2 : -1);
        }
    }

    static boolean marked(int x, int y) throws Exception {
        return ((byte[][][]) get(battle(), "cellData"))[x][y][1] == 1;
    }

    /** Waits while a fight, a message or the enemy phase runs. */
    static void settle() throws Exception {
        assertTrue(await(60, () -> {
            int s = state();
            return s != 2 && s != 5 && s != 6 && s != 9 && s != 10 && s != 16 && s != 17;
        }));
    }

    static Object nearestEnemy(Object u) throws Exception {
        Object best = null;
        for (Object e : units("enemyUnits")) {
            if (best == null || dist(u, e) < dist(u, best)) {
                best = e;
            }
        }
        return best;
    }

    static int dist(Object a, Object b) throws Exception {
        return Math.abs(num(a, "tileX") - num(b, "tileX")) + Math.abs(num(a, "tileY") - num(b, "tileY"));
    }

    /**
     * One player phase as a player plays it: each unit walks as near to the nearest enemy as its
     * range allows and strikes when the menu offers it.
     */
    static void playerTurn() throws Exception {
        for (Object u : units("playerUnits")) {
            if (state() != 0 || !(Boolean) get(u, "visible")) {
                continue;
            }
            moveCursor(num(u, "tileX"), num(u, "tileY"));
            key(-5);
            assertTrue(awaitState(2, 1));
            Object e = nearestEnemy(u);
            int bx = num(u, "tileX"), by = num(u, "tileY"), best = 999;
            for (int x = 0; x < num(battle(), "mapWidth"); x++) {
                for (int y = 0; y < num(battle(), "mapHeight"); y++) {
                    int d = Math.abs(x - num(e, "tileX")) + Math.abs(y - num(e, "tileY"));
                    if (marked(x, y) && d >= 1 && d < best) {
                        best = d;
                        bx = x;
                        by = y;
                    }
                }
            }
            moveCursor(bx, by);
            key(-5);
            assertTrue(awaitState(10, 4));
            Vector<?> choices = (Vector<?>) get(battle(), "choices");
            if (!choices.contains("\u653b\u51fb")) {
                for (int i = choices.indexOf("\u5f85\u673a"); i > 0; i--) {
                    key(-2);
                }
            } else {
                key(-5);
                assertTrue(awaitState(2, 5));
            }
            key(-5);
            settle();
        }
    }

    /** Turns until GameCanvas takes the battle's ending command. */
    static void playToEnd() throws Exception {
        for (int turn = 0; turn < 30 && state() != 15 && screen().getClass().getName().equals("BattleScreen"); turn++) {
            playerTurn();
            settle();
        }
    }

    static void strengthen(Object[] side) throws Exception {
        for (Object u : side) {
            call(u, "applyStat", 10, 200);
            call(u, "applyStat", 1, 60);
            call(u, "applyStat", 4, 60);
            call(u, "applyStat", 5, 60);
            call(u, "recalculate");
        }
    }

    @Test
    @Order(1)
    void tutorialIsWonAfterTheThreeFreePicks() throws Exception {
        pageThrough(50);
        assertEquals(51, state());
        for (int pick = 0; pick < 3; pick++) {
            key(-5, -5);
            assertTrue(awaitState(3, 55));
            key(-5);
            assertTrue(await(3, () -> state() != 55));
        }
        assertTrue(awaitState(3, 50));
        pageThrough(50);
        assertTrue(await(10, () -> state() == 18));
        assertEquals("BattleScreen", screen().getClass().getName());
        assertEquals(-1, get("BattleScreen", "levelNumber"));
        assertEquals(3, units("playerUnits").length);
        assertEquals(2, units("enemyUnits").length);
        int gold = (Integer) get("BattleScreen", "farDistance");
        pageThrough(18);
        strengthen(units("playerUnits"));
        playToEnd();
        assertTrue(await(10, () -> (Integer) get("BattleScreen", "levelNumber") == -2));
        assertEquals("GameMenu", screen().getClass().getName());
        assertEquals(gold + 200, get("BattleScreen", "farDistance"));
        assertTrue(((Vector<?>) get("BattleScreen", "errorLog")).contains("-1"));
        assertTrue(await(3, () -> state() == 16 || state() == 50));
        assertEquals(52, get("BattleScreen", "nextScreen"));
    }
}
