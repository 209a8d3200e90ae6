/*
 * Builds a settings panel that puts a button row and a PlaybackOptionsPanel for the given file id
 * into one BorderLayout-managed content panel. The button gets an OpenDialogListener built around
 * this panel, and openDialog shows a MultimediaDialog and, once the dialog reports it finished,
 * makes the options panel reload its check boxes and take a new baseline. isChanged and save hand
 * straight through to the options panel. Every label, layout constraint and log text is read from
 * the static strings table, which fromXorChars decodes once when the class loads.
 */
package calypso.tools.multimedia;

import calypso.AppContext;
import calypso.Utilities.Utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Panel with a button that opens the multimedia dialog, together with
 * the playback options panel for the given file id.
 */
public class MediaSettingsPanel
    extends JPanel
{
    /**
     * Logger.getLogger returns one shared instance per name, so every panel of this class logs
     * through the same logger and the constructor's handler setup affects all of them.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Resolved once at class load; if getBundle finds no bundle it throws
     * MissingResourceException, and class initialisation fails.
     */
    static ResourceBundle bundle =
        ResourceBundle.getBundle(fromXorChars(toXorChars("")));

    /**
     * Id handed on to the playback options panel.
     */
    private int fileId = 0;

    /**
     * Pointer to the application data storage
     */
    AppContext store;

    JPanel contentPanel = new JPanel();
    JPanel buttonPanel  = new JPanel();
    JButton openButton  = new JButton();

    BorderLayout contentLayout   = new BorderLayout();
    BorderLayout rootLayout      = new BorderLayout();
    FlowLayout   buttonLayout    = new FlowLayout();

    JDialog owner;

    /**
     * Created in buildLayout; isChanged, save and openDialog all work through it.
     */
    PlaybackOptionsPanel optionsPanel;

    /**
     * Obfuscated strings
     */
    private static String[] strings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };

    public MediaSettingsPanel (JDialog owner, int fileId, AppContext store)
    {
        super();

        try
        {
            // Removing the handler before adding it keeps one copy of it on the shared logger,
            // however many panels are constructed.
            FileHandler handler = Utils.getLogHandler();
            logger.removeHandler(handler);
            logger.addHandler(handler);
            // The logger's level follows the handler's, so records below the handler's level are
            // dropped before they are formatted.
            logger.setLevel(handler.getLevel());

            traceEntry(strings[0]);

            // Fields are set before buildLayout because it reads fileId and store to build the
            // options panel.
            this.store  = store;
            this.fileId = fileId;
            this.owner  = owner;

            buildLayout();
            addListeners();
        }
        catch (Exception err)
        {
            // A failure is only traced; the constructor still returns, possibly with the layout or
            // listeners not in place.
            traceThrow(strings[0], err);
        }
    }

    private void buildLayout() throws Exception
    {
        this.setLayout(rootLayout);
        contentPanel.setLayout(contentLayout);

        // strings[3] is the bundle key and strings[4] the label used when translate cannot resolve
        // it.
        openButton.setText(translate(strings[3], strings[4]));

        buttonPanel.setLayout(buttonLayout);
        // Adds a vertical gap of 30 pixels above and below the button row.
        buttonLayout.setVgap(30);

        // The strings entries passed here act as BorderLayout constraints naming the region for
        // each child.
        this.add(contentPanel, strings[2]);
        contentPanel.add(buttonPanel, strings[1]);
        buttonPanel.add(openButton, null);

        // The id is passed on as its decimal text, so the default 0 becomes "0", which the options
        // panel trims and uses as its lookup key.
        optionsPanel = new PlaybackOptionsPanel(fileId + "", store);
        contentPanel.add(optionsPanel, strings[5]);
    }

    private void addListeners()
    {
        openButton.addActionListener(new OpenDialogListener(this));
    }

    /**
     * The dialog's finished flag is read as soon as setVisible returns.
     */
    private void openDialog()
    {
        MultimediaDialog dialog = new MultimediaDialog(owner, store);
        dialog.setVisible(true);

        // syncState reloads the check boxes and resets their saved baseline, so isChanged reports
        // false right after a finished dialog.
        if (dialog.getFinished())
            optionsPanel.syncState();
    }

    /**
     * Translation helper function
     */
    private String translate(String text, String fallback)
    {
        // Returns the bundle entry for text, or fallback when the lookup throws; both paths trace
        // the same exit value.
        traceEntry(strings[8], new Object[] { text, fallback });

        String translation = fallback;

        try
        {
            translation = bundle.getString(text);
        }
        catch (Exception err)
        {
            // A failed lookup is logged at info level, because the flag is false.
            log(strings[7] + err.getMessage(), false);

            translation = fallback;
            traceExit(strings[8], translation);
            return translation;
        }

        traceExit(strings[8], translation);
        return translation;
    }

    /**
     * Fine messages always go to finest and are repeated at info only while ProfilePanel.debugMode
     * is set; other messages go straight to info.
     */
    void log (String msg, boolean fineMessage)
    {
        if (fineMessage)
        {
            logger.finest(msg);

            if (! ProfilePanel.debugMode)
                return;
        }

        logger.info(msg);
    }

    void traceEntry(String func, Object arg)
    {
        // Each trace helper appends strings[6] to the method name it reports.
        logger.entering(this.getClass().getName(), func + strings[6], arg);
    }

    void traceEntry(String func)
    {
        logger.entering(this.getClass().getName(), func + strings[6]);
    }

    void traceExit(String func, Object ret)
    {
        logger.exiting(this.getClass().getName(), func + strings[6], ret);
    }

    void traceExit(String func)
    {
        logger.exiting(this.getClass().getName(), func + strings[6]);
    }

    void traceThrow(String func, Throwable e)
    {
        logger.throwing(this.getClass().getName(), func + strings[6], e);
    }

    public boolean isChanged()
    {
        return optionsPanel.hasChanges();
    }

    public boolean save()
    {
        return optionsPanel.save();
    }

    /**
     * Static entry that runs openDialog on the given panel, so package code can trigger it without
     * access to the private method.
     */
    static void showDialog(MediaSettingsPanel panel)
    {
        panel.openDialog();
    }

    /**
     * XORs a one-character string's character with 0x55; longer strings come back unchanged as a
     * char array.
     */
    private static char[] toXorChars (String s)
    {
        char[] chars = s.toCharArray();

        // only a single character gets masked in this step
        if (chars.length == 1)
        {
            chars[0] ^= 0x55;
        }

        return chars;
    }

    /**
     * XORs each character in place with a key that cycles every five positions, then interns the
     * result. In a seven-character array, indexes 0 and 5 use 'x', index 1 and 6 use 7, index 2
     * uses 'T', index 3 uses '}' and index 4 the default 'U'.
     */
    private static String fromXorChars (char[] chars)
    {
        for (int i = 0 ; i < chars.length ; i++)
        {
            int xor = ' ';

            switch (i % 5)
            {
                case 0  : xor = 'x'; break;
                case 1  : xor =  7 ; break;
                case 2  : xor = 'T'; break;
                case 3  : xor = '}'; break;
                default : xor = 'U'; break;
            }

            chars[i] ^= xor;
        }

        return (new String (chars)).intern();
    }
}
