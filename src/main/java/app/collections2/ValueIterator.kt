/*
 * Iterates over the values of an IdentityMapBase, reading each entry from nextEntry before advance
 * moves on.
 */
package app.collections2

class ValueIterator(map: IdentityMapBase, iterator: Iterator<Any?>) : MapIteratorBase(map, iterator), MutableIterator<Any?> {

    override fun next(): Any? {
        val entry = nextEntry() ?: throw IllegalStateException()
        advance()
        return entry.value
    }

}
