package calypso;

/**
 * Source of the settings a table is built with.
 */
public interface ConfigStore {
}
