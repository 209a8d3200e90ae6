package calypso.Network.Dialogs;

import com.Ostermiller.util.Browser;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.swing.JDialog;

/**
 * The window of the software upgrades.
 */
public class UpgradeDialog extends JDialog
{
  /**
   * The root bundle's text under <code>key</code>, or <code>fallback</code> when it has none.
   */
  static String getLocalized(UpgradeDialog dialog, String key, String fallback)
  {
    try {
      return ResourceBundle.getBundle("").getString(key);
    } catch (MissingResourceException e) {
      return fallback;
    }
  }

  /**
   * Opens an address in the browser.
   */
  static void openUrlFrom(UpgradeDialog dialog, String url)
  {
    try {
      Browser.init();
      Browser.displayURL(url);
    } catch (IOException e) {
      System.err.println(e);
    }
  }
}
