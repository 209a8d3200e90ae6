package calypso;

/** A switch that nothing sets. */
public class Flags
{
	public static boolean active;
}
