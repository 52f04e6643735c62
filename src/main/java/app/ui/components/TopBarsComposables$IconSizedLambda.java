/*
 * Draws one icon sized by javaSize with 24, through javaIcon, from a painter resource with a
 * string-resource description. TopBarsComposables stores it as lambda24 (key 1269873108) and
 * returns it from getLambda24.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$IconSizedLambda implements Function2 {

    /**
     * Calls javaIcon with a painter from painterResource instead of a vector, while passing the
     * same modifier and 0L as the sized vector lambdas.
     */
    public static final TopBarsComposables$IconSizedLambda INSTANCE = new TopBarsComposables$IconSizedLambda();

    public final void invoke(Composer composer, int changed) {
        // Changed 6 masks to 2, so a skipping composer skips; changed 7 masks to 3 and draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1269873108, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-24.<anonymous> (TopBars.kt:611)");
        }
        // Built on every pass that is not skipped; nothing here caches it.
        Modifier modifier = JavaComposeCalls.javaSize(Modifier.Companion, 24);
        // Changed 384 is 3 << 7, which marks the modifier static; defaults 8 sets bit 3, so the 0L
        // tint takes javaIcon's default.
        JavaComposeCalls.javaIcon(PainterResources_androidKt.painterResource(2131230968, composer, 6), StringResourcesKt.stringResource(2131951780, composer, 6), modifier, 0L, composer, 384, 8);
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
