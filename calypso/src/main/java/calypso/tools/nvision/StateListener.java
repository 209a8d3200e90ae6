package calypso.tools.nvision;

/**
 * Told when the table editor becomes editable or not.
 */
public interface StateListener {
  void editableChanged(boolean editable);
}
