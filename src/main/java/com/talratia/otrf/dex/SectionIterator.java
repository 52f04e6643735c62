package com.talratia.otrf.dex;

import com.talratia.otrf.collection.IndexedIterator;

/**
 * Walks section rows, returning each row's value as an Integer.
 */
class SectionIterator extends IndexedIterator {
	final SectionIndex.SectionIndexView owner;

	public SectionIterator(SectionIndex.SectionIndexView view, DexTable section, int count, int offset) {
		super(section, count, offset);
		this.owner = view;
	}

	@Override
	public Object valueAt(SectionItem item, int index) {
		return item.getValue();
	}

	@Override
	public Object next() {
		// hand the current item to the view once the last index is reached
		if (nextIndex() == owner.outer.getCount()) {
			owner.markEnd(currentItem());
		}
		return (Integer) super.next();
	}
}
