package com.talratia.otrf.dex;

/**
 * The parts of a dex file's layout.
 */
public enum DexSectionType {
	HEADER,
	STRING_IDS,
	TABLE,
	MAP,
	DATA
}
