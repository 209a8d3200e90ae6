/*
 * Turns a drag gesture on a list into a copy drag of the selected values as text, one value per
 * line, and passes the given listener the drag's events.
 */
package calypso.Utilities.dragndrop;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import javax.swing.JList;

/**
 * Starts dragging the names selected in a list, one a line.
 */
public class DragGestureHandler implements DragGestureListener
{
	private final java.awt.dnd.DragSourceListener listener;

	public DragGestureHandler(java.awt.dnd.DragSourceListener listener)
	{
		this.listener = listener;
	}

	public void dragGestureRecognized(DragGestureEvent event)
	{
		// The component must be a JList; any other component fails the cast.
		Object[] values = ((JList) event.getComponent()).getSelectedValues();
		// With nothing selected, no drag starts.
		if (values.length == 0) {
			return;
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			text.append(values[i]).append('\n');
		}
		event.startDrag(DragSource.DefaultCopyDrop, new StringSelection(text.toString()), listener);
	}
}
