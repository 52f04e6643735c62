/*
 * Adapts a Kotlin lambda to an androidx Observer by forwarding each change to it; equality and
 * hash code both follow the wrapped function.
 */
package auth.biometric

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Two adapters are equal only when they wrap equal functions.
        if (other is Observer<*> && other is FunctionAdapter) return getFunctionDelegate() == other.getFunctionDelegate()
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T?) {
        function(value)
    }
}
