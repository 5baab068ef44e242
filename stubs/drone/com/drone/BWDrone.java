// The BW drone stand-in: plays the BW (and BWN) camera module of a drone on this machine, on
// loopback only, speaking the protocols of WiFiHandlerBWDev and of the RTSPPlayerView stand-in:
// - TCP 8554: serves video frames ([4-byte big-endian length][JPEG], 64x48, top red / bottom blue,
//   turned 180 degrees after ROTATE_SCREEN) and reads the control packets sent back the same way;
// - UDP 7777: reads the command frames CC 5A seq cmd len payload xor (each sent three times);
// - UDP 1024 (the app's listener): sends the remote photo / start record / stop record frames.
// Everything it gets is recorded (for tests) and printed. Run: java com.drone.BWDrone, then type
// photo, record, stop or quit.
package com.drone;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class BWDrone {
    public static final int VIDEO_PORT = 8554;
    public static final int COMMAND_PORT = 7777;
    public static final int REMOTE_PORT = 1024;
    public static final byte[] REMOTE_START_PHOTO = {(byte) 0xCC, 0x01, 0x01, 0x00, 0x00, 0x33};
    public static final byte[] REMOTE_STOP_PHOTO = {(byte) 0xCC, 0x01, 0x00, 0x00, 0x01, 0x33};
    public static final byte[] REMOTE_START_RECORD = {(byte) 0xCC, 0x02, 0x01, 0x00, 0x03, 0x33};
    public static final byte[] REMOTE_STOP_RECORD = {(byte) 0xCC, 0x02, 0x00, 0x00, 0x02, 0x33};
    private static final String[] COMMAND_NAMES = {"?", "ROTATE_SCREEN", "MODIFY_SSID", "MODIFY_CHANNEL",
            "PHOTO_FLASH", "VIDEO_FLASH", "STOP_VIDEO_FLASH"};
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** Every datagram received on UDP 7777, repeats included. */
    public final List<byte[]> commandFrames = new CopyOnWriteArrayList<>();
    /** Every control packet received on the video connection. */
    public final List<byte[]> controlPackets = new CopyOnWriteArrayList<>();
    public volatile boolean rotated;
    public volatile String ssid;
    public volatile int channel = -1;
    public volatile int framesSent;

    private final byte[][] frames = {jpeg(false), jpeg(true)};
    private ServerSocket videoServer;
    private DatagramSocket commandSocket;
    private Thread[] listeners;
    private volatile boolean running;
    private byte[] lastCommand = new byte[0];
    private long lastCommandTime;

    public static void main(String[] args) throws IOException {
        BWDrone drone = new BWDrone().start();
        System.out.println("[BW drone] type photo, record, stop or quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().equals("photo")) drone.remoteTakePhoto();
            else if (line.trim().equals("record")) drone.sendRemote(REMOTE_START_RECORD);
            else if (line.trim().equals("stop")) drone.sendRemote(REMOTE_STOP_RECORD);
        }
        drone.stop();
    }

    public BWDrone start() throws IOException {
        videoServer = new ServerSocket();
        videoServer.setReuseAddress(true);
        videoServer.bind(new InetSocketAddress(LOOPBACK, VIDEO_PORT));
        commandSocket = new DatagramSocket(new InetSocketAddress(LOOPBACK, COMMAND_PORT));
        running = true;
        listeners = new Thread[]{thread(this::acceptLoop), thread(this::commandLoop)};
        System.out.println("[BW drone] on 127.0.0.1: video TCP " + VIDEO_PORT + ", commands UDP " + COMMAND_PORT);
        return this;
    }

    public void stop() {
        running = false;
        try {
            videoServer.close();
        } catch (IOException ignored) {
        }
        commandSocket.close();
        // the ports are free again once the threads waiting on them have ended
        for (Thread t : listeners) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** A press of the drone's photo key: the start frame, then the stop frame (which takes it). */
    public void remoteTakePhoto() throws IOException {
        sendRemote(REMOTE_START_PHOTO);
        sendRemote(REMOTE_STOP_PHOTO);
    }

    public void sendRemote(byte[] frame) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(frame, frame.length, LOOPBACK, REMOTE_PORT));
        }
        System.out.println("[BW drone] remote sent " + Drone.hex(frame));
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket client = videoServer.accept();
                System.out.println("[BW drone] app connected for video");
                thread(() -> serveFrames(client));
                thread(() -> readControls(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveFrames(Socket client) {
        try (Socket s = client) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (running) {
                byte[] frame = frames[rotated ? 1 : 0];
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
                framesSent++;
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("[BW drone] video connection closed");
        }
    }

    private void readControls(Socket client) {
        byte[] last = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                controlPackets.add(packet);
                if (!Arrays.equals(packet, last))
                    System.out.println("[BW drone] control " + Drone.hex(packet));
                last = packet;
            }
        } catch (IOException ignored) {
        }
    }

    private void commandLoop() {
        byte[] buf = new byte[512];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                commandSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] frame = Arrays.copyOf(buf, packet.getLength());
            commandFrames.add(frame);
            onCommand(frame);
        }
    }

    /** Acts on a command frame once: a copy of the last frame within a second is a repeat. */
    private void onCommand(byte[] f) {
        long now = System.currentTimeMillis();
        boolean repeat = Arrays.equals(f, lastCommand) && now - lastCommandTime < 1000;
        lastCommand = f;
        lastCommandTime = now;
        if (repeat)
            return;
        byte xor = 0;
        for (int i = 2; i < f.length - 1; i++)
            xor ^= f[i];
        if (f.length < 7 || (f[0] & 0xff) != 0xCC || f[1] != 0x5A || f[4] != f.length - 5 || xor != f[f.length - 1]) {
            System.out.println("[BW drone] bad command frame " + Drone.hex(f));
            return;
        }
        int cmd = f[3] & 0xff;
        byte[] data = Arrays.copyOfRange(f, 5, f.length - 1);
        if (cmd == 1) rotated = !rotated;
        else if (cmd == 2) ssid = new String(data);
        else if (cmd == 3) channel = data[0] & 0xff;
        System.out.println("[BW drone] command seq " + (f[2] & 0xff) + " "
                + (cmd < COMMAND_NAMES.length ? COMMAND_NAMES[cmd] : "unknown " + cmd) + " data " + Drone.hex(data)
                + (cmd == 1 ? " -> rotated " + rotated : ""));
    }

    /** The 64x48 test picture: top half red, bottom half blue (swapped when turned). */
    private static byte[] jpeg(boolean turned) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, (y < 24) != turned ? 0xFF0000 : 0x0000FF);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Thread thread(Runnable r) {
        Thread t = new Thread(r, "bw-drone");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
