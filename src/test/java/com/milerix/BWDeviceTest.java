package com.milerix;

import static com.milerix.FlightScreenTest.hex;
import static com.milerix.FlightScreenTest.join;
import static com.milerix.FlightScreenTest.photos;
import static com.milerix.FlightScreenTest.resetStatic;
import static com.milerix.FlightScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.bwin.airtoplay.RTSPPlayerView;
import com.drone.BWDrone;
import com.util.WiFiHandler;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerBWNDev;
import com.welterix.technology.propel_1890.R;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The BW camera module (WiFiHandlerBWDev, the RTSPPlayerView stand-in, the BW recorder) against
 * the BW drone stand-in on loopback, joined as the flight screen joins the drone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BWDeviceTest {
    private BWDrone drone;
    private ActivityController<gxSelectUFOActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (drone != null) drone.stop();
    }

    private gxSelectUFOActivity connect() throws Exception {
        return connect("192.168.1.1");
    }

    private gxSelectUFOActivity connect(String gateway) throws Exception {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveHD720PreviewSwitch(false);
        // the remote listener (UDP 1024) of an earlier test is closed as that test leaves
        waitFor("UDP 1024 free", () -> {
            try (DatagramSocket s = new DatagramSocket(1024)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        resetStatic(GXWiFiManager.class, "mGXWiFiManager");
        resetStatic(MyWiFiInfo.class, "mMyWiFiInfo");
        drone = new BWDrone().start();
        controller = join(gateway, "GX-BW-1234");
        waitFor("frames shown", () -> view().getWidth() > 0 && isRed(pixel(0.25f)));
        return controller.get();
    }

    private static RTSPPlayerView view() {
        return WiFiHandlerBWDev.getRTSPPlayerView();
    }

    /** The view drawn as it shows: the colour at a quarter of its width and y (0..1) of its height. */
    private static int pixel(float y) {
        Bitmap b = Bitmap.createBitmap(view().getWidth(), view().getHeight(), Bitmap.Config.ARGB_8888);
        view().draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 4, (int) (b.getHeight() * y));
    }

    private static boolean isRed(int c) {
        return Color.red(c) > 180 && Color.blue(c) < 80;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 180 && Color.red(c) < 80;
    }

    private List<String> commands(int cmd) {
        List<String> list = new ArrayList<>();
        for (byte[] f : drone.commandFrames) if (f[3] == cmd) list.add(hex(f));
        return list;
    }

    /** The drone's frames show in the view; rotate reaches the drone, whose turned frames come back. */
    @Test
    public void framesReachTheViewAndTurnWithRotate() throws Exception {
        gxSelectUFOActivity a = connect();
        assertEquals(com.telnotra.ConfigureUtil.GX_BW, gxSelectUFOActivity.devType);
        assertTrue(isBlue(pixel(0.75f)));
        a.findViewById(R.id.flight_rotate).performClick();
        waitFor("turned frames", () -> isBlue(pixel(0.25f)) && isRed(pixel(0.75f)));
        // ROTATE_SCREEN with no data, the handler's first command (sequence 1), sent three times
        assertEquals(3, commands(1).size());
        assertEquals("CC 5A 01 01 02 01 03", commands(1).get(0));
        assertEquals(commands(1).get(0), commands(1).get(2));
    }

    /** The player connecting again (status 1 once more) keeps one ping thread, not one more each time. */
    @Test
    public void aNewPlayerConnectionReplacesThePingThread() throws Exception {
        connect();
        waitFor("control packets", () -> !drone.controlPackets.isEmpty());
        view().initPlaying();
        waitFor("playing again", () -> view().status == RTSPPlayerView.RTSPPlayerStatus.DECODING);
        Thread.sleep(300);
        long pings = pingThreads();
        view().initPlaying();
        waitFor("playing again", () -> view().status == RTSPPlayerView.RTSPPlayerStatus.DECODING);
        Thread.sleep(300);
        assertEquals(pings, pingThreads());
    }

    private static long pingThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("com.util.WiFiHandlerBWDev$PingThread")).count();
    }

    /** BWN (192.168.99.1): the same module with its own photo and record code. */
    @Test
    public void bwnShowsFramesTakesPhotosAndRecords() throws Exception {
        connect("192.168.99.1");
        assertEquals(com.telnotra.ConfigureUtil.GX_W70_NEW, gxSelectUFOActivity.devType);
        GXWiFiManager manager = GXWiFiManager.getInstance();
        assertTrue(manager.getWiFiHandler() instanceof WiFiHandlerBWNDev);
        assertTrue(manager.takePhoto());
        assertEquals(1, photos().length);
        manager.startRecord();
        int sent = drone.framesSent;
        waitFor("frames while recording", () -> drone.framesSent >= sent + 5);
        manager.stopRecord();
        assertTrue(new File(Environment.getExternalStorageDirectory(), WiFiHandler.videoPath).listFiles()[0].length() > 1000);
    }

    /** The photo is the frame on screen (HD preview off); the recording holds the frames shown. */
    @Test
    public void photoHoldsTheFrameAndRecordingTheFrames() throws Exception {
        connect();
        GXWiFiManager manager = GXWiFiManager.getInstance();
        assertTrue(manager.takePhoto());
        BufferedImage photo = ImageIO.read(photos()[0]);
        assertEquals(64, photo.getWidth());
        assertTrue(isRed(photo.getRGB(32, 12)) && isBlue(photo.getRGB(32, 36)));

        manager.startRecord();
        int sent = drone.framesSent;
        waitFor("frames while recording", () -> drone.framesSent >= sent + 5);
        manager.stopRecord();
        File[] videos = new File(Environment.getExternalStorageDirectory(), WiFiHandler.videoPath).listFiles();
        assertTrue(videos[0].getName().endsWith(".mp4"));
        assertTrue(videos[0].length() > 1000); // with no frames jcodec leaves 56 bytes the demuxer can't read
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTrack().getMeta();
        assertTrue(meta.getTotalFrames() >= 2);
        assertEquals(640, meta.getVideoCodecMeta().getSize().getWidth());
    }

    /**
     * Frames with data carry it before the XOR; a start-photo frame takes nothing, the stop frame
     * after it one photo, a repeated stop frame none; each stop frame flashes.
     */
    @Test
    public void commandFramesAndRemotePhotoFrames() throws Exception {
        connect();
        WiFiHandler handler = GXWiFiManager.getInstance().getWiFiHandler();
        handler.modifyWiFiSsid("ab");
        waitFor("SSID", () -> "ab".equals(drone.ssid));
        assertEquals("CC 5A 01 02 03 61 62 03", commands(2).get(0));
        handler.modifyWiFiChannel(6);
        waitFor("channel", () -> drone.channel == 6);
        assertEquals("CC 5A 02 03 02 06 05", commands(3).get(0));

        int before = photos().length;
        drone.sendRemote(BWDrone.REMOTE_START_PHOTO);
        drone.sendRemote(BWDrone.REMOTE_STOP_PHOTO);
        drone.sendRemote(BWDrone.REMOTE_STOP_PHOTO);
        // a flash for each stop frame and one for the photo
        waitFor("flashes", () -> commands(4).size() == 9 && photos().length == before + 1);
        Thread.sleep(300);
        FlightScreenTest.idle(300);
        assertEquals(9, commands(4).size());
        assertEquals(before + 1, photos().length);
    }
}
