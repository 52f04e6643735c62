/*
 * Keeps a set of objects, each held through a WeakEntry, in two parallel arrays sorted by
 * identityHashCode, so lookups can use binary search. add returns false if the same instance is
 * already present. Otherwise it shifts the tail of both arrays one slot right to insert the value,
 * doubling capacity when the arrays are full. Entries that share a hash sit next to each other,
 * and findInSameHash scans that run in both directions to tell them apart by reference.
 */
package app.collections2

import app.identity.WeakEntry
import app.identity.identityHashCode

class SortedIdentityMap {

    var hashes = IntArray(16)
        private set

    var values = arrayOfNulls<WeakEntry?>(16)
        private set

    var size = 0

    fun add(value: Any): Boolean {
        val entryHash = identityHashCode(value)
        val size = size

        val idx = if (size > 0) {
            val idx = findIndex(value, entryHash)
            if (idx >= 0) {
                return false
            }

            idx
        } else {
            -1
        }

        // A miss is returned as -(slot + 1), so this recovers the slot. An empty map gives -1,
        // which means slot 0.
        val insertionIdx = -(idx + 1)
        val capacity = values.size

        // When full, copying into the doubled arrays also opens the gap. Example: with size 16 and
        // slot 5, elements 0..4 stay in place and 5..15 move to 6..16.
        if (size == capacity) {
            val newCapacity = capacity * 2
            val newValues = arrayOfNulls<WeakEntry?>(newCapacity)
            val newHashes = IntArray(newCapacity)

            val targetIdxToMove = insertionIdx + 1

            System.arraycopy(values, insertionIdx, newValues, targetIdxToMove, size - insertionIdx)
            System.arraycopy(values, 0, newValues, 0, insertionIdx)

            hashes.copyInto(newHashes, targetIdxToMove, insertionIdx, size)
            hashes.copyInto(newHashes, 0, 0, insertionIdx)

            values = newValues
            hashes = newHashes
        } else {
            val targetIdxToMove = insertionIdx + 1
            System.arraycopy(values, insertionIdx, values, targetIdxToMove, size - insertionIdx)
            hashes.copyInto(hashes, targetIdxToMove, insertionIdx, size)
        }

        values[insertionIdx] = WeakEntry(value)
        hashes[insertionIdx] = entryHash

        this.size++

        return true
    }

    fun findIndex(value: Any, hash: Int): Int {
        var low = 0
        var high = size - 1

        while (low <= high) {
            // ushr binds more loosely than +, so this is (low + high) >>> 1, which stays
            // non-negative even if the sum overflows.
            val mid = low + high ushr 1
            val ref = hashes[mid]
            val entry = values[mid]

            if (ref < hash) {
                low = mid + 1
            } else if (ref > hash) {
                high = mid - 1
            } else {
                // An equal hash may belong to a different instance, so the neighbours with the
                // same hash are searched by reference.
                return if (value === entry?.get()) mid else findInSameHash(mid, value, hash)
            }
        }

        return -(low + 1)
    }


    fun findInSameHash(index: Int, value: Any, hash: Int): Int {
        var i = index - 1
        while (-1 < i && hashes[i] == hash) {
            val entryValueRef = values[i]
            if (entryValueRef?.get() === value)
                return i
            i--
        }

        for (idx in index + 1 until size) {
            if (hashes[idx] != hash) {
                // The run of equal hashes ended without a match, so the value belongs right after
                // it.
                return -(idx + 1)
            }
            val entryValueRef = values[idx]
            if (entryValueRef?.get() === value)
                return idx
        }

        return -(size + 1)
    }
}
