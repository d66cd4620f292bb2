// Stand-in for androidx's UserManagerCompat: tells whether the user has unlocked the device,
// as reported by the UserManager system service.
package androidx.core.os;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerCompat {

    private UserManagerCompat() {
    }

    public static boolean isUserUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
