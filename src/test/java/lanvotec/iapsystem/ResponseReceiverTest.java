/*
 * Sends the purchasing notify broadcast to the application and checks that the receiver declared
 * in the manifest handles it once, logging one line with the intent's description under its tag.
 * The looper must idle before the broadcast is delivered.
 */
package lanvotec.iapsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResponseReceiverTest {

    @Test
    public void TheManifestsReceiverLogsItsBroadcast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.inapp.purchasing.NOTIFY"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowLog.getLogsForTag("DRAmzIAP").size());
        assertEquals("onReceive: Intent { act=com.amazon.inapp.purchasing.NOTIFY }", ShadowLog.getLogsForTag("DRAmzIAP").get(0).msg);
    }
}
