/*
 * Draws the material Close icon with a string-resource description through javaIcon, with no
 * modifier or tint of its own. TopBarsComposables stores it as lambda29 under -987125324, and
 * getLambda29 returns it.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TintedIconOnlyLambda implements Function2 {

    public static final TopBarsComposables$TintedIconOnlyLambda INSTANCE = new TopBarsComposables$TintedIconOnlyLambda();

    public final void invoke(Composer composer, int changed) {
        // changed & 3 == 2 on a skipping composer skips the body; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-987125324, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-29.<anonymous> (TopBars.kt:751)");
        }
        // Changed 0 and defaults 12 (bits 2 and 3) leave both the null modifier and the 0L tint to
        // javaIcon's defaults.
        JavaComposeCalls.javaIcon(CloseKt.getClose(Icons.INSTANCE.getDefault()), StringResourcesKt.stringResource(2131951777, composer, 6), null, 0L, composer, 0, 12);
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
