package com.talratia.otrf.zip;

/**
 * One central-directory record: the entry's sizes and where its local header starts.
 */
public class CentralDirectoryEntry {

	private final int compressedSize;
	private final int size;
	private final long localHeaderOffset;

	public CentralDirectoryEntry(int compressedSize, int size, long localHeaderOffset) {
		this.compressedSize = compressedSize;
		this.size = size;
		this.localHeaderOffset = localHeaderOffset;
	}

	public int getCompressedSize() {
		return compressedSize;
	}

	public int getSize() {
		return size;
	}

	public long getLocalHeaderOffset() {
		return localHeaderOffset;
	}
}
