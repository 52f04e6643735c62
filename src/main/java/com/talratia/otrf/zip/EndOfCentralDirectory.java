package com.talratia.otrf.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Zip end-of-central-directory record: where the central directory starts and how many entries it
 * holds. It is searched for backwards from the end of the file, past a comment of up to 65535
 * bytes.
 */
public class EndOfCentralDirectory {

	private static final int SIGNATURE = 0x06054b50;
	private static final int SIZE = 22;

	private final int entryCount;
	private final long directorySize;
	private final long directoryOffset;

	private EndOfCentralDirectory(int entryCount, long directorySize, long directoryOffset) {
		this.entryCount = entryCount;
		this.directorySize = directorySize;
		this.directoryOffset = directoryOffset;
	}

	public static EndOfCentralDirectory read(RandomAccessFile file) throws IOException {
		long length = file.length();
		if (length < SIZE) {
			throw new IOException("No zip end record");
		}
		int searched = (int) Math.min(length, SIZE + 65535);
		byte[] tail = new byte[searched];
		file.seek(length - searched);
		file.readFully(tail);
		ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
		for (int pos = searched - SIZE; pos >= 0; pos--) {
			if (buffer.getInt(pos) == SIGNATURE) {
				int entryCount = buffer.getShort(pos + 10) & 0xFFFF;
				long directorySize = buffer.getInt(pos + 12) & 0xffffffffL;
				long directoryOffset = buffer.getInt(pos + 16) & 0xffffffffL;
				return new EndOfCentralDirectory(entryCount, directorySize, directoryOffset);
			}
		}
		throw new IOException("No zip end record");
	}

	public int getEntryCount() {
		return entryCount;
	}

	public long getDirectorySize() {
		return directorySize;
	}

	public long getDirectoryOffset() {
		return directoryOffset;
	}
}
