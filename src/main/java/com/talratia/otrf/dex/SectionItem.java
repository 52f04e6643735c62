package com.talratia.otrf.dex;

/**
 * One row of a section: its key, value and offset, each a 32-bit little-endian int.
 */
public class SectionItem<T> {
	private final T section;
	private final int key;
	private final int value;
	private final int offset;

	public SectionItem(T section, int key, int value, int offset) {
		this.section = section;
		this.key = key;
		this.value = value;
		this.offset = offset;
	}

	public int getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}

	public int getOffset() {
		return offset;
	}
}
