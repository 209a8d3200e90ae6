package calypso;

/**
 * Source of the look a table is built with.
 */
public interface ThemeSource {
}
