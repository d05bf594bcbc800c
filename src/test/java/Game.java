import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the real game inside MicroEmulator: one emulator per test JVM, keys pressed as the
 * device presses them, and the game's own state read back through the MIDlet class loader.
 * Test classes extend it; each runs in a JVM of its own, and fails when the game prints an
 * exception.
 */
public class Game {
    static final String BS = "BattleScreen";
    static MIDlet midlet;
    /** Exceptions the game printed (the emulator prints what paint and key events throw). */
    static Vector<String> failures = new Vector<>();

    static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        System.setOut(watch(System.out));
        System.setErr(watch(System.err));
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath",
                "target/classes", "GameMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** Each test answers for the exceptions printed while it ran. */
    @AfterEach
    void gamePrintedNoException() {
        Vector<String> printed = new Vector<>(failures);
        failures.clear();
        Assertions.assertEquals(new Vector<String>(), printed);
    }

    /** Passes output on and keeps each line that reports an exception, audio aside. */
    static PrintStream watch(PrintStream out) {
        return new PrintStream(new OutputStream() {
            StringBuilder line = new StringBuilder();

            public void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                String l = line.toString();
                line.setLength(0);
                if ((l.contains("Exception") || l.contains("Error:")) && !l.contains("Line")
                        && !l.contains("MidiUnavailable") && !l.contains("SourceDataLine")) {
                    failures.add(l);
                }
            }
        }, true);
    }

    static Class<?> cls(String name) throws Exception {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of a game class. */
    static Object get(String cls, String name) throws Exception {
        return field(cls(cls), name).get(null);
    }

    static void set(String cls, String name, Object value) throws Exception {
        field(cls(cls), name).set(null, value);
    }

    /** A field of a game object. */
    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    /**
     * Calls a game method through a method handle: Method.invoke would, after a few calls, make
     * the JDK define an accessor class through the MIDlet class loader, which refuses it.
     */
    static Object call(Object o, String name, Object... args) throws Exception {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    MethodHandle h = MethodHandles.lookup().unreflect(m);
                    if (!Modifier.isStatic(m.getModifiers())) {
                        h = h.bindTo(o);
                    }
                    try {
                        return h.invokeWithArguments(args);
                    } catch (Exception | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static int state() throws Exception {
        return (Integer) get("BattleScreen", "state");
    }

    static Object screen() throws Exception {
        return get(get("BattleScreen", "canvas"), "screen");
    }

    /** Presses and releases a key, then gives the game a few frames to take it. */
    static void key(int... keys) throws Exception {
        for (int k : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(k);
            Thread.sleep(60);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(k);
            Thread.sleep(90);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits until the check holds, for at most the given seconds. */
    static boolean await(double seconds, Check check) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(40);
        }
        return check.ok();
    }

    static boolean awaitState(double seconds, int state) throws Exception {
        return await(seconds, () -> state() == state);
    }

    /** An int static field of BattleScreen. */
    static int num(String field) throws Exception {
        return (Integer) get("BattleScreen", field);
    }

    static int num(Object o, String field) throws Exception {
        return (Integer) get(o, field);
    }

    static String screenName() throws Exception {
        return screen().getClass().getName();
    }

    static void expect(int state) throws Exception {
        Assertions.assertTrue(awaitState(6, state), "state " + state + " expected, is " + state());
    }

    static boolean gaugeFull() throws Exception {
        return num("gauge") >= num("gaugeMax");
    }

    /** Answers the confirm dialog once it has opened. */
    static void answer(boolean yes) throws Exception {
        Assertions.assertTrue(await(3, () -> state() == 19 && gaugeFull()), "confirm expected, state " + state());
        key(yes ? -5 : -7);
    }

    /** The message box shows the text (then it closes by itself). */
    static void message(String text) throws Exception {
        Assertions.assertTrue(await(3, () -> state() == 16 && text.equals(shown())),
                "message '" + text + "' expected, state " + state() + " shows '" + shown() + "'");
    }

    /** Rotates the town to the place, each step showing the place's name, then enters it. */
    static void enter(int place) throws Exception {
        expect(21);
        for (int n = 0; n < 5 && num("townTab") != place; n++) {
            key(-4);
            Assertions.assertTrue(await(3, () -> state() == 16), "place-name popup");
            expect(21);
        }
        Assertions.assertEquals(place, num("townTab"));
        key(-5);
    }

    /** Back to the town square from wherever an earlier test stopped. */
    static void town() throws Exception {
        for (int n = 0; n < 10 && !(state() == 21 && "GameMenu".equals(screenName())); n++) {
            if (!await(2, () -> state() != 16 && state() != 19 || state() == 19 && gaugeFull())) {
                continue;
            }
            if (state() != 21) {
                key(-7);
            }
        }
        expect(21);
    }

    /**
     * Boots the game, answers the music prompt with no, and starts a new game from the title;
     * the intro is skipped once its text runs (a skip during the picture reveal is lost). Ends on
     * the tutorial pages (state 50).
     */
    static void newGame() throws Exception {
        start();
        Assertions.assertTrue(awaitState(20, 63));
        key(-7);
        Assertions.assertTrue(awaitState(5, 64));
        key(-5);
        Assertions.assertTrue(await(5, () -> (Integer) get(screen(), "phase") == 5));
        key(-5);
        Assertions.assertTrue(awaitState(3, 67));
        Assertions.assertTrue(await(3, () -> get("BattleScreen", "wrappedLines") != null));
        key(-5);
        Assertions.assertTrue(awaitState(10, 50));
    }

    /** Pages the text box (state 50, or the battle's 18) until its state or its screen is left. */
    static void pageThrough(int state) throws Exception {
        Object on = screen();
        for (int n = 0; n < 40 && state() == state && screen() == on; n++) {
            await(3, Game::gaugeFull);
            key(-5);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Reading the game

    static int gold() throws Exception {
        return num("gold");
    }

    /** A unit list of BattleScreen, empty while it is null. */
    static Object[] units(String side) throws Exception {
        Object[] list = (Object[]) get(BS, side);
        return list == null ? new Object[0] : list;
    }

    static Object[] players() throws Exception {
        return units("playerUnits");
    }

    static Object[] enemies() throws Exception {
        return units("enemyUnits");
    }

    static int party() throws Exception {
        return players().length;
    }

    static Vector<?> bag(Object unit) throws Exception {
        return (Vector<?>) get(unit, "items");
    }

    /** The text of the message box. */
    static String shown() throws Exception {
        return (String) get(BS, "shownMessage");
    }

    // ---------------------------------------------------------------------------------------
    // Items

    /** A static method of SpriteFrame, which holds the item tables. */
    static Object sf(String method, Object... args) throws Exception {
        return call(cls("SpriteFrame"), method, args);
    }

    /** A new game object (through a method handle, as call). */
    static Object make(String cls) throws Exception {
        java.lang.reflect.Constructor<?> c = cls(cls).getDeclaredConstructor();
        c.setAccessible(true);
        try {
            return MethodHandles.lookup().unreflectConstructor(c).invoke();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /** An item as the shop makes it (GameMenu.handleShopKey). */
    static Object newItem(int id) throws Exception {
        Object f = make("SpriteFrame");
        int group = (Integer) sf("slotGroup", id);
        call(f, "set", id, sf("durability", id), group, sf("itemIcon", group), sf("iconIndex", id));
        return f;
    }

    /** Puts the item in the unit's bag and returns it. */
    @SuppressWarnings("unchecked")
    static Object give(Object unit, Object item) throws Exception {
        ((Vector<Object>) bag(unit)).addElement(item);
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // The battle map

    static Object battle() throws Exception {
        return get(BS, "instance");
    }

    static int mode() throws Exception {
        return num(battle(), "phase");
    }

    static boolean visible(Object unit) throws Exception {
        return (Boolean) get(unit, "canAct");
    }

    static int dist(Object a, Object b) throws Exception {
        return dist(a, num(b, "tileX"), num(b, "tileY"));
    }

    static int dist(Object a, int x, int y) throws Exception {
        return Math.abs(num(a, "tileX") - x) + Math.abs(num(a, "tileY") - y);
    }

    static Object nearestEnemy(Object unit) throws Exception {
        Object best = null;
        for (Object e : enemies()) {
            if (best == null || dist(unit, e) < dist(unit, best)) {
                best = e;
            }
        }
        return best;
    }

    /** Raises each unit's stats, given as pairs of stat and amount, and recalculates it. */
    static void strengthen(Object[] units, int... statAmounts) throws Exception {
        for (Object u : units) {
            for (int i = 0; i < statAmounts.length; i += 2) {
                call(u, "applyStat", statAmounts[i], statAmounts[i + 1]);
            }
            call(u, "recalculate");
        }
    }

    static void moveCursor(int x, int y) throws Exception {
        Object b = battle();
        for (int n = 0; n < 30 && num(b, "cursorX") != x; n++) {
            key(num(b, "cursorX") < x ? -4 : -3);
        }
        for (int n = 0; n < 30 && num(b, "cursorY") != y; n++) {
            key(num(b, "cursorY") < y ? -2 : -1);
        }
        Assertions.assertEquals(x, num(b, "cursorX"));
        Assertions.assertEquals(y, num(b, "cursorY"));
    }

    /** Moves the menu bar (states 4, 7, 11, 14) down to the row. */
    static void pickRow(int row) throws Exception {
        for (int n = 0; n < 20 && num(battle(), "menuRow") != row; n++) {
            key(-2);
        }
        Assertions.assertEquals(row, num(battle(), "menuRow"));
    }

    static void pickRow(String name) throws Exception {
        Vector<?> choices = (Vector<?>) get(battle(), "choices");
        int row = choices.indexOf(name);
        Assertions.assertTrue(row >= 0, name + " not in " + choices);
        pickRow(row);
    }

    /** Waits while a walk, a fight, an item, a message or the enemy phase runs. */
    static void settle() throws Exception {
        Assertions.assertTrue(await(120, () -> {
            int s = state();
            return s != 2 && s != 5 && s != 6 && s != 9 && s != 10 && s != 16 && s != 17 && s != 45;
        }), "battle still busy, state " + state());
    }

    /** 结束回合 from the battle menu, then the enemy phase up to the next player phase. */
    static void endTurn() throws Exception {
        settle();
        expect(0);
        key(-7);
        expect(11);
        pickRow("\u7ed3\u675f\u56de\u5408");
        key(-5);
        Assertions.assertTrue(await(5, () -> mode() == 1), "enemy phase");
        Assertions.assertTrue(await(120, () -> mode() == 0 && state() == 0), "player phase again, state " + state());
    }

    /**
     * One player phase as a player plays it: each unit walks as near to the nearest enemy as its
     * range allows and strikes when the menu offers it, else waits.
     */
    static void playerTurn() throws Exception {
        for (Object u : players()) {
            if (state() != 0 || mode() != 0 || !visible(u) || enemies().length == 0) {
                continue;
            }
            moveCursor(num(u, "tileX"), num(u, "tileY"));
            key(-5);
            Assertions.assertTrue(awaitState(2, 1), "unit picked, state " + state());
            Object e = nearestEnemy(u);
            byte[][][] cells = (byte[][][]) get(battle(), "cellData");
            int bx = num(u, "tileX"), by = num(u, "tileY"), best = 999;
            for (int x = 0; x < cells.length; x++) {
                for (int y = 0; y < cells[0].length; y++) {
                    int d = dist(e, x, y);
                    if (cells[x][y][1] == 1 && d >= 1 && d < best) {
                        best = d;
                        bx = x;
                        by = y;
                    }
                }
            }
            moveCursor(bx, by);
            key(-5);
            Assertions.assertTrue(awaitState(10, 4));
            if (((Vector<?>) get(battle(), "choices")).contains("\u653b\u51fb")) {
                pickRow("\u653b\u51fb");
                key(-5);
                Assertions.assertTrue(awaitState(2, 5), "strike, state " + state());
            } else {
                pickRow("\u5f85\u673a");
            }
            key(-5);
            settle();
        }
    }

    /**
     * Player phases until GameCanvas takes the battle's ending command; a phase that a unit which
     * could not act keeps open is ended from the battle menu.
     */
    static void playToEnd(int turns) throws Exception {
        for (int t = 0; t < turns && screenName().equals(BS) && state() != 15; t++) {
            int step = ((Number) get(battle(), "turn")).intValue();
            playerTurn();
            if (!screenName().equals(BS) || state() == 15) {
                break;
            }
            settle();
            if (screenName().equals(BS) && state() == 0 && mode() == 0 && enemies().length > 0
                    && ((Number) get(battle(), "turn")).intValue() == step) {
                endTurn();
            }
        }
    }
}
