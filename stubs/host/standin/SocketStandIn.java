// Stand-in for the socket server that com.prirenex.network (G2P, SocketHandler) connects to at
// the {ip, port} of the app's config request 67: TCP on loopback, frames of the 2-byte key "CS",
// a big-endian int service, a big-endian int length and the body. It pings each client after it
// connects and counts the pongs, answers a room-list request (a NewestLiveRoomRequest) with a
// frame of the same service for the asked page (this stand-in hosts no live rooms, so the page
// comes back empty), answers other services with UNKNOW_PACKET, and drops a frame with a wrong key
// by ending that connection.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketStandIn {

    static final int ROOM_LIST = 107, UNKNOWN = 151, PING = 152, PONG = 153;

    private final ServerSocket server;
    private final AtomicInteger pongs = new AtomicInteger();
    private final List<Integer> pages = Collections.synchronizedList(new ArrayList<Integer>());

    private SocketStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread t = new Thread(() -> serve(client), "socket-stand-in-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "socket-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on a free loopback port. */
    public static SocketStandIn start() throws IOException {
        return new SocketStandIn(0);
    }

    public static SocketStandIn start(int port) throws IOException {
        return new SocketStandIn(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** PONG frames received, from all clients. */
    public int pongs() {
        return pongs.get();
    }

    /** The page of every room-list request received, in order. */
    public List<Integer> pages() {
        synchronized (pages) {
            return new ArrayList<Integer>(pages);
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            send(out, PING, new byte[0]);
            while (true) {
                byte[] key = new byte[2];
                in.readFully(key);
                int service = in.readInt();
                int length = in.readInt();
                if (key[0] != 'C' || key[1] != 'S' || length < 0 || length > 100000)
                    break;
                byte[] body = new byte[length];
                in.readFully(body);
                if (service == PONG) {
                    pongs.incrementAndGet();
                } else if (service == ROOM_LIST) {
                    int page = page(body);
                    pages.add(page);
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    reply.write(0x08);
                    writeVarint(reply, page);
                    send(out, ROOM_LIST, reply.toByteArray());
                } else {
                    send(out, UNKNOWN, new byte[0]);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void send(DataOutputStream out, int service, byte[] body) throws IOException {
        synchronized (out) {
            out.writeByte('C');
            out.writeByte('S');
            out.writeInt(service);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    /** Field 1 (varint) of a NewestLiveRoomRequest; 0 when absent, as in protobuf. */
    static int page(byte[] body) {
        int[] at = {0};
        while (at[0] < body.length) {
            long tag = readVarint(body, at);
            int wire = (int) (tag & 7);
            if (wire == 0) {
                long value = readVarint(body, at);
                if (tag >> 3 == 1)
                    return (int) value;
            } else if (wire == 2) {
                at[0] += (int) readVarint(body, at);
            } else {
                at[0] += wire == 1 ? 8 : 4;
            }
        }
        return 0;
    }

    private static long readVarint(byte[] b, int[] at) {
        long value = 0;
        for (int shift = 0; at[0] < b.length; shift += 7) {
            int x = b[at[0]++];
            value |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0)
                break;
        }
        return value;
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
