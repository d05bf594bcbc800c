/**
 * Computes the standard reflected CRC-32 checksum (polynomial 0xedb88320) of a byte range,
 * building the 256-entry lookup table lazily on first use.
 */
final class Crc32 {

	/**
	 * Built crc table.
	 */
	private static int[] crcTable = null;

	/**
	 * build crc table
	 */
	private static void buildCrcTable() {
		int crc;
		crcTable = new int[256];

		for (int i = 0; i < 256; i++) {
			crc = i;
			for (int j = 0; j < 8; j++) {
				if ((crc & 1) == 1) {
					crc = 0xedb88320 ^ (crc >>> 1);
				} else {
					crc = crc >>> 1;
				}
			}
			crcTable[i] = crc;
		}
	}

	/**
	 * update crc
	 */
	private static int updateCrc(byte[] buffer, int offset, int count) {
		int i;
		int crc = 0xffffffff;
		if (crcTable == null) {
			buildCrcTable();
		}

		for (i = offset; i < count + offset; i++) {
			// The byte is masked after the XOR, so sign extension of negative bytes only sets bits
			// that the mask discards.
			crc = crcTable[(crc ^ buffer[i]) & 0xff] ^ (crc >>> 8);
		}
		return crc;
	}

	/**
	 * compute crc.
	 */
	static int computeCrc(byte[] buffer, int offset, int count) {
		// The final XOR with all ones inverts the result, so an empty range (count 0) returns 0.
		return updateCrc(buffer, offset, count) ^ 0xffffffff;
	}
}
