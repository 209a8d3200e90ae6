package calypso.tools;

import calypso.AppContext;
import calypso.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a data context that answers queries with rows the test gives
 * (by the columns asked for) and notes each call, a closer for message boxes, and the main
 * window's menu.
 */
public class FakeContext {
  /** Each call is noted by its name, with "@edt" when it ran on the Swing thread. */
  public static AppContext create(final List<String> calls, final Function<Vector, Vector> rows) {
    return (AppContext) Proxy.newProxyInstance(AppContext.class.getClassLoader(), new Class[] {AppContext.class},
        (proxy, method, args) -> {
          calls.add(method.getName() + (SwingUtilities.isEventDispatchThread() ? "@edt" : ""));
          if (method.getName().equals("query"))
            return rows.apply((Vector) args[1]);
          return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
  }

  public static Vector rows(Object[]... rows) {
    Vector out = new Vector();
    for (Object[] row : rows)
      out.add(new Vector(java.util.Arrays.asList(row)));
    return out;
  }

  /** Clicks the main window's menu item of the label, as the user does. */
  public static void click(final MainFrame frame, final String label) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JMenu open = frame.getJMenuBar().getMenu(1);
      for (int i = 0; i < open.getItemCount(); i++)
        if (open.getItem(i).getText().equals(label))
          open.getItem(i).doClick();
    });
  }

  /** The first component of the type within the container, or null. */
  public static <T> T find(Container container, Class<T> type) {
    for (Component c : container.getComponents()) {
      T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** Waits for a message box, closes it, lets the event that showed it end and gives its pane. */
  public static JOptionPane closeMessage() throws Exception {
    for (int i = 0; i < 200; i++) {
      for (final Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          SwingUtilities.invokeAndWait(w::dispose);
          // the rest of the event that showed it
          SwingUtilities.invokeAndWait(() -> { });
          return pane;
        }
      Thread.sleep(50);
    }
    throw new AssertionError("no message box");
  }
}
