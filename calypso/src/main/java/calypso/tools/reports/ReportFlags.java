package calypso.tools.reports;

/**
 * Switch read by ReportWriter; it starts false and nothing sets it.
 */
public class ReportFlags {
	public static boolean toggled = false;
}
