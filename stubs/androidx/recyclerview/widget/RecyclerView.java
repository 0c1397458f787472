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

public class RecyclerView extends LinearLayout {
    // [mOnItemTouchListeners]
    public ArrayList<OnItemTouchListener> w = new ArrayList<>();
    // [mInterceptingOnItemTouchListener]
    public OnItemTouchListener x;
    // [mOnChildAttachStateListeners]
    public List<OnChildAttachStateChangeListener> J;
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
            this.adapter.a_4.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.a_4.views.add(this);
        }
        rebuild();
    }

    // [addItemDecoration]
    public void g(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    // [removeItemDecoration]
    public void e0(ItemDecoration decoration) {
        decorations.remove(decoration);
    }

    // [onInterceptTouchEvent]: a listener that asks for the gesture gets the rest of it
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        x = null;
        return findInterceptingListener(event);
    }

    // [onTouchEvent]
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (x == null) {
            return event.getActionMasked() != MotionEvent.ACTION_DOWN && findInterceptingListener(event);
        }
        x.b(this, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            x = null;
        }
        return true;
    }

    // [findInterceptingOnItemTouchListener]
    private boolean findInterceptingListener(MotionEvent event) {
        for (OnItemTouchListener listener : w) {
            if (listener.a(this, event) && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                x = listener;
                return true;
            }
        }
        return false;
    }

    // [findChildViewUnder] and [getChildViewHolder]: the row at this height of the list
    ViewHolder rowUnder(float y) {
        for (ViewHolder holder : holders) {
            if (y >= holder.c_4.getTop() && y < holder.c_4.getBottom()) {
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
        int count = adapter.a();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.d(this, 0);
            adapter.c(holder, i);
            holders.add(holder);
            addView(holder.c_4);
        }
    }

    private void rangeChanged(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        if (adapter.a() != holders.size()) {
            rebuild();
            return;
        }
        for (int i = Math.max(start, 0); i < start + count && i < holders.size(); i++) {
            adapter.c(holders.get(i), i);
        }
    }

    public static class ViewHolder {
        // [itemView]
        public final View c_4;

        public ViewHolder(View itemView) {
            c_4 = itemView;
        }
    }

    public abstract static class Adapter {
        // [mObservable]
        public final f a_4 = new f();

        // [getItemCount]
        public abstract int a();

        // [onBindViewHolder]
        public abstract void c(ViewHolder holder, int position);

        // [onCreateViewHolder]
        public abstract ViewHolder d(ViewGroup parent, int viewType);
    }

    // [AdapterDataObservable]: the RecyclerViews the adapter is set on
    public static class f {
        private final ArrayList<RecyclerView> views = new ArrayList<>();

        // [notifyItemRangeChanged]
        public void d(int start, int count) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rangeChanged(start, count);
            }
        }
    }

    public interface OnItemTouchListener {
        // [onInterceptTouchEvent]
        boolean a(RecyclerView recyclerView, MotionEvent event);

        // [onTouchEvent]
        void b(RecyclerView recyclerView, MotionEvent event);
    }

    public interface OnChildAttachStateChangeListener {
    }

    public abstract static class ItemDecoration {
    }

    public static class LayoutManager {
    }
}
