package calypso;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Hands the node selected in the navigation tree on to the tree's action source.
 */
public class TreeSelectionHandler implements TreeSelectionListener {
	private final NavigationTree tree;

	public TreeSelectionHandler(NavigationTree tree) {
		this.tree = tree;
	}

	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null && node.getUserObject() instanceof NodeData) {
			tree.actionSource.nodeSelected((NodeData) node.getUserObject());
		}
	}
}
