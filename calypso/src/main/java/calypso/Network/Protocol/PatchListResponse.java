package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The upgrade server's list of the parts of a product: their number (int),
 * then each part's id (text) and status (one byte).
 */
public class PatchListResponse extends UpgradeMessage {
    private static final String[] STATUS_NAMES = {"ok", "pending", "failed", "missing", "rejected", "outdated"};

    private Vector patches = new Vector();

    public PatchListResponse(byte[] data) {
        super(data);
        try {
            DataInputStream in = fields();
            for (int i = in.readInt(); i > 0; i--) {
                Vector patch = new Vector(2);
                patch.add(in.readUTF());
                patch.add(String.valueOf(in.readByte()));
                patches.add(patch);
            }
        } catch (IOException e) {
            failed = true;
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
