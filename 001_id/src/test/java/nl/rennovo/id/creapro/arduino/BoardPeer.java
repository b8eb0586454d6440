package nl.rennovo.id.creapro.arduino;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The board's side of a test: a local TCP peer that reads the bytes a client writes and sends
 * its own. {@link #pty} puts a pseudo-terminal in front of it with socat, for serial clients.
 */
public class BoardPeer implements AutoCloseable {
	final ServerSocket server;
	Socket socket;
	Process socat;

	public BoardPeer(int port) throws IOException {
		server = new ServerSocket(port);
		// accept and reads fail after ten seconds instead of hanging.
		server.setSoTimeout(10000);
	}

	public int port() {
		return server.getLocalPort();
	}

	/**
	 * Starts socat linking a pseudo-terminal at the given path to this peer, and takes its
	 * connection.
	 */
	public void pty(Path link) throws Exception {
		// raw,echo=0 passes the bytes through unchanged, and inheritIO shows socat's errors in the
		// test output.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "tcp:localhost:" + port()).inheritIO().start();
		accept();
		// The link may appear after the connection is made, so this waits up to 100 × 50 ms for
		// it.
		for (int i = 0; i < 100 && !Files.exists(link); i++) {
			Thread.sleep(50);
		}
	}

	public void accept() throws IOException {
		socket = server.accept();
		socket.setSoTimeout(10000);
	}

	public void send(int... bytes) throws IOException {
		OutputStream out = socket.getOutputStream();
		for (int b : bytes) {
			out.write(b);
		}
		out.flush();
	}

	/**
	 * Reads until the client has written the given bytes in a row; fails if they don't come.
	 */
	public void expect(int... bytes) throws IOException {
		List<Integer> seen = new ArrayList<>();
		// Bytes before the expected run are read and dropped, so extra earlier writes go
		// unnoticed.
		while (!endsWith(seen, bytes)) {
			int b;
			try {
				b = socket.getInputStream().read();
			} catch (SocketTimeoutException e) {
				// A timeout is treated like the end of the stream: the test fails and shows what
				// was seen.
				b = -1;
			}
			if (b == -1) {
				fail("expected " + Arrays.toString(bytes) + " but the client wrote " + seen);
			}
			seen.add(b);
		}
	}

	private static boolean endsWith(List<Integer> seen, int[] bytes) {
		for (int i = 1; i <= bytes.length; i++) {
			// bytes is an int array, so the Integer unboxes and != compares values, not
			// references.
			if (seen.size() < i || seen.get(seen.size() - i) != bytes[bytes.length - i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the client closes the connection within the read timeout.
	 */
	public boolean closedByClient() throws IOException {
		try {
			// Any bytes still coming are drained; a read timeout counts as the connection not
			// being closed.
			while (socket.getInputStream().read() != -1) {
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() throws IOException {
		if (socat != null) {
			socat.destroy();
		}
		if (socket != null) {
			socket.close();
		}
		server.close();
	}
}
