/*
 * Splits a JTable's rows into pages and draws each page for printing or preview. Every page's row
 * count comes from rowsPerPage, which depends on that page's format and on whether its header and
 * footer lines are shown. Both getNumberOfPages and firstRow add these counts up page by page, so
 * the number of pages and each page's first row always follow the same split. print draws the
 * header and footer lines at full size, then scales the column header and the page's rows to fit
 * the page width.
 */
package rma.swing.table;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Prints one JTable over as many pages as its rows need: each page has the header line (left,
 * center and right texts of the properties), the column header, the page's rows and the footer
 * line. The table is scaled down, never up, to the width of the page. Page formats can be set per
 * page; a page without one uses page 0's, else a default page in the properties' orientation.
 */
public class TablePrintManager implements Pageable, Printable
{
	private final JTable _table;

	private TablePrintProperties _props = new TablePrintProperties();

	/**
	 * Page formats set by page index; getPageFormat falls back from these.
	 */
	private final Map<Integer, PageFormat> _formats = new HashMap<>();

	/**
	 * Set at the first placeholder replacement and kept, so every page shows the same %d date.
	 */
	private Date _date;

	public TablePrintManager(JTable table)
	{
		_table = table;
	}

	public TablePrintProperties getPrintProperties()
	{
		return _props;
	}

	public void setPrintProperties(TablePrintProperties props)
	{
		_props = props;
	}

	public void setPageFormat(int pageIndex, PageFormat format)
	{
		_formats.put(pageIndex, format);
	}

	@Override
	public PageFormat getPageFormat(int pageIndex)
	{
		// A page without its own format takes page 0's, and without that a new default page in the
		// properties' orientation.
		PageFormat f = _formats.get(pageIndex);
		if (f == null)
			f = _formats.get(0);
		if (f == null)
		{
			f = new PageFormat();
			f.setOrientation(_props.orientation == TablePrintProperties.ORIENTATION_LANDSCAPE
					? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		}
		return f;
	}

	@Override
	public Printable getPrintable(int pageIndex)
	{
		return this;
	}

	private double scale(PageFormat f)
	{
		int w = _table.getColumnModel().getTotalColumnWidth();
		// The factor shrinks a wide table and never enlarges a narrow one. A 1000-wide table on a
		// 468-wide page gives 0.468; a 300-wide table gives min(1.0, 1.56) = 1.0. A zero width
		// gives 1.0 instead of dividing by zero.
		return w <= 0 ? 1.0 : Math.min(1.0, f.getImageableWidth() / w);
	}

	private int lineHeight()
	{
		return _table.getFontMetrics(_table.getFont()).getHeight();
	}

	private boolean hasText(String s)
	{
		return s != null && !s.isEmpty();
	}

	private int headerLineHeight(int pageIndex)
	{
		boolean shown = !(_props.noHeaderOnFirstPage && pageIndex == 0);
		return shown && (hasText(_props.headerLeft) || hasText(_props.headerCenter) || hasText(_props.headerRight))
				? lineHeight() : 0;
	}

	private int footerLineHeight(int pageIndex)
	{
		boolean shown = !(_props.noFooterOnFirstPage && pageIndex == 0);
		return shown && (hasText(_props.footerLeft) || hasText(_props.footerCenter) || hasText(_props.footerRight))
				? lineHeight() : 0;
	}

	/** the number of rows that fit on a page of the format, at least one */
	private int rowsPerPage(PageFormat f, int pageIndex)
	{
		JTableHeader th = _table.getTableHeader();
		// The free height is divided by the scale to give it in unscaled table units, the same
		// units as the header and row heights. At height 648, lines of 15 and 15, and scale 0.5,
		// this is 618 / 0.5 = 1236; taking off a 20-high header leaves 1216, which is 76 rows of
		// 16.
		double height = (f.getImageableHeight() - headerLineHeight(pageIndex) - footerLineHeight(pageIndex)) / scale(f);
		if (th != null)
			height -= th.getPreferredSize().height;
		return Math.max(1, (int) (height / Math.max(1, _table.getRowHeight())));
	}

	@Override
	public int getNumberOfPages()
	{
		int rows = _table.getRowCount();
		int pages = 0;
		// The pages == 0 test makes an empty table still print one page. With 100 rows and 40 per
		// page, first goes 0, 40, 80, 120, which gives 3 pages.
		for (int first = 0; first < rows || pages == 0; pages++)
			first += rowsPerPage(getPageFormat(pages), pages);
		return pages;
	}

	/** the first row of a page */
	private int firstRow(int pageIndex)
	{
		int first = 0;
		for (int p = 0; p < pageIndex; p++)
			first += rowsPerPage(getPageFormat(p), p);
		return first;
	}

	/**
	 * The text with %p, %n and %d replaced.
	 */
	String replacePlaceholders(String text, int pageIndex)
	{
		if (_date == null)
			_date = new Date();
		// %n calls getNumberOfPages, which goes through all the pages again for each replacement.
		return text.replace("%p", Integer.toString(pageIndex + 1)).replace("%n", Integer.toString(getNumberOfPages()))
				.replace("%d", _date.toString());
	}

	@Override
	public int print(Graphics g, PageFormat f, int pageIndex)
	{
		if (pageIndex >= getNumberOfPages())
			return NO_SUCH_PAGE;
		// The translations and scaling below act on a copy of the graphics, which is disposed at
		// the end, so the caller's graphics stay as they were.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(f.getImageableX(), f.getImageableY());
		int width = (int) f.getImageableWidth();
		int headerLine = headerLineHeight(pageIndex);
		int footerLine = footerLineHeight(pageIndex);
		g2.setColor(Color.black);
		g2.setFont(_table.getFont());
		if (headerLine > 0)
			drawLine(g2, _props.headerLeft, _props.headerCenter, _props.headerRight, pageIndex, 0, width);
		if (footerLine > 0)
			drawLine(g2, _props.footerLeft, _props.footerCenter, _props.footerRight, pageIndex,
					(int) f.getImageableHeight() - footerLine, width);

		double scale = scale(f);
		int first = firstRow(pageIndex);
		int last = Math.min(_table.getRowCount(), first + rowsPerPage(f, pageIndex));
		// The header line takes space at full size; only the column header and rows below it are
		// scaled.
		g2.translate(0, headerLine);
		g2.scale(scale, scale);
		int tableWidth = _table.getColumnModel().getTotalColumnWidth();
		JTableHeader th = _table.getTableHeader();
		if (th != null)
		{
			int h = th.getPreferredSize().height;
			// The header is sized to the table's full width before painting, since painting draws
			// only within the component's own size.
			th.setSize(tableWidth, h);
			Graphics hg = g2.create(0, 0, tableWidth, h);
			th.paint(hg);
			hg.dispose();
			g2.translate(0, h);
		}
		if (last > first)
		{
			Rectangle top = _table.getCellRect(first, 0, true);
			Rectangle bottom = _table.getCellRect(last - 1, 0, true);
			int h = bottom.y + bottom.height - top.y;
			Graphics tg = g2.create(0, 0, tableWidth, h);
			// Shifting by the first row's top puts that row at the top of the clip, so only this
			// page's rows show.
			tg.translate(0, -top.y);
			_table.paint(tg);
			tg.dispose();
		}
		g2.dispose();
		return PAGE_EXISTS;
	}

	private void drawLine(Graphics2D g2, String left, String center, String right, int pageIndex, int y, int width)
	{
		FontMetrics fm = g2.getFontMetrics();
		// drawString places text on its baseline, so adding the ascent keeps the text below y.
		int base = y + fm.getAscent();
		if (hasText(left))
			g2.drawString(replacePlaceholders(left, pageIndex), 0, base);
		if (hasText(center))
		{
			String s = replacePlaceholders(center, pageIndex);
			g2.drawString(s, (width - fm.stringWidth(s)) / 2, base);
		}
		if (hasText(right))
		{
			String s = replacePlaceholders(right, pageIndex);
			g2.drawString(s, width - fm.stringWidth(s), base);
		}
	}
}
