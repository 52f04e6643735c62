/*
 * Draws one icon through JavaComposeCalls.javaIcon from a painter resource, with a string-resource
 * description and no modifier or tint of its own. TopBarsComposables exposes it as lambda28 (key
 * 659000188) through getLambda28.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$IconOnlyLambda implements Function2 {

    /**
     * Calls javaIcon with a painter from painterResource and passes null and 0L where the sized
     * lambdas pass a modifier.
     */
    public static final TopBarsComposables$IconOnlyLambda INSTANCE = new TopBarsComposables$IconOnlyLambda();

    public final void invoke(Composer composer, int changed) {
        // Skips when changed & 3 is 2 and skipping is on; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(659000188, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-28.<anonymous> (TopBars.kt:718)");
        }
        // Changed 6 marks each resource id static. javaIcon gets changed 0 and defaults 12, bits 2
        // and 3, so its null and 0L arguments take its own defaults.
        JavaComposeCalls.javaIcon(PainterResources_androidKt.painterResource(2131230928, composer, 6), StringResourcesKt.stringResource(2131951781, composer, 6), null, 0L, composer, 0, 12);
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
