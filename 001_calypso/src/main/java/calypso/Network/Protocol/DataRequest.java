package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the upgrade server how far the download of a product is; the reply
 * names the part and its progress in percent.
 */
public class DataRequest extends UpgradeMessage {
    private long productId;
    private int partId;
    private int progress;

    public DataRequest(long productId) {
        this.productId = productId;
    }

    public DataRequest(byte[] data) {
        parse(data);
    }

    int kind() {
        return 2;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeLong(productId);
        out.writeInt(partId);
        out.writeInt(progress);
    }

    void read(DataInputStream in) throws IOException {
        productId = in.readLong();
        partId = in.readInt();
        progress = in.readInt();
    }

    public int getPartId() {
        return partId;
    }

    public int getProgress() {
        return progress;
    }
}
