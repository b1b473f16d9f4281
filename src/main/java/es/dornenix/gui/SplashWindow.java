package es.dornenix.gui;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A window without decorations in the middle of the screen, showing the logo at start or an HTML
 * text. It closes when its time is over and the main window is completely built, and then tells
 * the main window.
 */
public class SplashWindow extends JWindow
{
	private static final long serialVersionUID = 1L;

	public static void runSplashScreen(URL image, MainGui gui, int millis)
	{
		new SplashWindow(new JLabel(new ImageIcon(image)), gui, millis);
	}

	public SplashWindow(String html, MainGui gui, int millis)
	{
		this(new JLabel(html), gui, millis);
	}

	private SplashWindow(JLabel content, final MainGui gui, final int millis)
	{
		super(gui);
		getContentPane().add(content);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(millis);
					while (!gui.isCompletlyInitialized()) Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dispose();
						gui.splashFinished();
					}
				});
			}
		}, "SplashThread").start();
	}
}
