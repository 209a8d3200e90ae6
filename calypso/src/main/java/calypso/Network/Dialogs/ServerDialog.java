/*
 * Shows a modal Swing dialog that takes a server address, sends it through the Authenticator and,
 * once a reply comes back, records that server in the local database. sendAddress stores the
 * trimmed address at index 1 of addressList, passes this dialog as the listener, opens a progress
 * dialog and disables itself. handleResponse keeps the first reply element as serverInfo, sets
 * hostResolved and runs connectAndVerify. That method checks for an existing entry, fetches
 * registration bytes over a socket, checks the decoded page key and saves the result, or falls
 * back to confirmConnect to store only the address. addressList, serverInfo, registration and
 * progressDialog are shared state filled in that order, and every visible string is looked up in a
 * resource bundle by keys from a table built in the static initializer.
 */
package calypso.Network.Dialogs;

import calypso.AppState;
import calypso.DatabaseConnection;
import calypso.RecordException;
import calypso.ServerRecord;
import calypso.Configuration.ClientConfig;
import calypso.Network.Authenticator;
import calypso.Network.ConnectionSettings;
import calypso.Network.Listener;
import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Protocol.MessageParser;
import calypso.Network.Protocol.ProtocolClient;
import calypso.Network.Protocol.ProtocolMessage;
import calypso.Network.Protocol.RegistrationInfo;
import calypso.Network.Sockets.SocketClient;
import calypso.Utilities.AddressModel;
import calypso.Utilities.Utils;
import calypso.Utilities.progress.ProgressDialog;
import calypso.proxies.ProxyCodec;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ServerDialog extends JDialog implements Listener {
   /**
    * Loaded once in the static initializer; every label, title and message in the dialog is read
    * from it.
    */
   static ResourceBundle bundle;
   JPanel contentPanel = new JPanel();
   JPanel inputPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   FlowLayout buttonLayout = new FlowLayout();
   JButton sendButton = new JButton();
   JButton helpButton = new JButton();
   JLabel promptLabel = new JLabel();
   AddressModel addressModel = new AddressModel();
   JTextField addressField;
   GridBagLayout gridLayout;
   BorderLayout borderLayout;
   JButton closeButton;
   /**
    * Reset to false on every send and set true only when the reply's first element is non-null;
    * when false, connectAndVerify skips straight to confirmConnect.
    */
   boolean hostResolved;
   /**
    * Rebuilt on each send as exactly two elements, an empty string then the trimmed address;
    * findAddress, saveCredentials and fetchRegistration read index 1.
    */
   private Vector addressList;
   private Authenticator network;
   /**
    * First element of the reply; its id keys the registration request and the match against stored
    * rows in findAddress.
    */
   private MessageEncoder serverInfo;
   /**
    * Null until fetchRegistration parses a reply that is not rejected; cleared at the start of
    * each fetch.
    */
   private RegistrationInfo registration;
   JFrame owner;
   /**
    * Created anew by showProgress on every send; connectAndVerify and validateRemote pause, resume
    * and close it, so it must exist before they run.
    */
   private ProgressDialog progressDialog;
   DatabaseConnection session;
   private ConnectionSettings connectionSettings;
   /**
    * Fixed-position table of keys and message fragments; code refers to entries by index, so the
    * order of the initializer must not change.
    */
   private static String encodedStrings[];

   public ServerDialog(JFrame owner, Authenticator network, DatabaseConnection session) {
      super(owner, true);
      this.addressField = new JTextField(this.addressModel, "", 0);
      this.gridLayout = new GridBagLayout();
      this.borderLayout = new BorderLayout();
      this.closeButton = new JButton();
      this.hostResolved = false;
      this.addressList = new Vector(0);
      this.network = null;
      this.serverInfo = null;
      this.registration = null;
      this.progressDialog = null;
      this.session = null;
      this.connectionSettings = new ConnectionSettings();

      // Fields are assigned before buildLayout because the layout wires the field, buttons and
      // adapters; a layout failure is printed and the dialog is still constructed.
      try {
         this.network = network;
         this.owner = owner;
         this.session = session;
         this.buildLayout();
         Utils.centerWindow(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shows the dialog on a blank frame with no Authenticator or session; because the dialog is
    * modal, setVisible blocks until it is hidden, and only then does the process exit.
    */
   public static void main(String[] argv) {
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }

      JFrame f = new JFrame();
      (new ServerDialog(f, null, null)).setVisible(true);
      System.exit(0);
   }

   void buildLayout() throws Exception {
      // The window's own close is ignored so closing is left to the window listener added at the
      // end of this method.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.setTitle(bundle.getString(encodedStrings[18]));
      this.contentPanel.setLayout(this.borderLayout);
      this.inputPanel.setLayout(this.gridLayout);
      this.buttonPanel.setLayout(this.buttonLayout);
      this.sendButton.setText(bundle.getString(encodedStrings[15]));
      this.sendButton.addActionListener(new SendButtonAdapter(this));
      this.helpButton.setText(bundle.getString(encodedStrings[19]));
      this.helpButton.addActionListener(new HelpButtonAdapter(this));
      this.promptLabel.setText(bundle.getString(encodedStrings[14]));
      this.updateCloseButtonText();
      this.closeButton.addActionListener(new CloseButtonAdapter(this));
      this.getContentPane().add(this.contentPanel, encodedStrings[17]);
      this.buttonPanel.add(this.sendButton, null);
      this.buttonPanel.add(this.helpButton, null);
      this.buttonPanel.add(this.closeButton, null);
      this.contentPanel.add(this.inputPanel, encodedStrings[17]);
      // Prompt sits in grid row 0 and the address field in row 1, both anchored west; the field
      // alone gets horizontal weight 1.
      this.inputPanel.add(this.promptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 43, 0, 93), 41, 8));
      this.inputPanel.add(this.addressField, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 43, 13, 44), 145, 2));
      this.addressField.setMargin(new Insets(0, 2, 0, 5));
      this.contentPanel.add(this.buttonPanel, encodedStrings[16]);
      this.addWindowListener(new DialogWindowAdapter(this));
      this.setResizable(false);
      this.pack();
   }

   /**
    * Kept separate so the close label can be reapplied from the bundle without rebuilding the
    * layout.
    */
   private void updateCloseButtonText() {
      this.closeButton.setText(bundle.getString(encodedStrings[41]));
   }

   private void sendAddress() {
      // An invalid address shows an error and returns focus to the field without touching
      // addressList or the network.
      if(!this.isValidAddress()) {
         this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[44]), JOptionPane.ERROR_MESSAGE);
         this.addressField.requestFocus();
      } else {
         Vector message = new Vector(0);
         // Cleared and refilled so that index 1 always holds the address of the current send,
         // never an earlier one.
         this.addressList.removeAllElements();
         this.addressList.add("");
         this.addressList.add(this.addressField.getText().trim());
         message.add(this.addressList);
         this.network.send(this, message);
         // Cleared before the progress dialog opens so a result from a previous send cannot carry
         // into this one.
         this.hostResolved = false;
         this.showProgress(this.addressField.getText().trim());
         this.addressField.requestFocus();
         // Pushing the dialog back and disabling it stops a second send until handleResponse or
         // connectAndVerify re-enables it.
         this.toBack();
         this.setEnabled(false);
      }

   }

   /**
    * This and the next two notices print a fixed line to standard error only while offline mode is
    * on, and otherwise do nothing.
    */
   public void logNotice() {
      if(AppState.isOfflineMode()) {
         System.err.println(encodedStrings[45]);
      }

   }

   public void logWarning() {
      if(AppState.isOfflineMode()) {
         System.err.println(encodedStrings[2]);
      }

   }

   public void logInfo() {
      if(AppState.isOfflineMode()) {
         System.err.println(encodedStrings[13]);
      }

   }

   /**
    * Logs the version in offline mode, then handles the sub-messages exactly like a plain
    * response.
    */
   public void handleVersion(Vector vSubMessages, int version) {
      if(AppState.isOfflineMode()) {
         System.err.println(encodedStrings[43] + version);
      }

      this.handleResponse(vSubMessages);
   }

   public void handleResponse(Vector vSubMessages) {
      // An empty reply leaves hostResolved false, so connectAndVerify only offers the address-only
      // save; the first element is cast to MessageEncoder, and any other type throws.
      if(vSubMessages.size() > 0) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[1] + vSubMessages);
         }

         this.serverInfo = (MessageEncoder)vSubMessages.get(0);
         if(this.serverInfo != null) {
            if(AppState.isOfflineMode()) {
               System.err.println(encodedStrings[0] + this.serverInfo.getId());
            }

            this.hostResolved = true;
         }
      }

      // connectAndVerify's finally block already re-enables the dialog and empties the field, so
      // the caret reset below acts on an empty field.
      this.connectAndVerify();
      this.setEnabled(true);
      this.addressField.requestFocus();
      this.addressField.setCaretPosition(0);
   }

   public void onUpdate(Vector object) {
   }

   /**
    * The two-element options array becomes the button labels, with index 0 as the default; each
    * early return still passes through the finally block at the end.
    */
   private void connectAndVerify() {
      int mode = DialogFlags.mode;
      Object[] options = new Object[]{bundle.getString(encodedStrings[22]), bundle.getString(encodedStrings[20])};

      try {
         boolean success = false;
         if(this.hostResolved) {
            this.progressDialog.pause();
            // A cancelled Authenticator stops the whole check here, before any database or socket
            // work.
            if(this.network.isCancelled()) {
               return;
            }

            // A non-empty result means this server id is already stored, so the user gets an error
            // and nothing is saved.
            String existing = this.findAddress(false);
            if(existing.trim().length() > 0) {
               this.progressDialog.close();
               this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[23]) + "" + existing + encodedStrings[28], JOptionPane.ERROR_MESSAGE);
               return;
            }

            this.progressDialog.setMessage(bundle.getString(encodedStrings[29]));
            this.progressDialog.refresh();
            this.progressDialog.resume();
            // Registration success is taken from the fetch, then narrowed below by the key check
            // on the decoded page data.
            success = this.fetchRegistration();
            this.progressDialog.setMessage(bundle.getString(encodedStrings[25]));
            this.progressDialog.refresh();
            this.progressDialog.resume();
            // fetchRegistration can return true with registration still null when no response
            // arrived, so this check is separate from success.
            if(this.registration == null) {
               this.confirmConnect(options);
               return;
            }

            if(success) {
               String pt = (String)Utils.decode(this.registration.getPages(), true);
               success = Utils.checkKey(pt);
            }

            // Runs when either the fetch or the key check failed; the buttons are relabeled, and
            // any choice other than index 0, including closing the prompt (-1), ends here.
            if(!success) {
               options[1] = bundle.getString(encodedStrings[27]);
               options[0] = bundle.getString(encodedStrings[30]);
               int choice = JOptionPane.showOptionDialog(this, bundle.getString(encodedStrings[26]), bundle.getString(encodedStrings[18]), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
               if(choice != 0) {
                  return;
               }

               if(!this.saveCredentials(false)) {
                  this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[21]), JOptionPane.INFORMATION_MESSAGE);
                  if(mode == 0) {
                     return;
                  }
               }

               // The server id is passed as a string; only if activation succeeds are the
               // registered, compact, connected, verified and locked flags set.
               if(!Utils.activateServer("" + this.registration.getServerId())) {
                  return;
               }

               AppState.setRegistered(true);
               AppState.setCompactMode(true);
               AppState.setConnected(true);
               AppState.setVerified(true);
               AppState.setLocked(true);
               // With mode zero, the activation path ends here; otherwise it falls through to the
               // normal save and connect below.
               if(mode == 0) {
                  return;
               }
            }

            // Normal path: persist the full registration, then open a ProtocolClient for the same
            // server id and set the state flags only if it reports success.
            if(!this.saveCredentials(false)) {
               this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[21]), JOptionPane.INFORMATION_MESSAGE);
               if(mode == 0) {
                  return;
               }
            }

            ProtocolClient pc = new ProtocolClient("" + this.registration.getServerId());
            pc.connect();
            if(pc.isSuccessful()) {
               AppState.setRegistered(true);
               AppState.setCompactMode(true);
               AppState.setConnected(true);
               AppState.setVerified(true);
            }

            if(mode == 0) {
               return;
            }
         }

         this.confirmConnect(options);
      } finally {
         this.progressDialog.close();
         this.setEnabled(true);
         this.addressField.setText("");
         this.addressField.requestFocus();
      }
   }

   /**
    * Asks whether to add the entered address alone; on choice 0 it rejects an address already
    * stored, saves only the address and marks the state verified.
    */
   private void confirmConnect(Object[] options) {
      if(this.network.isCancelled()) {
         return;
      }

      this.progressDialog.pause();
      this.progressDialog.setMessage("");
      int choice = JOptionPane.showOptionDialog(this, "" + this.addressField.getText().trim() + encodedStrings[28] + bundle.getString(encodedStrings[42]), bundle.getString(encodedStrings[24]), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      if(choice == 0) {
         String existing = this.findAddress(true);
         if(existing.trim().length() > 0) {
            this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[23]) + "" + existing + encodedStrings[28], JOptionPane.ERROR_MESSAGE);
            return;
         }

         if(!this.saveCredentials(true)) {
            this.showMessage(bundle.getString(encodedStrings[24]), bundle.getString(encodedStrings[21]), JOptionPane.INFORMATION_MESSAGE);
            if(DialogFlags.mode == 0) {
               return;
            }
         }

         AppState.setVerified(true);
      }

   }

   private String findAddress(boolean byAddress) {
      int mode = DialogFlags.mode;
      Vector hostList = new Vector();
      String host = "";

      try {
         ServerRecord record = new ServerRecord(this.session);
         // An id lookup lists only the stored servers unless mode is non-zero; an address lookup
         // always searches all servers.
         if(!byAddress) {
            hostList = record.listServers();
            if(mode != 0) {
               hostList = record.listAllServers();
            }
         } else {
            hostList = record.listAllServers();
         }
      } catch (RecordException ex) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[50] + byAddress + encodedStrings[49] + ex.getMessage());
         }

         return host;
      }

      for(int i = 0; i < hostList.size(); ++i) {
         // when looking up by address, only the row for the entered address is considered
         boolean addressMatches = byAddress && ((Vector)hostList.get(i)).get(0).toString().equals(this.addressList.get(1).toString());
         if(!byAddress || addressMatches) {
            if(byAddress) {
               host = ((Vector)hostList.get(i)).get(1).toString();
               if(host != null && host.trim().length() != 0) {
                  return host;
               }

               host = ((Vector)hostList.get(i)).get(0).toString();
               if(mode == 0) {
                  return host;
               }
            }

            if(((Vector)hostList.get(i)).get(0).toString().equals("" + this.serverInfo.getId())) {
               host = ((Vector)hostList.get(i)).get(2).toString();
               if(mode == 0) {
                  return host;
               }
            }
         }

         // With mode zero the loop returns at the first match; otherwise it inspects only the
         // first row and returns the last value assigned.
         if(mode != 0) {
            break;
         }
      }

      return host;
   }

   private void showProgress(String address) {
      // The message is the bundle text plus a fixed separator and the address being resolved; the
      // Authenticator is handed to the dialog as well.
      this.progressDialog = new ProgressDialog(this.owner, null, bundle.getString(encodedStrings[47]) + encodedStrings[46] + address, false, bundle.getString(encodedStrings[48]), 2000L);
      this.progressDialog.setAuthenticator(this.network);
      this.progressDialog.setVisible(true);
   }

   /**
    * Returns false if the record fails to save or if anything throws. In address-only mode it runs
    * one update built from fixed fragments around the address and returns that update's result.
    */
   private boolean saveCredentials(boolean addressOnly) {
      try {
         String command = "";
         if(addressOnly) {
            command = encodedStrings[37] + this.addressList.get(1) + encodedStrings[35];
            return this.session.executeUpdate(command);
         }

         ServerRecord host = new ServerRecord(this.session, "" + this.registration.getServerId());
         host.setFlags(this.registration.getFlags());
         host.setFlags(this.registration.getOptions());
         host.setType(this.registration.getType());
         host.setPages(this.registration.getPages());
         host.setTimestamp(this.registration.getTimestamp());
         host.setDescription(this.addressList.get(1).toString());
         host.setTitle(this.registration.getTitle());
         host.setWidth(this.registration.getWidth());
         host.setState(this.registration.getState());
         String code = ProxyCodec.extractCode(this.registration.getServerId());
         host.setDescription(code);
         // The byte is masked with 255 so it is stored as 0 to 255; a byte of -1 becomes 255.
         host.setRetries(this.registration.getByte(4) & 255);
         if(!host.save()) {
            return false;
         }

         ClientConfig config = new ClientConfig();
         config.setDebug(true);
         AppState.setStatus(true, encodedStrings[31] + host.getKey().trim());
         // A successful statement marks the state verified; on failure it only logs in offline
         // mode, and sets verified only when mode is non-zero.
         if(!this.session.execute(encodedStrings[33] + host.getKey().trim() + "")) {
            if(AppState.isOfflineMode()) {
               System.err.println(encodedStrings[34] + host.getKey() + encodedStrings[36]);
               if(DialogFlags.mode != 0) {
                  AppState.setVerified(true);
               }
            }
         } else {
            AppState.setVerified(true);
         }

         // Checks the first address of the just-saved record; the method returns true whatever
         // that check finds.
         this.validateRemote(host.getAddresses().get(0).toString().trim());
         return true;
      } catch (Exception e) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[32] + e.getMessage());
         }

         return false;
      }
   }

   /**
    * Sends the id-keyed ProtocolMessage to the entered address on NetworkManager.PORT with a 60000
    * timeout. It returns false on a network error or a null or rejected parse. A null response
    * returns true with registration left null.
    */
   private boolean fetchRegistration() {
      ProtocolMessage pm = new ProtocolMessage(this.serverInfo.getId());
      byte[] request = pm.toBytes();
      byte[] response = null;
      this.registration = null;

      try {
         SocketClient client = new SocketClient();
         response = client.sendAndReceive(0, request, 60000, this.addressList.get(1).toString(), NetworkManager.PORT);
      } catch (NetworkException ex) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[12] + ex.getMessage());
         }

         return false;
      }

      if(response != null) {
         this.registration = (RegistrationInfo)MessageParser.parse(this.session, response);
         if(this.registration == null || this.registration.isRejected()) {
            this.registration = null;
            return false;
         }
      }

      return true;
   }

   protected void showMessage(String header, String msg, int type) {
      JOptionPane.showMessageDialog(this, msg, header, type);
   }

   private void openHelp() {
      // The help file path comes from the bundle; a missing file becomes an exception whose
      // message is shown in an error dialog, as is any browser failure.
      try {
         Browser.init();
         File file = new File(bundle.getString(encodedStrings[39]));
         String location = file.toURL().toString();
         if(!file.exists()) {
            throw new Exception(encodedStrings[38] + file.getAbsoluteFile() + "");
         }

         Browser.displayURL(location);
      } catch (Exception ex) {
         if(AppState.isOfflineMode()) {
            System.err.println(ex.getMessage());
         }

         JOptionPane.showMessageDialog(this, ex.getMessage(), bundle.getString(encodedStrings[40]), JOptionPane.ERROR_MESSAGE);
      }

   }

   private void hideDialog() {
      this.setVisible(false);
   }

   /**
    * Only hides the dialog; that lets a blocked modal setVisible call, as in main, return.
    */
   void onCancel(ActionEvent e) {
      this.hideDialog();
   }

   void onHelp(ActionEvent e) {
      this.openHelp();
   }

   void onSend(ActionEvent e) {
      this.sendAddress();
      this.addressField.requestFocus();
   }

   /**
    * Reads the trimmed field text; blank input is rejected before any other check.
    */
   protected boolean isValidAddress() {
      int mode = DialogFlags.mode;
      String s = this.addressField.getText().trim();
      int dots = 0;
      if(s.length() == 0) {
         return false;
      } else if(s.endsWith("")) {
         return false;
      } else {
         for(int i = 0; i < s.length(); ++i) {
            if(s.charAt(i) == '.') {
               ++dots;
            }

            if(mode != 0) {
               break;
            }
         }

         if(dots != 3) {
            return false;
         }

         return true;
      }
   }

   /**
    * The query takes a one-column vector and replaces it with its result; if the query throws, v
    * keeps its one element, so the message below is still shown.
    */
   private void validateRemote(String ip) {
      Vector v = new Vector(1);
      v.add(encodedStrings[5]);

      try {
         v = this.session.query(encodedStrings[7] + ip + "", v);
      } catch (Exception e) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[9] + ip + encodedStrings[10] + e.getMessage());
         }
      }

      if(v.size() != 0) {
         // The progress dialog is paused around the message so it does not run on behind the modal
         // prompt.
         this.progressDialog.pause();
         String errMsg = this.getStringOrDefault(encodedStrings[8], encodedStrings[6]);
         String title = this.getStringOrDefault(encodedStrings[3], encodedStrings[4]);
         this.showMessage(title, errMsg, JOptionPane.INFORMATION_MESSAGE);
         this.progressDialog.resume();
      }

   }

   /**
    * A key the bundle lacks, or any lookup error, yields the given default instead of propagating.
    */
   private String getStringOrDefault(String key, String def) {
      String msg;
      try {
         msg = bundle.getString(key);
      } catch (Exception e) {
         if(AppState.isOfflineMode()) {
            System.err.println(encodedStrings[11] + e.getMessage());
         }

         msg = def;
      }

      return msg;
   }

   /**
    * Static entry point for the adapter classes, which hold the dialog and need to hide it.
    */
   static void closeDialog(ServerDialog dialog) {
      dialog.hideDialog();
   }

   static {
      // Each literal is passed through xorChars and then decodeChars; the bundle name is decoded
      // the same way below, and both must exist before any constructor calls buildLayout.
      encodedStrings = new String[]{decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars(""))};
      bundle = ResourceBundle.getBundle(decodeChars(xorChars("")));
   }

   // Single-character strings get their first character flipped before decoding.
   private static char[] xorChars(String p1) {
      char[] chars = p1.toCharArray();
      int length;
      do {
         length = chars.length;
         // Lengths other than one return the array unchanged, and the loop body runs only once.
         if(length >= 2 || length == 0) {
            return chars;
         }
      } while(length == 0);

      chars[0] = (char)(chars[0] ^ 22);
      return chars;
   }

   // Decodes each character with a repeating five-value XOR key.
   private static String decodeChars(char[] p1) {
      char[] chars = p1;
      int length = chars.length;
      int i = 0;
      if(length == 0) return "";

      do {
         char key;
         // The key is picked by position modulo 5, so position 5 reuses the key of position 0.
         switch(i % 5) {
         case 0:
            key = '1';
            break;
         case 1:
            key = '6';
            break;
         case 2:
            key = 'i';
            break;
         case 3:
            key = 'O';
            break;
         default:
            key = '\u0016';
            break;
         }

         // Decoding overwrites the passed array in place rather than copying it.
         chars[i] = (char)(chars[i] ^ key);
         ++i;
      } while(i < length);

      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }
}
