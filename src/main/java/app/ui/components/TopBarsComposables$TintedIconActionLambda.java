package app.ui.components;

import U0.G_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.i_2;
import ui.resources.j_2;

import y0.u_2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TintedIconActionLambda implements Function2 {

    /**
     * Uses the same ids as BackIconLambda, but passes the G_2.b.f() value in place of 0L.
     */
    public static final TopBarsComposables$TintedIconActionLambda INSTANCE = new TopBarsComposables$TintedIconActionLambda();

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed read 2 and skipping is allowed, the earlier output
        // stays and nothing below runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // This key must equal the one lambda8 is registered under.
            ComposerKt.traceEventStart(-1624375909, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-8.<anonymous> (TopBars.kt:266)");
        }
        long tint = G_2.b.f();
        u_2.b(j_2.b(Z0.d_2.k, 2131230956, composer, 54), i_2.a(2131952908, composer, 6), null, tint, composer, 3072, 4);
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
