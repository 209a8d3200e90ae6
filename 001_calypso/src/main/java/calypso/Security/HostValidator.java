package calypso.Security;

import java.util.Arrays;

/**
 * Checks of account names and passwords.
 * (Minimal version of issue 5's class: the members CreateUserDialog calls.)
 */
public class HostValidator {

    /** a name of letters, digits, '.', '_' and '-', at least one */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[A-Za-z0-9._-]+");
    }

    /** a name must begin with a letter */
    public static boolean isAllowedName(String name) {
        return name != null && name.length() > 0
                && Character.isLetter(name.charAt(0));
    }

    public static boolean passwordsMatch(char[] password, char[] confirm) {
        return Arrays.equals(password, confirm);
    }
}
