package ui.resources;

import U0.I_2;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class ColorResources
{
    public static final long colorResource( int id, Composer $composer, int $changed )
    {
        // Each P call and its O call sit behind the same H check, so they stay paired.
        if ( ComposerKt.H() )
        {
            ComposerKt.P( -1777644873, $changed, -1, "androidx.compose.ui.res.colorResource (ColorResources.android.kt:33)" );
        }
        Context context = (Context) $composer.A( androidx.compose.ui.platform.h_2.g() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        // The context theme is passed in so that theme-dependent colors resolve against it.
        long color = I_2.b( a2.h_2.d( resources, id, context.getTheme() ) );
        if ( ComposerKt.H() )
        {
            ComposerKt.O();
        }
        return color;
    }
}
