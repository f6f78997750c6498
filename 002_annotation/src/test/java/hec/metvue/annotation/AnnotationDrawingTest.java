/*
 * Checks on off-screen images that a bundled shape draws its outline and label where its
 * customizer places them, that a map-relative note keeps its label with its shape after a pan,
 * that the ellipse outline is curved, and that the palette's node tree groups the bundled shapes.
 * Every shape comes from AnnotationFilesTest.bundledShapes. The drawings go into 200 x 100 ARGB
 * images whose pixels are tested by their alpha byte, where nonzero means painted. drawShapes
 * fills a map from customizer to text pane, and the label checks and the pan test's second draw
 * read that map back.
 */
package hec.metvue.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.metvue.annotation.materialized.AbsoluteAnnotationCustomizer;
import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.annotation.materialized.RelativeAnnotationCustomizer;
import hec.metvue.annotation.primitive.nb.node.AnnotationRootContainer;
import hec.metvue.annotation.util.AnnotationTextRenderer;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;

/**
 * Drawing an annotation's outline and label, and the shape palette's node tree.
 */
public class AnnotationDrawingTest {

    @Test
    public void drawsTheShapeAndItsText() throws Exception {
        IAnnotationShape rectangle = AnnotationShapeLoader.convertToMap(AnnotationFilesTest.bundledShapes()).get("Rectangle");
        // placed at the middle of a 200 x 100 panel, 100 x 50 pixels at map scale 1
        AbsoluteAnnotationCustomizer note = new AbsoluteAnnotationCustomizer(rectangle, new Point(100, 50), 1.0, new Dimension(200, 100));
        note.setBaseSize(new Point2D.Double(100, 50));
        note.setLabel("Storm");
        MapScale scale = new MapScale();
        scale.setOrigin(new WorldPt(0, 0));
        AnnotationCoordinateInfo info = new AnnotationCoordinateInfo(new Rectangle(0, 0, 200, 100), scale, 1.0, new GeographicConversion());

        // The expected box is centred on the note's point: 100 - 100 / 2 = 50 on the left and 50 -
        // 50 / 2 = 25 at the top.
        Rectangle2D bounds = note.getEnclosingScreenRectangle(info, null, true);
        assertEquals(new Rectangle2D.Double(50, 25, 100, 50), bounds);

        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Map<hec.metvue.util.interfaces.annotation.IAnnotationCustomizer, JTextPane> panes = new HashMap<>();
        rectangle.drawShapes(g, note, info, true, panes);
        g.dispose();
        // the outline's left and top edges are drawn, the panel corner is not
        assertTrue(img.getRGB(50, 50) >>> 24 != 0);
        assertTrue(img.getRGB(100, 25) >>> 24 != 0);
        // A new ARGB image starts fully transparent, so a pixel well outside the box must keep
        // alpha 0.
        assertEquals(0, img.getRGB(10, 10) >>> 24);

        // the label's text pane is laid out over the label rectangle and paints the text
        JTextPane pane = panes.get(note);
        assertEquals(new Dimension(100, 50), pane.getSize());
        // The renderer paints the pane into an image of its own, and counting its painted pixels
        // shows that the label text reached it.
        BufferedImage text = (BufferedImage) new AnnotationTextRenderer(info, note, pane).getImage();
        assertEquals("Storm", pane.getText().trim());
        assertTrue(countPainted(text) > 0);
    }

    @Test
    public void panMovesTheLabelWithItsShape() throws Exception {
        IAnnotationShape rectangle = AnnotationShapeLoader.convertToMap(AnnotationFilesTest.bundledShapes()).get("Rectangle");
        // a map of 200 x 100 world units in a 200 x 100 panel; the note is placed at its pixel 150, 50
        MapScale scale = new MapScale();
        // One world unit per pixel, since the extents are 200 x 100 units and the view is 200 x
        // 100 pixels.
        scale.setRegionExtents(new WorldRect(0, 100, 200, 0));
        scale.setOrigin(new WorldPt(100, 50));
        scale.setViewRect(new Dimension(200, 100));
        scale.computeScaling();
        GeographicConversion conv = new GeographicConversion();
        // The position is given in pixels, but the note is relative to the map, so a later scale
        // change moves it.
        RelativeAnnotationCustomizer note = new RelativeAnnotationCustomizer(rectangle, new Point(150, 50), 1.0, scale, conv);
        note.setBaseSize(new Point2D.Double(60, 40));
        note.setLabel("Storm");
        // only the label is drawn
        note.setDrawLine(false);
        note.setLineFilled(false);
        Map<hec.metvue.util.interfaces.annotation.IAnnotationCustomizer, JTextPane> panes = new HashMap<>();
        Graphics2D g = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // This first draw at the unpanned scale also puts the note's text pane into panes, and the
        // panned draw below reuses it.
        rectangle.drawShapes(g, note, new AnnotationCoordinateInfo(new Rectangle(0, 0, 200, 100), scale, 1.0, conv), true, panes);
        g.dispose();

        // the map panned 100 pixels to the left: the shape spans pixels 20 to 80, and so does its label
        MapScale panned = new MapScale(scale);
        // Moving the origin 100 units at one unit per pixel shifts the note from pixel 150 to 50,
        // so its 60-wide box spans 50 - 30 = 20 to 80.
        panned.setOrigin(new WorldPt(200, 50));
        panned.computeScaling();
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        rectangle.drawShapes(g, note, new AnnotationCoordinateInfo(new Rectangle(0, 0, 200, 100), panned, 1.0, conv), true, panes);
        g.dispose();
        assertTrue(countPainted(img.getSubimage(20, 0, 60, 100)) > 0);
        // The sub-image covers columns 20 to 79, so equal counts mean nothing outside them was
        // painted and the label moved with the shape.
        assertEquals(countPainted(img), countPainted(img.getSubimage(20, 0, 60, 100)));
    }

    @Test
    public void ellipseIsDrawnAsAnEllipse() throws Exception {
        IAnnotationShape ellipse = AnnotationShapeLoader.convertToMap(AnnotationFilesTest.bundledShapes()).get("Ellipse");
        AbsoluteAnnotationCustomizer note = new AbsoluteAnnotationCustomizer(ellipse, new Point(100, 50), 1.0, new Dimension(200, 100));
        note.setBaseSize(new Point2D.Double(100, 50));
        MapScale scale = new MapScale();
        scale.setOrigin(new WorldPt(0, 0));
        AnnotationCoordinateInfo info = new AnnotationCoordinateInfo(new Rectangle(0, 0, 200, 100), scale, 1.0, new GeographicConversion());

        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        ellipse.drawShapes(g, note, info, true, new HashMap<>());
        g.dispose();
        // the outline runs through the middles of its box's sides, not along them to the corners
        assertTrue(img.getRGB(50, 50) >>> 24 != 0);
        assertTrue(img.getRGB(100, 25) >>> 24 != 0);
        // The point near the box's top-left corner lies in the part that the curve cuts away, so
        // it stays unpainted.
        assertEquals(0, img.getRGB(52, 27) >>> 24);
    }

    @Test
    public void paletteGroupsShapesUnderTheirGroupNodes() throws Exception {
        List<IAnnotationShape> shapes = AnnotationFilesTest.bundledShapes();
        Node root = new AbstractNode(new AnnotationRootContainer(shapes));
        // getNodes(true) asks for the complete child list rather than a partial one.
        Node[] groups = root.getChildren().getNodes(true);
        assertEquals(2, groups.length);
        assertEquals("Lines", groups[0].getDisplayName());
        assertEquals("Shapes", groups[1].getDisplayName());
        // The members of each group keep the order in which the bundled file lists them.
        assertEquals(List.of("Line", "Connector", "Arc"), names(groups[0].getChildren().getNodes(true)));
        assertEquals(List.of("Rectangle", "Ellipse", "Circle", "Triangle"), names(groups[1].getChildren().getNodes(true)));
        // A shape node has no children of its own.
        assertTrue(groups[1].getChildren().getNodes(true)[0].isLeaf());
    }

    private static List<String> names(Node[] nodes) {
        List<String> names = new ArrayList<>();
        for (Node n : nodes) {
            names.add(n.getDisplayName());
        }
        return names;
    }

    /**
     * getRGB returns ARGB, so the unsigned shift by 24 isolates the alpha byte without sign
     * extension.
     */
    private static int countPainted(BufferedImage img) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.getRGB(x, y) >>> 24 != 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
