/*
 * Listens to a Bluetooth inquiry and then to a chain of service searches for one fixed UUID.
 * Devices found during the inquiry are queued; once it completes they are searched one at a time,
 * and each completed search records any service found (its record and connection URL in the
 * owner's lists, its name in a DeviceListCanvas) before starting the next. Waiting threads are
 * woken through the owner's inquiry lock when nothing is found or the inquiry fails, and through
 * its search lock when a search is terminated.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

final class DeviceDiscovery implements DiscoveryListener {

    private final BluetoothSearch owner;
    /**
     * Set to null before each search and filled by servicesDiscovered, so it tells
     * serviceSearchCompleted whether the current device offered the service.
     */
    private ServiceRecord serviceRecord;
    private Vector devices;

    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        // only phones are of interest
        if (deviceClass.getMajorDeviceClass() != 512) {
            return;
        }
        // The device is queued even if reading its cached name below fails.
        if (!devices.contains(remoteDevice)) {
            devices.addElement(remoteDevice);
            try {
                owner.message = remoteDevice.getFriendlyName(false);
                owner.repaint();
            } catch (IOException ex) {
            }
        }
    }

    public final void inquiryCompleted(int discType) {
        // A failed or cancelled inquiry, or one that queued no devices, ends discovery here.
        if (discType != INQUIRY_COMPLETED || devices.size() == 0) {
            synchronized (BluetoothSearch.getInquiryLock(owner)) {
                BluetoothSearch.getInquiryLock(owner).notifyAll();
            }
        } else {
            BluetoothSearch.setState(owner, 2);
            searchNextDevice();
        }
    }

    private void searchNextDevice() {
        // Attribute 0x0100 is read back in serviceSearchCompleted as the service name string.
        int[] attributes = new int[]{
            256
        };
        UUID[] uuids = new UUID[1];
        uuids[0] = new UUID("29051982000010008000006057028C19", false);
        RemoteDevice remoteDevice = null;
        try {
            // Any exception in this block ends the chain, including the one firstElement throws
            // once the queue is empty; the inquiry lock is notified only if no service was found.
            remoteDevice = (RemoteDevice) devices.firstElement();
            devices.removeElementAt(0);
            owner.message = remoteDevice.getFriendlyName(true);
            owner.repaint();
        } catch (Exception ex) {
            if (BluetoothSearch.getServiceRecords(owner).size() == 0) {
                synchronized (BluetoothSearch.getInquiryLock(owner)) {
                    BluetoothSearch.getInquiryLock(owner).notifyAll();
                }
            }
            if (BluetoothSearch.getDeviceList(owner) != null) {
                BluetoothSearch.getDeviceList(owner).markFinished();
            }
            return;
        }
        try {
            serviceRecord = null;
            BluetoothSearch.setTransId(owner, BluetoothSearch.getDiscoveryAgent(owner).searchServices(attributes, uuids, remoteDevice, BluetoothSearch.getInquiryListener(owner)));
        } catch (BluetoothStateException ex) {
            // If the stack refuses the search, the device is skipped and the next one tried.
            searchNextDevice();
        }
    }

    public final void servicesDiscovered(int i, ServiceRecord[] serviceRecords) {
        // Only the first record of each batch is kept.
        serviceRecord = serviceRecords[0];
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
        synchronized (BluetoothSearch.getSearchLock(owner)) {
            BluetoothSearch.setTransId(owner, -1);
            if (serviceRecord != null) {
                BluetoothSearch.getServiceRecords(owner).addElement(serviceRecord);
                BluetoothSearch.getDeviceUrls(owner).addElement(serviceRecord.getConnectionURL(0, false));
            }
            if (serviceRecord != null) {
                if (BluetoothSearch.getDeviceList(owner) == null) {
                    BluetoothSearch.setDeviceList(owner, new DeviceListCanvas(owner));
                }
                ServiceRecord serviceRecord1 = (ServiceRecord) BluetoothSearch.getServiceRecords(owner).lastElement();
                DataElement dataElement = serviceRecord1.getAttributeValue(256);
                String name = (String) dataElement.getValue();
                DeviceListCanvas.addItem(BluetoothSearch.getDeviceList(owner), name, null);
            }
            // Every response other than terminated, including errors and no records, moves on to
            // the next device.
            if (respCode == SERVICE_SEARCH_TERMINATED) {
                synchronized (BluetoothSearch.getSearchLock(owner)) {
                    BluetoothSearch.getSearchLock(owner).notifyAll();
                }
            } else {
                searchNextDevice();
            }
        }
    }

    public DeviceDiscovery(BluetoothSearch owner) {
        this.owner = owner;
        devices = new Vector();
    }
}
