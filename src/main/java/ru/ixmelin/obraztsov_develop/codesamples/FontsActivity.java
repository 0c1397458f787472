/*
 * Lists the fonts from FontOptions.fonts, puts a check mark on the one in selectedFont, and saves
 * the choice to preferences when the screen is left through the home or done action. Each row's
 * view holder remembers its font. A tap selects that font and rebinds every row so the mark moves;
 * for a custom font while settings are locked, it instead asks whether to open AboutActivity. Rows
 * draw their title in the font they name, and custom fonts are loaded from the app's assets. The
 * activity registers itself as AppConfig.context in onCreate and onResume so that the static
 * dialog helper can use it.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import app.billing.FontOptions;

import app.model.FontInfo;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class FontsActivity extends AppCompatActivity {

    public static final int defaultCode = 0;
    public FontsAdapter adapter = null;
    public FontInfo selectedFont;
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
        // Reuses the locale list layout, which supplies the recycler view.
        setContentView(R.layout.activity_locals);
        // The initial check mark comes from the stored font setting.
        selectedFont = AppSettings.getFont();
        adapter = new FontsAdapter();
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
        // Home and done both save, so leaving with the up arrow keeps the selection. commit writes
        // synchronously before finish.
        if (current_id == android.R.id.home || current_id == R.id.menu_done) {
            String fontKey = selectedFont.name;
            SharedPreferences preferences = AppSettings.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("fontName", fontKey);
            editor.commit();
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

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.context = this;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CheckedTextView checkedText;
        public FontInfo font;

        public FontViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            checkedText = itemView.findViewById(R.id.checked_text);
        }

        @Override
        public void onClick(View v) {
            // A custom font can be picked only while settings are unlocked. Otherwise the
            // selection stays as it was and a confirm dialog appears.
            if (font.custom && !AppConfig.getSettings().isUnlocked()) {

                DialogInterface.OnClickListener yesCommand = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AppConfig.context is this activity, set again in onResume, so
                        // AboutActivity starts from here.
                        Intent intent = AboutActivity.createIntent(AppConfig.context);
                        AppConfig.context.startActivity(intent);
                    }
                };

                AppConfig.showConfirmDialog("",
                        AppConfig.getResString(R.string.font_qestion),
                        yesCommand, null);
            }
            else {
                selectedFont = font;
                // Rebinds every row, so the old row loses its mark and the tapped one gains it.
                adapter.notifyItemRangeChanged(0, FontOptions.fonts.size());
            }
        }
    }

    public class FontsAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return FontOptions.fonts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FontViewHolder fontHolder = (FontViewHolder) holder;
            FontInfo font = FontOptions.fonts.get(position);
            // Stores the font on the holder so that its onClick knows which font the row shows.
            fontHolder.font = font;
            String fontTitle = font.name;
            if (font.custom)
                fontTitle += " [" + AppConfig.getResString(R.string.full_version_title) + "]";
            fontHolder.checkedText.setText(fontTitle);
            // A font that is not custom is looked up as a system family name. A custom font
            // replaces that with a typeface loaded from assets/fonts/ under the font's file name.
            Typeface typeface = Typeface.create(font.name, Typeface.NORMAL);
            if (font.custom) {
                String fontName = "fonts/" + font.getFileName();
                typeface = Typeface.createFromAsset(getAssets(), fontName);
            }
            fontHolder.checkedText.setTypeface(typeface);
            // The match ignores case, so a saved "Serif" marks a row named "serif".
            String selectedKey = selectedFont.name.toLowerCase();
            if (selectedKey.equals(font.name.toLowerCase()))
                fontHolder.checkedText.setCheckMarkDrawable(darkTheme?R.drawable.checked_dark:R.drawable.checked);
            else
                fontHolder.checkedText.setCheckMarkDrawable(null);
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(FontsActivity.this);
            View view = inflater.inflate(R.layout.list_item_checked, parent,false);
            return new FontViewHolder(view);
        }
    }
}
