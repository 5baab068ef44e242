// Part of the drone stand-in (see Drone.java): the drone's camera. Makes small JPEG frames (a
// gradient with a moving block, javax.imageio) and streams them over UDP the way the FH/BK/Anyka
// modules do: each frame is the JPEG plus a 5-byte trailer, cut into packets of 1472 bytes (the
// last one shorter) with the header frame number, last-packet flag (1), packet number (from 1), 0.
package com.drone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class DroneVideo {
    public static final int PACKET_SIZE = 1472;
    /** Frame size per quality: 1 (HD) 1280x720, else 640x360. */
    public volatile int hdWidth = 1280, hdHeight = 720, sdWidth = 640, sdHeight = 360;
    public volatile int framesSent;
    private volatile Thread streamThread;

    synchronized void stream(final DatagramSocket socket, final SocketAddress to, final int quality) {
        final boolean hd = quality == 1;
        streamThread = new Thread(() -> {
            byte[][] frames = frames(hd ? hdWidth : sdWidth, hd ? hdHeight : sdHeight);
            int frameNo = 0;
            while (streamThread == Thread.currentThread()) {
                try {
                    for (byte[] packet : packets(frames[frameNo % frames.length], frameNo)) {
                        socket.send(new DatagramPacket(packet, packet.length, to));
                    }
                    framesSent++;
                    frameNo = (frameNo + 1) & 0xFF;
                    Thread.sleep(100);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "drone-video");
        streamThread.setDaemon(true);
        streamThread.start();
    }

    synchronized void stop() {
        streamThread = null;
    }

    /** Cuts one frame (JPEG + 5-byte trailer) into the module's video packets. */
    public static byte[][] packets(byte[] jpeg, int frameNo) {
        byte[] frame = Arrays.copyOf(jpeg, jpeg.length + 5);
        int chunk = PACKET_SIZE - 4;
        int count = (frame.length + chunk - 1) / chunk;
        byte[][] packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            int len = Math.min(chunk, frame.length - i * chunk);
            byte[] p = new byte[4 + len];
            p[0] = (byte) frameNo;
            p[1] = (byte) (i == count - 1 ? 1 : 0);
            p[2] = (byte) (i + 1);
            System.arraycopy(frame, i * chunk, p, 4, len);
            packets[i] = p;
        }
        return packets;
    }

    private static byte[][] frames(int w, int h) {
        byte[][] frames = new byte[8][];
        for (int n = 0; n < frames.length; n++) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            for (int y = 0; y < h; y += 8) {
                g.setColor(new Color(40, 90 + 120 * y / h, 200));
                g.fillRect(0, y, w, 8);
            }
            g.setColor(Color.ORANGE);
            g.fillRect(n * (w - w / 4) / frames.length, h / 3, w / 4, h / 3);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            frames[n] = out.toByteArray();
        }
        return frames;
    }
}
