package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Asks the upgrade server for the parts of a product (or, with the id alone,
 * for its patch list); the reply carries the server's result code.
 */
public class DownloadRequest extends UpgradeMessage {
    private int result;

    public DownloadRequest(long productId, Vector parts, int mode) {
        super(22, out -> {
            out.writeLong(productId);
            out.writeInt(mode);
            out.writeInt(0);
            out.writeInt(parts.size());
            for (int i = 0; i < parts.size(); i++) {
                out.writeUTF(parts.get(i).toString());
            }
        });
    }

    public DownloadRequest(long productId) {
        this(productId, new Vector(), -1);
    }

    public DownloadRequest(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            in.readLong();
            in.readInt();
            result = in.readInt();
            for (int i = in.readInt(); i > 0; i--) {
                in.readUTF();
            }
        } catch (IOException e) {
            failed = true;
        }
    }

    /** The server's result code: 0 when the request is carried out. */
    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return !isError() && result == 0;
    }
}
