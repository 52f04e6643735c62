/*
 * Draws titleShareButtonAndCloseButtonTopBarNoDivider with a fixed title and two callbacks that do
 * nothing. Both are cached in the composition, each under its own replace group. The call is
 * identical to the one in the lambda27 class; TopBarsComposables holds this one as lambda26 under
 * -678948096.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$DualActionLambda implements Function2 {

    public static final TopBarsComposables$DualActionLambda INSTANCE = new TopBarsComposables$DualActionLambda();

    private static final Unit emptyFirstCallback() {
        return Unit.INSTANCE;
    }

    /**
     * Second callback body; it has no effect beyond returning Unit.
     */
    private static final Unit emptySecondCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skip rule: low bits 2 plus a skipping composer end the group at once; changed 2 skips
        // and changed 3 renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-678948096, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-26.<anonymous> (TopBars.kt:653)");
        }
        composer.startReplaceGroup(-981006394);
        Object firstCached = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (firstCached == companion.getEmpty()) {
            firstCached = (Function0<Unit>) () -> emptyFirstCallback();
            composer.updateRememberedValue(firstCached);
        }
        Function0 firstCallback = (Function0) firstCached;
        composer.endReplaceGroup();
        // A second group with its own key keeps this callback in a slot apart from the first, and
        // the same order must hold on every pass.
        composer.startReplaceGroup(-981006266);
        Object secondCached = composer.rememberedValue();
        if (secondCached == companion.getEmpty()) {
            secondCached = (Function0<Unit>) () -> emptySecondCallback();
            composer.updateRememberedValue(secondCached);
        }
        Function0 secondCallback = (Function0) secondCached;
        composer.endReplaceGroup();
        // Changed 3504 sums 3 << 4, 3 << 7 and 3 << 10, which flags the title and both callbacks
        // static; defaults 1 applies the modifier default.
        TopBarsKt.titleShareButtonAndCloseButtonTopBarNoDivider(null, "Hello Acme", firstCallback, secondCallback, composer, 3504, 1);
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
