package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The upgrade server's list of the parts of a product with the status of each.
 */
public class PatchListResponse extends UpgradeMessage {
    private static final String[] STATUS_NAMES = {"ok", "pending", "failed", "missing", "rejected", "outdated"};

    private Vector patches = new Vector();

    public PatchListResponse(byte[] data) {
        parse(data);
    }

    int kind() {
        return 4;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(patches.size());
        for (int i = 0; i < patches.size(); i++) {
            Vector patch = (Vector) patches.get(i);
            out.writeUTF(patch.get(0).toString());
            out.writeByte(Integer.parseInt(patch.get(1).toString()));
        }
    }

    void read(DataInputStream in) throws IOException {
        for (int i = in.readInt(); i > 0; i--) {
            Vector patch = new Vector(2);
            patch.add(in.readUTF());
            patch.add(String.valueOf(in.readByte()));
            patches.add(patch);
        }
    }

    public boolean isEmpty() {
        return patches.isEmpty();
    }

    /** The parts, each a Vector of its id and its status code. */
    public Vector getPatches() {
        return patches;
    }

    public static String getStatusName(byte status) {
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : String.valueOf(status);
    }
}
