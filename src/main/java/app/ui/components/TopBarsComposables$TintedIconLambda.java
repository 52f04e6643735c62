/*
 * Draws the material Close icon, sized with javaSize 24 and given a string-resource description,
 * through javaIcon. TopBarsComposables holds it as lambda38 under -363239573 and returns it from
 * getLambda38.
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
public final class TopBarsComposables$TintedIconLambda implements Function2 {

    public static final TopBarsComposables$TintedIconLambda INSTANCE = new TopBarsComposables$TintedIconLambda();

    public final void invoke(Composer composer, int changed) {
        // Skips on low bits 2 with skipping on; for example changed 2 skips and 3 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-363239573, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-38.<anonymous> (TopBars.kt:883)");
        }
        Modifier modifier = JavaComposeCalls.javaSize(Modifier.Companion, 24);
        // Icons.Default.Close comes straight from the icons library with no resource lookup; 384
        // flags the modifier static and defaults 8 gives the 0L tint javaIcon's default.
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
