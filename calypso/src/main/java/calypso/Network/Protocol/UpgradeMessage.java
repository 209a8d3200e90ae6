package calypso.Network.Protocol;

/**
 * A message of the upgrade exchanges: an error when its bytes are malformed,
 * carry a status or cannot be read as its fields.
 */
abstract class UpgradeMessage extends ProtocolMessage {
    boolean failed;

    UpgradeMessage(int type, Fields fields) {
        super(type, fields);
    }

    UpgradeMessage(byte[] data) {
        super(data);
    }

    public boolean isError() {
        return failed || isMalformed() || status() != 0;
    }
}
