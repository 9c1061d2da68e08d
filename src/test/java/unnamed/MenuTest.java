/*
 * Drives the MIDlet jar once per class to the main menu and keeps its engine Displayable, so every
 * test reads the same game state by reflection. Each test opens a menu item with choose, checks
 * the screen it reaches, and returns with back. choose counts its DOWN presses from the first
 * item, so each test must end on phase 0 with item 0 selected, whatever order JUnit runs them in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The main menu's help, settings and about screens, the MIDlet jar run in headless MicroEmulator.
 * Each test starts and ends on the main menu.
 */
public class MenuTest {
    /**
     * Set only by toTheMainMenu. The tests rely on the game keeping this same Displayable on
     * screen between them.
     */
    static Displayable engine;

    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        Phone.start(Phone.JAR);
        Phone.waitFor("the splash", () -> Phone.screen().equals("SplashCanvas"));
        // Key 5 leaves the splash. The right soft key then answers the sound choice; StartTest
        // answers it with the left one.
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("the sound choice", () -> Phone.screen().equals("SoundChoiceCanvas"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> Phone.screen().equals("GameCanvas"));
        engine = Phone.current();
    }

    /** Chooses the main menu's item at index, from the first item. */
    static void choose(int index, int phase) throws Exception {
        // The menu object is read once, and the wait below polls its live selectedIndex.
        Object menu = Phone.field(engine, "menu");
        for (int i = 0; i < index; i++) {
            Phone.action(Canvas.DOWN);
        }
        // Waiting for the index makes sure every DOWN was handled before FIRE. For example,
        // choose(3, 12) presses DOWN three times, waits for index 3, fires, then waits for phase
        // 12.
        Phone.waitFor("item " + index, () -> Phone.field(menu, "selectedIndex").equals(index));
        Phone.action(Canvas.FIRE);
        Phone.waitFor("phase " + phase, () -> Phone.field(engine, "phase").equals(phase));
    }

    /** Goes back from the screen chosen at index to the main menu's first item. */
    static void back(int index) throws Exception {
        // The soft key brings back phase 0 but leaves the selection on the chosen item, so it
        // takes index UP presses to reach item 0; back(5) presses UP five times.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> Phone.field(engine, "phase").equals(0));
        for (int i = 0; i < index; i++) {
            Phone.action(Canvas.UP);
        }
        Phone.waitFor("the first item", () -> Phone.field(Phone.field(engine, "menu"), "selectedIndex").equals(0));
    }

    @Test
    public void helpScrolls() throws Exception {
        choose(3, 12);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // Expects steps of 16 from an offset of 0: two DOWNs give 32, and one UP brings it back to
        // 16.
        Phone.waitFor("scrolled down", () -> Phone.field(engine, "helpOffset").equals(32));
        Phone.action(Canvas.UP);
        Phone.waitFor("scrolled up", () -> Phone.field(engine, "helpOffset").equals(16));
        back(3);
    }

    @Test
    public void settingsAreKeptForTheNextStart() throws Exception {
        choose(4, 14);
        // The same config object is polled after each key press, so its fields are read live.
        Object config = Phone.field(engine, "config");
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.waitFor("vibration on", () -> Phone.field(config, "vibrationEnabled").equals(true));
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.RIGHT);
        Phone.waitFor("a slower speed", () -> Phone.field(config, "speedLevel").equals((byte) 61));
        back(4);

        // Loading through the engine's class loader puts the new instance in the MIDlet's classes;
        // running it gives a second engine whose config is compared with the values set above.
        Object next = engine.getClass().getClassLoader().loadClass("midlet.BaiTienLen").newInstance();
        ((Runnable) next).run();
        Object loaded = Phone.field(Phone.field(next, "engine"), "config");
        assertEquals(true, Phone.field(loaded, "vibrationEnabled"));
        // soundEnabled is not touched in this test; false is what remains after toTheMainMenu's
        // sound choice.
        assertEquals(false, Phone.field(loaded, "soundEnabled"));
        assertEquals((byte) 61, Phone.field(loaded, "speedLevel"));
    }

    @Test
    public void aboutNamesTheApplication() throws Exception {
        choose(5, 15);
        // Its methods are called by reflection because the MIDlet class lives in the emulator's
        // loader.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        assertEquals("BaiTienLen 1.0", midlet.getClass().getMethod("getApplicationFullName").invoke(midlet));
        assertTrue(((String) midlet.getClass().getMethod("getApplicationWebSite").invoke(midlet)).startsWith("http"));
        back(5);
    }
}
