/*
 * Loads vector drawable resources as Compose ImageVectors. vectorResource keeps the loaded vector
 * in the composer's remembered slot and reloads through loadVector only when the id, resources,
 * theme or configuration change. loadVector reads the resource's changing-configuration mask,
 * positions an XML parser at the first start tag and hands it to parseVectorResource, which builds
 * the image node by node. Parser errors, checked or not, propagate unwrapped through rethrow.
 */
package ui.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.compat.AndroidVectorParser;
import androidx.compose.ui.graphics.vector.compat.XmlVectorParser_androidKt;
import androidx.compose.ui.res.ImageVectorCache;

import kotlin.Unit;

public abstract class VectorResourcesKt
{
    public static final ImageVector vectorResource( ImageVector.Companion factory,
                                               int id,
                                               Composer $composer,
                                               int $changed )
    {
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventStart( 44534090, $changed, -1, "androidx.compose.ui.res.vectorResource (VectorResources.android.kt:47)" );
        }
        Context context = (Context) $composer.consume( androidx.compose.ui.platform.AndroidCompositionLocals_androidKt.getLocalContext() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        Resources.Theme theme = context.getTheme();
        Configuration config = resources.getConfiguration();
        Object vector = null;
        // Tests the id's bits of $changed: with 0, (0 ^ 48) is 48, so composer.changed(id)
        // decides; with 32 the first test gives 16 and fails, but (32 & 48) is 32, so invalid is
        // true without asking; with 16 both tests fail and the id counts as unchanged.
        boolean invalid = ( ( $changed & 112 ) ^ 48 ) > 32 && $composer.changed( id ) || ( $changed & 48 ) == 32;
        // These checks are combined with | rather than ||, so changed() is called for resources,
        // theme and configuration every time, whatever the earlier results.
        boolean invalid1 = $composer.changed( resources );
        invalid = invalid1 | invalid | $composer.changed( theme );
        boolean invalid2 = $composer.changed( config );
        invalid = invalid | invalid2;
        Object createValue = $composer.rememberedValue();
        // Also loads when the stored slot equals the value from Composer.Companion.getEmpty().
        if ( invalid || createValue == Composer.Companion.getEmpty() )
        {
            // The freshly loaded vector is stored as the remembered value, so a later composition
            // with unchanged inputs returns it without parsing.
            vector = loadVector( factory, theme, resources, id );
            $composer.updateRememberedValue( vector );
        }
        else
        {
            vector = createValue;
        }
        ImageVector d_2 = (ImageVector) vector;
        if ( ComposerKt.isTraceInProgress() )
        {
            ComposerKt.traceEventEnd();
        }
        return d_2;
    }

    public static final ImageVector loadVector( ImageVector.Companion factory,
                                           Resources.Theme theme,
                                           Resources res,
                                           int id )
    {
        TypedValue typedValue = new TypedValue();
        // getValue is needed only for changingConfigurations, which records which configuration
        // changes affect this resource.
        res.getValue( id, typedValue, true );
        XmlResourceParser parser = res.getXml( id );
        // Moves the parser forward to the root element before parsing begins.
        try { XmlVectorParser_androidKt.seekToStartTag( parser ); } catch ( Throwable thrown ) { throw rethrow( thrown ); }
        Unit unit = Unit.INSTANCE;
        return parseVectorResource( theme, res, parser, typedValue.changingConfigurations ).getImageVector();
    }

    /**
     * Builds the vector from the parser's current node onward and pairs the built image with the
     * changing-configuration mask in a cache entry.
     */
    public static final ImageVectorCache.ImageVectorEntry parseVectorResource( Resources.Theme theme,
                                                                     Resources res,
                                                                     XmlResourceParser parser,
                                                                     int changingConfigurations )
    {
        try
        {
            AttributeSet attrs = Xml.asAttributeSet( parser );
            AndroidVectorParser reader = new AndroidVectorParser( parser, 0 );
            ImageVector.Builder groupBuilder = XmlVectorParser_androidKt.createVectorImageBuilder( reader, res, theme, attrs );
            int i = 0;

            while ( !XmlVectorParser_androidKt.isAtEnd( parser ) )
            {
                // The int returned by each parseCurrentVectorNode call is fed into the next one,
                // starting at 0, carrying parser state from node to node.
                i = XmlVectorParser_androidKt.parseCurrentVectorNode( reader, res, attrs, theme, groupBuilder, i );
                parser.next();
            }
            return new ImageVectorCache.ImageVectorEntry( groupBuilder.build(), changingConfigurations );
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    // Rethrows checked parser exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast to T is erased, so the original throwable leaves unchanged; callers write throw
        // rethrow(...) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
