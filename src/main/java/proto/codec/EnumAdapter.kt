/*
 * Encodes enum constants as a varint32 of their numeric value. Subclasses supply fromValue to map
 * a wire number back to a constant.
 */
package proto.codec

import kotlin.reflect.KClass

/**
 * Adapter for Builtin programming language enums, subtypes of [ProtoEnum].
 */
abstract class EnumAdapter<E : ProtoEnum>(
    type: KClass<E>,
    syntax: Syntax,
    identity: E?
) : ProtoAdapter<E>(
    FieldEncoding.VARINT,
    type,
    null,
    syntax,
    identity
) {
    abstract fun fromValue(value: Int): E?

    override fun encodedSize(value: E): Int =
        ProtoWriter.varint32Size(value.value)

    override fun encode(writer: ProtoWriter, value: E) {
        writer.writeVarint32(value.value)
    }

    override fun encodeReverse(writer: ReverseProtoWriter, value: E) {
        writer.writeVarint32(value.value)
    }

    override fun decode(reader: ProtoReader): E {
        val value = reader.readVarint32()
        // A number that fromValue can't map, so that it returns null, throws
        // UnknownEnumValueException carrying the number and the type name.
        return fromValue(value) ?: throw UnknownEnumValueException(value, typeName())
    }
}
