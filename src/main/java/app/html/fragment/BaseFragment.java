package app.html.fragment;

/**
 * A pane of the main screen: the topic list or the sample.
 */
public interface BaseFragment {
    void onTitleChanged(String title);

    void onContentChanged();

    int getLevel();

    int getTopicIndex();

    void reload();
}
