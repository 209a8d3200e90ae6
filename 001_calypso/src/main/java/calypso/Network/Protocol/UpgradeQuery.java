package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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
        this.productId = productId;
        this.upgradeId = upgradeId;
    }

    public UpgradeQuery(byte[] data) {
        parse(data);
    }

    int kind() {
        return 6;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeLong(productId);
        out.writeLong(upgradeId);
        out.writeUTF(message);
    }

    void read(DataInputStream in) throws IOException {
        productId = in.readLong();
        upgradeId = in.readLong();
        message = in.readUTF();
    }

    public String getMessage() {
        return message;
    }
}
