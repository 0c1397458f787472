/*
 * Shows the stored list of programming languages as a checkable, reorderable list. Tapping a row
 * toggles its id in selectedLanguageIds within limits. Dragging from a row's move button reorders
 * the shared languages list. Both paths end in saveLanguages, which writes the selected ids and
 * the full order through AppSettings, and then every row is rebound. draggedViewHolder is shared
 * state: the drag callback sets it and tints the row, while the row and move-button touch
 * listeners clear it or start a drag with it. Rows and their listeners only exist after
 * onCreateView has created the adapter and the ItemTouchHelper they use.
 */
package app.html.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.model.DatabaseRecord;

import java.util.ArrayList;
import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

// Окно для выбора языков программирования
public class LanguageSelectFragment extends Fragment {
    /**
     * Ids of the checked languages. It is replaced from AppSettings in onCreateView and edited in
     * place by row clicks; its own order is not what gets saved, as saveLanguages walks languages
     * instead.
     */
    public List<Integer> selectedLanguageIds = new ArrayList<>();
    /**
     * Display order of all languages, read once when the fragment object is created. The adapter
     * binds rows from it by position, and onMove reorders it in place.
     */
    public List<DatabaseRecord> languages = AppSettings.getLanguages();
    public LanguageAdapter languageAdapter;
    public RecyclerView languageRecyclerView;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Holder of the row last passed to getMovementFlags and still tinted, or null; read and
     * cleared by both touch listeners.
     */
    public RecyclerView.ViewHolder draggedViewHolder = null;

    /**
     * Set on every row. Releasing clears the gray tint and the dragged mark. A new press while a
     * row is still marked passes that row to itemTouchHelper.startDrag again.
     */
    public final class LanguageDragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.TRANSPARENT);
                draggedViewHolder = null;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (draggedViewHolder != null)
                    itemTouchHelper.startDrag(draggedViewHolder);

            }
            // Returning false leaves the event unconsumed, so the row's own click handling still
            // receives it.
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lang_select, container, false);
        // Reloaded here rather than kept from field creation, so each new view starts from what
        // AppSettings currently holds.
        selectedLanguageIds = AppSettings.getSelectedLanguageIds();
        languageAdapter = new LanguageAdapter();
        languageRecyclerView = (RecyclerView) view.findViewById(R.id.lang_select_recycler_view);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        languageRecyclerView.setAdapter(languageAdapter);
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Whenever getMovementFlags is called for a holder, that row is tinted gray and
                // recorded, so the touch listeners can untint and clear it later.
                viewHolder.itemView.setBackgroundColor(LanguageSelectFragment.this.getResources().getColor(R.color.colorLightGray));
                draggedViewHolder = viewHolder;
                // drag up and down, no swipe
                return 196608;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The dragged language takes the target row's place.
                final DatabaseRecord dragged = ((LanguageViewHolder) viewHolder).language;
                // The target index is read before the removal, so the item lands at the target's
                // old position. Example: for [A, B, C, D], dragging D onto B gives index 1,
                // removal leaves [A, B, C], and insertion yields [A, D, B, C]; dragging A onto C
                // gives [B, C, A, D].
                final int targetPosition = languages.indexOf(((LanguageViewHolder) target).language);
                languages.remove(dragged);
                languages.add(targetPosition, dragged);
                // The new order is written on every move step, not once when the drag ends.
                saveLanguages(LanguageSelectFragment.this);
                // Every row is rebound rather than just the two moved, so each holder picks up the
                // language now at its position.
                languageAdapter.notifyItemRangeChanged(0, languages.size());
                return true;
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        // attach the helper to the list, detaching it from a previous one first
        final RecyclerView recyclerView = languageRecyclerView;
        final RecyclerView oldRecyclerView = itemTouchHelper.mRecyclerView;
        if (oldRecyclerView != recyclerView) {
            // Only when the helper is already on another list: it is unregistered there as
            // decoration, item touch listener and child attach listener, recovering views are
            // cleared, and its velocity tracker and gesture objects are dropped.
            if (oldRecyclerView != null) {
                oldRecyclerView.removeItemDecoration(itemTouchHelper);
                final RecyclerView attachedRecyclerView = itemTouchHelper.mRecyclerView;
                final RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
                attachedRecyclerView.mOnItemTouchListeners.remove(touchListener);
                if (attachedRecyclerView.mInterceptingOnItemTouchListener == touchListener) {
                    attachedRecyclerView.mInterceptingOnItemTouchListener = null;
                }
                final List<RecyclerView.OnChildAttachStateChangeListener> attachListeners = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
                if (attachListeners != null) {
                    attachListeners.remove(itemTouchHelper);
                }
                for (int i = itemTouchHelper.mRecoverAnimations.size() - 1; i >= 0; i--) {
                    itemTouchHelper.mCallback.clearView(itemTouchHelper.mRecoverAnimations.get(0).mViewHolder);
                }
                itemTouchHelper.mRecoverAnimations.clear();
                itemTouchHelper.mOverdrawChild = null;
                itemTouchHelper.mOverdrawChildPosition = -1;
                // The tracker is recycled and the field nulled so the released instance is not
                // used again.
                final VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.mVelocityTracker = null;
                }
                if (itemTouchHelper.mItemTouchHelperGestureListener != null) {
                    itemTouchHelper.mItemTouchHelperGestureListener.mShouldReactToLongPress = false;
                    itemTouchHelper.mItemTouchHelperGestureListener = null;
                }
                if (itemTouchHelper.mGestureDetector != null) {
                    itemTouchHelper.mGestureDetector = null;
                }
            }
            // Records the new list, reads the swipe escape and maximum velocities from dimension
            // resources, and registers the helper on it as decoration, item touch listener and
            // child attach listener before creating its gesture detector.
            itemTouchHelper.mRecyclerView = recyclerView;
            if (recyclerView != null) {
                final Resources resources = recyclerView.getResources();
                itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                // Touch slop is the distance a finger must move before movement counts as a drag
                // rather than a tap.
                itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                itemTouchHelper.mRecyclerView.mOnItemTouchListeners.add(itemTouchHelper.mOnItemTouchListener);
                final RecyclerView helperRecyclerView = itemTouchHelper.mRecyclerView;
                // mOnChildAttachStateListeners may still be null here, so it is created before the
                // helper is added to it.
                if (helperRecyclerView.mOnChildAttachStateListeners == null) {
                    helperRecyclerView.mOnChildAttachStateListeners = new ArrayList<>();
                }
                helperRecyclerView.mOnChildAttachStateListeners.add(itemTouchHelper);
                itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
            }
        }

        return view;
    }

    /**
     * Collects the checked ids by walking languages in display order, so the saved selection
     * follows list order and not the order of checking. Example: languages [Java, Python, C] with
     * selectedLanguageIds [C, Java] saves [Java, C]. The full language order is saved after it.
     */
    public static void saveLanguages(LanguageSelectFragment fragment) {
        final List<Integer> ids = new ArrayList<>();

        for (DatabaseRecord language : fragment.languages) {
            if (fragment.selectedLanguageIds.contains(language.id)) {
                ids.add(language.id);
            }
        }

        AppSettings.saveSelectedLanguages(ids);
        AppSettings.saveLanguages(fragment.languages);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CheckedTextView checkedText;
        public DatabaseRecord language;
        /**
         * Read once when the holder is built, so holders created before a theme change keep the
         * old value.
         */
        public final Boolean isDarkTheme = AppSettings.isDarkTheme();

        @Override
        public void onClick(View v) {
            // A checked language is unchecked only if it is not the last one, keeping at least one
            // selected; an unchecked one is added while fewer than five are selected, or with no
            // cap on tablets.
            if (selectedLanguageIds.contains(language.id)) {
                if (selectedLanguageIds.size() > 1) {
                    // The Object cast selects List.remove(Object), so the id is removed by value
                    // instead of being taken as an index.
                    selectedLanguageIds.remove((Object) language.id);
                } else {
                    Toast.makeText(LanguageSelectFragment.this.getActivity(), AppConfig.getResString(R.string.min_one_lang),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                final boolean isTablet = LanguageSelectFragment.this.getResources().getBoolean(R.bool.is_tablet);
                // Example: on a phone with five ids selected, size() is 5, so the tap is refused
                // with a toast; with four it is added, making five.
                if (selectedLanguageIds.size() < 5 || isTablet)
                    selectedLanguageIds.add(language.id);
                else {
                    Toast.makeText(LanguageSelectFragment.this.getActivity(), AppConfig.getResString(R.string.max_five_lang),
                            Toast.LENGTH_LONG).show();
                }
            }

            // Runs on every click, including refused ones. Afterwards notifyItemRangeChanged is
            // called for the whole range, 0 to languages.size().
            saveLanguages(LanguageSelectFragment.this);
            languageAdapter.notifyItemRangeChanged(0, languages.size());
        }

        public LanguageViewHolder(final View view) {
            super(view);
            view.setOnClickListener(this);
            checkedText = (CheckedTextView) view.findViewById(R.id.checked_text);
            final ImageButton moveButton = (ImageButton) view.findViewById(R.id.move_button);
            // Pressing the move button on the row already marked as dragged only clears the mark.
            // Otherwise any other marked row is untinted and cleared, and this holder is passed to
            // itemTouchHelper.startDrag.
            moveButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (draggedViewHolder != null) {
                            draggedViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                            final LanguageSelectFragment fragment = getOuter();
                            final RecyclerView.ViewHolder old = fragment.draggedViewHolder;
                            fragment.draggedViewHolder = null;
                            if (old == LanguageViewHolder.this)
                                return false;
                        }

                        final LanguageSelectFragment fragment = getOuter();
                        fragment.itemTouchHelper.startDrag(LanguageViewHolder.this);
                    }
                    // The event is never consumed, so the button keeps its normal touch handling.
                    return false;
                }
            });
        }

        /**
         * Gives code that holds only the holder, such as the adapter and the button listener, a
         * reference to the fragment.
         */
        final LanguageSelectFragment getOuter() {
            return LanguageSelectFragment.this;
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(LanguageSelectFragment.this.getActivity())
                    .inflate(R.layout.list_item_checked, parent, false);
            // Set on the row view before the holder puts its click listener on the same view;
            // touch and click listeners are separate, so both stay active.
            itemView.setOnTouchListener(new LanguageDragTouchListener());
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            final DatabaseRecord currentLanguage = languages.get(position);
            languageViewHolder.language = currentLanguage;
            String languageName = currentLanguage.name;
            // Rows not marked ready still appear and can be checked; only their label gets the
            // under-development suffix.
            if (!currentLanguage.isReady)
                languageName += " [ " + AppConfig.getResString(R.string.under_development) + " ]";
            languageViewHolder.checkedText.setText(languageName);
            // Unselected rows get their check mark cleared explicitly because a reused holder
            // keeps the drawable from its previous binding.
            if (languageViewHolder.getOuter().selectedLanguageIds.contains(currentLanguage.id)) {
                languageViewHolder.checkedText.setCheckMarkDrawable(languageViewHolder.isDarkTheme ?
                        R.drawable.checked_dark :
                        R.drawable.checked);
            } else {
                languageViewHolder.checkedText.setCheckMarkDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }
}
