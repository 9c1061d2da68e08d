/*
 * Runs one end-to-end join and several single-table checks. The join uses BlueCove's emulator
 * stack, with a second JVM running unnamed.Phone as the host. In the single-table checks, the
 * links are loopback TCP sockets wrapped as StreamConnections. The test writes raw message bytes
 * into a table's MessageReader and reads back what the table relays. The BlueCove system
 * properties are set before GameTest.toTheMainMenu starts the MIDlet, and the host process gets
 * the same registry port. After each test the shared engine goes back on the display.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.rmi.Server;

/**
 * A Bluetooth game in headless MicroEmulator: this JVM's phone joins the game that a phone in a
 * second JVM hosts, both on BlueCove's emulator stack against its server on loopback.
 */
public class BluetoothTest {
    /**
     * The running MIDlet's canvas from GameTest's setup, shared by every test here.
     */
    static GameCanvas engine;

    /**
     * The second JVM hosting the game, destroyed once the class is done.
     */
    static Process host;

    /**
     * BlueCove's emulator server on a free loopback port, this JVM's phone on its emulator stack,
     * on the main menu.
     */
    @BeforeClass
    public static void emulatorAndMainMenu() throws Exception {
        // Writes the properties file that bluecove.emulator.properties points the emulator server
        // at.
        File settings = new File("target/bluecove-emulator-test.properties");
        FileOutputStream out = new FileOutputStream(settings);
        out.write("deviceClass=0x200\ndeviceInquiryDuration=1\n".getBytes("ISO-8859-1"));
        out.close();
        // Binding port 0 and closing the socket yields a free port number; the RMI server then
        // takes it, and both JVMs are told to use it.
        ServerSocket socket = new ServerSocket(0);
        String port = String.valueOf(socket.getLocalPort());
        socket.close();
        System.setProperty("bluecove.emulator.properties", settings.getPath());
        Server.start(port);
        // These select the emulator stack and its registry for this JVM before toTheMainMenu
        // starts the MIDlet.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        GameTest.toTheMainMenu();
        engine = GameTest.engine;
        // The host JVM gets the same stack and port and this JVM's class path; its combined output
        // goes to target/host-phone.log.
        host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", System.getProperty("java.class.path"), "unnamed.Phone")
                .redirectErrorStream(true).redirectOutput(new File("target/host-phone.log")).start();
    }

    @AfterClass
    public static void hostGone() {
        host.destroy();
    }

    @Test
    public void aJoinedPhoneGetsThePlayersAndTheDeal() throws Exception {
        // DOWN then FIRE activates the main menu's second item, which this test expects to join
        // the host's game.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        // Phase 7 or later with hands set means the player list has arrived: the host and this
        // phone make two seats, this one seat 1.
        Phone.waitFor("the player list", () -> engine.hands != null && engine.phase >= 7);
        assertEquals(2, engine.hands.length);
        assertEquals("the joined phone's seat", 1, engine.localPlayer);
        Phone.waitFor("the first dealt card", () -> GameCanvas.getCounts(engine) != null);
        Phone.waitFor("play", () -> engine.phase == 9);
        // The host ran with default settings, so the target it sends equals a fresh GameSettings
        // value.
        assertEquals("the target score", new GameSettings().targetScore, engine.config.targetScore);
        // Together the two hands still hold twice handSize cards once phase 9 has begun.
        assertEquals(CardRules.handSize, engine.hands[0].countCards() + engine.hands[1].countCards() - CardRules.handSize);
    }

    /** A table put on the display by a test goes off it again. */
    @After
    public void engineOnTheDisplay() throws Exception {
        // Tables built with GameTest.table can become current; the next test needs the shared
        // engine shown.
        engine.midlet.getDisplay().setCurrent(engine);
        Phone.waitFor("the engine on the display", () -> Phone.current() == engine);
    }

    /**
     * Adapts a plain socket to the StreamConnection that StreamLink takes, so link code runs over
     * TCP without Bluetooth.
     */
    static StreamConnection connection(final Socket socket) {
        return new StreamConnection() {
            public InputStream openInputStream() throws IOException {
                return socket.getInputStream();
            }

            public DataInputStream openDataInputStream() throws IOException {
                return new DataInputStream(openInputStream());
            }

            public OutputStream openOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public DataOutputStream openDataOutputStream() throws IOException {
                return new DataOutputStream(openOutputStream());
            }

            public void close() throws IOException {
                socket.close();
            }
        };
    }

    /** Two connected links over loopback: the near one for the table, the far one for the test. */
    static StreamLink[] linked() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Socket near = new Socket("localhost", server.getLocalPort());
        Socket far = server.accept();
        server.close();
        // Reads on the test's end fail after five seconds instead of hanging when an expected byte
        // never comes.
        far.setSoTimeout(5000);
        return new StreamLink[]{new StreamLink(connection(near), "near", "near"), new StreamLink(connection(far), "far", "far")};
    }

    /** A table in mode, its links read by MessageReaders; returns the far ends. */
    static StreamLink[] reading(GameCanvas table, int mode, int count) throws Exception {
        // The tests below pass mode 2 for a host table and 1 for a joined one. Each link i gets
        // its own MessageReader thread with index i.
        GameCanvas.setMode(table, mode);
        StreamLink[] far = new StreamLink[count];
        table.links = new StreamLink[count];
        for (byte i = 0; i < count; i++) {
            StreamLink[] pair = linked();
            table.links[i] = pair[0];
            far[i] = pair[1];
            new MessageReader(table, i).start();
        }
        return far;
    }

    /**
     * Reads one byte per expected value, in order; the assertion message names the failing
     * position.
     */
    static void expect(StreamLink link, int... bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            assertEquals("byte " + i, bytes[i], link.readByte());
        }
    }

    @Test
    public void theHostRelaysPlaysAndPasses() throws Exception {
        GameCanvas host = GameTest.table(false, new int[]{20, 30}, new int[]{21, 31}, new int[]{22, 32});
        StreamLink[] phones = reading(host, 2, 2);
        // Seat 0's play of card 20 reaches both phones as the bytes 1, 0, 1, 20.
        GameCanvas.playCards(host, (byte) 0, CardRulesTest.cards(20), -1);
        expect(phones[0], 1, 0, 1, 20);
        expect(phones[1], 1, 0, 1, 20);

        // The phone on link 0 sends the same form for seat 1 playing 21. The host applies it to
        // hand 1 and relays it to the other phone.
        phones[0].writeBytes(CardRulesTest.cards(1, 1, 1, 21));
        expect(phones[1], 1, 1, 1, 21);
        assertEquals(1, host.hands[1].countCards());
        assertEquals(21, host.roundCards[0]);

        // The bytes 0, 2 from link 1 are seat 2's pass and are relayed to link 0. With three
        // hands, the turn then returns to seat 0.
        phones[1].writeBytes(CardRulesTest.cards(0, 2));
        expect(phones[0], 0, 2);
        // The pass is applied on the reader thread, so the test waits for it rather than asserting
        // at once.
        Phone.waitFor("the pass", () -> host.hands[2].hasPassed);
        assertEquals(0, GameCanvas.getTurnSlot(host));
    }

    @Test
    public void aPhoneThatLeavesIsShownAndItsLinkClosed() throws Exception {
        GameCanvas host = GameTest.table(false, new int[]{20}, new int[]{21}, new int[]{22});
        StreamLink[] phones = reading(host, 2, 2);
        // The bytes 127, 1 from link 0 say seat 1 left. The host relays them, closes that link and
        // shows a dialog naming hand 1.
        phones[0].writeBytes(CardRulesTest.cards(127, 1));
        expect(phones[1], 127, 1);
        assertTrue(host.links[0].isClosed());
        Phone.waitFor("who left", () -> host.dialog != null && host.dialog.indexOf(host.hands[1].name) >= 0);

        // Closing the other phone's socket ends its reader; with no links left, the host falls
        // back to phase 0.
        phones[1].close();
        Phone.waitFor("the game over without links", () -> host.links[1].isClosed() && host.phase == 0);
    }

    @Test
    public void theHostEndingTheGameSendsJoinedPhonesToTheMenu() throws Exception {
        GameCanvas joined = GameTest.table(false, new int[]{20}, new int[]{21});
        StreamLink[] hostEnd = reading(joined, 1, 1);
        // The bytes 127, 0 from the host's end send the joined table to the main menu and close
        // its link.
        hostEnd[0].writeBytes(CardRulesTest.cards(127, 0));
        Phone.waitFor("the main menu", () -> joined.phase == 0 && joined.links[0].isClosed());
    }

    @Test
    public void anIndexOutOfRangeClosesTheLink() throws Exception {
        GameCanvas host = GameTest.table(false, new int[]{20}, new int[]{21});
        StreamLink[] phones = reading(host, 2, 1);
        // The bytes 0, 9 name seat 9, beyond the two hands, so the link is closed and no hand is
        // marked passed.
        phones[0].writeBytes(CardRulesTest.cards(0, 9));
        Phone.waitFor("the link closed", () -> host.links[0].isClosed());
        assertTrue(!host.hands[1].hasPassed);
    }

    @Test
    public void anUntickedPhoneLeavesTheUrlsAndTheRecordsAlike() throws Exception {
        // Plants three parallel URL and record entries by reflection, with no real discovery
        // behind them.
        BluetoothSearch search = new BluetoothSearch(engine.midlet.getDisplay());
        java.util.Vector urls = new java.util.Vector();
        java.util.Vector records = new java.util.Vector();
        for (int i = 0; i < 3; i++) {
            urls.addElement("url" + i);
            records.addElement("record" + i);
        }
        java.lang.reflect.Field field = BluetoothSearch.class.getDeclaredField("deviceUrls");
        field.setAccessible(true);
        field.set(search, urls);
        field = BluetoothSearch.class.getDeclaredField("serviceRecords");
        field.setAccessible(true);
        field.set(search, records);
        BluetoothSearch.setTransId(search, -1);
        DeviceListCanvas list = new DeviceListCanvas(search);
        for (int i = 0; i < 3; i++) {
            DeviceListCanvas.addItem(list, "phone" + i, null);
        }
        // DOWN then FIRE ticks phone1 alone, and the left soft key confirms. Entries 0 and 2 must
        // go from both vectors together so that index i still pairs a URL with its record.
        list.keyPressed(list.getKeyCode(Canvas.DOWN));
        list.keyPressed(list.getKeyCode(Canvas.FIRE));
        list.keyPressed(Phone.SOFT_LEFT);
        assertEquals("[url1]", urls.toString());
        assertEquals("[record1]", records.toString());
    }

    /** A key on the list just after a service search completed, before its callback: nothing to wait for. */
    @Test(timeout = 10000)
    public void aKeyAfterTheLastSearchCompletedDoesNotWait() throws Exception {
        // Gives the search a real DiscoveryAgent from the emulator stack and transaction id 1000.
        // The 10-second timeout fails the test if the right soft key blocks waiting for a
        // callback.
        BluetoothSearch search = new BluetoothSearch(engine.midlet.getDisplay());
        java.lang.reflect.Field field = BluetoothSearch.class.getDeclaredField("discoveryAgent");
        field.setAccessible(true);
        field.set(search, javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent());
        BluetoothSearch.setTransId(search, 1000);
        DeviceListCanvas list = new DeviceListCanvas(search);
        list.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(true, Phone.field(list, "finished"));
    }
}
