/*
 * Launches the activity under Robolectric and checks its view tree. The activity's layout must be
 * the content view's first child, that layout's first child must be a GameView, and the GameView
 * must have stored the application, not the activity, as its context.
 */
package lanvotec.GLUE;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSupportedActivityTest {

    @Test
    public void LaunchesWithTheGameViewInItsLayout() {
        AdSupportedActivity activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.GetLayoutView(), content.getChildAt(0));
        assertTrue(activity.GetLayoutView().getChildAt(0) instanceof GameView);
        assertSame(RuntimeEnvironment.getApplication(), GameView.GetApplicationContext());
    }
}
