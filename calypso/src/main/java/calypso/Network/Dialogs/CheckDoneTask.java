/*
 * Runs exactly as AuthenticationDoneTask: hides the setup dialog and notifies the main window.
 */
package calypso.Network.Dialogs;

class CheckDoneTask extends AuthenticationDoneTask {
	CheckDoneTask(NetworkSetupDialog dialog) {
		super(dialog);
	}
}
