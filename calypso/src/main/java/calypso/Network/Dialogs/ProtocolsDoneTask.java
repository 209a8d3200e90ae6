package calypso.Network.Dialogs;

/**
 * When the protocols are all done: an automatic run ends as the others do.
 */
class ProtocolsDoneTask extends AuthenticationDoneTask {
	ProtocolsDoneTask(NetworkSetupDialog dialog) {
		super(dialog);
	}

	public void run() {
		if (dialog.autoMode)
			super.run();
	}
}
