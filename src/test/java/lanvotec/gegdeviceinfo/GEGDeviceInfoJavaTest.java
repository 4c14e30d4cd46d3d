/*
 * Checks what GEGDeviceInfoJava reads from the build and from the GameView's cutout insets. Device
 * names put the manufacturer, capitalised, before the model unless the model already starts with
 * it, and the model's words are capitalised too. The safe area follows GameView's static inset
 * fields, so dispatching insets to the layout's first child is enough to set it.
 */
package lanvotec.gegdeviceinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import lanvotec.GLUE.AdSupportedActivity;

@RunWith(RobolectricTestRunner.class)
public class GEGDeviceInfoJavaTest {

    @Test
    public void OsVersionAndDeviceNameWithoutARepeatedMaker() {
        assertEquals(Build.VERSION.RELEASE, GEGDeviceInfoJava.GetOSVersion());

        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Google pixel 9");
        // The model already starts with "Google", so the maker is not repeated, and "pixel" is
        // capitalised.
        assertEquals("Google Pixel 9", GEGDeviceInfoJava.GetDeviceName());

        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G991B");
        assertEquals("Samsung SM-G991B", GEGDeviceInfoJava.GetDeviceName());
    }

    @Test
    public void SafeAreaComesFromTheGameViewsCutoutInsets() {
        AdSupportedActivity activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();
        activity.GetLayoutView().getChildAt(0).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null)).build());

        assertEquals(2, GEGDeviceInfoJava.GetDeviceScreenSafeAreaTop(), 0);
        assertEquals(3, GEGDeviceInfoJava.GetDeviceScreenSafeAreaRight(), 0);
        assertEquals(4, GEGDeviceInfoJava.GetDeviceScreenSafeAreaBottom(), 0);
        assertEquals(1, GEGDeviceInfoJava.GetDeviceScreenSafeAreaLeft(), 0);
        assertArrayEquals(new float[] {2, 3, 4, 1}, GEGDeviceInfoJava.GetDeviceScreenSafeArea(), 0);

        // Insets without a cutout reset every side to 0.
        activity.GetLayoutView().getChildAt(0).dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertArrayEquals(new float[] {0, 0, 0, 0}, GEGDeviceInfoJava.GetDeviceScreenSafeArea(), 0);
    }
}
