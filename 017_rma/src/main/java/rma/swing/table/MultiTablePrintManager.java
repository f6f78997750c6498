/*
 * Prints several JTables together so that each printed page keeps their on-screen arrangement,
 * scaled down when the group is larger than the page, with shared header, footer, title, top and
 * bottom texts drawn from JLists. The class is both the Pageable and the Printable of the job.
 * Each table gets its own TablePrintManager, holding a copy of the properties with band texts
 * blanked so that only this class draws them. The expected order is showPropertiesDialog, then
 * initialize, then the printer job or preview calling getNumberOfPages, getPageFormat and print.
 * initialize measures bounds and band heights and gives each table manager a PageFormat sized to
 * its share of the page.
 */
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import rma.swing.DefaultJPanel;

public class MultiTablePrintManager implements Pageable, Printable { 

	
	/**
	 * Set the first time a %d placeholder is replaced and reused after that, so every page shows
	 * the same timestamp; nothing here resets it.
	 */
	Date lastDate = null;
	
	

	/**  print properties which configure Headerfooter, fonts and so on **/
	TablePrintProperties           printProperties = new TablePrintProperties();
	
    /**  list of tables from which the Document will be created **/
	protected List    /* JTable */       m_tables = new ArrayList();
	
	
    
    /**  Stored PageFormat which defines the positioning and scaling of
	    the current Page to fit on the paper
	**/
	PageFormat          pageFormat = null;
	
	
	/**  The number of Pages of the current Document (-1 if not yet computed) **/
	int                 cachedNumberOfPages = -1;
	
	/**  list of TablePrintManagers for every in this document configuired table  **/
	protected List    /* TablePrintManager */           m_printManagers = new ArrayList();
	
	/**  the total of all table heights  without titles and header/footer **/
	protected  int m_totalTableHeight = 0;
	
	/**  the total of all table Widths  without titles and header/footer **/
	protected  int m_totalTableWidth = 0;
	
	/**  smallest Table coordinate (Y-coordinate) **/
	int minTableY = 0;
	
	/**  smallest Table coordinate (X-coordinate)   **/
	int minTableX = 0;
	
	/** number of visible rows per page **/
	private static final int VISIBLE_ROWS_PER_PAGE = 5; 

	
	
	/**  list with Headerfooter of the pages **/
	JList              headerLeftList, footerLeftList, topList, bottomList, titleList, headerRightList,headerCenterList, footerRightList, footerCenterList;
	
	
	/**
	 * Tallest preferred height of the three header lists, measured in initialize; zero or less
	 * makes printHeader draw nothing.
	 */
	int   headerHeight = 0;
	
	/**
	 * Tallest preferred height of the three footer lists, measured in initialize; it also moves
	 * the title up in print.
	 */
	int  footerHeight = 0;
	
	/**
	 * Preferred height of topList from initialize; zero skips painting the top text.
	 */
	int topListHeight = 0;
	
	/**
	 * Preferred height of bottomList from initialize; zero skips painting the bottom text.
	 */
	int bottomListHeight = 0;
	
	/**
	 * Preferred height of titleList from initialize; the title is drawn just above the footer
	 * band.
	 */
	int titleHeight = 0;
  
  
	
	/**
	* constructor.
	*/
	public MultiTablePrintManager() {
		   super();
		   // The shared properties start in multi-table mode; getPageFormat maps their orientation
		   // onto the outer page, so the default outer page is landscape.
		   printProperties.singleTableMode = false;
		  
		  
		   printProperties.orientation = TablePrintProperties.ORIENTATION_LANDSCAPE;
     
		  
		    // The lists start empty; initialize fills and measures them before any page is
		    // printed.
		    headerLeftList = new JList();
			footerLeftList = new JList();
			topList = new JList();
			bottomList = new JList();
			titleList = new JList();
			headerRightList = new JList();
			headerCenterList = new JList();
			footerRightList = new JList();
			footerCenterList = new JList();
    
	} // end Constructor
    
    /**
     * Null entries and entries that are not JTables are dropped by addTables.
     */
    public MultiTablePrintManager(List tables) {
      this();
      setTables( tables );
    }
    
   
	/**
	 * The array is viewed as a list and goes through the same filtering as the List constructor.
	 */
	public MultiTablePrintManager(JTable[] tables) {
	
		this();
		List     newList = new ArrayList();
		newList = Arrays.asList(tables);
		setTables( newList );
	
	}

 
    public TablePrintProperties getPrintProperties() {
        // Returns the shared instance itself, so changes to it apply at the next initialize or
        // properties dialog.
        return printProperties;
    }
    
    /**
     * set the printproperties.
     * @param printProperties 
     */
    public void setPrintProperties( TablePrintProperties printProperties ) {
        // The per-table copies made in addTables are not updated here; showPropertiesDialog copies
        // these properties into them again.
        this.printProperties = printProperties;
    }

    /**
     * @return List with table Printmanagers.
     */
    protected List /* TablePrintManager */getPrintManagers() {
        return m_printManagers;
    }

    /**
     * @return 5
     */
    public int getNumVisibleRowsPerPage() {
        return VISIBLE_ROWS_PER_PAGE;
    }


    /**
     * Add new tables to the current Document.
     * @param tables 
     */
    public void addTables( List /* JTable */ tables ) {
        
      // A null list adds nothing. Skipping non-JTable entries keeps m_tables and m_printManagers
      // the same length and index-aligned, which print relies on when it pairs table i with
      // manager i.
      if( null != tables )
      for( int i = 0; i < tables.size(); i++ ) {
        Object o = tables.get(i);
        if( o == null || !(o instanceof JTable) )
            continue;
        m_tables.add( o );
        TablePrintManager printManager = new TablePrintManager( (JTable) o );
        
        //the current printproperties are copied completely into new printproperties
        TablePrintProperties printProps = new TablePrintProperties();
        // Each table manager gets its own copy, forced to portrait, with the top, bottom, left
        // header and left footer texts blanked so these are printed once by this class and not
        // once per table.
        printProperties.copyInto(printProps);
        printProps.orientation = TablePrintProperties.ORIENTATION_PORTRAIT;
          
        printProps.bottomText = "";
        printProps.topText = "";
        printProps.footerLeft = "";
        printProps.headerLeft = "";
        
        printManager.setPrintProperties( printProps );
        m_printManagers.add( printManager );
      }
      
    } 

 
	
	/**
	 * Both lists are replaced together to keep them aligned; initialize must run afterwards to
	 * recompute bounds and per-table page formats.
	 */
	public void setTables(List tables) {
    
		m_printManagers = new ArrayList();
		m_tables = new ArrayList();
		addTables( tables );
		
	}

	/**
	* Methode Pageable. Returns the number of pages in the set.<p>
	* @return The Number of page in this document.<p>
	*/
	public int getNumberOfPages() {
	
	 
		// The count is reused until initialize resets it to -1.
		if( cachedNumberOfPages != -1 )
			return cachedNumberOfPages;         // No need to recompute
	   
		int n = 0;
		// The document has as many pages as its longest table, e.g. tables needing 2, 3 and 1
		// pages give 3. With no tables the count is 0.
		for( int i = 0; i < m_printManagers.size(); i++ )
			n = Math.max( n, ((TablePrintManager)m_printManagers.get(i)).getNumberOfPages() );
		
	   
		cachedNumberOfPages = n;
		
	  
		return n;
		
		
	} 


	public PageFormat getPageFormat( int pageIndex ) {

		// pageIndex is ignored: one PageFormat object is reused for all pages and only its
		// orientation is refreshed from the properties, ORIENTATION_PORTRAIT giving PORTRAIT and
		// any other value LANDSCAPE.
		if( pageFormat == null )
			pageFormat = new PageFormat();
		pageFormat.setOrientation(  printProperties.orientation == TablePrintProperties.ORIENTATION_PORTRAIT ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE  );
		
		
		return pageFormat;
	} 
	
	/**
	* Methode Pageable. Returns the Printable instance responsible for
	* rendering the page specified by pageIndex.<p>
	*/
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
	
		// The same object serves every page; print decides per index whether the page exists.
		return this;
	
	} 
	
	/**
	* Prints the footer.<p>
	* @param pg The graphicobject.<p>
	* @param pageFormat The Pageformat object.
	*/
	public void printFooter( Graphics pg, PageFormat pageFormat, int pageIndex ) {
		
		// A height of zero or less means initialize found no footer to draw.
		if( footerHeight <=  0 )
		   return;
   
		// The translations and scale below act on this copy only, so the caller's graphics keep
		// their origin; the copy is disposed at the end.
		pg = pg.create(); //use a copy of the graphics otherwise it might interfere with the next print opertaions
	   
		//configure and set footer(left,center,right) to the footerlists
		 
		//footer left
		fillList( footerLeftList, printProperties.footerLeft , pageIndex + 1  );
	   
		// footer right
		fillListWithPlaceholders( footerRightList, printProperties.footerRight , pageIndex + 1, SwingConstants.RIGHT );
	  
		// footer center
		fillListWithPlaceholders( footerCenterList, printProperties.footerCenter , pageIndex + 1, SwingConstants.LEFT );
	  
		// The footer only shrinks. For example, widths 300 + 200 + 100 = 600 on a 450-wide
		// imageable area give a scale of 0.75, while a total below 450 keeps 1.0.
		double scale = 1.0;
		int wCenter = footerCenterList.getPreferredSize().width;
		int wRight = footerRightList.getPreferredSize().width;
		int wLeft = footerLeftList.getPreferredSize().width;
		int w = wLeft + wRight + wCenter;
	   
		if( w > pageFormat.getImageableWidth() ) 
			scale = pageFormat.getImageableWidth() / (double)w;
		
	  
		((Graphics2D)pg).translate( 0, pageFormat.getImageableHeight() - footerHeight );
		((Graphics2D)pg).scale( scale, scale );
			
		if( printProperties.footerLeft != null && printProperties.footerLeft.length() > 0 ) {
			// The left list covers the full imageable width and its renderer is centered, so its
			// text appears centered on the page.
			Rectangle r = new Rectangle( 0, 0, (int)pageFormat.getImageableWidth(), footerHeight );
			footerLeftList.setBounds( r );
			footerLeftList.paint( pg );
		}
	       
		if( printProperties.footerCenter != null && printProperties.footerCenter.length() > 0 ) {
			// The center box starts at x 0 with width (imageable width - left width) / 2, e.g.
			// (500 - 100) / 2 = 200. It is made non-opaque because it overlaps the left list drawn
			// just before and would otherwise paint its background over it.
			Rectangle r = new Rectangle( 0, 0, (int)(pageFormat.getImageableWidth() - wLeft) / 2, footerHeight );
			
			footerCenterList.setOpaque(false);
			footerCenterList.setBounds( r );
			footerCenterList.print( pg );
		}

		if( printProperties.footerRight != null && printProperties.footerRight.length() > 0 ) {
			// Moving the origin by the imageable width minus the right list's width puts the right
			// text flush with the right edge; the move is undone afterwards.
			double x = pageFormat.getImageableWidth() - wRight;
			((Graphics2D)pg).translate(x, 0);
			Rectangle r = new Rectangle( 0, 0, wRight, footerHeight );
			footerRightList.setBounds( r );
			footerRightList.print( pg );
			((Graphics2D)pg).translate(-x, 0);
		}
		pg.dispose();  //release all resources used by this graphics 
	   

	} 
  
  
	/**
	* Prints the Headerlist.<p>
	* @param pg The graphicobject.<p>
	* @param pageFormat The Pageformat object.
	*/
	public void printHeader( Graphics pg, PageFormat pageFormat, int pageIndex  ) {
		// Same layout as printFooter, except that the header sits at the current origin with no
		// vertical move, and the center list keeps its default opacity.
		if( headerHeight <=  0 )
			return;
   
		pg = pg.create(); //use a copy of the graphics otherwise it might interfere with the next print
	   
		//configure and set header(left,center,right)   to the headerlist
		 
		//header left
		fillList( headerLeftList, printProperties.headerLeft  , pageIndex + 1 );
	   
		// header right
		fillListWithPlaceholders( headerRightList, printProperties.headerRight , pageIndex + 1 , SwingConstants.RIGHT );
	  
		// header center
		fillListWithPlaceholders( headerCenterList, printProperties.headerCenter , pageIndex + 1 , SwingConstants.LEFT );
	  
		double scale = 1.0;
		int wCenter = headerCenterList.getPreferredSize().width;
		int wRight = headerRightList.getPreferredSize().width;
		int wLeft = headerLeftList.getPreferredSize().width;
		int w = wCenter + wRight + wLeft;
	   
		// The header only shrinks: when the combined preferred widths exceed the imageable width,
		// all three lists are scaled by the same ratio.
		if( w > pageFormat.getImageableWidth() ) 
 		   scale = pageFormat.getImageableWidth() / (double)w;
		else
 		  if( w < pageFormat.getImageableWidth() ) {
 		  }

	     ((Graphics2D)pg).scale( scale, scale );
	  
		if( printProperties.headerLeft != null && printProperties.headerLeft.length() > 0 ) {
			Rectangle r = new Rectangle( 0, 0, (int)pageFormat.getImageableWidth(), headerHeight );
			headerLeftList.setBounds( r );
			headerLeftList.paint( pg );
		}
       
		if( printProperties.headerCenter != null && printProperties.headerCenter.length() > 0 ) {
			Rectangle r = new Rectangle( 0, 0, (int)(pageFormat.getImageableWidth() - wLeft) / 2, headerHeight );
			
			headerCenterList.setBounds( r );
			headerCenterList.paint( pg );
		}
       
		if( printProperties.headerRight != null && printProperties.headerRight.length() > 0 ) {
			double x = pageFormat.getImageableWidth() - wRight; 
			((Graphics2D)pg).translate(x, 0);
			Rectangle r = new Rectangle( 0, 0, wRight, headerHeight );
			headerRightList.setBounds( r );
			headerRightList.paint( pg );
			((Graphics2D)pg).translate(-x, 0);
		}
		pg.dispose();  //release all resources used by this graphics 
	   
	   
	} 
	
	/**
	 * compute the scaled start position of a table relative to the given origin.
	 * @param table 
	 * @param x 
	 * @param y
	 * @return
	 */
	protected Point getStartPoint(JTable table, PageFormat pageFormat, int x, int y) {
		double scale = 1.0;
		Point point = new Point();
	  
		Rectangle tableBounds = computeTableBounds(table);
	   
		// Uses the smaller of the height and width ratios so the whole group of tables fits,
		// capped at 1 so it never enlarges. For example, a 500 by 700 imageable area (height by
		// width) and 1000 by 700 totals give min(0.5, 1.0) = 0.5. If a total is 0, its ratio
		// becomes Infinity and the other ratio or the cap wins.
		scale = Math.min(pageFormat.getImageableHeight()/(double)m_totalTableHeight, pageFormat.getImageableWidth()/(double)m_totalTableWidth);
	   
	    if( scale > 1.0 )
	       scale = 1.0;
	    
		// The table position is scaled before the group origin is subtracted. For example, y 400
		// at scale 0.5 with minimum y 100 gives 400 * 0.5 - 100 = 100.
		point.y = (int)(tableBounds.y * scale - y);    
		point.x = (int)(tableBounds.x * scale - x); 
	   
		return point;
	} 
	
   /**
	* Methode Printable. Print the specified page in the pageformat of the
	* Printjob to graphics pgc.<p>
	* @param pgc The graphicscontext,
	* @param pageFormat The Pageformat object,
	* @param pageIndex The index of the current page.
    * @throws PrinterException 
	* @return The pageInfo returnvalue (0=PAGE_EXISTS,1=NO_SUCH_PAGE).<p>
	*/
	public int print( Graphics pgc, PageFormat pageFormat, int pageIndex) throws PrinterException {
	   // Stays NO_SUCH_PAGE unless at least one table manager reports content for this index.
	   int pageInfo = NO_SUCH_PAGE;
	   int y = 0;
	   int x = 0;
	  
	   // Computes and caches the count if initialize has reset it.
	   if( cachedNumberOfPages == -1 )
	      getNumberOfPages();
	  
	   // Indices up to and including the count pass this check; for an index equal to the count,
	   // the result then depends on the table managers' answers.
	   if( pageIndex > cachedNumberOfPages ) {
	      return NO_SUCH_PAGE;
	   }
	   System.out.println("Printing Page = "+pageIndex);
	  
	   int w = 0;
	   int h = 0;
	   int hMax = 0;
	   Color save = pgc.getColor();
	   pgc.setColor( Color.blue );
	   
	   pgc.setColor( save );
	  
	   //translate to start of Printable area (Paper) 
	   ((Graphics2D)pgc).translate(pageFormat.getImageableX(), pageFormat.getImageableY());
	      
	   // start printing
	   if( !printProperties.noFooterOnFirstPage ||  pageIndex != 0  ) 
	   printFooter( pgc, pageFormat, pageIndex ); 
		  
	   // Footer and header draw on their own copies, so only the move to the imageable origin
	   // stays in effect. With the first-page flags set, page index 0 omits the matching band.
	   if( !printProperties.noHeaderOnFirstPage ||  pageIndex != 0 ) 
			printHeader( pgc, pageFormat, pageIndex);
	   
	   if( titleHeight > 0 ) {  
		 double scale = 1.0;
		 
		 // The title is scaled so that its width plus 100 fits, e.g. imageable width 500 and
		 // preferred width 900 give 500 / 1000 = 0.5.
		 if( titleList.getPreferredSize().width > pageFormat.getImageableWidth() )
			scale = pageFormat.getImageableWidth() / (double)( titleList.getPreferredSize().width + 100 );
		 // The title sits at the bottom of the imageable area, directly above the footer when a
		 // footer is printed on this page.
		 double top =  pageFormat.getImageableHeight() - titleHeight;

		 if( !printProperties.noFooterOnFirstPage ||  pageIndex != 0 )
			top -= footerHeight;
	 
		 ((Graphics2D)pgc).translate( 0, top );
		 
		 Dimension dim = titleList.getPreferredSize();
		 // The bounds are widened by 1/scale, e.g. to 1000 at scale 0.5, so after scaling the
		 // centered title spans the page width.
		 Rectangle r1 = new Rectangle( 0, 0, (int)(pageFormat.getImageableWidth() * 1.0 / scale), dim.height );
		 titleList.setBounds( r1 );
		 // Clip, scale and the vertical move are each undone after painting, so the later bands
		 // start from the imageable origin again.
		 Shape titleClip = pgc.getClip();
		 pgc.setClip( r1);
		 
		 
		 ((Graphics2D)pgc).scale( scale, scale );
		 titleList.paint( pgc ); 
		 ((Graphics2D)pgc).scale( 1.0 / scale, 1.0 / scale );
		 pgc.setClip( titleClip );
		 
		 ((Graphics2D)pgc).translate( 0, -top );
		 
	   } 
	  
	   // Moves the origin below the header. This offset, and the moves paintListScaled makes, stay
	   // on pgc, so the tables drawn below start under the header, top list and bottom list.
	   if( !printProperties.noHeaderOnFirstPage  ||  pageIndex != 0  ) 
		  pgc.translate( 0, headerHeight );
	   
	   // paintListScaled leaves the origin below the list it drew, so bottomList is painted
	   // directly under topList.
	   if( topListHeight > 0  ) {
		   paintListScaled( (Graphics2D)pgc, pageFormat, topList  );
	   }
	  
	   
	   // paint bottom list
	  if( bottomListHeight > 0 ) 
		  paintListScaled( (Graphics2D)pgc, pageFormat, bottomList  );
	   
	  ((Graphics2D)pgc).translate(-pageFormat.getImageableX(), -pageFormat.getImageableY()); 
	   
	  
	  // start printing... table lists (which can be more than one):
	  
	   for( int i = 0; i < m_tables.size(); i++ ) {
		   // Subtracting the smallest table coordinates makes the top-left table start at the
		   // origin, with the others keeping their scaled offsets from it.
		   Point point = getStartPoint( (JTable)m_tables.get(i), pageFormat, minTableX, minTableY );
		   y = point.y;
		   x = point.x;
		   
		   // Relies on m_tables and m_printManagers being index-aligned.
		   TablePrintManager printManager =  (TablePrintManager)m_printManagers.get(i);
		   
		   PageFormat pF = printManager.getPageFormat(pageIndex);
		  
		   // Each table draws on its own copy, so one table's translation does not carry over to
		   // the next.
		   Graphics graph = pgc.create();
		   // The imageable offset is added back here because it was removed from pgc just before
		   // the loop.
		   graph.translate( (int)(x + pageFormat.getImageableX()) , (int)(y + pageFormat.getImageableY()) );  //move the origin for every table!!
		   
		   w = (int)pF.getImageableWidth();
		   h = (int)pF.getImageableHeight();
		   
		   // the page exists as soon as one of the tables has content on it
		   if( printManager.print(graph, printManager.getPageFormat(pageIndex), pageIndex ) == PAGE_EXISTS ) {
			   pageInfo = PAGE_EXISTS;
			   hMax = (int)(hMax + pF.getImageableHeight());
		   }
	   	
		  graph.dispose();
	   }
	   
	  
	   
	   return( pageInfo );
	   
	} 

	/**
	* Prints tables.<p>
	*/
	public void printTables() { 
		// The order matters: the dialog may change the properties, and initialize must measure
		// with them before the job asks for pages. Cancelling the dialog, or the printer dialog,
		// prints nothing.
		if( !showPropertiesDialog() )
			return;
		final PrinterJob   printJob = null;
		
		initialize();
		  
		// Start printJob
		try {
			
			PrinterJob jb = PrinterJob.getPrinterJob();
			jb.setPageable( this );
			if( jb.printDialog() )
				jb.print();
			
			 
			 
		} catch( PrinterException printeException ) {  	
		   // Printer errors are reported on the error stream and not passed on to the caller.
		   printeException.printStackTrace();
		   System.err.println( "Printing error: " + printeException.toString() );  
		}
	}
	
	 
	/**
	* print preview.
	*/
	public void printPreview() { 
		
		// Same dialog and initialize steps as printTables. The preview is then built on a new
		// thread with this object as its source, and an IndexOutOfBoundsException from it is
		// ignored.
		if( !showPropertiesDialog() )
			return;
		 
		initialize();
		new Thread( new Runnable() {
				public void run() {
					   try {
					   TablePrintPreview dialog = new TablePrintPreview( MultiTablePrintManager.this );  
			 
					   } catch( IndexOutOfBoundsException ex ) {}
				}
		}).start();
	}
	
	/**
	 * The totals are the size of the union of all table bounds. For example, tables at (0,0)
	 * 300x200 and (350,0) 200x400 give 550 by 400. With no tables the union stays null and reading
	 * its size throws a NullPointerException.
	 */
	protected void initializeBounds() {
		java.awt.Rectangle tableBounds = null;
	 	for( int i = 0; i < m_tables.size(); i++ ) {
	 		java.awt.Rectangle b = computeTableBounds((JTable)m_tables.get(i));
	 		if( tableBounds == null )
	 			tableBounds = b;
	 		else
	 			tableBounds = tableBounds.union( b );
		  }
		  m_totalTableWidth = (int)tableBounds.getWidth();
		  m_totalTableHeight = (int)tableBounds.getHeight();
		 
		  
	}
	
	protected void initialize() {
		
		initializeBounds();
		// Forces the page count to be recomputed, because the per-table page formats set below
		// change how many pages each table needs.
		cachedNumberOfPages = -1;
		PageFormat pageFormat = getPageFormat(0);
	    
		//initialize header,footer strings / lists with data.
		fillList( topList, printProperties.topText,  SwingConstants.CENTER, printProperties.topFont );
		fillList( bottomList, printProperties.bottomText, SwingConstants.LEFT, printProperties.bottomFont );
		fillList( headerLeftList, printProperties.headerLeft  );
		fillList( footerLeftList, printProperties.footerLeft );
		fillList( titleList, printProperties.titleText,  SwingConstants.CENTER, printProperties.titleFont );
		
		fillList( footerCenterList, printProperties.footerCenter, SwingConstants.LEFT, null );		  
		fillList( footerRightList, printProperties.footerRight, SwingConstants.RIGHT, null );
	  
		fillList( headerCenterList, printProperties.headerCenter, SwingConstants.LEFT, null );
		fillList( headerRightList, printProperties.headerRight, SwingConstants.RIGHT, null );
	  
	   
		topListHeight = topList.getPreferredSize().height; 
		bottomListHeight = bottomList.getPreferredSize().height;
	  
	    headerHeight = Math.max( Math.max(headerLeftList.getPreferredSize().height,  headerCenterList.getPreferredSize().height), headerRightList.getPreferredSize().height );
	    footerHeight = Math.max( Math.max(footerLeftList.getPreferredSize().height,  footerCenterList.getPreferredSize().height), footerRightList.getPreferredSize().height );
	    
	    titleHeight = titleList.getPreferredSize().height;
	    
	    
	    double pageHeight =  pageFormat.getImageableHeight();
	    double pageWidth = pageFormat.getImageableWidth();
	    
		  
		// Height left for tables after all bands, e.g. 500 - (20 + 20 + 15 + 15 + 30) = 400.
		double totalTableHeight = pageHeight - (topListHeight + bottomListHeight + headerHeight + footerHeight + titleHeight);
		// Starting at MAX_VALUE lets the first table set both minimums.
		minTableX = Integer.MAX_VALUE;
		minTableY = Integer.MAX_VALUE;
		for( int i = 0; i < m_tables.size(); i++ ) {
		   Paper paper = new Paper();
		   PageFormat  pF =  new PageFormat(); 
			
		   Rectangle tableSize = computeTableBounds( (JTable)m_tables.get(i)); 	
		   minTableX = Math.min(tableSize.x, minTableX );
		   minTableY = Math.min(tableSize.y, minTableY );
		   int tableWidth;
		   int tableHeight;
		   
		   // If the group fits across the page, the table keeps its width plus 1; otherwise it
		   // gets its share of the page, e.g. page 700, total 1400 and table 600 give 300.
		   if( m_totalTableWidth < pageWidth )
			  tableWidth = tableSize.width + 1;
		   else
			  tableWidth = (int)(pageWidth * tableSize.width / (double)m_totalTableWidth);
			 
		   // Same rule for height, measured against the space left after the bands.
		   if( m_totalTableHeight < totalTableHeight)
			   tableHeight = tableSize.height + 1;
   		   else
   			   tableHeight = (int)(totalTableHeight * tableSize.height / (double)m_totalTableHeight);
	   
		   // Capping at the natural size plus 1 keeps a table's page from being larger than the
		   // table itself.
		   tableWidth =  Math.min(tableWidth, tableSize.width + 1);
		   tableHeight = Math.min(tableHeight, tableSize.height + 1);
		   
		   // Paper and imageable area are equal, with no margins, so each table manager's page is
		   // exactly the table's slot; it is set for page index 0.
		   paper.setSize(tableWidth , tableHeight );
		   paper.setImageableArea(0, 0,  tableWidth , tableHeight );
		   
		   pF.setPaper(paper);
		   ((TablePrintManager)m_printManagers.get(i)).setPageFormat( 0, pF );
	   }
	   
	   
	   
	   	
	} 
	
	/**
	 * compute the bounds of the table including its header; if the table lies in a viewport
	 * the position of the viewport's parent is used.
	 */
	protected Rectangle computeTableBounds( JTable table ) {
	  // Height is the header height, if there is a header, plus every row height, e.g. a 20-high
	  // header and two 16-high rows give 52. Width is the sum of column widths. A null table gives
	  // an empty rectangle.
	  Rectangle allTables;
	  if( table == null )
		  return new Rectangle(0, 0, 0, 0);
	  
	  Rectangle rect = table.getBounds();
	  allTables = new Rectangle(0, 0, 0, 0);
	  allTables.x = rect.x;
	  allTables.y = rect.y;
	  JTableHeader th = table.getTableHeader();
	  // With a header, the position comes from the header's bounds instead of the table's.
	  if( th != null ) {
		  rect = th.getBounds();
		  allTables.x = rect.x;
		  allTables.y = rect.y;
		  allTables.height = rect.height;
	  }
	
	  for(int i =0; i < table.getRowCount(); i++) 
		  allTables.height += table.getRowHeight(i);
	  
	  for(int i =0; i < table.getColumnCount(); i++)
	      allTables.width += table.getColumnModel().getColumn(i).getWidth();
	   
	  Rectangle vpRect = null;
	  // For a table inside a JViewport, the position of the viewport's parent is used, which is
	  // where the whole scrolled component sits in its container.
	  if( table.getParent()  instanceof JViewport )
		  vpRect = ((JViewport)table.getParent()).getParent().getBounds();
	  if( vpRect == null )
		  return allTables;
	  allTables.x = vpRect.x;
	  allTables.y = vpRect.y;
	  
	 
	  
	  return allTables;
	}
	
	/**
	* Fills a JList with data strings.<p>
	*/
	private void fillList( JList list, String text, int alignment, Font font  ) {
		
		// Colors are set even when text is null; null text leaves the list's existing model in
		// place.
		list.setBackground( Color.white );
		list.setForeground( Color.black );
	  
		if( text == null )
		   return;
	  
		// Each newline-separated line becomes one list row. StringTokenizer skips empty tokens, so
		// "a\n\nb" gives two rows.
		StringTokenizer tokenizer = new StringTokenizer( text, "\n" );
		DefaultListModel model = new DefaultListModel();
		for( int i = 0, len = tokenizer.countTokens(); i < len; ++i )
		  model.addElement( tokenizer.nextElement() );
		   
		list.setModel( model );
		
	  
	   
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(alignment);
		
		// Without a font, a plain Dialog font is used at the default size of a fresh renderer.
		Font listFont = renderer.getFont();
		if( font == null )
			font = new Font( "Dialog", Font.PLAIN, listFont.getSize() );
		list.setFont( font );
			   
		list.setCellRenderer( renderer );
	  
	} 

	/**
	* Fills a JList with the data string after replacing the placeholders, centered.<p>
	*/
	private void fillList( JList list, String text, int pageIndex  ) {
		// Header and footer lists filled this way are centered.
		fillListWithPlaceholders( list, text, pageIndex, SwingConstants.CENTER );
	}  
	 
	/**
	* Fills a JList with data strings.<p>
	*/
	private void fillList( JList list, String text  ) {
		
		fillList( list, text, SwingConstants.CENTER, null );
	} 
	
	
	/**
	* Parse the data string for Header/Footer informations and fill the JList with it.<p>
	*/
	private void fillListWithPlaceholders( JList list, String text, int pageIndex, int alignment ) {
		
		   int nPlaceholders = 0;
		   // Only the first occurrence of each of %p, %n and %d is replaced. For example, "Page %p
		   // of %n" with page 3 of 5 becomes "Page 3 of 5". text is refreshed after each
		   // replacement so that later indexOf results match positions in str. A null text throws
		   // at the StringBuffer constructor.
		   StringBuffer str = new StringBuffer(text);
		   
		   int idx = text.indexOf("%p");
		   if( idx != -1 ) {
			  str = str.replace(idx, idx + "%p".length(), Integer.toString(pageIndex)); 
			  text = str.toString();
			  nPlaceholders++;
		   }
		   idx = text.indexOf("%n");
		   if( idx != -1 ) {
			  // getNumberOfPages may compute and cache the count here.
			  str = str.replace(idx, idx + "%n".length(), Integer.toString( getNumberOfPages() ) ); 
			  text = str.toString();
			  nPlaceholders++;
		   }
		   idx = text.indexOf("%d");
		   if( idx != -1 ) {
			  if( lastDate == null )
				  lastDate = new Date(System.currentTimeMillis());
			  
			  str = str.replace(idx, idx + "%n".length(), lastDate.toString() ); 
			  text = str.toString();
			  nPlaceholders++;
		   }
		   // With no placeholder the list is left as it is, keeping the content from initialize.
		   if( nPlaceholders == 0 )
		   		return;
		   
		   fillList( list, str.toString(),alignment, null  );
		
	} 
	
	/**
	* Paints the list scaled to the page width and moves the origin below the list.<p>
	*/
	private void paintListScaled( Graphics2D g, PageFormat pageFormat, JList list ) {
		 double scale = 1.0;
		 Dimension dim = list.getPreferredSize();
		 // Lists only shrink, e.g. a preferred width of 1000 on a 500-wide page gives scale 0.5.
		 if( dim.width > pageFormat.getImageableWidth() )
			 scale = pageFormat.getImageableWidth() / (double)dim.width;
		 Shape oldClip = g.getClip();
		 g.scale( scale, scale );
		 Rectangle r1 = new Rectangle( 0, 0, (int)pageFormat.getImageableWidth(), dim.height );
	 	 list.setBounds( r1 );
	 	 // The clip is set after scaling, so it is read in the scaled space; both clip and scale
	 	 // are restored before the origin moves down.
	 	 g.setClip( r1);
		 
		 list.paint( g );
		 g.scale( 1.0 / scale, 1.0 / scale );
		 g.setClip( oldClip );
		 // Moves down by the unscaled preferred height, so the next band or table starts below
		 // this list.
		 g.translate( 0, dim.height );
		 
			   
	} 
		
	protected boolean showPropertiesDialog() {
	    	
			// All three panels are given the shared properties object. pageSetupMode is set to
			// multi-table before the page panel reads it.
			HeaderFooterPrintSetupPanel headerFooterPanel = new HeaderFooterPrintSetupPanel();
	     
	    	headerFooterPanel.setData(this.printProperties);
	    	   
	    	PagePrintSetupPanel pagePrintSetupPanel = new PagePrintSetupPanel();
	    	
	    	printProperties.pageSetupMode = TablePrintProperties.PAGE_SETUP_MULTI_TABLE;
	    	
	    	pagePrintSetupPanel.setData(printProperties);
	    	
	    	TitlePageSetupPanel titlePageSetupPanel = new TitlePageSetupPanel();
	    	titlePageSetupPanel.setData(printProperties);
	    	
	    	Window win = null;
	    	// The dialog's owner is the window of the first table. With no tables, or a window
	    	// that is neither a Frame nor a Dialog, the dialog has no owner and is centered on the
	    	// screen.
	    	if( m_tables!= null && m_tables.size() > 0 )
	    		win = SwingUtilities.windowForComponent(((Component)m_tables.get(0)));
	    	
	    TablePrintProperties  preferences = printProperties;
	    	   
	    PrintPropertiesDlg increaseDlg;
	    DefaultJPanel[] panels = { pagePrintSetupPanel, headerFooterPanel, titlePageSetupPanel};
	    if( win instanceof Frame ) {
	    	// With useWindowTitleAsDefault, the owner window's title is offered as the default
	    	// print title.
	    	if( preferences.useWindowTitleAsDefault )
	    		titlePageSetupPanel.setDefaultTitle(((Frame)win).getTitle());
	    	increaseDlg = new PrintPropertiesDlg( ((Frame)win), true, "Properties", panels); 
	    } else if(win  instanceof Dialog){
	    	if( preferences.useWindowTitleAsDefault )
	    		titlePageSetupPanel.setDefaultTitle(((Dialog)win).getTitle());
	    	
	    	increaseDlg = new PrintPropertiesDlg( ((Dialog)win), true, "Properties", panels);
	    }
   		else
   			increaseDlg = new PrintPropertiesDlg((Frame)null, true, "Properties", panels); 
   		increaseDlg.pack();
   			
   		Dimension dim = increaseDlg.getPreferredSize();
   		
   		if( win != null )
   			increaseDlg.setLocationRelativeTo(win)    ;
   		else {
   			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   			// Centers the dialog, e.g. a 400x300 dialog on a 1920x1080 screen goes to (760, 390).
   			increaseDlg.setLocation( (screenSize.width - dim.width)/2, (screenSize.height - dim.height) / 2 );
   		}
   		increaseDlg.setVisible(true);
   	   	 
   		// Returns false on cancel, before any table manager's properties are touched.
   		if( increaseDlg.isCanceled() )
   			return false;
   	
   		//apply the changed properties to all instances
   		for( int i = 0; i < m_printManagers.size(); i++ ) {
   			TablePrintManager printManager =  (TablePrintManager)m_printManagers.get(i);
   			
   			// Each manager's existing properties object is overwritten with the shared values,
   			// then forced to portrait with all eight band texts blanked, so tables print only
   			// their own content.
   			TablePrintProperties p1 = printManager.getPrintProperties();
   			printProperties.copyInto(p1);
   			
   			
   			//Single Properties
   			p1.orientation = TablePrintProperties.ORIENTATION_PORTRAIT;
   			p1.bottomText = "";
   			p1.topText = "";
   			p1.footerLeft = "";
   			p1.headerLeft = "";
   			p1.footerCenter = "";
   			p1.headerCenter = "";
   			p1.footerRight = "";
   			p1.headerRight = "";
   			
   			printManager.setPrintProperties(p1);
   		}
	    	   
	    	return true;
	}
		
}
