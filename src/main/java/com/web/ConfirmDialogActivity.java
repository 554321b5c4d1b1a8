/*
 * A small dialog-styled activity asks the user to confirm an opt-out. button1 only closes it.
 * button2, labelled with an underlined OPT OUT, shows a toast, closes the activity and passes the
 * rejection to the callback that WebAdapterView holds in a static field. The bottom menu's
 * underlined link is what starts it.
 */
package com.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.web.plugin.R;

public class ConfirmDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dialog);

        float dialogWidthRatio = 0.85f;
        // The width is 85% of the screen, so a 1080 px wide display gives 918 px, and the height
        // wraps the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * dialogWidthRatio);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnOptout = findViewById(android.R.id.button2);
        Button btnOk = findViewById(android.R.id.button1);

        btnOptout.setText(Html.fromHtml("<u>OPT OUT</u>", Html.FROM_HTML_MODE_LEGACY));

        btnOk.setOnClickListener(v->finish());
        btnOptout.setOnClickListener(v ->
        {
            String message = "Opt-out saved. It may take time to fully update.";
            SpannableString spannedMessage = new SpannableString(message);
            int textSizeInDp = 16;
            // Converting 16 dp to pixels lets the toast text scale with screen density, e.g. 32 px
            // at density 2.0.
            int textSizePx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    textSizeInDp,
                    getResources().getDisplayMetrics()
            );
            spannedMessage.setSpan(
                    new AbsoluteSizeSpan(textSizePx, false),
                    0,
                    spannedMessage.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            Toast.makeText(getApplicationContext(), spannedMessage, Toast.LENGTH_SHORT).show();

            finish();
            // The rejection is passed on after finish(). PerformActionReject does nothing if CLOSE
            // or AGREE in the bottom menu has already cleared the callback.
            WebAdapterView.PerformActionReject();
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog is left only through its buttons.
    }

}
