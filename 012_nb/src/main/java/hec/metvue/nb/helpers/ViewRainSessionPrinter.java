/*
 * Prints the session's map frames, and optionally the legend, on a single page.
 * getOptimalPrintSize finds the screen rectangle covering the session desktop and, if legends are
 * included, the legend window. print maps screen points inside that rectangle linearly onto the
 * page's imageable area, either stretched to fill it or centred with the aspect ratio kept. Each
 * MapInternalFrame's MapPanel is resized to its page rectangle, drawn through a sub-Graphics and
 * restored. The legend is drawn by a new LegendPanel built from the settings of the last map panel
 * handled.
 */
package hec.metvue.nb.helpers;

import hec.metvue.gui.gui.LegendPanel;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.LegendTopComponent;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

public class ViewRainSessionPrinter implements Printable
{
    ViewRainSessionTopComponent viewRainSession;
    /**
     * True stretches output over the whole imageable area; false keeps the print area's aspect
     * ratio.
     */
    boolean fillPage;

    public ViewRainSessionPrinter(ViewRainSessionTopComponent viewRainSession, boolean fillPage)
    {
        this.viewRainSession = viewRainSession;
        this.fillPage = fillPage;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        // Everything fits on one page, so any index above 0 reports NO_SUCH_PAGE.
        if (pageIndex > 0)
        {
            return NO_SUCH_PAGE;
        }

        // get the printable size of the desktop panel in terms of the screen coordinate system
        Point[] printArea = getOptimalPrintSize(viewRainSession, WorkstationManager.getWorkstationManager().isPrintingIncludeLegend());
        // Index 0 holds the top-left and index 1 the bottom-right corner, both in screen pixels.
        Point printAreaTopLeft = printArea[0];
        Point printAreaBottomRight = printArea[1];
        
        // screen coordinates of each printed component are mapped into the imageable area of the page

        // bounds of internal frame or top component
        Component c = findTopmostComponent(this.viewRainSession);
        // findTopmostComponent returns null when no ancestor sits at (0, 0); the fallback below
        // then uses the component itself.
        Component legendC = findTopmostComponent(LegendTopComponent.getDefault());

        // if there is no match, fall back to the top component or legend top component
        if (c == null) c = viewRainSession;
        if (legendC == null) legendC = LegendTopComponent.getDefault();

        double printAreaWidth = printAreaBottomRight.x - printAreaTopLeft.x;
        double printAreaHeight = printAreaBottomRight.y - printAreaTopLeft.y;
        double printAreaAspectRatio = printAreaWidth / printAreaHeight;

        double pageWidth = pageFormat.getImageableWidth();
        double pageHeight = pageFormat.getImageableHeight();
        double pageAspectRatio = pageWidth / pageHeight;

        double drawLeft, drawRight, drawTop, drawBottom;
        if (fillPage)
        {
            drawLeft = pageFormat.getImageableX();
            drawRight = pageFormat.getImageableWidth() + pageFormat.getImageableX();
            drawTop = pageFormat.getImageableY();
            drawBottom = pageFormat.getImageableHeight() + pageFormat.getImageableY();
        }
        else
        {
            // A relatively wider print area keeps full width and shrinks height about the vertical
            // centre. For example, an imageable area of 500x700 at (36,36) gives a page ratio of
            // about 0.714, and a print area of 1000x500 has ratio 2. The height becomes 250,
            // centred at y 386, so top is 261 and bottom is 511.
            if ((printAreaAspectRatio / pageAspectRatio) >= 1.0)
            {
                drawLeft = pageFormat.getImageableX();
                drawRight = pageFormat.getImageableWidth() + pageFormat.getImageableX();
                double center = ((2.0 * pageFormat.getImageableY()) + pageFormat.getImageableHeight()) / 2.0;
                drawTop = center - (pageFormat.getImageableHeight() * pageAspectRatio) / (2.0 * printAreaAspectRatio);
                drawBottom = center + (pageFormat.getImageableHeight() * pageAspectRatio) / (2.0 * printAreaAspectRatio);
            }
            else
            {
                // Otherwise the full height is used and the width is narrowed about the horizontal
                // centre the same way.
                drawTop = pageFormat.getImageableY();
                drawBottom = pageFormat.getImageableHeight() + pageFormat.getImageableY();
                double center = ((2.0 * pageFormat.getImageableX()) + pageFormat.getImageableWidth()) / 2.0;
                drawLeft = center - (pageFormat.getImageableWidth() * printAreaAspectRatio) / (2.0 * pageAspectRatio);
                drawRight = center + (pageFormat.getImageableWidth() * printAreaAspectRatio) / (2.0 * pageAspectRatio);
            }
        }

        Component[] components = this.viewRainSession.getDesktopPanel().getComponents();

        // The bounds of the topmost ancestor's parent give the extent that each frame's fractional
        // position is scaled into below.
        Rectangle componentBounds = c.getParent().getBounds();
        Rectangle desktopBounds = viewRainSession.getDesktopPanel().getBounds();

        Color mapDesktopBackground = Color.white;
        MapPanel mapPanel = null;

        // The loop runs from the last index to the first, so mapDesktopBackground and mapPanel end
        // up taken from the MapInternalFrame with the lowest index.
        for (int i = components.length - 1; i >= 0; i--)
        {
            if (components[i] instanceof MapInternalFrame)
            {
                Rectangle bounds = components[i].getBounds();

                // Frame edges become fractions of the desktop size; for example, a frame at x 100
                // and 200 wide, on a desktop at x 0 that is 400 wide, spans 0.25 to 0.75.
                double wdw_BoundsL = ((double) (bounds.x - desktopBounds.x)) / (desktopBounds.width);
                double wdw_BoundsR = ((double) (bounds.x + bounds.width - desktopBounds.x)) / desktopBounds.width;

                double wdw_BoundsT = ((double) (bounds.y - desktopBounds.y)) / desktopBounds.height;
                double wdw_BoundsB = ((double) (bounds.y + bounds.height - desktopBounds.y)) / desktopBounds.height;

                // The fractions scale the far corner (x + width, y + height) of componentBounds,
                // giving points in the session component's space, which are then converted to
                // screen coordinates.
                Point tLeft = new Point((int) ((componentBounds.x + componentBounds.width) * wdw_BoundsL), (int) ((componentBounds.y + componentBounds.height) * wdw_BoundsT));
                Point bRight = new Point((int) ((componentBounds.x + componentBounds.width) * wdw_BoundsR), (int) ((componentBounds.y + componentBounds.height) * wdw_BoundsB));

                SwingUtilities.convertPointToScreen(tLeft, this.viewRainSession);
                SwingUtilities.convertPointToScreen(bRight, this.viewRainSession);

                // Each screen point maps linearly: draw edge plus (point minus print area origin)
                // times draw size over print area size.
                int totalLeft = (int) (drawLeft + (tLeft.x - printAreaTopLeft.x) * (drawRight - drawLeft) / (printAreaBottomRight.x - printAreaTopLeft.x));
                int totalTop = (int) (drawTop + (tLeft.y - printAreaTopLeft.y) * ((double) (drawBottom - drawTop)) / (printAreaBottomRight.y - printAreaTopLeft.y));
                int totalRight = (int) (drawLeft + (bRight.x - printAreaTopLeft.x) * (drawRight - drawLeft) / (printAreaBottomRight.x - printAreaTopLeft.x));
                int totalBottom = (int) (drawTop + (bRight.y - printAreaTopLeft.y) * ((double) (drawBottom - drawTop)) / (printAreaBottomRight.y - printAreaTopLeft.y));

                Graphics miniG = graphics.create(totalLeft, totalTop, totalRight - totalLeft, totalBottom - totalTop);

                MapPanel iFrameMapPanel = ((MapInternalFrame) components[i]).getMapPanel();
                
                Rectangle tempBounds = iFrameMapPanel.getBounds();
                // The panel is resized to its page rectangle so it renders at print size; the
                // finally block restores the old bounds even if print throws.
                iFrameMapPanel.setBounds(new Rectangle(0, 0, totalRight - totalLeft, totalBottom - totalTop));

                mapDesktopBackground = iFrameMapPanel.getMapPanelSettings().getMapWindowBackgroundColor();
                mapPanel = iFrameMapPanel;
                
                try
                {
                    iFrameMapPanel.print(miniG);
                }
               
                finally
                {
                    iFrameMapPanel.setBounds(tempBounds);
                }
                
                
            }
        }

        // The legend needs mapPanel's settings, so it is printed only when the option is on and at
        // least one MapInternalFrame was found.
        if (WorkstationManager.getWorkstationManager().isPrintingIncludeLegend() && mapPanel != null)
        {
            // print the legend panel as well

            Rectangle componentLegendBounds = legendC.getBounds();

            // Unlike the map frames, the legend's own bounds are converted to screen points
            // directly through LegendTopComponent.
            Point tLeft = new Point(componentLegendBounds.x, componentLegendBounds.y);
            Point bRight = new Point(componentLegendBounds.x + componentLegendBounds.width, componentLegendBounds.y + componentLegendBounds.height);

            SwingUtilities.convertPointToScreen(tLeft, LegendTopComponent.getDefault());
            SwingUtilities.convertPointToScreen(bRight, LegendTopComponent.getDefault());

            int totalLeft = (int) (drawLeft + (tLeft.x - printAreaTopLeft.x) * ((double) (drawRight - drawLeft)) / (printAreaBottomRight.x - printAreaTopLeft.x));
            int totalTop = (int) (drawTop + (tLeft.y - printAreaTopLeft.y) * ((double) (drawBottom - drawTop)) / (printAreaBottomRight.y - printAreaTopLeft.y));
            int totalRight = (int) (drawLeft + (bRight.x - printAreaTopLeft.x) * ((double) (drawRight - drawLeft)) / (printAreaBottomRight.x - printAreaTopLeft.x));
            int totalBottom = (int) (drawTop + (bRight.y - printAreaTopLeft.y) * ((double) (drawBottom - drawTop)) / (printAreaBottomRight.y - printAreaTopLeft.y));

            Graphics miniG = graphics.create(totalLeft, totalTop, totalRight - totalLeft, totalBottom - totalTop);

            // A separate unbuffered LegendPanel is sized and printed, leaving the on-screen
            // legend's bounds unchanged.
            LegendPanel printableLegendPanel = new LegendPanel();

            printableLegendPanel.setDoubleBuffered(false);
            // The legend is only printed when the desktop holds a MapInternalFrame, so mapPanel is
            // set here.
            printableLegendPanel.setCommonSettings(mapPanel.getMapPanelSettings());
            printableLegendPanel.setBounds(new Rectangle(0, 0, totalRight - totalLeft, totalBottom - totalTop));

            // Colours are switched when the setting is yes, or when it is whenBackgroundIsBlack
            // and the map background read above matches black exactly by RGB.
            if (WorkstationManager.getWorkstationManager().getPrintingSwitchBlackAndWhite() == IWorkstationManager.SwitchBlackAndWhite.yes
                    || (WorkstationManager.getWorkstationManager().getPrintingSwitchBlackAndWhite() 
                    == IWorkstationManager.SwitchBlackAndWhite.whenBackgroundIsBlack && mapDesktopBackground.getRGB() == Color.black.getRGB()))
            {
                printableLegendPanel.setBlackAndWhiteSwitched(true);
            }

            printableLegendPanel.print(miniG);

            // A border is drawn only for a positive width, on a second Graphics over the same
            // rectangle, which is disposed afterwards.
            if (WorkstationManager.getWorkstationManager().getPrintingBorderWidth() > 0)
            {
                miniG = graphics.create(totalLeft, totalTop, totalRight - totalLeft, totalBottom - totalTop);
                miniG.setColor(WorkstationManager.getWorkstationManager().getPrintingBorderColor());
                ((Graphics2D) miniG).setStroke(new BasicStroke(WorkstationManager.getWorkstationManager().getPrintingBorderWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                miniG.drawRect(0, 0, totalRight - totalLeft, totalBottom - totalTop);
                miniG.dispose();
            }
        }
        return PAGE_EXISTS;
    }

    /**
     * Climbs from the top component's parent and returns the first ancestor whose bounds start at
     * (0, 0), or null if the root is passed without one; tc itself is never returned.
     */
    private static Component findTopmostComponent(TopComponent tc)
    {
        Component c = tc.getParent();

        while (c != null)
        {
            Rectangle bounds = c.getBounds();
            if (bounds.x == 0 && bounds.y == 0)
            {
                break;
            }
            c = c.getParent();
        }

        return c;
    }

    /**
     * Returns {top-left, bottom-right} in screen coordinates for the bounds of the topmost
     * ancestor's parent, converted through the session component, and widened to include the
     * legend window when includeLegend is true.
     */
    public static Point[] getOptimalPrintSize(ViewRainSessionTopComponent viewRainSessionTopComponent, boolean includeLegend)
    {
        // use the current desktop panel size as the print size

        // bounds of internal frame or top component
        Component c = findTopmostComponent(viewRainSessionTopComponent);
        if (c == null) c = viewRainSessionTopComponent;

        Rectangle componentBounds = c.getParent().getBounds();

        Point tLeft = new Point(componentBounds.x, componentBounds.y);
        Point bRight = new Point(componentBounds.x + componentBounds.width, componentBounds.y + componentBounds.height);

        // get rect. for desktop component on screen

        SwingUtilities.convertPointToScreen(tLeft, viewRainSessionTopComponent);

        SwingUtilities.convertPointToScreen(bRight, viewRainSessionTopComponent);

        if (includeLegend)
        {
            // pick the smallest tLeft and largest bRight of the desktop panel and the legend
            c = findTopmostComponent(LegendTopComponent.getDefault());
            if (c == null) c = LegendTopComponent.getDefault();
            Rectangle componentLegendBounds = c.getBounds();

            Point tLegendLeft = new Point(componentLegendBounds.x, componentLegendBounds.y);
            Point bLegendRight = new Point(componentLegendBounds.x + componentLegendBounds.width, componentLegendBounds.y + componentLegendBounds.height);

            // get rect. for legend component on screen

            SwingUtilities.convertPointToScreen(tLegendLeft, LegendTopComponent.getDefault());

            SwingUtilities.convertPointToScreen(bLegendRight, LegendTopComponent.getDefault());

            // Minimum corners and maximum corners give the smallest rectangle enclosing both; for
            // example, a desktop at (0,0)-(800,600) and a legend at (820,0)-(1000,400) give
            // (0,0)-(1000,600).
            tLeft.x = Math.min(tLeft.x, tLegendLeft.x);
            tLeft.y = Math.min(tLeft.y, tLegendLeft.y);
            bRight.x = Math.max(bRight.x, bLegendRight.x);
            bRight.y = Math.max(bRight.y, bLegendRight.y);

        }

        return new Point[]
                {tLeft, bRight};
    }
}
