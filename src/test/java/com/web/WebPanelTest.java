/*
 * Robolectric tests for WebPanel. loadPanel runs Init and LoadURL and then takes the panel's
 * WebAdapterView from the activity's decor view. Clicks on views found by their text reach the
 * test callback, which appends "agree", "reject" or "close" to mCalls. The tests compare that list
 * to check both which callbacks come and in what order. The opt-out path goes through
 * ConfirmDialogActivity, which the test builds from the intent that was started.
 */
package com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {
    private Activity mActivity;
    private final List<String> mCalls = new ArrayList<>();
    private final IWebCallback mCallback = new IWebCallback() {
        @Override
        public void OnWebClose() {
            mCalls.add("close");
        }

        @Override
        public void OnPerformActionAgree() {
            mCalls.add("agree");
        }

        @Override
        public void OnPerformActionReject() {
            mCalls.add("reject");
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;
    }

    private WebAdapterView loadPanel(WebPanel panel, int layout) {
        panel.Init(layout, 120, 0, mCallback);
        panel.LoadURL("https://consent.example.test/page");
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // Relies on the panel's view being the last child added to the decor view.
        return (WebAdapterView) decor.getChildAt(decor.getChildCount() - 1);
    }

    private static View find(View view, String text) {
        // Depth-first; the first TextView whose text equals the string exactly wins, and null
        // comes back if none does. contentEquals is used because getText returns a CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void initLoadAndDestroyForEachLayout() {
        // The child count includes the WebView at index 0. Layout 0 adds nothing else, while
        // layouts 1 and 2 add one more view.
        int[] menuViews = {1, 2, 2};
        for (int layout = 0; layout <= 2; layout++) {
            WebPanel panel = new WebPanel();
            WebAdapterView view = loadPanel(panel, layout);
            assertEquals(menuViews[layout], view.getChildCount());
            WebView web = (WebView) view.getChildAt(0);
            assertEquals("https://consent.example.test/page", shadowOf(web).getLastLoadedUrl());

            // Robolectric loads no page, so the finish callback is called by hand. The script it
            // injects divides the 120 passed to Init by the device pixel ratio.
            shadowOf(web).getWebViewClient().onPageFinished(web, "https://consent.example.test/page");
            assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("var adjustedPx = 120 / dpr;"));

            panel.Destroy();
            assertNull(view.getParent());
        }
    }

    @Test
    public void consentMenuReportsAgreeAndClose() {
        // Each click uses a new panel. Layout 2 offers AGREE and CLOSE; layout 1 offers only CLOSE
        // that the test uses.
        find(loadPanel(new WebPanel(), 2), "AGREE").performClick();
        find(loadPanel(new WebPanel(), 2), "CLOSE").performClick();
        find(loadPanel(new WebPanel(), 1), "CLOSE").performClick();
        assertEquals("[agree, close, close]", mCalls.toString());
    }

    @Test
    public void optOutLinkOpensDialogWhichRejectsOnce() {
        // The opt-out link does not report a reject itself; it starts the confirm dialog activity.
        find(loadPanel(new WebPanel(), 2), "Don't sell my personal information").performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ConfirmDialogActivity.class.getName(), started.getComponent().getClassName());

        // The dialog is built from the started intent so it receives what the panel sent.
        ActivityController<ConfirmDialogActivity> dialog =
                Robolectric.buildActivity(ConfirmDialogActivity.class, started).setup();
        Button optOut = dialog.get().findViewById(android.R.id.button2);
        optOut.performClick();
        assertEquals("Opt-out saved. It may take time to fully update.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.get().isFinishing());
        // A second click after the dialog finishes adds no second "reject".
        optOut.performClick();
        assertEquals("[reject]", mCalls.toString());

        // Built without the panel's intent, the dialog's positive button reads OK and closes it
        // without a callback.
        ActivityController<ConfirmDialogActivity> second = Robolectric.buildActivity(ConfirmDialogActivity.class).setup();
        Button ok = second.get().findViewById(android.R.id.button1);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertTrue(second.get().isFinishing());
        assertEquals("[reject]", mCalls.toString());
    }
}
