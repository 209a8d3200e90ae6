package calypso.Network;

/** The connection settings a server dialog holds; the dialogs only create it. */
public class ConnectionSettings
{
}
