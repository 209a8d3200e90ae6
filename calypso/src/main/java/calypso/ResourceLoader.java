package calypso;

/**
 * Source of the resources a table is built with.
 */
public interface ResourceLoader {
}
