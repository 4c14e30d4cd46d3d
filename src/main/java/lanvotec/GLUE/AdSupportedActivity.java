/*
 * Builds the whole view tree in onCreate: a RelativeLayout whose first child is a GameView filling
 * it, exposed through GetLayoutView so other code can add views on top of the game. GetLayoutView
 * returns null until onCreate has run.
 */
package lanvotec.GLUE;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * The launcher activity. Its content is a RelativeLayout holding the engine's GameView; banners
 * and the web view are added to the same layout.
 */
public class AdSupportedActivity extends Activity {

    private RelativeLayout m_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_layout = new RelativeLayout(this);
        m_layout.addView(new GameView(this), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(m_layout);
    }

    public RelativeLayout GetLayoutView() {
        return m_layout;
    }
}
