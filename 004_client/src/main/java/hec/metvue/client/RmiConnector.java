package hec.metvue.client;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.rmi.registry.RegistryImpl_Stub;
import sun.rmi.server.UnicastRef;
import sun.rmi.transport.tcp.TCPEndpoint;

/**
 * Tries one host and port on its own thread, then puts itself on the shared queue exactly once,
 * whether it connected or not. A consumer reads getServerConnection, which is null after any
 * failure.
 */
class RmiConnector implements Runnable
{
	private String _host;
	private int _port;
	private BlockingQueue<RmiConnector> _queue;

	private IMpvtServer _mpvtServerForHost = null;

	public RmiConnector(String host, int port, BlockingQueue<RmiConnector> queue)
	{
		_host = host;
		_port = port;
		_queue = queue;
	}

	@Override
	public void run()
	{
		try
		{
			_mpvtServerForHost = connectToServer(_host, _port);
		}
		catch (Exception ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, new Date().toString() + ". Exception while connection to server. Exception: ", ex);
		}
		finally
		{
			// Always report back, even when connecting failed
			try
			{
				// put blocks while a bounded queue is full. If it is interrupted or fails, the
				// consumer never hears from this connector.
				_queue.put(this);
			}
			catch (Exception ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, new Date().toString() + ". Exception while queuing connection info. Application/plugin may function incorrectly. Exception: ", ex);
			}
		}
	}

	public IMpvtServer getServerConnection()
	{
		return _mpvtServerForHost;
	}

	public String getHost()
	{
		return _host;
	}
	public int getPort()
	{
		return _port;
	}

	/**
	 * Attempts to connect to the RMI Server of a MetVue instance on the given host. This method fast fails when there is no server to connect to.
	 *
	 * @return An instance of the remote RMI object, or null.
	 */
	private IMpvtServer connectToServer(String host, int port)
	{
		StringBuilder sb = new StringBuilder();
		// A blank host is treated like null, and getByName(null) resolves to the loopback address.
		if (host != null && host.trim().length() == 0)
		{
			host = null;
		}

		// Make sure we can lookup the host name
		InetSocketAddress hostAddr = null;
		try
		{
			hostAddr = host == null ? new InetSocketAddress(InetAddress.getByName(null), port) : new InetSocketAddress(host, port);
			sb.append(new Date().toString()).append(". Attempting connect to MetVue server. Using ").append(hostAddr.getHostString()).append(":").append(port).append(" for the connection.");
		}
		catch (Exception ex)
		{
			sb.append(new Date().toString()).append(". Attempting connect to MetVue server failed. Cannot resolve host name ").append(host == null ? "localhost" : host).append(". error: ").append(ex.getMessage());
			Logger.getLogger(getClass().getName()).log(Level.INFO, sb.toString(), ex);
			return null;
		}

		if (port < 0)
		{
			sb.append("...failed. Invalid port at").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.INFO, sb.toString());
			return null;
		}

		Registry registry;
		boolean isLocal = false;
		try
		{
			// The registry is addressed by the resolved IP text, so the name is looked up only
			// once, above. getRegistry only builds a local stub and does not contact the host,
			// which is why the socket probe below is needed.
			registry = LocateRegistry.getRegistry(hostAddr.getAddress().getHostAddress(), port);
			isLocal = false;
		}
		catch (RemoteException ex)
		{
			sb.append("...failed with a remote exception error. error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
			return null;
		}
		catch (Exception ex)
		{
			sb.append("...failed with exception error. error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
			return null;
		}

		try
		{
			// Reach into the JDK registry stub to find the endpoint it will talk to
			RegistryImpl_Stub regStub = (RegistryImpl_Stub) registry;
			// These casts depend on JDK internal classes. If the stub has another type, the
			// ClassCastException is caught below and the attempt returns null.
			UnicastRef ref = (UnicastRef) regStub.getRef();
			TCPEndpoint ep = (TCPEndpoint) ref.getLiveRef().getChannel().getEndpoint();

			// Probe the endpoint ourselves because the registry API does not
			// tell us whether it is reachable
			Socket s = new Socket();
			String epHost = ep.getHost();
			InetSocketAddress addr = new InetSocketAddress(epHost, port);
			// A remote endpoint gets 30 seconds to accept. A wildcard, loopback or local IPv4
			// address gets 2 seconds and counts as local.
			int timeout = 30000;
			if (addr.getAddress().isAnyLocalAddress() || addr.getAddress().isLoopbackAddress() || isMyIp(addr)) // this means we are local
			{
				timeout = 2000;
				isLocal = true;
			}
			s.connect(addr, timeout);
			// A zero linger makes close reset the probe connection at once instead of running a
			// normal close handshake.
			s.setSoLinger(true, 0); // cancel open connection immediately rather than waiting
			s.close();
		}
		catch (Exception ex)
		{
			sb.append("...failed. error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
			return null;
		}

		try
		{
			String s = IMpvtServer.MPVTSERVICENAME;
			long t1 = System.currentTimeMillis();
			// The lookup is the first real RMI call to the registry.
			IMpvtServer mpvtServer = (IMpvtServer) registry.lookup(IMpvtServer.MPVTSERVICENAME);
			long t2 = System.currentTimeMillis();
			sb.append("...succeeded ").append(" at ").append(new Date().toString());
			// Only local connections are checked against the 5-second mark. The reported seconds
			// are truncated, so 7300 ms prints as 7.
			if (isLocal && t2 - t1 > 5000)
			{
				sb.append(".\r\nNote: connection to ").append(IMpvtServer.MPVTSERVICENAME).append(" took ").append((t2 - t1) / 1000l).append(" seconds. This usually indicates a firewall is slowing connections.");
			}
			Logger.getLogger(getClass().getName()).log(Level.WARNING, sb.toString());
			return mpvtServer;
		}
		catch (RemoteException ex)
		{
			sb.append("...failed with a remote exception error. error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
		}
		catch (AccessControlException ex)
		{
			sb.append("...failed with an access control error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
		}
		catch (Exception ex)
		{
			sb.append("...failed. error: ").append(ex.getMessage()).append(" at ").append(new Date().toString());
			Logger.getLogger(getClass().getName()).log(Level.FINE, sb.toString(), ex);
		}
		return null;
	}

	/**
	 * Collects every IPv4 address of every interface. A failure while enumerating is swallowed,
	 * and the list gathered so far is returned, which may be empty.
	 */
	private static List<InetAddress> getMyIpAddresses()
	{
		List<InetAddress> ipRet = new ArrayList<>();
		try
		{
			Enumeration<NetworkInterface> net = NetworkInterface.getNetworkInterfaces(); // get all network interface addresses.
			for (Enumeration en1 = net; en1.hasMoreElements();) // add each IPv4 address to the list
			{
				NetworkInterface element = (NetworkInterface) en1.nextElement();
				Enumeration<InetAddress> addresses = element.getInetAddresses();
				for (Enumeration en = addresses; en.hasMoreElements();)
				{
					InetAddress ip = (InetAddress) en.nextElement();
					if (ip instanceof Inet4Address)
					{
						ipRet.add(ip);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return ipRet;
	}

	/**
	 * Returns true if the specified IP address is one of our IP addresses on the local machine. The address must be an IPv4 address.
	 *
	 * @param addr The IPv4 address to test.
	 * @return true if the address is one of our addresses on the local machine.
	 */
	private boolean isMyIp(InetSocketAddress addr)
	{
		// Only IPv4 interface addresses are compared, so an IPv6 address always yields false. Any
		// error while enumerating interfaces also yields false.
		try
		{
			Enumeration<NetworkInterface> net = NetworkInterface.getNetworkInterfaces(); // get all network interface addresses.
			for (Enumeration en1 = net; en1.hasMoreElements();)
			{
				NetworkInterface element = (NetworkInterface) en1.nextElement();
				Enumeration<InetAddress> addresses = element.getInetAddresses();
				for (Enumeration en = addresses; en.hasMoreElements();)
				{
					InetAddress ip = (InetAddress) en.nextElement();
					if (ip instanceof Inet4Address)
					{
						if (ip.equals(addr.getAddress()))
						{
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}
}
