package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the upgrade server how far the download of a product is; the reply
 * names the part and its progress in percent.
 */
public class DataRequest extends UpgradeMessage {
    private int partId;
    private int progress;

    public DataRequest(long productId) {
        super(20, out -> {
            out.writeLong(productId);
            out.writeInt(0);
            out.writeInt(0);
        });
    }

    public DataRequest(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            in.readLong();
            partId = in.readInt();
            progress = in.readInt();
        } catch (IOException e) {
            failed = true;
        }
    }

    public int getPartId() {
        return partId;
    }

    public int getProgress() {
        return progress;
    }
}
