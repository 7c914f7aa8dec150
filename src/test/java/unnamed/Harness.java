/*
 * Boots the game once per JVM and gives tests helpers to wait, press keys and reach private
 * fields. startMidlet runs the emulator headless and polls until the display shows an
 * IslandCanvas; waitFor backs every later wait, and get and set reach private fields by
 * reflection, statics too when handed a Class.
 */
package unnamed;

import static org.junit.Assert.fail;

import island.IslandCanvas;
import island.IslandMidlet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode, once a test class (each class runs in
 * its own JVM), and drives it as a player does: keys go to the canvas, and tests wait for what
 * its loop does.
 */
public abstract class Harness {
    protected static IslandMidlet midlet;
    protected static IslandCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        // midlet is static here, so another test class's @BeforeClass in the same JVM returns
        // instead of booting a second emulator.
        if (midlet != null) {
            return;
        }
        // 320 by 240 matches the coordinates the screens draw at.
        Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system",
                "island.IslandMidlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof IslandMidlet
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof IslandCanvas);
        midlet = (IslandMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = (IslandCanvas) Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(Condition condition) throws Exception {
        // Any wait fails the test after 15 s, polling every 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the canvas loop run about n updates. */
    static void frames(int n) throws InterruptedException {
        // Counts roughly 34 ms per update, so n is approximate, not exact.
        Thread.sleep(n * 34L);
    }

    static int state() throws Exception {
        return ((Byte) get(canvas, "state")).intValue();
    }

    static void waitState(int state) throws Exception {
        waitFor(() -> state() == state);
    }

    static void press(int... keys) throws Exception {
        // keyPressed and keyReleased are protected Canvas methods; each key is pressed and
        // released on the test thread before the next one.
        Method keyPressed = IslandCanvas.class.getDeclaredMethod("keyPressed", int.class);
        Method keyReleased = IslandCanvas.class.getDeclaredMethod("keyReleased", int.class);
        keyPressed.setAccessible(true);
        keyReleased.setAccessible(true);
        for (int key : keys) {
            keyPressed.invoke(canvas, key);
            keyReleased.invoke(canvas, key);
        }
    }

    /** Goes through the loading screen to a page, as the screens do. */
    static void showPage(int page) throws Exception {
        // State 30 comes first so the canvas runs the loader, which builds the page on its second
        // update after showPage and then switches to it.
        canvas.setState((byte) 30);
        canvas.titleScreen.showPage((byte) page);
        waitState(page);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = findField(target, name);
        return field.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        findField(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field findField(Object target, String name) throws Exception {
        // Walks up through the superclasses, so inherited private fields are found too.
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
