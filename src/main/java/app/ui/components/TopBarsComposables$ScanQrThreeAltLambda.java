/*
 * Draws titleHelpLightAndCloseButtonTopBarNoDivider with a fixed prompt title, three callbacks
 * that do nothing, and false. The three callbacks are cached in separate replace groups that run
 * in the same order every pass, so the same instances return. The call equals the lambda35 class;
 * TopBarsComposables stores this one as lambda31 under 273213579.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$ScanQrThreeAltLambda implements Function2 {

    public static final TopBarsComposables$ScanQrThreeAltLambda INSTANCE = new TopBarsComposables$ScanQrThreeAltLambda();

    /**
     * First callback body; calling it only returns Unit.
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
        // Skips when the low two bits of changed are 2 and the composer is skipping; changed 6
        // skips and 7 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(273213579, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-31.<anonymous> (TopBars.kt:780)");
        }
        // Three distinct group keys give each cached callback its own slot.
        composer.startReplaceGroup(-439216928);
        Object firstCached = composer.rememberedValue();
        Composer.Companion companion = Composer.Companion;
        if (firstCached == companion.getEmpty()) {
            firstCached = (Function0<Unit>) () -> emptyFirstCallback();
            composer.updateRememberedValue(firstCached);
        }
        Function0 firstCallback = (Function0) firstCached;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-439214816);
        Object secondCached = composer.rememberedValue();
        if (secondCached == companion.getEmpty()) {
            secondCached = (Function0<Unit>) () -> emptySecondCallback();
            composer.updateRememberedValue(secondCached);
        }
        Function0 secondCallback = (Function0) secondCached;
        composer.endReplaceGroup();
        // Last of the three groups; it stores its callback on the first pass, when rememberedValue
        // gives Composer.Empty.
        composer.startReplaceGroup(-439215776);
        Object thirdCached = composer.rememberedValue();
        if (thirdCached == companion.getEmpty()) {
            thirdCached = (Function0<Unit>) () -> emptyThirdCallback();
            composer.updateRememberedValue(thirdCached);
        }
        Function0 thirdCallback = (Function0) thirdCached;
        composer.endReplaceGroup();
        // Changed 224688 flags arguments 1 to 5 static, the title, three callbacks and false, via
        // 3 shifted by 4, 7, 10, 13 and 16; defaults 1 covers the null modifier.
        TopBarsKt.titleHelpLightAndCloseButtonTopBarNoDivider(null, "Please scan the QR code", firstCallback, secondCallback, thirdCallback, false, composer, 224688, 1);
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
