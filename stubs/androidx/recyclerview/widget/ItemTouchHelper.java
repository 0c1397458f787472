// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: the fields the app's inlined
// attachToRecyclerView writes, startDrag marking the dragged row, and a touch listener that
// asks the callback to move it over the row under the finger; no drag animation or swipe.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library helper, a drag here draws nothing, ignores swipes and long presses, and moves
 * the held row once the finger's height enters another row, with no threshold; release calls
 * clearView at once, not after a recover animation.
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {
    public RecyclerView mRecyclerView;
    public RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                release();
            }
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(recyclerView, event);
                return;
            }
            RecyclerView.ViewHolder target = recyclerView.rowUnder(event.getY());
            // The list rebinds its rows in place, so the target's holder now shows the moved row.
            if (target != null && target != selected && mCallback.onMove(recyclerView, selected, target)) {
                selected = target;
            }
        }
    };
    public List<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    public Callback mCallback;
    public View mOverdrawChild;
    public int mOverdrawChildPosition = -1;
    public VelocityTracker mVelocityTracker;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureListener;
    public GestureDetectorCompat mGestureDetector;
    public float mSwipeEscapeVelocity;
    public float mMaxSwipeVelocity;
    public int mSlop;
    // the row being dragged
    public RecyclerView.ViewHolder selected;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        if ((flags >> 16 & 0xff) != 0) {
            selected = holder;
        }
    }

    // the drag ends
    private void release() {
        RecyclerView.ViewHolder released = selected;
        selected = null;
        if (released != null) {
            mCallback.clearView(released);
        }
    }

    public static class RecoverAnimation {
        public RecyclerView.ViewHolder mViewHolder;
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        /**
         * The library's clearView also takes the RecyclerView, and its Callback further requires
         * onSwiped.
         */
        public void clearView(RecyclerView.ViewHolder viewHolder) {
        }
    }

    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean mShouldReactToLongPress = true;

        public ItemTouchHelperGestureListener() {
        }
    }
}
