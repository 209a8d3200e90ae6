package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the upgrade server to approve the upgrade of a product; the reply
 * carries the server's answer.
 */
public class UpgradeQuery extends UpgradeMessage {
    private long productId;
    private long upgradeId;
    private String message = "";

    public UpgradeQuery(long productId, long upgradeId) {
        super(26, out -> {
            out.writeLong(productId);
            out.writeLong(upgradeId);
            out.writeUTF("");
        });
        this.productId = productId;
        this.upgradeId = upgradeId;
    }

    public UpgradeQuery(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            productId = in.readLong();
            upgradeId = in.readLong();
            message = in.readUTF();
        } catch (IOException e) {
            failed = true;
        }
    }

    public String getMessage() {
        return message;
    }
}
