/*
 * Adapts a zzhi output stream to the MessageWriter interface by translating each typed field write
 * into the stream's matching call. The constructor links the stream back to this writer, so a
 * schema writing nested fields comes back into these methods through the stream's a field.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzhi;

import java.nio.charset.Charset;
import java.util.Objects;

public final class CodedOutputWriter implements MessageWriter {
    public final zzhi output;

    public CodedOutputWriter(zzhi output) {
        Charset charset = Utf8Charsets.UTF_8;
        this.output = output;
        // This must be set before any group write, because writeGroupWithSchema hands output.a to
        // the schema for the group's body.
        output.a = this;
    }

    public final void writeDouble(int fieldNumber, double value) throws zzhi.zza {
        zzhi output = this.output;
        Objects.requireNonNull(output);
        // Raw bits keep the exact 64-bit pattern, including any NaN payload, instead of collapsing
        // it to one canonical NaN.
        output.D(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public final void writeFloat(int fieldNumber, float value) throws zzhi.zza {
        zzhi output = this.output;
        Objects.requireNonNull(output);
        // As with doubles, the raw 32-bit pattern is written, so NaN payloads reach the stream
        // unchanged.
        output.K(fieldNumber, Float.floatToRawIntBits(value));
    }

    public final void writeMessage(int fieldNumber, Object value) throws zzhi.zza {
        // Any value that is not a ByteSequence is cast to ProtoMessage, so a value of some other
        // type fails here with ClassCastException.
        if (value instanceof ByteSequence) {
            this.output.x(fieldNumber, (ByteSequence) value);
        } else {
            this.output.m(fieldNumber, (ProtoMessage) value);
        }
    }

    public final void writeMessageWithSchema(int fieldNumber, Object value, MessageCodec schema) throws zzhi.zza {
        this.output.n(fieldNumber, (ProtoMessage) value, schema);
    }

    public final void writeGroupWithSchema(int fieldNumber, Object value, MessageCodec schema) throws zzhi.zza {
        zzhi output = this.output;
        ProtoMessage message = (ProtoMessage) value;
        // Wire types 3 and 4 mark the start and end of a group
        output.j(fieldNumber, 3);
        // The group body is written between the start and end tags, so the schema must finish
        // writing before the closing tag goes out.
        schema.writeTo(message, output.a);
        output.j(fieldNumber, 4);
    }

    public final void writeInt64(int fieldNumber, long value) throws zzhi.zza {
        this.output.k(fieldNumber, zzhi.V(value));
    }

    public final void writeInt32(int fieldNumber, int value) {
        this.output.C(fieldNumber, zzhi.Z(value));
    }
}
