/*
 * Draws settingsAndBackButtonTopBar with two callbacks that do nothing and two false flags. Each
 * callback is remembered in its own replace group, so recompositions pass the same instances.
 * TopBarsComposables stores it as lambda42 under 1204411467.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TwoActionsLambda implements Function2 {

    public static final TopBarsComposables$TwoActionsLambda INSTANCE = new TopBarsComposables$TwoActionsLambda();

    /**
     * First callback body; calling it only yields Unit.
     */
    private static final Unit emptyFirstCallback() {
        return Unit.INSTANCE;
    }

    private static final Unit emptySecondCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // changed & 3 == 2 on a skipping composer skips the body; for example 6 skips and 7 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1204411467, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-42.<anonymous> (TopBars.kt:927)");
        }
        // Two groups with two keys give one slot each, and both run in this order on every drawn
        // pass.
        composer.startReplaceGroup(557928416);
        Object firstCached = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (firstCached == companion.getEmpty()) {
            firstCached = (Function0<Unit>) () -> emptyFirstCallback();
            composer.updateRememberedValue(firstCached);
        }
        Function0 firstCallback = (Function0) firstCached;
        composer.endReplaceGroup();
        composer.startReplaceGroup(557929344);
        Object secondCached = composer.rememberedValue();
        if (secondCached == companion.getEmpty()) {
            secondCached = (Function0<Unit>) () -> emptySecondCallback();
            composer.updateRememberedValue(secondCached);
        }
        Function0 secondCallback = (Function0) secondCached;
        composer.endReplaceGroup();
        // Changed 432 flags both callbacks static; defaults 25 is bits 0, 3 and 4, so the null
        // modifier and both false arguments take the callee's defaults.
        TopBarsKt.settingsAndBackButtonTopBar(null, firstCallback, secondCallback, false, false, composer, 432, 25);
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
