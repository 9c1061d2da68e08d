/*
 * Runs a Bluetooth session either as a client that searches for peers or as a server that waits
 * for them, and shows its progress on a full-screen canvas. discoverDevices starts a GIAC inquiry
 * with a DeviceDiscovery listener and blocks on inquiryLock until another thread notifies it. It
 * then opens a StreamLink to each collected URL. startServer opens a btspp notifier, starts a
 * HostAcceptThread and blocks on serverLock until that side returns the links through setLinks.
 * The field state selects the header drawn and the cancel path: 1 inquiry, 2 service search, 3
 * server waiting, 4 no Bluetooth available. Package-static accessors let those helper threads
 * reach the private fields and locks.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class BluetoothSearch extends Canvas {
	private Display display;
	private LocalDevice localDevice = null;
	private String localName = null;
	private int savedDiscoverable = -1;
	private DiscoveryAgent discoveryAgent;
	private DeviceDiscovery inquiryListener;
	private int searchTransId;
	private Vector deviceUrls;
	private Vector serviceRecords;
	private int maxConnections;
	private DeviceListCanvas deviceList;
	private int state;
	public String message;
	private StreamConnectionNotifier notifier;
	private StreamLink[] links;
	private Object inquiryLock;
	private Object serverLock;
	private Object searchLock;
	private Object notifierLock;
	
	/**
	 * Any failure while reading the local device, its connection limit or its name leaves
	 * localDevice null and state 4. In that state both discoverDevices and startServer return null
	 * at once.
	 */
	public BluetoothSearch(Display display) {
		this.display = display;
		setFullScreenMode(true);
		deviceList = null;
		inquiryLock = new Object();
		serverLock = new Object();
		searchLock = new Object();
		notifierLock = new Object();
		try {
			localDevice = LocalDevice.getLocalDevice();
			// If the property is missing, parseInt throws, and the exception takes the state-4
			// path below.
			maxConnections = Integer.parseInt(LocalDevice.getProperty("bluetooth.connected.devices.max"));
			if (maxConnections > 7) {
				maxConnections = 7;
			}
			localName = localDevice.getFriendlyName();
			return;
		} catch (Exception ex) {
			localDevice = null;
			message = "H\u00e3y b\u1eadt bluetooth tr\u01b0\u1edbc!";
			state = 4;
			return;
		}
	}

	/**
	 * Locked so that a close from the key handler and one through stopNotifier cannot both act on
	 * the same notifier. A failing close is ignored, and the field is cleared either way.
	 */
	private void closeNotifier() {
		synchronized (notifierLock) {
			if (notifier != null) {
				try {
					notifier.close();
				} catch (Exception ex) {
				}
				notifier = null;
			}
			return;
		}
	}

	protected final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		// Only key codes -7 and -22 cancel. A running search is stopped first; when none is
		// running, the server notifier is closed instead.
		if (keyCode == -7 || keyCode == -22) {
			try {
				if (inquiryListener != null) {
					message = "\u0110ang d\u1eebng t\u00ecm ki\u1ebfm...";
					repaint();
					synchronized(inquiryListener) {
						if (state == 1) {
							discoveryAgent.cancelInquiry(inquiryListener);
						} else if (state == 2) {
							// A service search is cancelled on a separate thread, because
							// ServiceSearchCanceller waits on searchLock for the search to finish
							// before it wakes the thread blocked in discoverDevices.
							new ServiceSearchCanceller(this).start();
						}
					}
					inquiryListener = null;
					return;
				}
				closeNotifier();
				return;
			} catch (Exception ex) {
				return;
			}
		}
		return;
	}

	public final StreamLink[] discoverDevices() {
		try {
			if (state == 4) {
				return null;
			} else if (localDevice == null) {
				return null;
			}
			message = null;
			searchTransId = -1;
			serviceRecords = new Vector();
			deviceUrls = new Vector();
			discoveryAgent = localDevice.getDiscoveryAgent();
			inquiryListener = new DeviceDiscovery(this);
			// startInquiry is called while holding inquiryLock, so a notify from a thread that
			// must also take this lock cannot arrive before wait() releases it.
			synchronized(inquiryLock) {
				state = 1;
				discoveryAgent.startInquiry(DiscoveryAgent.GIAC, inquiryListener);
				inquiryLock.wait();
			}
			deviceList = null;
			// serviceRecords and deviceUrls are read by the same index, so the code relies on
			// entry i of each describing the same device.
			links = new StreamLink[deviceUrls.size()];
			if (deviceUrls.size() > 0) {
				message = "\u0110ang k\u1ebft n\u1ed1i...";
				repaint();
				for (int index = 0; index < deviceUrls.size(); index++) {
					ServiceRecord record = (ServiceRecord)serviceRecords.elementAt(index);
					// Attribute 256 (0x0100) is the service name attribute, read from the primary
					// language base.
					DataElement element = record.getAttributeValue(256);
					String serviceName = (String)element.getValue();
					links[index] = new StreamLink((String)deviceUrls.elementAt(index), localName, serviceName);
					if (localName != null) {
						// The first thing written on every new link is this device's name, or
						// "Unknown" when no name could be read.
						links[index].writeString(localName);
					} else {
						links[index].writeString("Unknown");
					}
				}
			}
			inquiryListener = null;
			return links;
		} catch (Throwable thrown) {
			// Checked exceptions, such as InterruptedException from wait(), leave as unchecked
			// throws.
			throw sneakyThrow(thrown);
		}
	}

	public final StreamLink[] startServer() {
		try {
			message = null;
			try {
				// The current discoverable mode is saved before the state check, so the restore
				// step further down can put it back. -1 means it could not be read, and then
				// nothing is restored.
				savedDiscoverable = LocalDevice.getLocalDevice().getDiscoverable();
			} catch (Exception ex) {
			}
			if (state == 4) {
				return null;
			} else if (localDevice == null) {
				return null;
			}
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			StringBuffer url = new StringBuffer("btspp://");
			url.append("localhost:");
			url.append("29051982000010008000006057028C19");
			url.append(";name=");
			url.append(localName);
			url.append(";authorize=false;authenticate=false;encrypt=false");
			// This notifier is the one that closeNotifier and getNotifier work on.
			notifier = (StreamConnectionNotifier)Connector.open(url.toString());
			state = 3;
			repaint();
			HostAcceptThread acceptThread = new HostAcceptThread(this);
			// The accept thread is started inside the lock for the same reason as the inquiry: its
			// notify cannot be missed before wait() begins.
			synchronized(serverLock) {
				acceptThread.start();
				serverLock.wait();
			}
			notifier = null;
			try {
				if (savedDiscoverable != -1) {
					localDevice.setDiscoverable(savedDiscoverable);
				}
			} catch (Exception ex) {
			}
			// This is whatever array was stored through setLinks while the method waited.
			return links;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	protected final void paint(Graphics graphics) {
		int width = getWidth();
		int height = getHeight();
		int centerX = width >> 1;
		int centerY = height >> 1;
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		ImagePainter.drawFrameTop(graphics, 0, 0, width, 18);
		// The header drawn from the menu sprite sheet depends on state. States 0 and 4 draw only
		// the frame top.
		switch (state) {
		case 1:
			int left1 = centerX - 65;
			graphics.drawRegion(ImageCache.getMenu(), 74, 159, 56, 14, 0, left1, 2, 20);
			graphics.drawRegion(ImageCache.getMenu(), 38, 101, 66, 14, 0, left1 + 56 + 5, 2, 20);
			graphics.drawRegion(ImageCache.getMenu(), 112, 144, 11, 14, 0, left1 + 56 + 5 + 66 + 3, 2, 20);
			break;
		case 2:
			graphics.drawRegion(ImageCache.getMenu(), 0, 173, 99, 15, 0, centerX - 50, 2, 20);
			break;
		case 3:
			int left3 = centerX - 53;
			graphics.drawRegion(ImageCache.getMenu(), 0, 146, 63, 13, 0, left3, 5, 20);
			graphics.drawRegion(ImageCache.getMenu(), 99, 173, 40, 13, 0, left3 + 63, 2, 20);
			break;
		}
		// The message is drawn white and centered. Its top-left anchor is shifted left by half the
		// text width and up by half the font height.
		graphics.setColor(16777215);
		if (message != null) {
			graphics.setFont(FontManager.getInstance().getPlainFont());
			int textWidth = FontManager.getInstance().measureWidth(message, graphics.getFont());
			graphics.drawString(message, centerX - (textWidth >> 1), centerY - (graphics.getFont().getHeight() >> 1), 20);
		}
		HudRenderer.drawCaption(graphics, width - 27, height - 12);
		return;
	}

	/**
	 * These static accessors give the helper classes (listener, canceller, accept thread) access
	 * to private fields. Each setter returns the value it stored.
	 */
	static int setState(BluetoothSearch BluetoothSearch, int State) {
		BluetoothSearch.state = State;
		return State;
	}

	static Object getInquiryLock(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.inquiryLock;
	}

	static Vector getServiceRecords(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.serviceRecords;
	}

	static DeviceListCanvas getDeviceList(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.deviceList;
	}

	static int setTransId(BluetoothSearch BluetoothSearch, int transId) {
		BluetoothSearch.searchTransId = transId;
		return transId;
	}

	static DeviceDiscovery getInquiryListener(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.inquiryListener;
	}

	static DiscoveryAgent getDiscoveryAgent(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.discoveryAgent;
	}

	static Object getSearchLock(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.searchLock;
	}

	static Vector getDeviceUrls(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.deviceUrls;
	}

	static DeviceListCanvas setDeviceList(BluetoothSearch BluetoothSearch, DeviceListCanvas m) {
		BluetoothSearch.deviceList = m;
		return m;
	}

	static int getSearchTransId(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.searchTransId;
	}

	static Display getDisplay(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.display;
	}

	static StreamLink[] setLinks(BluetoothSearch BluetoothSearch, StreamLink[] m) {
		BluetoothSearch.links = m;
		return m;
	}

	static StreamConnectionNotifier getNotifier(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.notifier;
	}

	static StreamLink[] getLinks(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.links;
	}

	static String getLocalName(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.localName;
	}

	static void stopNotifier(BluetoothSearch BluetoothSearch) {
		BluetoothSearch.closeNotifier();
	}

	static Object getServerLock(BluetoothSearch BluetoothSearch) {
		return BluetoothSearch.serverLock;
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
