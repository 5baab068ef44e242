/*
 * Drives the FH, BK and Anyka paths end to end. Each connected test starts a Drone of one type on
 * loopback and joins its Wi-Fi through the flight screen. It then checks the payloads the drone
 * received by packet type, what the IjkVideoView shows, and the photos and MP4 files written.
 * connect() and close() pair up, and tearDown calls close() so a test that fails midway still
 * releases the activity and the drone. The last tests feed BKVideoFrameDataExtractor packets by
 * hand to pin its reassembly, trailer and decryption rules, and the encoder's start and stop
 * rules.
 */
package com.milerix;

import static com.milerix.FlightScreenTest.click;
import static com.milerix.FlightScreenTest.join;
import static com.milerix.FlightScreenTest.photos;
import static com.milerix.FlightScreenTest.resetStatic;
import static com.milerix.FlightScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.drone.Drone;
import com.drone.DroneVideo;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBK;
import com.util.WiFiHandlerFHW60Dev;
import com.velnorel.bkdevices.BKVideoFrameDataExtractor;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.welterix.technology.propel_1890.R;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * The FH, BK and Anyka device layer (DevicesHub, IjkVideoView, the MP4 encoder) against the drone
 * stand-in on loopback, through the flight screen as the app joins each device's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceLayerTest {
    /**
     * Set by connect() or directly in a test; close() stops it and clears it.
     */
    private Drone drone;
    private ActivityController<gxSelectUFOActivity> controller;

    @Before
    public void setUp() {
        // Reset before every test because the rotate test sets closeRockerTime to the current
        // time, and within 5 s of that the FH handler drops remote commands.
        gxSelectUFOActivity.isRockerOpen = false;
        gxSelectUFOActivity.closeRockerTime = 0;
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    private void close() {
        try {
            // destroy can throw; the finally still stops the drone and clears both fields, so the
            // close() in tearDown after a test's own close() does nothing.
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            if (drone != null) drone.stop();
            controller = null;
            drone = null;
        }
    }

    /** Starts the drone of a type, joins its Wi-Fi and waits until its frames show in the view. */
    private gxSelectUFOActivity connect(String type, String gateway, Supplier<IjkVideoView> view) throws Exception {
        // Clearing both singletons makes the join build a fresh GXWiFiManager and MyWiFiInfo for
        // this drone instead of reusing the previous type's handler.
        resetStatic(GXWiFiManager.class, "mGXWiFiManager");
        resetStatic(MyWiFiInfo.class, "mMyWiFiInfo");
        drone = Drone.start(type);
        controller = join(gateway, type + "-drone");
        gxSelectUFOActivity a = controller.get();
        // getmVideoWidth turns positive once a frame decoded, and the first ImageView of the row
        // gets its drawable only after the main thread ran the posted update, so both together
        // mean a frame is on screen.
        waitFor(type + " frames shown", () -> view.get() != null && view.get().getmVideoWidth() > 0
                && ((ImageView) ((ViewGroup) view.get().getChildAt(0)).getChildAt(0)).getDrawable() != null);
        // The video view must be the third child of the screen container.
        assertEquals(view.get(), ((ViewGroup) a.findViewById(R.id.screen)).getChildAt(2));
        return a;
    }

    private List<byte[]> payloads(int type) {
        return drone.payloads(type);
    }

    /** Each type this flavour turns on: frames reach the view, control bytes (and heartbeat, UDP copy) reach the drone. */
    @Test
    public void eachDeviceTypeShowsFramesAndGetsControlBytes() throws Exception {
        // FH: frames are 1280 wide, the video start payload is 1 and exactly one baud rate packet
        // follows.
        connect("FH", "172.16.10.1", WiFiHandlerFHW60Dev::getIjkVideoView);
        assertEquals(1280, WiFiHandlerFHW60Dev.getIjkVideoView().getmVideoWidth());
        assertArrayEquals(new byte[]{1}, payloads(Drone.VIDEO_START).get(0));
        // More than one RXTX_DATA packet shows control bytes keep flowing, not just a single send.
        waitFor("FH control", () -> payloads(Drone.RXTX_DATA).size() > 1 && payloads(Drone.BAUD_RATE).size() == 1);
        assertArrayEquals(new byte[]{0, 0, 0x4B, 0}, payloads(Drone.BAUD_RATE).get(0)); // 19200
        close();

        // With the HD 720 preview off, BK's frames come in 640 wide and its video start payload is
        // 2.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveHD720PreviewSwitch(false);
        connect("BK", "192.168.18.1", WiFiHandlerBK::getIjkVideoView);
        assertEquals(640, WiFiHandlerBK.getIjkVideoView().getmVideoWidth());
        assertArrayEquals(new byte[]{2}, payloads(Drone.VIDEO_START).get(0));
        waitFor("BK control", () -> payloads(Drone.RXTX_DATA).size() > 1);
        close();

        connect("ANYKA", "192.168.0.1", WiFiHandlerAnyka::getIjkVideoView);
        // Anyka also sends a heartbeat with payload 0 and a raw UDP copy of its control bytes; the
        // first RXTX_DATA payload must appear among the copies, compared as strings because arrays
        // in a list compare by identity.
        waitFor("Anyka control, heartbeat and UDP copy", () -> payloads(Drone.RXTX_DATA).size() > 1
                && payloads(Drone.HEARTBEAT).size() > 0 && payloads(Drone.RAW_COPY).size() > 1);
        assertArrayEquals(new byte[]{0}, payloads(Drone.HEARTBEAT).get(0));
        List<String> copies = new ArrayList<>();
        for (byte[] p : payloads(Drone.RAW_COPY)) copies.add(Arrays.toString(p));
        assertTrue(copies.contains(Arrays.toString(payloads(Drone.RXTX_DATA).get(0))));
    }

    @Test
    public void photoIsAJpegOfTheAskedSize() throws Exception {
        // IjkVideoView.capture scales the last frame to the asked size, here 1280 by 720, and
        // writes it as a JPEG with the .jpg name checked below.
        gxSelectUFOActivity a = connect("FH", "172.16.10.1", WiFiHandlerFHW60Dev::getIjkVideoView);
        int before = photos().length;
        click(a, R.id.flight_photo);
        waitFor("photo", () -> photos().length == before + 1);
        File photo = photos()[0];
        assertTrue(photo.getName().endsWith(".jpg"));
        BufferedImage image = ImageIO.read(photo);
        assertEquals(1280, image.getWidth());
        assertEquals(720, image.getHeight());
    }

    @Test
    public void recordingWritesAnMp4WithTheFrames() throws Exception {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveHD720PreviewSwitch(false);
        gxSelectUFOActivity a = connect("BK", "192.168.18.1", WiFiHandlerBK::getIjkVideoView);
        // The record button toggles: this click starts the encoder, and the second click below
        // stops it and finishes the file.
        click(a, R.id.flight_record);
        int sent = drone.video.framesSent;
        // The wait lets frames reach the encoder before the stop; the file must hold at least two.
        waitFor("frames while recording", () -> drone.video.framesSent >= sent + 4);
        click(a, R.id.flight_record);
        // Exactly one file: the recording, at the BK frame size of 640 by 480.
        File[] videos = new File(Environment.getExternalStorageDirectory(), "/WiFi/VIDEO/").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTrack().getMeta();
        assertTrue(meta.getTotalFrames() >= 2);
        assertEquals(640, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(480, meta.getVideoCodecMeta().getSize().getHeight());
    }

    @Test
    public void rotateAndRemoteCommandsCrossBothWays() throws Exception {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveHD720PreviewSwitch(false);
        gxSelectUFOActivity a = connect("FH", "172.16.10.1", WiFiHandlerFHW60Dev::getIjkVideoView);
        click(a, R.id.flight_rotate);
        // The first rotate sends payload 0,3 and the second 0,1, so the button toggles between two
        // states on the drone side.
        waitFor("rotate", () -> payloads(Drone.ROTATE).size() == 1);
        assertArrayEquals(new byte[]{0, 3}, payloads(Drone.ROTATE).get(0));
        click(a, R.id.flight_rotate);
        waitFor("rotate back", () -> payloads(Drone.ROTATE).size() == 2);
        assertArrayEquals(new byte[]{0, 1}, payloads(Drone.ROTATE).get(1));
        // The second ImageView of the row shows only in VR mode; it is GONE otherwise.
        click(a, R.id.flight_two_screen); // VR: the frame twice, side by side
        ViewGroup images = (ViewGroup) WiFiHandlerFHW60Dev.getIjkVideoView().getChildAt(0);
        assertEquals(android.view.View.VISIBLE, images.getChildAt(1).getVisibility());

        // Remote commands come over the command channel, so the drone must have its client before
        // sending them.
        waitFor("CMD connected", drone::hasCmdClient);
        int before = photos().length;
        drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
        waitFor("remote photo", () -> photos().length == before + 1);
        drone.sendRemote(Drone.REMOTE_START_RECORD);
        waitFor("recording", () -> a.findViewById(R.id.flight_record).isSelected());
        drone.sendRemote(Drone.REMOTE_STOP_RECORD);
        waitFor("stopped", () -> !a.findViewById(R.id.flight_record).isSelected());
        // within 5 s of closing the sticks the FH handler drops remote commands
        gxSelectUFOActivity.closeRockerTime = System.currentTimeMillis();
        drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
        Thread.sleep(300);
        FlightScreenTest.idle(300);
        assertEquals(before + 1, photos().length);
    }

    /** Leave and come back twice: the last screen takes over the one set of device channels. */
    @Test
    public void aLaterVisitTakesOverTheDeviceChannels() throws Exception {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveHD720PreviewSwitch(false);
        connect("BK", "192.168.18.1", WiFiHandlerBK::getIjkVideoView);
        // Visits 2 and 3: each destroy must send one more VIDEO_STOP before the screen joins
        // again, and the new screen must show frames.
        for (int visit = 2; visit <= 3; visit++) {
            int stops = payloads(Drone.VIDEO_STOP).size();
            controller.pause().stop().destroy();
            waitFor("video stopped", () -> payloads(Drone.VIDEO_STOP).size() > stops);
            controller = join("192.168.18.1", "BK-drone");
            waitFor("frames shown again", () -> WiFiHandlerBK.getIjkVideoView().getmVideoWidth() > 0);
        }
        gxSelectUFOActivity a = controller.get();
        // After the third visit remote commands must reach the last screen only: one photo rather
        // than one per earlier screen, and that screen's record button toggles.
        waitFor("CMD connected", drone::hasCmdClient);
        int before = photos().length;
        drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
        waitFor("remote photo", () -> photos().length > before);
        // Waits past the first photo so a late second one from an older screen would still be
        // counted.
        Thread.sleep(300);
        FlightScreenTest.idle(300);
        assertEquals(before + 1, photos().length);
        drone.sendRemote(Drone.REMOTE_START_RECORD);
        waitFor("recording", () -> a.findViewById(R.id.flight_record).isSelected());
        int sent = drone.video.framesSent;
        waitFor("frames while recording", () -> drone.video.framesSent >= sent + 4);
        drone.sendRemote(Drone.REMOTE_STOP_RECORD);
        waitFor("stopped", () -> !a.findViewById(R.id.flight_record).isSelected());
        File[] videos = new File(Environment.getExternalStorageDirectory(), "/WiFi/VIDEO/").listFiles();
        // One recording, from the last screen, with at least two frames.
        assertEquals(1, videos.length);
        assertTrue(MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTrack().getMeta().getTotalFrames() >= 2);
    }

    /** Leaving the flight screen closes the device's command channel, which reconnects on its own. */
    @Test
    public void leavingTheScreenClosesTheCommandChannel() throws Exception {
        connect("FH", "172.16.10.1", WiFiHandlerFHW60Dev::getIjkVideoView);
        waitFor("FH CMD connected", drone::hasCmdClient);
        // Destroying the flight screen must drop the command connection on the drone's side; the
        // same is checked for BK after FH is closed.
        controller.pause().stop().destroy();
        controller = null;
        waitFor("FH CMD closed", () -> !drone.hasCmdClient());
        close();
        connect("BK", "192.168.18.1", WiFiHandlerBK::getIjkVideoView);
        waitFor("BK CMD connected", drone::hasCmdClient);
        controller.pause().stop().destroy();
        controller = null;
        waitFor("BK CMD closed", () -> !drone.hasCmdClient());
    }

    /** A handler on another context than the flight screen: no view to stop, remote commands go nowhere. */
    @Test
    public void aHandlerOnAnotherContextStopsAndTakesRemoteCommandsQuietly() throws Exception {
        drone = Drone.start("BK");
        // With no IjkVideoView stored, a handler built on the application context has no view:
        // stopVideo(null) must not throw, and a remote photo must leave the command client
        // connected.
        resetStatic(WiFiHandlerBK.class, "mIjkVideoView");
        WiFiHandlerBK handler = new WiFiHandlerBK(RuntimeEnvironment.getApplication(), 0);
        handler.stopVideo(null);
        waitFor("CMD connected", drone::hasCmdClient);
        drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
        Thread.sleep(300);
        assertTrue(drone.hasCmdClient());
        // Closes the handler's connections, since no activity teardown covers this handler.
        handler.closeConnection();
    }

    // --- BKVideoFrameDataExtractor: the rules of reassembly -------------------------------

    private final List<byte[]> frames = new ArrayList<>();

    private BKVideoFrameDataExtractor extractor() {
        BKVideoFrameDataExtractor x = new BKVideoFrameDataExtractor();
        // Copies only offset up to offset plus length, so each stored frame holds just its own
        // bytes.
        x.setOnFrameDataCallback((data, offset, length) -> frames.add(Arrays.copyOfRange(data, offset, offset + length)));
        return x;
    }

    /**
     * A buffer that opens with FF D8 and ends with FF D9, filled between with i*7 so bytes vary;
     * size must be at least 4.
     */
    private static byte[] jpeg(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7);
        b[0] = (byte) 0xFF;
        b[1] = (byte) 0xD8;
        b[size - 2] = (byte) 0xFF;
        b[size - 1] = (byte) 0xD9;
        return b;
    }

    @Test
    public void aGapDropsTheRestOfTheFrame() {
        BKVideoFrameDataExtractor x = extractor();
        // DroneVideo.packets splits the 4000 bytes into three packets; sending packets 0 and 2
        // leaves a gap at packet 1.
        byte[] frame = jpeg(4000); // three packets
        byte[][] packets = DroneVideo.packets(frame, 7);
        x.onVideoData(packets[0].clone(), packets[0].length);
        x.onVideoData(packets[2].clone(), packets[2].length); // packet 2 lost
        assertTrue(frames.isEmpty());
        // The same frame sent again in full must come out whole and alone: the broken one never
        // reaches the callback.
        for (byte[] p : DroneVideo.packets(frame, 8)) x.onVideoData(p.clone(), p.length);
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));
    }

    @Test
    public void theFfD9TrailerFormsTheFrame() {
        final int[] extra = new int[4];
        BKVideoFrameDataExtractor x = extractor();
        x.setCallback((sensor, pitch, roll, uuid) -> {
            extra[0] = sensor;
            extra[1] = pitch;
            extra[2] = roll;
            extra[3] = uuid;
        });
        byte[] frame = jpeg(100);
        // 5-byte trailer (the drone's): the frame ends at FF D9, no extra data
        byte[] p = DroneVideo.packets(frame, 1)[0];
        x.onVideoData(p, p.length);
        assertArrayEquals(frame, frames.get(0));
        assertArrayEquals(new int[4], extra);
        // 8-byte trailer: sensor, pitch, roll, photo id, little endian
        byte[] eight = Arrays.copyOf(frame, 108);
        // Each value is two bytes little endian: 01 00 is 1, FF FF is -1 as a signed value, 34 12
        // is 0x1234 and 05 00 is 5.
        byte[] values = {1, 0, (byte) 0xFF, (byte) 0xFF, 0x34, 0x12, 5, 0};
        System.arraycopy(values, 0, eight, 100, 8);
        // A 4-byte header goes ahead of the 108 bytes, with bytes 1 and 2 set to 1; the JPEG ends
        // at bytes 98 and 99 and the eight values follow it.
        byte[] q = new byte[4 + eight.length];
        q[1] = 1;
        q[2] = 1;
        System.arraycopy(eight, 0, q, 4, eight.length);
        x.onVideoData(q, q.length);
        assertEquals(2, frames.size());
        assertArrayEquals(frame, frames.get(1));
        assertArrayEquals(new int[]{1, -1, 0x1234, 5}, extra);
        // no FF D9 where the trailer says: nothing
        byte[] bad = DroneVideo.packets(Arrays.copyOf(frame, 99), 2)[0];
        x.onVideoData(bad, bad.length);
        assertEquals(2, frames.size());
    }

    @Test
    public void theKeyFromTheMacDecryptsOneBytePerPacket() {
        // Key 14: the MAC bytes 1, 2, 3, 4 and 5 summed, with FF taken as -1.
        int key = 1 + 2 + 3 + 4 + 5 - 1; // bytes taken as signed: FF is -1
        byte[] frame = jpeg(3000);
        byte[][] packets = DroneVideo.packets(frame, 3);
        for (byte[] p : packets) {
            // One byte per packet is XORed, at an index past the 4-byte header that depends on
            // byte 2 of the packet, the key and the payload length (packet length minus 4).
            int index = ((3 << (p[2] % 16)) + key) % (p.length - 4) + 4;
            p[index] ^= key;
        }
        BKVideoFrameDataExtractor plain = extractor();
        for (byte[] p : packets) plain.onVideoData(p.clone(), p.length);
        // Without the key the altered bytes pass through, so the frame differs from the one built.
        assertFalse(Arrays.equals(frame, frames.get(0)));
        BKVideoFrameDataExtractor x = extractor();
        // With the key taken from the MAC text the extractor undoes each XOR, and the frame comes
        // out as built.
        x.setDecryptKey("01:02:03:04:05:ff");
        for (byte[] p : packets) x.onVideoData(p, p.length);
        assertArrayEquals(frame, frames.get(1));
    }

    /** What BW's recorder rests on: a second start while one runs is refused; stop finishes once. */
    @Test
    public void encoderRefusesASecondStartAndFinishesOnce() throws Exception {
        final List<String> events = new ArrayList<>();
        EncodeBitmapAndMux2Mp4.EncodeStatusCallback cb = new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
            public void onEncoderErro(String message) {
                events.add("error");
            }

            public void onEncodingProcessNotFinishErro() {
                events.add("busy");
            }

            public void onFinish() {
                events.add("finish");
            }
        };
        EncodeBitmapAndMux2Mp4 encoder = new EncodeBitmapAndMux2Mp4();
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        // A second start while encoding reports busy and leaves the first file open; one 32 by 32
        // frame is then added.
        encoder.startEncode(64, 48, 100000, out.getPath(), cb);
        encoder.startEncode(64, 48, 100000, out.getPath() + "2", cb);
        assertTrue(encoder.isEncoding());
        encoder.addFrame(android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888));
        // Two stops give one finish; a start at a path that cannot be written reports an error and
        // leaves the encoder idle, so the events are busy, finish, error.
        encoder.stopEncode();
        encoder.stopEncode();
        encoder.startEncode(64, 48, 100000, "/proc/no/such/dir/b.mp4", cb);
        assertEquals(Arrays.asList("busy", "finish", "error"), events);
        assertFalse(encoder.isEncoding());
        // The first file holds the one frame added.
        assertEquals(1, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(out)).getVideoTrack().getMeta().getTotalFrames());
    }
}
