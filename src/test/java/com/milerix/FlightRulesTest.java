package com.milerix;

import static com.milerix.FlightScreenTest.click;
import static com.milerix.FlightScreenTest.hex;
import static com.milerix.FlightScreenTest.idle;
import static com.milerix.FlightScreenTest.join;
import static com.milerix.FlightScreenTest.photos;
import static com.milerix.FlightScreenTest.resetStatic;
import static com.milerix.FlightScreenTest.touch;
import static com.milerix.FlightScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.drone.Drone;
import com.util.WiFiHandler8266Dev;
import com.util.serial.SerialSender;
import com.welterix.technology.propel_1890.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramSocket;

/**
 * The rules that flying rests on: the control packet, the sticks' ranges, and the handlers'
 * filters on remote commands while the sticks are open or just closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {
    private Drone drone;
    private ActivityController<gxSelectUFOActivity> controller;

    @Before
    public void setUp() throws Exception {
        resetStatic(GXWiFiManager.class, "mGXWiFiManager");
        resetStatic(MyWiFiInfo.class, "mMyWiFiInfo");
        gxSelectUFOActivity.isRockerOpen = false;
        gxSelectUFOActivity.closeRockerTime = 0;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (drone != null) drone.stop();
    }

    @Test
    public void packetLayoutAndChecksum() {
        // 0x66, roll, pitch, throttle, yaw, flags (bit 0 keep-high), XOR of bytes 1..5, 0x99
        assertEquals("66 80 80 80 80 01 01 99", hex(SerialSender.buildPacket(new float[]{0, 0, 0, 0}, true)));
        assertEquals("66 80 80 80 80 00 00 99", hex(SerialSender.buildPacket(new float[]{0, 0, 0, 0}, false)));
        assertEquals("66 FF 00 C0 40 01 7E 99", hex(SerialSender.buildPacket(new float[]{1, -1, 0.5f, -0.5f}, true)));
    }

    /** The 8266's control port: taken, sending does nothing; closed, the port is free again. */
    @Test
    public void the8266ControlSocketOnATakenPortAndAfterClose() throws Exception {
        DatagramSocket taken = new DatagramSocket();
        int port = taken.getLocalPort();
        WiFiHandler8266Dev handler = new WiFiHandler8266Dev(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(port), 0);
        handler.initSendControlData(null);
        handler.sendControlData(new byte[]{1});
        taken.close();
        handler.initSendControlData(null);
        handler.sendControlData(new byte[]{1});
        handler.closeConnection();
        new DatagramSocket(port).close();
    }

    /** Full deflection and beyond give 0..255; left throttle stays, every other axis springs back. */
    @Test
    public void sticksRanges() {
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        gxSelectUFOActivity a = controller.get();
        click(a, R.id.flight_sticks);
        idle(100);
        View left = ((ViewGroup) a.findViewById(R.id.flight_left_stick)).getChildAt(0);
        View right = ((ViewGroup) a.findViewById(R.id.flight_right_stick)).getChildAt(0);
        int w = left.getWidth();
        assertArrayEquals(new float[]{0, 0, 0, 0}, a.getSticks(), 0); // throttle starts in the middle
        touch(left, MotionEvent.ACTION_DOWN, w * 3, w * 3);             // beyond the bottom right
        touch(right, MotionEvent.ACTION_DOWN, -w, w / 2f);               // beyond the left
        assertArrayEquals(new float[]{-1, 0, -1, 1}, a.getSticks(), 0);
        assertEquals("66 00 80 00 FF 00 7F 99", hex(SerialSender.buildPacket(a.getSticks(), false)));
        touch(left, MotionEvent.ACTION_MOVE, w / 2f, w / 4f);
        touch(left, MotionEvent.ACTION_UP, w / 2f, w / 4f);
        touch(right, MotionEvent.ACTION_UP, -w, w / 2f);
        assertArrayEquals(new float[]{0, 0, 0.5f, 0}, a.getSticks(), 0.02f);
    }

    private gxSelectUFOActivity connect(String type, String gateway) throws Exception {
        drone = Drone.start(type);
        controller = join(gateway, type + "-drone");
        waitFor("frames and CMD", () -> drone.video.framesSent > 0 && drone.hasCmdClient());
        return controller.get();
    }

    /** Sends a remote photo command before each step (each must be dropped), then one more that passes. */
    private void onlyLastPhotoTaken(Runnable... steps) throws Exception {
        int before = photos().length;
        for (Runnable step : steps) {
            drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
            Thread.sleep(300);
            idle(100);
            step.run();
        }
        drone.sendRemote(Drone.REMOTE_TAKE_PHOTO);
        waitFor("photo", () -> photos().length == before + 1);
        Thread.sleep(300);
        idle(1000);
        assertEquals(before + 1, photos().length);
    }

    /** FH: commands within 5 s of closing the sticks are dropped (open sticks are not checked). */
    @Test
    public void fhDropsRemoteCommandsJustAfterSticksClose() throws Exception {
        gxSelectUFOActivity a = connect("FH", "172.16.10.1");
        click(a, R.id.flight_sticks);
        click(a, R.id.flight_sticks); // closed now
        onlyLastPhotoTaken(() -> gxSelectUFOActivity.closeRockerTime -= 6000);
    }

    /** Anyka: commands are dropped while the sticks are open and for 8 s after they close. */
    @Test
    public void anykaDropsRemoteCommandsWhileSticksOpenOrJustClosed() throws Exception {
        gxSelectUFOActivity a = connect("ANYKA", "192.168.0.1");
        click(a, R.id.flight_sticks);
        gxSelectUFOActivity.closeRockerTime = System.currentTimeMillis() - 9000;
        onlyLastPhotoTaken(() -> click(a, R.id.flight_sticks),                       // open: dropped
                () -> gxSelectUFOActivity.closeRockerTime -= 6000,                  // closed 0 s ago: dropped
                () -> gxSelectUFOActivity.closeRockerTime -= 3000);                 // 6 s ago: dropped; 9 s: taken
    }
}
