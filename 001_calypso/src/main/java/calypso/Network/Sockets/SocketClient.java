package calypso.Network.Sockets;

import calypso.Network.NetworkException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one typed request to a server and reads its reply. A frame is
 * [int type][int length][body], both ways. A socket handed in with
 * setSocket is used again, so one connection can carry many requests.
 * (Issue 7's minimal version: only the members the upgrade tasks call.)
 */
public class SocketClient {
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /** Drops a socket that is no longer connected. */
    public void initialize() {
        if (socket != null && (socket.isClosed() || !socket.isConnected())) {
            socket = null;
        }
    }

    /** Opens the streams of the socket in hand, if any. */
    public void connect() throws NetworkException {
        try {
            if (socket != null) {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
            }
        } catch (IOException e) {
            throw new NetworkException(e.toString());
        }
    }

    /**
     * Sends the request and waits up to timeout ms for the reply's body.
     */
    public byte[] sendRequest(int type, byte[] body, int timeout, String host, int port) throws NetworkException {
        try {
            if (socket == null) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), timeout);
                connect();
            }
            socket.setSoTimeout(timeout);
            out.writeInt(type);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            in.readInt();
            byte[] reply = new byte[in.readInt()];
            in.readFully(reply);
            return reply;
        } catch (IOException e) {
            throw new NetworkException(e.toString());
        }
    }

    /** One request on a connection of its own, closed after the reply. */
    public byte[] send(int type, byte[] body, int timeout, String host, int port) throws NetworkException {
        try {
            return sendRequest(type, body, timeout, host, port);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
            socket = null;
        }
    }
}
