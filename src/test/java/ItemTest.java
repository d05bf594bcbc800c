/*
 * Plays the tutorial battle through key presses and reflection to check how items work in battle.
 * The setup picks three units and keeps them in static fields. The ordered tests then share those
 * units and the live battle, so each test starts from what the earlier ones left behind: order 4's
 * class change is what orders 5 and 6 assert, order 6 ends an enemy phase, and order 11 saves,
 * quits, reloads and wins. Helpers read battle fields, find or give items, make a unit ready to
 * act, open the item list, aim the item cursor and wait for the item chain while collecting its
 * messages. Staffs and summons that can fail are retried a bounded number of times until a success
 * is seen.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.*;

/**
 * Items in battle, played with keys in the tutorial battle: the potions, the cure, the heal and
 * stat staffs, sleep, the class-change orb and the summons; the shop and the storage opened from
 * the action menu; and a battle saved, quit, continued and won.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemTest extends Game {
    /** Pick list rows (BattleScreen.buildIconTable): 6 = magic apprentice, 7 = wizard, 0 = swordsman. */
    static final int[] PICKS = {6, 7, 0};
    /**
     * Set once in setup, in the order players() returns them, which the asserts there tie to the
     * order of PICKS (classes 16, 22 and 0). Every test reads these same objects.
     */
    static Object apprentice;
    static Object wizard;
    static Object fighter;

    @BeforeAll
    static void tutorialBattleWithThreeFreePicks() throws Exception {
        // The key(-2) loops below assume the pick list is open in state 51.
        newGame();
        pageThrough(50);
        expect(51);
        for (int row : PICKS) {
            // Steps down with key(-2) until the cursor, read from loadProgress, reaches the wanted
            // row. The cap of nine presses lets a list that never reaches that row fail on the
            // next assert instead of looping forever.
            for (int n = 0; n < 9 && num("loadProgress") != row; n++) {
                key(-2);
            }
            assertEquals(row, num("loadProgress"));
            // Two selects open the pick's profile (state 55), and key(-7) then returns to the list
            // in state 51 or 50 for the next pick.
            key(-5, -5);
            assertTrue(awaitState(4, 55), "profile of the pick, state " + state());
            key(-7);
            assertTrue(await(3, () -> state() == 51 || state() == 50));
        }
        pageThrough(50);
        // The battle screen comes up in state 18; its pages are skipped until the map is idle in
        // state 0.
        assertTrue(await(15, () -> screenName().equals(BS) && state() == 18), "tutorial battle");
        pageThrough(18);
        expect(0);
        // -1 is the level number of this battle; the last test expects it as the string "-1" in
        // completedMissions.
        assertEquals(-1, num("levelNumber"));
        Object[] side = players();
        assertEquals(3, side.length);
        apprentice = side[0];
        wizard = side[1];
        fighter = side[2];
        // The tests rely on these class ids: 16 for the unit given the staffs and the orb, 22 for
        // the summoner, 0 for the unit given potions, shop and storage.
        assertEquals(16, get(apprentice, "classId"));
        assertEquals(22, get(wizard, "classId"));
        assertEquals(0, get(fighter, "classId"));
        // The party survives the enemy phases (life, and defence against the rogues' blows,
        // which leaves its own blows as they are); the enemies survive the counters until the
        // last test.
        strengthen(side, 10, 300, 2, 100);
        // Enemies get a larger increase so that no counter kills one before order 11, which
        // changes the enemy count and the aims() positions.
        strengthen(enemies(), 10, 1000);
        // Setup must leave the failures vector empty, so a problem met during setup fails here
        // rather than in a later test.
        assertEquals(new Vector<String>(), failures);
    }

    // ---------------------------------------------------------------------------------------
    // Reading the battle

    static int hp(Object u) throws Exception {
        return num(u, "currentHp");
    }

    static int maxHp(Object u) throws Exception {
        return num(u, "maxHp");
    }

    static int terrain(int x, int y) throws Exception {
        // Element 0 of each cell holds the terrain code. The tests treat codes below 2 as tiles a
        // unit may stand on and codes of 2 or more as blocked.
        return ((byte[][][]) get(battle(), "cellData"))[x][y][0];
    }

    static Object unitAt(int x, int y) throws Exception {
        return call(battle(), "unitAt", x, y);
    }

    /**
     * Compares by identity, not equals, so two distinct units or items never count as the same
     * one.
     */
    static boolean contains(Object[] list, Object o) {
        for (Object e : list) {
            if (e == o) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity search as well; -1 means absent. used() and the storage test use that -1 to check
     * that an item has left a vector.
     */
    static int indexOfSame(Vector<?> v, Object o) {
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) == o) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------
    // Items

    /** The unit's item of that kind with charges left, or a new one put in its bag. */
    static Object carried(Object u, int id) throws Exception {
        // Reuses a carried item of that kind that still has charges, so a retry loop keeps
        // spending the same staff. Only when none is left, or all are at 0, is a new one given.
        for (Object o : bag(u)) {
            if ((Integer) get(o, "kind") == id && num(o, "durability") > 0) {
                return o;
            }
        }
        return give(u, newItem(id));
    }

    // ---------------------------------------------------------------------------------------
    // Keys on the battle map

    /**
     * The unit may act now and is not the last one to act in this phase (so using an item does
     * not start the enemy phase): otherwise the turn is ended.
     */
    static void ready(Object u) throws Exception {
        // Ends the turn at most four times; if the unit still cannot act, the assert reports the
        // state and mode that blocked it.
        settle();
        for (int n = 0; n < 4 && !canAct(u); n++) {
            endTurn();
        }
        assertTrue(canAct(u), "unit cannot act, state " + state() + " mode " + mode());
    }

    static boolean canAct(Object u) throws Exception {
        // Acting requires the idle player phase (state 0, mode 0), a unit still visible (a unit
        // that has acted is hidden, as used() asserts) and a unit still on the player side.
        if (state() != 0 || mode() != 0 || !visible(u) || !contains(players(), u)) {
            return false;
        }
        // Also requires another visible player. If only u is left to act, using an item would end
        // the phase, so this returns false and ready() ends the turn instead.
        for (Object o : players()) {
            if (o != u && visible(o)) {
                return true;
            }
        }
        return false;
    }

    /** Selects the unit and stays on its tile: the action menu. */
    static void actionMenu(Object u) throws Exception {
        // The first select on the unit's tile gives state 1, and a second select without moving
        // the cursor opens the action menu in state 4 with u as movingUnit.
        moveCursor(num(u, "tileX"), num(u, "tileY"));
        key(-5);
        expect(1);
        key(-5);
        expect(4);
        assertEquals(u, get(battle(), "movingUnit"));
    }

    /** Action menu, 物品, the item's row. */
    static void chooseItem(Object u, Object item) throws Exception {
        actionMenu(u);
        pickRow("\u7269\u54c1");
        key(-5);
        expect(7);
        // Row numbers in the item list follow usableItems(u). Comparing the shown name at that row
        // with itemName(kind) checks that the two lists line up before the row is picked.
        Vector<?> usable = (Vector<?>) call(cls(BS), "usableItems", u);
        int row = indexOfSame(usable, item);
        // Fails if the item is not in the usable list, for example a staff given to a class that
        // cannot use it.
        assertTrue(row >= 0, "item " + get(item, "kind") + " not usable by class " + get(u, "classId"));
        assertEquals(sf("itemName", get(item, "kind")), ((Vector<?>) get(battle(), "choices")).elementAt(row));
        pickRow(row);
        key(-5);
    }

    /** The item cursor (state 8) on a tile, select. */
    static void aimAt(int x, int y) throws Exception {
        // Only items that need a target reach state 8. Self-use items go straight to state 9,
        // which is why the potion and cure tests wait for state 9 themselves.
        expect(8);
        moveCursor(x, y);
        key(-5);
        assertTrue(await(3, () -> state() == 9), "item chain, state " + state());
    }

    /** Waits for the item chain to end (back in state 0), collecting the messages shown. */
    static Vector<String> itemDone() throws Exception {
        // Polls every 20 ms for up to 40 s. While a message is shown (state 16) it is recorded
        // once per change; leaving state 16 resets last, so the same text shown twice in separate
        // boxes is recorded twice.
        Vector<String> seen = new Vector<>();
        long end = System.currentTimeMillis() + 40000;
        String last = null;
        while (System.currentTimeMillis() < end) {
            if (state() == 16) {
                String m = shown();
                if (m != null && !m.equals(last)) {
                    seen.add(m);
                }
                last = m;
            } else {
                last = null;
                // Ends only when the state is 0 and pendingItem is cleared, so a pass through
                // state 0 while an item is still pending does not end the wait.
                if (state() == 0 && get(BS, "pendingItem") == null) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        assertEquals(0, state(), "state after the item, messages " + seen);
        assertNull(get(BS, "pendingItem"));
        return seen;
    }

    /** The user has acted and the item lost one charge (and left the bag at 0). */
    static void used(Object u, Object item, int side) throws Exception {
        // side is the charge count before use. For example, side 3 leaves 2 charges and the item
        // stays in the bag, while side 1 leaves 0 and it must be gone from the bag.
        assertFalse(visible(u), "the user has acted");
        assertEquals(0, state());
        assertEquals(0, mode());
        assertEquals(side - 1, get(item, "durability"), "charge");
        assertEquals(side - 1 > 0, indexOfSame(bag(u), item) >= 0, "item in the bag with " + (side - 1) + " charges");
    }

    // ---------------------------------------------------------------------------------------
    // 1. Items on the target

    @Test
    @Order(1)
    void potionHealsUpToMaximum() throws Exception {
        Object u = fighter;
        ready(u);
        // Item 0 is given new and used on the user itself, so no aiming step follows.
        Object potion = give(u, newItem(0));
        int side = num(potion, "durability");
        set(u, "currentHp", maxHp(u) - 10);
        chooseItem(u, potion);
        assertTrue(await(3, () -> state() == 9), "state " + state());
        Vector<String> shown = itemDone();
        assertEquals(maxHp(u), hp(u), "+15 capped at the maximum");
        assertTrue(shown.contains("(" + get(u, "name") + ") \u6062\u590d\u4e86\u751f\u547d15"), shown.toString());
        used(u, potion, side);
    }

    @Test
    @Order(2)
    void cureClearsStatus() throws Exception {
        Object u = fighter;
        ready(u);
        // Sets two statuses of different kinds so that one use must clear both ailmentType and
        // debuffType; type 9 is also the ailment the sleep staff sets in order 6.
        call(u, "setStatus", 9, 4, 0);
        call(u, "setStatus", 5, 4, 2);
        Object cure = give(u, newItem(4));
        int side = num(cure, "durability");
        chooseItem(u, cure);
        assertTrue(await(3, () -> state() == 9), "state " + state());
        Vector<String> shown = itemDone();
        assertEquals(-1, get(u, "ailmentType"));
        assertEquals(-1, get(u, "debuffType"));
        assertTrue(shown.contains("(" + get(u, "name") + ") \u9a71\u9664\u4e86\u5f02\u5e38\u72b6\u6001"), shown.toString());
        used(u, cure, side);
    }

    @Test
    @Order(3)
    void healStaffHealsAnAlly() throws Exception {
        Object u = apprentice;
        ready(u);
        assertEquals(16, get(u, "classId"));
        Object ally = null;
        for (Object o : players()) {
            // Keeps the last player within two tiles in players() order, not the first one.
            if (o != u && dist(u, o) <= 2) {
                ally = o;
            }
        }
        assertNotNull(ally, "an ally within two tiles");
        Object staff = give(u, newItem(307));
        int side = num(staff, "durability");
        set(ally, "currentHp", maxHp(ally) - 30);
        int before = hp(ally);
        chooseItem(u, staff);
        aimAt(num(ally, "tileX"), num(ally, "tileY"));
        Vector<String> shown = itemDone();
        assertEquals(before + 15, hp(ally));
        assertTrue(shown.contains("(" + get(ally, "name") + ") \u6062\u590d\u4e86\u751f\u547d15"), shown.toString());
        used(u, staff, side);
    }

    /**
     * Indexed by the stat number that classChangeGains pairs with an amount. Null slots 0, 8 and 9
     * have no field here: their before value stays 0, a gain to them is added to expected, and
     * nothing is compared for them.
     */
    static final String[] STAT_FIELDS = {null, "baseStrength", "baseDefence", "baseMove", "baseMagic", "baseSkill",
            "baseSpeed", "baseLuck", null, null, "baseMaxHp"};

    @Test
    @Order(4)
    void classChangeOrbMakesTheChosenClass() throws Exception {
        Object u = apprentice;
        ready(u);
        set(u, "level", 10);
        Object orb = give(u, newItem(8));
        int side = num(orb, "durability");
        int[] before = new int[STAT_FIELDS.length];
        for (int s = 0; s < STAT_FIELDS.length; s++) {
            before[s] = STAT_FIELDS[s] == null ? 0 : num(u, STAT_FIELDS[s]);
        }
        chooseItem(u, orb);
        // The orb opens a class choice (state 14) whose rows must be the names of the two options
        // for class 16, in order.
        expect(14);
        int[] next = (int[]) call(cls("Actor"), "classChangeOptions", 16);
        assertEquals(Arrays.asList(call(cls("Actor"), "className", next[0]), call(cls("Actor"), "className", next[1])),
                get(battle(), "choices"));
        // The test picks row 1, so the second option must be class 20; orders 5 and 6 require that
        // class.
        assertEquals(20, next[1]);
        pickRow(1);
        key(-5);
        assertTrue(await(3, () -> state() == 9), "state " + state());
        Vector<String> shown = itemDone();
        assertEquals(20, get(u, "classId"));
        int[][] gains = (int[][]) call(cls("Actor"), "classChangeGains", 20);
        // Each gain [stat, amount] adds to the stat's value before the change. For example, a gain
        // {1, 2} with baseStrength 7 expects 9.
        int[] expected = before.clone();
        for (int[] g : gains) {
            expected[g[0]] += g[1];
        }
        for (int s = 0; s < STAT_FIELDS.length; s++) {
            if (STAT_FIELDS[s] != null) {
                assertEquals(expected[s], num(u, STAT_FIELDS[s]), STAT_FIELDS[s]);
            }
        }
        assertTrue(shown.contains("\u5df2\u7ecf\u8f6c\u804c\u6210 " + call(cls("Actor"), "className", 20)), shown.toString());
        used(u, orb, side);
    }

    @Test
    @Order(5)
    void statUpStaffSetsAStatusOnAnAlly() throws Exception {
        Object u = apprentice;
        // Relies on order 4 having run first in the same battle.
        assertEquals(20, get(u, "classId"), "the class change of order 4 makes the user");
        String[] names = {"\u9632\u5fa1", "\u653b\u51fb", "\u901f\u5ea6", "\u547d\u4e2d"};
        boolean done = false;
        for (int attempt = 0; attempt < 10 && !done; attempt++) {
            ready(u);
            Object ally = null;
            for (Object o : players()) {
                if (o != u && dist(u, o) <= 2) {
                    ally = o;
                }
            }
            assertNotNull(ally);
            set(ally, "buffType", -1);
            Object staff = carried(u, 325);
            int side = num(staff, "durability");
            chooseItem(u, staff);
            aimAt(num(ally, "tileX"), num(ally, "tileY"));
            Vector<String> shown = itemDone();
            used(u, staff, side);
            if (shown.contains("\u4f7f\u7528\u5931\u8d25")) {
                assertEquals(-1, get(ally, "buffType"), "a failed use sets nothing");
                continue;
            }
            int type = num(ally, "buffType");
            // The buff type selects one of the four names above, so it must lie between 0 and 3.
            assertTrue(type >= 0 && type <= 3, "fx slot " + type);
            int amount = num(ally, "buffAmount");
            int time = num(ally, "buffTimer");
            // The timer is even, between 6 and 14, and the message shows half of it. For example,
            // timer 10 is reported as 5 rounds.
            assertTrue(amount >= 1 && amount <= 5 && time % 2 == 0 && time >= 6 && time <= 14, amount + " " + time);
            assertTrue(shown.contains("\u4f7f\u7528\u6210\u529f\uff0c" + names[type] + "\u4e0a\u5347 " + amount + "\uff0c"
                    + time / 2 + "\u56de\u5408"), shown.toString());
            done = true;
        }
        // Ten attempts bound the random failures; the staff's charges carry over between attempts
        // through carried().
        assertTrue(done, "325 never succeeded in 10 uses");
    }

    @Test
    @Order(6)
    void sleepStaffPutsAnEnemyToSleepForItsPhase() throws Exception {
        Object u = apprentice;
        assertEquals(20, get(u, "classId"));
        Object sleeper = null;
        for (int attempt = 0; attempt < 10 && sleeper == null; attempt++) {
            ready(u);
            Object foe = null;
            for (Object e : enemies()) {
                if (dist(u, e) <= 2) {
                    foe = e;
                }
            }
            if (foe == null) {
                // Set up: an enemy steps next to the user.
                foe = enemies()[0];
                // Tries the four tiles beside the user and takes the first free one that is inside
                // the map and has terrain below 2.
                int ux = num(u, "tileX"), uy = num(u, "tileY");
                int[][] around = {{1, 0}, {0, -1}, {0, 1}, {-1, 0}};
                for (int[] d : around) {
                    int x = ux + d[0], y = uy + d[1];
                    // Columns 0 and mapWidth-1 are left out because the blocked-tile search in
                    // order 8 treats them as blocked.
                    if (x >= 1 && x <= num(battle(), "mapWidth") - 2 && y >= 0 && y < num(battle(), "mapHeight")
                            && terrain(x, y) < 2 && unitAt(x, y) == null) {
                        set(foe, "tileX", x);
                        set(foe, "tileY", y);
                        break;
                    }
                }
                assertTrue(dist(u, foe) == 1, "no free tile beside the user");
            }
            set(foe, "ailmentType", -1);
            Object staff = carried(u, 330);
            int side = num(staff, "durability");
            chooseItem(u, staff);
            Object target = foe;
            aimAt(num(target, "tileX"), num(target, "tileY"));
            Vector<String> shown = itemDone();
            used(u, staff, side);
            if (shown.contains("\u4f7f\u7528\u5931\u8d25")) {
                assertEquals(-1, get(foe, "ailmentType"));
                continue;
            }
            assertEquals(9, get(foe, "ailmentType"));
            int time = num(foe, "ailmentTimer");
            // The sleep timer is even, from 6 to 12, and the message shows half of it minus one.
            // For example, timer 8 is reported as 3 rounds.
            assertTrue(time % 2 == 0 && time >= 6 && time <= 12, "sleep time " + time);
            assertTrue(shown.contains("\u7761\u7720\u6756\u4f7f\u7528\u6210\u529f\uff0c\u9700\u8981\u7761\u7720"
                    + (time / 2 - 1) + "\u56de\u5408"), shown.toString());
            sleeper = foe;
        }
        assertNotNull(sleeper, "330 never succeeded in 10 uses");

        // The enemy phase: the sleeper neither walks nor strikes.
        int x = num(sleeper, "tileX"), y = num(sleeper, "tileY");
        settle();
        // key(-7) opens the map menu (state 11), the end-turn row is chosen there, and mode 1
        // marks the enemy phase that follows.
        key(-7);
        expect(11);
        pickRow("\u7ed3\u675f\u56de\u5408");
        key(-5);
        assertTrue(await(5, () -> mode() == 1));
        boolean acted = false;
        boolean seenAsleep = false;
        // aiUnit still names the last enemy of an earlier phase until this phase picks one.
        Object stale = get(battle(), "aiUnit");
        boolean picked = false;
        long end = System.currentTimeMillis() + 120000;
        // Watches the whole enemy phase, up to 120 s, until the map is back in mode 0 and state 0.
        while (System.currentTimeMillis() < end && !(mode() == 0 && state() == 0)) {
            Object b = battle();
            Object ai = get(b, "aiUnit");
            // picked turns true once aiUnit differs from its stale value; only after that does
            // aiUnit being the sleeper count as acting.
            picked |= ai != stale;
            // && binds before ||, so the sleeper counts as acting either when it is the picked AI
            // unit or when it is the acting unit in state 6.
            acted |= picked && ai == sleeper || state() == 6 && get(b, "actingUnit") == sleeper;
            seenAsleep |= mode() == 1 && !visible(sleeper);
            Thread.sleep(20);
        }
        assertEquals(0, mode());
        assertTrue(seenAsleep, "the sleeper is marked as done for the enemy phase");
        assertFalse(acted, "the sleeper acted");
        // The position is checked as well, since a walk need not show up as state 6.
        assertEquals(x, num(sleeper, "tileX"));
        assertEquals(y, num(sleeper, "tileY"));
    }

    // ---------------------------------------------------------------------------------------
    // 2. Summons

    @Test
    @Order(7)
    void summonStaffPlacesABeastOnAFreeTile() throws Exception {
        Object u = wizard;
        Object beast = null;
        // Six attempts bound the random summon failures, again spending one staff through
        // carried().
        for (int attempt = 0; attempt < 6 && beast == null; attempt++) {
            ready(u);
            int tx = -1, ty = -1;
            // Scans columns 1 to mapWidth-2, column by column and then row by row, and stops at
            // the first tile 1 or 2 steps away with terrain below 2 and no unit.
            for (int x = 1; x < num(battle(), "mapWidth") - 1 && tx < 0; x++) {
                for (int y = 0; y < num(battle(), "mapHeight") && tx < 0; y++) {
                    int d = dist(u, x, y);
                    if (d >= 1 && d <= 2 && terrain(x, y) < 2 && unitAt(x, y) == null) {
                        tx = x;
                        ty = y;
                    }
                }
            }
            assertTrue(tx >= 0, "a free tile within two tiles of the wizard");
            Object staff = carried(u, 305);
            int side = num(staff, "durability");
            int count = party();
            chooseItem(u, staff);
            aimAt(tx, ty);
            Vector<String> shown = itemDone();
            used(u, staff, side);
            // A failed summon must change nothing: the party count stays the same and the tile
            // stays empty.
            if (shown.contains("\u53ec\u5524\u5931\u8d25")) {
                assertEquals(count, party());
                assertNull(unitAt(tx, ty));
                continue;
            }
            assertEquals(count + 1, party(), shown.toString());
            beast = unitAt(tx, ty);
            assertNotNull(beast);
            assertTrue(contains(players(), beast));
            int type = num(beast, "classId");
            // The summoned unit must be class 26 or 27, on side 0, between levels 1 and 10, and
            // its class name and level must appear in a message.
            assertTrue(type == 26 || type == 27, "class " + type);
            assertEquals(0, get(beast, "side"));
            int level = num(beast, "level");
            assertTrue(level >= 1 && level <= 10, "level " + level);
            assertTrue(shown.contains("\u53ec\u5524\u51fa " + call(cls("Actor"), "className", type) + " \u7b49\u7ea7 " + level),
                    shown.toString());
        }
        assertNotNull(beast, "305 never succeeded in 6 uses");
    }

    @Test
    @Order(8)
    void summonOnABlockedTileFails() throws Exception {
        Object u = wizard;
        ready(u);
        int tx = -1, ty = -1;
        int w = num(battle(), "mapWidth");
        for (int x = 0; x < w && tx < 0; x++) {
            for (int y = 0; y < num(battle(), "mapHeight") && tx < 0; y++) {
                int d = dist(u, x, y);
                // A tile counts as blocked when its terrain is 2 or more or it lies in the first
                // or last column. It must still be empty and 1 or 2 steps from the wizard.
                if (d >= 1 && d <= 2 && (terrain(x, y) >= 2 || x == 0 || x == w - 1) && unitAt(x, y) == null) {
                    tx = x;
                    ty = y;
                }
            }
        }
        assertTrue(tx >= 0, "a blocked tile within two tiles of the wizard");
        Object staff = carried(u, 305);
        int side = num(staff, "durability");
        Object[] before = players();
        chooseItem(u, staff);
        aimAt(tx, ty);
        Vector<String> shown = itemDone();
        assertTrue(shown.contains("\u53ec\u5524\u5931\u8d25"), shown.toString());
        // Compares the player list before and after, element by element and in order, so no unit
        // is added or moved.
        assertEquals(Arrays.asList(before), Arrays.asList(players()));
        assertNull(unitAt(tx, ty));
        // A failed summon still spends the charge and the user's action.
        used(u, staff, side);
    }

    // ---------------------------------------------------------------------------------------
    // 3. Shop and storage from the action menu

    @Test
    @Order(9)
    void shopInBattleSellsToTheActingUnit() throws Exception {
        Object u = fighter;
        ready(u);
        // The test needs room in the bag; the purchase adds one entry.
        assertTrue(bag(u).size() < 10);
        int x = num(u, "tileX"), y = num(u, "tileY");
        int w = num(battle(), "mapWidth"), h = num(battle(), "mapHeight");
        int gold = gold();
        int carriedBefore = bag(u).size();
        actionMenu(u);
        pickRow("\u5546\u5e97");
        key(-5);
        assertTrue(await(5, () -> screenName().equals("GameMenu") && state() == 42), "shop, state " + state());
        // The shop opens in subState 1, and one select moves to the item list (subState 2).
        assertEquals(1, num("subState"));
        assertTrue(await(2, () -> num("loadMax") == 0));
        key(-5);
        assertEquals(2, num("subState"));
        // The item under the list cursor: itemIdsByType is indexed by the current loadMax and
        // jobFilter, and loadProgress is the row.
        int id = ((int[]) sf("itemIdsByType", num("loadMax"), num("jobFilter")))[num("loadProgress")];
        int price = (Integer) sf("itemPrice", id);
        key(-5);
        answer(true);
        assertTrue(await(3, () -> state() == 16 && "\u8d2d\u4e70\u6210\u529f".equals(shown())), "bought, shows " + shown());
        assertTrue(await(5, () -> state() == 42));
        // The first back key returns to subState 1, and the second closes the menu and returns to
        // the map.
        key(-7);
        assertEquals(1, num("subState"));
        key(-7);
        assertTrue(await(5, () -> screenName().equals(BS)), "back on the map");
        expect(4);
        // The same battle object must return, not a rebuilt one, with the map size, the unit's
        // tile and movingUnit unchanged.
        assertSame(battle(), screen());
        assertEquals(w, num(battle(), "mapWidth"));
        assertEquals(h, num(battle(), "mapHeight"));
        assertEquals(x, num(u, "tileX"));
        assertEquals(y, num(u, "tileY"));
        assertEquals(u, get(battle(), "movingUnit"));
        assertEquals(carriedBefore + 1, bag(u).size());
        // The bought item is expected as the last bag entry, and gold drops by exactly its price.
        assertEquals(id, get(bag(u).lastElement(), "kind"));
        assertEquals(gold - price, gold());
        // Two back keys leave the action menu (state 1) and then the selection (state 0) without
        // the unit acting.
        key(-7);
        expect(1);
        key(-7);
        expect(0);
    }

    @Test
    @Order(10)
    @SuppressWarnings("unchecked")
    void storageInBattleHandsAnItemToTheActingUnit() throws Exception {
        Object u = fighter;
        ready(u);
        assertTrue(bag(u).size() < 10);
        int x = num(u, "tileX"), y = num(u, "tileY");
        int w = num(battle(), "mapWidth"), h = num(battle(), "mapHeight");
        Object item = newItem(1);
        Vector<Object> storage = (Vector<Object>) get(BS, "storage");
        storage.addElement(item);
        int stored = storage.size();
        int index = 0;
        // The row is counted over the storage entries before the new item that have group 0. The
        // test assumes the list shows only group-0 entries, in storage order, and includes the new
        // item.
        for (Object o : storage) {
            if (o == item) {
                break;
            }
            if ((Integer) get(o, "group") == 0) {
                index++;
            }
        }
        actionMenu(u);
        pickRow("\u4ed3\u5e93");
        key(-5);
        assertTrue(await(5, () -> screenName().equals("GameMenu") && state() == 38), "storage, state " + state());
        assertEquals(1, num("subState"));
        assertTrue(await(2, () -> num("loadMax") == 0));
        key(-5);
        assertEquals(2, num("subState"));
        for (int n = 0; n < 20 && num("loadProgress") != index; n++) {
            key(-2);
        }
        assertEquals(index, num("loadProgress"));
        key(-5);
        answer(true);
        assertTrue(await(3, () -> state() == 16 && "\u5df2\u7ecf\u53d6\u51fa\uff01".equals(shown())), "taken, shows " + shown());
        assertTrue(await(5, () -> state() == 38));
        // Up to three back presses, 200 ms apart, until the menu screen is left.
        for (int n = 0; n < 3 && screenName().equals("GameMenu"); n++) {
            key(-7);
            Thread.sleep(200);
        }
        assertTrue(await(5, () -> screenName().equals(BS)), "back on the map");
        expect(4);
        assertSame(battle(), screen());
        assertEquals(w, num(battle(), "mapWidth"));
        assertEquals(h, num(battle(), "mapHeight"));
        assertEquals(x, num(u, "tileX"));
        assertEquals(y, num(u, "tileY"));
        assertTrue(indexOfSame(bag(u), item) >= 0, "the item is in the unit's bag");
        // The item must have moved: present in the bag, gone from storage, and storage one entry
        // shorter.
        assertEquals(-1, indexOfSame((Vector<?>) get(BS, "storage"), item));
        assertEquals(stored - 1, ((Vector<?>) get(BS, "storage")).size());
        key(-7);
        expect(1);
        key(-7);
        expect(0);
    }

    // ---------------------------------------------------------------------------------------
    // 4. Save, quit, continue, win

    static int[] unitRows(Object[] list) throws Exception {
        // Four ints per unit: tile x, tile y, current HP and class id. For example, 3 units give
        // 12 entries, with unit 1 at entries 4 to 7.
        int[] rows = new int[list.length * 4];
        for (int i = 0; i < list.length; i++) {
            rows[i * 4] = num(list[i], "tileX");
            rows[i * 4 + 1] = num(list[i], "tileY");
            rows[i * 4 + 2] = num(list[i], "currentHp");
            rows[i * 4 + 3] = num(list[i], "classId");
        }
        return rows;
    }

    /** For each enemy, the player it last aimed at, as a position in playerUnits (-1 none). */
    static int[] aims() throws Exception {
        int[] aims = new int[enemies().length];
        for (int i = 0; i < aims.length; i++) {
            // indexOf gives -1 for an enemy whose target is not a player, including a null target.
            aims[i] = Arrays.asList(players()).indexOf(get(enemies()[i], "target"));
        }
        return aims;
    }

    static byte[] terrainRows() throws Exception {
        byte[][][] cells = (byte[][][]) get(battle(), "cellData");
        // Flattens the terrain codes column by column, as x * height + y. With height 10, cell (2,
        // 3) goes to entry 23. Every column is assumed to be as long as column 0.
        byte[] out = new byte[cells.length * cells[0].length];
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                out[x * cells[0].length + y] = cells[x][y][0];
            }
        }
        return out;
    }

    @Test
    @Order(11)
    void battleSavedQuitContinuedAndWon() throws Exception {
        settle();
        expect(0);
        assertEquals(0, mode());
        Object b = battle();
        int level = num("levelNumber");
        int w = num(b, "mapWidth"), h = num(b, "mapHeight");
        byte[] ground = terrainRows();
        int[] mine = unitRows(players());
        int[] theirs = unitRows(enemies());
        int[] aims = aims();
        // Requires at least one aim that is not -1, so the comparison after loading covers a saved
        // target and not only empty ones.
        assertTrue(Arrays.stream(aims).anyMatch(i -> i >= 0), "an enemy has aimed at a player");
        int turn = ((Number) get(b, "turn")).intValue();
        int vx = num(b, "viewX"), vy = num(b, "viewY");
        int gold = gold();

        key(-7);
        expect(11);
        pickRow("\u5b58\u50a8\u6e38\u620f");
        key(-5);
        message("\u8fdb\u5ea6\u4fdd\u5b58\u5b8c\u6bd5!");
        expect(0);
        Class<?> rs = cls("javax.microedition.rms.RecordStore");
        // Opens the record store named "fire" without creating it, so it must already exist after
        // the save.
        Object store = call(rs, "openRecordStore", "fire", false);
        try {
            assertTrue((Integer) call(store, "getNumRecords") > 0);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) call(store, "getRecord", 1)));
            // Record 1 is read as two ints: the gold, then the level number, which is -1 for this
            // battle.
            assertEquals(gold, in.readInt());
            assertEquals(level, in.readInt(), "a battle save");
        } finally {
            // Closed in finally so a failed assert does not leave the record store open.
            call(store, "closeRecordStore");
        }

        key(-7);
        expect(11);
        pickRow("\u9000\u51fa\u6e38\u620f");
        key(-5);
        // Quitting leads to the title screen in state 64. The continue step waits for phase 5 and
        // a short pause before the cursor key.
        assertTrue(await(5, () -> screenName().equals("GameScene") && state() == 64), "title");
        assertTrue(await(8, () -> (Integer) get(screen(), "phase") == 5));
        Thread.sleep(300);
        key(-2);
        // key(-2) must bring the popup cursor to row 2 before the select that loads the save.
        assertEquals(2, num("popupCursor"));
        key(-5);
        assertTrue(await(10, () -> screenName().equals(BS)), "the battle after loading, screen " + screenName());
        message("\u8fdb\u5ea6\u8bfb\u53d6\u5b8c\u6bd5!");
        expect(0);
        // The battle object is read again after loading, and every value recorded before the save
        // must match it.
        b = battle();
        assertSame(b, screen());
        assertEquals(level, num("levelNumber"));
        assertEquals(w, num(b, "mapWidth"));
        assertEquals(h, num(b, "mapHeight"));
        assertArrayEquals(ground, terrainRows());
        assertArrayEquals(mine, unitRows(players()));
        assertArrayEquals(theirs, unitRows(enemies()));
        assertArrayEquals(aims, aims());
        assertEquals(turn, ((Number) get(b, "turn")).intValue());
        assertEquals(vx, num(b, "viewX"));
        assertEquals(vy, num(b, "viewY"));
        assertEquals(gold, gold());

        // Strengthened, the party wins: GameCanvas takes command 5 and the town follows.
        strengthen(players(), 1, 3000, 4, 3000, 5, 60);
        playToEnd(20);
        // After the win the town menu opens with level number -2. Command 5 must be the last
        // command taken, and "-1" must be recorded as completed.
        assertTrue(await(15, () -> screenName().equals("GameMenu") && num("levelNumber") == -2),
                "town after the battle, screen " + screenName() + " state " + state());
        assertEquals(5, ((Number) get(get(BS, "canvas"), "lastCommand")).intValue());
        assertTrue(((Vector<?>) get(BS, "completedMissions")).contains("-1"));
    }
}
