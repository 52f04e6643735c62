/*
 * Draws titleOnlyTopBar with a fixed title and no callbacks. TopBarsComposables keeps it as
 * lambda22 under 1916813538, and the lambda23 class is identical apart from its keys.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$HelloSubtitleLambda implements Function2 {

    public static final TopBarsComposables$HelloSubtitleLambda INSTANCE = new TopBarsComposables$HelloSubtitleLambda();

    public final void invoke(Composer composer, int changed) {
        // Low bits 2 on a skipping composer skip the call; low bits 3 run it.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1916813538, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-22.<anonymous> (TopBars.kt:570)");
        }
        // 48 equals 3 << 4, the static flag for the title; defaults bit 0 covers the modifier.
        TopBarsKt.titleOnlyTopBar(null, "Hello Acme", composer, 48, 1);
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
