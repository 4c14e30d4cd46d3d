/*
 * A broadcast receiver that only logs each intent it receives under the "DRAmzIAP" tag, and logs
 * any exception raised while doing so.
 */
package lanvotec.iapsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ResponseReceiver extends BroadcastReceiver {
	
	public ResponseReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.v("DRAmzIAP", "onReceive: " + intent);
		} catch (Exception e) {
			Log.v("DRAmzIAP", "Error in onReceive: " + e);
		}
	}
}
