/*
 * Draws titleHelpLightAndCloseButtonTopBarNoDivider with a fixed prompt title, three do-nothing
 * callbacks, and true. Each callback is remembered in its own replace group, and the groups are
 * entered in a fixed order so each pass gets the same instances back. The call equals the lambda30
 * class; TopBarsComposables stores this one as lambda34 under 840170133.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$ScanQrPromptLambda implements Function2 {

    public static final TopBarsComposables$ScanQrPromptLambda INSTANCE = new TopBarsComposables$ScanQrPromptLambda();

    /**
     * Body of the first callback; it only returns Unit.
     */
    private static final Unit emptyFirstCallback() {
        return Unit.INSTANCE;
    }

    private static final Unit emptySecondCallback() {
        return Unit.INSTANCE;
    }

    private static final Unit emptyThirdCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Changed 2 on a skipping composer skips the body, since 2 & 3 is 2; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(840170133, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-34.<anonymous> (TopBars.kt:814)");
        }
        // The first of three replace groups, each holding one callback in a separate slot.
        composer.startReplaceGroup(-211498365);
        Object firstCached = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (firstCached == companion.getEmpty()) {
            firstCached = (Function0<Unit>) () -> emptyFirstCallback();
            composer.updateRememberedValue(firstCached);
        }
        Function0 firstCallback = (Function0) firstCached;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-211496253);
        Object secondCached = composer.rememberedValue();
        if (secondCached == companion.getEmpty()) {
            secondCached = (Function0<Unit>) () -> emptySecondCallback();
            composer.updateRememberedValue(secondCached);
        }
        Function0 secondCallback = (Function0) secondCached;
        composer.endReplaceGroup();
        // Third group, with key -211497213; its callback is made only while the slot is empty.
        composer.startReplaceGroup(-211497213);
        Object thirdCached = composer.rememberedValue();
        if (thirdCached == companion.getEmpty()) {
            thirdCached = (Function0<Unit>) () -> emptyThirdCallback();
            composer.updateRememberedValue(thirdCached);
        }
        Function0 thirdCallback = (Function0) thirdCached;
        composer.endReplaceGroup();
        // 224688 sums 3 << 4, 3 << 7, 3 << 10, 3 << 13 and 3 << 16, marking the title, the three
        // callbacks and true static; defaults 1 gives the modifier the callee's default.
        TopBarsKt.titleHelpLightAndCloseButtonTopBarNoDivider(null, "Please scan the QR code", firstCallback, secondCallback, thirdCallback, true, composer, 224688, 1);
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
