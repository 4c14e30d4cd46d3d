/*
 * A SurfaceView that stores the application context in a static field when constructed, and copies
 * the display cutout's safe insets into four public static fields whenever window insets are
 * applied. All of these are static and shared by every instance, so the latest constructed view
 * and the latest inset pass win. Every inset reads 0 before the first pass.
 */
package lanvotec.GLUE;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.SurfaceView;
import android.view.WindowInsets;

/**
 * The surface the native engine draws on. Also keeps the application context and the display
 * cutout's safe insets for the Java helpers the engine calls.
 */
public class GameView extends SurfaceView {

    public static int safeInsetTopPx = 0;
    public static int safeInsetBottomPx = 0;
    public static int safeInsetLeftPx = 0;
    public static int safeInsetRightPx = 0;

    private static Context m_ApplicationContext = null;

    public GameView(Context context) {
        super(context);
        m_ApplicationContext = context.getApplicationContext();
    }

    public static Context GetApplicationContext() {
        return m_ApplicationContext;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Without a cutout the whole screen is safe.
        DisplayCutout cutout = insets.getDisplayCutout();
        safeInsetTopPx = cutout != null ? cutout.getSafeInsetTop() : 0;
        safeInsetBottomPx = cutout != null ? cutout.getSafeInsetBottom() : 0;
        safeInsetLeftPx = cutout != null ? cutout.getSafeInsetLeft() : 0;
        safeInsetRightPx = cutout != null ? cutout.getSafeInsetRight() : 0;
        // Passing the insets on to the superclass keeps the view's default inset handling.
        return super.onApplyWindowInsets(insets);
    }
}
