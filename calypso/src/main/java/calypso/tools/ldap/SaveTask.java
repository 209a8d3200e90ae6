package calypso.tools.ldap;

import calypso.Utilities.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.swing.SwingUtilities;

/**
 * Tests the saved LDAP settings: searches the directory (the primary server, then the
 * secondary) and hands the outcome to the dialog.
 * The settings are [scheme, host, port, port scheme, secondary host, secondary port,
 * secondary port scheme, address 1-3, bind name, encrypted password, base DN, filter, auth mode].
 */
public class SaveTask implements Runnable {

	private LdapConfigDialog dlg;
	private Vector settings;

	public SaveTask(LdapConfigDialog dlg, Vector settings) {
		this.dlg = dlg;
		this.settings = settings;
	}

	public void run() {
		Vector entries = new Vector();
		boolean complete = search(1, entries) || (value(4).length() != 0 && search(4, entries));
		final ResultEvent result = new ResultEvent(this, complete, entries);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.finishDialog(result.getComplete());
			}
		});
	}

	/** Searches the server whose host, port and port scheme start at the index; true when the search completed. */
	private boolean search(int server, Vector entries) {
		boolean ssl = value(server + 2).equals("2") || value(0).equals("2");
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + value(server) + ":" + value(server + 1));
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");
		env.put("com.sun.jndi.ldap.read.timeout", "30000");
		LdapContext ctx = null;
		try {
			ctx = new InitialLdapContext(env, null);
			if (!ssl && value(0).equals("3")) {
				((StartTlsResponse) ctx.extendedOperation(new StartTlsRequest())).negotiate();
			}
			if (value(14).equals("2")) {
				// the bind happens with the next operation, on the same connection
				ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
				ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, value(10));
				ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, Utils.decrypt(value(11)));
			}
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration results = ctx.search(value(12), value(13), controls);
			while (results.hasMore()) {
				entries.add(((SearchResult) results.next()).getNameInNamespace());
			}
			return true;
		} catch (Exception e) {
			entries.clear();
			return false;
		} finally {
			try {
				if (ctx != null) {
					ctx.close();
				}
			} catch (NamingException e) {
			}
		}
	}

	private String value(int index) {
		return settings.get(index).toString().trim();
	}
}
