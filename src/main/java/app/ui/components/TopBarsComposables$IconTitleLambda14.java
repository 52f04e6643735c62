/*
 * Draws a vector icon sized with javaSize 24 and given a string-resource description through
 * javaIcon, with the same ids and masks as the lambda5 class. TopBarsComposables stores this one
 * as lambda14 under -139450025 and returns it from getLambda14.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.resources.StringResourcesKt;
import ui.resources.VectorResourcesKt;

/* compiled from: TopBars.kt */
public final class TopBarsComposables$IconTitleLambda14 implements Function2 {

    public static final TopBarsComposables$IconTitleLambda14 INSTANCE = new TopBarsComposables$IconTitleLambda14();

    public final void invoke(Composer composer, int changed) {
        // Returns early for changed & 3 == 2 on a skipping composer, for example changed 6;
        // changed 7 draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-139450025, changed, -1,
                    "com.lorvito.smartbanking.app.ui.components.ComposableSingletons$TopBarsKt.lambda-14.<anonymous> (TopBars.kt:403)");
        }
        // The size modifier, rebuilt on each drawn pass; changed 384 (3 << 7) declares it static
        // to javaIcon.
        Modifier modifier = JavaComposeCalls.javaSize(Modifier.Companion, 24);
        // Defaults 8 sets only bit 3, so the 0L tint gets javaIcon's default and the modifier is
        // used as given; 54 flags both vectorResource arguments static.
        JavaComposeCalls.javaIcon(VectorResourcesKt.vectorResource(ImageVector.Companion, 2131230958, composer, 54), StringResourcesKt.stringResource(2131951780, composer, 6), modifier, 0L, composer, 384, 8);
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
