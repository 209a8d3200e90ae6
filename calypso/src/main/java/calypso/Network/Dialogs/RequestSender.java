/*
 * Runs one request and reply exchange: the reply, or null after a NetworkException, is stored in
 * the ResultsDialog.
 */
package calypso.Network.Dialogs;

import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.Sockets.SocketClient;

/** Sends a ResultsDialog's request to the server on port 9734 and hands the reply back. */
class RequestSender implements Runnable
{
  private ResultsDialog dialog;
  private int type;
  private byte[] data;
  private int timeout;
  private String host;

  RequestSender(ResultsDialog dialog, int type, byte[] data, int timeout, String host) {
    this.dialog = dialog;
    this.type = type;
    this.data = data;
    this.timeout = timeout;
    this.host = host;
  }

  public void run() {
    try {
      ResultsDialog.setResponseData(dialog, new SocketClient().sendAndReceive(type, data, timeout, host, NetworkManager.PORT));
    }
    catch (NetworkException ex) {
      ResultsDialog.setResponseData(dialog, null);
    }
    finally {
      // Set after the response data, so anything waiting on the done flag finds the reply or the
      // null already stored.
      ResultsDialog.setThreadDone(dialog, true);
    }
  }
}
