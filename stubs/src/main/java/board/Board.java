/*
 * Stand-in for the robot's board, written for this project: a TCP program that speaks the byte
 * protocol of nl.rennovo.id.creapro.arduino.Arduino as the board does. It prints one line for each
 * command it receives and for each message it sends. Lines typed on its standard input set its
 * inputs:
 *   analog <pin> <0..1023>
 *   digital <pin> <0|1>
 * and are reported on each connection where that input's reporting is on. It serves several
 * connections at once, such as a program over TCP and a serial program that reaches it through a
 * pseudo-terminal: socat pty,raw,echo=0,link=/dev/ttyUSB9 tcp:localhost:5333
 */
package board;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Board {
	static final int VERSION_MAJOR = 1;
	static final int VERSION_MINOR = 0;

	/* the inputs, shared by every connection; the lock of all state is Board.class */
	static final int[] analog = new int[16];
	static final int[] digital = new int[16];
	static final List<Board> connections = new ArrayList<>();
	static int connectionCount;

	/* the state of one connection */
	final int number = ++connectionCount;
	final boolean[] analogOn = new boolean[16];
	final boolean[] digitalOn = new boolean[16];
	OutputStream out;
	int readCount;
	int writeCount;
	int commandCount;
	int eventCount;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5333;
		ServerSocket server = new ServerSocket(port);
		System.out.println("Board listening on port " + port);
		new Thread(() -> readConsole(new BufferedReader(new InputStreamReader(System.in)))).start();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> {
				Board board;
				synchronized (Board.class) {
					board = new Board();
				}
				try (socket) {
					board.serve(socket.getInputStream(), socket.getOutputStream());
				} catch (IOException e) {
					board.print(e.toString());
				}
				board.print("disconnected");
			}).start();
		}
	}

	/** Prints a line with the number of this connection. */
	void print(String line) {
		System.out.println("[" + number + "] " + line);
	}

	/**
	 * Talks to one client until it closes. Like a board that resets when it is connected, each
	 * connection starts with reporting off and counters at zero, and is sent the version.
	 */
	void serve(InputStream in, OutputStream out) throws IOException {
		synchronized (Board.class) {
			print("connected");
			this.out = out;
			connections.add(this);
			send("version " + VERSION_MAJOR + "." + VERSION_MINOR, 0xF9, VERSION_MINOR, VERSION_MAJOR);
		}
		int command = 0;
		int channel = 0;
		int needed = 0;
		int got = 0;
		int[] data = new int[2];
		try {
			for (int b; (b = in.read()) != -1;) {
				synchronized (Board.class) {
					readCount++;
					if (b >= 0x80) {
						// A command byte: below 0xF0 the high nibble is the command and the low
						// nibble its pin.
						command = b < 0xF0 ? b & 0xF0 : b;
						channel = b & 0x0F;
						got = 0;
						needed = command == 0xC0 || command == 0xD0 ? 1
								: command == 0xE0 || command == 0x90 || command == 0xF4 || command == 0xFD ? 2 : 0;
						if (needed == 0) {
							print("unknown command 0x" + Integer.toHexString(b));
						}
					} else if (got < needed) {
						data[got++] = b;
						if (got == needed) {
							commandCount++;
							execute(command, channel, data);
						}
					}
				}
			}
		} finally {
			synchronized (Board.class) {
				connections.remove(this);
			}
		}
	}

	private void execute(int command, int pin, int[] data) {
		switch (command) {
			case 0xE0:
				print("analogWrite " + pin + " " + (data[1] << 7 | data[0]));
				break;
			case 0x90:
				print("digitalWrite high:" + highPins(data[0], data[1]));
				break;
			case 0xF4:
				print("pinMode " + data[0] + " " + data[1]);
				break;
			case 0xC0:
				analogOn[pin] = data[0] != 0;
				print("analog reporting " + pin + (analogOn[pin] ? " on" : " off"));
				if (analogOn[pin]) {
					sendAnalog(pin);
				}
				break;
			case 0xD0:
				digitalOn[pin] = data[0] != 0;
				print("digital reporting " + pin + (digitalOn[pin] ? " on" : " off"));
				if (digitalOn[pin]) {
					sendDigital();
				}
				break;
			case 0xFD:
				debug(data[0] & 0xF0, data[0] & 0x0F, data[1]);
				break;
		}
	}

	private void debug(int select, int high, int low) {
		int value = high << 7 | low;
		switch (select) {
			case 0x00:
				print("serial pull interval " + value);
				break;
			case 0x10:
				print("analog pull interval " + value);
				break;
			case 0x20:
				print("analog step " + value);
				break;
			case 0x40:
				readCount = counter("read count (bytes received)", select, high, readCount);
				break;
			case 0x50:
				writeCount = counter("write count (bytes sent)", select, high, writeCount);
				break;
			case 0x60:
				commandCount = counter("command count (commands received)", select, high, commandCount);
				break;
			case 0x70:
				eventCount = counter("event count (messages sent)", select, high, eventCount);
				break;
			default:
				print("unknown debug request 0x" + Integer.toHexString(select | high) + " " + low);
		}
	}

	/**
	 * A flag of 1 reports the count, 0 clears it. Returns the count as it then stands.
	 */
	private int counter(String name, int select, int flag, int count) {
		if (flag == 0) {
			print("clear " + name);
			return 0;
		}
		print("report " + name);
		send(name + " " + count, 0xFD, select | (count >> 7 & 0x0F), count & 0x7F);
		return count;
	}

	private void sendAnalog(int pin) {
		send("analog " + pin + " " + analog[pin], 0xE0 | pin, analog[pin] & 0x7F, analog[pin] >> 7 & 0x7F);
	}

	private void sendDigital() {
		int low = 0;
		int high = 0;
		for (int i = 0; i < 7; i++) {
			low |= digital[i] << i;
			high |= digital[i + 7] << i;
		}
		send("digital high:" + highPins(low, high), 0x90, low, high);
	}

	/**
	 * The pins set in a digital message: bit i of the first byte is pin i, of the second pin i+7.
	 */
	private static String highPins(int low, int high) {
		String pins = "";
		for (int i = 0; i < 14; i++) {
			pins += ((i < 7 ? low >> i : high >> (i - 7)) & 1) != 0 ? " " + i : "";
		}
		return pins.isEmpty() ? " none" : pins;
	}

	private void send(String what, int... bytes) {
		try {
			for (int b : bytes) {
				out.write(b);
			}
			out.flush();
			writeCount += bytes.length;
			eventCount++;
			print("sent " + what);
		} catch (IOException e) {
			print("could not send " + what + ": " + e);
		}
	}

	static void readConsole(BufferedReader in) {
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] words = line.trim().split("\\s+");
				try {
					int pin = Integer.parseInt(words[1]);
					int value = Integer.parseInt(words[2]);
					synchronized (Board.class) {
						if (words[0].equals("analog")) {
							analog[pin] = value;
						} else if (words[0].equals("digital") && pin < 14) {
							digital[pin] = value != 0 ? 1 : 0;
						} else {
							throw new IllegalArgumentException();
						}
						System.out.println(line.trim() + " set");
						for (Board board : connections) {
							if (words[0].equals("analog") && board.analogOn[pin]) {
								board.sendAnalog(pin);
							} else if (words[0].equals("digital") && board.digitalOn[pin]) {
								board.sendDigital();
							}
						}
					}
				} catch (RuntimeException e) {
					System.out.println("type: analog <pin 0..15> <0..1023>  or  digital <pin 0..13> <0|1>");
				}
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}
}
