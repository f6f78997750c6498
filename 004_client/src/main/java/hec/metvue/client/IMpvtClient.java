/*
 * Declares six operations that change a TIN named by a session id and path; each reports success
 * as a boolean and may throw any Exception.
 */
package hec.metvue.client;

public interface IMpvtClient
{
	boolean modifyTINScalarAdd(String sessionId, String path, double value, String units) throws Exception;

	boolean modifyTINScalarMultiply(String sessionId, String path, double value) throws Exception;

	boolean modifyTINAbsoluteRotate(String sessionId, String path, double value) throws Exception;

	/**
	 * Only the two translate operations take a coordinate system string alongside the eastings and
	 * northings.
	 */
	boolean modifyTINAbsoluteTranslate(String sessionId, String path, double eastings, double northings, String coordsys) throws Exception;

	boolean modifyTINIncrementalRotate(String sessionId, String path, double value) throws Exception;

	boolean modifyTINIncrementalTranslate(String sessionId, String path, double eastings, double northings, String coordsys) throws Exception;

	/**
	 * Holds one constant per modify method above, named after that method's suffix, e.g. ScalarAdd
	 * for modifyTINScalarAdd.
	 */
	public enum MeasurementModificationType
	{
		ScalarAdd,
		ScalarMultiply,
		AbsoluteRotate,
		AbsoluteTranslate,
		IncrementalRotate,
		IncrementalTranslate
	}
}
