package com.talratia.otrf.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The zip central directory: its records by entry name, in file order.
 */
public class CentralDirectory {

	private static final int SIGNATURE = 0x02014b50;
	private static final int RECORD_SIZE = 46;

	private final Map<String, CentralDirectoryEntry> entries;

	private CentralDirectory(Map<String, CentralDirectoryEntry> entries) {
		this.entries = entries;
	}

	/**
	 * Reads the records the end record points at; stops at the first record without the central
	 * directory signature.
	 */
	public static CentralDirectory read(RandomAccessFile file, EndOfCentralDirectory endRecord) throws IOException {
		if (endRecord.getDirectoryOffset() + endRecord.getDirectorySize() > file.length()) {
			throw new IOException("Zip central directory out of range");
		}
		byte[] data = new byte[(int) endRecord.getDirectorySize()];
		file.seek(endRecord.getDirectoryOffset());
		file.readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		Map<String, CentralDirectoryEntry> entries = new LinkedHashMap<String, CentralDirectoryEntry>();
		int pos = 0;
		for (int i = 0; i < endRecord.getEntryCount() && pos + RECORD_SIZE <= data.length; i++) {
			if (buffer.getInt(pos) != SIGNATURE) {
				break;
			}
			int compressedSize = buffer.getInt(pos + 20);
			int size = buffer.getInt(pos + 24);
			int nameLength = buffer.getShort(pos + 28) & 0xFFFF;
			int extraLength = buffer.getShort(pos + 30) & 0xFFFF;
			int commentLength = buffer.getShort(pos + 32) & 0xFFFF;
			long localHeaderOffset = buffer.getInt(pos + 42) & 0xffffffffL;
			String name = new String(data, pos + RECORD_SIZE, nameLength, StandardCharsets.UTF_8);
			entries.put(name, new CentralDirectoryEntry(compressedSize, size, localHeaderOffset));
			pos += RECORD_SIZE + nameLength + extraLength + commentLength;
		}
		return new CentralDirectory(entries);
	}

	public Map<String, CentralDirectoryEntry> getEntries() {
		return entries;
	}
}
