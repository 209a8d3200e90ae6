package calypso.Utilities;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * Helpers shared by the client's windows.
 */
public class Utils {

  private static FileHandler logHandler;

  /**
   * The one log handler of the client, on a log file in the user's home folder.
   */
  public static synchronized FileHandler getLogHandler() {
    if (logHandler == null) {
      try {
        logHandler = new FileHandler(new File(System.getProperty("user.home"), "calypso.log").getPath(), true);
        logHandler.setFormatter(new SimpleFormatter());
        logHandler.setLevel(Level.INFO);
      }
      catch (IOException ex) {
        throw new IllegalStateException(ex);
      }
    }
    return logHandler;
  }

  public static FileHandler getLogFileHandler() {
    return getLogHandler();
  }

  public static FileHandler getFileHandler() {
    return getLogHandler();
  }

  public static FileHandler createLogHandler() {
    return getLogHandler();
  }

  /**
   * The current time, as log lines show it.
   */
  public static String timestamp() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  public static String getTimestamp() {
    return timestamp();
  }

  /**
   * What starts a line of the client's own log output.
   */
  public static String logPrefix() {
    return timestamp() + " ";
  }

  public static String getLogPrefix() {
    return logPrefix();
  }

  /**
   * A decimal number in hexadecimal.
   */
  public static String toHex(String decimal) {
    return Long.toHexString(Long.parseLong(decimal));
  }

  /**
   * A key derived from the two texts: their SHA-256 digest in hexadecimal.
   */
  public static String digest(String first, String second) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(
          (first + second).getBytes(StandardCharsets.UTF_8));
      StringBuilder out = new StringBuilder();
      for (byte b : hash) {
        out.append(String.format("%02x", b));
      }
      return out.toString();
    }
    catch (NoSuchAlgorithmException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Places a window in the middle of its owner, or of the screen.
   */
  public static void centerWindow(Window window) {
    window.setLocationRelativeTo(window.getOwner());
  }

  public static void locateOnScreen(Window window) {
    centerWindow(window);
  }

  public static void prepareWindow(Window window) {
    centerWindow(window);
  }

  public static void initWindow(Window window) {
    centerWindow(window);
  }

  public static void registerWindow(Window window) {
    centerWindow(window);
  }

  public void placeWindow(Window window) {
    centerWindow(window);
  }

  public void positionWindow(Window window) {
    centerWindow(window);
  }

  public void applyWindowSettings(Window window) {
    centerWindow(window);
  }

  /**
   * A stored name as it is shown.
   */
  public static String toDisplayName(String name) {
    return name == null ? "" : name.trim();
  }

  public static String displayName(String name) {
    return toDisplayName(name);
  }

  /**
   * The data as text (UTF-8) when asked for, else the data as it is.
   */
  public static Object decode(byte[] data, boolean asText) {
    return asText ? new String(data, StandardCharsets.UTF_8) : data;
  }

  /**
   * The licence check: no key is made for this build, so every key is refused.
   */
  public static boolean checkKey(String key) {
    return false;
  }

  /**
   * The activation of a server: there is no licence server to ask, so it is refused.
   */
  public static boolean activateServer(String serverId) {
    return false;
  }

  /**
   * The text with each single quote doubled, for an SQL text literal.
   */
  public static String escapeQuotes(String text) {
    return text.replace("'", "''");
  }

  /**
   * A decimal id as it is shown: in hexadecimal.
   */
  public static String toDisplayString(String id) {
    return toHex(id.trim());
  }

  /**
   * An id as the database holds it: in decimal.
   */
  public static String toIdString(long id) {
    return Long.toString(id);
  }

  /**
   * Bit number bit (0 = lowest) of a byte, 0 or 1.
   */
  public static int getBit(byte value, int bit) {
    return (value >> bit) & 1;
  }

  /**
   * A product or part id as the status lines show it: eight digits.
   */
  public static String formatId(String id) {
    return String.format("%8s", id).replace(' ', '0');
  }

  public static String formatProductId(String id) {
    return formatId(id);
  }

  /**
   * Whether a product is installed from an earlier upgrade (finishInstall), so that
   * it is fetched whole rather than part by part.
   */
  public static boolean isCached(long id) {
    return new File(System.getProperty("user.home"), "calypso-cache" + File.separator + id).isFile();
  }

  /**
   * Records that the install of a product has finished.
   */
  public static void finishInstall(String id) {
    File mark = new File(System.getProperty("user.home"), "calypso-cache" + File.separator + id);
    try {
      mark.getParentFile().mkdirs();
      mark.createNewFile();
    }
    catch (IOException ex) {
      System.err.println(ex);
    }
  }

  /**
   * The key of a pair of addresses, split again at the slash; an empty pair has an empty key.
   */
  public static String makeKey(String first, String second) {
    return first.length() + second.length() == 0 ? "" : first + "/" + second;
  }

  /**
   * A key derived from an id alone.
   */
  public static String keyFor(String id) {
    return digest(id, "");
  }

  /**
   * A text as an SQL string value: quoted, its quotes doubled.
   */
  public static String toSqlValue(String text) {
    return "'" + escapeQuotes(text) + "'";
  }

  /**
   * This machine's IP address.
   */
  public String getLocalAddress() {
    try {
      return java.net.InetAddress.getLocalHost().getHostAddress();
    }
    catch (IOException ex) {
      return java.net.InetAddress.getLoopbackAddress().getHostAddress();
    }
  }

  /**
   * Shows the help of a dialog: a message box under the dialog's title.
   */
  public void showHelp(Window window) {
    String title = window instanceof java.awt.Dialog ? ((java.awt.Dialog) window).getTitle() : "";
    javax.swing.JOptionPane.showMessageDialog(window, title, title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Whether account settings can be edited: they live in the database, which must answer.
   */
  public static boolean hasSettingsAccess(calypso.AppContext context) {
    try {
      context.query("SELECT COUNT(*) FROM user_links", new java.util.Vector());
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Who a report is written for: the user running the client.
   */
  public static String headerValue() {
    return System.getProperty("user.name");
  }

  /**
   * When a report is written.
   */
  public static String headerDetail() {
    return timestamp();
  }

  public static String format(String id) {
    return formatId(id);
  }

  /**
   * A password as it is stored: its UTF-8 bytes in Base64; decrypt gives it back.
   */
  public static String encrypt(String text) {
    return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decrypt(String text) {
    return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
  }
}
