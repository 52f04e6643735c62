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

import kotlin.Unit;

public abstract class VectorResourcesKt
{
    /**
     * Keeps the loaded vector in the composition and reloads it when the id, resources, theme or
     * configuration changes.
     */
    public static final Z0.d_2 vectorResource( Z0.d_2.b_2 factory,
                                               int id,
                                               Composer $composer,
                                               int $changed )
    {
        if ( ComposerKt.H() )
        {
            ComposerKt.P( 44534090, $changed, -1, "androidx.compose.ui.res.vectorResource (VectorResources.android.kt:47)" );
        }
        Context context = (Context) $composer.A( androidx.compose.ui.platform.h_2.g() );
        Resources resources = ResourcesKt.currentResources( $composer, 0 );
        Resources.Theme theme = context.getTheme();
        Configuration config = resources.getConfiguration();
        Object vector = null;
        // && binds before ||. With mask 112, bits equal to 32 force a reload. For 0 or 64 and
        // above the composer is asked about id, and 16 or 48 skip that check.
        boolean invalid = ( ( $changed & 112 ) ^ 48 ) > 32 && $composer.h( id ) || ( $changed & 48 ) == 32;
        boolean invalid1 = $composer.R( resources );
        invalid = invalid1 | invalid | $composer.R( theme );
        boolean invalid2 = $composer.R( config );
        invalid = invalid | invalid2;
        Object createValue = $composer.f();
        // Also loads when the stored slot equals the value from Composer.a.a().
        if ( invalid || createValue == Composer.a.a() )
        {
            vector = loadVector( factory, theme, resources, id );
            // Stores the new vector so later compositions reuse it while nothing has changed.
            $composer.J( vector );
        }
        else
        {
            vector = createValue;
        }
        Z0.d_2 d_2 = (Z0.d_2) vector;
        if ( ComposerKt.H() )
        {
            ComposerKt.O();
        }
        return d_2;
    }

    public static final Z0.d_2 loadVector( Z0.d_2.b_2 factory,
                                           Resources.Theme theme,
                                           Resources res,
                                           int id )
    {
        TypedValue typedValue = new TypedValue();
        // The changingConfigurations value read here goes into the entry built below.
        res.getValue( id, typedValue, true );
        XmlResourceParser parser = res.getXml( id );
        a1.c_2.j( parser );
        Unit unit = Unit.INSTANCE;
        return parseVectorResource( theme, res, parser, typedValue.changingConfigurations ).getVector();
    }

    public static final VectorCache.VectorEntry parseVectorResource( Resources.Theme theme,
                                                                     Resources res,
                                                                     XmlResourceParser parser,
                                                                     int changingConfigurations )
    {
        try
        {
            AttributeSet attrs = Xml.asAttributeSet( parser );
            a1.a_2 reader = new a1.a_2( parser, 0, 2, null );
            Z0.d_2.a_2 groupBuilder = a1.c_2.a( reader, res, theme, attrs );
            int i = 0;

            // The parser moves one step per pass, and each pass takes the value returned by the
            // previous one, starting at 0.
            while ( !a1.c_2.d( parser ) )
            {
                i = a1.c_2.g( reader, res, attrs, theme, groupBuilder, i );
                parser.next();
            }
            return new VectorCache.VectorEntry( groupBuilder.f(), changingConfigurations );
        }
        catch ( Throwable thrown )
        {
            // Any failure, including checked parser and I/O exceptions, propagates unwrapped.
            throw rethrow( thrown );
        }
    }

    // Rethrows checked parser exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast is erased at run time, so the original exception object is thrown as is; the
        // method never returns normally.
        throw (T) thrown;
    }
}
