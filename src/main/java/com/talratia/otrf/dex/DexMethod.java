package com.talratia.otrf.dex;

/**
 * A method of a class definition: its table row, whose value is the index of its name.
 */
public class DexMethod {
	private final DexFile dexFile;
	private final SectionItem<?> item;

	public DexMethod(DexFile dexFile, SectionItem<?> item) {
		this.dexFile = dexFile;
		this.item = item;
	}
}
