/*
 * Opens one app screen in Robolectric, chosen by the screen system property. start() builds
 * HomeActivity or SettingActivity. flight() starts a Drone or BWDrone of the asked type, joins it
 * through FlightScreenTest.join and opens the flight screen. Both end in show(), which prints the
 * view tree and draws the decor view into a PNG. Each test returns at once unless the property
 * picks it, so one run exercises one screen.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerix.HomeActivity;
import com.milerix.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host (Robolectric): `mvn -q test -Pstart` opens HomeActivity, the launcher,
 * prints its view tree and saves a PNG of the screen to target/screenshots/ (`-Dscreen=settings`: the
 * settings screen instead). Not part of the default test
 * run (see the pom's start profile).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        // With screen=flight only flight() should act; without this early return the home screen
        // would also be built and drawn in the same run.
        if ("flight".equals(System.getProperty("screen"))) return;
        boolean settings = "settings".equals(System.getProperty("screen"));
        Class<? extends Activity> screen = settings ? SettingActivity.class : HomeActivity.class;
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out at the size the class qualifiers give before it is drawn.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs the tasks posted to the main looper during setup, so the screenshot shows their
        // result rather than the state before them.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, settings ? "settings" : "home");
    }

    /**
     * The flight option: `mvn -q test -Pstart -Dscreen=flight -Ddevice=BW|BWN|FH|BK|ANYKA` starts the
     * drone stand-in of that type, joins its Wi-Fi as the phone would, opens the flight screen with the
     * sticks shown, waits for frames, saves target/screenshots/flight-TYPE.png and prints the packets
     * that the drone got.
     */
    @Test
    public void flight() throws Exception {
        // The mirror of start()'s check: this test only acts when screen=flight.
        if (!"flight".equals(System.getProperty("screen"))) return;
        String type = System.getProperty("device", "BW").toUpperCase();
        // Pairs of type and gateway, read two at a time below; a type not in the list leaves
        // gateway null and ends the run with the exception. W60 shares FH's gateway.
        String[] gateways = {"BW", "192.168.1.1", "BWN", "192.168.99.1", "FH", "172.16.10.1", "W60", "172.16.10.1",
                "BK", "192.168.18.1", "ANYKA", "192.168.0.1"};
        String gateway = null;
        for (int i = 0; i < gateways.length; i += 2) if (gateways[i].equals(type)) gateway = gateways[i + 1];
        if (gateway == null) throw new IllegalArgumentException("-Ddevice must be BW, BWN, FH, BK or ANYKA");
        // BW and BWN both start with "BW" and get a BWDrone; every other type uses Drone, where
        // W60 is started as FH.
        boolean bw = type.startsWith("BW");
        com.drone.BWDrone bwDrone = bw ? new com.drone.BWDrone().start() : null;
        com.drone.Drone drone = bw ? null : com.drone.Drone.start(type.equals("W60") ? "FH" : type);
        try {
            org.robolectric.android.controller.ActivityController<com.milerix.gxSelectUFOActivity> c =
                    com.milerix.FlightScreenTest.join(gateway, type + "-drone");
            // More than three frames sent means the video channel is up before the sticks are
            // opened and the screen is drawn.
            com.milerix.FlightScreenTest.waitFor("frames", () -> (bw ? bwDrone.framesSent : drone.video.framesSent) > 3);
            c.get().findViewById(com.welterix.technology.propel_1890.R.id.flight_sticks).performClick();
            // Idles the main looper, waits half a second for background threads, then idles again
            // so frames and stick updates posted meanwhile land before the screenshot.
            com.milerix.FlightScreenTest.idle(1000);
            Thread.sleep(500);
            com.milerix.FlightScreenTest.idle(500);
            show(c.get(), "flight-" + type.toLowerCase());
            java.util.List<String> lines = new java.util.ArrayList<>();
            if (bw) {
                for (byte[] p : bwDrone.controlPackets) lines.add("control " + com.util.serial.StringTransformer.byteToHex(p));
                for (byte[] p : bwDrone.commandFrames) lines.add("command " + com.util.serial.StringTransformer.byteToHex(p));
            } else {
                for (com.drone.Drone.Packet p : drone.received)
                    lines.add(p.channel + " type " + Integer.toHexString(p.type) + ": " + com.util.serial.StringTransformer.byteToHex(p.payload));
            }
            // LinkedHashMap keeps first-seen order and merge counts repeats: a packet received 40
            // times prints once with "x40", and one received once prints with no count.
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (String line : lines) counts.merge(line, 1, Integer::sum);
            System.out.println("packets the drone got (each kind once, with its count):");
            for (java.util.Map.Entry<String, Integer> e : counts.entrySet())
                System.out.println("  " + e.getKey() + (e.getValue() > 1 ? "  x" + e.getValue() : ""));
            // Closes the activity first; the finally block then stops the drone even if a wait or
            // the drawing above throws.
            c.pause().stop().destroy();
        } finally {
            if (bw) bwDrone.stop(); else drone.stop();
        }
    }

    /** Prints the view tree of the activity and writes target/screenshots/NAME.png. */
    static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        printTree(decor, "");
        // The bitmap takes the decor's laid-out size, which follows the 800 by 480 dp landscape
        // qualifiers.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on the first run so the stream can open.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen " + decor.getWidth() + "x" + decor.getHeight() + " -> " + out.getAbsolutePath());
    }

    private static void printTree(View v, String indent) {
        // Views without an id print no id part; others print the resource entry name, such as
        // flight_sticks.
        String id = v.getId() == View.NO_ID ? "" : " id/" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Visible views print no tag, so only gone or invisible ones are marked.
        String visibility = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + visibility);
        // Children print two spaces deeper than their parent, depth first in child order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTree(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
