package calypso.Network.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of an upgrade message: a four byte header (version, error flag, kind)
 * followed by the fields of the message.
 */
abstract class UpgradeMessage {
    boolean error;

    /** Tells the kinds of bodies apart (header bytes 2-3). */
    abstract int kind();

    abstract void write(DataOutputStream out) throws IOException;

    abstract void read(DataInputStream in) throws IOException;

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);
            out.writeByte(error ? 1 : 0);
            out.writeShort(kind());
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads a body; one that is short or of another kind is an error. */
    void parse(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.readByte();
            error = in.readByte() != 0 | in.readShort() != kind();
            if (!error) {
                read(in);
            }
        } catch (IOException e) {
            error = true;
        }
    }

    public boolean isError() {
        return error;
    }
}
