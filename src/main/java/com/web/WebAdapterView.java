/*
 * A FrameLayout holds a WebView and, if asked, a native menu pinned to its bottom edge. The
 * runnable given to the constructor runs each time a page finishes loading, which lets the caller
 * inject script. loadMenu picks a menu by number and sets the WebView's bottom margin to the
 * menu's height so the page isn't hidden behind it. The bottom menu keeps its callback in a static
 * field so ConfirmDialogActivity, a separate activity, can reach it through PerformActionReject.
 * That field is cleared by the bottom menu's CLOSE and AGREE buttons and by PerformActionReject.
 * destroy() releases the WebView.
 */
package com.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

public class WebAdapterView extends FrameLayout {

    private final WebView webView;
    /**
     * This holds the callback of the most recent bottom menu and is static because
     * ConfirmDialogActivity has no reference to this view. It is null after close, agree or
     * reject.
     */
    private static IWebCallback sWebCallback;

    public WebAdapterView(Context context, Runnable evaluateJsRunnable) {
        super(context);

        setBackgroundColor(0xFF222222);
        // Children aren't clipped, so the menu's elevation shadow can draw outside its own bounds.
        setClipChildren(false);
        setClipToPadding(false);

        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page load, not only the first one; with a null
                // runnable no script is injected.
                if (evaluateJsRunnable != null)
                    evaluateJsRunnable.run();
            }
        });
        addView(webView);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    public int dpToPx(float dp) {
        // The cast truncates the fraction, e.g. 100 dp at density 2.75 gives 275 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public WebSettings getSettings(){
        return webView.getSettings();
    }

    /**
     * Layout 1 adds a 60 dp bar with only CLOSE. Layout 2 adds a 100 dp bar with CLOSE, AGREE and
     * an opt-out link. Any other value adds no menu and leaves menuHeight at 0, so the WebView
     * fills the whole view.
     */
    public void loadMenu(int layout, IWebCallback webCallback) {
        View menuView = null;
        int menuHeight = 0;
        Context context = getContext();

        switch (layout) {
            case 2:
                menuHeight = dpToPx(100);
                menuView = CreateBottomMenu(context, webCallback, menuHeight);
                this.addView(menuView);
                setShadow(menuView);
                break;

            case 1:
                menuHeight = dpToPx(60);
                menuView = CreateCloseMenu(context, webCallback, menuHeight);
                setShadow(menuView);
                this.addView(menuView);
                break;
        }

        LayoutParams webParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // The bottom margin reserves exactly the menu's height, e.g. 100 dp is 300 px at density
        // 3.0, so the menu doesn't cover the page.
        webParams.bottomMargin = menuHeight;
        webView.setLayoutParams(webParams);

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setPaddingBottom(int padding) {
        // This replaces all padding with bottom-only padding. FrameLayout lays out its children
        // inside its padding, so the WebView and the bottom-anchored menu both move up by this
        // amount.
        this.setPadding(0, 0, 0, padding);
    }

    /**
     * The pressed state has to be added before the empty state set, because an empty set matches
     * every state and would win if it came first.
     */
    private static Drawable CreateBackgroundDrawable(int colorNormal, int colorPressed, float radius) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(colorNormal);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setColor(colorPressed);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    private View CreateBottomMenu(Context context, IWebCallback webCallback, int menuHeight) {
        // The callback is stored for PerformActionReject and replaces any earlier one.
        sWebCallback = webCallback;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                menuHeight
        );
        flp.gravity = Gravity.BOTTOM;

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(flp);
        menu.setGravity(Gravity.CENTER);

        LinearLayout topMenu = new LinearLayout(context);
        topMenu.setOrientation(LinearLayout.HORIZONTAL);
        topMenu.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        int btnWidth = dpToPx(100);
        int btnHeight = dpToPx(40);

        Button closeBtn = new Button(context);
        closeBtn.setText("CLOSE");
        // A radius of half the height gives pill-shaped ends, e.g. 40 dp tall gives a 20 dp
        // radius.
        float cornerRadius = btnHeight * 0.5f;
        closeBtn.setBackground(CreateBackgroundDrawable(0xFFEDEDED, 0x7FEDEDED, cornerRadius));
        closeBtn.setTextColor(0xFF777777);
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ViewGroup.MarginLayoutParams btnParams = new ViewGroup.MarginLayoutParams(btnWidth, btnHeight);
        // The 16 dp margins on the two facing sides leave a 32 dp gap between CLOSE and AGREE.
        btnParams.rightMargin =dpToPx(16);
        btnParams.bottomMargin = dpToPx(8);
        closeBtn.setLayoutParams(btnParams);
        closeBtn.setOnClickListener(view -> {
            if (webCallback != null) {
                webCallback.OnWebClose();
            }
            // Clearing the field after close makes a later reject from the dialog do nothing.
            sWebCallback=null;
        });
        topMenu.addView(closeBtn);

        Button agreeBtn = new Button(context);
        agreeBtn.setText("AGREE");
        agreeBtn.setBackground(CreateBackgroundDrawable(0xFF27AE60, 0x7F27AE60, cornerRadius));
        agreeBtn.setTextColor(0xFFFFFFFF);
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ViewGroup.MarginLayoutParams btnParams2 = new ViewGroup.MarginLayoutParams(btnWidth, btnHeight);
        btnParams2.leftMargin = dpToPx(16);
        btnParams2.bottomMargin = dpToPx(8);
        agreeBtn.setLayoutParams(btnParams2);
        agreeBtn.setOnClickListener(view -> {
            if (webCallback != null) {
                webCallback.OnPerformActionAgree();
            }
            sWebCallback = null;
        });
        topMenu.addView(agreeBtn);
        menu.addView(topMenu);

        TextView textView = new TextView(context);
        textView.setTextColor(0xFF777777);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setText(Html.fromHtml("<u>Don't sell my personal information</u>"));
        ViewGroup.MarginLayoutParams textParam = new ViewGroup.MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParam.topMargin = dpToPx(12);
        textView.setLayoutParams(textParam);
        textView.setGravity(Gravity.CENTER);
        // The link opens ConfirmDialogActivity, whose reject path reaches this menu's callback
        // through sWebCallback.
        textView.setOnClickListener(view -> startActivityLogged(context, new Intent(context, ConfirmDialogActivity.class)));

        menu.addView(textView);
        return menu;
    }

    /**
     * This is called from ConfirmDialogActivity. It returns without doing anything when no
     * bottom-menu callback is pending, and it clears the callback after one call, so reject fires
     * at most once per menu.
     */
    public static void PerformActionReject()
    {
        if (sWebCallback == null)
            return;

        sWebCallback.OnPerformActionReject();
        sWebCallback = null;
    }

    public static void startActivityLogged(Context context, Intent intent) {
        // The call is logged before the null check, so a null intent is still logged but no
        // activity is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        context.startActivity(intent);
    }

    /**
     * Unlike the bottom menu, this close-only bar neither sets nor clears sWebCallback.
     */
    private View CreateCloseMenu(Context context, IWebCallback webCallback, int menuHeight) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                menuHeight
        );
        flp.gravity = Gravity.BOTTOM;

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(flp);

        linear.setGravity(Gravity.CENTER);
        int btnWidth = dpToPx(100);
        int btnHeight = dpToPx(40);


        Button closeBtn = new Button(context);
        closeBtn.setText("CLOSE");
        closeBtn.setBackground(CreateBackgroundDrawable(0xFFEDEDED, 0x7FEDEDED, btnHeight * 0.5f));
        closeBtn.setTextColor(0xFF777777);
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(btnWidth, btnHeight);
        closeBtn.setLayoutParams(layoutParams);
        closeBtn.setOnClickListener(view -> {
            if (webCallback != null) {
                webCallback.OnWebClose();
            }
        });
        linear.addView(closeBtn);
        return linear;
    }

    private void setShadow(View view) {
        // The 4 dp value in pixels goes to translationZ and twice that to elevation, so the total
        // Z is three times it, e.g. 12 px becomes 36 px.
        int elevation = 4;
        int shadow = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                elevation,
                getResources().getDisplayMetrics());

        view.setTranslationZ(shadow);

        // The default outline comes from the background, and without an opaque background no
        // shadow would be cast.
        view.setBackgroundColor(Color.WHITE);
        view.setElevation(shadow * 2);

    }

    public void destroy() {
        // Only the WebView is destroyed here; WebPanel.destroyWebView detaches this view from its
        // parent before calling this.
        webView.destroy();
    }
}
