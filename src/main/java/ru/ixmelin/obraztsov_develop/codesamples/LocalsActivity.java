/*
 * Lets the user choose one locale item from the database list, puts a check mark on the chosen
 * row, and stores the choice when the screen is left through home or done. The selection starts as
 * the item that AppConfig.findCurrentLocale returns. Tapping a row replaces the selection and
 * rebinds all rows. Saving updates AppConfig.localeKey, AppSettings and the shared preferences, so
 * later findCurrentLocale calls see the new key without reloading it.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.database.DatabaseManager;

import app.model.DatabaseItem;

import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class LocalsActivity extends AppCompatActivity {

    public static final int defaultCode = 0;
    public LocalsAdapter adapter = null;
    public List<DatabaseItem> localeList;
    public DatabaseItem selectedLocale;
    public boolean darkTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = this;
        darkTheme = AppSettings.isDarkTheme();
        // The theme must be set before setContentView so that the inflated views use it.
        if (darkTheme) {
            setTheme(R.style.AppThemeDark);
            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(this, R.color.colorNavBarDark));
        }
        setContentView(R.layout.activity_locals);
        // The rows come from getDatabase().getItems(), while findCurrentLocale below searches
        // DatabaseManager.getItems().
        localeList = DatabaseManager.getDatabase().getItems();
        // This can be null when the saved key matches no item. Then no row is checked, and closing
        // without a selection saves nothing.
        selectedLocale = AppConfig.findCurrentLocale();
        adapter = new LocalsAdapter();
        RecyclerView recyclerView = findViewById(R.id.locals_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int current_id = item.getItemId();
        // Home and done both save before finishing, so the up arrow also keeps the choice.
        if (current_id == android.R.id.home || current_id == R.id.menu_done) {
            if (selectedLocale != null) {
                String localKey = selectedLocale.key;
                // Updating the cached key means findCurrentLocale will not reload it from
                // AppSettings.
                AppConfig.localeKey = localKey;
                AppSettings.saveLocale(localKey);
                SharedPreferences preferences = AppSettings.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so the key is stored before finish.
                editor.putString("localKey", localKey);
                editor.commit();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public class LocaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CheckedTextView checkedText;
        public DatabaseItem locale;

        public LocaleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            checkedText = itemView.findViewById(R.id.checked_text);
        }

        @Override
        public void onClick(View v) {
            // Moves the selection to this row's item. Rebinding all rows clears the old mark.
            selectedLocale = locale;
            adapter.notifyItemRangeChanged(0, localeList.size());
        }
    }

    public class LocalsAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return localeList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LocaleViewHolder localeHolder = (LocaleViewHolder) holder;
            DatabaseItem locale = localeList.get(position);
            // Stores the item on the holder so that its onClick knows which locale the row shows.
            localeHolder.locale = locale;
            localeHolder.checkedText.setText(locale.name);
            // When selectedLocale is null, equals returns false for every row, so no row is
            // marked.
            if (locale.equals(selectedLocale))
                localeHolder.checkedText.setCheckMarkDrawable(darkTheme?R.drawable.checked_dark:R.drawable.checked);
            else
                localeHolder.checkedText.setCheckMarkDrawable(null);
        }

        @Override
        public LocaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LocalsActivity.this);
            View view = inflater.inflate(R.layout.list_item_checked, parent,false);
            return new LocaleViewHolder(view);
        }
    }
}
