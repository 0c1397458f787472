// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical LinearLayout with one row
// per adapter item (no recycling or scrolling of its own).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library view, every adapter item gets its own row, created with view type 0 and laid
 * out top to bottom whatever the layout manager, with no recycling, scrolling or decoration
 * drawing; a range change rebinds those rows in place, or rebuilds them all if the item count
 * changed.
 */
public class RecyclerView extends LinearLayout {
    public ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    public OnItemTouchListener mInterceptingOnItemTouchListener;
    public List<OnChildAttachStateChangeListener> mOnChildAttachStateListeners;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.mObservable.views.add(this);
        }
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
    }

    // a listener that asks for the gesture gets the rest of it
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        mInterceptingOnItemTouchListener = null;
        return findInterceptingListener(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInterceptingOnItemTouchListener == null) {
            // Without a listener holding the gesture, a down event is left unhandled, so nothing
            // scrolls as the library list would.
            return event.getActionMasked() != MotionEvent.ACTION_DOWN && findInterceptingListener(event);
        }
        mInterceptingOnItemTouchListener.onTouchEvent(this, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mInterceptingOnItemTouchListener = null;
        }
        return true;
    }

    private boolean findInterceptingListener(MotionEvent event) {
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, event) && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    // the row at this height of the list
    ViewHolder rowUnder(float y) {
        for (ViewHolder holder : holders) {
            if (y >= holder.itemView.getTop() && y < holder.itemView.getBottom()) {
                return holder;
            }
        }
        return null;
    }

    // Rows are shown once both an adapter and a layout manager are set.
    private void rebuild() {
        removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    private void rangeChanged(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        if (adapter.getItemCount() != holders.size()) {
            rebuild();
            return;
        }
        for (int i = Math.max(start, 0); i < start + count && i < holders.size(); i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    // the RecyclerViews the adapter is set on
    static class AdapterDataObservable {
        private final ArrayList<RecyclerView> views = new ArrayList<>();

        void notifyItemRangeChanged(int start, int count) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rangeChanged(start, count);
            }
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    public interface OnChildAttachStateChangeListener {
    }

    public abstract static class ItemDecoration {
    }

    public static class LayoutManager {
    }
}
