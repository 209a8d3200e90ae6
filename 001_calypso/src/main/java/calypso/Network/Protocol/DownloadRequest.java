package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Asks the upgrade server for the parts of a product (or, with the id alone,
 * for its patch list); the reply carries the server's result code.
 */
public class DownloadRequest extends UpgradeMessage {
    private long productId;
    private Vector parts = new Vector();
    private int mode;
    private int result;

    public DownloadRequest(long productId, Vector parts, int mode) {
        this.productId = productId;
        this.parts = parts;
        this.mode = mode;
    }

    public DownloadRequest(long productId) {
        this.productId = productId;
    }

    public DownloadRequest(byte[] data) {
        parse(data);
    }

    int kind() {
        return 1;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeLong(productId);
        out.writeInt(mode);
        out.writeInt(result);
        out.writeInt(parts.size());
        for (int i = 0; i < parts.size(); i++) {
            out.writeUTF(parts.get(i).toString());
        }
    }

    void read(DataInputStream in) throws IOException {
        productId = in.readLong();
        mode = in.readInt();
        result = in.readInt();
        for (int i = in.readInt(); i > 0; i--) {
            parts.add(in.readUTF());
        }
    }

    /** The server's result code: 0 when the request is carried out. */
    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return !error && result == 0;
    }
}
