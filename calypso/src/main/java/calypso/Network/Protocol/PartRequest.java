package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the upgrade server to cancel the part it is sending; the reply tells
 * whether it did.
 */
public class PartRequest extends UpgradeMessage {
    private boolean success;

    public PartRequest(long productId) {
        super(21, out -> {
            out.writeLong(productId);
            out.writeBoolean(false);
        });
    }

    public PartRequest(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            in.readLong();
            success = in.readBoolean();
        } catch (IOException e) {
            failed = true;
        }
    }

    public boolean isSuccess() {
        return !isError() && success;
    }
}
