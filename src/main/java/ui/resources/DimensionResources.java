/*
 * Composable helper that reads a dimension resource and returns it in dp using the composition's
 * current density.
 */
package ui.resources;

import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.platform.CompositionLocalsKt;

public abstract class DimensionResources
{
    public static final float dimensionResource( int id, Composer $composer, int $changed )
    {
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventStart( 804324951, $changed, -1, "androidx.compose.ui.res.dimensionResource (PrimitiveResources.android.kt:71)" );
        }
        androidx.compose.ui.unit.Density density = (androidx.compose.ui.unit.Density) $composer.consume( CompositionLocalsKt.getLocalDensity() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        // getDimension yields pixels and dividing by the density converts back to dp, so 48 px at
        // density 2.0 gives 24 dp.
        float dimension = androidx.compose.ui.unit.DpKt.getDp( resources.getDimension( id ) / density.getDensity() );
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventEnd();
        }
        return dimension;
    }
}
