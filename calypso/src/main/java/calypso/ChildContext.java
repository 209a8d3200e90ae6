package calypso;

import javax.swing.JPanel;

/**
 * A content panel that works on a session and is told when its subject changes.
 */
public abstract class ChildContext extends JPanel
{
  protected Session session;

  public ChildContext(Session session)
  {
    this.session = session;
  }

  public abstract void onChanged(Object o);
}
