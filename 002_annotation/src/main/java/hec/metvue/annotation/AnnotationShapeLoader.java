package hec.metvue.annotation;

import hec.metvue.annotation.materialized.AbsoluteAnnotationCustomizer;
import hec.metvue.annotation.materialized.RelativeAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Provides methods that can read annotation shape definitions from XML
 * resources, and that can read user annotation contents from annotation
 * XML files.
 */
public class AnnotationShapeLoader {

    /**
     * Holds whichever shape list was parsed most recently, not only the bundled default resource.
     */
    public static List<IAnnotationShape> defaultAnnotations = null;

    /**
     * The bundled resource is parsed only while no shape list has been cached; any later parse of
     * another file replaces what this returns.
     */
    public static List<IAnnotationShape> getDefaultAnnotations() throws Exception {
        if (defaultAnnotations != null) {
            return defaultAnnotations;
        } else {
            InputStream is = AnnotationShapeLoader.class.getClassLoader().getResourceAsStream("hec/metvue/annotation/resources/annotation.xml");
            // A missing resource gives a null stream, which makes getAnnotationShapes return null.
            return getAnnotationShapes(is);
        }

    }

    /**
     * Creates a List of IAnnotationShape objects by parsing an annotation shapes
     * XML file. The parameter "resource" should be a File, a URL, an
     * InputStream, an InputSource, a Reader or a String indicating the location
     * of the shapes file. If the input type is InputStream, InputSource, or
     * Reader, then it is up to the user to ensure that the InputStream,
     * InputSource or Reader is closed after this method returns.
     *
     * @param resource The resource that describes the location of the shapes
     * file.
     * @return The List of IAnnotationShape objects, or null if the resource is
     * null or not one of the supported types.
     */
    public static List<IAnnotationShape> getAnnotationShapes(Object resource) throws Exception {
        // Parse errors are thrown to the caller here, unlike getUserAnnotations, which logs them
        // and returns an empty list.
        Document data = buildDoc(resource);
        if (data == null) {
            return null;
        }
        return getAnnotationShapes(data);
    }

    /**
     * Creates a List of IAnnotationShape objects from an annotation shapes XML
     * document. The resulting list is also stored as the default annotations.
     *
     * @param data The Document that stores the shapes data.
     * @return A List of all IAnnotationShape objects described by the document.
     */
    public static List<IAnnotationShape> getAnnotationShapes(Document data) throws Exception {
        List<IAnnotationShape> list = new ArrayList<IAnnotationShape>();

        // Only direct "annotation" children of the root are read; other elements are ignored.
        for (Element e : (List<Element>) data.getRootElement().getChildren("annotation")) {
            list.add(new AnnotationShape(e));
        }

        // Every call replaces the cached list returned by getDefaultAnnotations.
        defaultAnnotations = list;
        return list;
    }

    /**
     * A utility method that can convert a List of IAnnotationShape objects
     * returned from the methods getAnnotationShapes() into a Map that has Strings
     * as its keys.
     *
     * @param list The List of IAnnotationShapes to convert.
     * @return A Map of IAnnotationShapes accessed by name.
     * @throws Exception if two shapes have the same name.
     */
    public static Map<String, IAnnotationShape> convertToMap(List<IAnnotationShape> list)
            throws Exception {

        Map<String, IAnnotationShape> map = new HashMap<String, IAnnotationShape>(list.size());

        for (IAnnotationShape shape : list) {
            // Names must be unique; a repeat throws rather than letting the later shape replace
            // the earlier one.
            if (map.containsKey(shape.getName())) {
                throw new Exception("Multiple annotation shapes have the same name '" + shape.getName() + "'");
            }

            map.put(shape.getName(), shape);
        }

        return map;
    }

    /**
     * Creates a List of IAnnotationCustomizer objects by parsing an customized
     * annotations XML file. The parameter "resource" should be a File, a URL, an
     * InputStream, an InputSource, a Reader or a String indicating the location
     * of the shapes file. If the input type is InputStream, InputSource, or
     * Reader, then it is up to the user to ensure that the InputStream,
     * InputSource or Reader is closed after this method returns.
     *
     * @param resource The resource that describes the location of the annotations
     * file.
     * @param shapeMap The Map of all IAnnotationShapes available to the map.
     * @return The List of IAnnotationCustomizer objects, or an empty list if the
     * resource is not a valid annotation file.
     */
    public static List<IAnnotationCustomizer> getUserAnnotations(Object resource, Map<String, IAnnotationShape> shapeMap) throws Exception {
        // External general and parameter entities are turned off, so parsing never pulls in
        // outside content.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document data = null;
        List<IAnnotationCustomizer> list = new ArrayList<IAnnotationCustomizer>();
        // Each supported type catches its own parse failure and returns an empty list after a
        // warning, so a bad file never stops loading.
        if (resource instanceof File) {
            try {
                data = builder.build((File) resource);
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        } else if (resource instanceof URL) {
            try {
                data = builder.build((URL) resource);
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        } else if (resource instanceof InputStream) {
            try {
                data = builder.build((InputStream) resource);
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        } else if (resource instanceof InputSource) {
            try {
                data = builder.build((InputSource) resource);
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        } else if (resource instanceof Reader) {
            try {
                data = builder.build((Reader) resource);
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        } else if (resource instanceof String) {
            try {
                // A String is taken as a file path, not as XML text.
                data = builder.build(new File((String) resource));
            } catch (Exception ignore) {
                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is not a valid annotation file. Contents will be overwritten if annotations created.");
                return list;
            }
        }

        // A null or unsupported resource type leaves data null and throws a NullPointerException
        // here.
        if (!data.getRootElement().getName().equalsIgnoreCase("materializedAnnotations")) {
            Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.WARNING, "The file " + resource.toString() + " is a valid XML file but NOT a valid annotation file. Contents will be overwritten if annotations created.");
            return list;
        }

        // Children are matched by name ignoring case; unknown ones are logged and skipped, and the
        // remaining order is kept.
        for (Object o : data.getRootElement().getChildren()) {
            if (o instanceof Element) {
                Element e = (Element) o;
                if (e.getName().equalsIgnoreCase("absoluteAnnotation")) {
                    list.add(new AbsoluteAnnotationCustomizer(e, shapeMap));
                    continue;
                }

                if (e.getName().equalsIgnoreCase("relativeAnnotation")) {
                    list.add(new RelativeAnnotationCustomizer(e, shapeMap));
                    continue;
                }

                Logger.getLogger(AnnotationShapeLoader.class.toString()).log(Level.INFO, "Element " + e.getName() + " ignored.");
            }
        }

        return list;
    }

    /**
     * Builds a Document object from the resource passed in. The parameter
     * "resource" should be a File, a URL, an InputStream, an InputSource, a
     * Reader or a String indicating the location of the shapes file. If the
     * input type is InputStream, InputSource, or Reader, then it is up to the
     * user to ensure that the InputStream, InputSource or Reader is closed after
     * this method returns.
     *
     * @param resource The resource that describes the location of the shapes
     * file.
     * @return The Document built from the resource, or null if the input
     * parameter is null or not a valid type.
     */
    private static Document buildDoc(Object resource) throws Exception {
        // The same entity features are disabled as in getUserAnnotations.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document data = null;
        if (resource instanceof File) {
            data = builder.build((File) resource);
        } else if (resource instanceof URL) {
            data = builder.build((URL) resource);
        } else if (resource instanceof InputStream) {
            data = builder.build((InputStream) resource);
        } else if (resource instanceof InputSource) {
            data = builder.build((InputSource) resource);
        } else if (resource instanceof Reader) {
            data = builder.build((Reader) resource);
        } else if (resource instanceof String) {
            // As in getUserAnnotations, a String is a file path.
            data = builder.build(new File((String) resource));
        }

        // Null when the resource is null or of no supported type.
        return data;
    }
}
