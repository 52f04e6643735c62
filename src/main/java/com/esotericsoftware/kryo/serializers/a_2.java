/*
 * Reads, writes and copies object fields for a Kryo FieldSerializer through an indexed field
 * accessor rather than java.lang.reflect.Field. The outer class handles arbitrary object values:
 * get and set use access at accessIndex, and copy passes the value through the serializer's Kryo.
 * The nested classes each bind one primitive type or String. They move the value directly between
 * the accessor and Kryo Input or Output, using typed getters and setters. All of them find their
 * field through the access and accessIndex inherited from CachedField.
 */
package com.esotericsoftware.kryo.serializers;

import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.Generics;

import java.lang.reflect.Field;

/**
 * A cached field that reads and writes its value through an indexed field accessor.
 * 
 * @see FieldSerializer The owner of this cached field
 */
public class a_2 extends ReflectField {

	/**
	 * Passes field, owning serializer and generic type unchanged to ReflectField; this constructor
	 * sets up no accessor state itself.
	 */
	public a_2(Field field, FieldSerializer serializer, Generics.GenericType type) {
		super(field, serializer, type);
	}

	@Override
	public Object get(Object object) {
		// Overrides ReflectField's lookup so the value comes from the accessor slot accessIndex,
		// which must correspond to this field.
		return access.get(object, accessIndex);
	}

	@Override
	public void set(Object object, Object value) {
		// Writes through the same accessor slot as get, so both always touch the same field.
		access.set(object, accessIndex, value);
	}

	/**
	 * Any failure leaves as a KryoException carrying this field and fieldSerializer.type's name in its trace.
	 */
	@Override
	public void copy(Object original, Object copy) {
		// The value is read from original, passed through Kryo.copy on the owning serializer's
		// instance, and stored at the same index in copy.
		try {
			access.set(copy, accessIndex, fieldSerializer.kryo.copy(access.get(original, accessIndex)));
		} catch (KryoException ex) {
			ex.addTrace(this + " (" + fieldSerializer.type.getName() + ")");
			throw ex;
		} catch (Throwable t) {
			KryoException ex = new KryoException(t);
			ex.addTrace(this + " (" + fieldSerializer.type.getName() + ")");
			throw ex;
		}
	}

	/**
	 * Int field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class f_2 extends FieldSerializer.CachedField {

		public f_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			// Moves the raw int value across; a primitive needs no Kryo copy.
			access.setInt(copy, accessIndex, access.getInt(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// varEncoding picks the variable-length form of 1 to 5 bytes or a fixed 4-byte int;
			// optimizePositive false means zigzag, so -1 becomes 1 and takes one byte instead of
			// five.
			if (varEncoding)
				output.writeVarInt(access.getInt(object, accessIndex), false);
			else
				output.writeInt(access.getInt(object, accessIndex));
		}

		public void read(Input input, Object object) {
			// Must use the same encoding choice and false flag as write, or the value and the
			// stream position go wrong.
			if (varEncoding)
				access.setInt(object, accessIndex, input.readVarInt(false));
			else
				access.setInt(object, accessIndex, input.readInt());
		}
	}

	/**
	 * Float field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class e_2 extends FieldSerializer.CachedField {

		public e_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setFloat(copy, accessIndex, access.getFloat(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Floats are always four fixed bytes here; varEncoding is not consulted.
			output.writeFloat(access.getFloat(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setFloat(object, accessIndex, input.readFloat());
		}
	}

	/**
	 * Short field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class h_2 extends FieldSerializer.CachedField {

		public h_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setShort(copy, accessIndex, access.getShort(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Shorts are always written as two bytes, with no variable-length option.
			output.writeShort(access.getShort(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setShort(object, accessIndex, input.readShort());
		}
	}

	/**
	 * Byte field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class b_2 extends FieldSerializer.CachedField {

		public b_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setByte(copy, accessIndex, access.getByte(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// One byte, read back with readByte in the same position.
			output.writeByte(access.getByte(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setByte(object, accessIndex, input.readByte());
		}
	}

	/**
	 * Boolean field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class a_3 extends FieldSerializer.CachedField {

		public a_3(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setBoolean(copy, accessIndex, access.getBoolean(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Boolean written as a single byte through Output.writeBoolean.
			output.writeBoolean(access.getBoolean(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setBoolean(object, accessIndex, input.readBoolean());
		}
	}

	/**
	 * Char field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class c_2 extends FieldSerializer.CachedField {

		public c_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setChar(copy, accessIndex, access.getChar(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Chars take two bytes, with no variable-length option.
			output.writeChar(access.getChar(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setChar(object, accessIndex, input.readChar());
		}
	}

	/**
	 * Long field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class g_2 extends FieldSerializer.CachedField {

		public g_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setLong(copy, accessIndex, access.getLong(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Variable form uses 1 to 9 bytes against 8 fixed; with zigzag, -2 becomes 3 and fits
			// in one byte.
			if (varEncoding)
				output.writeVarLong(access.getLong(object, accessIndex), false);
			else
				output.writeLong(access.getLong(object, accessIndex));
		}

		public void read(Input input, Object object) {
			// Encoding choice and flag must match write for the stream to stay aligned.
			if (varEncoding)
				access.setLong(object, accessIndex, input.readVarLong(false));
			else
				access.setLong(object, accessIndex, input.readLong());
		}
	}

	/**
	 * Double field accessed through the field accessor.
	 * 
	 * @see FieldSerializer.CachedField
	 */
	static final public class d_2 extends FieldSerializer.CachedField {

		public d_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			access.setDouble(copy, accessIndex, access.getDouble(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Doubles are always eight fixed bytes; varEncoding is ignored.
			output.writeDouble(access.getDouble(object, accessIndex));
		}

		public void read(Input input, Object object) {
			access.setDouble(object, accessIndex, input.readDouble());
		}
	}

	/**
	 * String field accessed through the field accessor.
	 */
	static final public class i_2 extends FieldSerializer.CachedField {

		public i_2(Field field) {
			super(field);
		}

		public void copy(Object original, Object copy) {
			// Strings are immutable, so the same reference goes into the copy through the generic
			// set.
			access.set(copy, accessIndex, access.getString(original, accessIndex));
		}

		public void write(Output output, Object object) {
			// Output.writeString accepts null, so a null field is read back as null by readString.
			output.writeString(access.getString(object, accessIndex));
		}

		public void read(Input input, Object object) {
			// Stored with the generic set because readString returns a String object; reading
			// follows the same field order as writing.
			access.set(object, accessIndex, input.readString());
		}
	}
}
