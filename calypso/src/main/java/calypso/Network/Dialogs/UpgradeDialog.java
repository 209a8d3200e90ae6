/*
 * Collects a folder, an item list, a product number and a host; Start then runs two downloaders
 * and an optional upgrade task one after another on a new thread sharing one ClientSession.
 * Progress comes back through the listener, which re-posts each callback to the event thread: code
 * 5 moves the total bar, 7 sets the progress label, any other code appends a line, and 0 to 2 also
 * set the result. Start stays disabled until the worker's steps return; Cancel and Close cancel
 * the current session.
 */
package calypso.Network.Dialogs;

import calypso.MainApp;
import calypso.Network.ClientSession;
import calypso.Network.SoftwareUpgrades.SoftwareUpgradeDownloader;
import calypso.Network.SoftwareUpgrades.UpgradeDownloader;
import calypso.Network.SoftwareUpgrades.UpgradeListener;
import calypso.Network.SoftwareUpgrades.UpgradeTask;
import calypso.Utilities.FixedLengthDocument;
import calypso.Utilities.Utils;
import com.Ostermiller.util.Browser;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The window of the software upgrades: the user picks a destination folder,
 * the items to fetch and, for an install, a product and its host; Start runs
 * the upgrade downloader, the patch downloader and the upgrade task in turn
 * through one ClientSession, whose status lines come back through
 * StatusMessageTask. Cancel stops them.
 */
public class UpgradeDialog extends JDialog
{
  private static final Logger LOG = Logger.getLogger(UpgradeDialog.class.getName());
  /**
   * Indexed by the result code given to finished: 0 Done, 1 Cancelled, 2 Failed; any other code
   * shows Error.
   */
  private static final String[] RESULTS = {"Done", "Cancelled", "Failed"};

  private final MainApp app;
  /**
   * Replaced on each start, so cancel acts on the latest session only, and does nothing before the
   * first start.
   */
  private ClientSession session;
  /**
   * While true, finished leaves the status label alone; each start resets it to false.
   */
  private boolean ignoreStatus = false;

  final JTextField folderField = new JTextField(30);
  final JTextField itemsField = new JTextField(30);
  // digits only, and few enough for a long
  final JTextField productField = new JTextField(new FixedLengthDocument(18), "", 12);
  final JTextField hostField = new JTextField(12);
  final JCheckBox inTurnBox = new JCheckBox("In turn", true);
  final JLabel progressLabel = new JLabel(" ");
  final JLabel statusLabel = new JLabel(" ");
  final JProgressBar fileProgressBar = new JProgressBar(0, 100);
  final JProgressBar totalProgressBar = new JProgressBar(0, 100);
  final JTextArea lines = new JTextArea(10, 40);
  final JButton startButton = new JButton("Start");

  /**
   * Callbacks may arrive from the worker thread, so every update is re-posted with invokeLater
   * before any Swing component is touched.
   */
  private final UpgradeListener listener = new UpgradeListener() {
    public void onProgress(final long id, final int code, final String text)
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          if (code == 5) {
            // For code 5 the text must be a whole number; anything else is logged at fine level
            // and the bar keeps its value.
            try {
              totalProgressBar.setValue(Integer.parseInt(text));
            } catch (NumberFormatException e) {
              LOG.fine(text);
            }
          } else if (code == 7) {
            progressLabel.setText(text);
          } else {
            addStatusLineTo(UpgradeDialog.this, text);
            // Codes 0 to 2 end a run; finished posts again to the event queue, so the label
            // changes after this line is appended.
            if (code >= 0 && code <= 2) {
              finished(code);
            }
          }
        }
      });
    }
  };

  static {
    // Runs once when the class loads, so every dialog shares one handler on the static logger.
    LOG.addHandler(Utils.getLogHandler());
  }

  /**
   * Builds a modeless dialog: the field grid on top, the read-only line area in a scroll pane in
   * the middle, the buttons below.
   */
  public UpgradeDialog(Frame owner, MainApp app)
  {
    super(owner, "Upgrades", false);
    this.app = app;
    JPanel fields = new JPanel(new GridLayout(0, 2));
    JButton browse = new JButton("Folder");
    browse.addActionListener(e -> chooseFolder());
    fields.add(browse);
    fields.add(folderField);
    fields.add(new JLabel("Items"));
    fields.add(itemsField);
    fields.add(new JLabel("Product"));
    fields.add(productField);
    fields.add(new JLabel("Host"));
    fields.add(hostField);
    fields.add(inTurnBox);
    fields.add(progressLabel);
    fields.add(fileProgressBar);
    fields.add(totalProgressBar);
    fields.add(statusLabel);
    lines.setEditable(false);
    JPanel buttons = new JPanel();
    JButton cancel = new JButton("Cancel");
    JButton help = new JButton("Help");
    JButton close = new JButton("Close");
    startButton.addActionListener(e -> start());
    cancel.addActionListener(e -> cancel());
    // Help does not run StartTask inline but posts it to the event queue for this dialog.
    help.addActionListener(e -> SwingUtilities.invokeLater(new StartTask(this)));
    // Close cancels the current session, if there is one, before the window is disposed.
    close.addActionListener(e -> { cancel(); dispose(); });
    buttons.add(startButton);
    buttons.add(cancel);
    buttons.add(help);
    buttons.add(close);
    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(lines), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Starts the chooser at the typed path and accepts folders only; a cancelled chooser leaves the
   * field as it was.
   */
  private void chooseFolder()
  {
    JFileChooser chooser = new JFileChooser(folderField.getText());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      folderField.setText(chooser.getSelectedFile().getPath());
    }
  }

  /**
   * Runs the two downloaders and, when a product and its host are given, the
   * upgrade task with the files of the folder as its packages.
   */
  void start()
  {
    final File folder = new File(folderField.getText().trim());
    final Vector items = new Vector();
    // Items are split on spaces and commas with empty tokens dropped, so "a, b" and "a b" both
    // give [a, b].
    for (StringTokenizer t = new StringTokenizer(itemsField.getText(), " ,"); t.hasMoreTokens();) {
      items.add(t.nextToken());
    }
    final boolean inTurn = inTurnBox.isSelected();
    // A new session for every start; the task is built after it because createTask hands this
    // session to the UpgradeTask.
    session = new ClientSession(this, app);
    final UpgradeTask task = createTask(folder);
    // Reset before the worker starts, so this run's result can show even if the flag was set
    // earlier.
    ignoreStatus = false;
    startButton.setEnabled(false);
    // The steps run in this order on one background thread, each returning before the next begins;
    // the task is skipped when createTask gave null.
    new Thread(new Runnable() {
      public void run()
      {
        new UpgradeDownloader(session, items, folder, 1, inTurn).execute();
        new SoftwareUpgradeDownloader(session, items, folder, 0, inTurn).execute();
        if (task != null) {
          task.run();
        }
        // Start is re-enabled on the event thread once every step has returned.
        SwingUtilities.invokeLater(() -> startButton.setEnabled(true));
      }
    }).start();
  }

  /**
   * Returns null, so no task runs, when the folder is unreadable or has no plain files, or when
   * product or host is blank. Otherwise params hold the folder, the file count capped at 2, and
   * the first and last file in sorted order: files a, b, c give [folder, 2, a, c], and a single
   * file x gives [folder, 1, x, x].
   */
  private UpgradeTask createTask(File folder)
  {
    // The filter keeps plain files only; listFiles returns null when the folder is missing or
    // cannot be read.
    File[] packages = folder.listFiles(File::isFile);
    String product = productField.getText().trim();
    if (packages == null || packages.length == 0 || product.isEmpty() || hostField.getText().trim().isEmpty()) {
      return null;
    }
    // Sorted by abstract path name, which decides which files count as first and last.
    Arrays.sort(packages);
    Vector params = new Vector(4);
    params.add(folder);
    params.add(Integer.valueOf(Math.min(packages.length, 2)));
    params.add(packages[0]);
    params.add(packages[packages.length - 1]);
    return new UpgradeTask(session, listener, Long.parseLong(product), params, hostField.getText().trim(), false);
  }

  /**
   * Only the most recent session is cancelled; before any start there is nothing to cancel.
   */
  void cancel()
  {
    if (session != null) {
      session.cancel();
    }
  }

  /**
   * A status line of the running tasks; StatusMessageTask applies it.
   */
  public void showStatus(String line)
  {
    // Posts to the event queue, so callers on worker threads need not switch threads themselves.
    SwingUtilities.invokeLater(new StatusMessageTask(this, line));
  }

  /**
   * The end of a run: 0 done, 1 cancelled, 2 failed, -1 error.
   */
  public void finished(final int code)
  {
    // The flag is read when the posted runnable runs, not when finished is called, so
    // setIgnoreStatus in between still suppresses the label.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        if (!ignoreStatus) {
          // For example, 1 shows Cancelled, while -1 or 3 show Error.
          statusLabel.setText(code >= 0 && code < RESULTS.length ? RESULTS[code] : "Error");
        }
      }
    });
  }

  /**
   * The root bundle's text under <code>key</code>, or <code>fallback</code> when it has none.
   */
  static String getLocalized(UpgradeDialog dialog, String key, String fallback)
  {
    try {
      // The bundle is looked up on every call; a missing bundle and a missing key both raise
      // MissingResourceException and give the fallback.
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
      // Browser is initialised before every display; an IOException is only printed to standard
      // error.
      Browser.init();
      Browser.displayURL(url);
    } catch (IOException e) {
      System.err.println(e);
    }
  }

  /**
   * These static accessors let helpers in this package reach the dialog's logger, listener and
   * private flag.
   */
  static Logger getLogger(UpgradeDialog dialog)
  {
    return LOG;
  }

  static UpgradeListener getUpgradeListener(UpgradeDialog dialog)
  {
    return dialog.listener;
  }

  static void setIgnoreStatus(UpgradeDialog dialog, boolean ignore)
  {
    dialog.ignoreStatus = ignore;
  }

  static void addStatusLineTo(UpgradeDialog dialog, String line)
  {
    // Appends directly to the text area, so callers belong on the event thread, as the listener's
    // posted runnable is.
    dialog.lines.append(line + "\n");
  }
}
