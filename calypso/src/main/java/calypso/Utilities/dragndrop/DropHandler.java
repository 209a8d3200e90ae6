/*
 * Accepts a dropped text as a copy, splits it at newlines and appends each name that the list's
 * DefaultListModel does not hold yet, reading the one-per-line text DragGestureHandler produces.
 */
package calypso.Utilities.dragndrop;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Adds the names dropped on a list (one a line) to it, skipping those it holds.
 */
public class DropHandler extends DropTargetAdapter
{
	private final JList list;

	public DropHandler(JList list)
	{
		this.list = list;
	}

	public void drop(DropTargetDropEvent event)
	{
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			String text = (String) event.getTransferable().getTransferData(DataFlavor.stringFlavor);
			DefaultListModel model = (DefaultListModel) list.getModel();
			// StringTokenizer skips empty tokens, so blank lines and the trailing newline add
			// nothing.
			StringTokenizer names = new StringTokenizer(text, "\n");
			while (names.hasMoreTokens()) {
				String name = names.nextToken();
				if (!model.contains(name)) {
					model.addElement(name);
				}
			}
			event.dropComplete(true);
		} catch (Exception e) {
			event.dropComplete(false);
		}
	}
}
