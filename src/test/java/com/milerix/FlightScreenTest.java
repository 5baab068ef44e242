/*
 * Robolectric tests drive the flight screen, gxSelectUFOActivity, against a BWDrone and check what
 * reaches the drone and the phone's storage. Each connecting test starts the drone, then join
 * builds the activity and hands its registered receivers a faked Wi-Fi CONNECTED broadcast
 * carrying the chosen gateway and SSID. waitFor then idles the paused main looper until the
 * drone's recorded packets, the screen's views or files under WiFi/Photo and WiFi/VIDEO show the
 * expected result. setUp clears the two singletons and the static stick flags before every test,
 * and tearDown destroys the activity before stopping the drone. The static helpers are shared with
 * FlightRulesTest.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;


import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.bwin.airtoplay.RTSPPlayerView;
import com.drone.BWDrone;
import com.util.WiFiHandler;
import com.util.WiFiHandlerBWDev;
import com.welterix.technology.propel_1890.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The flight screen: connect, video, photo, record, sticks, rotate, VR and the photo settings, run
 * against the BW drone stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
    /**
     * Set by connectBW and stopped in tearDown; stays null in tests that never connect, which
     * tearDown allows for.
     */
    private BWDrone drone;
    /**
     * Reassigned by tests that build a second activity; tearDown only destroys the one held here
     * last.
     */
    private ActivityController<gxSelectUFOActivity> controller;

    @Before
    public void setUp() throws Exception {
        // These singletons live in static fields, which outlive a test in the same JVM; nulling
        // them keeps one test's connection state from reaching the next.
        resetStatic(GXWiFiManager.class, "mGXWiFiManager");
        resetStatic(MyWiFiInfo.class, "mMyWiFiInfo");
        // The stick filters read these statics, so each test starts with the sticks closed and a
        // close time of zero.
        gxSelectUFOActivity.isRockerOpen = false;
        gxSelectUFOActivity.closeRockerTime = 0;
    }

    @After
    public void tearDown() {
        // The activity goes first so its connection is released while the drone can still answer.
        if (controller != null) controller.pause().stop().destroy();
        if (drone != null) drone.stop();
    }

    /**
     * Reflection reaches private fields through setAccessible, and set with a null target only
     * works for a static field. A wrong name throws NoSuchFieldException out of the calling test.
     */
    public static void resetStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Joins the Wi-Fi named by gateway/SSID as the phone would, and opens the flight screen. */
    public static ActivityController<gxSelectUFOActivity> join(String gateway, String ssid) {
        // setup() runs the activity through create, start and resume, so its receivers are
        // registered before the broadcast is sent.
        ActivityController<gxSelectUFOActivity> c = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        connected(c.get(), gateway, ssid);
        return c;
    }

    /** The phone is on the Wi-Fi named by gateway/SSID: its CONNECTED broadcast reaches the screen. */
    static void connected(gxSelectUFOActivity screen, String gateway, String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(WifiManager.class);
        // The SSID reaches the screen through the shadowed WifiManager's connection info.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] p = gateway.split("\\.");
        for (int i = 3; i >= 0; i--) dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(p[i]);
        shadowOf(wm).setDhcpInfo(dhcp);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A CONNECTED Wi-Fi NetworkInfo in the extra is what marks the change as a join rather
        // than a drop.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // As on a phone, the receiver that the screen registered gets the screen as its context
        // (Robolectric would hand it the base context).
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(intent)) r.onReceive(screen, intent);
        // Runs the work the receiver posted to the main looper.
        idle(50);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due. Background
     * threads are not stepped by this, so callers add real sleeps where those threads must
     * progress.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper (its clock too) until the condition holds, at most 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. A condition that already holds returns before any
        // idling, and an exception thrown by the condition ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(50);
            // The real sleep gives the network and decoder threads time to run between looper
            // steps.
            Thread.sleep(20);
        }
    }

    /** The BW module's remote listener (UDP 1024) of an earlier test is closed as that test leaves. */
    private gxSelectUFOActivity connectBW() throws Exception {
        // Binding the port and closing it at once succeeds only after the earlier listener has let
        // go.
        waitFor("UDP 1024 free", () -> {
            try (DatagramSocket s = new DatagramSocket(1024)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        // The drone must be listening before join, since the screen starts its setup as soon as it
        // sees the broadcast.
        drone = new BWDrone().start();
        controller = join("192.168.1.1", "GX-BW-1234");
        // A scratch path for the probe screenshot; the wait treats a 0 return from saveScreenshot
        // while DECODING as a frame on screen.
        String probe = File.createTempFile("frame", ".jpg").getPath();
        waitFor("a frame shown", () -> WiFiHandlerBWDev.getRTSPPlayerView().status == RTSPPlayerView.RTSPPlayerStatus.DECODING
                && WiFiHandlerBWDev.getRTSPPlayerView().saveScreenshot(probe) == 0);
        return controller.get();
    }

    static File[] photos() {
        // listFiles returns null while the folder does not exist, so an empty array lets callers
        // compare counts before the first photo.
        File[] files = new File(Environment.getExternalStorageDirectory(), "/WiFi/Photo/").listFiles();
        return files == null ? new File[0] : files;
    }

    static void click(gxSelectUFOActivity a, int id) {
        // performClick returns true only when a click listener is set, so a view with no handler
        // fails here.
        assertTrue(a.findViewById(id).performClick());
        idle(10);
    }

    private List<byte[]> controlPackets() {
        List<byte[]> list = new ArrayList<>();
        // Only 8-byte entries count as control packets, the layout checked in FlightRulesTest;
        // entries of any other length are skipped.
        for (byte[] p : drone.controlPackets) if (p.length == 8) list.add(p);
        return list;
    }

    private byte[] lastPacket() throws Exception {
        int n = controlPackets().size();
        // Waits for a packet received after this call starts, so the result reflects actions taken
        // just before it.
        waitFor("a new packet", () -> controlPackets().size() > n);
        List<byte[]> l = controlPackets();
        return l.get(l.size() - 1);
    }

    static void touch(View v, int action, float x, float y) {
        // A single-pointer event with down time 0 and meta state 0; it is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void connectShowsLiveVideo() throws Exception {
        gxSelectUFOActivity a = connectBW();
        ViewGroup screen = a.findViewById(R.id.screen);
        // The video player is expected to be the first child of the screen layout.
        assertTrue(screen.getChildAt(0) instanceof RTSPPlayerView);
        waitFor("background hidden", () -> a.findViewById(R.id.flight_background).getVisibility() == View.GONE);
        // startVideo shows the player from the setup thread, which may post after the background is hidden.
        waitFor("player shown", () -> screen.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.flight_message).getVisibility());
        // The connection stores the handler's SD state; the pass-throughs answer the handler's defaults.
        waitFor("SD state stored", () -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == WiFiHandler.SD_NO_FOUND);
        assertFalse(GXWiFiManager.getInstance().isSupportSD());
        assertEquals("GX-BW-1234", MyWiFiInfo.getInstance().getCurrentWifiSsid());
        assertEquals("192.168.1.1", MyWiFiInfo.getInstance().getCurrentGateway());
    }

    @Test
    public void networkThatIsNoDeviceShowsMessage() throws Exception {
        // This gateway and SSID belong to no known device, so the message stays up.
        controller = join("10.0.0.1", "HomeNet");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.flight_message).getVisibility());
    }

    /** The phone leaves the drone's Wi-Fi while its setup runs: that setup ends on its own handler. */
    @Test
    public void aNetworkChangeDuringSetupLeavesThatSetupWhole() throws Exception {
        // Starts on a network that is no device, so the FH join below is what begins a setup.
        controller = join("10.0.0.1", "HomeNet");
        CountDownLatch changed = new CountDownLatch(1);
        List<Thread> setup = new CopyOnWriteArrayList<>();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        GXWiFiManager.getInstance().setAvailableConnectionOnConnectedListener(new GXWiFiManager.ConnectStatuChangeListener() {
            public void onUnavailableConnected() {
                changed.countDown();
            }

            public void onAvailableDevice() {
            }

            /** On the setup thread, after initConnection: waits for the next network. */
            public void onConnectionInitialized() {
                // Set from inside the setup thread, so anything it throws after this callback
                // lands in crashes.
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
                setup.add(Thread.currentThread());
                try {
                    // Holds the setup thread until the second broadcast arrives, at most 5 s;
                    // after a timeout it simply continues.
                    changed.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }

            public void onDisconnected() {
            }
        });
        // The FH gateway makes the screen begin a device setup on its own thread.
        connected(controller.get(), "172.16.10.1", "FH-drone");
        waitFor("setup running", () -> !setup.isEmpty());
        // Leaving for HomeNet counts the latch down through onUnavailableConnected and releases
        // the setup thread.
        connected(controller.get(), "10.0.0.1", "HomeNet");
        setup.get(0).join(5000);
        assertFalse(setup.get(0).isAlive());
        // The string of an empty list, so any uncaught throwable on the setup thread fails the
        // test.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void photoButtonTakesPhoto() throws Exception {
        gxSelectUFOActivity a = connectBW();
        int before = photos().length;
        click(a, R.id.flight_photo);
        waitFor("photo", () -> photos().length == before + 1);
        // named as what it holds: a JPEG (FF D8)
        byte[] bytes = java.nio.file.Files.readAllBytes(photos()[0].toPath());
        assertTrue(photos()[0].getName().endsWith(".jpg") && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    }

    /** Photo mode from the panel, count and delay from the photograph popup. */
    @Test
    public void continuousAndDelayPhotos() throws Exception {
        gxSelectUFOActivity a = connectBW();
        click(a, R.id.flight_more);
        click(a, R.id.flight_photograph_setting);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.findViewById(R.id.multiple_photograph_setting).performClick();
        ListView counts = content.findViewById(R.id.photograph_count_list);
        // Clicking the view returned by the adapter runs the same listener as picking that row.
        counts.getAdapter().getView(1, null, counts).performClick(); // 3 photos
        content.findViewById(R.id.delay_photograph_setting).performClick();
        ListView delays = content.findViewById(R.id.photograph_delay_list);
        delays.getAdapter().getView(0, null, delays).performClick(); // 3 s
        popup.dismiss();

        // The photo-mode panel selects continuous shooting, then back closes it.
        click(a, R.id.flight_photo_mode);
        click(a, R.id.contineous);
        click(a, R.id.setting_back);
        int before = photos().length;
        click(a, R.id.flight_photo);
        // The three photos come from one press of the photo button.
        waitFor("three photos", () -> photos().length == before + 3);

        click(a, R.id.flight_photo_mode);
        click(a, R.id.delay);
        click(a, R.id.setting_back);
        click(a, R.id.flight_photo);
        // 2.5 s of looper time stays under the 3 s delay, so no photo may exist yet.
        idle(2500);
        assertEquals(before + 3, photos().length);
        // waitFor keeps idling the looper, which carries the clock past the delay.
        waitFor("delayed photo", () -> photos().length == before + 4);
    }

    @Test
    public void recordButtonToggles() throws Exception {
        gxSelectUFOActivity a = connectBW();
        click(a, R.id.flight_record);
        assertTrue(a.findViewById(R.id.flight_record).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flight_record_time).getVisibility());
        // Real time lets the recorder receive frames so the file is not empty.
        Thread.sleep(600);
        click(a, R.id.flight_record);
        assertFalse(a.findViewById(R.id.flight_record).isSelected());
        File dir = new File(Environment.getExternalStorageDirectory(), "/WiFi/VIDEO/");
        // Exactly one non-empty file must be in the folder; the test assumes it starts empty.
        waitFor("mp4", () -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(dir.listFiles()[0].getName().endsWith(".mp4"));
        // the handler flashes the drone's video light on start and off on stop
        waitFor("flash commands", () -> hasCommand(5) && hasCommand(6));
    }

    private boolean hasCommand(int cmd) {
        // Byte 3 of each command frame carries the command code compared here.
        for (byte[] f : drone.commandFrames) if (f[3] == cmd) return true;
        return false;
    }

    @Test
    public void remotePhotoAndRecord() throws Exception {
        gxSelectUFOActivity a = connectBW();
        int before = photos().length;
        // A photo asked for by the drone's remote is saved like one from the button.
        drone.remoteTakePhoto();
        waitFor("remote photo", () -> photos().length == before + 1);
        drone.sendRemote(BWDrone.REMOTE_START_RECORD);
        // The remote start must also update the record button's selected state.
        waitFor("recording", () -> a.findViewById(R.id.flight_record).isSelected());
        drone.sendRemote(BWDrone.REMOTE_STOP_RECORD);
        waitFor("stopped", () -> !a.findViewById(R.id.flight_record).isSelected());
    }

    /** Sticks: hidden until opened; packets follow them; throttle stays, the rest springs back. */
    @Test
    public void sticksDriveControlPackets() throws Exception {
        // Keep-high off makes the flags byte and its checksum bit read 00 in the packets below.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).saveKeepHighSwitch(false);
        gxSelectUFOActivity a = connectBW();
        View panel = a.findViewById(R.id.flight_sticks_panel);
        assertEquals(View.GONE, panel.getVisibility());
        byte[] p = lastPacket();
        // Before any touch every axis sits at its centre, 80.
        assertEquals("66 80 80 80 80 00 00 99", hex(p));
        click(a, R.id.flight_sticks);
        assertTrue(gxSelectUFOActivity.isRockerOpen);
        idle(100);
        View left = ((ViewGroup) a.findViewById(R.id.flight_left_stick)).getChildAt(0);
        View right = ((ViewGroup) a.findViewById(R.id.flight_right_stick)).getChildAt(0);
        assertTrue(left.getWidth() > 0);
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), 0);      // roll right, pitch forward
        touch(left, MotionEvent.ACTION_DOWN, 0, 0);                      // yaw left, throttle up
        // Roll, pitch and throttle at FF, yaw at 00 and flags at 00; the checksum and end byte are
        // not checked here.
        waitFor("sticks in packets", () -> hex(lastPacket()).startsWith("66 FF FF FF 00 00"));
        touch(right, MotionEvent.ACTION_UP, right.getWidth(), 0);
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        // Released, roll, pitch and yaw return to 80 while throttle holds FF; the XOR
        // 80^80^FF^80^00 gives 7F.
        waitFor("spring back", () -> hex(lastPacket()).equals("66 80 80 FF 80 00 7F 99"));
        click(a, R.id.flight_sticks);
        assertFalse(gxSelectUFOActivity.isRockerOpen);
        // Closing the sticks stamps closeRockerTime, which the remote-command filters measure
        // from.
        assertTrue(System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime < 5000);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void photoSettingPanelPausesControl() throws Exception {
        gxSelectUFOActivity a = connectBW();
        // Confirms packets are flowing before the panel opens.
        lastPacket();
        click(a, R.id.flight_more);
        click(a, R.id.flight_photo_mode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_photo_setting).getVisibility());
        // Lets packets already sent before the pause arrive, so they are not counted as sent while
        // paused.
        Thread.sleep(150);
        int paused = controlPackets().size();
        Thread.sleep(400);
        // No packet may arrive during 400 ms with the panel open.
        assertEquals(paused, controlPackets().size());
        click(a, R.id.setting_back);
        assertEquals(View.GONE, a.findViewById(R.id.ll_photo_setting).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flight_top_bar).getVisibility());
        // A new packet after back shows sending has resumed.
        lastPacket();
    }

    @Test
    public void rotateTurnsTheVideo() throws Exception {
        gxSelectUFOActivity a = connectBW();
        int orientation = gxSelectUFOActivity.getVideoOrientation(0);
        click(a, R.id.flight_rotate);
        waitFor("drone rotated", () -> drone.rotated);
        // The first rotation gives 3 when the start was 1 and 1 otherwise.
        assertEquals(orientation == 1 ? 3 : 1, gxSelectUFOActivity.getVideoOrientation(0));
        click(a, R.id.flight_rotate);
        waitFor("drone back", () -> !drone.rotated);
        // A second rotation brings the drone and the orientation back to where they started.
        assertEquals(orientation, gxSelectUFOActivity.getVideoOrientation(0));
    }

    /** VR is stored, and the next connection sends it again. */
    @Test
    public void twoScreenStoredAndResent() throws Exception {
        gxSelectUFOActivity a = connectBW();
        click(a, R.id.flight_two_screen);
        assertTrue(new MySharedPreferences(a).getTwoScreenSwitch());
        assertTrue(WiFiHandlerBWDev.getRTSPPlayerView().is3DView());
        // Closes the first connection fully so the second one starts from stored settings alone.
        controller.pause().stop().destroy();
        drone.stop();
        // Without this the second connection would reuse the first manager instance.
        resetStatic(GXWiFiManager.class, "mGXWiFiManager");
        gxSelectUFOActivity b = connectBW();
        assertTrue(b.findViewById(R.id.flight_two_screen).isSelected());
        assertTrue(WiFiHandlerBWDev.getRTSPPlayerView().is3DView());
    }

    @Test
    public void lastPhotoOpensPictureViewAndBackReturns() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "/WiFi/Photo/");
        dir.mkdirs();
        File older = new File(dir, "a.jpg"), newer = new File(dir, "b.jpg");
        older.createNewFile();
        newer.createNewFile();
        // Backdates a.jpg so b.jpg is the newest file the button must choose.
        older.setLastModified(1000);
        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        gxSelectUFOActivity a = controller.get();
        // No drone is needed: the button only looks at the newest saved photo.
        click(a, R.id.flight_last_photo);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), i.getData().getPath());
        assertTrue(a.isFinishing());
        PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class, i).setup().get();
        // back on the picture view returns to the flight screen.
        view.back();
        assertEquals(gxSelectUFOActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
        // With no picture view open, the back key leads to HomeActivity; the event argument is
        // null here.
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    static String hex(byte[] b) {
        // Upper-case hex pairs separated by spaces, as the expected strings in both test classes
        // show.
        return com.util.serial.StringTransformer.byteToHex(b);
    }
}
