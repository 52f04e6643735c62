/*
 * Encodes a Double as its raw 64-bit IEEE 754 bit pattern in a fixed64 field, so every value takes
 * exactly 8 bytes. decode turns the bits back into the same value, and the identity is 0.0.
 */
package proto.codec

internal class DoubleAdapter : ProtoAdapter<Double>(
    FieldEncoding.FIXED64,
    Double::class,
    type = null,
    syntax = Syntax.PROTO_2,
    0.0,
) {
    override fun encodedSize(value: Double) = 8

    override fun encode(writer: ProtoWriter, value: Double) {
        writer.writeFixed64(value.toBits())
    }

    override fun encodeReverse(writer: ReverseProtoWriter, value: Double) {
        writer.writeFixed64(value.toBits())
    }

    override fun decode(reader: ProtoReader) =
        Double.fromBits(reader.readFixed64())
}
