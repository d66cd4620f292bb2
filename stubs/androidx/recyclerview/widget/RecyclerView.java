// Stand-in for androidx's RecyclerView: a vertical scrolling list that builds one row per
// adapter position inside a ScrollView, rebuilding all rows when the data changes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Rows are never recycled: every position gets its own holder, created with the position's view
 * type and added to an inner vertical LinearLayout, which is the parent passed to the adapter.
 */
public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Kept for the caller; rows are always laid out as a vertical list. */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** No effect: the list is rebuilt whole on every change anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    private void rebuild() {
        rows.removeAllViews();
        if (adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> adapter) {
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            VH holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            rows.addView(holder.itemView);
        }
    }

    /** Supplies the rows: a holder per view type and the binding of data into it. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** Rebuilds every row of the list this adapter is attached to. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    /** Holds one row's view. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Marker for how rows are arranged; only a vertical list is supported. */
    public abstract static class LayoutManager {
    }
}
