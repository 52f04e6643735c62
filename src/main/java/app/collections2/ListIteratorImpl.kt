/*
 * Implements a two-way, mutable list iterator over a ModCountList, with a cursor that points at
 * the last element passed rather than the next one. Each operation first compares the list's
 * modCount with the count it last saw, so a change made outside the iterator throws
 * ConcurrentModificationException. Its own add, remove and set refresh that count afterward.
 * lastReturned holds the slot that remove and set act on, and it is reset to -1 after add and
 * remove.
 */
package app.collections2

import java.util.ConcurrentModificationException

class ListIteratorImpl(private val list: ModCountList, index: Int) : MutableListIterator<Any?> {

    /**
     * The cursor starts one below the requested position, so nextIndex is index + 1. Starting at 0
     * gives -1, so hasPrevious is false.
     */
    private var index = index - 1

    private var lastReturned = -1

    private var expectedModCount = list.modCount

    override fun add(element: Any?) {
        checkForComodification()
        list.add(index + 1, element)
        lastReturned = -1
        index++
        expectedModCount = list.modCount
    }

    override fun hasNext(): Boolean {
        return index < list.size - 1
    }

    override fun hasPrevious(): Boolean {
        return index >= 0
    }

    override fun next(): Any? {
        checkForComodification()
        val i = index + 1
        lastReturned = i
        IndexChecks.checkElementIndex(i, list.size)
        val next = list[i]
        index = i
        return next
    }

    override fun nextIndex(): Int {
        return index + 1
    }

    override fun previous(): Any? {
        checkForComodification()
        IndexChecks.checkElementIndex(index, list.size)
        lastReturned = index
        val previous = list[index]
        index -= 1
        return previous
    }

    override fun previousIndex(): Int {
        return index
    }

    override fun remove() {
        checkForComodification()
        // Removes the last returned element; the cursor shifts back one if it was after it.
        if (lastReturned < 0) {
            IndexChecks.throwIllegalState()
        } else {
            list.removeAt(lastReturned)
            // Example: after next returns element 2, index is 2. Removing it makes index 1, so the
            // following next returns the element that slid into slot 2.
            if (lastReturned <= index)
                index--
        }
        lastReturned = -1
        expectedModCount = list.modCount
    }

    override fun set(element: Any?) {
        checkForComodification()
        if (lastReturned < 0)
            IndexChecks.throwIllegalState()
        else
            list[lastReturned] = element
        expectedModCount = list.modCount
    }

    private fun checkForComodification() {
        if (list.modCount != expectedModCount)
            throw ConcurrentModificationException()
    }
}
