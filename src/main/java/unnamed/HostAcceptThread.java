package unnamed;

import javax.microedition.io.StreamConnection;

/**
 * Host side: accepts one client connection, then wakes whoever waits on the server lock.
 */
final class HostAcceptThread extends Thread {

    private final DeviceScanCanvas host;

    public final void run() {

        // wait for one client to connect
        DeviceScanCanvas.setDevices(this.host, new StreamLink[1]);
        try {
            StreamConnection connection = DeviceScanCanvas.getServerNotifier(this.host).acceptAndOpen();
            DeviceScanCanvas.getDevices(this.host)[0] = new StreamLink(connection, DeviceScanCanvas.getLocalName(this.host), "Host");
            // The client sends its uuid string first.
            String deviceUuid = DeviceScanCanvas.getDevices(this.host)[0].readString();
            DeviceScanCanvas.getDevices(this.host)[0].setUuid(deviceUuid);
        } catch (Exception connectException) {
            // On any failure the slot is left null, so waiters find a null entry.
            DeviceScanCanvas.getDevices(this.host)[0] = null;
        }

        // stop notifier
        DeviceScanCanvas.stopNotifier(this.host);
        synchronized (DeviceScanCanvas.getServerLock(this.host)) {
            DeviceScanCanvas.getServerLock(this.host).notifyAll();
        }
    }

    HostAcceptThread(DeviceScanCanvas host) {
        this.host = host;
    }
}
