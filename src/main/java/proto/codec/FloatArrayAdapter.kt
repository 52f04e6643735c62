/*
 * Writes a FloatArray as one length-delimited field whose payload is the elements packed back to
 * back through elementAdapter.
 */
package proto.codec

internal class FloatArrayAdapter(
    private val elementAdapter: ProtoAdapter<Float>,
) : ProtoAdapter<FloatArray>(
    FieldEncoding.LENGTH_DELIMITED,
    FloatArray::class,
    type = null,
    syntax = elementAdapter.syntax,
    FloatArray(0),
) {
    /**
     * The payload size is the sum of the element sizes, so three floats through a 4-byte adapter
     * give 12. The tag and length prefix are added by the inherited WithTag methods.
     */
    override fun encodedSize(value: FloatArray): Int {
        var encodedSize = 0
        for (entry in value) {
            encodedSize += elementAdapter.encodedSize(entry)
        }
        return encodedSize
    }

    /**
     * A null or empty array gives size 0 and, in the encode methods below, writes nothing, so the
     * field is left out rather than sent with length 0.
     */
    override fun encodedSizeWithTag(tag: Int, value: FloatArray?): Int {
        value ?: return 0
        if (value.isEmpty()) return 0
        return super.encodedSizeWithTag(tag, value)
    }

    override fun encode(writer: ProtoWriter, value: FloatArray) {
        for (entry in value) {
            elementAdapter.encode(writer, entry)
        }
    }

    override fun encodeWithTag(writer: ProtoWriter, tag: Int, value: FloatArray?) {
        value ?: return
        if (value.isEmpty()) return
        return super.encodeWithTag(writer, tag, value)
    }

    override fun encodeReverse(writer: ReverseProtoWriter, value: FloatArray) {
        // The reverse writer fills from the end, so elements go last to first and come out in
        // order. This path writes fixed32 directly instead of going through elementAdapter.
        for (index in value.size - 1 downTo 0) {
            writer.writeFixed32(value[index].toBits())
        }
    }

    override fun encodeWithTagReverse(writer: ReverseProtoWriter, tag: Int, value: FloatArray?) {
        value ?: return
        if (value.isEmpty()) return
        return super.encodeWithTagReverse(writer, tag, value)
    }

    /**
     * Each call reads a single fixed32 and returns it as a one-element array.
     */
    override fun decode(reader: ProtoReader) = FloatArray(1) {
        Float.fromBits(reader.readFixed32())
    }
}
