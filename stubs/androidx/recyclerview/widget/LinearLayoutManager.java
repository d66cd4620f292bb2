// Stand-in for androidx's LinearLayoutManager: selects the vertical list layout, which is the
// only one the RecyclerView stand-in draws.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
