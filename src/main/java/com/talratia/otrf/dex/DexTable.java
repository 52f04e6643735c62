package com.talratia.otrf.dex;

import com.talratia.otrf.util.ByteReader;

/**
 * A dex file's bytes from a base offset on: ints read little-endian, and rows of three ints (key,
 * value, offset).
 */
public class DexTable {
	private static final int ROW_SIZE = 12;

	private final byte[] data;
	private final int base;

	public DexTable(byte[] data, int base) {
		this.data = data;
		this.base = base;
	}

	public int readInt(int position) {
		return ByteReader.readInt(data, base + position);
	}

	public SectionItem<DexTable> itemAt(int index) {
		int row = index * ROW_SIZE;
		return new SectionItem<DexTable>(this, readInt(row), readInt(row + 4), readInt(row + 8));
	}

	/** The bytes from position on. */
	public DexTable from(int position) {
		return new DexTable(data, base + position);
	}

	byte[] getData() {
		return data;
	}

	int getBase() {
		return base;
	}
}
