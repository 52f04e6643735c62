/*
 * Each mutating operation on a ModifiableList returns a ModifiableList. edit() instead hands out
 * an editor that has the full MutableList API, and its commit() turns the edits back into a
 * ModifiableList.
 */
package app.collections

interface ModifiableList<E> : ReadOnlyList<E>, ReadOnlyCollection<E> {
    fun removeAt(index: Int): ModifiableList<E>
    fun removeIf(predicate: (E) -> Boolean): ModifiableList<E>
    fun add(index: Int, element: E): ModifiableList<E>
    fun add(element: E): ModifiableList<E>
    fun addAll(elements: Collection<E>): ModifiableList<E>
    fun remove(element: E): ModifiableList<E>
    fun removeAll(elements: Collection<E>): ModifiableList<E>

    fun set(index: Int, element: E): ModifiableList<E>
    fun edit(): ModifiableListEditor<E>

    interface ModifiableListEditor<E> : MutableList<E> {
        fun commit(): ModifiableList<E>
    }
}
