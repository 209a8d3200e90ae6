package calypso;

/**
 * Told of each node selected in the navigation tree.
 */
public interface ActionSource {
	void nodeSelected(NodeData node);
}
