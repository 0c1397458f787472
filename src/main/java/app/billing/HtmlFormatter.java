/*
 * Turns an example's stored text and its optional extras into a complete HTML page. buildHtml
 * first normalises placeholder markers and line breaks in the text. It then puts together, in
 * order, an image block, the text, the example, a table with keywords in italics, and either a
 * Playground link or a discussion link, and wraps them in a head and body. Font, theme and the
 * newLineKey preference come from AppSettings; in dark theme, colours are rewritten through a map
 * that is read once from the colour database and cached on it. stripHtml removes tags and decodes
 * a few entities, and buildHtml uses it to pick the table keywords.
 */
package app.billing;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.ColorDatabase;
import app.database.DatabaseManager;
import app.download.DownloadTask;
import app.model.DatabaseRecord;
import app.model.FontInfo;
import app.util.Strings;
import app.util.Dialogs;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * Example formatting to html
 */

public class HtmlFormatter {

    /**
     * text and example must not be null, because both are read without a check; an extra argument
     * counts as present only when it is longer than five characters.
     */
    public static String buildHtml(String text, String example, String discussUrl, String imageUrl, String imageNote, String playgroundHash, String tableStr) {
        text = text.trim();

        DatabaseManager.unpackBundled();
        // dbExists becomes true as soon as any entry has a positive count, and it decides whether
        // empty text gets the placeholder message.
        boolean dbExists = false;
        for (DatabaseManager.DatabaseEntry e : DatabaseManager.getEntries()) {
            if (e.database.count > 0) {
                dbExists = true;
                break;
            }
        }

        // Empty text is replaced by a paragraph holding the no_example string, but only when some
        // database has records; its #fontSize and #fontName placeholders are filled in below.
        if (dbExists && text.equals("")) {
            text = "<p style=\"margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName\"><span style=\"color=#000000\">" + AppConfig.getResString(R.string.no_example) + "</span><span> </span></p>";
        }
        final boolean dark = AppSettings.isDarkTheme();
        // The stored text uses a backspace as a marker: "<\b" opens a span, "</\b>" closes one,
        // and any other backspace becomes a space.
        final String backspace = Character.toString('\b');
        final String closeSpan = "</" + backspace + ">";
        FontInfo font = AppSettings.getFont();
        String fontName = font.name;
        String head = "<html>";
        // A custom font is loaded from the fonts folder through an @font-face rule named MyFont,
        // and every font placeholder then refers to that name.
        if (AppSettings.getFont().custom) {
            final String fileName = "'fonts/" + font.getFileName() + "'";
            final String css = "<html>\n<head>\n<style type=\"text/css\">\n@font-face {\n    font-family: 'MyFont';\n    src: url(" + fileName + ")\n}\n" +
                                "body {\n    font-family: 'MyFont';\n    font-size: medium;\n    text-align: justify;\n}\n</style>\n</head>\n";

            head += css;
            fontName = "'MyFont'";
        }

        // Body text and light-theme tables are fixed at 12 points, while the link and note lines
        // below use 9 points.
        String fontSize = "12";

        text = text.replace("#fontSize", fontSize);
        text = text.replace("#fontName", fontName);
        // Tag markers must be replaced before stray backspaces; in the reverse order "<\b" would
        // become "< " and the tags would break.
        text = text.replace("<" + backspace, "<span");
        text = text.replace(closeSpan, "</span>");
        text = text.replace(backspace, " ");
        // Line breaks next to <br/> and before </p> are dropped first so they add no extra gap,
        // and then every remaining CR and LF is removed.
        text = text.replace("<br/>\r\n", "<br/>");
        text = text.replace("\r\n<br/>", "<br/>");
        text = text.replace("\r\n</p>", "</p>");
        text = text.replace("\n", "");
        text = text.replace("\r", "");

        // With newLineKey on, each run of four spaces becomes non-breaking spaces; otherwise each
        // paragraph whose style starts with "margin: 0;" gets white-space: pre, which keeps its
        // spaces as written.
        if (AppSettings.getPreferences().getBoolean("newLineKey", false)) {
            text = text.replace("    ", "&nbsp;&nbsp;&nbsp;&nbsp;");
        } else {
            text = text.replace("<p style=\"margin: 0;", "<p style=\"margin: 0; line-height: 1.3; white-space: pre;");
        }

        String spanStyle = "<span style=\"color: #000000;font-size: 9pt;font-family: " + fontName + "\">";

        // The link colour is the primary colour with alpha masked off, e.g. 0xFF3F51B5 gives
        // "3f51b5".
        final String href = "color: #" + Integer.toHexString(ContextCompat.getColor(AppConfig.context, R.color.colorPrimary) & 0xffffff) + "; ";
        // discuss
        if (text.length() > 0 && (discussUrl == null || discussUrl.length() <= 5)) {
            for (DatabaseRecord rec : DatabaseManager.getDatabase().getRecords()) {
                if (rec.id == AppConfig.selectedIndex) {
                    discussUrl = rec.discussUrl; // обновлю ссылку на обсуждение
                }
            }
        }
        String discussLine = "";
        String playgroundScr = "";
        // The Playground link takes precedence, so when playgroundHash is present no discussion
        // line is produced.
        if (playgroundHash != null && playgroundHash.length() > 5) {
             // Running is blocked only when settings are off and the playTryKey counter (default
             // 10) has reached zero, and even then it is allowed again once purchases are
             // unlocked.
             boolean playTriesOver = !AppConfig.isSettingsOn() && AppSettings.getPreferences().getInt("playTryKey", 10) <= 0;
             boolean runEnabled = !playTriesOver || AppConfig.getSettings().purchases.isUnlocked();
             if (!runEnabled) {
                 String fullVersionStr = AppConfig.getResString(R.string.full_version_title);
                 playgroundScr = "<br/>" + spanStyle + "To run code on the Playground, pay the </span>[<a style=\"" + href + "font-size: " + 9 + "pt;font-family: " + fontName + "\"" + " href=\"" + AppConfig.siteUrl + "\">" + fullVersionStr + "</a>]";
             } else {
                 final String hashDecoded = Dialogs.decode(playgroundHash);
                 playgroundScr = "<br/>" + spanStyle + "Try it in </span><a style=\"" + href + "font-size: " + 9 + "pt;font-family: " + fontName + "\"" + " href=\""+ hashDecoded + "\">Playground</a>";
             }

        } else if (discussUrl != null && discussUrl.length() > 5) {
            final String discussUrl2 = Dialogs.decode(discussUrl);
            discussLine = "<br/>" + spanStyle + "You can discuss the example on </span><a style=\""+ href + "font-size: " + 9 + "pt;font-family: " + fontName + "\"" + " href=\"" + discussUrl2 + "\">this page</a>";
        }

        String tableHtml = "";
        if (tableStr != null && tableStr.length() > 5) {
            tableStr = Dialogs.decode(tableStr);
            // Keywords are distinct words of at least two word characters taken from the plain
            // text, which is split on spaces, CRLF and dots; e.g. "print(x). loop" yields only
            // "loop", because "print(x)" fails the pattern.
            final Pattern p = Pattern.compile("[\\d\\w]+");
            final String[] arr = stripHtml(text).split(" |\r\n|\\.");
            final ArrayList<String> words = new ArrayList<>();
            for (String w : arr) {
                if (w.length() > 1 && !words.contains(w)) {
                    final Matcher m = p.matcher(w);
                    if (m.matches()) {
                        words.add(w);
                    }
                }
            }
            for (String w : words) {
                // A word holds only letters, digits or underscores, so it needs no regex escaping,
                // and $0 wraps every occurrence of it in <i> tags.
                tableStr = tableStr.replaceAll(w, "<i>$0</i>");
            }

            // A table given as markup is used as it is after a line break; any other text goes in
            // a bordered paragraph with an Aliceblue background, which dark theme recolours later.
            if (tableStr.startsWith("<table")) {
                tableHtml = Strings.join("<br/>", tableStr);
            } else {
                final String backColor = "background-color: Aliceblue";
                tableHtml = "<br/><p style=\"border:1px; border-style:solid; border-" + href + " " + backColor + "; padding: 5px; color: #000000\">" + tableStr + "</p>";
            }
        }

        String imageLine = "";
        if (imageUrl != null && imageUrl.length() > 5) {
            imageUrl = Dialogs.decode(imageUrl);
            // A cached local copy is inlined as a base64 data URI; if reading it fails, the remote
            // URL stays as the image source.
            final String localPath = Dialogs.localPath(imageUrl);
            String imageSrc = imageUrl;
            if (new File(localPath).exists()) {
                try {
                    final File file = new File(localPath);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
                        buf.read(bytes, 0, bytes.length);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        throw ex;
                    }

                    final String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                    imageSrc = "data:image/jpg;base64," + base64;
                } catch (Exception exception) {
                    // keep the remote url as the image source
                }
            } else {
                // With no local copy yet, a background download of the image is started, and this
                // page shows the image from its remote URL.
                final String imageLink = Strings.join(imageUrl, "?dl=1");
                final String path = Dialogs.localPath(imageLink);
                DownloadTask downloadTask = new DownloadTask(false, false);
                downloadTask.execute(imageLink, path);
            }
            // The image always links to its remote URL, whatever source is shown, and an optional
            // note goes beneath it.
            final String imageHref = "<a href=\"" + imageUrl + "\">";
            imageLine = imageHref + "<img style=\"max-width: 100%;\"" + " src=\"" + imageSrc + "\" alt=\"image\"></a>";

            if (imageNote != null && imageNote.length() > 5) {
                imageLine += "<br/>" + spanStyle + Dialogs.decode(imageNote) + "</span>";
            }
            imageLine = Strings.join(imageLine,"<br/><br/>");
        }
        // separate the example from the text
        if (example.length() > 0 && !example.startsWith("<br/>")) {
                example = Strings.join("<br/>", example);
        }
        // The page order is image, text, example, table, then the discussion or Playground line.
        text = imageLine + text + example + tableHtml + discussLine + playgroundScr;
        final String body;
        if (dark) {
            text = text.replace("Aliceblue", "#151617");
            text = text.replace("<table border=1>","<table style=\"color: #000000; border-collapse: collapse\" border=1 " + " bordercolor=\"" + "black\"" + ">");
            final ColorDatabase db = DatabaseManager.getDatabase();
            // The light-to-dark colour map is read from the color table only once and cached on
            // the database object, so later calls reuse it.
            if (db.colorMap == null) {
                final HashMap<String, String> map = new HashMap<>();
                Cursor cursor = db.getConnection().rawQuery("select     red, green, blue, red_dark, green_dark, blue_dark from color ",
                        null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final int r = cursor.getInt(0);
                    final int g = cursor.getInt(1);
                    final int b = cursor.getInt(2);
                    final int rd = cursor.getInt(3);
                    final int gd = cursor.getInt(4);
                    final int bd = cursor.getInt(5);

                    // With alpha 0 the value is plain RGB, e.g. red 255, green 0, blue 0 gives
                    // 16711680, so Math.abs leaves it unchanged.
                    final String key = db.colorKey(Math.abs(Color.argb(0, r, g, b)));
                    final String newKey = db.colorKey(Math.abs(Color.argb(0, rd, gd, bd)));

                    map.put(key, newKey);
                    cursor.moveToNext();
                }
                cursor.close();
                db.colorMap = map;
            }

            // Each light colour written as "#" plus its key is swapped for its dark counterpart.
            for (Map.Entry<String, String> e : db.colorMap.entrySet()) {
                text = text.replace("#" + e.getKey(), "#" + e.getValue());
            }

            body = head + "<body" + (" style=\"background-color:#292B36;\"") + ">";
        } else {
            text = text.replace("<table border=1>","<table style=\"font-size: " + fontSize + "pt; border-collapse: collapse\" border=1>");
            body = Strings.builder(head).append("<body>").toString();
        }
        final String htm = body + text + "</body></html>";

        // A cell with no attributes whose content starts with digits, spaces, dots or minus signs
        // is right-aligned, e.g. "<td>12.5" becomes "<td align=\"right\">12.5".
        final String template = "(<td)(>[\\d .-]+)";
        return htm.replaceAll(template, "$1 align=\"right\"$2");
    }

    /**
     * Drops every character from each '<' through the next '>', so an unclosed '<' removes the
     * rest of the input; entities are decoded only after that, so "&lt;b&gt;" comes out as "<b>"
     * and is not stripped.
     */
    public static String stripHtml(String textPrim) {
        final StringBuilder sb = new StringBuilder();
        final char[] chars = textPrim.toCharArray();
        boolean tagStartFound = false;
        for (char c : chars) {
            if (c == '<') {
                tagStartFound = true;
            }
            if (!tagStartFound) {
                sb.append(c);
            }
            if (c == '>') {
                tagStartFound = false;
            }
        }
        String cleaned = sb.toString();
        cleaned = cleaned.replace("&nbsp;", " ");
        cleaned = cleaned.replace("&lt;", "<");
        cleaned = cleaned.replace("&gt;", ">");
        cleaned = cleaned.replace(Character.toString('\b'), " ");
        return cleaned.trim();
    }

}
