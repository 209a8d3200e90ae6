package calypso.Configuration;

import calypso.Utilities.Utils;
import calypso.AppState;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * <p>Title: Calypso Client Configuration</p>
 * <p>Description: Client Configuration Data for Calypso.</p>
 */
public class ClientConfig
    extends ConfigBase {

  /**
   * Host the client is configured for.
   */
  public static String host =
      xorToString(xorToChars(""));

  /**
   * Key derived from host and secret.
   */
  public static String derivedKey =
      xorToString(xorToChars(""));

  /**
   * Label of the client.
   */
  public static String label =
      xorToString(xorToChars(""));

  /**
   * Secret for the client.
   */
  public static String secret =
      xorToString(xorToChars(""));

  /**
   * Property key under which the secret is stored.
   */
  public static String secretKey =
      xorToString(xorToChars(""));

  /**
   * Timeout value.
   */
  public static long timeout =
      960000;

  /**
   * Is this node active?
   */
  public static boolean active =
      false;

  /**
   * Op mask; read back from the properties as a hexadecimal number.
   */
  public static long mask =
      72057594037971616L;

  /**
   * Verifying flag.
   */
  public static boolean verifying =
      false;

  /**
   * Region code, stored in upper case.
   */
  public static String region;

  /**
   * Persistent flag.
   */
  public static boolean persistent = true;

  private String hostKey = literals[4];

  private String timeoutKey = literals[10];

  private String activeKey = literals[5];

  private String maskKey = literals[7];

  private String verifyingKey = literals[16];

  private String regionKey = literals[11];

  private String persistentKey = literals[18];

  private String proxyHostKey = literals[13];

  private static String proxyHost = "";

  private String proxyUserKey = literals[8];

  private static String proxyUser = "";

  private String entriesKey = literals[17];

  private String entries = literals[1];

  private String enabledKey = literals[3];

  private static boolean enabled = true;

  private String debugKey = literals[2];

  private static boolean debug = false;

  private String autoConnectKey = literals[6];

  private static boolean autoConnect = false;

  private String strictKey = literals[14];

  private static boolean strict = false;

  private String notifyKey = literals[9];

  private static boolean notify = false;

  private static String literals[] = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "",
  };

  static {
    int i = 0;

    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));
    literals[i++] = xorToString(xorToChars(""));

    region = literals[0];
  }

  public ClientConfig(boolean persist) {
    super(literals[12], literals[15], false);
    persistent = persist;
    load();
    deriveKey();
  }

  /**
   * Instantiates configuration and loads it up.
   */
  public ClientConfig() {
    super(literals[12], literals[15]);
    load();
    deriveKey();
  }

  /**
   * Fills the given properties with the configuration values.
   *
   * @param props Properties
   */
  protected void fillProperties(Properties props) {
    boolean flag = ConfigBase.flag;

    props.put(hostKey, host);
    props.put(timeoutKey, timeout + "");
    props.put(activeKey, active + "");
    props.put(maskKey, mask + "");
    props.put(secretKey, secret);
    props.put(verifyingKey, verifying + "");
    props.put(persistentKey, persistent + "");
    props.put(enabledKey, enabled + "");
    props.put(strictKey, strict + "");
    props.put(notifyKey, notify + "");
    props.put(debugKey, debug + "");
    props.put(regionKey, region);
    props.put(proxyHostKey, proxyHost);
    props.put(proxyUserKey, proxyUser);
    props.put(autoConnectKey, autoConnect + "");
    props.put(entriesKey, entries);
    if (AppState.counter != 0) {
      ConfigBase.flag = (!flag);
    }
  }

  /**
   * Loads data from the properties.
   */
  protected void loadFromProperties() {
    try {
      host = properties.getProperty(hostKey);
      timeout = Long.parseLong(properties.getProperty(timeoutKey));
      active = Boolean.valueOf(properties.getProperty(activeKey)).booleanValue();
      mask = Long.parseLong(properties.getProperty(maskKey), 16);
      secret = properties.getProperty(secretKey);
      verifying = Boolean.valueOf(properties.getProperty(verifyingKey)).booleanValue();
      persistent = Boolean.valueOf(properties.getProperty(persistentKey)).booleanValue();
      enabled = Boolean.valueOf(properties.getProperty(enabledKey)).booleanValue();
      strict = Boolean.valueOf(properties.getProperty(strictKey)).booleanValue();
      notify = Boolean.valueOf(properties.getProperty(notifyKey)).booleanValue();
      debug = Boolean.valueOf(properties.getProperty(debugKey)).booleanValue();
      region = properties.getProperty(regionKey, literals[0]);
      proxyHost = properties.getProperty(proxyHostKey, "");
      proxyUser = properties.getProperty(proxyUserKey, "");
      autoConnect = Boolean.valueOf(properties.getProperty(autoConnectKey)).booleanValue();
      entries = properties.getProperty(entriesKey, literals[1]);
    }
    catch (Exception ex) {
      save();
    }
  }

  /**
   * Saves data into the properties.
   */
  protected void saveToProperties() {
    boolean flag = ConfigBase.flag;
    properties.put(hostKey, host);
    properties.put(timeoutKey, timeout + "");
    properties.put(activeKey, active + "");
    properties.put(maskKey, Utils.toHex(mask + ""));
    properties.put(secretKey, secret);
    properties.put(verifyingKey, verifying + "");
    properties.put(persistentKey, persistent + "");
    properties.put(enabledKey, enabled + "");
    properties.put(strictKey, strict + "");
    properties.put(notifyKey, notify + "");
    properties.put(debugKey, debug + "");
    properties.put(regionKey, region);
    properties.put(proxyHostKey, proxyHost);
    properties.put(proxyUserKey, proxyUser);
    properties.put(autoConnectKey, autoConnect + "");
    properties.put(entriesKey, entries);
    if (flag) {
      AppState.counter++;
    }
  }

  /**
   * Returns a text form of the configuration.
   *
   * @return String
   */
  public String toString() {
    return literals[20] + host + literals[23] + timeout + literals[22] +
        active + literals[19] + secret + literals[21] + verifying + literals[24] +
        region + "";
  }

  /**
   * Sets Host.
   *
   * @param h String
   */
  public void setHost(String h) {
    host = h;
    save();
  }

  /**
   * Gets host.
   *
   * @return String
   */
  public String getHost() {
    return host;
  }

  /**
   * Sets the active status.
   *
   * @param p boolean
   */
  public void setActive(boolean p) {
    active = p;
    save();
  }

  /**
   * Returns true if the node has been told to be active.
   *
   * @return boolean
   */
  public boolean isActive() {
    return active;
  }

  public void clearLegacy(String k) {
  }

  /**
   * Derives the key based on host and secret.
   *
   * @return String
   */
  public String deriveKey() {
    new Utils();
    derivedKey = Utils.digest(host, secret);
    return derivedKey;
  }

  /**
   * Sets timeout.
   *
   * @param p long
   */
  public void setTimeout(long p) {
    timeout = p;
    save();
  }

  /**
   * Gets timeout.
   *
   * @return long
   */
  public long getTimeout() {
    return timeout;
  }

  /**
   * Gets mask.
   *
   * @return long
   */
  public long getMask() {
    return mask;
  }

  /**
   * Sets mask.
   *
   * @param p long
   */
  public void setMask(long p) {
    mask = p;
    save();
  }

  /**
   * Gets secret.
   *
   * @return String
   */
  public String getSecret() {
    return secret;
  }

  /**
   * Sets secret.
   *
   * @param p String
   */
  public void setSecret(String p) {
    secret = p;
    save();
  }

  /**
   * Gets verifying.
   *
   * @return boolean
   */
  public boolean isVerifying() {
    return verifying;
  }

  /**
   * Sets verifying.
   *
   * @param p boolean
   */
  public void setVerifying(boolean p) {
    verifying = p;
    save();
  }

  /**
   * Sets region.
   *
   * @param r String
   */
  public void setRegion(String r) {
    if (r == null || r.trim().length() == 0) {
      region = literals[0];
    }
    else {
      region = r.trim().toUpperCase();
    }
    save();
  }

  /**
   * Gets region code.
   *
   * @return String
   */
  public String getRegion() {
    return region;
  }

  /**
   * Returns the persistent flag.
   *
   * @return boolean
   */
  public boolean isPersistent() {
    return persistent;
  }

  /**
   * Sets the persistent flag.
   *
   * @param p boolean
   */
  public void setPersistent(boolean p) {
    persistent = p;
    save();
  }

  /**
   * Returns the enabled flag.
   *
   * @return boolean
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the enabled flag.
   *
   * @param p boolean
   */
  public void setEnabled(boolean p) {
    enabled = p;
    save();
  }

  /**
   * Returns the strict option.
   *
   * @return boolean
   */
  public boolean isStrict() {
    return strict;
  }

  /**
   * Sets the strict option.
   *
   * @param p boolean
   */
  public void setStrict(boolean p) {
    strict = p;
    save();
  }

  /**
   * Returns the notification option.
   *
   * @return boolean
   */
  public boolean isNotify() {
    return notify;
  }

  /**
   * Sets the notification option.
   *
   * @param p boolean
   */
  public void setNotify(boolean p) {
    notify = p;
    save();
  }

  /**
   * Returns true if debug mode is active.
   *
   * @return boolean
   */
  public boolean isDebug() {
    return debug;
  }

  /**
   * Sets the debug mode.
   *
   * @param p boolean
   */
  public void setDebug(boolean p) {
    debug = p;
    save();
  }

  /**
   * Returns the auto-connect option.
   *
   * @return boolean
   */
  public boolean isAutoConnect() {
    return autoConnect;
  }

  /**
   * Sets auto-connect attribute.
   *
   * @param p boolean
   */
  public void setAutoConnect(boolean p) {
    autoConnect = p;
    save();
  }

  /**
   * Gets proxy host as stored in the properties.
   *
   * @return String
   */
  public String getProxyHost() {
    return properties.getProperty(proxyHostKey, "");
  }

  /**
   * Sets proxy host; null is ignored.
   *
   * @param p String
   */
  public void setProxyHost(String p) {
    if (p != null) {
      proxyHost = p;
    }
  }

  /**
   * Gets proxy user as stored in the properties.
   *
   * @return String
   */
  public String getProxyUser() {
    return properties.getProperty(proxyUserKey, "");
  }

  /**
   * Sets proxy user; null is ignored.
   *
   * @param p String
   */
  public void setProxyUser(String p) {
    if (p != null) {
      proxyUser = p;
    }
  }

  /**
   * Sets entries.
   *
   * @param p Vector
   */
  public void setEntries(Vector p) {
    System.out.println(literals[26] + p);
    entries = p.toString();
    System.out.println(literals[25] + entries);
  }

  /**
   * Gets saved entries.
   *
   * @return Vector
   */
  public Vector getEntries() {
    boolean flag = ConfigBase.flag;
    Vector out = new Vector(0);
    String prop = properties.getProperty(entriesKey, literals[1]);
    StringTokenizer tok = new StringTokenizer(prop.substring(1), "");
    while (tok.hasMoreTokens()) {
      StringTokenizer et = new StringTokenizer(tok.nextToken(), "");
      if (et.countTokens() > 3) {
        Vector v = new Vector(4);
        for (int i = 0; i < 4; i++) {
          if (i == 3) {
            v.add(et.nextToken().replace(']', ' ').trim());
            if (flag) {
              v.add(et.nextToken());
            }
          }
          else {
            v.add(et.nextToken());
          }
          if (flag) {
            break;
          }
        }
        out.add(v);
      }

      if (flag) {
        break;
      }
    }
    return out;
  }

  private static char[] xorToChars(String val) {
    char[] out = val.toCharArray();
    // single-character strings get an extra XOR on their only char
    if (out.length == 1) {
      out[0] ^= 'z';
    }
    return out;
  }

  private static String xorToString(char[] val) {
    for (int i = 0; i < val.length; i++) {
      char key;
      switch (i % 5) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 21;
          break;
        default:
          key = 122;
          break;
      }
      val[i] = (char) (val[i] ^ key);
    }
    return new String(val).intern();
  }

}
