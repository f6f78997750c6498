package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * An AnnotationFile object will contain a list of annotations, a filename, and state variables indicating if
 * the annotations have been modified and if the file associated with this object exists.
 */
public class AnnotationFile implements IAnnotationFile {

    /**
     * Null filename means no backing file: loading is skipped and saving only shows a warning.
     */
    private String filename;
    private boolean active;
    private boolean validFile = false;
    private boolean dropTarget = false;
    /**
     * Null until first loaded; getAnnotations caches the list here and never leaves it null.
     */
    private List<IAnnotationCustomizer> annotations = null;
    private boolean modified = false;

    
    /**
     * Initialize
     * @param filename
     * @param active 
     */
    public AnnotationFile(String filename, boolean active) {
        this.filename = filename;
        this.active = active;
    }

    
    /**
     * Get the filename
     * @return 
     */
    public String getFilename() {
        return filename;
    }

    
    /**
     * Set the file name
     * @param filename 
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    
    /**
     * Get the drop target flag
     */
    public boolean isDropTarget() {
        return dropTarget;
    }
    
    
    /**
     * Set the drop target flag
     * @param dropTarget 
     */
    public void setDropTarget(boolean dropTarget) {
        this.dropTarget = dropTarget;
    }
    
    
    /**
     * Set the ranking of the annotation object
     * @param customizer
     * @param rank
     */
    public void setRank(IAnnotationCustomizer customizer, RankAdjuster rank){
        // An annotation not in the list gives index -1, which the index check below ignores.
        setRank(annotations.indexOf(customizer), rank);
    }

    
    /**
     * Move the annotation at the given index within the list.
     *
     * @param index
     * @param rank
     */
    public void setRank(int index, RankAdjuster rank) {
        int newIndex;
        if(annotations == null){
            return;
        }
        
        // Out-of-range indices are ignored and leave the modified flag unchanged.
        if(index < 0 || index > annotations.size() -1){
            return;
        }
        
        IAnnotationCustomizer selected = annotations.get(index);
        
        switch (rank){
            // The end of the list is the top of the ranking, index 0 the bottom.
            case movetotop:
                annotations.remove(index);
                annotations.add(selected);
                break;
            case movetobottom:
                annotations.remove(index);
                annotations.add(0, selected);
                break;
            case moveup:
                // Moving up the last item swaps it with itself, changing nothing but still marking
                // the file modified.
                newIndex = index == annotations.size()-1 ? index : index + 1;
                IAnnotationCustomizer above = annotations.get(newIndex);
                annotations.set(newIndex, selected);
                annotations.set(index, above);
                break;
            case movedown:
                // Moving down the first item likewise swaps with itself.
                newIndex = index == 0 ? index : index - 1;
                IAnnotationCustomizer below = annotations.get(newIndex);
                annotations.set(newIndex, selected);
                annotations.set(index, below);
                break;
            default:
                break;
        }
        // Any valid index marks the file modified, even when the order did not change.
        this.modified = true;
    }
    

    /**
     * Loads the annotations if needed and tells whether the file could be read
     * as a valid annotation file.
     */
    public boolean isValidFile() {
        getAnnotations();
        return validFile;
    }

    
    /**
     * Setter
     * @param validFile 
     */
    public void setValidFile(boolean validFile) {
        this.validFile = validFile;
    }

    
    /**
     * Returns true if this file or any of its annotations has been modified,
     * and false if no annotations are loaded.
     *
     * @return boolean
     */
    public boolean isModified() {
        // Nothing loaded means nothing can have changed.
        if (annotations == null) {
            return false;
        }
 

        if (modified) {
            return modified;
        } else {
            for (IAnnotationCustomizer annotation : annotations) {
                if (annotation.isModified()) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Called when all annotations are saved to the xml file
     *
     * @param modified
     */
    public void setModified(boolean modified) {
        // Throws if annotations have not been loaded yet, since the list is still null.
        for (IAnnotationCustomizer annotation : annotations) {
            annotation.setModified(modified);
        }
        this.modified = modified;
    }

    
    
    /**
     * Reads the annotations and all related information from the file.  If
     * this had already been read, then it just returns the cached list.
     * If nothing could be read, an empty list is returned.
     *
     * @return
     */
    @Override
    public List<IAnnotationCustomizer> getAnnotations() {
        // Loading is tried once; after a failure the empty list below is cached, so later calls do
        // not retry.
        if (annotations == null && filename != null) {

            try {
                //Get the default annotation  map
                Map defaultAnnotationMap = 
                        hec.metvue.annotation.AnnotationShapeLoader.convertToMap(hec.metvue.annotation.AnnotationShapeLoader.getDefaultAnnotations());
                //get annotation list
                annotations = hec.metvue.annotation.AnnotationShapeLoader.getUserAnnotations(
                        filename,
                        defaultAnnotationMap);
                

                validFile = true;
            } catch (Exception ex) {
                // A file that failed to load is also no longer a drop target.
                validFile = false;
                dropTarget = false;
                Logger.getLogger(this.toString()).log(Level.SEVERE, "Invalid annotation file: " + filename, ex);
            }
        }
        
        
        // Also covers a null filename and a null returned by getUserAnnotations.
        if (annotations == null) {
            annotations = new ArrayList<IAnnotationCustomizer>();
        }

        return annotations;
    }
    
    /**
     * Setter
     *
     * @param annotations
     */
    public void setAnnotations(List<IAnnotationCustomizer> annotations) {
        this.annotations = annotations;
    }
    
    
    /**
     * whenever the annotations are changed, then this must be used to resave
     * all annotations to the xml file.
     */
    public void saveAnnotations() throws Exception {
        if (filename == null) {
            // A warning is shown instead of throwing, so callers see a normal return with nothing
            // written.
            JOptionPane.showMessageDialog(
                    new Frame(),
                    "Automatic saving of annotations is enabled, but no annotation file is set.\n"
                    + "An annotation file must be set in the annotation file node of this map panel,\n"
                    + "or the automatic saving option in the layer properties should be disabled.",
                    "Annotation Saving Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Using JDOM, build the document.
        Document document = new Document();
        document.setRootElement(new Element("materializedAnnotations"));
        Element root = document.getRootElement();

        // Throws if annotations have never been loaded, since the list is still null.
        for (IAnnotationCustomizer annotation : annotations) {
            annotation.toXmlElement(root, false);
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            XMLOutputter outputter = new XMLOutputter();
            Format format = Format.getPrettyFormat();
            outputter.setFormat(format);
            outputter.output(document, out);
            // The file is valid and unmodified only after the full document was written without
            // error.
            validFile = true;

            // set modified to false
            setModified(false);

        } catch (Throwable t) {
            throw t;
        } finally {
            if (out != null) {
                // The stream is closed on success and failure alike; an error from close itself
                // propagates.
                out.close();
            }
        }
    }
    
    
    /**
     * the ordering name is the file name
     * @return 
     */
    @Override
    public String getOrderingName() {
        return getFilename();
    }

    
    /**
     * getter
     *
     * @return
     */
    public boolean isActive() {
        return active;
    }
 
    
    /**
     * setter
     * @param active 
     */
    public void setActive(boolean active) {
        this.active = active;
    }
    
    
    /**
     * the string is the file name
     * @return 
     */
    @Override
    public String toString() {
        return filename;
    }
}
