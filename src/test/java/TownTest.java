/*
 * Drives one shared game through the town by key presses and checks the results in the game's own
 * fields, test after test in @Order, so each test starts where the one before it left the game.
 * The static helpers read and set fields through Game, wait on states and cursors, and build or
 * place items. pickStored, itemMenu, statusAndBack and withdraw hold key sequences that several
 * tests share. Test 8 fills saved right after writing a save and test 9 compares the loaded game
 * with it, so those two must run in that order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.jupiter.api.*;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The town side of a new game, in the order a player meets it: the three free warriors and the
 * tutorial battle, the town's places, the shop, the job office, the item centre, the mission
 * guild, saving, quitting to the title and loading the save back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TownTest extends Game {
    /** Shop and storage tabs: the item category of each tab (GameMenu.drawItemList/drawStorage). */
    static final int[] TABS = {0, 26, 24, 28, 6, 30, 4, 10, 14, 12, 22, 8, 18, 20};

    /** What the save held: gold, party, storage, missions done. */
    static int[] saved;

    @BeforeAll
    static void boot() throws Exception {
        // Every test runs on the one game set up here, and failures must still be empty
        // afterwards, so an error met while starting a new game fails the whole class.
        newGame();
        assertEquals(new Vector<String>(), failures);
    }

    // ---------------------------------------------------------------------------------------
    // Reading the game

    static Vector<?> storage() throws Exception {
        // store() and the size checks in the tests work on the Vector read here, and pickStored
        // finds items placed with store(), so the tests treat it as the game's own storage list.
        return (Vector<?>) Game.get(BS, "storage");
    }

    /**
     * The GameMenu instance answers getItemPrice for sale values and addToTeam for growing the
     * party.
     */
    static Object menu() throws Exception {
        return Game.get("GameMenu", "instance");
    }

    // ---------------------------------------------------------------------------------------
    // Waiting

    /** Presses the key until the field holds the value. */
    static void move(String field, int value, int key) throws Exception {
        // Stops after 60 presses, so a value the key can never reach fails in the assertion below
        // with the field name instead of looping forever; for example move("cursor", 3, -2) from 0
        // presses three times.
        for (int n = 0; n < 60 && num(field) != value; n++) {
            Game.key(key);
        }
        assertEquals(value, num(field), field);
    }

    /** Opens the status screen from a menu row already selected and comes back. */
    static void statusAndBack(int from) throws Exception {
        // The status screen, state 3, keeps the caller's state in nextScreen, and -7 must lead
        // back to it, so from has to be the state the caller is in.
        Game.key(-5);
        expect(3);
        assertEquals(from, num("nextScreen"));
        Game.key(-7);
        expect(from);
    }

    // ---------------------------------------------------------------------------------------
    // Items

    /** A piece of equipment the unit can wear. */
    static Object equipmentFor(Object unit) throws Exception {
        // Walks the TABS categories in order and returns a new item for the first id whose equip
        // slot is not -1 and that ItemTable.canEquip accepts for the unit; the item comes from
        // newItem, not from storage or a bag.
        Object table = make("ItemTable");
        int type = (Integer) Game.get(unit, "classId");
        for (int group : TABS) {
            int[] ids = (int[]) sf("itemIdsByType", group, type);
            // itemIdsByType can give null for a category with no items for this class, so the
            // inner loop then does nothing.
            for (int i = 0; ids != null && i < ids.length; i++) {
                Object item = newItem(ids[i]);
                if ((Integer) sf("equipSlot", ids[i]) != -1 && (Boolean) Game.call(table, "canEquip", item, unit, true)) {
                    return item;
                }
            }
        }
        // Reached only when no category holds wearable equipment for the class.
        throw new AssertionError("no equipment for class " + type);
    }

    /**
     * Appends straight to the game's storage with no screen involved, so tests can add stock
     * without buying it.
     */
    @SuppressWarnings("unchecked")
    static void store(Object item) throws Exception {
        ((Vector<Object>) storage()).addElement(item);
    }

    /**
     * Asks BS's static isItemEquipped instead of reading the unit's slot fields one by one.
     */
    static boolean worn(Object item, Object unit) throws Exception {
        return (Boolean) Game.call(Game.cls(BS), "isItemEquipped", item, unit);
    }

    /**
     * In a storage screen (33/35) at its tab row: turns to the item's tab and moves the list
     * cursor onto it.
     */
    static void pickStored(Object item) throws Exception {
        // Finds the tab whose category equals the item's group; a group missing from TABS would
        // run past the end of the array.
        int category = (Integer) Game.get(item, "group");
        int tab = 0;
        while (TABS[tab] != category) {
            tab++;
        }
        // -4 raises the tab and -3 lowers it, chosen by comparing with the current tab; for
        // example going from tab 0 to tab 4 takes four presses of -4.
        move("lastSelection", tab, num("lastSelection") < tab ? -4 : -3);
        // loadMax holds the category of the tab on show, so waiting for it confirms the list has
        // switched before select enters it.
        assertTrue(Game.await(2, () -> num("loadMax") == category));
        Game.key(-5);
        assertEquals(2, num("subState"));
        // The list index counts only earlier stored items of the same category, matched by
        // identity, so copies of one kind stay apart; for example storage A(26), B(24), C(26) puts
        // C at index 1.
        int index = 0;
        for (Object o : storage()) {
            if (o == item) {
                break;
            }
            if ((Integer) Game.get(o, "group") == category) {
                index++;
            }
        }
        move("loadProgress", index, -2);
    }

    /** In the item centre's member bag (34, item list): opens the item's menu and picks a row. */
    static void itemMenu(String row) throws Exception {
        // hintLines is cleared first, so the wait below sees the rows opened by this press and not
        // rows left over from an earlier menu.
        Game.set(BS, "hintLines", null);
        Game.key(-5);
        assertTrue(Game.await(2, () -> Game.get(BS, "hintLines") != null));
        String[] rows = (String[]) Game.get(BS, "hintLines");
        // Rows are looked up by their text, so their order may change; a missing row fails with
        // the whole list printed.
        int i = java.util.Arrays.asList(rows).indexOf(row);
        assertTrue(i >= 0, row + " not in " + java.util.Arrays.toString(rows));
        move("popupCursor", i, -2);
        Game.key(-5);
    }

    // ---------------------------------------------------------------------------------------
    // The battle

    /** Pages through the mission text, opens the battle menu and withdraws to town. */
    static void withdraw() throws Exception {
        // The battle opens on state 18 with mission text; after paging, -7 in state 0 opens the
        // battle menu (11), and two -2 presses reach row 2, whose label is checked before it is
        // selected.
        assertTrue(Game.await(15, () -> screenName().equals(BS) && Game.state() == 18), "battle mission text");
        pageThrough(18);
        expect(0);
        Game.key(-7);
        expect(11);
        Game.key(-2, -2);
        Object battle = Game.screen();
        assertEquals(2, Game.get(battle, "menuRow"));
        assertEquals("撤退", ((Vector<?>) Game.get(battle, "choices")).elementAt(2));
        Game.key(-5);
        // Withdrawing first shows a message in GameMenu state 16, then leaves the town state 21
        // with levelNumber -2, the same value test 8 finds written in a town save.
        assertTrue(Game.await(10, () -> screenName().equals("GameMenu") && Game.state() == 16),
                "back in town, state " + Game.state());
        message("已经撤出战场");
        expect(21);
        assertEquals(-2, num("levelNumber"));
    }

    // ---------------------------------------------------------------------------------------
    // The jobs

    @Test
    @Order(1)
    void newGamePicksThreeWarriorsAndWithdrawsFromTheTrial() throws Exception {
        // A new game starts in GameMenu with 3000 gold and no party members.
        assertEquals("GameMenu", screenName());
        assertEquals(3000, gold());
        assertEquals(0, party());
        // Tutorial pages, one per key once the page is shown, then the class list.
        for (int n = 0; n < 20 && Game.state() == 50; n++) {
            // The loop ends as soon as the state leaves 50, and at most 20 pages are turned.
            assertTrue(Game.await(3, TownTest::gaugeFull));
            Game.key(-5);
        }
        expect(51);
        // loadMax counts the free picks left: 3 here, then 2, 1 and 0 after each pick.
        assertEquals(3, num("loadMax"));
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // One name per pick covers three ways out of the form: a real name is kept, a blank name
        // sent with OK leaves the old name, and null presses back without typing.
        String[] names = {"Ann", "   ", null};
        for (int pick = 0; pick < 3; pick++) {
            assertEquals(1, num("subState"));
            Game.key(-5);
            assertEquals(2, num("subState"));
            assertEquals(0, num("popupCursor"));
            Game.key(-5);
            message("新成员已经加入");
            expect(55);
            assertEquals(pick + 1, party());
            assertEquals(2 - pick, num("loadMax"));
            Object unit = players()[pick];
            // The new unit becomes activeUnit and lastMode holds 51; -7 from the profile goes back
            // to the class list 51, or to 50 once the last pick is made.
            assertSame(unit, Game.get(BS, "activeUnit"));
            assertEquals(51, num("lastMode"));
            String name = (String) Game.get(unit, "name");

            // Rename through the name form: OK with a name, OK with a blank name, back.
            move("popupCursor", 0, -1);
            Game.key(-5);
            // The name form is a separate Displayable, so the wait checks the controller, its form
            // and that the display really shows it before a command is sent.
            assertTrue(Game.await(3, () -> Game.get("MenuController", "instance") != null
                    && Game.get(Game.get("MenuController", "instance"), "form") != null
                    && display.getCurrent() == Game.get(Game.get("MenuController", "instance"), "form")), "name form");
            Object form = display.getCurrent();
            Object controller = Game.get("MenuController", "instance");
            if (names[pick] != null) {
                Game.call(Game.get(controller, "nameField"), "setString", names[pick]);
            }
            Object command = Game.get(controller, names[pick] != null ? "okCommand" : "backCommand");
            // The command goes through the emulator's DisplayAccess, the same path a soft-key
            // press on the form takes.
            display.commandAction((javax.microedition.lcdui.Command) command, (javax.microedition.lcdui.Displayable) form);
            assertTrue(Game.await(3, () -> display.getCurrent() == Game.get(BS, "canvas")), "back on the canvas");
            assertEquals(pick == 0 ? "Ann" : name, Game.get(unit, "name"));
            assertEquals(55, Game.state());

            // Portrait: one step right, select.
            Game.key(-2);
            Game.key(-5);
            expect(56);
            int from = num("loadProgress");
            // Portrait cells wrap after 8: from 3 the next cell is 4, from 8 it is 0.
            int cell = from + 1 > 8 ? 0 : from + 1;
            Game.key(-4);
            Game.key(-5);
            expect(55);
            assertEquals(cell, Game.get(unit, "headIndex"));

            // Status and back.
            Game.key(-2);
            // popupCursor 2 is the status row of the profile menu.
            assertEquals(2, num("popupCursor"));
            statusAndBack(55);

            Game.key(-7);
            assertTrue(Game.await(3, () -> Game.state() == 51 || Game.state() == 50));
        }
        // The tutorial text goes on and the trial starts by itself.
        expect(50);
        // Timeouts of gaugeFull are ignored here; the loop ends only when the screen leaves
        // GameMenu or after 20 presses.
        for (int n = 0; n < 20 && screenName().equals("GameMenu"); n++) {
            Game.await(3, TownTest::gaugeFull);
            Game.key(-5);
        }
        assertEquals(BS, screenName());
        // levelNumber -1 marks the trial battle, against 0 for mission 1 in test 7 and -2 back in
        // town.
        assertEquals(-1, num("levelNumber"));
        withdraw();
        assertEquals(3, party());
    }

    @Test
    @Order(2)
    void townRotatesOverFivePlacesAndEntersEach() throws Exception {
        // Each later test begins with town() followed by a check for state 21.
        town();
        expect(21);
        assertEquals(22, num("townTab"));
        String[] names = {"装备商店", "职业介绍所", "任务工会", "物品管理中心", "进入战场"};
        for (int i = 0; i < 5; i++) {
            Game.key(-4);
            // townTab runs from 22 to 26 and -4 wraps it: at i = 4 the sum is 27, which becomes
            // 22, so the last name belongs to tab 22.
            int place = 23 + i > 26 ? 22 : 23 + i;
            assertTrue(Game.await(3, () -> num("townTab") == place));
            message(names[i]);
            expect(21);
        }
        // -3 steps back, so 22 wraps down to 26.
        Game.key(-3);
        assertTrue(Game.await(3, () -> num("townTab") == 26));
        message("物品管理中心");
        expect(21);
        Game.key(-4);
        assertTrue(Game.await(3, () -> num("townTab") == 22));
        expect(21);

        // 22: the next mission is offered; declining stays in town.
        Game.key(-5);
        // Answering no to the offered mission keeps the game in GameMenu, state 21.
        answer(false);
        expect(21);
        assertEquals("GameMenu", screenName());
        // Pairs of tab and the state it opens: each place opens on its own number except tab 25,
        // which opens state 44.
        int[][] places = {{23, 23}, {24, 24}, {25, 44}, {26, 26}};
        for (int[] p : places) {
            enter(p[0]);
            expect(p[1]);
            Game.key(-7);
            expect(21);
        }
        // From town, -7 opens the system menu (68) and a second -7 closes it.
        Game.key(-7);
        expect(68);
        Game.key(-7);
        expect(21);
    }

    @Test
    @Order(3)
    void shopBuysSellsRepairsAndOpensTheChest() throws Exception {
        town();
        enter(23);
        expect(23);
        assertEquals(0, num("subState"));
        assertEquals(0, num("menuCursor"));

        // Buy the first entry of the first tab; back in the member chooser stores it.
        Game.key(-5);
        // Select opens the tab row (subState 1) and waits for loadMax to show the first tab's
        // category.
        assertEquals(1, num("subState"));
        assertTrue(Game.await(2, () -> num("loadMax") == TABS[0]));
        Game.key(-5);
        assertEquals(2, num("subState"));
        // The price comes from the table the list shows: itemIdsByType for the open tab and
        // jobFilter, indexed by the list cursor loadProgress.
        int id = ((int[]) sf("itemIdsByType", num("loadMax"), num("jobFilter")))[num("loadProgress")];
        int price = (Integer) sf("itemPrice", id);
        int gold = gold();
        int stored = storage().size();
        Game.key(-5);
        assertEquals(3, num("subState"));
        assertEquals(0, num("popupCursor"));
        Game.key(-5);
        message("购买成功,开始分配");
        expect(36);
        assertEquals(gold - price, gold());
        // In the member chooser (36), -7 puts the paid item into storage and returns to the shop
        // list in subState 2.
        Game.key(-7);
        message("已经把物品放入仓库 ");
        expect(23);
        assertEquals(2, num("subState"));
        assertEquals(stored + 1, storage().size());
        Object bought = storage().lastElement();
        assertEquals(id, Game.get(bought, "kind"));
        // pendingItem is cleared once the item is placed.
        assertNull(Game.get(BS, "pendingItem"));

        // Too little gold: the purchase stand-in refuses, nothing is bought.
        Game.set(BS, "gold", price - 1);
        // With gold one short of the price, the same two presses fail: gold, storage and
        // pendingItem stay as they were, and confirmed stays false.
        Game.key(-5, -5);
        message("金币不足");
        assertTrue(Game.await(3, () -> Game.state() == 23));
        assertEquals(price - 1, gold());
        assertEquals(stored + 1, storage().size());
        assertNull(Game.get(BS, "pendingItem"));
        assertEquals(false, Game.get(BS, "confirmed"));
        // Gold goes back to its value after the first buy so later sums hold; three -7 presses
        // climb back to the shop's top menu.
        Game.set(BS, "gold", gold - price);
        gold = gold();
        Game.key(-7, -7, -7);
        assertEquals(0, num("subState"));

        // Super shop: the stand-in answers unpaid and the game stays in the shop.
        move("menuCursor", 5, -1);
        Game.key(-5);
        message("未支付");
        expect(23);
        assertEquals(0, num("subState"));
        assertEquals(gold, gold());
        assertEquals(stored + 1, storage().size());

        // Lucky chest: 300 gold, an item in storage or nothing.
        move("menuCursor", 3, -1);
        Game.key(-5);
        answer(true);
        // The chest costs 300 whatever comes out; the test accepts both results and tells them
        // apart by the storage size.
        assertTrue(Game.await(3, () -> Game.state() == 16));
        assertEquals(gold - 300, gold());
        // A gained item is the last in storage, and the message names it through itemName.
        if (storage().size() == stored + 2) {
            Object won = storage().lastElement();
            assertEquals("运气不错，开到 " + sf("itemName", Game.get(won, "kind")) + " ，已经放入仓库!", shown());
        } else {
            assertEquals(stored + 1, storage().size());
            assertEquals("运气真差，什么也没有开到，请继续努力！", shown());
        }
        expect(23);
        gold = gold();
        stored = storage().size();

        // Sell a worn item from a member's bag.
        Object unit = players()[0];
        // Takes the first worn item in member 0's bag; if there is none, equipment is given and
        // equipped so a worn item always exists to sell.
        Object worn = null;
        for (Object o : bag(unit)) {
            // The ternary keeps the first match and ignores later worn items.
            worn = worn == null && worn(o, unit) ? o : worn;
        }
        if (worn == null) {
            worn = equipmentFor(unit);
            give(unit, worn);
            Game.call(Game.cls(BS), "equipItem", worn, unit);
        }
        Object sold = worn;
        assertTrue(worn(sold, unit));
        int carried = bag(unit).size();
        // The sale value is read before selling, as the item leaves the bag afterwards.
        int worth = (Integer) Game.call(menu(), "getItemPrice", sold);
        move("menuCursor", 1, -2);
        Game.key(-5);
        expect(30);
        assertEquals(0, num("lastSelection"));
        Game.key(-5);
        assertEquals(2, num("subState"));
        move("cursor", bag(unit).indexOf(sold), -2);
        Game.key(-5);
        answer(true);
        assertTrue(Game.await(3, () -> bag(unit).size() == carried - 1));
        assertFalse(bag(unit).contains(sold));
        assertEquals(gold + worth, gold());
        // The flag is taken now but asserted only at the end, so the rest of the shop is checked
        // before that assertion can stop the test.
        boolean soldStillWorn = worn(sold, unit);
        gold = gold();

        // '*' opens the storage: sell the item bought above.
        Game.key(42);
        // Key 42 opens storage (33) on its tab row, subState 1, where pickStored expects to start.
        expect(33);
        assertEquals(1, num("subState"));
        pickStored(bought);
        worth = (Integer) Game.call(menu(), "getItemPrice", bought);
        Game.key(-5);
        answer(true);
        assertTrue(Game.await(3, () -> !storage().contains(bought)));
        assertEquals(stored - 1, storage().size());
        assertEquals(gold + worth, gold());
        // Up to four -7 presses, stopping as soon as the shop state 23 is back.
        for (int n = 0; n < 4 && Game.state() != 23; n++) {
            Game.key(-7);
        }
        expect(23);
        assertEquals(0, num("subState"));
        gold = gold();

        // Repair a worn-down item of a member.
        int member = 0;
        // Takes the first member with a non-empty bag, or the last member, and gives that one
        // equipment if its bag is still empty.
        while (member < party() - 1 && bag(players()[member]).isEmpty()) {
            member++;
        }
        Object owner = players()[member];
        if (bag(owner).isEmpty()) {
            give(owner, equipmentFor(owner));
        }
        Object broken = bag(owner).elementAt(0);
        int kind = (Integer) Game.get(broken, "kind");
        int full = (Integer) sf("durability", kind);
        Game.set(broken, "durability", full / 2);
        // Cost is price divided by full durability, times the durability lost, in integer steps;
        // for example price 300 and durability 20 give 15 per point, 10 points lost, 150 in all. A
        // price below the full durability gives 0, which becomes 50.
        int cost = (Integer) sf("itemPrice", kind) / full * (full - full / 2);
        cost = cost <= 0 ? 50 : cost;
        // Gold is topped up when short so the repair can be paid and the difference checked.
        if (gold < cost) {
            gold = cost + 1000;
            Game.set(BS, "gold", gold);
        }
        move("menuCursor", 2, -2);
        Game.key(-5);
        expect(53);
        // lastSelection picks the member row in repair state 53; cursor 0 is the bag's first item,
        // the one damaged above.
        move("lastSelection", member, -2);
        Game.key(-5);
        assertEquals(2, num("subState"));
        assertEquals(0, num("cursor"));
        Game.key(-5);
        answer(true);
        message("修理完毕");
        assertEquals(full, Game.get(broken, "durability"));
        assertEquals(gold - cost, gold());
        expect(53);
        Game.key(-7, -7);
        expect(23);
        Game.key(-7);
        expect(21);
        assertFalse(soldStillWorn, "an item sold from a member's bag is still worn");
    }

    @Test
    @Order(4)
    void jobOfficeHiresDismissesAndRevives() throws Exception {
        town();
        enter(24);
        expect(24);
        assertEquals(0, num("menuCursor"));

        // Revive with nobody fallen.
        move("menuCursor", 2, -2);
        Game.key(-5);
        message("没有阵亡的队员");
        expect(24);

        // Hire the first class.
        move("menuCursor", 0, -1);
        Game.key(-5);
        expect(31);
        // classPrice(0) is the hire price; gold is set to price + 5000 so exactly 5000 must remain
        // after hiring.
        int price = (Integer) Game.call(Game.cls("Actor"), "classPrice", 0);
        Game.set(BS, "gold", price + 5000);
        int size = party();
        Game.key(-5, -5);
        message("新成员已经加入");
        expect(55);
        assertEquals(size + 1, party());
        assertEquals(5000, gold());
        assertEquals(0, Game.get(players()[size], "classId"));
        Game.key(-7);
        expect(31);

        // Too little gold.
        Game.set(BS, "gold", price - 1);
        Game.key(-5, -5);
        message("金币不足");
        assertEquals(size + 1, party());
        assertEquals(price - 1, gold());

        // Roster full (50).
        Object[] before = players();
        // A 50-slot Actor array is filled by repeating the current members; hiring is refused with
        // gold unchanged, then the real array and 5000 gold are put back.
        Object[] full = (Object[]) java.lang.reflect.Array.newInstance(Game.cls("Actor"), 50);
        for (int i = 0; i < 50; i++) {
            full[i] = before[i % before.length];
        }
        Game.set(BS, "playerUnits", full);
        Game.set(BS, "gold", 100000);
        expect(31);
        Game.key(-5);
        message("队伍已满，无法继续添加成员");
        assertEquals(50, party());
        assertEquals(100000, gold());
        Game.set(BS, "playerUnits", before);
        Game.set(BS, "gold", 5000);
        expect(31);
        Game.key(-7, -7);
        expect(24);

        // Dismiss the new member: its things go to storage. Its status on the way.
        Game.key(-2);
        Game.key(-5);
        expect(32);
        // -1 from the first row wraps to the last member, the one just hired at index size.
        Game.key(-1);
        assertEquals(size, num("lastSelection"));
        Object hired = players()[size];
        // The hired member gets equipment first so dismissing has things to move, and a copy of
        // its bag is kept to compare with storage afterwards.
        give(hired, equipmentFor(hired));
        Vector<?> things = new Vector<>(bag(hired));
        int stored = storage().size();
        Game.key(-5);
        assertEquals(2, num("subState"));
        Game.key(-2);
        statusAndBack(32);
        Game.key(-5);
        assertEquals(0, num("popupCursor"));
        Game.key(-5);
        answer(true);
        message("解雇完成，物品自动归入仓库");
        assertEquals(size, party());
        assertFalse(java.util.Arrays.asList(players()).contains(hired));
        assertEquals(stored + things.size(), storage().size());
        assertTrue(storage().containsAll(things));
        assertTrue(bag(hired).isEmpty());
        expect(32);
        Game.key(-7);
        expect(24);

        // Revive: set up a fallen member, see its status, pay level x price/4.
        @SuppressWarnings("unchecked")
        Vector<Object> fallen = (Vector<Object>) Game.get(BS, "fallenUnits");
        // createUnit's arguments are passed as they stand; the unit named lost goes straight into
        // fallenUnits. With price 1000 and level 1 the revive would cost 1 times 250.
        Object lost = Game.call(Game.cls(BS), "createUnit", 0, 0, -1, -1, "lost",
                Game.call(Game.cls("Actor"), "startingItems", 0, 0), 1, 0, 0, false);
        fallen.addElement(lost);
        int cost = (Integer) Game.get(lost, "level") * (price / 4);
        move("menuCursor", 2, -2);
        Game.key(-5);
        expect(57);
        Game.key(-5);
        Game.key(-2);
        statusAndBack(57);
        Game.key(-5, -5);
        answer(true);
        message("lost 已经归队");
        assertEquals(size + 1, party());
        assertSame(lost, players()[size]);
        assertEquals(5000 - cost, gold());
        assertTrue(fallen.isEmpty());
        expect(24);
        Game.key(-7);
        expect(21);
    }

    @Test
    @Order(5)
    void itemCentreOrganisesBagsAndStorage() throws Exception {
        town();
        enter(26);
        expect(26);
        assertEquals(0, num("menuCursor"));
        Game.key(-5);
        expect(34);
        // Three items of one kind go into member 0's bag so each bag action has its own target;
        // gear is given first of the three, and the cursor is later put at n - 3 to reach it.
        Object unit = players()[0];
        Object gear = equipmentFor(unit);
        Object extra = newItem((Integer) Game.get(gear, "kind"));
        Object spare = newItem((Integer) Game.get(gear, "kind"));
        give(unit, gear);
        give(unit, extra);
        give(unit, spare);
        int n = bag(unit).size();
        int gold = gold();
        int stored = storage().size();
        Game.key(-5);
        assertEquals(2, num("subState"));

        // Equip and unequip.
        move("cursor", n - 3, -2);
        itemMenu("装备");
        // Equipping keeps the bag list open in subState 2, and the same row then offers 卸下.
        assertTrue(Game.await(2, () -> worn(gear, unit)));
        assertEquals(2, num("subState"));
        itemMenu("卸下");
        assertTrue(Game.await(2, () -> !worn(gear, unit)));

        // Store it.
        itemMenu("放入仓库");
        // The stored gear leaves the bag and becomes the last element of storage.
        message("已将物品放入仓库");
        assertFalse(bag(unit).contains(gear));
        assertSame(gear, storage().lastElement());
        expect(34);

        // Sell one, discard the other.
        move("cursor", bag(unit).indexOf(extra), -2);
        // The price is read before selling, while extra is still in the bag.
        int worth = (Integer) Game.call(menu(), "getItemPrice", extra);
        itemMenu("卖出物品");
        answer(true);
        assertTrue(Game.await(2, () -> !bag(unit).contains(extra)));
        assertEquals(gold + worth, gold());
        move("cursor", bag(unit).indexOf(spare), -2);
        itemMenu("丢弃物品");
        answer(true);
        assertTrue(Game.await(2, () -> !bag(unit).contains(spare)));
        // Three have left the bag, one stored, one sold and one discarded, so it is back to n - 3;
        // discarding adds no gold.
        assertEquals(n - 3, bag(unit).size());
        assertEquals(gold + worth, gold());
        assertEquals(stored + 1, storage().size());

        // Status from the item menu.
        if (bag(unit).isEmpty()) {
            // An empty bag gets one item so the item menu has a row to open.
            give(unit, newItem((Integer) Game.get(gear, "kind")));
        }
        expect(34);
        move("cursor", 0, -1);
        Game.set(BS, "hintLines", null);
        Game.key(-5);
        assertTrue(Game.await(2, () -> Game.get(BS, "hintLines") != null));
        String[] rows = (String[]) Game.get(BS, "hintLines");
        move("popupCursor", java.util.Arrays.asList(rows).indexOf("人物状态"), -2);
        statusAndBack(34);

        // Storage: give the stored item to a member, sell one, discard one.
        Game.key(-7, -7);
        expect(26);
        Game.key(-2);
        Game.key(-5);
        expect(35);
        // Two more copies are stored so that give, sell and discard each have an item; stored is
        // counted after adding them.
        Object other = newItem((Integer) Game.get(gear, "kind"));
        Object last = newItem((Integer) Game.get(gear, "kind"));
        store(other);
        store(last);
        stored = storage().size();
        pickStored(gear);
        // Row 0 of a stored item's menu gives it away: state 36 asks for the member with
        // pendingItem set, and row 0 there is the first member, who had the gear.
        Game.key(-5);
        assertEquals(3, num("subState"));
        assertEquals(0, num("popupCursor"));
        Game.key(-5);
        expect(36);
        assertSame(gear, Game.get(BS, "pendingItem"));
        assertEquals(0, num("popupCursor"));
        Game.key(-5);
        message("给予完成");
        assertTrue(bag(unit).contains(gear));
        assertFalse(storage().contains(gear));
        expect(35);

        gold = gold();
        worth = (Integer) Game.call(menu(), "getItemPrice", other);
        // Rows 1 and 2 of the stored item's menu sell and discard; the loop steps back to the tab
        // row, subState 1, before each pick.
        for (Object[] job : new Object[][]{{other, 1}, {last, 2}}) {
            if (num("subState") > 1) {
                Game.key(-7);
            }
            assertEquals(1, num("subState"));
            pickStored(job[0]);
            Game.key(-5);
            move("popupCursor", (Integer) job[1], -2);
            Game.key(-5);
            answer(true);
            assertTrue(Game.await(2, () -> !storage().contains(job[0])));
            expect(35);
        }
        // Three items left storage, gear given, other sold and last discarded, and only the sale
        // added gold.
        assertEquals(stored - 3, storage().size());
        assertEquals(gold + worth, gold());
        for (int i = 0; i < 4 && Game.state() != 26; i++) {
            Game.key(-7);
        }
        expect(26);
        Game.key(-7);
        expect(21);
    }

    // Job 6 (unit status from each 人物状态 entry and back) is checked where the entries are met:
    // profile 55 (order 1), dismiss 32 and revive 57 (order 4), bag menu 34 (order 5), squad 46
    // (order 7).

    @Test
    @Order(7)
    void missionGuildPicksSquadStartsMissionAndKeepsLockedOnesLocked() throws Exception {
        town();
        // A party larger than mission 1 allows (5).
        Object[] team = players();
        // addToTeam is repeated until there are six entries, one more than the limit the message
        // below names, so the squad choice screen comes up.
        while (team.length < 6) {
            team = (Object[]) Game.call(menu(), "addToTeam", team, 0);
        }
        Game.set(BS, "playerUnits", team);
        int size = team.length;
        Vector<?> done = new Vector<>((Vector<?>) Game.get(BS, "completedMissions"));
        enter(25);
        expect(44);
        // loadProgress is the mission row: -1 from 0 wraps to 20 and -2 from 20 wraps back to 0.
        assertEquals(0, num("loadProgress"));
        Game.key(-1);
        assertEquals(20, num("loadProgress"));
        Game.key(-2);
        assertEquals(0, num("loadProgress"));

        // Squad choice: send one member, with a look at its status on the way.
        Game.key(-5);
        // With more members than the limit, select leads to squad choice (46) after a message.
        message("此任务最多只能派 5 人出征，开始选择出征的战士");
        expect(46);
        Game.key(-5);
        assertArrayEquals(new String[]{"派上此人", "人物状态", "取消"}, (String[]) Game.get(BS, "hintLines"));
        Game.key(-2);
        statusAndBack(46);
        move("popupCursor", 0, -1);
        Game.key(-5);
        // unitList holds the members chosen so far, one after this pick, and the screen stays on
        // the member list in subState 1.
        assertEquals(1, ((Vector<?>) Game.get(BS, "unitList")).size());
        assertEquals(1, num("subState"));
        // -2 then select opens the command rows, and 开始出征 is looked up by its text.
        Game.key(-2, -5);
        String[] rows = (String[]) Game.get(BS, "hintLines");
        move("popupCursor", java.util.Arrays.asList(rows).indexOf("开始出征"), -2);
        Game.key(-5);
        answer(true);
        assertTrue(Game.await(10, () -> screenName().equals(BS)), "the battle starts");
        // Mission 1 runs as levelNumber 0 with only the chosen member as party; withdrawing brings
        // all six back and marks no mission done.
        assertEquals(0, num("levelNumber"));
        assertEquals(1, party());
        assertSame(team[0], players()[0]);
        withdraw();
        assertEquals(size, party());
        assertEquals(done, Game.get(BS, "completedMissions"));

        // Mission 18: the unlock stand-in answers unpaid and nothing starts.
        enter(25);
        expect(44);
        // Row 18 is reached upward from 0 through the wrap: 0, 20, 19, 18.
        move("loadProgress", 18, -1);
        Game.key(-5);
        answer(true);
        message("未支付");
        expect(44);
        assertEquals("GameMenu", screenName());
        // confirmed stays false when nothing is paid, and completedMissions is unchanged.
        assertEquals(false, Game.get(BS, "confirmed"));
        assertEquals(done, Game.get(BS, "completedMissions"));
        // The next confirm still asks.
        move("loadProgress", 20, -2);
        // Row 20 is back at 0 through the wrap; declining this confirm keeps the guild open.
        Game.key(-5);
        answer(false);
        expect(44);
        assertEquals("GameMenu", screenName());
        Game.key(-7);
        expect(21);
    }

    /** The kinds of the items the party wears, summed: equipment survives a save. */
    static int wornKinds() throws Exception {
        // Each filled slot adds 1000 plus the item kind, so an empty slot and a kind 0 item count
        // differently; for example two units each wearing kind 5 in one slot give 2010.
        int sum = 0;
        for (Object u : players()) {
            for (String slot : new String[]{"weapon", "shield", "headgear", "necklace",
                    "armour", "shoes", "ring"}) {
                Object item = Game.get(u, slot);
                // A null slot adds 0.
                sum += item == null ? 0 : 1000 + num(item, "kind");
            }
        }
        return sum;
    }

    @Test
    @Order(8)
    void systemMenuSavesToTheRecordStore() throws Exception {
        town();
        expect(21);
        Game.key(-7);
        expect(68);
        // levelNumber is noted only for the failure message below, which reports it with the
        // record length.
        int level = num("levelNumber");
        // Row 0 of the system menu is save.
        assertEquals(0, num("menuIndex"));
        Game.key(-5);
        answer(true);
        message("进度保存完毕!");
        expect(68);
        // Gold, party size, storage size, missions done and the worn sum are recorded right after
        // the save, for test 9 to compare.
        saved = new int[]{gold(), party(), storage().size(), ((Vector<?>) Game.get(BS, "completedMissions")).size(), wornKinds()};
        Class<?> rs = Game.cls("javax.microedition.rms.RecordStore");
        // The record store is opened with create false, so in MIDP it must already exist from the
        // save or the call throws.
        Object store = Game.call(rs, "openRecordStore", "fire", false);
        try {
            assertTrue((Integer) Game.call(store, "getNumRecords") > 0);
            byte[] first = (byte[]) Game.call(store, "getRecord", 1);
            assertTrue(first.length >= 8, "the first record should hold gold and level of a town save, has "
                    + first.length + " bytes; levelNumber when saving in town: " + level);
            // The first record starts with two big-endian ints, gold and then levelNumber, which
            // is -2 for a save made in town.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(first));
            assertEquals(saved[0], in.readInt(), "gold in the first record");
            assertEquals(-2, in.readInt(), "a town save");
        } finally {
            // The store is closed even when an assertion fails, so later tests are not left with
            // it open.
            Game.call(store, "closeRecordStore");
        }
        Game.key(-7);
        expect(21);
    }

    @Test
    @Order(9)
    void quitToTitleAndContinueLoadsTheSave() throws Exception {
        town();
        Game.key(-7);
        expect(68);
        // Row 2 of the system menu quits to the title.
        move("menuIndex", 2, -2);
        Game.key(-5);
        answer(true);
        assertTrue(Game.await(5, () -> screenName().equals("GameScene") && Game.state() == 64), "title");
        assertTrue(Game.await(8, () -> (Integer) Game.get(Game.screen(), "phase") == 5));
        // A short pause lets the title draw before failures is copied, so errors from drawing it
        // land in titleErrors.
        Thread.sleep(300);
        Vector<String> titleErrors = new Vector<>(failures);
        // One -2 from the title's starting entry 1 reaches entry 2, and select loads the save back
        // into town.
        Game.key(-2);
        assertEquals(2, num("popupCursor"));
        Game.key(-5);
        assertTrue(Game.await(10, () -> screenName().equals("GameMenu")), "town after loading");
        message("进度读取完毕!");
        expect(21);
        // The loaded game must match all five values recorded after the save in test 8.
        assertArrayEquals(saved, new int[]{gold(), party(), storage().size(),
                ((Vector<?>) Game.get(BS, "completedMissions")).size(), wornKinds()});
        assertEquals(new Vector<String>(), titleErrors, "the title drawn after quitting");
    }
}
