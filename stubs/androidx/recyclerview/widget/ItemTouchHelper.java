// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: the fields the app's inlined
// attachToRecyclerView writes, startDrag (s) marking the dragged row, and a touch listener that
// asks the callback to move it over the row under the finger; no drag animation or swipe.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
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
        @Override
        public boolean a(RecyclerView recyclerView, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                release();
            }
            return selected != null;
        }

        @Override
        public void b(RecyclerView recyclerView, MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                a(recyclerView, event);
                return;
            }
            RecyclerView.ViewHolder target = recyclerView.rowUnder(event.getY());
            // The list rebinds its rows in place, so the target's holder now shows the moved row.
            if (target != null && target != selected && m_2.m(recyclerView, selected, target)) {
                selected = target;
            }
        }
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

    // [select(null)]: the drag ends
    private void release() {
        RecyclerView.ViewHolder released = selected;
        selected = null;
        if (released != null) {
            m_2.a(released);
        }
    }

    public static class RecoverAnimation {
        // [mViewHolder]
        public RecyclerView.ViewHolder e;
    }

    public abstract static class Callback {
        // [getMovementFlags]
        public abstract int e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        // [onMove]
        public abstract boolean m(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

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
