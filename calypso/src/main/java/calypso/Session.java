package calypso;

/**
 * The data context under another name.
 */
public interface Session extends AppContext
{
}
