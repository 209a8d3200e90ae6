/*
 * Applies one prefixed status string to an UpgradeDialog when run, after logging it at finest
 * level. The first character routes the rest: '@' sets the progress label, '#' the status label,
 * '$' and '*' parse an int for the file and total progress bars, '^' parses a long for the upgrade
 * listener, and '`' sets the ignore-status flag. '@', '`' and unprefixed messages are then added
 * as status lines; the others return early.
 */
package calypso.Network.Dialogs;

import calypso.Messages;

class StatusMessageTask implements Runnable {

    String status;
    private final UpgradeDialog dialog;

    public StatusMessageTask(UpgradeDialog dialog, String statusString) {
        this.dialog = dialog;
        status = "";
        status = statusString;
    } 

    @Override
    public void run() {
        // The first character selects what the rest of the message updates.
        char firstChar = ' ';
        // An empty string keeps the space default, so it matches no prefix and is added as-is.
        if (status.length() > 0) {
            firstChar = status.charAt(0);
        }
        boolean ignoreFirstChar = false;
        UpgradeDialog.getLogger(dialog).finest(logPrefix + status);
        if (firstChar == '@') {
            dialog.progressLabel.setText(status.substring(1));
            ignoreFirstChar = true;
        } else if (firstChar == '#') {
            dialog.statusLabel.setText(status.substring(1));
            return;
        } else if (firstChar == '$') {
            Integer.parseInt(status.substring(1));
            dialog.fileProgressBar.setValue(Integer.parseInt(status.substring(1)));
            return;
        } else if (firstChar == '*') {
            // A non-numeric payload such as "*x" throws NumberFormatException before the bar
            // changes.
            dialog.totalProgressBar.setValue(Integer.parseInt(status.substring(1)));
            return;
        } else if (firstChar == '^') {
            // No event is sent when the listener is null; for "^42" the listener gets 42L, with
            // the payload also embedded in the message text.
            if (UpgradeDialog.getUpgradeListener(dialog) != null) {
                UpgradeDialog.getUpgradeListener(dialog).onUpgradeEvent(Long.parseLong(status.substring(1)), 
                        6,
                        Messages.get(
                        421) + " " + status.substring(1) + Messages.get(402));
            }
            return;
        } else if (firstChar == '`') {
            UpgradeDialog.setIgnoreStatus(dialog, true);
            ignoreFirstChar = true;
        }
        // Only '@' and '`' strip their prefix here, e.g. "`done" adds "done", while "done" adds
        // "done" whole.
        UpgradeDialog.addStatusLineTo(dialog, status.substring(ignoreFirstChar ? 1 : 0));
    }

    private static String logPrefix = decode("".toCharArray());

    /**
     * Unmasks the characters with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // XOR with the same repeating key reverses itself, so each character is restored in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
