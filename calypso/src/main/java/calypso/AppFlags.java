package calypso;

/** A switch that nothing sets. */
public class AppFlags
{
	public static boolean bypass;
}
