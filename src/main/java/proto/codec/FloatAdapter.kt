/*
 * Encodes a Float as its raw 32-bit IEEE 754 bit pattern in a fixed32 field, so every value takes
 * exactly 4 bytes. decode turns the bits back into the same value, and the identity is 0.0f.
 */
package proto.codec

internal class FloatAdapter : ProtoAdapter<Float>(
    FieldEncoding.FIXED32,
    Float::class,
    type = null,
    syntax = Syntax.PROTO_2,
    0.0f,
) {
    override fun encodedSize(value: Float) = 4

    override fun encode(writer: ProtoWriter, value: Float) {
        writer.writeFixed32(value.toBits())
    }

    override fun encodeReverse(writer: ReverseProtoWriter, value: Float) {
        writer.writeFixed32(value.toBits())
    }

    override fun decode(reader: ProtoReader) =
        Float.fromBits(reader.readFixed32())
}
