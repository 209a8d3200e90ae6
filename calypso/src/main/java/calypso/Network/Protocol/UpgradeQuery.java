package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the upgrade server to approve the upgrade of a product; the reply
 * carries the server's answer.
 */
public class UpgradeQuery extends UpgradeMessage {
    private String message = "";

    public UpgradeQuery(long productId, long upgradeId) {
        super(26, out -> {
            out.writeLong(productId);
            out.writeLong(upgradeId);
            out.writeUTF("");
        });
    }

    public UpgradeQuery(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            in.readLong();
            in.readLong();
            message = in.readUTF();
        } catch (IOException e) {
            failed = true;
        }
    }

    public String getMessage() {
        return message;
    }
}
