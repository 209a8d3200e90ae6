package calypso.Utilities.dragndrop;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Gives the source window its usual cursor back when a drag ends.
 */
public class DragSourceListener extends DragSourceAdapter
{
	private final Component source;

	public DragSourceListener(Component source)
	{
		this.source = source;
	}

	public void dragDropEnd(DragSourceDropEvent event)
	{
		source.setCursor(Cursor.getDefaultCursor());
	}
}
