/*
 * Preview window that draws each page of a Pageable into an image and shows the pages one at a
 * time. The buttons step through them with showPage.
 */
package rma.swing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A window showing the pages of a Pageable one at a time, with buttons to the previous and next
 * page. It opens when made (on the event thread).
 */
public class TablePrintPreview extends JFrame
{
	private final Pageable _pageable;
	private final JLabel _page = new JLabel();
	private final JLabel _pageNumber = new JLabel("", SwingConstants.CENTER);
	private int _pageIndex;

	public TablePrintPreview(Pageable pageable)
	{
		super("Print Preview");
		_pageable = pageable;
		JButton prev = new JButton("<");
		JButton next = new JButton(">");
		// showPage ignores indexes out of range, so "<" on the first page and ">" on the last one
		// do nothing.
		prev.addActionListener(e -> showPage(_pageIndex - 1));
		next.addActionListener(e -> showPage(_pageIndex + 1));
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(prev, BorderLayout.WEST);
		buttons.add(_pageNumber, BorderLayout.CENTER);
		buttons.add(next, BorderLayout.EAST);
		getContentPane().add(new JScrollPane(_page), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The first page is drawn, the frame packed to it and then shown on the event thread,
		// after construction has finished.
		SwingUtilities.invokeLater(() -> {
			showPage(0);
			pack();
			setVisible(true);
		});
	}

	private void showPage(int index)
	{
		int n = _pageable.getNumberOfPages();
		// A Pageable with no pages leaves the window empty.
		if (index < 0 || index >= n)
			return;
		_pageIndex = index;
		_page.setIcon(new ImageIcon(renderPage(_pageable, index)));
		_pageNumber.setText("Page " + (index + 1) + " of " + n);
	}

	/**
	 * The page drawn on white paper at 72 dots per inch.
	 */
	static BufferedImage renderPage(Pageable pageable, int index)
	{
		PageFormat f = pageable.getPageFormat(index);
		// One pixel per point of the page, at least 1 by 1; a 612 by 792 point page gives a 612 by
		// 792 image.
		BufferedImage img = new BufferedImage(Math.max(1, (int) f.getWidth()), Math.max(1, (int) f.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.black);
		Printable p = pageable.getPrintable(index);
		try
		{
			p.print(g, f, index);
		}
		catch (PrinterException e)
		{
			// A printing failure is written onto the page image, so the preview still shows
			// something.
			g.drawString(e.toString(), 10, 20);
		}
		g.dispose();
		return img;
	}
}
