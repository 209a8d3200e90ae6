package calypso.Network;

/**
 * The client of the server's sign-in; only handed on here (issue 5 owns the full class).
 */
public class Authenticator
{
}
