package com.talratia.otrf.dex;

/**
 * A part of a dex file, of one type, at an offset in the file.
 */
public abstract class DexElement {
	protected final DexFile dex;
	protected final DexSectionType type;
	protected final int offset;

	protected DexElement(DexFile dex, DexSectionType type, int offset) {
		this.dex = dex;
		this.type = type;
		this.offset = offset;
	}
}
