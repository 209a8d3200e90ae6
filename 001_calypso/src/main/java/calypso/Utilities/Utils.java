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
   * A password as it is stored: its UTF-8 bytes in Base64; decrypt gives it back.
   */
  public static String encrypt(String text) {
    return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decrypt(String text) {
    return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
  }
}
