/*
 * Builds a Swing panel of three state-tracking toggle buttons, an action button and a confirm
 * check box, and writes the changed selections back through the AppContext service. The
 * constructor queries the service to pick a mode (0, 1, or -1 when neither query matches), loads
 * the current profile name, lays out the components, resets each toggle button to UNCHANGED and
 * then attaches listeners. On submit, auto-commit is turned off and saveSelections writes only the
 * buttons whose change state differs from UNCHANGED, using the statement form of the current mode.
 * On success a ProfileWorker thread is started with the settings vector; on failure finishSave
 * rolls back, restores auto-commit and reports to the dialog. All query text, log text and
 * resource keys come from a static string table built when the class loads.
 */
package calypso.tools.multimedia;

import calypso.Configuration.ClientConfig;
import calypso.Utilities.StateButton;
import calypso.Utilities.Utils;
import calypso.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ProfilePanel extends JPanel {
    /**
     * Instance initializers run after class initialization, so the string table is already filled
     * here. Logger.getLogger returns the same logger for the same name, so every panel shares this
     * one logger.
     */
    private Logger logger = Logger.getLogger(encodedStrings[59]);
	/**
	 * Static initializers run in text order, so this line runs while the string table further down
	 * is still null; it calls decodeString directly instead of indexing the table. If the bundle
	 * cannot be found, class initialization fails.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(stringToChars("")));

	public final static int STATE_NONE   = 0,
							STATE_ACTIVE = 1;
	
	/**
	 * Stays -1 unless loadState picks 0 or 1. Mode 0 saves through saveChanges, mode 1 through
	 * saveDirect, and -1 writes nothing.
	 */
	int				 mode = -1;
	/**
	 * The trimmed constructor argument, appended to query text; its length and numeric value also
	 * steer loadState.
	 */
	String			 key = "",
	                 currentName = "";
	MultimediaDialog dialog = null;
	boolean 		 done = false;
	/**
	 * Replaced by loadState in mode 0 and handed to the worker by submit; it is empty whenever no
	 * entry was kept.
	 */
	Vector			 settings = new Vector(0);
	AppContext		 service = null;
	
	JPanel	 contentPanel = new JPanel(),
		 	 centerPanel = new JPanel(),
		 	 radioPanel = new JPanel();
	
	TitledBorder radioBorder;
	
	/**
	 * Each StateButton keeps a change state beside its selected flag; the save methods and
	 * hasSelection read only the change state to decide what changed.
	 */
	StateButton primaryButton =  new StateButton("",	 StateButton.DEFAULT_MODE),
					secondaryButton =  new StateButton("",	 StateButton.DEFAULT_MODE);
	JPanel optionPanel = new JPanel();
	TitledBorder optionBorder;

	StateButton tertiaryButton =  new StateButton("",	 StateButton.DEFAULT_MODE);
										
	GridBagLayout	 optionLayout = new GridBagLayout(),
				   	 radioLayout  = new GridBagLayout(),
				   	 centerLayout = new GridBagLayout();
	BorderLayout	 contentLayout = new BorderLayout(),
				   	 rootLayout = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton actionButton = new JButton();
	JCheckBox confirmBox = new JCheckBox();
	GridBagLayout	 buttonLayout = new GridBagLayout();

	/**
	 * Stores the dialog, the key and the service, loads the profile state
	 * and builds the panel.
	 */
	public ProfilePanel(MultimediaDialog dialog, String keyValue, AppContext svc) {
		try {
      // Logger.removeHandler does nothing for an absent handler, so removing first keeps the
      // shared logger from holding this handler twice when several panels are built.
      FileHandler handler = Utils.getLogHandler();
      logger.removeHandler(handler);
      logger.addHandler(handler);
      // Matching the logger level to the handler level decides whether the FINER trace calls and
      // FINEST detail messages are recorded at all.
      logger.setLevel(handler.getLevel());
      traceEntering(encodedStrings[58]);
       
			// service must be set before loadState and loadCurrentName, which both query it.
			service = svc;
			key = keyValue.trim();
			this.dialog = dialog;
			
			// loadState must run before buildLayout because the action button's resource key
			// includes mode, and it may hide the confirm box or disable the action button.
			loadState();
			loadCurrentName();
			buildLayout();
			// Resetting after layout and before listeners means hasSelection reports false and the
			// save methods send nothing until a button's change state is altered.
			resetRadios();
			addListeners();
		}
		catch(Exception ex) {
			// Any exception skips the remaining steps; for example, a null keyValue fails before
			// dialog is stored and before the layout is built.
			traceThrowing(encodedStrings[58], ex);
			traceExiting(encodedStrings[58]);
		}
	} // ProfilePanel

	private void buildLayout() throws Exception {
    traceEntering(encodedStrings[38]);
    
		// Both borders are etched with a white highlight and a gray shadow of 148, 145, 140; their
		// titles fall back to the default text when the bundle lacks the key.
		radioBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
		                               getLocalized(encodedStrings[35], encodedStrings[26]));
		optionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                		            getLocalized(encodedStrings[40], encodedStrings[23]));
		
		// Root panel
		setLayout(rootLayout);
		contentPanel.setLayout(contentLayout);
		centerPanel.setLayout(centerLayout);
		
		// Main radio button panel
		radioPanel.setLayout(radioLayout);
		radioPanel.setBorder(radioBorder);
    
		primaryButton.setActionCommand(encodedStrings[34]);
		primaryButton.setText(getLocalized(encodedStrings[33], encodedStrings[25]));
		
		secondaryButton.setActionCommand(encodedStrings[30]);
		secondaryButton.setText(getLocalized(encodedStrings[24], encodedStrings[29]));

		// Option radio button panel
		optionPanel.setBorder(optionBorder);
		optionPanel.setLayout(optionLayout);
		
		tertiaryButton.setText(getLocalized(encodedStrings[32], encodedStrings[36]));
		
		buttonPanel.setLayout(buttonLayout);
		// The resource key is the table text followed by the mode number, so mode 0 appends "0"
		// and mode -1 appends "-1".
		actionButton.setText(getLocalized(encodedStrings[22] + mode, encodedStrings[39]));
		confirmBox.setText(getLocalized(encodedStrings[37], encodedStrings[31]));
		
		// The content panel goes into the root BorderLayout, and the center panel into the content
		// panel, each under a constraint string from the table.
		add(contentPanel, encodedStrings[28]);
    contentPanel.add(centerPanel, encodedStrings[27]);
    // centerPanel is a one-row grid with three columns: the radio panel in column 0, the option
    // panel in column 1 and the button panel in column 2. Each has weight 1.0 on both axes, so
    // extra space is shared.
    centerPanel.add(radioPanel,	new GridBagConstraints(0,
      0,
      1,
      1,
      1.0,
      1.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(10, 6,
      15, 0),
      0,
      0));
    
    // Primary sits on row 0 and secondary on row 1 of the radio panel, with internal x padding of
    // 19 and 9 pixels.
    radioPanel.add(primaryButton,		 new GridBagConstraints(0,
      0,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 7, 0, 7),
      19,
      0));
    radioPanel.add(secondaryButton,	new GridBagConstraints(0,
      1,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(10, 7,
      11, 7),
      9,
      0));
	
    // Column 1 holds the option panel, whose single tertiary button has a 45-pixel bottom inset.
    centerPanel.add(optionPanel,			 new GridBagConstraints(1,
      0,
      1,
      1,
      1.0,
      1.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(10, 10,
      15, 0),
      0,
      0));
    
    optionPanel.add(tertiaryButton,		new GridBagConstraints(0,
      0,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(0, 7, 45, 6),
      32,
      0));
		
    // The button panel anchors north instead of west and adds internal padding of 5 by 23 pixels.
    centerPanel.add(buttonPanel,	new GridBagConstraints(2,
      0,
      1,
      1,
      1.0,
      1.0,
      GridBagConstraints.NORTH,
      GridBagConstraints.NONE,
      new Insets(10, 10, 
      15, 19),
      5,
      23));

    // Action button on row 0 and confirm box on row 1, anchored northwest and southwest
    // respectively.
    buttonPanel.add(actionButton, new GridBagConstraints(0,
      0,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.NONE,
      new Insets(0, 10, 0, 25),
      0,
      2));
    buttonPanel.add(confirmBox, new GridBagConstraints(0,
      1,
      1,
      1,
      0.0,
      0.0,
      GridBagConstraints.SOUTHWEST,
      GridBagConstraints.NONE,
      new Insets(12, 10, 10, 5),
      0,
      0));

    traceExiting(encodedStrings[38]);
	} // buildLayout
	
	private void addListeners() {
    traceEntering(encodedStrings[67]);
    
    // Each listener receives this panel. The confirm box gets no listener; saveChanges reads its
    // state directly.
    primaryButton.addActionListener(new PrimaryButtonListener(this));
		secondaryButton.addActionListener(new SecondaryButtonListener(this));
		tertiaryButton.addActionListener(new TertiaryButtonListener(this));
		actionButton.addActionListener(new ActionButtonListener(this));
    
    traceExiting(encodedStrings[67]);
	} // addListeners

	// Determine the mode from the service and load the matching settings
	private void loadState() {
		try {
			Vector params = new Vector(1);
			params.add(encodedStrings[13]);
			// Keys of 12 or more characters skip this first query and go straight to the mode 1
			// test; for example, a 12-character key never reaches mode 0.
			if (key.length() < 12) {
				params = service.query(encodedStrings[72] + key, params);
				// Mode 0 applies only when the query returns exactly one row; zero or several rows
				// fall through to the mode 1 test.
				if (params.size() == 1) {
					mode = 0;
					settings = new ClientConfig().getEntries();
					// Only the entry at index 1 is used, with its first two values swapped, so an
					// entry [a, b, ...] becomes the single entry [b, a].
					if (settings.size() > 1) {
						// Keep only the second entry with its first two values swapped
						Vector param = new Vector(2);
						param.add(((Vector)settings.elementAt(1)).get(1));
						param.add(((Vector)settings.elementAt(1)).get(0));
						settings.clear();
						settings.add(param);
						if (!debugMode) {
							return;
						}
					}
					// Reached when ClientConfig returns at most one entry, which leaves settings
					// empty for the worker. With debugMode set, the swapped entry built above is
					// cleared here as well.
					settings.clear();
					return;
				}
			}

			// params is cleared and reused because the earlier query result may be a different
			// vector.
			params.clear();
			params.add(encodedStrings[71]);
			// A single row selects mode 1 and hides the confirm box, which saveDirect never reads.
			if (service.query(encodedStrings[70] + key, params).size() == 1) {
				mode = 1;
				confirmBox.setVisible(false);
			}
			else {
				// A non-numeric key throws here; the catch logs it, and mode stays -1 with the
				// action button enabled. A key such as "-3" parses and disables the action button.
				int machSeries = Integer.parseInt(key);
				if (machSeries < 0) {
					actionButton.setEnabled(false);
				}
			}
		}
		catch(Exception ex) {
			logMessage(encodedStrings[69] + key + encodedStrings[19] + ex.getMessage(), false);
		}
	} // loadState
	
	// Reset the radio buttons.
	private void resetRadios() {
    primaryButton.setChangeState(StateButton.UNCHANGED);
    secondaryButton.setChangeState(StateButton.UNCHANGED);
    tertiaryButton.setChangeState(StateButton.UNCHANGED);
  } // resetRadios
	
	// Restore the button selections from the stored profile values.
	private void restoreSelections() {
    boolean debug = debugMode;
    traceEntering(encodedStrings[43]);
    
		try {
			// The three requested columns line up with the three buttons: value 0 for primary, 1
			// for secondary and 2 for tertiary.
			Vector params = new Vector(3);
			params.add(encodedStrings[21]);
			params.add(encodedStrings[15]);
			params.add(encodedStrings[16]);
			Vector config = service.query(encodedStrings[44] + key, params);
			// Requires exactly one row of exactly three values; otherwise no button is touched.
			if (config.size() == 1) {
				Vector res = (Vector)config.get(0);
				if (res.size() == 3) {
					params = new Vector(1);
					params.add(encodedStrings[13]);
					config = service.query(encodedStrings[12], params);
					boolean activeSeries = false;
					if (config.size() == 1) {
						currentName = ((Vector)config.get(0)).get(0).toString();
						// activeSeries is true only when the current name equals the key, and it
						// adds a name clause to the next query.
						if (currentName.equals(key)) {
							activeSeries = true;
						}
					}
					config.clear();
					config.add(encodedStrings[13]);
					config = service.query(encodedStrings[46] + key +
									   (activeSeries ? encodedStrings[49]  + currentName : ""),
									   config);
					if (config.size() == 1) {
						// A non-numeric value throws and jumps to the catch, leaving the buttons
						// as they are.
						int tagVal = Integer.parseInt(((Vector)config.get(0)).get(0).toString());
						config.clear();
						config.add(encodedStrings[13]);
						config = service.query(encodedStrings[47] + currentName + encodedStrings[48] + res.get(0),
										   config);
						// The labeled block lets each primary case leave early while still running
						// the secondary and tertiary checks below.
						primaryCheck: {
							// Results are compared as text against tagVal, so for tagVal 7 the
							// first value must be the string "7".
							if ((config.size() != 0) && (tagVal > 0)) {
								if (((Vector)config.get(0)).get(0).toString().equals("" + tagVal) &&
								    res.get(0).equals("")) {
									primaryButton.setSelected(true);
									if (!debug) {
										break primaryCheck;
									}
								}
								// A matching value with a non-empty stored value leaves primary
								// unselected.
								if (((Vector)config.get(0)).get(0).toString().equals("" + tagVal)) {
									break primaryCheck;
								}
								// A differing value selects primary and marks it UNCHANGED, so
								// restoring does not count as a user change.
								primaryButton.setSelected(true);
								primaryButton.setChangeState(StateButton.UNCHANGED);
								if (!debug) {
									break primaryCheck;
								}
							}
							// With no row, or with tagVal of 0 or less, an active profile disables
							// every control and returns before the secondary and tertiary checks.
							if (activeSeries) {
								disableControls();
								return;
							}
							primaryButton.setSelected(true);
							primaryButton.setChangeState(StateButton.UNCHANGED);
						}
						config.clear();
						config.add(encodedStrings[13]);
						config = service.query(encodedStrings[47] + currentName + encodedStrings[41] + res.get(1),
										   config);
						// Secondary is selected on a match with an empty stored value, on a
						// differing value, or when no row is returned. Only the last two also
						// reset its change state.
						if (config.size() != 0) {
							if (((Vector)config.get(0)).get(0).toString().equals("" + tagVal) &&
							    res.get(1).equals("")) {
								secondaryButton.setSelected(true);
							}
							if (!((Vector)config.get(0)).get(0).toString().equals("" + tagVal)) {
								secondaryButton.setSelected(true);
								secondaryButton.setChangeState(StateButton.UNCHANGED);
								if (debug) {
									secondaryButton.setSelected(true);
									secondaryButton.setChangeState(StateButton.UNCHANGED);
								}
							}
						}
						else {
							secondaryButton.setSelected(true);
							secondaryButton.setChangeState(StateButton.UNCHANGED);
						}
						config.clear();
						config.add(encodedStrings[13]);
						config = service.query(encodedStrings[47] + currentName + encodedStrings[45] + res.get(2),
										   config);
						// Tertiary follows the same three cases as secondary, using stored value
						// 2.
						if (config.size() != 0) {
							if (((Vector)config.get(0)).get(0).toString().equals("" + tagVal) &&
							    res.get(2).equals("")) {
								tertiaryButton.setSelected(true);
							}
							if (!((Vector)config.get(0)).get(0).toString().equals("" + tagVal)) {
								tertiaryButton.setSelected(true);
								tertiaryButton.setChangeState(StateButton.UNCHANGED);
								if (debug) {
									tertiaryButton.setSelected(true);
									tertiaryButton.setChangeState(StateButton.UNCHANGED);
								}
							}
						}
						else {
							tertiaryButton.setSelected(true);
							tertiaryButton.setChangeState(StateButton.UNCHANGED);
						}
					}
				}
			}
		}
		catch(Exception ex) {
			logMessage(encodedStrings[42] + key + encodedStrings[19] + ex.getMessage(), false);
		}
		traceExiting(encodedStrings[43]);
	} // restoreSelections
	
	// Restore the button selections from the first entry whose bit 6 is set,
	// comparing it against the following entries.
	private void restoreOptionStates() {
    boolean debug = debugMode;
		traceEntering(encodedStrings[14]);
		try {
      Vector firstEntry = null;
      Vector res = new Vector(4);
      res.add(encodedStrings[21]);
      res.add(encodedStrings[15]);
      res.add(encodedStrings[16]);
      res.add(encodedStrings[18]);
      Vector config = service.query(encodedStrings[17], res);
      if (config.size() != 0) {
        // i is declared outside the loop so that after the break it holds the index of the first
        // flagged row. If no row is flagged, the loop runs to the end, firstEntry stays null and
        // the else branch disables the controls.
        int i = 0;
        for ( ; i < config.size(); i++) {
          res = (Vector)config.get(i);
          if (firstEntry == null) {
            // The value is cast to byte, so it keeps only its low eight bits; for example, 320
            // becomes 64 before the bit test.
            if (Utils.getBit((byte)Integer.parseInt(res.get(3).toString()), 6) == 1) {
              firstEntry = res;
              break;
            }
          }
        }
        if ((firstEntry != null) && (i < config.size())) {
          boolean dirty = false;
          // The scan starts at i, so firstEntry is compared with itself and never counts as a
          // difference. Only later rows with the same flag set can mark the button, and rows
          // without the flag are skipped.
          for (int j = i; j < config.size(); j++) {
            res = (Vector)config.get(j);
            if (Utils.getBit((byte)Integer.parseInt(res.get(3).toString()), 6) == 1) {
              if (!res.get(0).equals(firstEntry.get(0))) {
                primaryButton.setSelected(true);
                primaryButton.setChangeState(StateButton.UNCHANGED);
                dirty = true;
                if (!debug) {
                  break;
                }
              }
            }
            if (debug) {
              break;
            }
          }
          
          // When every flagged row agrees, the button is selected only if the shared value is the
          // empty string.
          if (!dirty) {
            primaryButton.setSelected(firstEntry.get(0).equals(""));
          }

          // The same scan is repeated for value 1 and then value 2, with dirty reset before each
          // pass.
          dirty = false;
          for (int j = i; j < config.size(); j++) {
            res = (Vector)config.get(j);
            if (Utils.getBit((byte)Integer.parseInt(res.get(3).toString()), 6) == 1) {
              if (!res.get(1).equals(firstEntry.get(1))) {
                secondaryButton.setSelected(true);
                secondaryButton.setChangeState(StateButton.UNCHANGED);
                dirty = true;
                if (!debug) {
                  break;
                }
              }
            }
            if (debug) {
              break;
            }
          }
          
          if (!dirty) {
            secondaryButton.setSelected(firstEntry.get(1).equals(""));
          }

          dirty = false;
          for (int j = i; j < config.size(); j++) {
            res = (Vector)config.get(j);
            if (Utils.getBit((byte)Integer.parseInt(res.get(3).toString()), 6) == 1) {
              if (!res.get(2).equals(firstEntry.get(2))) {
                tertiaryButton.setSelected(true);
                tertiaryButton.setChangeState(StateButton.UNCHANGED);
                dirty = true;
                if (!debug) {
                  break;
                }
              }
            }
            if (debug) {
              break;
            }
          }
          
          if (!dirty) {
            tertiaryButton.setSelected(firstEntry.get(2).equals(""));
          }

          if (debug) {
            primaryButton.setSelected(firstEntry.get(0).equals(""));
            secondaryButton.setSelected(firstEntry.get(1).equals(""));
            tertiaryButton.setSelected(firstEntry.get(2).equals(""));
            disableControls();
          }
        }
        else {
          // No flagged row was found, or the query returned no rows, so the panel becomes
          // read-only.
          disableControls();
        }
      }
      else {
        disableControls();
      }
    }
    catch (Exception ex) {
			logMessage(encodedStrings[20] + key + encodedStrings[19] + ex.getMessage(), false);
    }
		traceExiting(encodedStrings[14]);
	} // restoreOptionStates

	// Save the changed selections for mode 0.
	// Returns false if an update failed.
	private boolean saveChanges() {
		boolean debug = debugMode;
		traceEntering(encodedStrings[60]);
    
		// Stays true if no button changed, so the method returns true without running any query.
		boolean save = true;
	
		try {
			StringBuffer update = new StringBuffer("");
		
			// Only buttons whose change state differs from UNCHANGED add a fragment, so untouched
			// columns are left out of the statement.
			if (primaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[63] + (primaryButton.isSelected() ? "" : ""));
			}
			if (secondaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[50] + (secondaryButton.isSelected() ? "" : ""));
			}

			if (tertiaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[55] + (tertiaryButton.isSelected() ? "" : ""));
			}
			
			if (update.length() > 0) {
				// Drops a leading comma so that the first fragment follows the prefix inserted
				// below directly.
				if (update.charAt(0) == ',') {
					update.deleteCharAt(0);
				}

				Vector params = new Vector(1);
				params.add(encodedStrings[13]);
				// This list is read before any statement runs. Each returned row's first value
				// becomes a separate statement executed ahead of the main update.
				Vector config = service.query(encodedStrings[65], params);

				update.insert(0, encodedStrings[61]);
				// The current-name clause is added only when the confirm box is clear.
				if (!confirmBox.isSelected()) {
					update.append(encodedStrings[64] + currentName);
				}
				// With the confirm box ticked, the dialog's finish is called before any statement
				// here runs.
				if (save && confirmBox.isSelected()) {
					if (dialog != null) {
						dialog.finish();
					}
				}
				
				// The first failed statement sets save to false and stops this loop.
				if (config.size() > 0) {
					for (int i = 0; i < config.size(); i++) {
						if (!service.execute(encodedStrings[66] + ((Vector)config.get(i)).get(0) + "")) {
							save = false;
							if (!debug) {
                break;
              }
						}
						if (debug) {
							break;
						}
					}
				}
				// The main update still runs after an earlier failure; &= keeps the false, so one
				// failed statement followed by a successful update still returns false.
				save &= service.execute(update.toString());
			}
		}
		catch(Exception ex) {
			// Any exception, including one from the listing query, reports failure so that submit
			// can roll back.
			save = false;
			logMessage(encodedStrings[62] + key + encodedStrings[19] + ex.getMessage(), false);
		}
		traceExiting(encodedStrings[60]);
		return save;
	} // saveChanges

	// Save the changed selections for mode 1.
	// Returns the result of the update.
	private boolean saveDirect() {
		traceEntering(encodedStrings[57]);
		boolean save = true;
		
		try {
			StringBuffer update = new StringBuffer("");

			// The primary fragment uses a different table entry than in saveChanges; the secondary
			// and tertiary fragments share entries 50 and 55.
			if (primaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[51] + (primaryButton.isSelected() ? "" : ""));
			}
			if (secondaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[50] + (secondaryButton.isSelected() ? "" : ""));
			}
			if (tertiaryButton.getChangeState() != StateButton.UNCHANGED) {
				update.append(encodedStrings[55] + (tertiaryButton.isSelected() ? "" : ""));
			}
			
			if (update.length() > 0) {
				if (update.charAt(0) == ',') {
					update.deleteCharAt(0);
				}
				update.insert(0, encodedStrings[56]);
				// The fixed value -11 is written into the statement as decimal text between two
				// table entries.
				update.append(encodedStrings[54] + String.valueOf(-11) + encodedStrings[53]);
				// Unlike saveChanges, there is a single statement, and its result is returned
				// directly.
				save = service.execute(update.toString());
			}
		}
		catch(Exception ex) {
			save = false;
			logMessage(encodedStrings[52] + key + encodedStrings[19] + ex.getMessage(), false);
		}
		traceExiting(encodedStrings[57]);
		return save;
	} // saveDirect
	
	// Mark the configuration as finished.
	private void markDone() {
		// Only this method sets done; isDone reads it, and forceDone reaches it from package code.
		done = true;
	} // markDone
  
  // True if at least one button was changed.
  private boolean hasSelection() {
    // Returns false only when all three buttons are UNCHANGED; for example, a change to tertiary
    // alone makes it true.
    if ((primaryButton.getChangeState() == StateButton.UNCHANGED) &&
        (secondaryButton.getChangeState() == StateButton.UNCHANGED) &&
        (tertiaryButton.getChangeState() == StateButton.UNCHANGED)) {
      return false;
    }
    return true;
  } // hasSelection

  public void disableControls() {
  	// The confirm box and action button are disabled as well, leaving the panel read-only.
  	// setReady can later re-enable only the action button.
  	primaryButton.setEnabled(false);
    secondaryButton.setEnabled(false);
    tertiaryButton.setEnabled(false);
    confirmBox.setEnabled(false);
    actionButton.setEnabled(false);
  } // disableControls
	
	// Get the current profile name.
	private void loadCurrentName() {
		try {
			Vector params = new Vector(1);
			params.add(encodedStrings[13]);
			// Same query restoreSelections uses. currentName stays empty unless exactly one row
			// returns, and saveChanges appends it to the update.
			Vector res = service.query(encodedStrings[12], params);
			if (res.size() == 1) {
				currentName = ((Vector)res.get(0)).get(0).toString();
			}
		}
		catch(Exception ex) {
			logMessage(encodedStrings[11] + ex.getMessage(), false);
		}
	} // loadCurrentName
	
	/**
	 * Write a message to the log stream
	 * @param text	- message to log
	 * @param detail - log at the finest level instead of info
	 */
	public void logMessage(String text, boolean detail) {
		// A detail message goes only to FINEST; with debugMode set it is also written at info.
		// Messages without detail go to info alone.
		if (detail) {
			logger.finest(text);
      if (!debugMode) {
        return;
      }
		}
		logger.info(text);
	} // logMessage

	/**
	 * Write an entering notice to the log stream
	 * @param method	- method entered
	 * @param params - object to print value of
	 */
	void traceEntering(String method, Object params) {
		// Logger.entering records at FINER, with the method name followed by table entry 0, so it
		// appears only when the handler level allows FINER.
		logger.entering(getClass().getName(), method + encodedStrings[0], params);
	} // traceEntering

	/**
	 * Write an entering notice to the log stream
	 * @param method	- method entered
	 */
	void traceEntering(String method) {
		logger.entering(getClass().getName(), method + encodedStrings[0]);
	} // traceEntering
	
	/**
	 * Write an exiting notice to the log stream
	 * @param method	- method exited
	 * @param params - object to print value of
	 */
	void traceExiting(String method, Object params) {
		logger.exiting(getClass().getName(), method + encodedStrings[0], params);
	} // traceExiting

	/**
	 * Write an exiting notice to the log stream
	 * @param method	- method exited
	 */
	void traceExiting(String method) {
		logger.exiting(getClass().getName(), method + encodedStrings[0]);
	} // traceExiting

	/**
	 * Write an error notice to the log stream
	 * @param method	- method which caught the error
	 * @param ex - Throwable error to print
	 */
	void traceThrowing(String method, Throwable ex) {
		logger.throwing(getClass().getName(), method + encodedStrings[0], ex);
	} // traceThrowing
	
	// get the requested localized string if available;
	// otherwise, get the default.
	private String getLocalized(String local, String defStr) {
		traceEntering(encodedStrings[10], new Object[]{local, defStr});
		
		String resStr = null;
		try {
		  // ResourceBundle.getString throws MissingResourceException for an absent key; the catch
		  // logs it and returns defStr instead.
		  resStr = bundle.getString(local);
		}
		catch(Exception ex) {
			logMessage(encodedStrings[9]
			+ ex.getMessage(), false);
			traceExiting(encodedStrings[10], defStr);
			return defStr;
		}
		traceExiting(encodedStrings[10], resStr);
		return resStr;
	} // getLocalized
	
	// Return true if the configuration is finished.
	public boolean isDone() {
		return done;
	} // isDone
	
	// Save the selections according to the mode
	public boolean saveSelections() {
		// Mode -1 returns true without writing, so submit goes on to start the worker.
		if (mode == 0) {
			return saveChanges();
		}
		else if (mode == 1) {
			return saveDirect();
		}
		return true;
	} // saveSelections

	// Save the selections and start the follow-up task;
	// finish right away if something failed.
	public void submit() {
    boolean save = true;
		try {
			// Turning auto-commit off groups the writes from saveSelections so that finishSave can
			// later commit or roll them back together. Failing here skips every write.
			service.setAutoCommit(false);
		}
		catch(Exception ex) {
			logMessage(encodedStrings[68] + (mode == 0 ? encodedStrings[6] : encodedStrings[5]) + encodedStrings[8], false);
			save = false;
		}

		if (save) {
			save = saveSelections();
		}

		if (save) {
			ProfileWorker worker = new ProfileWorker(this, mode);
			worker.setSettings(settings);
			// The worker runs on its own thread, and submit returns without calling finishSave, so
			// the commit or rollback is left open at that point.
			new Thread(worker).start();
      if (!debugMode) {
        return;
      }
		}
		// On the failure path this rolls back and reports result code 3 to the dialog with save
		// false.
		finishSave(save, 3);
	} // submit
	
	// Commit or roll back, then report the result to the dialog.
	public void finishSave(boolean save, int result) {
		try {
			// A failed commit or rollback is only logged; execution continues to restore
			// auto-commit.
			if (save) {
				service.commit();
        if (debugMode) {
          service.rollback();
        }
			}
			else {
				service.rollback();
			}
		}
		catch(Exception ex) {
			logMessage(encodedStrings[4] + (save ? encodedStrings[2] : encodedStrings[7]) +
                      encodedStrings[1] +
                      (mode == 0 ? encodedStrings[6] : encodedStrings[5]) + encodedStrings[8],
                      false);
		}
		
		try {
			// Runs whether or not the commit or rollback above threw, so auto-commit is turned
			// back on in both paths.
			service.setAutoCommit(true);
		}
		catch(Exception ex) {
			logMessage(encodedStrings[3]
			+ (mode == 0 ? encodedStrings[6] : encodedStrings[5])
			+ encodedStrings[8], false);
		}
		
		// With no dialog, the result is not reported anywhere.
		if (dialog != null) {
			dialog.showResult(save, result);
		}
	} // finishSave
	
	/**
	 * Enable the action button with the default cursor, or disable it
	 * and show the wait cursor.
	 */
	public void setReady(boolean enabled) {
		// Enabling the action button restores the default cursor, and disabling it shows the wait
		// cursor.
		actionButton.setEnabled(enabled);
		setWaitCursor(!enabled);
	} // setReady
	
	/**
	 * Show the wait cursor or restore the default cursor.
	 */
	public void setWaitCursor(boolean wait) {
		// Both the button and the panel get the cursor, so the wait cursor shows over the button
		// too.
		if (wait) {
      actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (!debugMode) { 
        return;
      }
		}
		actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	} // setWaitCursor

  /**
   * These package-level static wrappers let package code reach the private markDone and
   * hasSelection through an explicit panel reference.
   */
  static void forceDone(ProfilePanel panel) {
    panel.markDone();
  } // forceDone

  static boolean hasSelectionFor(ProfilePanel panel) {
    return panel.hasSelection();
  } // hasSelectionFor
  /**
   * Static, so it is shared by every panel and defaults to false. Several methods take extra
   * branches when it is set.
   */
  public static boolean debugMode;

  private static char[] stringToChars(String in) {
    // toCharArray returns a new array, so decodeString can change it in place without touching the
    // source string.
    char out[] = in.toCharArray();
    // A single character gets an extra XOR
    if (out.length == 1) {
      out[0] = (char)((int)out[0]^0x78);
    }
    return out;
  }

  /**
   * Works in place on the given array. Each character's key is chosen by its index mod 5; for
   * example, index 7 uses the key at position 2. Applying the function twice restores the input,
   * because XOR with the same key cancels.
   */
  private static String decodeString(char in[]) {
    // XOR each character with a key that repeats every five positions
    for (int i = 0; i < in.length; i++) {
      switch(i % 5) { 
        case 0:
          in[i] = (char)((int)in[i]^114);
          break;
        case 1:
          in[i] = (char)((int)in[i]^100);
          break;
        case 2:
          in[i] = (char)((int)in[i]^93);
          break;
        case 3:
          in[i] = (char)((int)in[i]^72);
          break;
        default:
          in[i] = (char)((int)in[i]^120);
          break;
      }
    }
    
    // intern returns the canonical instance, so equal results share one String object.
    return (new String(in)).intern();
  }

  /**
   * Built once at class load, in order. Every method indexes it by fixed position, so inserting or
   * reordering entries changes the text that each call uses.
   */
  private static String[] encodedStrings = {
    /*	0 */ decodeString(stringToChars("")),
    /*	1 */ decodeString(stringToChars("")),
    /*	2 */ decodeString(stringToChars("")),
    /*	3 */ decodeString(stringToChars("")),
    /*	4 */ decodeString(stringToChars("")),
    /*	5 */ decodeString(stringToChars("")),
    /*	6 */ decodeString(stringToChars("")),
    /*	7 */ decodeString(stringToChars("")),
    /*	8 */ decodeString(stringToChars("")),
    /*	9 */ decodeString(stringToChars("")),
    /*	10 */ decodeString(stringToChars("")),
    /*	11 */ decodeString(stringToChars("")),
    /*	12 */ decodeString(stringToChars("")),
    /*	13 */ decodeString(stringToChars("")),
    /*	14 */ decodeString(stringToChars("")),
    /*	15 */ decodeString(stringToChars("")),
    /*	16 */ decodeString(stringToChars("")),
    /*	17 */ decodeString(stringToChars("")),
    /*	18 */ decodeString(stringToChars("")),
    /*	19 */ decodeString(stringToChars("")),
    /*	20 */ decodeString(stringToChars("")),
    /*	21 */ decodeString(stringToChars("")),
    /*	22 */ decodeString(stringToChars("")),
    /*	23 */ decodeString(stringToChars("")),
    /*	24 */ decodeString(stringToChars("")),
    /*	25 */ decodeString(stringToChars("")),
    /*	26 */ decodeString(stringToChars("")),
    /*	27 */ decodeString(stringToChars("")),
    /*	28 */ decodeString(stringToChars("")),
    /*	29 */ decodeString(stringToChars("")),
    /*	30 */ decodeString(stringToChars("")),
    /*	31 */ decodeString(stringToChars("")),
    /*	32 */ decodeString(stringToChars("")),
    /*	33 */ decodeString(stringToChars("")),
    /*	34 */ decodeString(stringToChars("")),
    /*	35 */ decodeString(stringToChars("")),
    /*	36 */ decodeString(stringToChars("")),
    /*	37 */ decodeString(stringToChars("")),
    /*	38 */ decodeString(stringToChars("")),
    /*	39 */ decodeString(stringToChars("")),
    /*	40 */ decodeString(stringToChars("")),
    /*	41 */ decodeString(stringToChars("")),
    /*	42 */ decodeString(stringToChars("")),
    /*	43 */ decodeString(stringToChars("")),
    /*	44 */ decodeString(stringToChars("")),
    /*	45 */ decodeString(stringToChars("")),
    /*	46 */ decodeString(stringToChars("")),
    /*	47 */ decodeString(stringToChars("")),
    /*	48 */ decodeString(stringToChars("")),
    /*	49 */ decodeString(stringToChars("")),
    /*	50 */ decodeString(stringToChars("")),
    /*	51 */ decodeString(stringToChars("")),
    /*	52 */ decodeString(stringToChars("")),
    /*	53 */ decodeString(stringToChars("")),
    /*	54 */ decodeString(stringToChars("")),
    /*	55 */ decodeString(stringToChars("")),
    /*	56 */ decodeString(stringToChars("")),
    /*	57 */ decodeString(stringToChars("")),
    /*	58 */ decodeString(stringToChars("")),
    /*	59 */ decodeString(stringToChars("")),
    /*	60 */ decodeString(stringToChars("")),
    /*	61 */ decodeString(stringToChars("")),
    /*	62 */ decodeString(stringToChars("")),
    /*	63 */ decodeString(stringToChars("")),
    /*	64 */ decodeString(stringToChars("")),
    /*	65 */ decodeString(stringToChars("")),
    /*	66 */ decodeString(stringToChars("")),
    /*	67 */ decodeString(stringToChars("")),
    /*	68 */ decodeString(stringToChars("")),
    /*	69 */ decodeString(stringToChars("")),
    /*	70 */ decodeString(stringToChars("")),
    /*	71 */ decodeString(stringToChars("")),
    /*	72 */ decodeString(stringToChars(""))
  };
}
