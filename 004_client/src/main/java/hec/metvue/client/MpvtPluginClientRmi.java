package hec.metvue.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the RMI connection of a client to the running program: the host and port to reach
 * it on, the program to start when none answers, and the server object once connected. Both
 * command clients extend this class and send their commands through getMetVueServer.
 *
 * Settings (system properties):
 * <ul>
 * <li>metvue.rmi.host: the host to connect to, 127.0.0.1 unless set.</li>
 * <li>metvue.rmi.port: the port to connect to, IMpvtServer.MPVTRMIPORT unless set.</li>
 * <li>metvue.startCommand: the command line that starts the program (the README's start command).
 * When set, it is used instead of the executable whenever the program has to be started.</li>
 * <li>metvue.startTimeoutSeconds: how long a started program gets to answer, 120 unless set.</li>
 * </ul>
 */
public abstract class MpvtPluginClientRmi
{
	/**
	 * The setting naming the host the client connects to.
	 */
	public static final String HOST_PROPERTY = "metvue.rmi.host";

	/**
	 * The setting naming the port the client connects to.
	 */
	public static final String PORT_PROPERTY = "metvue.rmi.port";

	/**
	 * The setting holding the command line that starts the program.
	 */
	public static final String START_COMMAND_PROPERTY = "metvue.startCommand";

	/**
	 * The setting holding the seconds a started program gets to answer.
	 */
	public static final String START_TIMEOUT_PROPERTY = "metvue.startTimeoutSeconds";

	/**
	 * The option that tells a started program which port to listen on.
	 */
	public static final String RMIPORT_OPTION = "--rmiport";

	/**
	 * Both defaults are read once per instance, when it is created; the setters override them
	 * later.
	 */
	private String _rmiHostname = System.getProperty(HOST_PROPERTY, "127.0.0.1");
	private int _rmiPort = Integer.getInteger(PORT_PROPERTY, IMpvtServer.MPVTRMIPORT);
	private String _metVueRequestedExeName = null;
	private String _metVueDefaultExeName = IMpvtServer.MPVTAPP;
	/**
	 * A private copy, so later changes to the caller's list have no effect here.
	 */
	private List<String> _additionalStartupOptions = new ArrayList<>();

	private IMpvtServer _metVueServer = null;
	private Process _metVueProcess = null;
	/**
	 * True only after this client started the program. stopServer sends the shutdown only then.
	 */
	private boolean _metVueServerAppStartRequired = false;

	/**
	 * Sends the shutdown command to the connected program.
	 *
	 * @return true if the program acknowledged the shutdown
	 */
	protected abstract boolean sendShutDownTransaction();

	/**
	 * @return the connected server, or null when there is no connection
	 */
	public IMpvtServer getMetVueServer()
	{
		return _metVueServer;
	}

	/**
	 * Connects to the program on the configured host and port. When nothing answers and
	 * startServerIfNeeded is true, the program is started on this machine and the connection is
	 * tried again until it answers or the start timeout passes.
	 *
	 * @param startServerIfNeeded true to start the program when it does not answer
	 * @return true if a connection is established
	 */
	public synchronized boolean connectToServer(boolean startServerIfNeeded)
	{
		// A held connection is reused without checking whether it still answers;
		// disconnectFromServer forces a new one.
		if (_metVueServer != null)
		{
			return true;
		}

		_metVueServer = tryConnect(_rmiHostname, _rmiPort);
		// Without permission to start the program, the first try decides the result.
		if (_metVueServer != null || !startServerIfNeeded)
		{
			return _metVueServer != null;
		}

		if (!startMetVue())
		{
			return false;
		}

		// The timeout is read on each call; the default of 120 s gives 120,000 ms.
		long endTime = System.currentTimeMillis() + Integer.getInteger(START_TIMEOUT_PROPERTY, 120) * 1000L;
		// Each try can itself wait up to 60 s, so the whole wait can run past the timeout by that
		// much.
		while (_metVueServer == null && System.currentTimeMillis() <= endTime)
		{
			// A program that ended while starting will never answer.
			if (_metVueProcess != null && !_metVueProcess.isAlive())
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, new Date().toString() + ". The started program ended with exit code " + _metVueProcess.exitValue() + " before it answered.");
				// Cleared so stopServer does not wait on a process that has already ended.
				_metVueProcess = null;
				return false;
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is restored so callers still see it.
				Thread.currentThread().interrupt();
				return false;
			}
			_metVueServer = tryConnect(_rmiHostname, _rmiPort);
		}
		return _metVueServer != null;
	}

	/**
	 * Tries one connection through an RmiConnector and waits for its answer.
	 */
	private IMpvtServer tryConnect(String host, int port)
	{
		// The connect runs on a daemon thread so a hanging connect cannot keep the JVM alive. This
		// call gives up after 60 s and returns null.
		BlockingQueue<RmiConnector> queue = new LinkedBlockingQueue<>();
		Thread t = new Thread(new RmiConnector(host, port, queue), "RMI connect");
		t.setDaemon(true);
		t.start();
		try
		{
			RmiConnector connector = queue.poll(60, TimeUnit.SECONDS);
			return connector == null ? null : connector.getServerConnection();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Starts the program on this machine with the startup options and the RMI port.
	 */
	private boolean startMetVue()
	{
		List<String> command = new ArrayList<>();
		String startCommand = System.getProperty(START_COMMAND_PROPERTY);
		if (startCommand != null && startCommand.trim().length() > 0)
		{
			// StringTokenizer splits on whitespace only, so a quoted argument that holds spaces is
			// broken into pieces.
			StringTokenizer st = new StringTokenizer(startCommand);
			while (st.hasMoreTokens())
			{
				command.add(st.nextToken());
			}
		}
		else
		{
			String exe = _metVueRequestedExeName;
			// The requested program is used only when its file exists; otherwise the default is
			// used, and a null default ends the start.
			if (exe == null || !new File(exe).isFile())
			{
				exe = _metVueDefaultExeName;
			}
			if (exe == null)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, new Date().toString() + ". No program is defined to start.");
				return false;
			}
			command.add(exe);
		}
		// The startup options always go after the program and before the port setting.
		command.addAll(_additionalStartupOptions);
		if (startCommand != null && startCommand.trim().length() > 0)
		{
			// the README's start command takes the program's options through app.args
			command.add("-Dapp.args=-DrmiPort=" + _rmiPort);
		}
		else
		{
			// The started program has to listen on the port this client then polls.
			command.add(RMIPORT_OPTION);
			command.add(Integer.toString(_rmiPort));
		}

		try
		{
			ProcessBuilder pb = new ProcessBuilder(command);
			// The output is merged and discarded so the started program never blocks on a pipe
			// nobody reads.
			pb.redirectErrorStream(true);
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			Logger.getLogger(getClass().getName()).log(Level.INFO, new Date().toString() + ". Starting the program: " + String.join(" ", command));
			_metVueProcess = pb.start();
			_metVueServerAppStartRequired = true;
			return true;
		}
		catch (IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, new Date().toString() + ". Cannot start the program with " + String.join(" ", command), ex);
			return false;
		}
	}

	/**
	 * Drops the connection. The next command connects again.
	 */
	public synchronized void disconnectFromServer()
	{
		_metVueServer = null;
	}

	/**
	 * Stops the program if this client started it, then drops the connection. A program that was
	 * already running is left running.
	 *
	 * @param waitForExit true to wait until the started program has ended
	 */
	public void stopServer(boolean waitForExit)
	{
		// The shutdown goes only to a program this client started and is still connected to; its
		// answer is ignored.
		if (_metVueServerAppStartRequired && _metVueServer != null)
		{
			sendShutDownTransaction();
		}
		disconnectFromServer();
		// The process is taken and cleared first, so the flags are reset even when the wait is cut
		// short.
		Process p = _metVueProcess;
		_metVueProcess = null;
		_metVueServerAppStartRequired = false;
		if (p != null && waitForExit)
		{
			try
			{
				// Waits at most 60 s; a program still running after that is left running.
				p.waitFor(60, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * @return true if this client had to start the program to reach it
	 */
	public boolean wasMetVueServerAppStartRequired()
	{
		return _metVueServerAppStartRequired;
	}

	public void setRmiHostname(String rmiHostname)
	{
		_rmiHostname = rmiHostname;
	}

	public void setRmiPort(int rmiPort)
	{
		_rmiPort = rmiPort;
	}

	/**
	 * @param exeName the program to start, used when the file exists
	 */
	public void setMetVueRequestedExeName(String exeName)
	{
		_metVueRequestedExeName = exeName;
	}

	/**
	 * @param exeName the program to start when the requested one does not exist, or null for none
	 */
	public void setMetVueDefaultExeName(String exeName)
	{
		_metVueDefaultExeName = exeName;
	}

	/**
	 * @param options the command line options added when the program is started
	 */
	public void setAdditionalStartupOptions(List<String> options)
	{
		// Null stands for no options.
		_additionalStartupOptions = options == null ? new ArrayList<>() : new ArrayList<>(options);
	}
}
