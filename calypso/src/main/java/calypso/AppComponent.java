package calypso;

/**
 * The data context under another name.
 */
public interface AppComponent extends AppContext
{
}
