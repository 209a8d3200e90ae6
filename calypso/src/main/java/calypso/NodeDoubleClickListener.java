package calypso;

import java.awt.event.MouseEvent;

/**
 * Handles a double click on a node of the navigation tree.
 */
public interface NodeDoubleClickListener {
	void handleEvent(NodeData node, MouseEvent event);
}
