/*
 * Draws titleAndBackButtonTopBar with a fixed title and a back callback that does nothing, held in
 * the composition so every recomposition passes one instance. The call is identical to the
 * lambda16 class; this one is stored as lambda18 under -630134366.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$HelloTitleIconLambda implements Function2 {

    public static final TopBarsComposables$HelloTitleIconLambda INSTANCE = new TopBarsComposables$HelloTitleIconLambda();

    private static final Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Returns early when changed & 3 is 2 and skipping is on; changed 3 renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-630134366, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-18.<anonymous> (TopBars.kt:492)");
        }
        composer.startReplaceGroup(-1750489943);
        Object cached = composer.rememberedValue();
        // The first read of this slot yields Composer.Empty, and the callback is then built and
        // stored.
        if (cached == Composer.Companion.getEmpty()) {
            cached = (Function0<Unit>) () -> emptyCallback();
            composer.updateRememberedValue(cached);
        }
        Function0 callback = (Function0) cached;
        composer.endReplaceGroup();
        // Changed 432 = 48 + 384 flags the title and the callback static; defaults 1 applies to
        // the null modifier.
        TopBarsKt.titleAndBackButtonTopBar(null, "Hello Acme", callback, composer, 432, 1);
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
