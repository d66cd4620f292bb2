// Stand-in for androidx's AppCompatActivity: a plain platform Activity, since the app uses
// none of the compat toolbar or fragment features.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
