package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the upgrade server for the name of a part; the reply carries it.
 */
public class RegisterRequest extends UpgradeMessage {
    private long partId;
    private String name;

    public RegisterRequest(long partId, String name) {
        this.partId = partId;
        this.name = name;
    }

    public RegisterRequest(byte[] data) {
        parse(data);
    }

    int kind() {
        return 5;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeLong(partId);
        out.writeUTF(name);
    }

    void read(DataInputStream in) throws IOException {
        partId = in.readLong();
        name = in.readUTF();
    }

    public String getName() {
        return name;
    }
}
