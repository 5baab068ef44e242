/*
 * Robolectric tests for HomeActivity's play buttons, its settings and the local photo and video
 * albums in landscape 800x480 dp. homeWith prepares the device first, granting the play
 * permissions and setting the GPS provider and active network, then builds home and drains its
 * first-start introduction. Each play test then clicks a button and reads the result from the next
 * started intent, a dialog, a toast or the stored preferences. The album tests copy a project
 * image under external storage and walk screen by screen with the intents each activity starts,
 * then Back out the same way. Navigation helpers come from HomeScreensTest through static imports.
 */
package com.milerix;

import static com.milerix.HomeScreensTest.classOf;
import static com.milerix.HomeScreensTest.home;
import static com.milerix.HomeScreensTest.next;
import static com.milerix.HomeScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.VideoView;

import com.mylhyl.acp.AcpActivity;
import com.welterix.technology.propel_1890.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Home's play, settings, albums and picture view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlaySettingsAlbumsTest {
    /**
     * The test with these permissions denied sees four permissions requested, the same count as
     * this list.
     */
    private static final String[] PLAY_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Grants the play permissions, sets location on or off and the active network (null: none). */
    private static HomeActivity homeWith(boolean location, Integer networkType) {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application before home is built, so play does not divert
        // to the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PLAY_PERMISSIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, location);
        // The network provider stays off so the location state depends only on the location flag
        // through GPS.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all; otherwise a connected network of the
        // given type is reported.
        shadowOf(cm).setActiveNetworkInfo(networkType == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = home();
        // Drains the introduction so the next intent read is the one caused by the test's own
        // click.
        next(home); // the introduction of the first start
        return home;
    }

    @Test
    public void playOnWiFiOpensTheFlightScreen() {
        HomeActivity home = homeWith(true, ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.start_view).performClick();
        assertEquals(gxSelectUFOActivity.class, next(home));
        // Home finishes when it hands over to the flight screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void playWithLocationOffAsksToOpenTheLocationSettings() {
        HomeActivity home = homeWith(false, ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.start_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the location dialog opens the system settings; the looper is then
        // run so the click is handled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is reached through an action, not a class, so the action is
        // compared.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(home).getAction());
        assertFalse(home.isFinishing());
    }

    @Test
    public void playWithoutWiFiOnlySaysSo() {
        for (Integer network : new Integer[]{null, ConnectivityManager.TYPE_MOBILE}) {
            // Resetting the toasts keeps the check from reading the toast left by the previous
            // case.
            ShadowToast.reset();
            HomeActivity home = homeWith(true, network);
            home.findViewById(R.id.start_view).performClick();
            assertEquals(home.getString(R.string.please_connect_the_device_to_wifi_and_turn_off_mobile_data),
                    ShadowToast.getTextOfLatestToast());
            // With no network or mobile data only, play shows the Wi-Fi toast and opens nothing.
            assertNull(next(home));
        }
    }

    @Test
    public void playWithThePermissionsDeniedOpensNothing() {
        // Without homeWith no permission is granted, so play goes to the permission screen.
        HomeActivity home = home();
        next(home);
        home.findViewById(R.id.start_view).performClick();
        Intent ask = started(home);
        assertEquals(AcpActivity.class, classOf(ask));
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        int code = shadowOf(acp).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(acp).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // Denying only the first of the four (0 is granted) is enough for nothing to open and for
        // home to stay.
        acp.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertTrue(acp.isFinishing());
        assertNull(next(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void normalAndAltHoldPlayStoreKeepHighThenFly() {
        for (int id : new int[]{R.id.normal_play, R.id.alt_hold_play}) {
            HomeActivity home = homeWith(true, ConnectivityManager.TYPE_WIFI);
            home.findViewById(id).performClick();
            // Normal play stores keep-high off and alt-hold play stores it on; both then open the
            // flight screen.
            assertEquals(id == R.id.alt_hold_play, new MySharedPreferences(home).getKeepHighSwitch());
            assertEquals(gxSelectUFOActivity.class, next(home));
        }
    }

    @Test
    public void settingsAreStoredAndReadBackByHomeAndTheHandlers() {
        HomeActivity home = homeWith(true, null);
        // With rotate off, a tilt leaves the requested orientation unchanged.
        assertEquals(home.getRequestedOrientation(), tilt(home)); // rotate off: no turn
        home.findViewById(R.id.setting_view).performClick();
        assertEquals(SettingActivity.class, next(home));
        MySharedPreferences prefs = new MySharedPreferences(home);
        // Stores five values so that the switches' starting states and their effect on the stored
        // array can be traced.
        prefs.Save_Date(0, 0, 1, 2, 3);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        Switch hd = settings.findViewById(R.id.hd_preview_switch), rotate = settings.findViewById(R.id.rotate_switch);
        // From these stored values HD preview starts checked and rotate unchecked.
        assertTrue(hd.isChecked());
        assertFalse(rotate.isChecked());
        hd.performClick();
        rotate.performClick();
        assertFalse(prefs.getHD720Preview());
        // After both clicks, HD preview reads false and the array reads 0, 1, 1, 2, 3: only the
        // second value changed, from 0 to 1.
        assertEquals("[0, 1, 1, 2, 3]", java.util.Arrays.toString(prefs.Get_Date()));

        // home turns the screen with the accelerometer now
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, tilt(home()));

        // Help opened from settings carries the SETTING_ACTIVITY flag, which sends its Back to
        // settings.
        settings.findViewById(R.id.help_button).performClick();
        Intent help = started(settings);
        assertEquals(InstructionActivity.class, classOf(help));
        assertEquals("SETTING_ACTIVITY", help.getStringExtra(InstructionActivity.ACTIVITY_FLAG));
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        // A new settings screen shows rotate checked, read back from the stored value.
        assertTrue(((Switch) again.findViewById(R.id.rotate_switch)).isChecked());
        again.findViewById(R.id.back_button).performClick();
        assertEquals(HomeActivity.class, next(again));
    }

    /** The requested orientation after the phone tilts to reverse landscape. */
    private static int tilt(HomeActivity home) {
        // Feeds home one accelerometer event with x at -9 and y and z at 0; home decides the
        // orientation in onSensorChanged.
        home.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-9f, 0f, 0f}).build());
        return home.getRequestedOrientation();
    }

    private static File media(String folder, String... names) throws IOException {
        // Files go under the external storage directory, in the folder name the album screens
        // read.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (String name : names) {
            // The relative path needs the working directory to be the module root, the default for
            // Gradle unit tests.
            Files.copy(new File("src/main/res/drawable/help_info0.png").toPath(), new File(dir, name).toPath());
        }
        return dir;
    }

    @Test
    public void photoAlbumShowsThePhotosAndATapShowsThePicture() throws IOException {
        // Three files, of which only the jpg and png count as photos.
        media("WiFi/Photo", "IMG_1.jpg", "IMG_2.png", "notes.txt");
        HomeActivity home = homeWith(true, null);
        home.findViewById(R.id.review_ufo_id).performClick();
        Intent entry = started(home);
        assertEquals(SDAndLocalAlbumSelectActivity.class, classOf(entry));
        // The album chain is built step by step, each screen from the intent the previous one
        // started.
        SDAndLocalAlbumSelectActivity select = Robolectric.buildActivity(SDAndLocalAlbumSelectActivity.class, entry).setup().get();
        select.findViewById(R.id.local_album_button).performClick();
        Intent local = started(select);
        LocalAlbumSelectActivity album = Robolectric.buildActivity(LocalAlbumSelectActivity.class, local).setup().get();
        album.findViewById(R.id.lw_list_photo).performClick();
        Intent photos = started(album);
        assertEquals(PhotoAlbumActivity.class, classOf(photos));

        PhotoAlbumActivity grid = Robolectric.buildActivity(PhotoAlbumActivity.class, photos).setup().get();
        GridView gridView = grid.findViewById(R.id.photo_grid);
        // Two items shown, so notes.txt is left out; the empty text stays hidden.
        assertEquals(2, gridView.getAdapter().getCount());
        assertEquals(View.GONE, grid.findViewById(R.id.empty_text).getVisibility());
        File first = (File) gridView.getAdapter().getItem(0);
        // Tapping position 0 opens the picture view for the first item.
        gridView.performItemClick(null, 0, 0);
        Intent view = started(grid);
        assertEquals(PictureViewActivity.class, classOf(view));

        PictureViewActivity picture = Robolectric.buildActivity(PictureViewActivity.class, view).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.picture)).getDrawable()).getBitmap();
        // The shown bitmap must have been decoded from the first file's path.
        assertEquals(first.getPath(), shadowOf(shown).getCreatedFromPath());
        // Back on the picture returns to the photo grid; back on the grid goes to the album
        // choice, and on the selection screen to home.
        picture.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(PhotoAlbumActivity.class, next(picture));
        grid.onBackPressed();
        assertEquals(LocalAlbumSelectActivity.class, next(grid));
        select.onBackPressed();
        assertEquals(HomeActivity.class, next(select));
    }

    @Test
    public void emptyAlbumsSaySo() {
        // No media files are created here, so both albums are empty and show their empty text.
        PhotoAlbumActivity photos = Robolectric.setupActivity(PhotoAlbumActivity.class);
        assertEquals(0, ((GridView) photos.findViewById(R.id.photo_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.empty_text).getVisibility());
        VideoAlbumActivity videos = Robolectric.setupActivity(VideoAlbumActivity.class);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void videoAlbumPlaysATappedVideoAndBackLeavesThePlayerFirst() throws IOException {
        File dir = media("WiFi/VIDEO", "Media_1.mp4", "Media_2.avi", "Media_3.h264");
        LocalAlbumSelectActivity album = Robolectric.setupActivity(LocalAlbumSelectActivity.class);
        album.findViewById(R.id.lw_list_media).performClick();
        Intent intent = started(album);
        VideoAlbumActivity videos = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        ListView list = videos.findViewById(R.id.video_list);
        VideoView player = videos.findViewById(R.id.video_player);
        // Only two of the three files are listed as videos.
        assertEquals(2, list.getAdapter().getCount());
        String name = (String) list.getAdapter().getItem(1);
        // Tapping item 1 plays that file's path in the inline player and starts it.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(new File(dir, name).getPath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        // The first Back only hides the player and shows the list again without opening another
        // screen.
        videos.onBackPressed();
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNull(next(videos));
        // The second Back leaves for the album choice.
        videos.onBackPressed();
        assertEquals(LocalAlbumSelectActivity.class, next(videos));
    }
}
