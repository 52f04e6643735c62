/*
 * Draws one icon through JavaComposeCalls.javaIcon from a vector resource, with a string resource
 * as its content description. TopBarsComposables exposes it as lambda4 (key -750569436) through
 * getLambda4.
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
public final class TopBarsComposables$BackIconLambda implements Function2 {

    /**
     * The body matches PlainIconLambda's. It passes null where IconTitleLambda passes its
     * modifier, and 0L where the tinted variants pass the Color.Unspecified value.
     */
    public static final TopBarsComposables$BackIconLambda INSTANCE = new TopBarsComposables$BackIconLambda();

    public final void invoke(Composer composer, int changed) {
        // The body is skipped only when changed & 3 is 2 and the composer reports skipping, for
        // example changed 2; with changed 3 it renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-750569436, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-4.<anonymous> (TopBars.kt:155)");
        }
        // Mask 54 (3 << 1 plus 3 << 4) marks both vectorResource arguments static. javaIcon gets
        // changed 0 and defaults 12, which sets bits 2 and 3, so its third and fourth arguments,
        // null and 0L, take the callee's defaults.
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
