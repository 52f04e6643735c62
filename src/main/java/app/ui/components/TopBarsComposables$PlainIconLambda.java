/*
 * Draws one vector icon with a string-resource description through javaIcon, with no modifier and
 * no tint of its own. TopBarsComposables holds it as lambda6 under 722197139 and returns it from
 * getLambda6.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;
import ui.resources.VectorResourcesKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$PlainIconLambda implements Function2 {

    /**
     * The body matches BackIconLambda's. It passes null where the sized icon lambdas pass a
     * modifier, and 0L where the tinted ones pass the Color.Unspecified value.
     */
    public static final TopBarsComposables$PlainIconLambda INSTANCE = new TopBarsComposables$PlainIconLambda();

    public final void invoke(Composer composer, int changed) {
        // Skips on low bits 2 with skipping on; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(722197139, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-6.<anonymous> (TopBars.kt:216)");
        }
        // 54 marks the vectorResource receiver and id static. javaIcon gets changed 0 and defaults
        // 12, bits 2 and 3, so both the null modifier and the 0L tint take javaIcon's defaults.
        JavaComposeCalls.javaIcon(VectorResourcesKt.vectorResource(ImageVector.Companion, 2131230956, composer, 54), StringResourcesKt.stringResource(2131952908, composer, 6), null, 0L, composer, 0, 12);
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
