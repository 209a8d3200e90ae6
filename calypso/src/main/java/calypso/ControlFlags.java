package calypso;

/**
 * Switch read by CreateUserDialog; it starts false and nothing sets it.
 */
public class ControlFlags {
    public static boolean active = false;
}
