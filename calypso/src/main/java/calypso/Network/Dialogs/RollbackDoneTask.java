/*
 * Behaves exactly as AuthenticationDoneTask, for the same NetworkSetupDialog.
 */
package calypso.Network.Dialogs;

class RollbackDoneTask extends AuthenticationDoneTask {
	RollbackDoneTask(NetworkSetupDialog dialog) {
		super(dialog);
	}
}
