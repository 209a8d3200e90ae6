package calypso.tools;

import calypso.AppContext;
import calypso.MainFrame;
import calypso.Network.NetworkManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;

/**
 * Test helpers: a data context that answers queries with rows the test gives
 * (by the columns asked for) and notes each call, a waiter for windows, a closer for message boxes,
 * the main window's menu and a check that the server port is free.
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

  /** Waits (up to 10 s) for a showing window of the type that passes the test and gives it. */
  public static <T extends Window> T shown(Class<T> type, Predicate<? super T> test) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
          return type.cast(w);
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shows");
  }

  /** Waits for a message box, closes it, lets the event that showed it end and gives its pane. */
  public static JOptionPane closeMessage() throws Exception {
    JDialog box = shown(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
        && d.getContentPane().getComponent(0) instanceof JOptionPane);
    JOptionPane pane = (JOptionPane) box.getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(box::dispose);
    // the rest of the event that showed it
    SwingUtilities.invokeAndWait(() -> { });
    return pane;
  }

  /** Skips the test when something listens on the server port of 127.0.0.1, which the code under test finds closed. */
  public static void assumeServerPortClosed() {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress("127.0.0.1", NetworkManager.PORT), 1000);
      Assume.assumeTrue("127.0.0.1:" + NetworkManager.PORT + " is taken", false);
    } catch (IOException closed) {
    }
  }
}
