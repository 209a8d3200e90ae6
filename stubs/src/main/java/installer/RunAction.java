package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Example that plays the installer's part: sets the NAME=value pairs given after the action's
 * class name, runs that action's install and prints each variable the action set.
 */
public class RunAction {

    public static void main(String[] args)
        throws Exception {
        final Map<String, String> set = new LinkedHashMap<String, String>();
        InstallerProxy ip = new InstallerProxy() {
            public void setVariable(String name, String value) {
                super.setVariable(name, value);
                set.put(name, value);
            }
        };
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            ip.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        set.clear();
        CustomCodeAction action =
            (CustomCodeAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        action.install(ip);
        for (Map.Entry<String, String> e : set.entrySet()) {
            System.out.println(e.getKey() + "=" + e.getValue());
        }
    }
}
