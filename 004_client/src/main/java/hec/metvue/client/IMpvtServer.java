package hec.metvue.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jdom.Document;

/**
 * This is an interface so that only the methods we want to expose through RMI can be seen
 *
 */
public interface IMpvtServer extends Remote
{
	/**
	 * The port address for the RMI server.
	 */
	public static final int MPVTRMIPORT = 9196;

	/**
	 * The file name of the app.
	 */
	public static final String MPVTAPP = "MetVue.exe";

	/**
	 * The name of the service provided by the MPVT Server.
	 */
	public static final String MPVTSERVICENAME =
		IMpvtServer.class.getSimpleName();

	/**
	 * Sends the specified XML command to MPVT as a string and returns the
	 * answer as a string XML.
	 * @param command The XML command as a string.
	 * @return A string containing the XML result of the command if successful or null.
	 */
	String executeCommand(String command) throws RemoteException;

	/**
	 * Sends the specified XML command document to MPVT and
	 * returns the answer as an XML document.
	 * @param command XML command as an XML Document.
	 * @return XML result of the command if successful or null.
	 */
	Document executeCommand(Document command) throws RemoteException;

}
