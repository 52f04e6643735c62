/*
 * Gives composables the current Resources taken from LocalContext, with tracing around the lookup
 * while a trace is running.
 */
package ui.resources;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class ResourcesKt
{
    public static final Resources currentResources( Composer $composer, int $changed )
    {
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventStart( 1554054999, $changed, -1, "androidx.compose.ui.res.resources (Resources.android.kt:33)" );
        }
        // The configuration value is discarded; reading it registers the caller with
        // LocalConfiguration, so a configuration change recomposes it and fresh resources are
        // fetched.
        $composer.consume( androidx.compose.ui.platform.AndroidCompositionLocals_androidKt.getLocalConfiguration() );
        Context context = (Context) $composer.consume( androidx.compose.ui.platform.AndroidCompositionLocals_androidKt.getLocalContext() );
        Resources resources = context.getResources();
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventEnd();
        }
        return resources;
    }
}
