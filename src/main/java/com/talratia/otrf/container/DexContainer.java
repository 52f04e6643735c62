package com.talratia.otrf.container;

/**
 * The Android release whose dex layout a file follows, by API level.
 */
public class DexContainer {
	private final int apiLevel;

	private DexContainer(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public static DexContainer forVersion(int apiLevel) {
		return new DexContainer(apiLevel);
	}
}
