/*
 * Draws emptyTopBar with no other content. TopBarsComposables keeps it as lambda20 under key
 * -629775669, and the lambda21 class runs the same body.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$EmptyContentLambda implements Function2 {

    public static final TopBarsComposables$EmptyContentLambda INSTANCE = new TopBarsComposables$EmptyContentLambda();

    public final void invoke(Composer composer, int changed) {
        // Changed 6 masks to 2, so a skipping composer skips the call; changed 7 masks to 3 and
        // the call runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-629775669, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-20.<anonymous> (TopBars.kt:518)");
        }
        // Changed 0 carries no flags, because nothing is passed but the composer.
        TopBarsKt.emptyTopBar(composer, 0);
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
