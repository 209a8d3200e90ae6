package calypso;

import javax.swing.JTable;

/**
 * A table that loads its model from the given context when it is built.
 */
public class BaseTable extends JTable {
	public BaseTable(ConfigStore conf, ThemeSource theme, ParentContext parent, ResourceLoader resources) {
		loadModel(parent);
	}

	public void loadModel(ParentContext parent) {
	}
}
