package hec.metvue.client;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A test server that keeps the requests it gets and answers every command with errorCode 0 (version
 * 3.1.4 for the version command), plus the elements set for the command with answer.
 */
public class RecordingServer implements IMpvtServer
{
	/**
	 * Holds every request in arrival order. Tests read it after their calls have returned.
	 */
	public final List<Document> requests = new ArrayList<>();
	private final Map<String, List<Element>> _answers = new HashMap<>();

	/**
	 * Adds the elements to every answer to the command.
	 */
	public void answer(String command, Element... content)
	{
		// Repeated calls for the same command add to the answer rather than replacing it.
		_answers.computeIfAbsent(command, k -> new ArrayList<>()).addAll(List.of(content));
	}

	/**
	 * @return the root elements of the requests of the command, in the order they came
	 */
	public List<Element> requestsOf(String command)
	{
		List<Element> found = new ArrayList<>();
		for (Document d : requests)
		{
			if (command.equals(d.getRootElement().getAttributeValue("command")))
			{
				found.add(d.getRootElement());
			}
		}
		return found;
	}

	/**
	 * @return the commands of the requests, in the order they came
	 */
	public List<String> commands()
	{
		List<String> commands = new ArrayList<>();
		for (Document d : requests)
		{
			commands.add(d.getRootElement().getAttributeValue("command"));
		}
		return commands;
	}

	/**
	 * Synchronized so that RMI calls arriving on several threads are recorded and answered one at
	 * a time.
	 */
	@Override
	public synchronized Document executeCommand(Document command) throws RemoteException
	{
		requests.add(command);
		Element req = command.getRootElement();
		String name = req.getAttributeValue("command");
		Element resp = new Element("response");
		resp.setAttribute("command", name);
		resp.setAttribute("id", req.getAttributeValue("id"));
		// Every response carries error code 0, the value the client requires in order to accept
		// it.
		resp.addContent(new Element("errorCode").setText(Integer.toString(IMpvtConstants.ErrorCodes.OK.ordinal())));
		if (IMpvtConstants.VERSION_COMMAND.equals(name))
		{
			resp.addContent(new Element("major").setText("3"));
			resp.addContent(new Element("minor").setText("1"));
			resp.addContent(new Element("build").setText("4"));
		}
		// A command with no answers set gets only the error code (and the version parts, for the
		// version command).
		for (Element e : _answers.getOrDefault(name, List.of()))
		{
			// A JDOM element can have only one parent. Cloning keeps the stored answer reusable
			// for every response.
			resp.addContent((Element) e.clone());
		}
		return new Document(resp);
	}

	@Override
	public String executeCommand(String command) throws RemoteException
	{
		try
		{
			// The string form parses the request, runs it, and serialises the answer back.
			return new XMLOutputter().outputString(executeCommand(new SAXBuilder().build(new StringReader(command))));
		}
		catch (Exception e)
		{
			// Parse and build failures reach the caller as a RemoteException, with the cause
			// attached.
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
