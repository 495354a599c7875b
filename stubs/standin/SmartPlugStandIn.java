/*
 * Stand-in for the Wi-Fi smart plug (a device; not rebuilt here): a plain TCP listener on
 * 127.0.0.1 that answers the set-up commands WifiSmartPlugActivity sends to the plug (port 2501 on
 * the DHCP gateway of the plug's own Wi-Fi). Each command is a frame of an 8-byte command word, one
 * length byte and that many bytes of payload:
 *   #/SAMSS# + SSID      the home network's name
 *   #/SAMPW# + password  its password
 *   #/SAMRS# (empty)     restart, joining that network
 * Each frame is answered "#/SAMOK#"; an unknown command word closes the connection unanswered.
 * The plug keeps what it received, so a test can check it (getSsid, getPassword, getRestarts).
 * Each command is printed to stdout (the password only as its length).
 *
 * The app connects to Formatter.formatIpAddress(DhcpInfo.gateway) on port 2501 (a constant), so a
 * test starts this on port 2501 and sets the gateway to 127.0.0.1 with Robolectric's
 * ShadowWifiManager.setDhcpInfo (DhcpInfo.gateway = 0x0100007F, the little-endian int of
 * 127.0.0.1, i.e. LOOPBACK_GATEWAY).
 * Run by hand: java -cp <classes> standin.SmartPlugStandIn [port]
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class SmartPlugStandIn {

	public static final int APP_PORT = 2501;
	/** DhcpInfo.gateway for 127.0.0.1 (Formatter.formatIpAddress reads the int little-endian). */
	public static final int LOOPBACK_GATEWAY = 0x0100007F;

	public static final String SSID_COMMAND = "#/SAMSS#";
	public static final String PASSWORD_COMMAND = "#/SAMPW#";
	public static final String RESTART_COMMAND = "#/SAMRS#";
	public static final String OK = "#/SAMOK#";

	private ServerSocket serverSocket;
	private Thread acceptThread;
	private volatile String ssid;
	private volatile String password;
	private volatile int restarts;

	/** Starts a plug listening on 127.0.0.1:port (0 = a free port). */
	public static SmartPlugStandIn start(int port) throws IOException {
		SmartPlugStandIn plug = new SmartPlugStandIn();
		plug.listen(port);
		return plug;
	}

	public synchronized void listen(int port) throws IOException {
		if (serverSocket != null) {
			throw new IllegalStateException("already listening on port " + getPort());
		}
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		serverSocket = socket;
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop(socket);
			}
		}, "smart-plug-stand-in");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// already closed
			}
			serverSocket = null;
		}
	}

	public synchronized int getPort() {
		if (serverSocket == null) {
			throw new IllegalStateException("not listening");
		}
		return serverSocket.getLocalPort();
	}

	/** The home network name last received, or null. */
	public String getSsid() {
		return ssid;
	}

	/** The home network password last received, or null. */
	public String getPassword() {
		return password;
	}

	/** How many restart commands were received. */
	public int getRestarts() {
		return restarts;
	}

	private void acceptLoop(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}, "smart-plug-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed by stop(), or a failed accept: the loop test decides
			}
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] word = new byte[8];
				try {
					in.readFully(word);
				} catch (EOFException e) {
					return;
				}
				int length = in.readUnsignedByte();
				byte[] payload = new byte[length];
				in.readFully(payload);
				String command = new String(word, StandardCharsets.US_ASCII);
				String text = new String(payload, StandardCharsets.UTF_8);
				if (command.equals(SSID_COMMAND)) {
					ssid = text;
					System.out.println("smart plug: " + command + " \"" + text + "\"");
				} else if (command.equals(PASSWORD_COMMAND)) {
					password = text;
					System.out.println("smart plug: " + command + " (" + length + " bytes)");
				} else if (command.equals(RESTART_COMMAND)) {
					restarts++;
					System.out.println("smart plug: " + command + " joining \"" + ssid + "\"");
				} else {
					System.out.println("smart plug: unknown command " + command + ", closing");
					return;
				}
				out.write(OK.getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (SocketException e) {
			// the app closed the connection
		} catch (IOException e) {
			System.out.println("smart plug: " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : APP_PORT;
		SmartPlugStandIn plug = start(port);
		System.out.println("Smart plug stand-in on 127.0.0.1:" + plug.getPort());
		Thread.currentThread().join();
	}
}
