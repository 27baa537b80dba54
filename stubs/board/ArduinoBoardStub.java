package board;

import app.device.Command;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an Arduino board running the board library (the board is a device, not part of
 * this program). It speaks the app's protocol: a request is "?gen" or a run of "NAME+PIN+VALUE_"
 * records, ended by "~" (or a new line, or the end of the stream); the reply is one frame ended by
 * "~". Pin state is kept: DW/PWM/BTN writes set it and are echoed, DWS/PWMS read it back, DR
 * reads it (pin % 2 when never written); AR, DHT, DS18B20 and custom values are computed from the
 * pin. Names come from the app's own type table (Command.typeName).
 * Start as a TCP server: java -cp target/classes board.ArduinoBoardStub PORT
 */
public final class ArduinoBoardStub implements Closeable {
    /** The board-info reply: Uno, 14 digital, 6 analog, no Bluetooth pins, PWM pins, no ethernet. */
    public static final String INFO = "?1+14+6+-1+-1+3,5,6,9,10,11+0+1.0";

    private final Map<Integer, Float> pins = new HashMap<>();
    private ServerSocket server;

    /** The state of a digital pin, 0 when never written. */
    public synchronized float pin(int pin) {
        Float value = pins.get(pin);
        return value == null ? 0 : value;
    }

    /** The reply frame (without "~") to one request; never empty. */
    public synchronized String reply(String request) {
        String text = request.trim();
        if (text.startsWith("?")) {
            return INFO;
        }
        StringBuilder reply = new StringBuilder();
        for (String record : text.split("_")) {
            String[] fields = record.split("\\+");
            if (fields.length < 2) {
                continue;
            }
            int type = 0;
            for (int t : Command.types()) {
                if (Command.typeName(t).equals(fields[0])) {
                    type = t;
                }
            }
            int pin;
            float value;
            try {
                pin = Integer.parseInt(fields[1].trim());
                value = fields.length > 2 ? Float.parseFloat(fields[2].trim()) : 0;
            } catch (NumberFormatException e) {
                continue;
            }
            reply.append(fields[0]).append('+').append(pin).append('+');
            switch (type) {
                case 1: case 4: case 7:
                    pins.put(pin, value);
                    reply.append(Command.formatValue(value));
                    break;
                case 5: case 6:
                    reply.append(Command.formatValue(pin(pin)));
                    break;
                case 2:
                    reply.append(Command.formatValue(pins.containsKey(pin) ? pin(pin) : pin % 2));
                    break;
                case 3:
                    reply.append(100 + 10 * pin);
                    break;
                case 8:
                    reply.append(Command.formatValue(20 + pin + (value == 11 ? 0 : 0.5f)));
                    break;
                case 9:
                    reply.append(40 + pin);
                    break;
                case 10:
                    reply.append(Command.formatValue(21.5f + pin));
                    break;
                case 11:
                    for (int k = 1; k <= 6; k++) {
                        reply.append(k > 1 ? "+" : "").append(pin * 10 + k);
                    }
                    break;
                default:
                    reply.append('0');
            }
            reply.append('_');
        }
        return reply.length() == 0 ? "-" : reply.toString();
    }

    /** Answers each request frame read from in with one reply frame on out, until the end of in. */
    public void serve(InputStream in, OutputStream out) {
        try {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            while (true) {
                int b = in.read();
                if (b == -1 || b == '~' || b == '\n') {
                    String request = frame.toString("UTF-8");
                    frame.reset();
                    if (!request.trim().isEmpty()) {
                        out.write((reply(request) + "~").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                    if (b == -1) {
                        return;
                    }
                } else {
                    frame.write(b);
                }
            }
        } catch (IOException e) {
            // the other side went away
        }
    }

    /** Listens on 127.0.0.1 (port 0 = any free port) in a background thread; returns the port. */
    public int startTcp(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "arduino-board-stub");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /** The address the server listens on, to type into the app. */
    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                client.setSoTimeout(10000);
                serve(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // closed, or one client failed: go on while the server is open
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        ArduinoBoardStub board = new ArduinoBoardStub();
        int bound = board.startTcp(port);
        System.out.println("Arduino board stand-in listening on " + board.host() + ":" + bound);
        Thread.currentThread().join();
    }
}
