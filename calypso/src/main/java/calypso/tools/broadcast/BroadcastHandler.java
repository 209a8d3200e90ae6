package calypso.tools.broadcast;

/**
 * Type of CreateUserDialog's broadcastHandler field, which the dialog
 * never sets or calls.
 */
public class BroadcastHandler {
}
