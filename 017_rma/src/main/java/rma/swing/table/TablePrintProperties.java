package rma.swing.table;

import java.awt.Font;

/**
 * The settings of a table printout: page orientation, header and footer texts (left, center and
 * right; %p is replaced by the page number, %n by the number of pages, %d by the date), the
 * texts above and below the tables and the title with their fonts, and whether the first page
 * goes without header or footer.
 */
public class TablePrintProperties implements Cloneable, java.io.Serializable
{
	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;

	/** the page setup of one table */
	public static final int PAGE_SETUP_SINGLE_TABLE = 0;
	/** the page setup of several tables printed together */
	public static final int PAGE_SETUP_MULTI_TABLE = 1;

	/**
	 * One of the ORIENTATION_ constants.
	 */
	public int orientation = ORIENTATION_PORTRAIT;
	/**
	 * One of the PAGE_SETUP_ constants.
	 */
	public int pageSetupMode = PAGE_SETUP_SINGLE_TABLE;
	public boolean singleTableMode = true;

	public String headerLeft = "";
	public String headerCenter = "";
	public String headerRight = "";
	public String footerLeft = "";
	/**
	 * For example, this gives "Page 2 of 5" on the second of five pages.
	 */
	public String footerCenter = "Page %p of %n";
	public String footerRight = "";

	public String topText = "";
	public String bottomText = "";
	public String titleText = "";
	public Font topFont = null;
	public Font bottomFont = null;
	public Font titleFont = new Font("Dialog", Font.BOLD, 14);

	public boolean noHeaderOnFirstPage = false;
	public boolean noFooterOnFirstPage = false;
	/** the title of the tables' window is the default title */
	public boolean useWindowTitleAsDefault = true;

	/**
	 * Copies every setting into target.
	 */
	public void copyInto(TablePrintProperties target)
	{
		target.orientation = orientation;
		target.pageSetupMode = pageSetupMode;
		target.singleTableMode = singleTableMode;
		target.headerLeft = headerLeft;
		target.headerCenter = headerCenter;
		target.headerRight = headerRight;
		target.footerLeft = footerLeft;
		target.footerCenter = footerCenter;
		target.footerRight = footerRight;
		target.topText = topText;
		target.bottomText = bottomText;
		target.titleText = titleText;
		target.topFont = topFont;
		target.bottomFont = bottomFont;
		target.titleFont = titleFont;
		target.noHeaderOnFirstPage = noHeaderOnFirstPage;
		target.noFooterOnFirstPage = noFooterOnFirstPage;
		target.useWindowTitleAsDefault = useWindowTitleAsDefault;
	}
}
