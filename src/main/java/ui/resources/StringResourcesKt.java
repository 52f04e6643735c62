/*
 * Composable helper that returns the string for a resource id from the current Resources.
 */
package ui.resources;

import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class StringResourcesKt
{
    public static final String stringResource( int id, Composer $composer, int $changed )
    {
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventStart( 1223887937, $changed, -1, "androidx.compose.ui.res.stringResource (StringResources.android.kt:32)" );
        }
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        // Going through currentResources makes callers recompose on configuration changes, such as
        // a locale switch, and pick up the new text; an unknown id throws
        // Resources.NotFoundException.
        String string = resources.getString( id );
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventEnd();
        }
        return string;
    }
}
