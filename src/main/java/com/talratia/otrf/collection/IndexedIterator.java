package com.talratia.otrf.collection;

import com.talratia.otrf.dex.DexTable;
import com.talratia.otrf.dex.SectionItem;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks count rows of a section from row offset on, returning each row's value as valueAt makes it.
 */
public abstract class IndexedIterator<T> implements Iterator<T> {
	private final DexTable section;
	private final int count;
	private final int offset;
	private int index = 0;
	private SectionItem<DexTable> current;

	public IndexedIterator(DexTable section, int count, int offset) {
		this.section = section;
		this.count = count;
		this.offset = offset;
	}

	public abstract T valueAt(SectionItem item, int index);

	public int nextIndex() {
		return index;
	}

	public SectionItem<DexTable> currentItem() {
		return current;
	}

	@Override
	public boolean hasNext() {
		return index < count;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		current = section.itemAt(offset + index);
		return valueAt(current, index++);
	}
}
