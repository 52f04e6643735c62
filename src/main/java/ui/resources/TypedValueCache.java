package ui.resources;

import Z.F_2;

import android.content.res.Resources;
import android.util.TypedValue;

import kotlin.Unit;

public final class TypedValueCache
{
    public final F_2 cache;

    public TypedValueCache()
    {
        cache = new F_2( 0, 1, null );
    }

    public final TypedValue loadTypedValue( Resources resources, int id )
    {
        // Locking on this keeps lookups and clear from interleaving.
        synchronized ( this )
        {
            TypedValue typedValue = (TypedValue) cache.b( id );
            if ( typedValue == null )
            {
                typedValue = new TypedValue();
                // resolveRefs is true, so references are followed before the value is cached.
                resources.getValue( id, typedValue, true );
                cache.n( id, typedValue );
            }
            // All callers get the same shared instance, so none may modify it.
            return typedValue;
        }
    }

    public final void clear()
    {
        synchronized ( this )
        {
            cache.g();
            Unit unit = Unit.INSTANCE;
        }
    }
}
