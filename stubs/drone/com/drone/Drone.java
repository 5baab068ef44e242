// The drone stand-in for the FH (W60/W90), BK and Anyka camera modules: plays the drone's Wi-Fi
// module on this machine, on loopback only, speaking the DevicesHub protocols (ports: RxTx P,
// CMD P+1, video P+2; P = 8888 FH, 8800 BK, 8700 Anyka):
// - frames A5 | type | length (2 bytes, big endian) | payload on CMD (TCP) and RxTx (UDP; TCP for
//   Anyka), types as in com.velnorel.deviceshub.base.Devices: 01 control data, 02 heartbeat,
//   03 baud rate, 10 rotate (mirror, EXIF orientation), 20/21/22 remote photo / start / stop record
//   (sent by the drone), 30 video start (quality), 31 video stop;
// - video (UDP): after a start request it streams JPEG frames to the sender, cut by DroneVideo into
//   the packets that BKVideoFrameDataExtractor reassembles;
// - Anyka: also reads the raw UDP copy of each control packet on port 50000.
// Everything it gets is recorded (for tests) and printed when it changes. Run: java com.drone.Drone
// FH|BK|ANYKA, then type photo, record, stop or quit.
package com.drone;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Drone {
    public static final int RXTX_DATA = 0x01, HEARTBEAT = 0x02, BAUD_RATE = 0x03, ROTATE = 0x10,
            REMOTE_TAKE_PHOTO = 0x20, REMOTE_START_RECORD = 0x21, REMOTE_STOP_RECORD = 0x22,
            VIDEO_START = 0x30, VIDEO_STOP = 0x31;
    /** Type given to the raw datagrams of Anyka's UDP copy. */
    public static final int RAW_COPY = 0;
    public static final int ANYKA_COPY_PORT = 50000;
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** One packet the drone got: its channel ("rxtx", "cmd", "video", "copy"), type and payload. */
    public static final class Packet {
        public final String channel;
        public final int type;
        public final byte[] payload;

        Packet(String channel, int type, byte[] payload) {
            this.channel = channel;
            this.type = type;
            this.payload = payload;
        }
    }

    public final String type;
    public final List<Packet> received = new CopyOnWriteArrayList<>();
    public final DroneVideo video = new DroneVideo();
    private final int port;
    private final boolean rxTxOverTcp;
    private final List<AutoCloseable> sockets = new ArrayList<>();
    private final List<Socket> cmdClients = new CopyOnWriteArrayList<>();
    private final Map<String, String> lastPrinted = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public static void main(String[] args) throws IOException {
        Drone drone = start(args.length > 0 ? args[0] : "FH");
        System.out.println("[drone " + drone.type + "] type photo, record, stop or quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().equals("photo")) drone.sendRemote(REMOTE_TAKE_PHOTO);
            else if (line.trim().equals("record")) drone.sendRemote(REMOTE_START_RECORD);
            else if (line.trim().equals("stop")) drone.sendRemote(REMOTE_STOP_RECORD);
        }
        drone.stop();
    }

    /** Starts the drone of a device type: "FH", "BK" or "ANYKA". */
    public static Drone start(String type) throws IOException {
        return new Drone(type.toUpperCase());
    }

    private Drone(String type) throws IOException {
        this.type = type;
        port = type.equals("FH") ? 8888 : type.equals("BK") ? 8800 : type.equals("ANYKA") ? 8700 : -1;
        if (port < 0) throw new IllegalArgumentException("no such device type: " + type);
        rxTxOverTcp = type.equals("ANYKA");
        ServerSocket cmd = server(port + 1);
        thread(() -> accept(cmd, "cmd"));
        if (rxTxOverTcp) {
            ServerSocket rxtx = server(port);
            thread(() -> accept(rxtx, "rxtx"));
            DatagramSocket copy = udp(ANYKA_COPY_PORT);
            thread(() -> readUdp(copy, "copy"));
        } else {
            DatagramSocket rxtx = udp(port);
            thread(() -> readUdp(rxtx, "rxtx"));
        }
        DatagramSocket videoSocket = udp(port + 2);
        thread(() -> readUdp(videoSocket, "video"));
        System.out.println("[drone " + type + "] on 127.0.0.1: RxTx " + (rxTxOverTcp ? "TCP " : "UDP ") + port
                + ", CMD TCP " + (port + 1) + ", video UDP " + (port + 2));
    }

    /** Payloads of the packets of one type that the drone got, in order. */
    public List<byte[]> payloads(int packetType) {
        List<byte[]> list = new ArrayList<>();
        for (Packet p : received) {
            if (p.type == packetType) list.add(p.payload);
        }
        return list;
    }

    /** Sends a remote command (REMOTE_TAKE_PHOTO, REMOTE_START_RECORD, REMOTE_STOP_RECORD) to every CMD client. */
    public void sendRemote(int command) {
        byte[] frame = {(byte) 0xA5, (byte) command, 0, 0};
        for (Socket s : cmdClients) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                cmdClients.remove(s);
            }
        }
        System.out.println("[drone " + type + "] sent remote command " + Integer.toHexString(command) + " to " + cmdClients.size() + " client(s)");
    }

    /** True once a CMD client is connected (so that sendRemote reaches the app). */
    public boolean hasCmdClient() {
        return !cmdClients.isEmpty();
    }

    public void stop() {
        running = false;
        video.stop();
        for (AutoCloseable c : sockets) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        for (Socket s : cmdClients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private ServerSocket server(int p) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(LOOPBACK, p));
        sockets.add(s);
        return s;
    }

    private DatagramSocket udp(int p) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(LOOPBACK, p));
        sockets.add(s);
        return s;
    }

    private void accept(ServerSocket server, String channel) {
        while (running) {
            try {
                final Socket client = server.accept();
                sockets.add(client);
                if (channel.equals("cmd")) cmdClients.add(client);
                thread(() -> readTcp(client, channel));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readTcp(Socket client, String channel) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (running) {
                if (in.readUnsignedByte() != 0xA5) continue;
                int packetType = in.readUnsignedByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                got(channel, packetType, payload, null, null);
            }
        } catch (IOException e) {
            cmdClients.remove(client);
        }
    }

    private void readUdp(DatagramSocket socket, String channel) {
        byte[] buff = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buff, buff.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            byte[] data = Arrays.copyOf(buff, p.getLength());
            if (channel.equals("copy")) {
                got(channel, RAW_COPY, data, null, null);
            } else if (data.length >= 4 && (data[0] & 0xFF) == 0xA5) {
                got(channel, data[1] & 0xFF, Arrays.copyOfRange(data, 4, data.length), socket, p.getSocketAddress());
            }
        }
    }

    private void got(String channel, int packetType, byte[] payload, DatagramSocket socket, SocketAddress from) {
        received.add(new Packet(channel, packetType, payload));
        if (packetType == VIDEO_START) {
            video.stream(socket, from, payload.length > 0 ? payload[0] : 1);
        } else if (packetType == VIDEO_STOP) {
            video.stop();
        }
        String key = channel + "/" + packetType;
        String text = hex(payload);
        if (!text.equals(lastPrinted.put(key, text))) {
            System.out.println("[drone " + type + "] " + channel + " type " + Integer.toHexString(packetType) + ": " + text);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X ", b));
        return sb.toString().trim();
    }

    private void thread(Runnable r) {
        Thread t = new Thread(r, "drone-" + type);
        t.setDaemon(true);
        t.start();
    }
}
