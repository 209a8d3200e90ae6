package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the upgrade server for the name of a part; the reply carries it.
 */
public class RegisterRequest extends UpgradeMessage {
    private String name;

    public RegisterRequest(long partId, String name) {
        super(57, out -> {
            out.writeLong(partId);
            out.writeUTF(name);
        });
        this.name = name;
    }

    public RegisterRequest(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            in.readLong();
            name = in.readUTF();
        } catch (IOException e) {
            failed = true;
        }
    }

    public String getName() {
        return name;
    }
}
