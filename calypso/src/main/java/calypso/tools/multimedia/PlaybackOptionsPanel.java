/*
 * Shows three check boxes in two titled groups and keeps their state in step with a record in the
 * AppContext store. The constructor fixes the order: build the layout with every box selected,
 * pick a data source for the trimmed key in loadSettings, let syncState load the boxes from that
 * source and copy them into the saved fields, and only then attach listeners. hasChanges compares
 * the boxes with that saved copy, and save writes them through store.execute with the statement
 * that fits the chosen source. When no source is found, nothing is loaded and save returns true
 * without writing.
 */
package calypso.tools.multimedia;

import calypso.AppContext;
import calypso.Utilities.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel with three check boxes whose state is loaded from and saved
 * to the data store under the given key.
 */
public class PlaybackOptionsPanel
    extends JPanel
{
    /**
     * Shared per class name, like any logger got from Logger.getLogger.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    static ResourceBundle bundle =
        ResourceBundle.getBundle(fromXorChars(toXorChars("")));

    /** Data source constants. */
    public static final int SOURCE_STORE = 0;
    public static final int SOURCE_FILE = 1;

    /** Playback data source: store, file or none. */
    int source = -1;

    /** Id the settings are looked up under. */
    String key = "";

    /** Interface state changed. */
    boolean dirty = false;

    /** Save state of the three checkboxes */
    boolean savedPrimary   = false;
    boolean savedSecondary = false;
    boolean savedTertiary  = false;

    AppContext store = null;

    JPanel outerPanel  = new JPanel();
    JPanel innerPanel  = new JPanel();
    JPanel borderedPanel = new JPanel();
    TitledBorder firstBorder;
    JCheckBox firstCheck  = new JCheckBox();
    JCheckBox secondCheck = new JCheckBox();
    JPanel rightPanel = new JPanel();
    TitledBorder secondBorder;
    JCheckBox thirdCheck = new JCheckBox();

    GridBagLayout rightLayout    = new GridBagLayout();
    GridBagLayout borderedLayout = new GridBagLayout();
    GridBagLayout innerLayout    = new GridBagLayout();
    BorderLayout outerLayout   = new BorderLayout();
    BorderLayout rootLayout     = new BorderLayout();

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
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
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

    public PlaybackOptionsPanel (String id, AppContext store)
    {
        super();

        try
        {
            FileHandler handler = Utils.getLogHandler();
            logger.removeHandler(handler);
            logger.addHandler(handler);
            // The handler is removed before it is added, so repeated construction leaves one copy
            // on the shared logger.
            logger.setLevel(handler.getLevel());

            traceEntry(strings[13]);

            this.store = store;
            // Trimming means an id with surrounding spaces resolves to the same key as without.
            key = id.trim();

            buildLayout();
            // Must run before syncState, which branches on the source chosen here.
            loadSettings();
            syncState();

            addListeners();
        }
        catch (Exception err)
        {
            // On failure the steps after the one that threw are skipped, so listeners may be
            // missing and source may still be -1.
            traceThrow(strings[13], err);
            traceExit(strings[13]);
        }
    }

    private void buildLayout() throws Exception
    {
        traceEntry(strings[28]);

        // Etched borders use white as the highlight and a grey as the shadow; the two titles come
        // from the strings table.
        firstBorder  = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                        new Color(148, 145, 140)), strings[27]);
        secondBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                        new Color(148, 145, 140)), strings[26]);

        this.setLayout(rootLayout);
        outerPanel.setLayout(outerLayout);
        innerPanel.setLayout(innerLayout);
        borderedPanel.setLayout(borderedLayout);

        borderedPanel.setBorder(firstBorder);
        firstCheck .setActionCommand(strings[29]);
        firstCheck.setText(strings[30]);
        // All three boxes start selected, and they stay that way when no stored record is loaded.
        firstCheck.setSelected(true);

        secondCheck.setActionCommand(strings[31]);
        secondCheck.setText(strings[32]);
        secondCheck.setSelected(true);

        rightPanel.setBorder(secondBorder);
        rightPanel.setLayout(rightLayout);
        thirdCheck.setText(strings[35]);
        thirdCheck.setSelected(true);

        this.add(outerPanel, strings[34]);
        outerPanel.add(innerPanel, strings[33]);
        // The two group panels sit in columns 0 and 1 of innerPanel, each with weight 1.0 so they
        // share extra width, and with NONE fill they keep their preferred size, anchored west.
        innerPanel.add(borderedPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 6, 15, 0), 0, 0));

        // The first and second boxes are stacked in rows 0 and 1 of the left group; the ipadx
        // values 19 and 9 widen them beyond their preferred width.
        borderedPanel.add(firstCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 7, 0, 7), 19, 0));
        borderedPanel.add(secondCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 11, 7), 9, 0));
        innerPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 15, 28), 0, 0));

        // The 45-pixel bottom inset makes the single box in the right group take up height
        // comparable to the two-row left group.
        rightPanel.add(thirdCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 7, 45, 6), 32, 0));

        traceExit(strings[28]);
    }

    private void addListeners()
    {
        traceEntry(strings[14]);

        // Each listener is given this panel.
        firstCheck.addActionListener(new FirstCheckListener(this));
        secondCheck.addActionListener(new SecondCheckListener(this));
        thirdCheck.addActionListener(new ThirdCheckListener(this));

        traceExit(strings[14]);
    }

    /**
     * Determines the data source for the key: the store when the first
     * lookup finds exactly one record or the key is empty, otherwise the
     * file source when the second lookup finds exactly one record.
     */
    private void loadSettings()
    {
        try
        {
            // One field is requested, only to count the matching records.
            Vector<String> fields = new Vector<String>(1);
            fields.add(strings[19]);

            Vector records = store.query(strings[16] + key, fields);

            // An empty key picks the store source whatever the query returned; exactly one match
            // does the same. For key "12", one record means SOURCE_STORE, while zero or two
            // records lead to the second lookup.
            if (records.size() == 1 || key.equals(""))
            {
                source = SOURCE_STORE;
                return;
            }
            else
            {
                // the result vector is reused as the field list of the second lookup
                records.clear();
                records.add(strings[18]);

                // Exactly one record here means SOURCE_FILE; any other count leaves source at -1.
                if (store.query(strings[15] + key, records).size() == 1)
                    source = SOURCE_FILE;
            }
        }
        catch (Exception err)
        {
            // A failed query is logged at info level and source keeps its current value.
            log(strings[17] + key + strings[4] + err.getMessage(),
                    false);
        }
    }

    /**
     * Load playback options from wherever they happen to be stored,
     * then remember the current check box state.
     */
    public void syncState()
    {
        // Both branches end with the same snapshot: in debug mode control falls through, skips the
        // file load because source is the store, and reaches the copy below.
        if (source == SOURCE_STORE)
        {
            loadStoredSettings();

            if (! ProfilePanel.debugMode)
            {
                savedPrimary = firstCheck.isSelected();
                savedSecondary = secondCheck.isSelected();
                savedTertiary = thirdCheck.isSelected();

                return;
            }
        }

        // Also reached when source is -1, in which case only the current boxes are copied.
        if (source == SOURCE_FILE)
            loadLegacySettings();

        savedPrimary = firstCheck.isSelected();
        savedSecondary = secondCheck.isSelected();
        savedTertiary = thirdCheck.isSelected();
    }

    /**
     * The saved baseline is not touched, so hasChanges then reports any difference from the last
     * sync. AbstractButton.setSelected fires no ActionEvent, so the box listeners do not run.
     */
    public void setChecks (boolean first, boolean second, boolean third)
    {
        firstCheck.setSelected(first);
        secondCheck.setSelected(second);
        thirdCheck.setSelected(third);
    }

    private void loadStoredSettings()
    {
        traceEntry(strings[36]);

        try
        {
            Vector<String> fields = new Vector(3);
            fields.add(strings[25]);
            fields.add(strings[22]);
            fields.add(strings[24]);
            // Fields are requested in the order that the record values are read below: the first
            // value goes to firstCheck, the second to secondCheck, the third to thirdCheck.
            Vector values = store.query(strings[38] + key, fields);

            // Changes the boxes only when there is exactly one record with exactly three values;
            // otherwise they keep their current state.
            if (values.size() == 1)
            {
                Vector record = (Vector) values.get(0);

                if (record.size() == 3)
                {
                    firstCheck .setSelected(record.get(0).equals(""));
                    secondCheck.setSelected(record.get(1).equals(""));
                    thirdCheck .setSelected(record.get(2).equals(""));
                }
            }
        }
        catch (Exception err)
        {
            // Errors are logged with the key so the record concerned can be identified.
            log(strings[37] + key + strings[4] + err.getMessage(),
                    false);
        }

        traceExit(strings[36]);
    }

    private void loadLegacySettings()
    {
        traceEntry(strings[23]);

        try
        {
            Vector<String> fields = new Vector(3);
            fields.add(strings[25]);
            fields.add(strings[22]);
            fields.add(strings[24]);

            // Same field list and record checks as loadStoredSettings; only the query prefix
            // differs.
            Vector values = store.query(strings[21] + key, fields);

            if (values.size() == 1)
            {
                Vector record = (Vector) values.get(0);

                if (record.size() == 3)
                {
                    firstCheck .setSelected(record.get(0).equals(""));
                    secondCheck.setSelected(record.get(1).equals(""));
                    thirdCheck .setSelected(record.get(2).equals(""));
                }
            }
        }
        catch (Exception err)
        {
            log(strings[20] + key + strings[4] + err.getMessage(),
                    false);
        }

        traceExit(strings[23]);
    }

    private boolean saveToStore()
    {
        traceEntry(strings[2]);

        boolean success = false;

        try
        {
            // The statement is the prefix followed by one appended part per box and then the key
            // clause.
            StringBuffer query = new StringBuffer(strings[1]);
            query.append(strings[7]).append(firstCheck.isSelected() ? "" : "");
            query.append(strings[3]).append(secondCheck.isSelected() ? "" : "");
            query.append(strings[0]).append(thirdCheck.isSelected() ? "" : "");
            query.append(strings[6]).append(key);

            // Returns execute's result, or false if building or running the statement throws.
            success = store.execute(query.toString());
        }
        catch (Exception err)
        {
            log(strings[5] + key + strings[4] + err.getMessage(), false);
        }

        traceExit(strings[2]);
        return success;
    }

    private boolean saveToFile()
    {
        traceEntry(strings[10]);

        boolean success = false;

        try
        {
            // Same layout as saveToStore, but with the file source's prefix and key clause.
            StringBuffer query = new StringBuffer(strings[9]);
            query.append(strings[7]).append(firstCheck.isSelected() ? "" : "");
            query.append(strings[3]).append(secondCheck.isSelected() ? "" : "");
            query.append(strings[0]).append(thirdCheck.isSelected() ? "" : "");
            query.append(strings[12]).append(key);

            success = store.execute(query.toString());
        }
        catch (Exception err)
        {
            log(strings[11] + key + strings[4] + err.getMessage(), false);
        }

        traceExit(strings[10]);
        return success;
    }

    void markDirty()
    {
        // Sets the flag only; hasChanges relies on the saved fields, not on this flag.
        dirty = true;
    }

    void log (String msg, boolean fineMessage)
    {
        // Fine messages go to finest and are repeated at info only in debug mode; other messages
        // go straight to info.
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
        // Each trace helper appends strings[8] to the reported method name.
        logger.entering(this.getClass().getName(), func + strings[8], arg);
    }

    void traceEntry(String func)
    {
        logger.entering(this.getClass().getName(), func + strings[8]);
    }

    void traceExit(String func, Object ret)
    {
        logger.exiting(this.getClass().getName(), func + strings[8], ret);
    }

    void traceExit(String func)
    {
        logger.exiting(this.getClass().getName(), func + strings[8]);
    }

    void traceThrow(String func, Throwable e)
    {
        logger.throwing(this.getClass().getName(), func + strings[8], e);
    }

    /**
     * True if any of the checkboxes changed.
     */
    public boolean hasChanges()
    {
        // True when any box differs from its saved value: saved (true, true, false) with current
        // (true, false, false) gives true.
        return (! (savedPrimary == firstCheck.isSelected() &&
                   savedSecondary == secondCheck.isSelected() &&
                   savedTertiary == thirdCheck.isSelected()));
    }

    /**
     * Save playback options to an appropriate location.
     */
    public boolean save()
    {
        // The saved baseline is not updated after writing, so hasChanges still compares with the
        // state from the last syncState.
        if (source == SOURCE_STORE)
            return saveToStore();
        else if (source == SOURCE_FILE)
            return saveToFile();
        else
            return true;
    }

    /**
     * XORs a one-character string's character with 0x51; longer strings come back unchanged as a
     * char array.
     */
    private static char[] toXorChars (String s)
    {
        char[] chars = s.toCharArray();

        // only a single character gets masked in this step
        if (chars.length == 1)
        {
            chars[0] ^= 0x51;
        }

        return chars;
    }

    private static String fromXorChars (char[] chars)
    {
        for (int i = 0 ; i < chars.length ; i++)
        {
            int xor = ' ';

            // The key repeats every five characters: index 6 uses case 1, '@', and index 9 uses
            // the default, 'Q'.
            switch (i % 5)
            {
                case 0  : xor = 'D'; break;
                case 1  : xor = '@'; break;
                case 2  : xor =  10; break;
                case 3  : xor = 'B'; break;
                default : xor = 'Q'; break;
            }

            chars[i] ^= xor;
        }

        // Interning makes equal decoded strings share one instance.
        return (new String (chars)).intern();
    }
}
