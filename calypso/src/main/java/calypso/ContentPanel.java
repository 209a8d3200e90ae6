package calypso;

import javax.swing.JPanel;

/**
 * A panel of the main window's content area, working on the application's data.
 */
public class ContentPanel extends JPanel
{
  protected MainApp app;

  public ContentPanel(MainApp app)
  {
    this.app = app;
  }
}
