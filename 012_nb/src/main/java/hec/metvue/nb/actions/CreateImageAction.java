/*
 * Saves a picture of the activated session window to a PNG file. actionPerformed checks that the
 * activated top component is a session window, createImage asks for a file in a save dialog, and
 * writeImage paints the component offscreen and encodes it. An IOException from writing is shown
 * in an error dialog; other exceptions aren't caught here.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Saves a picture of the active session window (its map windows as shown) to a PNG file.
 */
public class CreateImageAction extends AbstractAction
{
	private static CreateImageAction _action = null;

	private CreateImageAction()
	{
		super("Create Image...");
		putValue(Action.SHORT_DESCRIPTION, "Save the session window as an image");
		URL url = CreateImageAction.class.getResource("/hec/metvue/nb/resources/icons/camera.png");
		// A missing icon resource leaves the action without an icon rather than failing.
		if (url != null)
		{
			putValue(Action.SMALL_ICON, new ImageIcon(url));
		}
	}

	/**
	 * Synchronized, so the first calls from two threads share one instance.
	 */
	public static synchronized Action getAction()
	{
		if (_action == null)
		{
			_action = new CreateImageAction();
		}
		return _action;
	}

	public void actionPerformed(ActionEvent e)
	{
		TopComponent tc = TopComponent.getRegistry().getActivated();
		if (!(tc instanceof ViewRainSessionTopComponent))
		{
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), "Select a session window first.",
					"Create Image", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try
		{
			createImage((ViewRainSessionTopComponent) tc);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ex.getMessage(), "Create Image",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks for a file and writes the component's picture to it.
	 */
	public void createImage(ViewRainSessionTopComponent component) throws IOException
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save image");
		if (chooser.showSaveDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		// The check ignores case: "Map.PNG" is kept as it is, while "map" becomes "map.png".
		if (!file.getName().toLowerCase().endsWith(".png"))
		{
			file = new File(file.getPath() + ".png");
		}
		writeImage(component, file);
	}

	/**
	 * Paints the component at its current size into a PNG file.
	 */
	static void writeImage(JComponent component, File file) throws IOException
	{
		// A component not yet laid out has a width or height of 0, which BufferedImage rejects;
		// the max gives at least a 1x1 image.
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try
		{
			component.printAll(g);
		}
		finally
		{
			// Disposed in finally, so the graphics context is released even if painting throws.
			g.dispose();
		}
		// ImageIO.write returns false when no writer exists for the format; that becomes an
		// IOException, which actionPerformed shows to the user.
		if (!ImageIO.write(image, "png", file))
		{
			throw new IOException("No PNG writer is available");
		}
	}
}
