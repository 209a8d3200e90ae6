package calypso;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Builds the popup menu of a kind of tree node; its items report to the given listener.
 */
public class MenuFactory {
	private final ActionListener listener;

	public MenuFactory(ActionListener listener) {
		this.listener = listener;
	}

	public JPopupMenu buildMenu(int menuType) {
		if (menuType == -1) {
			return null;
		}
		JPopupMenu menu = new JPopupMenu();
		addItem(menu, Messages.message(559));
		if (menuType == 5 || menuType == 7) {
			addItem(menu, Messages.message(561));
		}
		return menu;
	}

	private void addItem(JPopupMenu menu, String text) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}
}
