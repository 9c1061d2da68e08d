/*
 * Holds three byte arrays. extractSorted cuts one handSize-long block out of primary and returns
 * it in ascending order. The copy constructor duplicates primary and secondary into new arrays and
 * leaves extra null.
 */
package unnamed;

/**
 * Byte groups with copying and sorted extraction of a partition.
 */
public final class ByteGroups extends BaseData {
	public byte[] primary;
	public byte[] secondary;
	public byte[] extra;

	public ByteGroups(ByteGroups other) {
		secondary = new byte[other.secondary.length];
		for (int i = 0; i < secondary.length; i++)
			secondary[i] = other.secondary[i];
		primary = new byte[other.primary.length];
		for (int i = primary.length; --i >= 0;) {
			primary[i] = other.primary[i];
		}
	}

	public ByteGroups(byte[] a, byte[] b, byte[] c) {
		primary = a;
		secondary = b;
		extra = c;
	}

	/**
	 * Block g starts at g × handSize. For example, with handSize 13, group 2 reads
	 * primary[26..38]. Any groupIndex other than 1, 2 or 3 reads block 0. The source array is left
	 * untouched, because the sort works on the new copy.
	 */
	public static byte[] extractSorted(byte groupIndex, ByteGroups source) {
		byte startIndex = 0;
		if (groupIndex == 1)
			startIndex = CardRules.handSize;
		else if (groupIndex == 2)
			startIndex = (byte) (CardRules.handSize << 1);
		else if (groupIndex == 3)
			startIndex = (byte) (CardRules.handSize + (CardRules.handSize << 1));
		byte endIndex = (byte) (startIndex + CardRules.handSize);
		byte[] partition = new byte[CardRules.handSize];
		for (byte i = startIndex; i < endIndex; i++) {
			partition[i - startIndex] = source.primary[i];
		}
		quickSort(partition, 0, partition.length - 1);
		return partition;
	}

	/**
	 * Sorts in place, ascending, by partitioning around the middle element and then recursing on
	 * the part left of j and the part right of i. The range must be non-empty.
	 */
	private static void quickSort(byte[] arr, int low, int high) {
		byte pivot = arr[(low + high) / 2];
		int i = low;
		int j = high;
		while (i <= j) {
			while (arr[i] < pivot)
				i++;
			while (arr[j] > pivot)
				j--;
			if (i <= j) {
				byte temp = arr[i];
				arr[i] = arr[j];
				arr[j] = temp;
				i++;
				j--;
			}
		}
		if (low < j)
			quickSort(arr, low, j);
		if (i < high)
			quickSort(arr, i, high);
	}
}
