package unnamed;

/**
 * Runs off the key-event thread because it waits for the search to finish.
 */
final class ServiceSearchCanceller extends Thread {
	private final BluetoothSearch search;

	public final void run() {
		synchronized (BluetoothSearch.getSearchLock(search)) {
			// -1 means no service search is running, and a cancel that fails means it has already
			// completed, so only the state is reset.
			if (BluetoothSearch.getSearchTransId(search) != -1
					&& BluetoothSearch.getDiscoveryAgent(search).cancelServiceSearch(BluetoothSearch.getSearchTransId(search))) {
				try {
					// After cancelling, waits for searchLock, then wakes discoverDevices waiting
					// on inquiryLock.
					BluetoothSearch.getSearchLock(search).wait();
				} catch (InterruptedException ex) {
				}
				synchronized (BluetoothSearch.getInquiryLock(search)) {
					BluetoothSearch.getInquiryLock(search).notifyAll();
				}
			}
		}
		// Reset even when no search was running.
		BluetoothSearch.setState(search, 0);
		search.message = null;
	}

	ServiceSearchCanceller(BluetoothSearch search) {
		this.search = search;
	}
}
