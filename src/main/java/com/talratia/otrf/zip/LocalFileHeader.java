/*
 * Parses a ZIP local file header at the offset given by a central directory entry, and keeps its
 * fields as a plain value object. readHeader reads the 30-byte fixed part in little-endian order
 * and checks the signature. It then reads the name and extra fields, using the lengths it has just
 * decoded. The constructor only stores values, and setFlags is the one mutator.
 */
package com.talratia.otrf.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LocalFileHeader {

	private short version;
	private short flags;
	private short method; // compression method
	private short time;
	private short date;
	private long crc;
	private int compressedSize;
	private int size;
	private short nameLength;
	private short extraLength;
	private String name;
	private String extra;

	public static LocalFileHeader readHeader(RandomAccessFile file,
			CentralDirectoryEntry cdEntry) throws IOException {

		// Null input, fewer than 30 bytes left at the offset, or a wrong signature all return null
		// instead of throwing. Only I/O failures propagate, including readFully reaching end of
		// file inside the name or extra fields.
		if (file == null || cdEntry == null) {
			return null;
		}

		file.seek(cdEntry.getLocalHeaderOffset());

		long fileRemainingSize = file.length() - file.getFilePointer();

		if (fileRemainingSize < 30L)
			return null;

		// read the fixed-size part of the header
		ByteBuffer buffer = ByteBuffer
				.allocate(30);
		byte[] data = new byte[30];
		file.readFully(data, 0, 30);
		buffer.put(data);

		((Buffer) buffer).position(0);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		byte[] signature = new byte[4];
		buffer.get(signature);

		// local file header signature "PK\3\4"
		if (Arrays.equals(signature, new byte[] { 80, 75, 3, 4 }) == false) {
			return null;
		}

		short version = buffer.getShort();
		short flags = buffer.getShort();
		short method = buffer.getShort();
		short time = buffer.getShort();
		short date = buffer.getShort();
		// The CRC is masked to an unsigned long, but both sizes stay signed ints, so a stored
		// value of 2^31 or more comes back negative.
		long crc = (((long) buffer.getInt()) & 0xffffffffL);
		int compressedSize = buffer.getInt();
		int size = buffer.getInt();
		short nameLength = buffer.getShort();
		short extraLength = buffer.getShort();

		// read the variable-length name and extra fields
		int nameSize = nameLength & 0xFFFF;
		// Lengths are stored as signed shorts, and masking recovers 0 to 65535; for example, a raw
		// short of -1 gives 65535. Callers of getNameLength and getExtraLength must mask the same
		// way.
		int extraSize = extraLength & 0xFFFF;
		int remainingHeaderSize = nameSize + extraSize;
		buffer = ByteBuffer.allocate(remainingHeaderSize);
		data = new byte[remainingHeaderSize];
		file.readFully(data, 0, remainingHeaderSize);

		buffer.put(data);
		((Buffer) buffer).position(0);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		byte[] nameBytes = new byte[nameSize];
		buffer.get(nameBytes);
		String name = new String(nameBytes, StandardCharsets.UTF_8);

		byte[] extraBytes = new byte[extraSize];
		buffer.get(extraBytes);
		// Like the name, the extra field is kept only as a UTF-8 decoded string, not as raw bytes.
		String extra = new String(extraBytes, StandardCharsets.UTF_8);

		LocalFileHeader localFileHeader = new LocalFileHeader(version, flags,
				method, time, date, crc, compressedSize, size, nameLength,
				extraLength, name, extra);

		return localFileHeader;
	}

	public int getCompressedSize() {
		return compressedSize;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public LocalFileHeader(short version, short flags, short method,
			short time, short date, long crc, int compressedSize, int size,
			short nameLength, short extraLength, String name, String extra) {
		this.version = version;
		this.flags = flags;
		this.method = method;
		this.time = time;
		this.date = date;
		this.crc = crc;
		this.compressedSize = compressedSize;
		this.size = size;
		this.nameLength = nameLength;
		this.extraLength = extraLength;
		this.name = name;
		this.extra = extra;
	}

	public long getCrc() {
		return crc;
	}

	public short getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public short getNameLength() {
		return nameLength;
	}

	public short getExtraLength() {
		return extraLength;
	}

	public String getExtra() {
		return extra;
	}

	public short getVersion() {
		return version;
	}

	public short getFlags() {
		return flags;
	}

	public short getMethod() {
		return method;
	}

	public short getDate() {
		return date;
	}

}
