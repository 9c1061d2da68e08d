package unnamed;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in headless MicroEmulator, one MIDlet a JVM, and presses its keys as a user would.
 */
final class Phone {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    interface Check {
        boolean holds() throws Exception;
    }

    /** The MIDlet jar, built before the tests. */
    static final String JAR = "target/baitienlen-1.0.jar";

    /**
     * Starts MicroEmulator's headless host with these arguments (the jar, or a class path and
     * midlet.BaiTienLen).
     */
    static void start(String... args) {
        Headless.main(args);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
    }

    static String screen() {
        Displayable current = current();
        return current == null ? "" : current.getClass().getSimpleName();
    }

    /** One read of the display: a key that exits the MIDlet clears it before the release. */
    static void press(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Presses the key of a Canvas game action (UP, DOWN, LEFT, RIGHT, FIRE). */
    static void action(int gameAction) {
        press(((javax.microedition.lcdui.Canvas) current()).getKeyCode(gameAction));
    }

    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A field of the object on screen, read by reflection: the MIDlet's classes have their own loader. */
    static Object field(Object target, String name) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ex) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * A second phone for BluetoothTest, in its own JVM on the emulator stack: it hosts a game from
     * the main menu and deals to the phone it finds.
     */
    public static void main(String[] args) throws Exception {
        start("--appclassloader", "system", "midlet.BaiTienLen");
        waitFor("the splash", () -> screen().equals("SplashCanvas"));
        press(javax.microedition.lcdui.Canvas.KEY_NUM5);
        waitFor("the sound choice", () -> screen().equals("SoundChoiceCanvas"));
        press(SOFT_RIGHT);
        waitFor("the main menu", () -> screen().equals("GameCanvas"));
        ((GameCanvas) current()).config.speedLevel = 5;
        action(javax.microedition.lcdui.Canvas.DOWN);
        action(javax.microedition.lcdui.Canvas.DOWN);
        action(javax.microedition.lcdui.Canvas.FIRE);
        waitFor("the phones found", () -> screen().equals("DeviceListCanvas") && field(current(), "finished").equals(true));
        action(javax.microedition.lcdui.Canvas.FIRE);
        press(SOFT_LEFT);
    }
}
