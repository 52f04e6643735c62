package com.talratia.otrf.dex;

public class DexLayoutItem extends DexElement {
	public DexLayoutItem(DexFile dex, DexSectionType type, int offset) {
		super(dex, type, offset);
	}
}
