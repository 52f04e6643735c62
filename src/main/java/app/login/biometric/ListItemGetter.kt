/*
 * Index function that reads list[index], so a bad index throws, but always returns null.
 */
package app.login.biometric

class ListItemGetter(private val list: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
