package calypso.tools.multimedia;

import calypso.AppContext;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Facilitates the specification of multimedia options.
 */

public class MultimediaDialog extends JDialog {
  private Logger logger    = Logger.getLogger(strings[13]);
  static ResourceBundle bundle          = ResourceBundle.getBundle(decodeString(decodeChars(""))),
                        secondaryBundle = ResourceBundle.getBundle(decodeString(decodeChars("")));

  boolean useLocal = false;

  boolean finished = false;

  AppContext service;

  calypso.Utilities.progress.ProgressDialog progress;

  ProfilePanel  localPanel,
                remotePanel;

  JPanel contentPanel = new JPanel(),
         innerPanel   = new JPanel(),
         buttonPanel  = new JPanel();
  FlowLayout buttonLayout = new FlowLayout();
  JButton    helpButton   = new JButton();
  JPanel     localBox     = new JPanel();
  Border     emptyBorder;
  TitledBorder localBorder,
               blankBorder,
               innerBorder,
               remoteBorder;

  JPanel       remoteBox     = new JPanel();
  BorderLayout localLayout   = new BorderLayout(),
               remoteLayout  = new BorderLayout(),
               mainLayout    = new BorderLayout(),
               dialogLayout  = new BorderLayout();
  GridLayout   innerLayout   = new GridLayout();
  JButton      closeButton   = new JButton();

  int          mode         = -1;

  private static String[] strings = {
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")), //$NON-NLS-1$
    decodeString(decodeChars("")) //$NON-NLS-1$
  };

  /**
   * Constructor. Initialises the display and accesses the AppContext
   * to determine which modes the multimedia can be used in.
   *
   *@param parent The parent dialog.
   *@param context The application context queried for the multimedia settings.
   */
  public MultimediaDialog(JDialog parent, AppContext context) throws HeadlessException {
    super(parent, true);

    try {
      FileHandler out = calypso.Utilities.Utils.createLogHandler();
      logger.removeHandler(out);
      logger.addHandler(out);
      logger.setLevel(out.getLevel());
      logEntering(strings[13], strings[51]);

      this.service = context;

      buildLayout();
      checkStatus();
      pack();

      addListeners();

      new calypso.Utilities.Utils().positionWindow(this);

      useLocal = new calypso.Configuration.ClientConfig().isStrict();
    } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Builds the basic dialog layout.
   *
   *@throws Exception if the initialisation of any control fails.
   */
  private void buildLayout() throws Exception {
    emptyBorder   = BorderFactory.createEmptyBorder();
    localBorder   = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     getSecondaryLabel(strings[6], strings[9]));
    blankBorder   = new TitledBorder("");
    remoteBorder  = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                      getSecondaryLabel(strings[11], strings[5]));

    this.setTitle(getSecondaryLabel(strings[3], strings[12]));

    innerBorder  = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     strings[4]);
    this.getContentPane().setLayout(dialogLayout);
    contentPanel.setLayout(mainLayout);
    innerPanel.setBorder(innerBorder);
    innerPanel.setLayout(innerLayout);
    buttonPanel.setLayout(buttonLayout);
    helpButton.setText(getLabel(strings[1], strings[7]));
    localBox.setBorder(localBorder);
    localBox.setLayout(localLayout);
    remoteBox.setBorder(remoteBorder);
    remoteBox.setLayout(remoteLayout);

    buttonLayout.setVgap(30);
    mainLayout.setVgap(5);
    dialogLayout.setVgap(5);
    innerLayout.setRows(2);

    closeButton.setText(getLabel(strings[0], strings[8]));

    this.getContentPane().add(contentPanel, strings[10]);
    contentPanel.add(innerPanel, strings[10]);
    innerPanel.add(localBox, null);
    innerPanel.add(remoteBox, null);
    contentPanel.add(buttonPanel, strings[2]);

    localPanel = new ProfilePanel (this, fetchValue(0), service);
    localBox.add(localPanel, null);
    remotePanel = new ProfilePanel(this, fetchValue(1), service);
    remoteBox.add(remotePanel, null);
    buttonPanel.add(helpButton, null);
    buttonPanel.add(closeButton, null);
  }

  /**
   * Adds necessary listeners to all controls.
   */
  private void addListeners() {
    helpButton.addActionListener(new HelpButtonListener(this));
    closeButton.addActionListener(new CloseButtonListener(this));
  }

  /**
   * Obtains the component value from the application context.
   *
   *@param component Specifies the component to return the value for. 0 means the local multimedia component, whilst 1 means the remote.
   *@return the name of the appropriate component, or a default value if none was found.
   */
  private String fetchValue(int component) {
    Vector key   = new Vector(1);

    Vector names;
    try {
      if (component == 0) {
        key.add(strings[27]);

        names = service.query(strings[21], key);
        if (names.size() != 0)
          return ((Vector) names.get(0)).get(0).toString();
        else {
          names.clear();

          names.add(strings[27]);
          Vector alt = service.query(strings[26], names);

          if (alt.size() != 0)
            return ((Vector) alt.get(0)).get(0).toString();
        }
      } else {
        key.add(strings[25]);
        names = service.query(strings[22], key);

        if (names.size() != 0)
          return ((Vector) names.get(0)).get(0).toString();
      }
    } catch (Exception e) {
      log(strings[24] + e.getMessage(), false);
    }

    return strings[23];
  }

  /**
   * Overrides a default label with the appropriate value from the
   * primary label bundle.
   *
   *@param key The key used to look up the value in the primary label bundle.
   *@param defaultText The text returned if the key cannot be found.
   *@return the value looked up from the bundle, or the default if it could not be found.
   */
  private String getLabel(String key, String defaultText) {
    logEntering(strings[47], new Object[] {key, defaultText});

    String result;

    try {
      result = bundle.getString(key);
    } catch (Exception e) {
      log(strings[28] + e.getMessage(), false);
      logExiting(strings[47], defaultText);
      return defaultText;
    }

    logExiting(strings[47], result);
    return result;
  }

  /**
   * Overrides a default label with the appropriate value from the
   * secondary label bundle.
   *
   *@param key The key used to look up the value in the secondary label bundle.
   *@param defaultText The text returned if the key cannot be found.
   *@return the value looked up from the bundle, or the default if it could not be found.
   */
  private String getSecondaryLabel(String key, String defaultText) {
    logEntering(strings[29], new Object[] {key, defaultText});

    String result;

    try {
      result = secondaryBundle.getString(key);
    } catch (Exception e) {
      log(strings[28] + e.getMessage(), false);
      logExiting(strings[29], defaultText);
      return defaultText;
    }

    logExiting(strings[29], result);
    return result;
  }

  /**
   * Attempts to open the appropriate help file.
   */
  private void showHelp() {
    try {
      Browser.init();

      File helpFile = new File (getSecondaryLabel(strings[15], strings[20])); //$NON-NLS-1$
      String url = helpFile.toURL().toString();
      if (helpFile.exists()) {
        Browser.displayURL(url);
      } else {
        throw new Exception (strings[17] + helpFile.getAbsoluteFile() + ""); //$NON-NLS-1$
      }
    } catch (Exception e) {
      log(strings[19] + e.getMessage(), false);
      JOptionPane.showMessageDialog(this, e.getMessage(),
                                    getLabel(strings[18], strings[16]),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Logs a debugging message at finest level and a control message at
   * info level; in debug mode debugging messages are also logged at info level.
   *
   *@param msg Message to log.
   *@param debug True if this is a debugging message, false if it is a control message.
   */
  void log(String msg, boolean debug) {
    if (debug) {
      logger.finest(msg);
      if (!ProfilePanel.debugMode)
        return;
    }

    logger.info(msg);
  }

  /**
   * Logs the entry into a method.
   *
   *@param method Method being called.
   *@param args Arguments found within the method.
   */
  void logEntering(String method, Object args) {
    logger.entering(strings[13], "" + method + strings[14], args);
  }

  /**
   * Logs the entry into a method.
   *
   *@param method Method being called.
   */
  void logEntering(String method) {
    logger.entering(strings[13], "" + method + strings[14]);
  }

  /**
   * Logs the return from a method.
   *
   *@param method Method being called.
   *@param result Return value.
   */
  void logExiting(String method, Object result) {
    logger.exiting((this.getClass()).getName(), "" + method + strings[14], result);
  }

  /**
   * Logs the return from a method.
   *
   *@param method Method being called.
   */
  void logExiting(String method) {
    logger.exiting(strings[13], "" + method + strings[14]);
  }

  /**
   * Logs a throwable thrown from a method.
   *
   *@param method Method being called.
   *@param thrown The throwable that will be logged.
   */
  void logThrown(String method, Throwable thrown) {
    logger.throwing(strings[13], "" + method + strings[14], thrown);
  }

  /**
   * Starts the progress bar.
   */
  private void startProgress(int mode) {
    progress = new calypso.Utilities.progress.ProgressDialog(null, getSecondaryLabel(strings[30], strings[12]),
                                                             false, getSecondaryLabel(strings[31] + mode, strings[32]), 1000L);
    progress.setVisible(true);

    new Thread(progress).start();
  }

  /**
   * Stops the progress bar.
   */
  public void stopProgress() {
    if (progress != null) {
      progress.close();
      progress = null;
    }
  }

  /**
   * Sets the busy status of the dialog. The wait cursor is shown while
   * busy, the default cursor otherwise.
   *
   *@param busy True if a multimedia action is under way.
   */
  public void setBusy(boolean busy) {
    if (busy) {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (!ProfilePanel.debugMode)
        return;
    }

    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Starts the operation for the given mode: 0 submits the local panel,
   * 1 the remote one. When local use is configured, a successful result
   * is shown directly.
   *
   *@param newMode The mode to use.
   */
  public void setMode(int newMode) {
    boolean debug = ProfilePanel.debugMode;

    mode = newMode;

    if (newMode == 0) {
      localPanel.setReady(false);
      remotePanel.setReady(false);
      this.setEnabled(false);
      startProgress(newMode);

      if (!useLocal) {
        localPanel.submit();
        if (!debug)
          return;
      }

      showResult(true, 0);
      if (!debug)
        return;
    }

    if (newMode == 1) {
      localPanel.setReady(false);
      remotePanel.setReady(false);
      startProgress(newMode);
      this.setEnabled(false);

      if (!useLocal) {
        remotePanel.submit();
        if (!debug)
          return;
      }

      showResult(true, 0);
    }
  }

  /**
   * Displays a message indicating whether the requested operation
   * was successful.
   *
   *@param success True if successful, false if not.
   *@param errorCode The error code returned by the process. This has an effect only if the result is false.
   */
  public void showResult(boolean success, int errorCode) {
    boolean debug = ProfilePanel.debugMode;

    this.setEnabled(true);
    stopProgress();

    remotePanel.setReady(true);
    localPanel.setReady(true);

    if (!success) {
      String errorStr = getSecondaryLabel(strings[34], strings[45]);

      switch (errorCode) {
      case 0 :
        errorStr = getSecondaryLabel(strings[33], strings[36]);
        if (!debug)
          break;
      case 1 :
        errorStr = getSecondaryLabel(strings[34], strings[45]);
        if (!debug)
          break;
      case 2 :
        errorStr = getSecondaryLabel(strings[40], strings[44]);
        if (!debug)
          break;
      case 3 :
        errorStr = getSecondaryLabel(strings[35], strings[38]);
      }

      JOptionPane.showMessageDialog(this, errorStr.replaceAll("", mode == 1 ? strings[43] : strings[42]),
                                    getSecondaryLabel(strings[46], strings[41]),
                                    JOptionPane.ERROR_MESSAGE);
      if (!debug)
        return;
    }

    JOptionPane.showMessageDialog(this, strings[39],
                                  strings[37],
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Sets finished flag for opener.
   */
  public void finish() {
    finished = true;
  }

  /**
   * Gets finished flag for opener.
   */
  public boolean getFinished() {
    return finished;
  }

  /**
   * Obtains the current multimedia setup to check whether the controls
   * should be disabled or not.
   */
  private void checkStatus() {
    boolean debug = ProfilePanel.debugMode;

    try {
      Vector data   = new Vector(0);
      data.add(strings[27]);

      Vector results = service.query(strings[48], data);

      if (Integer.parseInt(((Vector) results.get(0)).get(0).toString()) == 0)
        localPanel.disableControls();

      results.clear();
      results.add(strings[50]);

      results = service.query(strings[49], results);

      boolean available = false;

      if (results.size() != 0) {
        int i = 0;

        do {
          if (calypso.Utilities.Utils.getBit((byte)((Integer.parseInt(((Vector) results.get(i)).get(0).toString()))), 6) == 1)
            available = true;
        } while (++i < results.size() && !debug);
      }

      if (!available)
        remotePanel.disableControls();
    } catch (Exception e) { remotePanel.disableControls(); }
  }

  static void openHelp(MultimediaDialog dialog) {
    dialog.showHelp();
  }
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    int len0;
    // strings of any length but one are returned unchanged here
    do {
      len0 = chars.length;
      if (len0 != 1)
        return chars;
    } while (len0 == 0);
    chars[0] = (char)(chars[0] ^ 9);
    return chars;
  }
  private static String decodeString(char[] chars) {
    char[] buf = chars;
    char[] work0 = buf;
    int len0 = (int)(chars.length);
    int i0 = 0;
    int i = len0;
    boolean test = (len0 != 1);
    while (true)
    { if (test)
      { if ((len0 = i) <= i0)
          return new String(buf).intern();
        test = false;
        continue;
      }
      work0 = buf;
      i = i0;
      char k = work0[i];
      int kk = 9;
      switch (i0 % 5)
      { case 0:
          kk = 85;
          break;
        case 1:
          kk = 82;
          break;
        case 2:
          kk = 106;
          break;
        case 3:
          kk = 26;
          break;
      }
      work0[i] = (char)(k ^ kk);
      i0 = i0 + 1;
      i = len0;
      test = (i != 0);
    }
  }
}
