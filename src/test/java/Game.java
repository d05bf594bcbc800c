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
        Assertions.assertTrue(await(3, () -> state() == 16 && text.equals(get("BattleScreen", "shownMessage"))),
                "message '" + text + "' expected, state " + state() + " shows '" + get("BattleScreen", "shownMessage") + "'");
    }

    /** Rotates the town to the place, each step showing the place's name, then enters it. */
    static void enter(int place) throws Exception {
        expect(21);
        for (int n = 0; n < 5 && num("cavalryType") != place; n++) {
            key(-4);
            Assertions.assertTrue(await(3, () -> state() == 16), "place-name popup");
            expect(21);
        }
        Assertions.assertEquals(place, num("cavalryType"));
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
}
