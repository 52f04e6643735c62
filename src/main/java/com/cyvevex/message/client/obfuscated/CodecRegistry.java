package com.cyvevex.message.client.obfuscated;

import com.cyvevex.message.exception.SecureMessagingSDKException;

import lombok.SneakyThrows;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Central entry point to encoding scheme management in SDK.
 */
public abstract class CodecRegistry {

    /**
     * This must stay declared before maxIndex. Static fields initialise in order, and
     * lastSchemeIndex reads schemes.
     */
    private final static SortedMap schemes = createSchemes();
    private final static int maxIndex = lastSchemeIndex();

    /**
     * Index 4 has a scheme but stays inactive until configure lists it.
     */
    private static List activeIndices = defaultIndices();

    private static List defaultIndices() {

        return Arrays.asList(new Integer[]{0, 1, 2, 3});
    }

    private static boolean isOutOfRange(int index, int lower, int upper) {
        return (index < lower) || (index > upper);
    }

    private static void checkIndex(int index) throws SecureMessagingSDKException {

        // -1 passes as the terminator. Valid indices run from 0 to maxIndex (4).
        if (isOutOfRange(index, -1, maxIndex)) {
            throw new SecureMessagingSDKException(-4820);
        }
    }

    /**
     * firstbuild means a real index was seen at a later position.
     */
    private static void checkDuplicateTerminator(boolean firstbuild, boolean termfound) throws SecureMessagingSDKException {

        if (firstbuild && termfound) {
            throw new SecureMessagingSDKException(-4866);
        }
    }

    private static SortedMap createSchemes() {

        SortedMap schemes = new TreeMap();
        schemes.put(0, new PrimaryCodec());
        schemes.put(1, new SecondaryCodec());
        schemes.put(2, new TertiaryCodec());
        schemes.put(3, new QuaternaryCodec());
        schemes.put(4, new QuinaryCodec());

        return schemes;
    }

    /**
     * Retrieve the index of the default codec.
     *
     * @return The index of the default codec.
     */
    public static int getDefaultIndex() {
        // Any accepted configure leaves at least one entry, so get(0) is always present.
        return (Integer) activeIndices.get(0);
    }

    private static void validateIndices(int[] indices) throws SecureMessagingSDKException {

        boolean firstbuild = false;
        boolean termfound = false;

        // Walks from the last index to the first, so a -1 followed by a real index is caught. (0,
        // -1, 2, -1) fails with -4866 at position 1.
        for (int i = 3; i >= 0; i--) {

            int index = indices[i];
            termfound = index == -1;

            checkDuplicateTerminator(firstbuild, termfound);
            checkIndex(index);

            firstbuild = !termfound;
        }

        // firstbuild now reflects index0. A -1 there means no codec, giving -4867.
        if (!firstbuild) {
            throw new SecureMessagingSDKException(-4867);
        }
    }

    /**
     * Update codec indices in use by the SDK. The first index in parameter
     * will be the default one.
     * <p/>
     * The effect is immediate and all subsequent invocations of SDK methods requiring codecs
     * will use those values until this method is invoked again.
     * <p/>
     *
     * @param index0 First index.
     * @param index1 Second index. Use -1 for one codec.
     * @param index2 Third index. Use -1 for two codecs.
     * @param index3 Fourth index. Use -1 for three codec.
     * @throws SecureMessagingSDKException The error code can be:
     *                                     <ul>
     *                                     <li>-4867 if no index is provided.</li>
     *                                     <li>-4820 if an index is out of range.</li>
     *                                     <li>-4866 if an index follows a -1 terminator.</li>
     *                                     </ul>
     */
    public static void configure(int index0, int index1, int index2, int index3) throws SecureMessagingSDKException {

        final int[] indices = new int[]{index0, index1, index2, index3};
        // Validation runs before assignment, so a rejected call leaves the previous list active.
        validateIndices(indices);

        activeIndices = toActiveList(indices);
    }

    /**
     * Retrieve the index of an active codec.
     *
     * @param position Position of the codec in list of active indices.
     * @throws SecureMessagingSDKException The error code is -4820 if the position is out of range.
     */
    @SneakyThrows
    public static int getActiveIndex(int position) {

        if (isOutOfRange(position, 0, activeIndices.size() - 1)) {
            throw new SecureMessagingSDKException(-4820);
        }

        return (Integer) activeIndices.get(position);
    }

    private static List toActiveList(int[] indices) {

        List newActive = new LinkedList();

        for (int i = 0; i < indices.length; i++) {

            int i1 = indices[i];
            // Stops at the first -1: (2, 0, -1, -1) gives [2, 0].
            if (i1 == -1) {
                break;
            }

            newActive.add(i1);
        }

        return newActive;
    }

    /**
     * Retrieve a codec using its index.
     *
     * @param index Index of the codec.
     * @return The codec at the specified index.
     * @throws com.cyvevex.message.exception.SecureMessagingSDKException If the index is not among the active ones.
     */
    public static PercentCodec getScheme(int index) throws SecureMessagingSDKException {

        // Checks membership, not range: index 4 is rejected until configured.
        if (!activeIndices.contains(index)) {
            throw new SecureMessagingSDKException(-4820);
        }

        return (PercentCodec) schemes.get(index);
    }

    private static int lastSchemeIndex() {
        return schemes.size() - 1;
    }
}
