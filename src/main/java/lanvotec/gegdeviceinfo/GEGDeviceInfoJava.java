/*
 * Gives callers device facts through static methods: the OS release string, a readable device name
 * built from manufacturer and model, and the screen safe-area insets. The insets are read from
 * GameView's static fields at the moment of each call.
 */
package lanvotec.gegdeviceinfo;

import android.os.Build;
import android.text.TextUtils;

import lanvotec.GLUE.GameView;

public class GEGDeviceInfoJava {

    /**
     * Gets and returns the current android version.
     * @return Returns the android version.
     */
    public static String GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gets and returns the current device name.
     * @return returns the device name.
     */ 
    public static String GetDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The match is case-sensitive; with manufacturer "abc" and model "abc phone 2", the result
        // is capitalize("abc phone 2") = "Abc Phone 2".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static float GetDeviceScreenSafeAreaTop() {
        return GameView.safeInsetTopPx;
    }

    public static float GetDeviceScreenSafeAreaBottom() {
        return GameView.safeInsetBottomPx;
    }

    public static float GetDeviceScreenSafeAreaLeft() {
        return GameView.safeInsetLeftPx;
    }

    public static float GetDeviceScreenSafeAreaRight() {
        return GameView.safeInsetRightPx;
    }

    public static float[] GetDeviceScreenSafeArea() {
        // The order runs clockwise from the top (top, right, bottom, left), unlike the order of
        // the single-side getters.
        return new float[] {GameView.safeInsetTopPx, GameView.safeInsetRightPx, GameView.safeInsetBottomPx, GameView.safeInsetLeftPx};
    }

    private static String capitalize(String s) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // The flag stays set across non-letters, so the first letter after whitespace is
            // raised even when a digit comes before it: "x 2b" becomes "X 2B".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
