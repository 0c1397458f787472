/*
 * Builds one level of the topic tree as a ListView and decides what a tap opens. The list's state
 * lives in the shared ColorDatabase from DatabaseManager: reload reads topicId and searchQuery and
 * writes level, and openTopic writes topicId, or sampleTopicId and htmlCode, before the next
 * screen or the detail pane reads them. Each list level is its own MainActivity, so going back, by
 * the system or by a right swipe, finishes the current screen.
 */
package app.html.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.database.ColorDatabase;
import app.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples.MainActivity;

/**
 * The topic list: the children of the database's topic in the current locale, the topics whose
 * names hold the search text, or, for topic 1000, the favourite samples. A topic with children opens
 * on a new screen; a sample opens in the right pane, or on a new screen in info mode.
 */
public class MenuFragment extends Fragment implements BaseFragment {
    public static final int BEST_TOPIC_ID = 1000;

    /**
     * When non-null, a chosen sample reloads in this pane; when null, it opens on a new screen.
     */
    public BaseFragment detailFragment;
    public ListView listView;
    /**
     * Kept in the same order as the adapter's names, so a list position maps straight to its topic
     * id.
     */
    public final List<Integer> topicIds = new ArrayList<>();
    public int topicIndex;
    public int level;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTopic(topicIds.get(position));
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A swipe to the right of more than 450 px goes back to the parent list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > 450 && level > 0) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        reload();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other list screens share this database object and overwrite level in their reload, so
        // coming back restores this screen's depth.
        DatabaseManager.getDatabase().level = level;

        // The rest of the last topic path opens one level a screen, as a tap would once the
        // screen shows.
        Integer pendingId = DatabaseManager.pendingIds.poll();
        if (pendingId != null)
            openTopic(pendingId);
    }

    public final void openTopic(int id) {
        ColorDatabase db = DatabaseManager.getDatabase();
        // Favourites and any topic with children open a new list screen, which builds itself from
        // topicId; clearing the search makes it list children, not matches.
        if (id == BEST_TOPIC_ID || !db.queryIds("select id_topic from topic where id_topic_parent = ?", id).isEmpty()) {
            db.topicId = id;
            db.setSearchQuery("");
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            return;
        }
        boolean needPay = !db.queryIds("select id_topic from topic where id_topic = ? and need_pay > 0", id).isEmpty();
        // A paid topic is blocked unless either purchase check passes; the purchase offer then
        // replaces opening the sample.
        if (needPay && !AppConfig.getSettings().isPurchased() && !AppSettings.isAllUnlocked()) {
            AppConfig.getSettings().showPurchase(id);
            return;
        }
        db.sampleTopicId = id;
        // getSample looks the sample up by htmlCode, so both ids point at the chosen topic before
        // the pane or screen reads them.
        db.htmlCode = id;
        if (detailFragment != null) {
            detailFragment.reload();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("ACTIVITY_INFO", true);
            intent.putExtra("NEED_PAY", AppConfig.getEditionCode() == 1 && !AppConfig.getSettings().isAdFree());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void reload() {
        ColorDatabase db = DatabaseManager.getDatabase();
        topicIndex = db.topicId;
        level = 0;
        // Counts ancestors by following id_topic_parent up to 0 or a missing row: for topic 12
        // under 3 under 0, the loop goes 12 to 3 to 0, so level is 2.
        for (int id = topicIndex; id > 0; level++) {
            List<Integer> parents = db.queryIds("select id_topic_parent from topic where id_topic = ?", id);
            id = parents.isEmpty() ? 0 : parents.get(0);
        }
        db.level = level;

        List<String> bestList = new ArrayList<>(AppSettings.getBestList(AppConfig.selectedIndex));
        List<Integer> candidates = new ArrayList<>();
        // A search lists every topic except the favourites entry, left to the name filter below.
        if (!db.searchQuery.isEmpty()) {
            candidates = db.queryIds("select id_topic from topic where id_topic <> ? order by id_topic", BEST_TOPIC_ID);
        } else if (topicIndex == BEST_TOPIC_ID) {
            // Favourites are stored as strings and sorted as numbers, so 9 comes before 10.
            for (String code : bestList)
                candidates.add(Integer.parseInt(code));
            Collections.sort(candidates);
        } else {
            // The favourites entry is hidden while this language has no favourites.
            for (int id : db.queryIds("select id_topic from topic where id_topic_parent = ? order by id_topic", topicIndex))
                if (id != BEST_TOPIC_ID || !bestList.isEmpty())
                    candidates.add(id);
        }
        topicIds.clear();
        List<String> names = new ArrayList<>();
        for (int id : candidates) {
            String name = db.getTopicName(id, db.getLanguage(), db.getDefaultLanguage());
            // With no search text every name contains the empty string, so all candidates pass;
            // only the name is lowercased here.
            if (name.toLowerCase().contains(db.searchQuery)) {
                topicIds.add(id);
                names.add(name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public int getTopicIndex() {
        return topicIndex;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onContentChanged() {
        reload();
    }
}
