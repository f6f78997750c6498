package hec.metvue.comm.rmi;

import hec.metvue.client.IMpvtServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server side of the remote control: makes an IMpvtServer reachable over RMI by binding it
 * under IMpvtServer.MPVTSERVICENAME in a registry on this machine on the given port. Unless remote
 * connections are allowed, the registry and the server listen on the loopback address only.
 */
public class MpvtServerRmi
{
	private final String _host;
	private final int _port;
	private final IMpvtServer _server;
	private final boolean _allowRemoteConnections;

	private Registry _registry = null;
	private Remote _exported = null;

	/**
	 * @param host the host name written into the server's stubs, or null for 127.0.0.1
	 * @param port the port of the registry
	 * @param server the object that carries out the commands
	 * @param allowRemoteConnections true to listen on every address of this machine
	 */
	public MpvtServerRmi(String host, int port, IMpvtServer server, boolean allowRemoteConnections)
	{
		_host = host;
		_port = port;
		_server = server;
		_allowRemoteConnections = allowRemoteConnections;
	}

	/**
	 * Creates the registry (or uses the one already running in this program on the port), exports
	 * the server and binds it.
	 *
	 * @throws RemoteException if the registry cannot be created or the server cannot be bound
	 */
	public synchronized void startServer() throws RemoteException
	{
		// A second start while running does nothing.
		if (_registry != null)
		{
			return;
		}
		// The stubs carry this host name, so clients call back on the address listened on.
		if (System.getProperty("java.rmi.server.hostname") == null)
		{
			System.setProperty("java.rmi.server.hostname", _host == null ? "127.0.0.1" : _host);
		}
		// A null factory means the RMI default, which listens on every address.
		RMIServerSocketFactory ssf = _allowRemoteConnections ? null : new LoopbackServerSocketFactory();
		// Always creates a new registry, so the port must be free in this program.
		Registry registry = LocateRegistry.createRegistry(_port, null, ssf);
		try
		{
			// A UnicastRemoteObject is already exported when it is built, so it is bound as it is.
			// Any other server is exported on an anonymous port through the same socket factory as
			// the registry.
			Remote stub = _server instanceof UnicastRemoteObject ? _server : UnicastRemoteObject.exportObject(_server, 0, null, ssf);
			// Only an object this class exported is recorded, so stopServer unexports just that
			// one.
			_exported = _server instanceof UnicastRemoteObject ? null : _server;
			registry.rebind(IMpvtServer.MPVTSERVICENAME, stub);
		}
		catch (RemoteException ex)
		{
			// Closing the registry frees the port so a later start can create it again; _registry
			// stays null.
			UnicastRemoteObject.unexportObject(registry, true);
			throw ex;
		}
		// Set only after a successful bind, so a failed start can be retried.
		_registry = registry;
		Logger.getLogger(getClass().getName()).log(Level.INFO, IMpvtServer.MPVTSERVICENAME + " bound on port " + _port);
	}

	/**
	 * Unbinds the server and closes the registry. Stopping a stopped server does nothing.
	 */
	public synchronized void stopServer()
	{
		if (_registry == null)
		{
			return;
		}
		try
		{
			// A failed unbind is only logged; the objects are unexported anyway.
			_registry.unbind(IMpvtServer.MPVTSERVICENAME);
		}
		catch (RemoteException | NotBoundException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.FINE, ex.getMessage(), ex);
		}
		try
		{
			if (_exported != null)
			{
				UnicastRemoteObject.unexportObject(_exported, true);
			}
			// Forced, so the registry closes even while calls are in progress.
			UnicastRemoteObject.unexportObject(_registry, true);
		}
		catch (NoSuchObjectException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.FINE, ex.getMessage(), ex);
		}
		_exported = null;
		_registry = null;
	}

	/**
	 * @return the port of the registry
	 */
	public int getPort()
	{
		return _port;
	}

	/**
	 * Server sockets bound to the loopback address. Equal instances share their listening port.
	 */
	private static class LoopbackServerSocketFactory implements RMIServerSocketFactory
	{
		@Override
		public ServerSocket createServerSocket(int port) throws IOException
		{
			// A backlog of 0 asks for the default queue length.
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}

		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof LoopbackServerSocketFactory;
		}

		@Override
		public int hashCode()
		{
			// Equal for every instance, matching equals.
			return LoopbackServerSocketFactory.class.hashCode();
		}
	}
}
