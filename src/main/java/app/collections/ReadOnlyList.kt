/*
 * Gives read-only lists a subList that is a view, not a copy. SubList keeps the source list and an
 * offset, checks the range once when it is built, and serves each get by adding the offset to the
 * index.
 */
package app.collections

import bounds.ListBounds

interface ReadOnlyList<E> : List<E>, ReadOnlyCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ReadOnlyList<E> {
        return SubList(this, fromIndex, toIndex)
    }

    private class SubList<E>(
        private val source: ReadOnlyList<E>,
        private val offset: Int,
        private val endIndex: Int,
    ) : AbstractList<E>(), ReadOnlyList<E> {
        override var size: Int = 0
            get() = field
            set(value) {
                field = value
            }

        init {
            ListBounds.checkRangeIndexes(offset, endIndex, source.size)
            size = endIndex - offset
        }

        override fun subList(fromIndex: Int, toIndex: Int): ReadOnlyList<E> {
            ListBounds.checkRangeIndexes(fromIndex, toIndex, size)
            // Offsets are added to the original source, so views never chain: offset 2 with range
            // 1..3 reads source 3..5.
            return SubList(source, offset + fromIndex, offset + toIndex)
        }

        override fun get(index: Int): E {
            ListBounds.checkElementIndex(index, size)
            return source[offset + index]
        }
    }
}
