/*
 * Shows a web page in a WebView laid over the activity's layout, with a close button, and tears
 * both down when closed. SetActivityReference must run first, because DoWebMoreGames does nothing
 * while no activity is stored. The WebView is built on the UI thread and added above the existing
 * children. Each page start swaps in a fresh close button above it. Links to the one allowed host
 * and its subdomains load inside the view, and all others go to an external app. CloseWebMoreGames
 * removes the button and view and releases the WebView. All state is static, so only the most
 * recently opened view is tracked.
 */
package lanvotec.gegwebviewjava;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.GLUE.GameView;

public class GEGWebViewJava {

    /**
     * Static so the static open and close methods can reach it; it is set only through the
     * instance method SetActivityReference.
     */
    private static AdSupportedActivity mActivity       = null;
    private static WebView            mWebview        = null;
    private Context                   mContext      = null;
    private Button                    mBtnGoogle = null;
    private static ImageButton         mCloseButton = null;

    public static void DoWebMoreGames(final String inString) {
        final AdSupportedActivity act = mActivity;

        if (act == null) {
            return;
        }

        // Creating views and changing the layout must happen on the UI thread, so all setup runs
        // inside this posted Runnable.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebview = new WebView(mActivity.getApplicationContext());
                mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Page start fires again on redirects and followed links: the earlier
                        // button goes, so one button stays.
                        mActivity.GetLayoutView().removeView(mCloseButton);
                        RelativeLayout.LayoutParams closeButtonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // With only the right-edge rule and no vertical rule, RelativeLayout
                        // places the button at the top-right corner.
                        closeButtonParameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        mCloseButton = new ImageButton(mActivity.getApplicationContext());
                        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                        mCloseButton.setLayoutParams(closeButtonParameters);
                        mCloseButton.setPadding(10, 10, 10, 10);
                        mCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is set below, before the button is added and can be
                                // clicked, so this check passes for this button.
                                if ((int)(v.getTag()) == 61053) {
                                    CloseWebMoreGames();
                                }
                            }
                        });
                        mCloseButton.setBackgroundColor(Color.BLACK);
                        mCloseButton.setTag(61053);
                        // Adding at the current child count makes the button the last child, drawn
                        // above the WebView added earlier.
                        mActivity.GetLayoutView().addView(mCloseButton, mActivity.GetLayoutView().getChildCount());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links without a host (e.g. mailto:) are handed to an external app
                        String host = Uri.parse(url).getHost();
                        // Returning false lets the WebView load the page itself; matching the
                        // exact host or a dot-prefixed suffix means a host that only ends in the
                        // same letters without the dot does not match.
                        if (host != null && (host.equals("mg.studio.example") || host.endsWith(".mg.studio.example"))) {
                            return false;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GameView.GetApplicationContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // define your own action here, like a Toast
                            e.printStackTrace();
                        }
                        // Returning true stops the WebView from loading the URL, since it was
                        // handed to another app or, if none could take it, only logged.
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Log.d("onReceivedSslError", "onReceivedSslError");
                    }
                });
                mWebview.setWebChromeClient(new WebChromeClient());
                mWebview.getSettings().setLoadWithOverviewMode(true);
                mWebview.getSettings().setUseWideViewPort(false);
                mWebview.getSettings().setJavaScriptEnabled(true);
                mWebview.getSettings().setBuiltInZoomControls(false);
                mWebview.getSettings().setSupportZoom(false);
                mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                mWebview.setScrollbarFadingEnabled(true);
                mWebview.loadUrl(inString);
                // Appended as the last child so it draws over the existing layout.
                mActivity.GetLayoutView().addView(mWebview, mActivity.GetLayoutView().getChildCount());
            }
        });
    }

    public void SetActivityReference(AdSupportedActivity activity) {
        mActivity = activity;
    }

    /**
     * Expects an open web view and must run on the UI thread, as it does from the close button's
     * click. With no view open it throws NullPointerException. Loading a blank page and pausing
     * before removing and destroying stops the current page's activity, and destroy comes only
     * after the view is detached from the layout.
     */
    public static void CloseWebMoreGames() {
        mActivity.GetLayoutView().removeView(mCloseButton);
        mCloseButton = null;
        mWebview.clearHistory();
        mWebview.clearCache(true);
        mWebview.loadUrl("about:blank");
        mWebview.onPause();
        mWebview.removeAllViews();
        mActivity.GetLayoutView().removeView(mWebview);
        mWebview.destroy();
        mWebview = null;
    }

}
