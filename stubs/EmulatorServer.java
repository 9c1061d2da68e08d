/*
 * A launcher for BlueCove 2.1.0's emulator server (com.intel.bluetooth.rmi.Server), not a
 * replacement of it. That server forgets a device's links when the device opens another one:
 * com.intel.bluetooth.emu.Device.getConnectionBuffer(long, String) clears the device's whole
 * connection table when it finds no link to the same port, so a host that opens a second link
 * fails its first write on the first one. Here each device's table ignores clear(); the links
 * still go when they are closed, one by one. Everything else is BlueCove's own server.
 *
 * Run with Java's single-file source launch:
 *   java -Dbluecove.emulator.properties=stubs/bluecove-emulator.properties \
 *        -cp "$(cat target/classpath.txt)" stubs/EmulatorServer.java
 */
import java.lang.reflect.Field;
import java.util.Hashtable;

public class EmulatorServer {
    public static void main(String[] args) throws Exception {
        final Field connections = Class.forName("com.intel.bluetooth.emu.Device").getDeclaredField("connections");
        connections.setAccessible(true);
        Field devices = Class.forName("com.intel.bluetooth.emu.DeviceManagerServiceImpl").getDeclaredField("devices");
        devices.setAccessible(true);
        devices.set(null, new Hashtable<Object, Object>() {
            public synchronized Object put(Object id, Object device) {
                try {
                    connections.set(device, new Hashtable<Object, Object>() {
                        public synchronized void clear() {
                        }
                    });
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return super.put(id, device);
            }
        });
        com.intel.bluetooth.rmi.Server.main(args);
    }
}
