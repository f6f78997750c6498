package hec.metvue.util.interfaces.annotation;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.util.List;

/**
 * Holds annotations read from one file, in order, with the file's modified and valid state.
 */
public interface IAnnotationFile extends IOrderingSupport {

	public enum RankAdjuster
	{
		/**
		 * Moves an annotation within the draw order, either one step or to an end of the list.
		 */
		movetotop, movetobottom, moveup, movedown
	}

	boolean isValidFile();
	void setValidFile(boolean val);

	boolean isModified();
	void setModified(boolean val);

	String getFilename();

	void setFilename(String val);

	/**
	 * Add annotation objects read from file to this container
	 * @param annotations
	 */
	void setAnnotations(List<IAnnotationCustomizer> annotations);

	/**
	 * Returns annotations from file.
	 */
	List<IAnnotationCustomizer> getAnnotations();

	/**
	 * Adjusts order of annotation within container data structure. Every
	 * annotation has an order id.
	 * @param annie
	 * @param adjuster
	 */
	void setRank(IAnnotationCustomizer annie, RankAdjuster adjuster);
	/**
	 * Same as the other overload, but names the annotation by its order id rather than by
	 * reference.
	 */
	void setRank(int order, RankAdjuster adjuster);

	/**
	 * Persists data to file.
	 * @throws Exception
	 */
	void saveAnnotations() throws Exception;

	/**
	 * Marks this file as the one that receives dropped annotations.
	 */
	public boolean isDropTarget();

	public void setDropTarget(boolean val);

}
