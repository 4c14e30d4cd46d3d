/*
 * Checks that GEGUrlJava opens links through other apps, using the application's record of started
 * activities and its package manager. Setup builds the activity, which creates the GameView and so
 * stores the application context before any call is made.
 */
package lanvotec.gegurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanvotec.GLUE.AdSupportedActivity;

@RunWith(RobolectricTestRunner.class)
public class GEGUrlJavaTest {

    private static final String URL = "https://mg.studio.example/games";

    @Before
    public void SetUp() {
        Robolectric.buildActivity(AdSupportedActivity.class).setup();
    }

    @Test
    public void OpenURLStartsAViewActivityInANewTask() {
        GEGUrlJava.OpenURL(URL);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL), started.getData());
        // The link is started from the application rather than from an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void OpenURLWithNoAppForItBreaksNothing() {
        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent. The test passes only if OpenURL catches it and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        GEGUrlJava.OpenURL(URL);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void CanOpenURLOnlyWhenAnAppHandlesIt() {
        // Nothing in the package manager handles a view intent for this URL yet, so the result is
        // false.
        assertFalse(GEGUrlJava.CanOpenURL(URL));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers an activity for the same ACTION_VIEW intent and URL, so CanOpenURL can now
        // resolve it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);

        assertTrue(GEGUrlJava.CanOpenURL(URL));
    }
}
