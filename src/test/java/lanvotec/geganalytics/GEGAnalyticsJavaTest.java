/*
 * Checks that GEGAnalyticsJava logs to the events list of the FirebaseAnalytics instance.
 * StartSession runs twice in setup, yet each event appears only once, so a repeated session does
 * not double the logging. Event names and parameter keys are normalised: "Level-1 Done" becomes
 * "Level__Done" because hyphens and spaces turn into underscores and digits are dropped. Parameter
 * values are kept as given.
 */
package lanvotec.geganalytics;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import lanvotec.GLUE.AdSupportedActivity;

@RunWith(RobolectricTestRunner.class)
public class GEGAnalyticsJavaTest {

    private FirebaseAnalytics m_firebase;

    @Before
    public void SetUp() {
        AdSupportedActivity activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();
        new GEGAnalyticsJava().StartSession(activity, GEGAnalyticsJava.NetworkType.ANALYTICS_NETWORK_FIREBASE, "key");
        new GEGAnalyticsJava().StartSession(activity, GEGAnalyticsJava.NetworkType.ANALYTICS_NETWORK_FIREBASE, "key");
        m_firebase = FirebaseAnalytics.getInstance(activity);
        // Cleared so events logged while the sessions start are not counted.
        m_firebase.events.clear();
    }

    @Test
    public void EventsAreLoggedOnceWithNormalisedNamesAndEmptyNamesDropped() {
        GEGAnalyticsJava.LogEvent("Level-1 Done");
        GEGAnalyticsJava.LogEvent("");

        assertEquals(Arrays.asList("Level__Done"), m_firebase.events);
    }

    @Test
    public void EventsWithParamsHaveNormalisedKeysAndAnEmptyMapLogsThePlainEvent() {
        HashMap<String, String> params = new HashMap<>();
        // "item-name" becomes item_name and "price 2" becomes price_, by the same rule as event
        // names, while the value "Coins 100" keeps its space and digits.
        params.put("item-name", "Coins 100");
        params.put("price 2", "0.99");
        GEGAnalyticsJava.LogEventWithParams("Shop Buy", params);
        GEGAnalyticsJava.LogEventWithParams("Shop Buy", new HashMap<String, String>());

        assertEquals(Arrays.asList("Shop_Buy [item_name=Coins 100, price_=0.99]", "Shop_Buy"), m_firebase.events);
    }
}
