/*
 * A holder for one tree node: the kind, the tooltip, the icon and the menu type are fixed when it
 * is built, while the value and the label can change later.
 */
package calypso;

/**
 * What a node of the navigation tree holds: its kind, value, texts, icon and menu.
 */
public class NodeData {
	private int type;
	private Object value;
	private String label;
	private String tooltip;
	private String icon;
	private int menuType;

	public NodeData(int type, Object value, String label, String tooltip, String icon, int menuType) {
		this.type = type;
		this.value = value;
		this.label = label;
		this.tooltip = tooltip;
		this.icon = icon;
		this.menuType = menuType;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getIcon() {
		return icon;
	}

	public int getMenuType() {
		return menuType;
	}

	/**
	 * JTree shows a node's toString, so the label becomes the node's visible text and can be null.
	 */
	public String toString() {
		return label;
	}
}
