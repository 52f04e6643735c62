package com.talratia.otrf.dex;

/**
 * An index over count rows of a section; its views remember the row where a walk over it ended.
 */
public class SectionIndex {
	private final int count;

	public SectionIndex(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public class SectionIndexView {
		final SectionIndex outer = SectionIndex.this;
		private SectionItem<?> end;

		void markEnd(SectionItem<?> item) {
			end = item;
		}
	}
}
