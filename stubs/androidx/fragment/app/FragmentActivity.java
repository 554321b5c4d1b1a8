// Stand-in for androidx.fragment's FragmentActivity (androidx.fragment:fragment). The served AAR's
// own dependencies do not resolve here; the library only needs it as an Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
