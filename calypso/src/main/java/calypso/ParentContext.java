package calypso;

/**
 * The data context under another name.
 */
public interface ParentContext extends AppContext
{
}
