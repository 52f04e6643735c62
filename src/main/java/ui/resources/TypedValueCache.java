/*
 * Caches resolved TypedValues by resource id, so each id is read from Resources once until clear
 * empties the cache.
 */
package ui.resources;

import androidx.collection.MutableIntObjectMap;

import android.content.res.Resources;
import android.util.TypedValue;

import kotlin.Unit;

public final class TypedValueCache
{
    public final MutableIntObjectMap cache;

    public TypedValueCache()
    {
        cache = new MutableIntObjectMap();
    }

    public final TypedValue loadTypedValue( Resources resources, int id )
    {
        // Lookup and fill happen under one lock on this object, so two threads asking for the same
        // missing id cannot both load and store a value.
        synchronized ( this )
        {
            TypedValue typedValue = (TypedValue) cache.get( id );
            if ( typedValue == null )
            {
                typedValue = new TypedValue();
                resources.getValue( id, typedValue, true );
                cache.set( id, typedValue );
            }
            return typedValue;
        }
    }

    public final void clear()
    {
        synchronized ( this )
        {
            cache.clear();
            Unit unit = Unit.INSTANCE;
        }
    }
}
