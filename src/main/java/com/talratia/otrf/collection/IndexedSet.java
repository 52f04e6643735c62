package com.talratia.otrf.collection;

import com.talratia.otrf.dex.DexTable;
import com.talratia.otrf.dex.SectionItem;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The size rows of a table from row offset on, each turned into its value by valueAt when read.
 */
public abstract class IndexedSet<T> extends AbstractSet<T> {
	private final DexTable table;
	private final int offset;
	private final int size;

	public IndexedSet(DexTable table, int offset, int size) {
		this.table = table;
		this.offset = offset;
		this.size = size;
	}

	public abstract T valueAt(SectionItem item, int index);

	@Override
	public int size() {
		return size;
	}

	@Override
	public Iterator<T> iterator() {
		return new IndexedIterator<T>(table, size, offset) {
			@Override
			public T valueAt(SectionItem item, int index) {
				return IndexedSet.this.valueAt(item, index);
			}
		};
	}
}
