/*
 * Draws titleAndBackButtonTopBarWithoutDividerTransparentBackground with an empty title and a back
 * callback that does nothing, cached so each recomposition passes the same instance.
 * TopBarsComposables stores it as lambda41 under -2145031463.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$EmptyTitleLambda implements Function2 {

    public static final TopBarsComposables$EmptyTitleLambda INSTANCE = new TopBarsComposables$EmptyTitleLambda();

    private static final Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // The body is skipped when the low two bits of changed are 2 and skipping is on; changed 3
        // renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2145031463, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-41.<anonymous> (TopBars.kt:916)");
        }
        composer.startReplaceGroup(-949630881);
        Object cached = composer.rememberedValue();
        // Only the first pass sees Composer.Empty, and that pass builds and stores the callback.
        if (cached == Composer.Companion.getEmpty()) {
            cached = (Function0<Unit>) () -> emptyCallback();
            composer.updateRememberedValue(cached);
        }
        Function0 callback = (Function0) cached;
        composer.endReplaceGroup();
        // 432 is 3 << 4 plus 3 << 7, which marks the empty title and the callback static; defaults
        // 1 gives the modifier its default.
        TopBarsKt.titleAndBackButtonTopBarWithoutDividerTransparentBackground(null, "", callback, composer, 432, 1);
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
