package calypso;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderClickListener extends MouseAdapter {

  private static String[] strings = {
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()) };
  private final SubscriptionPanel owner;

  HeaderClickListener(SubscriptionPanel owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    TableColumnModel cm = owner.scrollTable.getColumnModel();
    int viewIndex = cm.getColumnIndexAtX(e.getX());
    int modelIndex = owner.scrollTable.convertColumnIndexToModel(viewIndex);
    System.out.println(strings[1] + modelIndex + strings[0]+e.getClickCount());
    if (modelIndex != -1) {
      if (e.getClickCount() == 1) {
        SubscriptionPanel.sortColumn(owner, modelIndex);
      }
    }
  }

	private static String decodeChars(char[] chars) {
		for (int j = 0; j < chars.length; j++) {
			chars[j] ^= "\u0017G\u0006/Y".charAt(j % 5);
		}
		return new String(chars).intern();
	}

}
