package app.ui.components;

import U0.G_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.i_2;

import y0.u_2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$TintedIconButtonLambda implements Function2 {

    /**
     * Unlike the other icon lambdas, this one calls u_2.a with a resource from r1.d_2.c and passes
     * the G_2.b.f() value where the untinted lambdas pass 0L.
     */
    public static final TopBarsComposables$TintedIconButtonLambda INSTANCE = new TopBarsComposables$TintedIconButtonLambda();

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed read 2 and skipping is allowed, nothing below runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // This key must equal the one lambda7 is registered under.
            ComposerKt.traceEventStart(1292773600, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-7.<anonymous> (TopBars.kt:249)");
        }
        long tint = G_2.b.f();
        u_2.a(r1.d_2.c(2131230929, composer, 6), i_2.a(2131952526, composer, 6), null, tint, composer, 3072, 4);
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
