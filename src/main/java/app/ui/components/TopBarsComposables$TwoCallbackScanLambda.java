/*
 * Draws settingsAndBellIconButtonTopBar with true and two callbacks that do nothing, each cached
 * in its own replace group. TopBarsComposables holds it as lambda10 under 861379200, and the
 * lambda12 class makes the same call.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TwoCallbackScanLambda implements Function2 {

    public static final TopBarsComposables$TwoCallbackScanLambda INSTANCE = new TopBarsComposables$TwoCallbackScanLambda();

    /**
     * First callback body; it only returns Unit.
     */
    public static final Unit emptyFirstCallback() {
        return Unit.INSTANCE;
    }

    private static final Unit emptySecondCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips when changed & 3 is 2 and the composer is skipping; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(861379200, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-10.<anonymous> (TopBars.kt:290)");
        }
        // Key -926214015 scopes the first callback's slot and -926213119 the second's; entering
        // them in a fixed order keeps each read on its own slot.
        composer.startReplaceGroup(-926214015);
        Object firstCached = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (firstCached == companion.getEmpty()) {
            firstCached = (Function0<Unit>) () -> emptyFirstCallback();
            composer.updateRememberedValue(firstCached);
        }
        Function0 firstCallback = (Function0) firstCached;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-926213119);
        Object secondCached = composer.rememberedValue();
        if (secondCached == companion.getEmpty()) {
            secondCached = (Function0<Unit>) () -> emptySecondCallback();
            composer.updateRememberedValue(secondCached);
        }
        Function0 secondCallback = (Function0) secondCached;
        composer.endReplaceGroup();
        // 3504 = 48 + 384 + 3072 flags the first callback, true and the second callback static;
        // defaults 1 covers the null modifier.
        TopBarsKt.settingsAndBellIconButtonTopBar(null, firstCallback, true, secondCallback, composer, 3504, 1);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Generic entry point: it casts and unboxes, so a wrong type or a null changed throws
        // before anything is drawn.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
