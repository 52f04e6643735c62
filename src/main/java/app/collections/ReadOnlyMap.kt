/*
 * A Map that can hand out a mutable editor; the editor's commitMap returns a ReadOnlyMap.
 */
package app.collections

interface ReadOnlyMap<K, V> : Map<K, V> {

    fun editMap(): ModifiableMap<K, V>

    interface ModifiableMap<K, V> : MutableMap<K, V> {
        fun commitMap(): ReadOnlyMap<K, V>
    }

}
