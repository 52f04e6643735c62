/*
 * Composable helper that resolves a color resource id against the current context's theme and
 * returns it as a packed Compose color.
 */
package ui.resources;

import androidx.compose.ui.graphics.ColorKt;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class ColorResources
{
    public static final long colorResource( int id, Composer $composer, int $changed )
    {
        // Each traceEventStart call and its traceEventEnd call sit behind the same isTraceInProgress check, so they stay paired.
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventStart( -1777644873, $changed, -1, "androidx.compose.ui.res.colorResource (ColorResources.android.kt:33)" );
        }
        // The theme used below comes from the composition's LocalContext.
        Context context = (Context) $composer.consume( androidx.compose.ui.platform.AndroidCompositionLocals_androidKt.getLocalContext() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        // ResourcesCompat reads the ARGB int, using the theme for theme-dependent colors, and
        // Color turns that int into Compose's long color value.
        long color = ColorKt.Color( androidx.core.content.res.ResourcesCompat.getColor( resources, id, context.getTheme() ) );
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventEnd();
        }
        return color;
    }
}
