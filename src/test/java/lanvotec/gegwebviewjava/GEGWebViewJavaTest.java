/*
 * Checks GEGWebViewJava's in-app web view: it is added over the GameView in the activity's layout,
 * gains a close button once a page starts, and routes links by host. The activity passed to
 * SetActivityReference on an instance is used by the static DoWebMoreGames, so each test sets the
 * reference first.
 */
package lanvotec.gegwebviewjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanvotec.GLUE.AdSupportedActivity;

@RunWith(RobolectricTestRunner.class)
public class GEGWebViewJavaTest {

    private static final String URL = "https://mg.studio.example/games";

    private AdSupportedActivity m_activity;

    @Before
    public void SetUp() {
        m_activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();
    }

    @Test
    public void NothingHappensBeforeSetActivityReference() {
        // With a null reference DoWebMoreGames does nothing, and the layout holds only the
        // GameView.
        new GEGWebViewJava().SetActivityReference(null);

        GEGWebViewJava.DoWebMoreGames(URL);

        assertEquals(1, m_activity.GetLayoutView().getChildCount());
    }

    @Test
    public void WebViewOpensOnTopWithItsCloseButtonAndCloses() {
        new GEGWebViewJava().SetActivityReference(m_activity);
        GEGWebViewJava.DoWebMoreGames(URL);

        RelativeLayout layout = m_activity.GetLayoutView();
        WebView webView = (WebView) layout.getChildAt(1);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        // A second page start must not add a second close button. The count stays at three:
        // GameView, web view and button.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL + "/more", null);
        assertEquals(3, layout.getChildCount());
        View close = layout.getChildAt(2);
        assertEquals(61053, close.getTag());

        // Clicking close removes both the web view and the button.
        assertTrue(close.performClick());
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void OwnHostLinksLoadInsideOthersGoToAnotherApp() {
        new GEGWebViewJava().SetActivityReference(m_activity);
        GEGWebViewJava.DoWebMoreGames(URL);
        WebView webView = (WebView) m_activity.GetLayoutView().getChildAt(1);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Pages on the same host or its subdomains load in the web view and return false. Another
        // scheme, or a host that merely ends in the same letters without a dot before them,
        // returns true and is handed to another app as a started activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://mg.studio.example/more"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://games.mg.studio.example/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:team@mg.studio.example"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://notmg.studio.example/"));

        // The latest started activity comes first.
        assertEquals("https://notmg.studio.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("mailto:team@mg.studio.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
