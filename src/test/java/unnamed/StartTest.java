/*
 * Follows one start of the MIDlet jar from splash to exit in a single test. It checks that a pause
 * on the splash and a pause on the menu leave each screen in place. Through the MIDlet's own class
 * loader it checks the menu, soft keys, device properties and menu music, then the wraparound of
 * the menu selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start as MicroEmulator runs the MIDlet jar: splash, logo, sound choice, main menu, exit.
 */
public class StartTest {

    @Test
    public void splashLeadsToTheMainMenuWhichExits() throws Exception {
        Phone.start(Phone.JAR);
        Phone.waitFor("the splash", () -> Phone.screen().equals("SplashCanvas"));
        // A pause and resume while the splash shows must not skip ahead; the assert below checks
        // this at once, without waiting.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals("a pause before the game keeps the splash", "SplashCanvas", Phone.screen());
        // Polls the current canvas's painted flag; the cast assumes it is a boolean field.
        Phone.waitFor("the logo", () -> (Boolean) Phone.field(Phone.current(), "painted"));
        Phone.waitFor("the sound choice", () -> Phone.screen().equals("SoundChoiceCanvas"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the main menu", () -> Phone.screen().equals("GameCanvas"));
        Displayable engine = Phone.current();
        Object menu = Phone.field(engine, "menu");
        assertEquals(0, Phone.field(engine, "phase"));
        // Seven items means indices 0 to 6, so UP from 0 wraps to 6 and DOWN from 6 wraps back to
        // 0.
        assertEquals(7, ((Vector) Phone.field(menu, "items")).size());
        // The class comes from the engine's loader because a test-side class would be a different
        // class; getInt(null) reads a static field.
        Class<?> keys = engine.getClass().getClassLoader().loadClass("unnamed.SoftKeys");
        assertEquals(Phone.SOFT_LEFT, keys.getField("softLeftKey").getInt(null));
        Class<?> properties = engine.getClass().getClassLoader().loadClass("unnamed.DeviceProperties");
        assertTrue("device properties loaded", Phone.field(properties.newInstance(), "messages") != null);
        Object music = Phone.field(engine.getClass().getClassLoader().loadClass("unnamed.MenuMusic")
                .getMethod("getInstance").invoke(null), "player");
        assertTrue("menu music playing", music != null);

        Phone.action(Canvas.UP);
        Phone.waitFor("wrap to the last item", () -> Phone.field(menu, "selectedIndex").equals(6));
        Phone.action(Canvas.DOWN);
        Phone.waitFor("wrap to the first item", () -> Phone.field(menu, "selectedIndex").equals(0));

        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // An identity check: resuming must bring back the very same engine, not a new canvas.
        Phone.waitFor("the menu after resuming", () -> Phone.current() == engine);
        assertEquals(0, Phone.field(engine, "phase"));

        Phone.action(Canvas.UP);
        Phone.waitFor("the exit item", () -> Phone.field(menu, "selectedIndex").equals(6));
        Phone.press(Phone.SOFT_LEFT);
        // Also true once nothing is on screen, since screen() then returns an empty name.
        Phone.waitFor("the MIDlet to end", () -> !Phone.screen().equals("GameCanvas"));
    }
}
