package com.cyvevex.message.client.obfuscated;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile determines encoding properties.
 * <p/>
 */
public abstract class CodecProfile {

    private final Map primaryMap;
    private final Map secondaryMap;
    private final List reservedBytes;

    /**
     * Constructs a percent encoding profile.
     */
    public CodecProfile() {
        // These overridable factories run from the base constructor, before subclass fields are
        // initialised. Overrides must not depend on subclass state.
        this.primaryMap = createPrimaryMap();
        this.secondaryMap = createSecondaryMap();
        this.reservedBytes = createReserved();
    }

    /**
     * The constructor invokes this method to populate a list of reserved bytes reserved for
     * internal purposes. Clients may override this method to supply reserved bytes.
     * Reserved bytes can't be encoded.
     *
     * @return A list of reserved bytes.
     */
    public List createReserved() {
        // The default is an immutable empty list, so nothing is reserved.
        return Collections.EMPTY_LIST;
    }

    /**
     * The constructor invokes this method to populate the base map. Clients can override
     * this methods to supply custom base map. The base map associates escaped byte values
     * with the characters they stand for.
     *
     * @return The base map
     */
    public abstract Map createPrimaryMap();

    /**
     * The constructor invokes this method to populate a second map. Clients may override
     * this methods to supply a custom second map.
     *
     * @return Second map.
     */
    public Map createSecondaryMap() {
        // Only encoding reads the secondary map. Decoding looks up the primary map alone.
        return new HashMap();
    }

    /**
     * The list of bytes reserved for internal functionality.
     *
     * @return The list of bytes reserved for internal functionality.
     */
    public List getReservedBytes() {
        // The stored instance is returned, not a copy. Changes made through it affect the codec.
        return reservedBytes;
    }

    /**
     * Get the primary map of this profile.
     *
     * @return The primary map.
     */
    public Map getPrimaryMap() {
        // Keys are Byte and values are single-character Strings. Both encoding and decoding read
        // this map.
        return this.primaryMap;
    }

    /**
     * Get the secondary map of this profile.
     *
     * @return The secondary map.
     */
    public Map getSecondaryMap() {
        return this.secondaryMap;
    }
}
