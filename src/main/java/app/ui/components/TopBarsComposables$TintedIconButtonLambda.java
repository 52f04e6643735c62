/*
 * Draws one icon from a painter resource through javaIcon, with a string-resource description, no
 * modifier, and a tint from JavaComposeCalls.getJavaUnspecifiedColor(). TopBarsComposables exposes
 * it as lambda7 under 1292773600 through getLambda7.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TintedIconButtonLambda implements Function2 {

    /**
     * Unlike the other icon lambdas, this one calls javaIcon with a painter from painterResource
     * and passes the Color.Unspecified value where the untinted lambdas pass 0L.
     */
    public static final TopBarsComposables$TintedIconButtonLambda INSTANCE = new TopBarsComposables$TintedIconButtonLambda();

    public final void invoke(Composer composer, int changed) {
        // Changed 6 masks to 2 and skips on a skipping composer; changed 7 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1292773600, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-7.<anonymous> (TopBars.kt:249)");
        }
        // Fetched fresh each time the body runs.
        long tint = JavaComposeCalls.getJavaUnspecifiedColor();
        // Changed 3072 marks the tint static, and defaults 4 leaves only the null modifier to
        // javaIcon's default; painterResource and stringResource each get 6, so their id is
        // static.
        JavaComposeCalls.javaIcon(PainterResources_androidKt.painterResource(2131230929, composer, 6), StringResourcesKt.stringResource(2131952526, composer, 6), null, tint, composer, 3072, 4);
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
