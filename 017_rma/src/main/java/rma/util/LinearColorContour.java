/*
 * Maps a value between two bounds to a shade that runs linearly from a chosen color to white.
 * setColor caches each color component and its distance to 255, and getRGB0 reads those cached
 * values to interpolate. write and read0 store the "LinearColor" key as an integer RGB, while
 * getAttributes and setAttributes store it as a color string. addExtras builds the editing
 * controls and wires them to a nested listener that updates this contour and notifies observers.
 */
package rma.util;

import hec.io.AsciiSerializable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaColor;

public class LinearColorContour extends ColorContour implements Cloneable, java.io.Serializable, AsciiSerializable,
SingleColorContour {
	protected int _red = 0;
	protected int _green = 0;
	protected int _blue = 64;
	/**
	 * Each distance to 255 is how far a component can still rise toward white, and it is
	 * recomputed whenever the component changes.
	 */
	protected int _255MinusRed = 255 - _red;
	protected int _255MinusGreen = 255 - _green;
	protected int _255MinusBlue = 255 - _blue;
	protected boolean _reversed = false;
	protected Color _color = new Color(_red, _green, _blue);

	/**
	 * The integer form written by write is tried first; for the default color it is -16777152. Any
	 * parse failure falls back to the color string parser. new Color(int) drops the alpha bits, so
	 * the loaded color is opaque, and other keys are ignored here.
	 */
	protected void read0(String key, String value, BufferedReader reader) throws IOException {
		if (key.compareTo("LinearColor") == 0) {

			Color tempColor = null;

			try {
				int i = Integer.parseInt(value);
				setColor(new Color(i));
			} catch (Exception e) {
				setColor(RmaColor.parseColorString(value));
			}
		}
	}

	public void write(BufferedWriter writer) throws IOException {
		super.write(writer);
		writer.write("LinearColor=" + getColor().getRGB());
		writer.newLine();
	}
	public Map getAttributes(Map map) {
		super.getAttributes(map);
		map.put("LinearColor", RmaColor.color2String(getColor(),true));
		return map;
	}

	protected void setAttributes(Map map) {
		super.setAttributes(map);
		Color color = null;
		// The color changes only when the parser returns a color, so otherwise the current color
		// stays.
		if((color = RmaColor.parseColorString((String)map.get("LinearColor"))) != null) {
			try {
				setColor(color);
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}
	}	
	
	public void setReverse(boolean reverse) {
		_reversed = reverse;		
	}
	
	public boolean isReversed() {
		return _reversed;
	}

	/**
	 * Every later shade depends on these cached values, so the color has to change through this
	 * method and not by assigning the field.
	 */
	public void setColor(Color color) {
		_color = color;
		_red = _color.getRed();
		_255MinusRed = 255 - _red;
		_green = _color.getGreen();
		_255MinusGreen = 255 - _green;
		_blue = _color.getBlue();
		_255MinusBlue = 255 - _blue;
	}

	public Color getColor() {
		return _color;
	}
	
	
	/**
	 * Clears the panel and lays out one row: a right-aligned label, a button showing the current
	 * color as a swatch, and the Reversed box, whose REMAINDER width ends the row. One listener
	 * serves both controls, and the observer is registered on it to hear of each change.
	 */
	public void addExtras(JPanel panel, Observer observer) {
		panel.removeAll();
		panel.setLayout(new GridBagLayout());

		JLabel colorLabel = new JLabel();
		colorLabel.setText("Color");
		colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(2, 2, 2, 2);
		panel.add(colorLabel, cons);

		JButton _colorButton = new JButton();
		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.VERTICAL;
		cons.insets = new Insets(0, 2, 0, 2);
		panel.add(_colorButton, cons);

		JCheckBox reverse = new JCheckBox("Reversed");
		cons = new GridBagConstraints();
		try {
			cons.gridwidth = GridBagConstraints.REMAINDER;
			cons.anchor = GridBagConstraints.WEST;
			cons.fill = GridBagConstraints.NONE;
			cons.insets = new Insets(0, 2, 0, 2);

			panel.add(reverse, cons);

			if (_color != null) {
				_colorButton.setIcon(getColorIcon(_color));
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		reverse.setSelected(_reversed);

		ColorContourObserverableListener listener = new ColorContourObserverableListener(this, _colorButton, panel, reverse);
		_colorButton.addActionListener(listener);
		reverse.addActionListener(listener);

		listener.addObserver(observer);
	}

	/**
	 * Fills a 12 by 12 pixel array with the packed RGB value to make a solid swatch. The scan
	 * width equals the width, so the rows follow each other without gaps.
	 */
	protected ImageIcon getColorIcon(Color color) {
		int width = 12;
		int height = 12;
		int colorCode = color.getRGB();
		int colors[];
		colors = new int[width * height];
		try {
			for (int i = 0; i < colors.length; i++) {
				colors[i] = colorCode;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		MemoryImageSource msi = new MemoryImageSource(width, height, colors, 0, width);

		Image img = Toolkit.getDefaultToolkit().createImage(msi);

		return new ImageIcon(img);
	}

	protected double[] getRGB0(double value, double fromValue, double toValue) {
		double[] results = new double[3];
		getRGB0(results, value, fromValue, toValue);
		return results;
	}

	/**
	 * Each component moves linearly from its base value at one bound to 255 at the other bound.
	 * The base sits at fromValue normally, or at toValue when reversed. For example, with red 0,
	 * fromValue 0, toValue 10 and value 5, red is 0 + 255 / 10 * 5 = 127.5. Results are not
	 * clamped, and equal bounds give a zero divisor.
	 */
	protected void getRGB0(double[] results, double value, double fromValue, double toValue) {
		double dr, dg, db;
		if (_reversed) {
			dr = _red + _255MinusRed / (fromValue - toValue) * (value - toValue);
			dg = _green + _255MinusGreen / (fromValue - toValue) * (value - toValue);
			db = _blue + _255MinusBlue / (fromValue - toValue) * (value - toValue);
		} else {
			dr = _red + _255MinusRed / (toValue - fromValue) * (value - fromValue);
			dg = _green + _255MinusGreen / (toValue - fromValue) * (value - fromValue);
			db = _blue + _255MinusBlue / (toValue - fromValue) * (value - fromValue);
		}

		results[0] = dr;
		results[1] = dg;
		results[2] = db;

	}

	/**
	 * Reads a field by reflection and returns null when access is refused.
	 */
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException iae) {
			return null;
		}
	}

	/**
	 * Returns false instead of throwing when the field can't be written or the value has the wrong
	 * type.
	 */
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Serves the color button and the Reversed box of addExtras: the button picks a new color, the
	 * box sets the direction, and each change is passed on to the observers with the contour.
	 */
	static class ColorContourObserverableListener extends java.util.Observable implements java.awt.event.ActionListener {
		final LinearColorContour contour;
		final JButton colorButton;
		final JPanel panel;
		final JCheckBox reverse;

		ColorContourObserverableListener(LinearColorContour contour, JButton colorButton, JPanel panel, JCheckBox reverse) {
			this.contour = contour;
			this.colorButton = colorButton;
			this.panel = panel;
			this.reverse = reverse;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == colorButton) {
				// A cancelled chooser returns null, so the method returns before notifying anyone.
				Color color = javax.swing.JColorChooser.showDialog(panel, "Color", contour.getColor());
				if (color == null)
					return;
				contour.setColor(color);
				colorButton.setIcon(contour.getColorIcon(color));
			} else if (e.getSource() == reverse) {
				contour.setReverse(reverse.isSelected());
			}
			// setChanged has to come first, or notifyObservers does nothing, and observers receive
			// the contour as the argument.
			setChanged();
			notifyObservers(contour);
		}
	}
}
