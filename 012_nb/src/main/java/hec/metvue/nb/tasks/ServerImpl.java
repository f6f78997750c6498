package hec.metvue.nb.tasks;

import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The remote-control server object: takes a command document (root "request" with the attributes
 * "command" and "id"), runs the command's task and answers with a "response" document that echoes
 * both attributes and holds errorCode (0 on success), errorDescription and
 * errorExceptionStackTrace.
 */
public class ServerImpl implements IMpvtServer
{
	/**
	 * The error code of a command that succeeded.
	 */
	static final int NO_ERROR = 0;
	/**
	 * The error code of a command that the server is not ready for or does not know.
	 */
	static final int UNKNOWN_COMMAND = 1;
	/**
	 * The error code of a command whose task failed.
	 */
	static final int TASK_FAILED = 2;

	private volatile boolean appReadyForCommands = false;

	/**
	 * The result a task reported through notifyResult, or the error through notifyError; set on
	 * the task's thread while executeCommand waits for it.
	 */
	private volatile Object taskResult;
	private volatile Exception taskError;

	public ServerImpl()
	{
	}

	/**
	 * Called once the RMI listener has started; commands sent before are refused.
	 */
	public void setAppReadyForCommands()
	{
		appReadyForCommands = true;
	}

	/**
	 * A task's result, reported back to the server that runs it.
	 */
	static void notifyResult(ServerImpl owner, Object result)
	{
		owner.taskResult = result;
	}

	/**
	 * A task's failure, reported back to the server that runs it.
	 */
	static void notifyError(ServerImpl owner, Exception error)
	{
		owner.taskError = error;
	}

	@Override
	public String executeCommand(String command) throws RemoteException
	{
		try
		{
			Document doc = new SAXBuilder(false).build(new StringReader(command));
			return new XMLOutputter().outputString(executeCommand(doc));
		}
		catch (JDOMException | IOException e)
		{
			throw new RemoteException("The command is not an XML document", e);
		}
	}

	@Override
	public synchronized Document executeCommand(Document command) throws RemoteException
	{
		Element request = command.getRootElement();
		String name = request.getAttributeValue("command");
		Element response = new Element("response");
		response.setAttribute("command", name == null ? "" : name);
		response.setAttribute("id", request.getAttributeValue("id") == null ? "" : request.getAttributeValue("id"));
		Document answer = new Document(response);
		if (!appReadyForCommands)
		{
			return setError(answer, UNKNOWN_COMMAND, "The application is not ready for commands", null);
		}
		taskResult = null;
		taskError = null;
		try
		{
			if (IMpvtConstants.VERSION_COMMAND.equals(name))
			{
				addVersion(response);
			}
			else if (IMpvtConstants.SHUTDOWN_COMMAND.equals(name))
			{
				Thread t = new Thread(new ExitApplicationTask(this));
				t.setName("Exit application");
				t.start();
			}
			else if (IMpvtConstants.APPLICATION_CONTROL_COMMAND.equals(name))
			{
				Element control = request.getChild("appControl");
				String show = control == null ? null : control.getAttributeValue("show");
				if (show == null)
				{
					return setError(answer, UNKNOWN_COMMAND, "No known application control is given", null);
				}
				runOnEventThread(new MainWindowVisibilityTask(this, Boolean.parseBoolean(show)));
			}
			else
			{
				return setError(answer, UNKNOWN_COMMAND, "Unknown command: " + name, null);
			}
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Command " + name + " failed", e);
			return setError(answer, TASK_FAILED, e.getMessage(), e);
		}
		if (taskError != null)
		{
			return setError(answer, TASK_FAILED, taskError.getMessage(), taskError);
		}
		if (Boolean.FALSE.equals(taskResult))
		{
			return setError(answer, TASK_FAILED, "The command " + name + " did not succeed", null);
		}
		return setError(answer, NO_ERROR, null, null);
	}

	/**
	 * Runs a task on the event thread and waits for it; its own failure comes back as the cause.
	 */
	private static void runOnEventThread(Runnable task) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/**
	 * The version answer: the module's specification version split into major, minor, build and
	 * revision.
	 */
	private static void addVersion(Element response)
	{
		String version = ServerImpl.class.getPackage().getSpecificationVersion();
		String[] parts = (version == null ? "0" : version).split("\\.");
		String[] names = {"major", "minor", "build", "revision"};
		for (int i = 0; i < names.length; i++)
		{
			response.addContent(new Element(names[i]).setText(i < parts.length ? parts[i] : "0"));
		}
	}

	private static Document setError(Document answer, int code, String description, Exception e)
	{
		Element root = answer.getRootElement();
		root.addContent(new Element("errorCode").setText(Integer.toString(code)));
		if (description != null)
		{
			root.addContent(new Element("errorDescription").setText(description));
		}
		if (e != null)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			root.addContent(new Element("errorExceptionStackTrace").setText(sw.toString()));
		}
		return answer;
	}
}
