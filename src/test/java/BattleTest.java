/*
 * Plays the battle in the emulator with key presses and checks it by reading BattleScreen's fields
 * through Game's reflection helpers. The four tests run in order on one shared game. The first
 * wins the tutorial from the pages newGame leaves open. The second starts the guild's first
 * mission from the town. The third and fourth reuse that mission's map and kept units, and swap in
 * unit lists of their own. Each step waits for the game's state number before the next key,
 * because the game takes a key only a few frames after it is pressed.
 */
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
    static void boot() throws Exception {
        // newGame ends on the tutorial pages (state 50), which is where the first test begins.
        newGame();
    }

    @Test
    @Order(1)
    void tutorialIsWonAfterTheThreeFreePicks() throws Exception {
        pageThrough(50);
        assertEquals(51, state());
        // Each free pick waits for a state instead of sleeping: two confirm presses reach state
        // 55, and one more leaves it.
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
        // levelNumber -1 marks the tutorial battle, and it becomes -2 once the battle has ended.
        assertEquals(-1, get("BattleScreen", "levelNumber"));
        assertEquals(3, party());
        assertEquals(2, enemies().length);
        int gold = gold();
        pageThrough(18);
        // Raises four stats of every player unit, given as pairs of stat and amount, so three
        // units can beat two enemies within the thirty phases playToEnd allows.
        strengthen(players(), 10, 200, 1, 60, 4, 60, 5, 60);
        playToEnd(30);
        assertTrue(await(10, () -> (Integer) get("BattleScreen", "levelNumber") == -2));
        assertEquals("GameMenu", screen().getClass().getName());
        // The win pays exactly 200 gold and records the tutorial in completedMissions under the
        // string "-1".
        assertEquals(gold + 200, gold());
        assertTrue(((Vector<?>) get("BattleScreen", "completedMissions")).contains("-1"));
        assertTrue(await(3, () -> state() == 16 || state() == 50));
        assertEquals(52, get("BattleScreen", "nextScreen"));
    }

    /** From the town: the guild's first mission, confirmed, up to its map. */
    static void startMission() throws Exception {
        // town() first backs out of whatever screen an earlier test left open, so the mission can
        // start after any test.
        town();
        enter(25);
        expect(44);
        key(-5);
        answer(true);
        assertTrue(await(15, () -> screenName().equals("BattleScreen") && state() == 18));
        pageThrough(18);
        // State 0 is the map with a free cursor, where a unit can be picked.
        expect(0);
    }

    @Test
    @Order(2)
    void missionUnitsMoveWithinRangeAndEnemiesStrike() throws Exception {
        startMission();
        assertEquals(0, num("levelNumber"));
        Object u = players()[0];
        moveCursor(num(u, "tileX"), num(u, "tileY"));
        key(-5);
        expect(1);
        // A cell whose [1] is 1 is marked as reachable, and every such cell must lie within move
        // steps in Manhattan distance and have [0] below 2. For example, a unit at (3,3) with move
        // 4 may mark (5,5), where d is 4, but never (6,5), where d is 5.
        byte[][][] cells = (byte[][][]) get(battle(), "cellData");
        int move = num(u, "move");
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                int d = Math.abs(x - num(u, "tileX")) + Math.abs(y - num(u, "tileY"));
                if (cells[x][y][1] == 1) {
                    assertTrue(d <= move && cells[x][y][0] < 2, "marked " + x + "," + y);
                }
            }
        }
        // Picking a second unit while one is selected must be ignored, so the state stays 1.
        Object other = players()[1];
        moveCursor(num(other, "tileX"), num(other, "tileY"));
        key(-5);
        assertEquals(1, state());
        // Keeps the marked cell with the largest x, and for that x the first y in scan order. If
        // no marked cell lies further right, the unit stays on its own tile.
        int tx = num(u, "tileX"), ty = num(u, "tileY");
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                if (cells[x][y][1] == 1 && x > tx) {
                    tx = x;
                    ty = y;
                }
            }
        }
        moveCursor(tx, ty);
        key(-5);
        expect(4);
        assertEquals(tx, num(u, "tileX"));
        assertEquals(ty, num(u, "tileY"));
        // Two back presses leave the action menu for state 1 and then the map at 0.
        key(-7);
        expect(1);
        key(-7);
        expect(0);
        int[] before = new int[enemies().length];
        for (int i = 0; i < before.length; i++) {
            before[i] = num(enemies()[i], "tileX");
        }
        boolean struck = false;
        // At most four turns: the battle menu's current row, once confirmed, starts phase 1. That
        // phase is then polled every 20 ms for up to 1500 polls, which is 30 seconds.
        for (int turn = 0; turn < 4 && !struck; turn++) {
            key(-7);
            expect(11);
            key(-5);
            assertTrue(await(5, () -> (Integer) get(battle(), "phase") == 1));
            for (int t = 0; t < 1500 && (Integer) get(battle(), "phase") == 1; t++) {
                Object a = get(battle(), "actingUnit");
                // A strike counts only while the fight scene (state 6) runs with an acting unit of
                // side 1.
                struck |= state() == 6 && a != null && num(a, "side") == 1;
                Thread.sleep(20);
            }
            settle();
        }
        assertTrue(struck);
        assertNotEquals(before[0], num(enemies()[0], "tileX"));
        assertTrue(((Number) get(battle(), "turn")).intValue() >= 2);
        // A flyer's path of more than twelve steps is as short as the map allows.
        Object flyer = call(cls("BattleScreen"), "createUnit", 8, 0, 1, 0, "f", call(cls("Actor"), "startingItems", 8, 0), 3, 0, -1, false);
        // movingUnit is cleared while the finder is built and used, then restored for the battle.
        Object moving = get(battle(), "movingUnit");
        set(battle(), "movingUnit", null);
        java.lang.reflect.Constructor<?> finder = cls("PathFinder").getDeclaredConstructors()[0];
        finder.setAccessible(true);
        Object paths = finder.newInstance(battle(), flyer);
        // 13 equals |3 - 1| + |11 - 0|.
        assertEquals(13, ((int[][]) call(paths, "findPath", 1, 0, 3, 11)).length);
        set(battle(), "movingUnit", moving);
    }

    /**
     * Every class in the fight scene: each even class strikes the next class, by turns a
     * critical answered by a miss and a plain hit that kills.
     */
    @Test
    @Order(3)
    void everyClassPlaysTheFightScene() throws Exception {
        Object b = battle();
        Class<?> bs = cls("BattleScreen");
        Object keeper = players()[0];
        Object spare = enemies()[0];
        // Only even classes attack, from 0 to 34; j wraps with % 35, so class 34 faces class 0.
        for (int i = 0; i < 35; i += 2) {
            int j = (i + 1) % 35;
            Object a = call(bs, "createUnit", i, 0, 5, 5, "a", call(cls("Actor"), "startingItems", i, 0), 3, 0, -1, false);
            Object d = call(bs, "createUnit", j, 0, 6, 5, "d", call(cls("Actor"), "startingItems", j, 0), 3, 1, -1, false);
            for (Object o : new Object[]{a, d}) {
                set(o, "game", b);
                assertNotNull(get(o, "weapon"), "weapon of class " + get(o, "classId"));
            }
            // Each list keeps one unit from the mission besides the new one, so neither side
            // empties when the defender falls.
            Object[] side = (Object[]) java.lang.reflect.Array.newInstance(cls("Actor"), 2);
            side[0] = a;
            side[1] = keeper;
            set("BattleScreen", "playerUnits", side);
            Object[] foes = (Object[]) java.lang.reflect.Array.newInstance(cls("Actor"), 2);
            foes[0] = d;
            foes[1] = spare;
            set("BattleScreen", "enemyUnits", foes);
            // For i = 0, 4, 8, ... kill is false: a sure critical against 999 HP. For i = 2, 6,
            // 10, ... kill is true: no critical against 1 HP.
            boolean kill = i / 2 % 2 == 1;
            set(a, "hit", 1000);
            set(a, "critical", kill ? -1000 : 1000);
            set(d, "hit", -1000);
            set(d, "currentHp", kill ? 1 : 999);
            set(d, "maxHp", 999);
            set(keeper, "canAct", true);
            // With experience one point short of the next level, the kill must raise the attacker
            // to level 4.
            if (kill) {
                set(a, "experience", num(a, "nextLevelExperience") - 1);
            }
            int exp = num(a, "experience");
            // Pick the attacker (state 1), confirm its own cell (4), take the menu's row (5), then
            // strike (6).
            moveCursor(5, 5);
            key(-5);
            expect(1);
            key(-5);
            expect(4);
            key(-5);
            expect(5);
            key(-5);
            assertTrue(await(2, () -> state() == 6 && get(a, "anim") != null));
            assertEquals(kill ? 1 : 4, num(a, "fightState"), "class " + i);
            assertTrue(await(20, () -> state() != 6), "fight of class " + i + " against " + j);
            settle();
            assertTrue(num(d, "currentHp") < (kill ? 1 : 999), "class " + i + " hurts");
            assertTrue(kill ? num(a, "level") == 4 : num(a, "experience") > exp, "class " + i + " learns");
            // The defender leaves enemyUnits exactly when the fight killed it.
            assertEquals(kill, !((java.util.List<?>) java.util.Arrays.asList(enemies())).contains(d), "class " + i + " " + num(d, "currentHp") + " " + num(d, "fightState") + " " + state() + " " + get(d, "anim"));
        }
    }

    @Test
    @Order(4)
    void lastUnitFallingLosesTheBattleAndJoinsTheFallen() throws Exception {
        // One unit per side: the keeper stands left of the foe with 1 HP and no weapon, and the
        // foe's stat 5 is raised by 500.
        Object keeper = players()[0];
        Object foe = enemies()[0];
        Object[] side = (Object[]) java.lang.reflect.Array.newInstance(cls("Actor"), 1);
        side[0] = keeper;
        set("BattleScreen", "playerUnits", side);
        Object[] foes = (Object[]) java.lang.reflect.Array.newInstance(cls("Actor"), 1);
        foes[0] = foe;
        set("BattleScreen", "enemyUnits", foes);
        set(keeper, "tileX", num(foe, "tileX") - 1);
        set(keeper, "tileY", num(foe, "tileY"));
        set(keeper, "currentHp", 1);
        set(keeper, "weapon", null);
        call(foe, "applyStat", 5, 500);
        // Ending the turn hands over to the enemy phase, and the loss ends on GameMenu with
        // levelNumber -2, as the win did.
        key(-7);
        expect(11);
        key(-5);
        assertTrue(await(60, () -> screenName().equals("GameMenu") && num("levelNumber") == -2));
        message("\u5df2\u7ecf\u64a4\u9000");
        assertTrue(((Vector<?>) get("BattleScreen", "fallenUnits")).contains(keeper));
    }
}
