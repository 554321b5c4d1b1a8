/*
 * One WebAdapterView is managed over the Unity player's current activity, and all view work runs
 * in runOnUiThread tasks. Init builds and configures a new view and destroys any previous one, but
 * it doesn't attach the view. LoadURL attaches the view to the window's decor view the first time
 * and then loads the page. Destroy detaches and releases the view. Each public call returns early
 * when there is no current activity, and LoadURL does nothing until an Init task has set the view.
 */
package com.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebPanel {
    /**
     * This field is read and written only inside runOnUiThread tasks.
     */
    private WebAdapterView webView;

    public void Init(int layout, int paddingTop, int paddingBottom, IWebCallback webCallback) {
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            WebAdapterView web = webView;
            if (web != null) {
                // The old view is detached and destroyed before the field is replaced, so repeated
                // Init calls don't pile up views in the decor view.
                destroyWebView(web);
            }

            // The font scale is reset on the activity's own Resources, which affects more than
            // this view.
            adjustFontScale(activity);

            // Once the page has loaded, push its content down by the top padding
            webView = new WebAdapterView(activity, () -> {
                // The top padding arrives in physical pixels and is divided by devicePixelRatio to
                // get CSS pixels, e.g. 96 px at ratio 3 gives 32px on the body. A header span,
                // found by the first selector or else through the header's navigation div, gets
                // the same padding.
                String js = "(function() {"
                        + "    var dpr = window.devicePixelRatio || 1;"
                        + "    var adjustedPx = " + paddingTop + " / dpr;"
                        + "    document.body.style.paddingTop = adjustedPx + 'px';"
                        + "    var span = document.querySelector('.QTKDff');"
                        + "    if (!span) {"
                        + "        var header = document.querySelector('header#atIdViewHeader');"
                        + "        if (header) {"
                        + "            var div = header.querySelector('div[data-top-navigation=\"true\"]');"
                        + "            if (div) {"
                        + "                span = div.querySelector('a > span');"
                        + "            }"
                        + "        }"
                        + "    }"
                        + "    if (span) {"
                        + "        span.style.paddingTop = adjustedPx + 'px';"
                        + "    }"
                        + "})();";
                webView.evaluateJavascript(js, null);
            });
            webView.loadMenu(layout, webCallback);
            webView.setPaddingBottom(paddingBottom);

            WebSettings websettings = webView.getSettings();
            // JavaScript has to stay enabled for the padding script that is injected after each
            // page load.
            websettings.setJavaScriptEnabled(true);
            websettings.setLoadWithOverviewMode(true);
            websettings.setUseWideViewPort(true);

            websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            websettings.setSupportZoom(false);
            websettings.setBuiltInZoomControls(false);
            websettings.setDisplayZoomControls(false);

            websettings.setAppCacheEnabled(true);

            // A fixed 100% text zoom stops the page from following the system font size, in line
            // with adjustFontScale.
            websettings.setTextZoom(100);

            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            // This switch applies to the whole process, so it affects every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(false);
        });
    }

    public void LoadURL(String url)
    {
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            WebAdapterView web = webView;
            if (web == null)
                return;

            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            // The view is attached only on the first LoadURL after Init, and later calls just
            // navigate. It is added last with FrameLayout's default match-parent size, so it
            // covers the rest of the window.
            if (web.getParent() == null) {
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.addView(web);
            }

            web.loadUrl(url);
        });
    }

    public void Destroy()
    {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            WebAdapterView web = webView;
            // The field is cleared first, so LoadURL tasks that run afterwards find null and
            // return. destroyWebView accepts null, so calling Destroy twice in a row does nothing
            // the second time.
            webView = null;
            destroyWebView(web);
        });
    }

    public void adjustFontScale(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();

        // The configuration is rewritten only when the scale differs, e.g. a user setting of 1.3
        // becomes 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
    }

    private void destroyWebView(WebAdapterView webAdapter)
    {
        if (webAdapter == null)
            return;

        // The view is detached before destroy() so that a destroyed WebView is not left in the
        // layout.
        ViewParent parent = webAdapter.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(webAdapter);
        }

        webAdapter.destroy();
    }
}
