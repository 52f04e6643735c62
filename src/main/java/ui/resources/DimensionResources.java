package ui.resources;

import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import m1.Z_2;

public abstract class DimensionResources
{
    public static final float dimensionResource( int id, Composer $composer, int $changed )
    {
        if ( ComposerKt.H() )
        {
            ComposerKt.P( 804324951, $changed, -1, "androidx.compose.ui.res.dimensionResource (PrimitiveResources.android.kt:71)" );
        }
        I1.d_2 density = (I1.d_2) $composer.A( Z_2.e() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        // Converts pixels to dp by dividing by the density: 48 px at density 2.0 gives 24.
        float dimension = I1.h_2.h( resources.getDimension( id ) / density.getDensity() );
        if ( ComposerKt.H() )
        {
            ComposerKt.O();
        }
        return dimension;
    }
}
