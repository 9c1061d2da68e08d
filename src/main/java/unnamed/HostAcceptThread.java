package unnamed;

import javax.microedition.io.StreamConnection;

/**
 * Host side: accepts one client connection, then wakes whoever waits on the server lock.
 */
final class HostAcceptThread extends Thread {

    private final BluetoothSearch host;

    public final void run() {

        // wait for one client to connect
        BluetoothSearch.setLinks(this.host, new StreamLink[1]);
        try {
            StreamConnection connection = BluetoothSearch.getNotifier(this.host).acceptAndOpen();
            BluetoothSearch.getLinks(this.host)[0] = new StreamLink(connection, BluetoothSearch.getLocalName(this.host), "Host");
            // The connecting phone sends its name first.
            String remoteName = BluetoothSearch.getLinks(this.host)[0].readString();
            BluetoothSearch.getLinks(this.host)[0].setRemoteName(remoteName);
        } catch (Exception connectException) {
            // On any failure a link already opened is closed and the slot is left null, so waiters
            // find a null entry.
            if (BluetoothSearch.getLinks(this.host)[0] != null) {
                BluetoothSearch.getLinks(this.host)[0].close();
            }
            BluetoothSearch.getLinks(this.host)[0] = null;
        }

        // stop notifier
        BluetoothSearch.stopNotifier(this.host);
        synchronized (BluetoothSearch.getServerLock(this.host)) {
            BluetoothSearch.getServerLock(this.host).notifyAll();
        }
    }

    HostAcceptThread(BluetoothSearch host) {
        this.host = host;
    }
}
