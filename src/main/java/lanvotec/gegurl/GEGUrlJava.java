package lanvotec.gegurl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import lanvotec.GLUE.GameView;

public class GEGUrlJava {

    /*
    * Simple method to open a URL in an external browser
    */
    public static void OpenURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // An application context has no activity task, so starting an activity from it needs
            // NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GameView.GetApplicationContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            // define your own action here, like a Toast
            e.printStackTrace();
        }
    }

    /*
    * Simple method to check whenever a URL can be opened
    * i.e. whenever there's an external application capable of opening
    * the intent.
    * If there is, returns true, otherwise, returns false.
    */
    public static boolean CanOpenURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> list = GameView.GetApplicationContext().getPackageManager().queryIntentActivities(i, 0);
        // True when at least one activity resolves the ACTION_VIEW intent. Whether the URL
        // actually loads is not checked.
        if (list.size() > 0) {
            return true;
        }

        return false;
    }
}
