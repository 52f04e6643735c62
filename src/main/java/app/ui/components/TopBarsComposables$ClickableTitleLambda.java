/*
 * Draws settingsButtonTopBar with a do-nothing callback cached in the composition, so each
 * recomposition passes the same instance. TopBarsComposables stores it as lambda9 under 299642569,
 * the key traced here.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$ClickableTitleLambda implements Function2 {

    public static final TopBarsComposables$ClickableTitleLambda INSTANCE = new TopBarsComposables$ClickableTitleLambda();

    private static final Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips the body when changed & 3 equals 2 on a skipping composer; with changed 3 it
        // renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(299642569, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-9.<anonymous> (TopBars.kt:280)");
        }
        composer.startReplaceGroup(1514328761);
        Object cached = composer.rememberedValue();
        // The first composition finds Composer.Empty, builds the callback and stores it;
        // afterwards the stored one is returned.
        if (cached == Composer.Companion.getEmpty()) {
            cached = (Function0<Unit>) () -> emptyCallback();
            composer.updateRememberedValue(cached);
        }
        Function0 callback = (Function0) cached;
        composer.endReplaceGroup();
        // Defaults 5 sets bits 0 and 2, so the null modifier and the literal false both give way
        // to the callee's defaults; changed 48 marks the callback static.
        TopBarsKt.settingsButtonTopBar(null, callback, false, composer, 48, 5);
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
