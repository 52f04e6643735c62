/*
 * Iterates over the entries of an IdentityMapBase. It advances first, then wraps the current entry
 * in a new MutableEntry that copies the key and value at that moment.
 */
package app.collections2

import java.util.ConcurrentModificationException

class MapEntryIterator(map: IdentityMapBase, iterator: Iterator<Any?>) : MapIteratorBase(map, iterator), MutableIterator<MutableMap.MutableEntry<Any?, Any?>> {

    override fun next(): MutableMap.MutableEntry<Any?, Any?> {
        advance()

        return currentEntry()?.let {
            object: MutableMap.MutableEntry<Any?, Any?> {
                override val key: Any? = it.key
                override var value: Any? = it.value

                fun updateValue(newValue: Any?) {
                    value = newValue
                }

                /**
                 * Throws if the map's modCount differs from the iterator's count. Otherwise it
                 * writes through to the map with put, updates the local copy and returns the old
                 * local value.
                 */
                override fun setValue(newValue: Any?): Any? {
                    if (map.modCount != expectedModCount) {
                        throw ConcurrentModificationException()
                    }
                    val old = value
                    map.put(key, newValue)
                    updateValue(newValue)
                    return old
                }
            }
        } ?: throw IllegalStateException()
    }

}
