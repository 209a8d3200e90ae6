package calypso.Utilities.progress;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import calypso.Network.Authenticator;

/**
 * A window with a message and a moving bar while the network works; closing it cancels the work.
 * Minimal version for issue 6; issue 5 owns this class.
 */
public class ProgressDialog extends JDialog implements Runnable
{
	private JLabel messageLabel = new JLabel();
	private JProgressBar bar = new JProgressBar();
	private Timer timer;
	private Authenticator authenticator;
	private long millis;

	public ProgressDialog(JFrame owner, Object icon, String title, boolean modal, String message, long millis)
	{
		super(owner, title, modal);
		this.millis = millis;
		messageLabel.setText(message);
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		timer = new Timer((int) millis / 20, e -> bar.setValue((bar.getValue() + 5) % 100));
		timer.start();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				if (authenticator != null)
				{
					authenticator.cancel();
				}
				close();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	public void setAuthenticator(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	public void pause()
	{
		timer.stop();
	}

	public void resume()
	{
		timer.start();
	}

	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}

	public void refresh()
	{
		repaint();
	}

	public void close()
	{
		timer.stop();
		dispose();
	}

	public ProgressDialog(JFrame owner, String title, boolean modal, String message, long millis)
	{
		this(owner, null, title, modal, message, millis);
	}

	/** Refreshes the window every few moments until it is closed. */
	public void run()
	{
		while (isDisplayable())
		{
			refresh();
			try
			{
				Thread.sleep(millis);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
