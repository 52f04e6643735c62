package com.talratia.otrf.base;

import com.talratia.otrf.dex.DexMethod;

import java.util.Set;

/**
 * A named type of a dex file with its methods.
 */
public abstract class DexNamedItem {
	public abstract String getName();

	public abstract int getTypeIndex();

	public abstract Set<? extends DexMethod> getMethods();
}
