/*
 * Exercises the XML side of annotations: loading the bundled shape definitions from the class
 * path, reading a user annotation file into customizers, re-ranking it, saving it and reading it
 * back, loading a decimal textOffset, and refusing malformed elements. bundledShapes is
 * package-private and static so that AnnotationDrawingTest builds its shapes through it too. The
 * file-based tests write their XML into a JUnit temporary directory, so no file outlives a run.
 */
package hec.metvue.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.annotation.materialized.AbsoluteAnnotationCustomizer;
import hec.metvue.annotation.materialized.RelativeAnnotationCustomizer;
import hec.metvue.annotation.util.AnnotationFile;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile.RankAdjuster;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading the bundled shape definitions and reading, re-ranking and saving a user annotation file.
 */
public class AnnotationFilesTest {

    /**
     * JUnit injects a fresh temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Loads the definitions from the class path, and the try-with-resources closes the stream once
     * parsing returns.
     */
    static List<IAnnotationShape> bundledShapes() throws Exception {
        try (InputStream in = AnnotationShapeLoader.class.getClassLoader()
                .getResourceAsStream("hec/metvue/annotation/resources/annotation.xml")) {
            return AnnotationShapeLoader.getAnnotationShapes(in);
        }
    }

    @Test
    public void loadsTheBundledShapeDefinitions() throws Exception {
        List<IAnnotationShape> shapes = bundledShapes();
        List<String> names = new ArrayList<>();
        for (IAnnotationShape s : shapes) {
            names.add(s.getName());
        }
        assertEquals(List.of("Line", "Connector", "Arc", "Rectangle", "Ellipse", "Circle", "Triangle"), names);

        // The triangle's anchor of 50, 100 and its label anchor x of 25 come straight from
        // annotation.xml, so editing that file changes these expectations.
        AnnotationShape triangle = (AnnotationShape) AnnotationShapeLoader.convertToMap(shapes).get("Triangle");
        assertEquals("Shapes", triangle.getGroupName());
        assertEquals(50.0, triangle.getAnchorPoint().getX());
        assertEquals(100.0, triangle.getAnchorPoint().getY());
        assertEquals(1, triangle.getSegments().size());
        assertEquals(25.0, triangle.getLabelAnchorPoint().getX());
    }

    @Test
    public void loadsReranksAndSavesAnAnnotationFile() throws Exception {
        File file = dir.resolve("notes.xml").toFile();
        // There are three notes: A is absolute with a loc, B is relative with a negative x, and C
        // is absolute with no loc element at all, which still has to load.
        Files.writeString(file.toPath(), "<materializedAnnotations>"
                + "<absoluteAnnotation><loc x='25.0' y='40.0' scale='1.0' magnificationFactor='1.0'/><label value='A'/>"
                + "<shapeAssociation value='Rectangle'/></absoluteAnnotation>"
                + "<relativeAnnotation><loc x='-90.5' y='38.6' scale='1.0' magnificationFactor='1.0'/><label value='B'/>"
                + "<shapeAssociation value='Circle'/></relativeAnnotation>"
                + "<absoluteAnnotation><label value='C'/><shapeAssociation value='Line'/></absoluteAnnotation>"
                + "</materializedAnnotations>");

        AnnotationFile annotations = new AnnotationFile(file.getPath(), true);
        List<IAnnotationCustomizer> list = annotations.getAnnotations();
        assertTrue(annotations.isValidFile());
        assertEquals("ABC", labels(list));
        assertTrue(list.get(0) instanceof AbsoluteAnnotationCustomizer);
        assertTrue(list.get(1) instanceof RelativeAnnotationCustomizer);
        // Content that has just been read counts as unmodified.
        assertFalse(annotations.isModified());

        // the end of the list is the top of the draw order
        annotations.setRank(0, RankAdjuster.movetotop);
        // Starting from ABC, movetotop on index 0 sends A to the end, giving BCA; moveup then
        // moves B one step toward the end, giving CBA. The list obtained before the calls shows
        // the new order, so it is the file's live list.
        annotations.setRank(list.get(0), RankAdjuster.moveup);
        assertEquals("CBA", labels(list));
        assertTrue(annotations.isModified());

        annotations.saveAnnotations();
        // Saving clears the modified flag.
        assertFalse(annotations.isModified());

        // Reading the file back through a new AnnotationFile shows that the order and the shape
        // association both survived the save.
        List<IAnnotationCustomizer> reread = new AnnotationFile(file.getPath(), true).getAnnotations();
        assertEquals("CBA", labels(reread));
        assertEquals("Circle", reread.get(1).getShape().getName());
        Element saved = new SAXBuilder().build(file).getRootElement();
        // After re-ranking, child 1 is B, and its loc must keep the negative x and the decimals as
        // written.
        Element relative = (Element) saved.getChildren().get(1);
        assertEquals("relativeAnnotation", relative.getName());
        assertEquals(-90.5, Double.parseDouble(relative.getChild("loc").getAttributeValue("x")));
        assertEquals(38.6, Double.parseDouble(relative.getChild("loc").getAttributeValue("y")));
        // Child 2 is A, and its x of 25.0 is written back as well.
        Element absolute = (Element) saved.getChildren().get(2);
        assertEquals(25.0, Double.parseDouble(absolute.getChild("loc").getAttributeValue("x")));
    }

    @Test
    public void textOffsetSavedAsDecimalsLoadsAgain() throws Exception {
        File file = dir.resolve("offset.xml").toFile();
        Files.writeString(file.toPath(), "<materializedAnnotations>"
                + "<absoluteAnnotation><loc x='25.0' y='40.0' scale='1.0'/><label value='A'/>"
                + "<textOffset x='5.0' y='-3.0'/><shapeAssociation value='Rectangle'/></absoluteAnnotation>"
                + "</materializedAnnotations>");

        AnnotationFile annotations = new AnnotationFile(file.getPath(), true);
        assertTrue(annotations.isValidFile());
        AbsoluteAnnotationCustomizer a = (AbsoluteAnnotationCustomizer) annotations.getAnnotations().get(0);
        assertEquals(5.0, a.getTextOffset().getX());
        assertEquals(-3.0, a.getTextOffset().getY());
        // The file gives no magnificationFactor, and the relative magnification comes back as 1.0.
        assertEquals(1.0, a.getRelativeMagnificationFactor());
    }

    @Test
    public void refusesMalformedAnnotationElements() throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // The first element has a group but no name, and the second has a name, no group and an
        // unknown hexagon segment; each must be refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new AnnotationShape(
                builder.build(new StringReader("<annotation group='g'><line/></annotation>")).getRootElement()));
        assertThrows(IllegalArgumentException.class, () -> new AnnotationShape(
                builder.build(new StringReader("<annotation name='n'><hexagon/></annotation>")).getRootElement()));

        Map<String, IAnnotationShape> shapes = AnnotationShapeLoader.convertToMap(bundledShapes());
        String unknownShape = "<materializedAnnotations><absoluteAnnotation>"
                + "<shapeAssociation value='Star'/></absoluteAnnotation></materializedAnnotations>";
        // A shapeAssociation naming a shape that is not in the map makes getUserAnnotations throw,
        // though any Exception is accepted.
        assertThrows(Exception.class, () -> AnnotationShapeLoader.getUserAnnotations(new StringReader(unknownShape), shapes));

        // a file that is XML but not an annotation file gives no annotations
        assertTrue(AnnotationShapeLoader.getUserAnnotations(new StringReader("<other/>"), shapes).isEmpty());

        // the annotation file reports the refused element as an invalid file
        File file = dir.resolve("bad.xml").toFile();
        Files.writeString(file.toPath(), unknownShape);
        AnnotationFile annotations = new AnnotationFile(file.getPath(), true);
        // The failure does not escape the constructor: it returns normally, reports an invalid
        // file and holds an empty list.
        assertFalse(annotations.isValidFile());
        assertTrue(annotations.getAnnotations().isEmpty());
    }

    /**
     * Joins the labels in list order, so a string such as "CBA" states the whole order at once.
     */
    private static String labels(List<IAnnotationCustomizer> list) {
        StringBuilder sb = new StringBuilder();
        for (IAnnotationCustomizer c : list) {
            sb.append(c.getLabel());
        }
        return sb.toString();
    }
}
