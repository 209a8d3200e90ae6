package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A message with no fields, such as the probe that asks whether a host is up.
 * (Issue 7's minimal version: only the members the upgrade task calls.)
 */
public class MessageEncoder extends UpgradeMessage {

    int kind() {
        return 7;
    }

    void write(DataOutputStream out) {
    }

    void read(DataInputStream in) {
    }

    public byte[] encode() {
        return toBytes();
    }
}
