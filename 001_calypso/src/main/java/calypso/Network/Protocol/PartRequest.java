package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the upgrade server to cancel the part it is sending; the reply tells
 * whether it did.
 */
public class PartRequest extends UpgradeMessage {
    private long productId;
    private boolean success;

    public PartRequest(long productId) {
        this.productId = productId;
    }

    public PartRequest(byte[] data) {
        parse(data);
    }

    int kind() {
        return 3;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeLong(productId);
        out.writeBoolean(success);
    }

    void read(DataInputStream in) throws IOException {
        productId = in.readLong();
        success = in.readBoolean();
    }

    public boolean isSuccess() {
        return !error && success;
    }
}
