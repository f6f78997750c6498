package rma.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images from the class path, by a path relative to the rma/swing package or absolute.
 */
public final class RmaImage
{
	private RmaImage()
	{
	}

	/**
	 * The icon of the image at path, e.g. "Images/Search.gif"; null when there is none.
	 */
	public static ImageIcon getImageIcon(String path)
	{
		if (path == null)
			return null;
		URL url = RmaImage.class.getResource(path);
		if (url == null)
			url = RmaImage.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
		return url == null ? null : new ImageIcon(url);
	}
}
