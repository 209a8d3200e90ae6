package calypso.Network;

/**
 * Type handed to CreateUserDialog and PartRegistry.
 * (Minimal version of issue 5's class.)
 */
public class Authenticator {
}
