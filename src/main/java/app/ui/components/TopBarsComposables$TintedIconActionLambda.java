/*
 * Draws one vector icon with a string-resource description through javaIcon, passing a tint from
 * JavaComposeCalls.getJavaUnspecifiedColor() and no modifier. TopBarsComposables exposes it as
 * lambda8 under -1624375909 through getLambda8.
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
public final class TopBarsComposables$TintedIconActionLambda implements Function2 {

    /**
     * Uses the same ids as BackIconLambda, but passes the Color.Unspecified value in place of 0L.
     */
    public static final TopBarsComposables$TintedIconActionLambda INSTANCE = new TopBarsComposables$TintedIconActionLambda();

    public final void invoke(Composer composer, int changed) {
        // Skips on changed & 3 == 2 with skipping on; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1624375909, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-8.<anonymous> (TopBars.kt:266)");
        }
        // Read on each pass that is not skipped; it is not remembered.
        long tint = JavaComposeCalls.getJavaUnspecifiedColor();
        // Changed 3072 is 3 << 10, which flags the tint static; defaults 4 sets bit 2 only, so the
        // null modifier gets javaIcon's default while the tint is used.
        JavaComposeCalls.javaIcon(VectorResourcesKt.vectorResource(ImageVector.Companion, 2131230956, composer, 54), StringResourcesKt.stringResource(2131952908, composer, 6), null, tint, composer, 3072, 4);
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
