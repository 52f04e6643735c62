/*
 * Maps an ErrorBundle to an ErrorBundle2 through the one abstract resolve; the one-argument
 * overload goes through resolveWithDefaults with mask 2, so implementations receive a null
 * function.
 */
package app.devicebinding.errors;

import ch.ti8m.vascowrapper.exception.ErrorBundle;

import kotlin.jvm.functions.Function0;

public interface Resolver {
    // Fills in default arguments: bit 2 of the mask set means no function was given
    static ErrorBundle2 resolveWithDefaults(Resolver resolver, ErrorBundle errorBundle, Function0 function, int defaultsMask, Object superCall) {
        // Any non-null superCall is refused with an exception before resolve runs.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolve");
        }
        return resolver.resolve(errorBundle, (defaultsMask & 2) != 0 ? null : function);
    }

    ErrorBundle2 resolve(ErrorBundle errorBundle, Function0 function);

    default ErrorBundle2 resolve(ErrorBundle errorBundle) {
        return resolveWithDefaults(this, errorBundle, null, 2, null);
    }
}
