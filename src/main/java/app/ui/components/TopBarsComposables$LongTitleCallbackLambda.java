/*
 * Draws titleAndBackButtonTopBar with a long fixed title and a back callback that does nothing,
 * cached in the composition. TopBarsComposables stores it as lambda32 under 1179288135, and the
 * lambda36 class makes the same call.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$LongTitleCallbackLambda implements Function2 {

    public static final TopBarsComposables$LongTitleCallbackLambda INSTANCE = new TopBarsComposables$LongTitleCallbackLambda();

    private static final Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips when changed & 3 is 2 and the composer is skipping; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1179288135, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-32.<anonymous> (TopBars.kt:794)");
        }
        composer.startReplaceGroup(1068347329);
        Object cached = composer.rememberedValue();
        // Composer.Empty is returned only before this slot is filled, so the callback is built
        // once.
        if (cached == Composer.Companion.getEmpty()) {
            cached = (Function0<Unit>) () -> emptyCallback();
            composer.updateRememberedValue(cached);
        }
        Function0 callback = (Function0) cached;
        composer.endReplaceGroup();
        // 432 flags the long title and the callback static; defaults 1 gives the null modifier the
        // callee's default.
        TopBarsKt.titleAndBackButtonTopBar(null, "Very long title that must be truncated and ellipsized", callback, composer, 432, 1);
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
