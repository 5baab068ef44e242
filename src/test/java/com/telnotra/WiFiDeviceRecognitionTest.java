/*
 * Robolectric test of WiFiDeviceRecognition.getWiFiHandler, which maps a gateway address and an
 * SSID to a device handler or null, while getCurrentDevType reports the type found by the last
 * call. Which types can be picked depends on the static ConfigureParameter.devAvailable array. The
 * test flips two entries of that array and restores them in a finally block, so a failed assertion
 * does not leave other tests with the changed array.
 */
package com.telnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.util.WiFiHandler8266Dev;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerBWNDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WiFiDeviceRecognitionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void assertNone(String gateway, String ssid) {
        // The message carries the inputs, so a failure shows which gateway and SSID were wrongly
        // recognised.
        assertNull(gateway + " " + ssid, WiFiDeviceRecognition.getWiFiHandler(context, gateway, ssid));
        // A miss must also reset the current type to GX_INVALID_DEVICE, not leave the previous
        // one.
        assertEquals(ConfigureUtil.GX_INVALID_DEVICE, WiFiDeviceRecognition.getCurrentDevType());
    }

    /** The gateway (and SSID) names the type; devAvailable decides; the device.ip setting is the address. */
    @Test
    public void gatewayNamesTheTypeThatTheFlavourTurnsOn() {
        WiFiHandlerBWNDev bwn = (WiFiHandlerBWNDev) WiFiDeviceRecognition.getWiFiHandler(context, "192.168.99.1", "BWN");
        assertEquals(ConfigureUtil.GX_W70_NEW, WiFiDeviceRecognition.getCurrentDevType());
        assertEquals("127.0.0.1", bwn.getIPAddress());

        assertNone("172.16.10.1", "\"FPV-W60K-01\"");   // W60K, off (W60 on)
        assertNone("172.19.10.1", "W90");               // off
        assertNone("192.168.10.123", "MJX-1");          // off
        assertNone("192.168.10.123", "W10");            // off
        assertNone("192.168.43.1", "HomeNet");          // no device
        // Null gateway and SSID yield no handler instead of an exception.
        assertNone(null, null);

        // Turning BW off and 8266 on shows that the same gateway then matches nothing, while the
        // 8266 gateway and SSID pick the 8266 handler.
        ConfigureParameter.devAvailable[ConfigureUtil.GX_BW] = false;
        ConfigureParameter.devAvailable[ConfigureUtil.GX_8266] = true;
        try {
            assertNone("192.168.1.1", "BW");
            assertEquals(WiFiHandler8266Dev.class,
                    WiFiDeviceRecognition.getWiFiHandler(context, "192.168.10.123", "esp8266").getClass());
        } finally {
            ConfigureParameter.devAvailable[ConfigureUtil.GX_BW] = true;
            ConfigureParameter.devAvailable[ConfigureUtil.GX_8266] = false;
        }
        // Once the array is restored, the same BW gateway and SSID pick the BW handler again and
        // set GX_BW as the current type.
        assertEquals(WiFiHandlerBWDev.class, WiFiDeviceRecognition.getWiFiHandler(context, "192.168.1.1", "BW").getClass());
        assertEquals(ConfigureUtil.GX_BW, WiFiDeviceRecognition.getCurrentDevType());
    }
}
