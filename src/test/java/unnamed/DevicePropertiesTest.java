/*
 * Writes a device properties file under target/device-test and starts MicroEmulator with that
 * directory ahead of target/classes on the MIDlet class path. It then calls
 * DeviceProperties.getMessage and SoftKeys by reflection through the MIDlet's own class loader,
 * because here the game's classes are not on the test's loader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * DeviceProperties reads /devices/device-N73.properties inside MicroEmulator; here a device file
 * ahead of the game's own on the MIDlet class path holds a placeholder, escapes and a continued
 * line.
 */
public class DevicePropertiesTest {

    @Test
    public void readsTheDeviceFileByItsOwnRules() throws Exception {
        File dir = new File("target/device-test");
        new File(dir, "devices").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "devices/device-N73.properties"));
        // Covers a comment, '=' and ':' separators, and a backslash continuation whose next line's
        // leading spaces are dropped. It also covers a {0} placeholder, an escaped '=' in a key,
        // tab and unicode escapes, and a continuation ending in CRLF.
        out.write(("# comment\n"
                + "device.keys.KEY_SOFT_LEFT = -6\n"
                + "device.keys.KEY_SOFT_RIGHT:\\\n"
                + "    -7\n"
                + "score=Score {0} pts\n"
                + "a\\=b=tab\\there \\u0041\n"
                + "crlf = one\\\r\n  two\r\n").getBytes("ISO-8859-1"));
        out.close();
        Phone.start("--appclasspath", dir.getPath(), "--appclasspath", "target/classes", "midlet.BaiTienLen");
        Phone.waitFor("the splash", () -> Phone.screen().equals("SplashCanvas"));
        // Loading through the current canvas's loader reaches the classes the MIDlet actually
        // runs.
        Class<?> properties = Phone.current().getClass().getClassLoader().loadClass("unnamed.DeviceProperties");
        Method message = properties.getMethod("getMessage", String.class);

        assertEquals("-6", message.invoke(null, "device.keys.KEY_SOFT_LEFT"));
        assertEquals("-7", message.invoke(null, "device.keys.KEY_SOFT_RIGHT"));
        // Called without arguments, a {0} placeholder becomes ???, the same text a missing key
        // gives.
        assertEquals("Score ??? pts", message.invoke(null, "score"));
        assertEquals("tab\there A", message.invoke(null, "a=b"));
        assertEquals("???", message.invoke(null, "missing"));
        assertEquals("a line continued after a CRLF", "onetwo", message.invoke(null, "crlf"));
        Class<?> keys = properties.getClassLoader().loadClass("unnamed.SoftKeys");
        // initKeys reports true and takes the right soft key, -7, from the file's continued line.
        assertEquals(true, keys.getMethod("initKeys").invoke(null));
        assertEquals(-7, keys.getField("softRightKey").getInt(null));
    }
}
