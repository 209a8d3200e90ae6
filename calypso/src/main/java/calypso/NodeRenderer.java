/*
 * Keeps the default rendering and adds, for nodes whose user object is a NodeData, that node's
 * tooltip and, when its resource exists, its icon.
 */
package calypso;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a tree node with the tooltip and icon of its NodeData.
 */
public class NodeRenderer extends DefaultTreeCellRenderer {
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
												  boolean leaf, int row, boolean hasFocus) {
		// The superclass sets the text, the colours and the default icon first; the lines below
		// only override the tooltip and the icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object data = ((DefaultMutableTreeNode) value).getUserObject();
		if (data instanceof NodeData) {
			setToolTipText(((NodeData) data).getTooltip());
			String icon = ((NodeData) data).getIcon();
			// Looked up as a class resource, so a path without a leading slash is relative to the
			// calypso package; a missing resource leaves the default icon in place.
			URL url = icon == null || icon.isEmpty() ? null : NodeRenderer.class.getResource(icon);
			if (url != null) {
				setIcon(new ImageIcon(url));
			}
		}
		return this;
	}
}
