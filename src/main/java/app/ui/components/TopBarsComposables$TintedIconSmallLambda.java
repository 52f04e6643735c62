/*
 * Draws the material Close icon at size 24 through javaSize, with a string-resource description,
 * via javaIcon. It has the same ids and masks as the lambda1 and lambda38 classes, is stored as
 * lambda25 under -863409525, and is returned by getLambda25.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TintedIconSmallLambda implements Function2 {

    public static final TopBarsComposables$TintedIconSmallLambda INSTANCE = new TopBarsComposables$TintedIconSmallLambda();

    public final void invoke(Composer composer, int changed) {
        // Skips when changed & 3 is 2 and skipping is on; changed 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-863409525, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-25.<anonymous> (TopBars.kt:640)");
        }
        Modifier modifier = JavaComposeCalls.javaSize(Modifier.Companion, 24);
        // 384 (3 << 7) marks the modifier static; defaults 8 sets bit 3, so the 0L tint takes
        // javaIcon's default.
        JavaComposeCalls.javaIcon(CloseKt.getClose(Icons.INSTANCE.getDefault()), StringResourcesKt.stringResource(2131951777, composer, 6), modifier, 0L, composer, 384, 8);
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
