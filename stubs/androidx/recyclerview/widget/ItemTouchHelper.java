// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: the fields the app's inlined
// attachToRecyclerView writes, and startDrag (s) marking the dragged row; no drag animation or
// reordering.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {
    // [mRecyclerView]
    public RecyclerView r;
    // [mOnItemTouchListener]
    public RecyclerView.OnItemTouchListener A = new RecyclerView.OnItemTouchListener() {
    };
    // [mRecoverAnimations]
    public List<RecoverAnimation> p = new ArrayList<>();
    // [mCallback]
    public Callback m_2;
    // [mOverdrawChild]
    public View w;
    // [mOverdrawChildPosition]
    public int x = -1;
    // [mVelocityTracker]
    public VelocityTracker t;
    // [mItemTouchHelperGestureListener]
    public e z;
    // [mGestureDetector]
    public GestureDetectorCompat y;
    // [mSwipeEscapeVelocity]
    public float f;
    // [mMaxSwipeVelocity]
    public float g;
    // [mSlop]
    public int q;
    // [mSelected]: the row being dragged
    public RecyclerView.ViewHolder selected;

    public ItemTouchHelper(Callback callback) {
        m_2 = callback;
    }

    // [startDrag]
    public void s(RecyclerView.ViewHolder holder) {
        int flags = m_2.e(r, holder);
        if ((flags >> 16 & 0xff) != 0) {
            selected = holder;
        }
    }

    public static class RecoverAnimation {
        // [mViewHolder]
        public RecyclerView.ViewHolder e;
    }

    public abstract static class Callback {
        // [getMovementFlags]
        public abstract int e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        // [clearView]
        public void a(RecyclerView.ViewHolder viewHolder) {
        }
    }

    // [ItemTouchHelperGestureListener]
    public class e extends GestureDetector.SimpleOnGestureListener {
        // [mShouldReactToLongPress]
        public boolean a = true;

        public e() {
        }
    }
}
