package calypso.tools.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calypso.MainApp;
import calypso.MainFrame;
import calypso.Utilities.Utils;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportWriterTest
{
	@BeforeClass
	public static void useTempHome() throws Exception
	{
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/** The database can't be reached: the store gives nothing and every count is 0. */
	@Test
	public void summaryAndDetailedRenderTheirOwnForm()
	{
		String summary = new ReportWriter(false, new Vector(), null).render();
		String detailed = new ReportWriter(true, new Vector(), null).render();
		// past the header's user and time only the zero counts are left (all other texts are blank):
		// the summary's table (its number and three counts), then the counters' three
		String header = "^" + Pattern.quote(Utils.headerValue()) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		assertEquals("0000" + "000", summary.replaceFirst(header, ""));
		assertEquals("0".repeat(15) + "\n000000\n00000", detailed.replaceFirst(header, ""));
	}

	/** A log file that can't be opened leaves the detailed report detailed. */
	@Test
	public void detailedWithoutLogFile() throws Exception
	{
		Field shared = Utils.class.getDeclaredField("logHandler");
		shared.setAccessible(true);
		Object handler = shared.get(null);
		String home = System.getProperty("user.home");
		System.setProperty("user.home", home + "/missing");
		shared.set(null, null);
		try {
			assertTrue(new ReportWriter(true, new Vector(), null).render().endsWith("\n000000\n00000"));
		} finally {
			shared.set(null, handler);
			System.setProperty("user.home", home);
		}
	}

	@Test(timeout = 20000)
	public void menuShowsTheReportInAWindow() throws Exception
	{
		MainFrame frame = new MainFrame(new MainApp());
		SwingUtilities.invokeAndWait(() -> frame.showReport());
		String text = null;
		for (Window w : frame.getOwnedWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JScrollPane pane = (JScrollPane) ((JDialog) w).getContentPane().getComponent(0);
				text = ((JTextArea) pane.getViewport().getView()).getText();
			}
		}
		assertTrue(text.contains("\n" + Utils.headerValue()));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
