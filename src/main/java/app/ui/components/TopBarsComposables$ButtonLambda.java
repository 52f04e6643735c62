/*
 * Draws closeButtonTopBarNoDivider with a remembered callback that does nothing. Apart from its
 * group and trace keys the body equals the lambda40 class, and TopBarsComposables keeps this one
 * as lambda39 under -695613946.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$ButtonLambda implements Function2 {

    public static final TopBarsComposables$ButtonLambda INSTANCE = new TopBarsComposables$ButtonLambda();

    private static final Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When changed & 3 is 2 and the composer is skipping, skipToGroupEnd keeps the last
        // output; changed 2 skips and changed 3 runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-695613946, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-39.<anonymous> (TopBars.kt:896)");
        }
        // This replace group owns the callback's slot. The first read returns Composer.Empty and
        // triggers creation, and later reads return the stored lambda.
        composer.startReplaceGroup(-1263598904);
        Object cached = composer.rememberedValue();
        if (cached == Composer.Companion.getEmpty()) {
            cached = (Function0<Unit>) () -> emptyCallback();
            composer.updateRememberedValue(cached);
        }
        Function0 callback = (Function0) cached;
        composer.endReplaceGroup();
        // Changed 48 flags the callback static; defaults 1 leaves the modifier to the callee.
        TopBarsKt.closeButtonTopBarNoDivider(null, callback, composer, 48, 1);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
