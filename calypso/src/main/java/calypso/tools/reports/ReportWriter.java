package calypso.tools.reports;

import calypso.AppState;
import calypso.DatabaseConnection;
import calypso.Messages;
import calypso.Configuration.ClientConfig;
import calypso.Utilities.Utils;

import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * <p>This class takes in a boolean which when true displays a detailed report
 * when false, will display a summarized report.</p>
 */
public class ReportWriter {
	private Logger logger = Logger.getLogger(strings[1]);
	static ResourceBundle bundle;
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_JUSTIFY = 3;
	private boolean detailed = false;
	private Vector records = new Vector(0);
	private StringBuffer buffer = new StringBuffer("");
	private DatabaseConnection database = null;
	private static final String[] strings = {
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

	static {
		bundle = ResourceBundle.getBundle(decode(prepare("")));
	}

	/**
	 * Constructor.
	 * 
	 * This is the constructor for the ReportWriter class.
	 * @param detailed If the boolean is true it prints out a detailed report
	 * if it is false it goes directly to summary.
	 * @param records Vector object of records.
	 * @param database DatabaseConnection object.
	 */
	public ReportWriter(boolean detailed, Vector records,
		DatabaseConnection database) {
		this.detailed = detailed;
		this.records = records;
		this.database = database;
		try {
			FileHandler handler = Utils.getLogHandler();
			logger.removeHandler(handler);
			logger.addHandler(handler);
			logger.setLevel(handler.getLevel());
			traceEnter(strings[122]);
		} catch (Exception e) {
			System.err.println(strings[123] +
				e.getMessage());
		}
	}

	/**
	 * render
	 *
	 * This method renders the report.
	 *
	 * @return			String object holding the report.
	 */
	public String render() {
		appendHeader();
		appendBody();
		return buffer.toString();
	}

	/**
	 * appendHeader
	 *
	 * This method appends the report parameters to the buffer.
	 */
	private void appendHeader() {
		buffer.append(strings[99]);
		buffer.append(Messages.getText(652)
			+ strings[103]);
		String prefix = strings[104];
		String spacer = strings[88];
		buffer.append(strings[89]);
		buffer.append(strings[102] + prefix
			+ pad(strings[96], 10,
			' ') + strings[91] + spacer
			+ Messages.getText(652)
			+ strings[24]);
		buffer.append(strings[102] + prefix
			+ pad(strings[98], 10,
			' ') + strings[91] + spacer
			+ Utils.headerValue()
			+ strings[24]);
		buffer.append(strings[102] + prefix
			+ pad(strings[95], 10,
			' ') + strings[91] + spacer
			+ ClientConfig.host
			+ strings[101]);
		buffer.append(strings[102] + prefix
			+ pad(strings[90], 10,
			' ') + strings[91] + spacer
			+ Utils.headerDetail()
			+ strings[24]);
		buffer.append(strings[102] + prefix
			+ pad(strings[100], 10) +
			spacer
			+ pad(detailed ? strings[92] :
			strings[94],
			10) + strings[24]);
		buffer.append(strings[93]);
		buffer.append(strings[97]);
	}

	public void appendBody() {
		buffer.append(strings[2]);
		appendSummary(detailed);
		appendCounters(detailed);
	}

	/**
	 * appendSummary
	 *
	 * This method appends the report summary as called by appendBody()
	 */
	private void appendSummary(boolean detailed) {
		Vector tables = new Vector(2);
		Vector table = new Vector(2);
		Vector rows = new Vector(3);
		Vector row = new Vector(2);
		buffer.append(strings[19]);
		buffer.append(Messages.getText(435));
		buffer.append(strings[16]);
		if (!detailed) {
			appendRuler();
			int rct = 0;
			int fct = 0;
			rct = rct + appendCount(true, 5);
			fct = fct + appendCount(false, 5);
			rct = rct + appendCount(true, 6);
			fct = fct + appendCount(false, 6);
			buffer.append(strings[7]);
			table.add(strings[11]);
			row.add(pad("" + rct, 10));
			row.add(pad(localize(strings[17], 
				strings[18]), 10));
			rows.add(row.clone());
			row.clear();
			row.add(pad("" + fct, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (fct+rct), 10));
			row.add(Messages.getText(435));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
			    strings[9]);
		}
		if (detailed || ReportFlags.toggled) {
			int rct = 0;
			int fct = 0;
			int cct = 0;
			int dct = 0;
			buffer.append(strings[6]);
			buffer.append(labelFor(5));
			buffer.append(strings[16]);
			appendWideHeader();
			int pt = appendEntryRows(true, 5);
			int tt = appendEntryRows(false, 5);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			table.add(strings[11]);
			row.add(pad(""+pt, 10));
			row.add(pad(localize(strings[17], 
				strings[18]), 10));
			rows.add(row.clone());
			row.clear();
			row.add(pad(""+tt, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (tt+pt), 10));
			row.add(labelFor(5));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
				strings[9]);
			buffer.append(strings[13]);
			rct = rct+pt;
			fct = fct+tt;
			buffer.append(strings[6]);
			buffer.append(labelFor(6));
			buffer.append(strings[16]);
			appendWideHeader();
			pt = appendEntryRows(true, 6);
			tt = appendEntryRows(false, 6);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			tables.clear();
			table.clear();
			rows.clear();
			row.clear();
			table.add(strings[11]);
			row.add(pad(""+pt, 10));
			row.add(pad(localize(strings[17], 
				strings[18]), 10));
			rows.add(row.clone());
			row.clear();
			row.add(pad(""+tt, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (tt+pt), 10));
			row.add(labelFor(6));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
				strings[9]);
			buffer.append(strings[13]);
			rct = rct+pt;
			fct = fct+tt;
			buffer.append(strings[6]);
			buffer.append(localize(strings[15], 
				strings[3]));
			buffer.append(strings[16]);
			appendWideHeader();
			pt = appendEntryRows(false, 0);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			table.clear();
			tables.clear();
			row.clear();
			rows.clear();
			table.add(strings[11]);
			row.add(pad(""+pt, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (pt), 10));
			row.add(localize(strings[15], 
				strings[3]));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
				strings[9]);
			buffer.append(strings[13]);
			fct = fct+pt;
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			table.clear();
			tables.clear();
			row.clear();
			rows.clear();
			table.add(strings[11]);
			row.add(pad(""+rct, 10));
			row.add(pad(localize(strings[17], 
				strings[18]), 10));
			rows.add(row.clone());
			row.clear();
			row.add(pad(""+fct, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (fct+rct), 10));
			row.add(Messages.getText(435));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
				strings[9]);
			buffer.append(strings[13]);
		}
		buffer.append(strings[12]);
		tables.clear();
		table.clear();
		rows.clear();
		row.clear();
	}

	/**
	 * appendEntryRows
	 *
	 * This method is used by appendSummary to append one row per record.
	 *
	 * @param sold selects the query and the parameters
	 * @param type appended to the query
	 * @return the number of records found
	 */
	private int appendEntryRows(boolean sold, int type) {
		boolean toggled = ReportFlags.toggled;
		Vector parameters = new Vector(5);
		int ct = 0;
		String sqlstmt = strings[118];
		parameters.add(strings[70]);
		parameters.add(strings[109]);
		parameters.add(strings[67]);
		parameters.add(strings[40]);
		String prefix = strings[18];
		if (!sold) {
			// keeps the first two parameters only
			parameters.setSize(2);
			parameters.add(strings[115]);
			sqlstmt = strings[116];
			prefix = strings[10];
		}
		try {
			Vector rows = new Vector(0);
			rows = database.queryRows(
				sqlstmt+type, parameters);
			if (rows.size() != 0) {
				ct = rows.size();
				for (int ix = 0; ix < ct; ix++) {
					Vector record = (Vector)
						rows.get(ix);
					if (record.size() != 0) {
						String ptd;
						if (sold) {
							ptd =
								record.
								get(3).
								toString();
						} else {
							ptd = " ";
						}
						Vector counts =
							countNonAscii(
							record.get(1).
							toString());
						String rest = counts.get(0).
							toString();
						String nonAscii = counts.get(1).
							toString();
						buffer.append(strings[20] +
							pad(record.get(0).
							    toString(), 15) +
							strings[21] +
							pad(record.get(2).
							    toString(), 15) +
							strings[21] +
							pad(Utils.format(record.get(1).
								toString()), 18) +
							strings[21] +
							pad(ptd, 12) +
							strings[21] +
							pad(rest, 16) +
							strings[21] +
							pad(nonAscii, 12) +
							strings[21] +
							pad(localize
							    (strings[28] +
							     prefix + strings[25],
							     prefix), 10) +
							strings[117]);
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[106] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendCount
	 *
	 * This method appends a count line to the report.
	 *
	 * @param sold selects the query
	 * @param type appended to the query
	 * @return the count
	 */
	private int appendCount(boolean sold, int type) {
		Vector columns = new Vector(5);
		int ct = 0;
		String sqlstmt = strings[107];
		String prefix = strings[18];
		if (!sold) {
			sqlstmt = strings[105];
			prefix = strings[10];
		}
		try {
			columns.add(strings[109]);
			Vector result = new Vector(0);
			result = database.queryRows(strings[108] +
				sqlstmt+type, columns);
			if (result.size() == 1) {
				Vector row = (Vector)
					result.get(0);
				if (row.size() == 1) {
					ct = Integer.parseInt(row.
						get(0).toString());
				}
			}
			buffer.append(strings[20] +
				pad(""+ct, 10) +
				strings[21] +
				pad(labelFor(type), 10) +
				strings[21] +
				pad(localize
				(strings[28] +
				 prefix +
				 strings[25], prefix), 10) +
				strings[39]);
		}
		catch (Exception e) {
			logMessage(strings[106] +
				e.getMessage(), false);
		}
		return ct;
	}

	private void appendCounters(boolean detailed) {
		Vector tables = new Vector(2);
		Vector table = new Vector(2);
		Vector rows = new Vector(3);
		Vector row = new Vector(2);
		buffer.append(strings[19]);
		buffer.append(Messages.getText(434));
		buffer.append(strings[16]);
		if (detailed) {
			int rct = 0;
			int fct = 0;
			buffer.append(strings[19]);
			buffer.append(labelFor(9));
			buffer.append(strings[16]);
			appendTableHeader();
			int ct = appendDetailRows(true, 9);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			buffer.append("\n");
			buffer.append(strings[11]);
			buffer.append(strings[45] +
				pad(""+ct, 10) +
				pad(localize(strings[17], strings[18]), 10));
			rows.clear();
			row.clear();
			tables.clear();
			table.clear();
			table.add(strings[4]);
			row.add(pad(""+ct, 10));
			row.add(labelFor(9));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) + strings[9]);
			buffer.append(strings[13]);
			rct = rct + ct;
			buffer.append(strings[19]);
			buffer.append(labelFor(10));
			appendTableHeader();
			int ct2 = appendDetailRows(true, 10);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			buffer.append(strings[11]);
			buffer.append(strings[45] +
				pad(""+ct2, 10) +
				pad(localize(strings[17], strings[18]), 10));
			rows.clear();
			row.clear();
			tables.clear();
			table.clear();
			table.add(strings[4]);
			row.add(pad(""+ct2, 10));
			row.add(labelFor(10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) + strings[9]);
			buffer.append(strings[13]);
			rct = rct + ct2;
			buffer.append(strings[19]);
			buffer.append(labelFor(11));
			appendTableHeader();
			int ct3 = appendDetailRows(true, 11);
			buffer.append(strings[5]);
			buffer.append(strings[14]);
			buffer.append("\n");
			buffer.append(strings[11]);
			buffer.append(strings[45] +
				pad(""+ct3, 10) +
				pad(localize(strings[17], strings[18]), 10));
			rows.clear();
			row.clear();
			tables.clear();
			table.clear();
			table.add(strings[4]);
			row.add(pad(""+ct3, 10));
			row.add(labelFor(11));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) + strings[9]);
			buffer.append(strings[13]);
			rct = rct + ct3;
			rows.clear();
			row.clear();
			tables.clear();
			table.clear();
			table.add(strings[4]);
			row.add(pad(""+rct, 10));
			row.add(Messages.getText(434));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) + strings[9]);
			buffer.append(strings[13]);
		}
		if (!detailed || ReportFlags.toggled) {
			appendRuler();
			int ct = 0;
			ct = ct + appendCountLine(true, 9);
			ct = ct + appendCountLine(true, 10);
			ct = ct + appendCountLine(true, 11);
			buffer.append(strings[7]);
			table.add(strings[11]);
			row.add(pad(""+ct, 10));
			row.add(pad(localize(strings[17], strings[18]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ct, 10));
			row.add(Messages.getText(434));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) + strings[9]);
		}
		buffer.append(strings[75]);
		tables.clear();
		table.clear();
		rows.clear();
		row.clear();
	}

	/**
	 * appendCountLine
	 *
	 * This method appends a count line to the report.
	 *
	 * @param sold not used by the query
	 * @param type appended to the query
	 * @return the count
	 */
	private int appendCountLine(boolean sold, int type) {
		Vector columns = new Vector(5);
		int ct = 0;
		String sqlstmt = strings[27];
		String prefix = strings[18];
		try {
			columns.add(strings[23]);
			Vector result = new Vector(0);
			result = database.queryRows(strings[26] +
				sqlstmt+type, columns);
			if (result.size() == 1) {
				Vector row = (Vector)
					result.get(0);
				if (row.size() == 1) {
					ct = Integer.parseInt(row.
						get(0).toString());
				}
			}
			buffer.append(strings[20] +
				pad(""+ct, 10) +
				strings[21] +
				pad(labelFor(type), 10) +
				strings[21] +
				pad(localize
				(strings[28] +
				 prefix +
				 strings[25], prefix), 10) +
				strings[24]);
		}
		catch (Exception e) {
			logMessage(strings[22] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendDetailRows
	 *
	 * This method appends one row per record to the report.
	 *
	 * @param sold if true the third column of the record is shown
	 * @param type appended to the query
	 * @return the number of records found
	 */
	private int appendDetailRows(boolean sold, int type) {
		boolean toggled = ReportFlags.toggled;
		Vector parameters = new Vector(5);
		int ct = 0;
		String sqlstmt = strings[37];
		parameters.add(strings[41]);
		parameters.add(strings[23]);
		parameters.add(strings[40]);
		String prefix = strings[18];
		try {
			Vector rows = new Vector(0);
			rows = database.queryRows(sqlstmt+type,
				parameters);
			if (rows.size() != 0) {
				ct = rows.size();
				for (int ix = 0; ix < ct; ix++) {
					Vector record = (Vector) 
						rows.get(ix);
					if (record.size() != 0) {
						String ptd;
						if (sold) {
						ptd = record.get(2).
							toString();
						} else {
							ptd = " ";
						}
						Vector names =
							lookupNameParts(
							record.get(1).
							toString());
						String firstPart = names.get(0).
							toString();
						String secondPart = names.get(1).
							toString();
						buffer.append(strings[20] +
							pad(record.get(0).
							    toString(), 18) +
							strings[21] +
							pad(Utils.format(record.get(1).
								toString()), 18) +
							strings[21] +
							pad(ptd, 16) +
							strings[21] +
							firstPart +
							strings[21] +
							secondPart +
							strings[39]);
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[38] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendStatistics
	 *
	 * This method appends the statistics section of the report.
	 */
	private void appendStatistics(boolean detailed) {
		Vector tables = new Vector(2);
		Vector table = new Vector(2);
		Vector rows = new Vector(3);
		Vector row = new Vector(2);
		buffer.append(strings[19]);
		buffer.append(Messages.getText(436));
		buffer.append(strings[16]);
		if (detailed) {
			int rct = 0;
			int fct = 0;
			int rxt = 0;
			int fxt = 0;
			buffer.append(strings[19]);
			buffer.append(strings[80] + labelFor(1));
			appendTitles();
			rct = appendRows(true, 1);
			fct = appendRows(false, 1);
			buffer.append("\n");
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rct, 10) +
				pad(localize(strings[17], strings[18]), 10));
			buffer.append(strings[45] + pad(""+fct, 10) +
				localize(strings[8], strings[10]));
			fxt = fxt + fct;
			rxt = rxt + rct;
			buffer.append(strings[79] + labelFor(3));
			appendTitles();
			rct = appendRows(true, 3);
			fct = appendRows(false, 3);
			buffer.append("\n");
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rct, 10) +
				pad(localize(strings[17], strings[18]), 10));
			buffer.append(strings[45] + pad(""+fct, 10) +
				localize(strings[8], strings[10]));
			rxt = rxt +rct;
			fxt = fxt +fct;
			buffer.append(strings[79] + labelFor(2));
			appendTitles();
			rct = appendRows(true, 2);
			buffer.append("\n");
			fct = appendRows(false, 2);
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rct, 10) +
				pad(localize(strings[17], strings[18]), 10));
			buffer.append(strings[45] + pad(""+fct, 10) +
				localize(strings[8], strings[10]));
			rxt = rxt +rct;
			fxt = fxt +fct;
			buffer.append(strings[79] + labelFor(4));
			appendTitles();
			rct = appendRows(true, 4);
			buffer.append("\n");
			fct = appendRows(false, 4);
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rct, 10) +
				pad(localize(strings[17], strings[18]), 10));
			buffer.append(strings[45] + pad(""+fct, 10) +
				localize(strings[8], strings[10]));
			rxt = rxt + rct;
			fxt = fxt + fct;
			buffer.append(strings[52]);
			buffer.append(strings[47] +
				Messages.getText(436));
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rxt, 10) +
				pad(localize(strings[17], strings[18]), 10));
			buffer.append(strings[45] + pad(""+fxt, 10) +
				localize(strings[8], strings[10]));
			buffer.append(strings[52] + pad(strings[49], 11));
			buffer.append(strings[45] + (rxt + fxt));
		}
		if (!detailed || ReportFlags.toggled) {
			appendRuler();
			int rct = 0;
			int fct = 0;
			rct = rct + appendTally(true, 1);
			fct = fct + appendTally(false, 1);
			rct = rct + appendTally(true, 3);
			fct = fct + appendTally(false, 3);
			rct = rct + appendTally(true, 2);
			fct = fct + appendTally(false, 2);
			rct = rct + appendTally(true, 4);
			fct = fct + appendTally(false, 4);
			buffer.append(strings[7]);
			table.add(strings[11]);
			row.add(pad("" + rct, 10));
			row.add(pad(localize(strings[17], 
				strings[18]), 10));
			rows.add(row.clone());
			row.clear();
			row.add(pad("" + fct, 10));
			row.add(pad(localize(strings[8], 
				strings[10]), 10));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			table.clear();
			table.add(strings[4]);
			rows.clear();
			row.clear();
			row.add(pad(""+ (fct+rct), 10));
			row.add(Messages.getText(435));
			rows.add(row.clone());
			table.add(rows.clone());
			tables.add(table.clone());
			buffer.append(formatTable(0, tables) +
			    strings[9]);
		}
		buffer.append(strings[75]);
		tables.clear();
		table.clear();
		rows.clear();
		row.clear();
	}

	/**
	 * appendTally
	 *
	 * This method appends a count line to the report.
	 *
	 * @param sold selects the query flag and the label
	 * @param type part of the query
	 * @return the count
	 */
	private int appendTally(boolean sold, int type) {
		Vector columns = new Vector(5);
		int ct = 0;
		int soldFlag = 1;
		String prefix = strings[18];
		if (!sold) {
			soldFlag = 0;
			prefix = strings[10];
		}
		String sqlstmt = strings[120] +
			type + strings[113] + soldFlag;
		try {
			columns.add(strings[111]);
			Vector result = new Vector(0);
			result = database.queryRows(strings[121] +
				sqlstmt, columns);
			if (result.size() == 1) {
				Vector row = (Vector)
					result.get(0);
				if (row.size() == 1) {
					ct = Integer.parseInt(row.
						get(0).toString());
				}
			}
			buffer.append(strings[20] +
				pad(""+ct, 10) +
				strings[21] +
				pad(labelFor(type), 10) +
				strings[21] +
				pad(localize
				(strings[28] +
				 prefix +
				 strings[25], prefix), 10) +
				strings[24]);
		}
		catch (Exception e) {
			logMessage(strings[119] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendRows
	 *
	 * This method appends one row per record to the report.
	 *
	 * @param sold selects the query flag and the label
	 * @param type part of the query
	 * @return the number of records found
	 */
	private int appendRows(boolean sold, int type) {
		boolean toggled = ReportFlags.toggled;
		Vector parameters = new Vector(5);
		int ct = 0;
		int soldFlag = 1;
		parameters.add(strings[112]);
		parameters.add(strings[111]);
		parameters.add(strings[114]);
		String prefix = strings[18];
		if (!sold) {
			prefix = strings[10];
			soldFlag = 0;
		}
		String sqlstmt = strings[110] +
			type + strings[113] + soldFlag;
		try {
			Vector rows = new Vector(0);
			rows = database.queryRows(sqlstmt,
				parameters);
			if (rows.size() != 0) {
				ct = rows.size();
				for (int ix = 0; ix < ct; ix++) {
					Vector record = (Vector) rows.get(ix);
					if (record.size() != 0) {
						String ptd;
						if (sold) {
							ptd = record.get(2).
								toString();
						} else {
							ptd = " ";
						}
						Vector names =
							lookupNameParts(
							record.get(1).
							toString());
						String firstPart = names.get(0).
							toString();
						String secondPart = names.get(1).
							toString();
						buffer.append(strings[35] +
							pad(record.get(0).
							    toString(), 18) +
							pad(Utils.format(record.get(1).
								toString()), 18) +
							pad(ptd, 16) +
							pad(firstPart + "" + secondPart, 32) +
							pad(localize
							    (strings[28] +
							     prefix + strings[25],
							     prefix), 10));
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[38] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendSection
	 *
	 * This method appends a further section of the report.
	 */
	private void appendSection(boolean detailed) {
		Vector tables = new Vector(2);
		Vector table = new Vector(2);
		Vector rows = new Vector(3);
		Vector row = new Vector(2);
		buffer.append(strings[19]);
		buffer.append(strings[46]);
		buffer.append(strings[16]);
		if (detailed) {
			int rct = 0;
			int rxt = 0;
			buffer.append(strings[44]);
			appendHeadingA();
			rct = appendNames();
			buffer.append("\n");
			appendColumnHeader();
			rxt = appendLabels();
			buffer.append(strings[43]);
			buffer.append(strings[45] + pad(""+rct, 10) +
				strings[51]);
			buffer.append(strings[45] + pad(""+rxt, 10) +
				strings[48]);
			buffer.append(strings[52]);
			buffer.append(strings[47] +
				Messages.getText(436));
			buffer.append(strings[52] + pad(strings[49], 11));
			buffer.append(strings[45] + rct);
			if (!ReportFlags.toggled) {
				buffer.append(strings[12]);
				return;
			}
		}
		int ct = 0;
		int es = 0;
		ct = ct + queryCount();
		es = es + queryTotal();
		buffer.append(strings[7]);
		table.add(strings[11]);
		row.add(pad("" + ct, 10));
		row.add(pad(strings[53], 10));
		rows.add(row.clone());
		row.clear();
		row.add(pad("" + es, 10));
		row.add(pad(strings[50], 10));
		rows.add(row.clone());
		table.add(rows.clone());
		tables.add(table.clone());
		table.clear();
		table.add(strings[4]);
		rows.clear();
		row.clear();
		row.add(pad(""+ct, 10));
		row.add(strings[53]);
		rows.add(row.clone());
		table.add(rows.clone());
		tables.add(table.clone());
		buffer.append(formatTable(0, tables) +
			strings[9]);
		buffer.append(strings[12]);
	}

	/**
	 * queryCount
	 *
	 * This method queries a single count.
	 */
	private int queryCount() {
		Vector columns = new Vector(5);
		int ct = 0;
		try {
			columns.add(strings[56]);
			Vector result = new Vector(0);
			result = database.queryRows(strings[54],
				columns);
			if (result.size() == 1) {
				Vector row = (Vector)
					result.get(0);
				if (row.size() == 1) {
					ct = Integer.parseInt(row.
						get(0).toString());
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[55] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendNames
	 *
	 * This method is used by appendSection to append the first column of
	 * each record.
	 */
	private int appendNames() {
		boolean toggled = ReportFlags.toggled;
		Vector parameters = new Vector(5);
		int ct = 0;
		int xd = 1;
		parameters.add(strings[56]);
		try {
			Vector rows = new Vector(0);
			rows = database.queryRows(strings[74],
				parameters);
			if (rows.size() != 0) {
				ct = rows.size();
				for (int ix = 0; ix < ct; ix++) {
					Vector record = (Vector) 
						rows.get(ix);
					if (record.size() != 0) {
						buffer.append(strings[35] + record.
							get(0).toString());
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[73] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendLabels
	 *
	 * This method looks up two labels per record and appends them.
	 */
	private int appendLabels() {
		boolean toggled = ReportFlags.toggled;
		Vector parameters = new Vector(5);
		int ct = 0;
		int xd = 1;
		parameters.add(strings[66]);
		parameters.add(strings[23]);
		try {
			Vector rows = new Vector(0);
			rows = database.queryRows(strings[78],
				parameters);
			if (rows.size() != 0) {
				ct = rows.size();
				String name = "";
				String description = "";
				for (int ix = 0; ix < ct; ix++) {
					Vector record = (Vector) 
						rows.get(ix);
					if (record.size() != 0) {
					 	parameters.clear();
					 	parameters.add(strings[56]);
					 	Vector named = database.queryRows(
					 		strings[77] + 
					 			record.get(0), 
							parameters);
						if (named.size() == 1) {
							name = ((Vector) 
								named.get(0)).get(0).
								toString();
						}
						named.clear();
						named.add(strings[41]);
						Vector described = database.queryRows( 
							strings[76] +
								record.get(1),
							named);
						if (described.size() == 1) {
							Vector result = (Vector) 
								described.get(0);
							description = result.get(0).
								toString();
						}
						if (name.trim().length() > 0) {
							buffer.append(strings[35] + pad(name, 17) +
							pad(description, 17));
						}
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[73] + e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * queryTotal
	 *
	 * This method queries a single total.
	 */
	private int queryTotal() {
		Vector columns = new Vector(5);
		int ct = 0;
		int xd = 1;
		columns.add(strings[66]);
		try {
			Vector result = new Vector(0);
			result = database.queryRows(strings[65],
				columns);
			if (result.size() != 0) {
				Vector row = (Vector)
					result.get(0);
				if (row.size() == 1) {
					ct = Integer.parseInt(row.
						get(0).toString());
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[64] +
				e.getMessage(), false);
		}
		return ct;
	}

	/**
	 * appendColumnHeader
	 *
	 * This method is to append the header name
	 * values of the report.
	 */
	private void appendColumnHeader() {
		buffer.append(strings[35] + pad(strings[30], 17) +
			pad(strings[42], 17));
	}

	/**
	 * appendHeadingA
	 *
	 * This method is to append the header name
	 * values of the report.
	 */
	private void appendHeadingA() {
		buffer.append(strings[35] + pad(strings[30], 17));
	}

	/**
	 * appendRuler
	 *
	 * This method is to append the header name
	 * values of the report.
	 */
	private void appendRuler() {
		buffer.append(strings[81]+ pad(strings[84], 10) +
			strings[59] + 
			pad(strings[83], 10) +
			strings[59] +
			pad(strings[32], 10) + strings[82]);
	}
	/**
	 * appendTableHeader
	 *
	 * This method is to append the header name
	 * values of the report.
	 */
	public void appendTableHeader() {
		boolean toggled = ReportFlags.toggled;
		buffer.append(strings[57]+ pad(strings[30], 18) +
			strings[59] + 
			pad(strings[33], 18) + strings[59] +
			pad(strings[62], 16) + strings[59] +
			pad(strings[34], 20) + strings[61]);
		if (AppState.mode != 0) {
			ReportFlags.toggled = !toggled;
		}
	}
	/**
	 * appendTitles
	 *
	 * This method is to append the table titles of the report.
	 */
	private void appendTitles() {
		buffer.append(strings[35] + pad(strings[30], 18) +
			pad(strings[33], 18) +
			pad(strings[36], 16) +
			pad(strings[34], 32) + pad(strings[32], 10));
		buffer.append(strings[35] + pad(" ", 18) +
			pad(" ", 18) +
			pad(strings[29], 16) + pad(strings[31],
			32));
	}
	/**
	 * appendWideHeader
	 *
	 * This method is to append the header name
	 * values of the report.
	 */
	private void appendWideHeader() {
		buffer.append(strings[57]+ pad(strings[30], 15) +
			strings[59] + 
			pad(strings[63], 15) +
			strings[59] +  pad(strings[33], 18) +
			strings[59] +
			pad(strings[62], 12) + strings[59] +
			pad(strings[60], 16) + strings[59] +
			pad(strings[58], 12) + strings[59] +
			pad(strings[32], 10) + strings[61]);
	}
	/**
	 * labelFor
	 *
	 * This method returns the label for a type.
	 *
	 * @param index type from 1 to 12, any other value gives ""
	 */
	public String labelFor(int index) {
		String prefix = "";
		switch (index) {
			case 1:
				prefix = strings[134];
				break;
			case 2:
				prefix = strings[135];
				break;
			case 3:
				prefix = strings[133];
				break;
			case 4:
				prefix = strings[132];
				break;
			case 5:
				prefix = strings[136];
				break;
			case 6:
				prefix = strings[141];
				break;
			case 7:
				prefix = strings[139];
				break;
			case 8:
				prefix = strings[131];
				break;
			case 9:
				prefix = strings[130];
				break;
			case 10:
				prefix = strings[138];
				break;
			case 11:
				prefix = strings[137];
				break;
			case 12:
				prefix = strings[140];
				break;
		}
		return prefix;
	}

	/**
	 * lookupNameParts
	 *
	 * This method looks up the two name parts for an id, falling back to
	 * defaults if none are found.
	 *
	 * @param id the id to look up
	 */
	private Vector lookupNameParts(String id) {
		Vector names = new Vector(1);
		String firstPart = strings[71];
		String secondPart = strings[71];
		try {
			names.add(strings[70]);
			names.add(strings[67]);
			names = database.queryRows(strings[69] +
				id + "" , names);
			if (names.size() != 0) {
				names = (Vector) names.
					get(0);
				if (names.size() == 2) {
					return names;
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[68] +
			    Utils.format(id) +
			    strings[72] +
			    e.getMessage(), false);
		}
		names.clear();
		names.add(firstPart);
		names.add(secondPart);
		return names;
	}

	/**
	 * countNonAscii
	 *
	 * This method counts the looked-up character codes above 128 and the
	 * rest; the result holds the rest first, then those above 128.
	 *
	 * @param id the id to look up
	 */
	private Vector countNonAscii(String id) {
		boolean toggled = ReportFlags.toggled;
		Vector codes = new Vector(1);
		int nonAscii = 0;
		int rest = 0;
		try {
			codes.add(strings[142]);
			codes = database.queryRows(strings[143] +
				id, codes);
			if (codes.size() != 0) {
				for (int ix = 0; ix < codes.
					size(); ix++) {
					if ((Integer.
						parseInt(((Vector) codes.
						get(ix)).get(0).
						toString()) & 0xFF) >
						128) {
						nonAscii++;
						if (toggled) {
							rest++;
						}
					} else {
						rest++;
					}
					if (toggled) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			logMessage(strings[144] +
				Utils.format(id) +
				strings[72] +
				e.getMessage(), false);
		}
		codes.clear();
		codes.add(rest + "");
		codes.add(nonAscii + "");
		return codes;
	}
	/**
	 * pad
	 *
	 * This method is to pad string object with blanks.
	 *
	 * @param text String object to be padded.
	 * @param width length for padding.
	 */
	private String pad(String text, int width) {
		return pad(text, width, ' ');
	}
	/**
	 * pad
	 *
	 * This method is to pad string object with blanks.
	 *
	 * @param text string object to be padded
	 * @param width length for padding
	 * @param ch char to be used for padding
	 */
	private String pad(String text, int width,
		char ch) {
		boolean toggled = ReportFlags.toggled;
		if (text != null && text.length() == width) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		if (text != null) {
			sb.append(text);
		}
		int length = sb.length();
		while (length < width) {
			sb.append((ch == ' ' ?
				strings[85] : (ch + "")));
			length++;
			if (toggled) {
				break;
			}
		}
		return sb.toString();
	}
	/**
	 * formatTable
	 *
	 * This method is to return a String object formatted for
	 * rendering a table.
	 *
	 * @param table number written into the table markup
	 * @param sections the Vector object of the rendered table information
	 */
	private String formatTable(int table, Vector sections) {
		boolean toggled = ReportFlags.toggled;
		StringBuffer sb = new StringBuffer("");
		sb.append(strings[126] + table + strings[124]);
		for (int ix = 0; ix < sections.size(); ix++) {
			Vector section = (Vector) sections.get(ix);
			if (section.size() == 2 || toggled) {
				sb.append(strings[129] + section.get(0) +
					strings[24]);
				if (section.get(1) instanceof Vector) {
					Vector rows = (Vector) section.get(1);
					if (rows.size() != 0 || toggled) {
						for (int jx = 0; jx <
							rows.size(); jx++) {
							Vector row;
							row = (Vector)
								rows.get(jx);
							if (row.size() == 2 || toggled) {
								String c1 = pad(row.
									get(0).
									toString(), 10);
								sb.append(strings[125] + c1 +
									strings[9]);
								String c2 = pad(row.
									get(1).
									toString(), 10);
								sb.append(strings[128] + c2);
								sb.append(strings[24]);
							}
							if (toggled) {
								break;
							}
						}
					}
				}
			}
			if (toggled) {
				break;
			}
		}
		sb.append(strings[127]);
		return sb.toString();
	}
	/**
	 * localize
	 *
	 * This method is used to internationalize message values.
	 *
	 * @param key The String object representing  the resource to retrieve
	 * @param def default return value if resource not found
	 */
	private String localize(String key, String def) {
		traceEnterWith(strings[87], new Object[]{key, def});
		String retval = def;
		try {
			retval = bundle.getString(key);
		} catch (Exception e) {
			logMessage(strings[86] +
				e.getMessage(), false);
			traceExitWith(strings[87], retval);
			return retval;
		}
		traceExitWith(strings[87], retval);
		return retval;
	}
	/**
	 * logMessage
	 *
	 * This methods is used to log messages to the log file.
	 *
	 * @param message The String object that holds the message to log.
	 * @param detailed If true writes message to log at log level FINEST, else
	 * 		   writes at log level INFO.
	 */
	void logMessage(String message, boolean detailed) {
		if (detailed) {
			logger.finest(message);
			if (!ReportFlags.toggled)
				return;
		}
			logger.info(message);
	}

	/**
	 * traceEnterWith
	 *
	 * This methods is used to log method entries with parameter to the log file.
	 *
	 * @param fname The String object that holds the message to log.
	 * @param parameters The Object that holds the method parameters logged.
	 */
	void traceEnterWith(String fname, Object parameters) {
		logger.entering(strings[1], fname + strings[0],
			parameters);
	}

	/**
	 * traceEnter
	 *
	 * This methods is used to log method entries without a parameters to the log file.
	 *
	 * @param fname The String object that holds the message to log.
	 */
	void traceEnter(String fname) {
		logger.entering(strings[1], fname + strings[0]);
	}

	/**
	 * traceExitWith
	 *
	 * This methods is used to log method exit with a return parameter to the log file.
	 *
	 * @param fname The String object that holds the message to log.
	 * @param parameters The Object that holds the method parameters logged.
	 */
	void traceExitWith(String fname, Object parameters) {
		logger.exiting(strings[1], fname + strings[0],
			parameters);
	}

	/**
	 * traceExit
	 *
	 * This methods is used to log method exit without parameters to the log file.
	 *
	 * @param fname The String object that holds the message to log.
	 */
	void traceExit(String fname) {
		logger.exiting(strings[1], fname + strings[0]);
	}

	/**
	 * traceThrow
	 *
	 * This methods is used to log method exits with an Exception thrown to the log file.
	 *
	 * @param fname The String object that holds the message to log.
	 * @param ex The Throwable that held a reference to the detailed reason for the exception.
	 */
	void traceThrow(String fname, Throwable ex) {
		logger.throwing(strings[1], fname + strings[0],
			ex);
	}

	/**
	 * prepare
	 *
	 * First step of decoding a constant string: a single character is
	 * flipped, longer text is left as it is.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0xf;
		return chars;
	}

	/**
	 * decode
	 *
	 * Second step of decoding a constant string: every character is
	 * combined with a five-step key.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
