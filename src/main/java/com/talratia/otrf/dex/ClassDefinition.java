/*
 * Wraps one row of the dex table as a named class, reading its type index, name index and methods
 * row once at construction. Each getMethods call reads that methods row again, takes its value as
 * the count and its offset as the start, and builds a new set that turns each item into a
 * DexMethod.
 */
package com.talratia.otrf.dex;

import com.talratia.otrf.collection.IndexedSet;
import com.talratia.otrf.base.DexNamedItem;

import java.util.Set;

public class ClassDefinition extends DexNamedItem {
	public final DexFile dexFile;
	public final int typeIndex;
	public final int nameIndex;
	private final int methodsIndex;

	public ClassDefinition(DexFile dexFile, int cid) {
		this.dexFile = dexFile;
		SectionItem<? extends DexTable> item = dexFile.getTable().itemAt(cid);
		this.typeIndex = item.getKey();
		this.nameIndex = item.getValue();
		this.methodsIndex = item.getOffset();
	}

	@Override
	public String getName() {
		return (String) dexFile.getStrings().get(nameIndex);
	}

	@Override
	public int getTypeIndex() {
		return typeIndex;
	}

	@Override
	public Set<? extends DexMethod> getMethods() {
		SectionItem<? extends DexTable> item = dexFile.getTable().itemAt(methodsIndex);
		int size = item.getValue();
		return (new IndexedSet(dexFile.getTable(), item.getOffset(), size) {
			@Override
			public Object valueAt(SectionItem item, int index) {
				return new DexMethod(dexFile, item);
			}
		});
	}
}
