/*
 * Robolectric tests that drive HomeActivity and the screens it opens in a landscape 800x480 dp
 * configuration: the first-start introduction, the paged help, the coming-soon dialogs, the
 * language toggle, the permission prompts, the accelerometer listener and Back. Each test builds
 * its activities through Robolectric and reads their outcome from the intents they start, their
 * finishing flag, toasts, dialogs and shared preferences. Settings written by one activity, such
 * as the language switch, are read by the next activity built in the same test. The static helpers
 * home, started, next and classOf are also imported by PlaySettingsAlbumsTest, so any change to
 * them affects both test classes.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmerex.BitmapUtil;
import com.stx.xhb.xbanner.XBanner;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

/** Home screen: start, help pages, introduction, coming soon, language, permissions, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeScreensTest {

    static HomeActivity home() {
        // setup() takes the activity through create, start, resume and visible, so anything
        // HomeActivity does on resume, such as asking for a permission or opening the
        // introduction, has already happened when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The next activity started by a, passing over the system's permission requests. */
    static Intent started(Activity a) {
        // Each call takes intents off the recorded queue, so a test that calls this once per
        // expected screen sees each started activity in order.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    static Class<?> next(Activity a) {
        Intent i = started(a);
        // Returns null when nothing is left, which lets tests assert with assertNull that a click
        // opened no screen.
        return i == null ? null : classOf(i);
    }

    static Class<?> classOf(Intent i) {
        try {
            // Expects an explicit intent, one whose component names a class; intents that carry
            // only an action are checked through getAction instead.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception in an AssertionError makes an unknown target class
            // fail the test directly.
            throw new AssertionError(e);
        }
    }

    static int resOf(ImageView v) {
        // Gives the R.drawable id the image was inflated from, so the selector a screen picked can
        // be compared with a resource constant.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startWiresEveryViewAndOpensTheIntroductionOnce() {
        HomeActivity home = home();
        // Every one of these ten views must have a click listener once setup has run, before any
        // other step of the test.
        for (int id : new int[]{R.id.start_view, R.id.help_view, R.id.help2_view, R.id.setting_view,
                R.id.review_ufo_id, R.id.updata_ufo_id, R.id.game_ufo_id, R.id.alt_hold_play,
                R.id.normal_play, R.id.language_switch}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        // On the first start home opens the introduction by itself; reading it here also takes it
        // off the queue.
        assertEquals(IntroductionActivity.class, next(home));
        // A second home in the same test starts nothing, so the introduction is shown only once.
        assertNull(next(home()));
        // The second help button opens the introduction again on request.
        home.findViewById(R.id.help2_view).performClick();
        assertEquals(IntroductionActivity.class, next(home));
    }

    @Test
    public void helpPagesTurnWithTheArrowsAndBackReturnsToTheNamedScreen() {
        HomeActivity home = home();
        // Drains the first-start introduction so the next intent read is the one opened by the
        // help button.
        next(home);
        home.findViewById(R.id.help_view).performClick();
        Intent intent = started(home);
        assertEquals(InstructionActivity.class, classOf(intent));
        // With the flag set to SETTING_ACTIVITY, Back on the help leads to SettingActivity instead
        // of home, as the end of this test checks.
        intent.putExtra(InstructionActivity.ACTIVITY_FLAG, "SETTING_ACTIVITY");
        InstructionActivity help = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        ViewFlow flow = help.findViewById(R.id.viewflow);
        View previous = help.findViewById(R.id.previous_produce), nextArrow = help.findViewById(R.id.next_produce);
        assertEquals(3, flow.getAdapter().getCount());
        // The version text is compared exactly, including its four leading spaces.
        assertEquals("    GX_R1.5.2", ((TextView) help.findViewById(R.id.version_textview)).getText().toString());
        // On page 0 there is nothing before, so the previous arrow is hidden.
        assertEquals(View.GONE, previous.getVisibility());
        // Three presses of next: 0 to 1, 1 to 2, and the third leaves the flow on page 2, the last
        // of the three.
        int[] positions = {1, 2, 2}; // next on the last page stays there
        for (int p : positions) {
            // The arrows react to a touch-down at (1, 1) inside the view, not to a click, so the
            // event is dispatched directly.
            nextArrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(p, flow.getSelectedItemPosition());
            assertEquals(View.VISIBLE, previous.getVisibility());
            // The next arrow is hidden only on the last page, index 2.
            assertEquals(p == 2 ? View.GONE : View.VISIBLE, nextArrow.getVisibility());
        }
        previous.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, flow.getSelectedItemPosition());
        // Back is sent through onKeyDown; it must both start the named screen and finish the help.
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SettingActivity.class, next(help));
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpWithoutTheExtraGoesHomeAndItsPagesFollowTheLanguage() {
        // Built without the ACTIVITY_FLAG extra, the help takes the path that leads back to home.
        InstructionActivity help = Robolectric.setupActivity(InstructionActivity.class);
        // sameAs compares pixels, so the first page must be the decoded help_info0 image, not just
        // a drawable of the same size.
        assertTrue(firstPage(help).sameAs(BitmapUtil.readBitMap(help, R.drawable.help_info0)));
        help.findViewById(R.id.info_back_ll).performClick();
        assertEquals(HomeActivity.class, next(help));
        // Storing 0 selects Chinese; the language test shows 0 paired with the 中文 toast and 1 with
        // English.
        new MySharedPreferences(help).saveLanguageSwitch(0);
        InstructionActivity chinese = Robolectric.setupActivity(InstructionActivity.class);
        // The Chinese help keeps the same page count of three.
        assertEquals(3, ((ViewFlow) chinese.findViewById(R.id.viewflow)).getAdapter().getCount());
        assertTrue(firstPage(chinese).sameAs(BitmapUtil.readBitMap(help, R.drawable.help_info0_cn)));
        // The negative check proves the two images differ, so the match on the line before really
        // depends on the language.
        assertFalse(firstPage(chinese).sameAs(BitmapUtil.readBitMap(help, R.drawable.help_info0)));
    }

    private static Bitmap firstPage(InstructionActivity help) {
        // findViewById searches depth first and returns the first match, so this is the image of
        // the first page in the flow.
        ImageView page = help.findViewById(R.id.viewflow).findViewById(R.id.imgView);
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }

    @Test
    public void introductionHasSevenPagesTurnedByTapRegions() {
        IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
        XBanner banner = intro.findViewById(R.id.xbanner);
        // getRealCount is the number of pages, seven, independent of any extra items the banner
        // keeps internally.
        assertEquals(7, banner.getRealCount());
        // On page 0 a tap at x 500 of the design width counts as next.
        tap(banner, 500); // next on page 0
        assertEquals(1, banner.getBannerCurrentItem());
        // On page 1 a tap at x 400 counts as previous, taking the banner back to 0.
        tap(banner, 400); // previous
        assertEquals(0, banner.getBannerCurrentItem());
        for (int i = 1; i < 7; i++) {
            // From page 0, 500 is used again to reach page 1; from page 1 on, 700 moves forward,
            // so pages 2 to 6 are reached with 700.
            tap(banner, i == 1 ? 500 : 700);
            assertEquals(i, banner.getBannerCurrentItem());
        }
        assertFalse(intro.isFinishing());
        // Next on page 6, the seventh and last, finishes the activity instead of turning.
        tap(banner, 700); // next on the last page closes it
        assertTrue(intro.isFinishing());

        IntroductionActivity other = Robolectric.setupActivity(IntroductionActivity.class);
        // A separate instance checks that the back button finishes it too, without turning through
        // the pages.
        other.findViewById(R.id.back_btn).performClick();
        assertTrue(other.isFinishing());
    }

    /** An ACTION_UP on the current page at x (of a 1280 wide design), y 650 (of 720). */
    private static void tap(XBanner banner, float x) {
        // Takes the child at the current item's index as that page, so the tap goes to the page on
        // screen.
        View page = banner.getChildAt(banner.getBannerCurrentItem());
        // Design coordinates are scaled to the page's real size; on a page 800 px wide, x 500
        // becomes 500 * 800 / 1280 = 312.5 px.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                x * page.getWidth() / 1280f, 650f * page.getHeight() / 720f, 0));
    }

    @Test
    public void updateAndGameSayComingSoon() {
        HomeActivity home = home();
        for (int id : new int[]{R.id.updata_ufo_id, R.id.game_ufo_id}) {
            home.findViewById(id).performClick();
            // Update and game both show the same dialog, checked one after the other with the
            // latest dialog each time.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            LinearLayout body = (LinearLayout) shadowOf(dialog).getView();
            assertEquals("Coming soon !", ((TextView) body.getChildAt(0)).getText().toString());
            assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // Running the main looper lets the dismissal posted by the OK button take effect
            // before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void languageSwitchTogglesAndTheNextScreensFollow() {
        HomeActivity home = home();
        MySharedPreferences prefs = new MySharedPreferences(home);
        // Each click flips the stored language and shows its name in a toast; here the first click
        // leads to 0 and 中文.
        home.findViewById(R.id.language_switch).performClick();
        assertEquals("中文", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getLanguageSwitch());
        // A fresh home reads the stored language at creation and picks the Chinese play selector.
        assertEquals(R.drawable.play_cn_selector, resOf(home().findViewById(R.id.start_view)));
        LocalAlbumSelectActivity album = Robolectric.setupActivity(LocalAlbumSelectActivity.class);
        // Other screens follow the same stored value, as the album's 照片 label shows.
        assertEquals("照片", ((TextView) album.findViewById(R.id.photo_text)).getText().toString());

        home.findViewById(R.id.language_switch).performClick();
        assertEquals("English", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getLanguageSwitch());
        // StringsFollowLanguage resolves the string id against the stored language, here English
        // after the second toggle.
        assertEquals("Photos", StringsFollowLanguage.getString(R.string.photo));
        assertEquals(R.drawable.play_selector, resOf(home().findViewById(R.id.start_view)));
    }

    @Test
    public void resumeAsksForStorageThenLocationAndStoresTheAnswers() {
        // setup() runs onResume, where home asks for storage first.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        int denied = PackageManager.PERMISSION_DENIED;
        // Denying storage under request code 200 stores a marker string named storage_key in the
        // user_Permission preferences.
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{denied});
        assertEquals("storage_key", home.getSharedPreferences("user_Permission", 0).getString("storage_key", ""));
        // Once storage has an answer, the next resume asks for fine location.
        controller.pause().resume();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{denied});
        assertEquals("location_key", home.getSharedPreferences("user_Permission", 0).getString("location_key", ""));
        // With both markers stored, a new home asks for no permission at all.
        HomeActivity again = home();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /** Home lets go of the accelerometer when it ends, here after opening the help. */
    @Test
    public void homeReleasesTheAccelerometerWhenItEnds() {
        // The sensor must be added before setup, or home finds no accelerometer to register with.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = controller.setup().get();
        // Home registers itself as the listener.
        assertTrue(shadowOf(sensors).hasListener(home));
        // Opening the help before teardown checks that leaving through another screen still ends
        // with the listener removed on destroy.
        home.findViewById(R.id.help_view).performClick();
        controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(home));
    }

    @Test
    public void backOnHomeEndsIt() {
        HomeActivity home = home();
        // Back on home both finishes it and kills the app's own process, which ShadowProcess
        // records.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
