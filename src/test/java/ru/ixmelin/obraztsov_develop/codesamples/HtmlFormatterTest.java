/*
 * Checks the HTML that HtmlFormatter.buildHtml builds from a text fragment, a code fragment and
 * optional discuss, image, playground and table parts. It covers dark-theme colours, which link
 * wins, word marking in tables and notes, image inlining, white space under the new-line setting,
 * and the custom font. A setting changed mid-test takes effect on the next buildHtml call.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.HtmlFormatter;
import app.util.Dialogs;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sample html: colours in dark mode, links, table, image, new-line mode, font.
 */
public class HtmlFormatterTest extends AppHost {
    /**
     * The four-space run lets the new-line test tell preserved white space from spaces turned into
     * &nbsp;, and the word items is the one the table test expects in italics.
     */
    private static final String TEXT = "<p style=\"margin: 0;color: #000000;font-size: #fontSizept\">Loop over    items</p>";
    private static final String CODE = "<span style=\"color: #0000ff\">for</span>";

    @Before
    public void openApp() {
        start();
    }

    private static String html(String discuss, String image, String playground, String table) {
        return HtmlFormatter.buildHtml(TEXT, CODE, discuss, image, null, playground, table);
    }

    @Test
    public void darkModeMapsColoursThroughTheColourTable() {
        String light = html(null, null, null, null);
        assertTrue(light.contains("color: #000000") && light.contains("color: #0000ff") && light.contains("<body>"));

        // Rebuilt after the switch, #000000 must come out as #dcdcdc and #0000ff as #6495ed, and
        // the bare body tag gains the dark background.
        AppSettings.setDarkTheme(true);
        String dark = html(null, null, null, null);
        assertTrue(dark.contains("color: #dcdcdc"));
        assertTrue(dark.contains("color: #6495ed"));
        assertTrue(dark.contains("<body style=\"background-color:#292B36;\">"));
    }

    @Test
    public void playgroundLinkWinsElseTheSampleOrRecordDiscussLink() {
        String playground = html("https://code-samples.example.org/d/1", null, "https://play.example.org/p/1", null);
        assertTrue(playground.contains("href=\"https://play.example.org/p/1\">Playground"));
        assertFalse(playground.contains("this page"));

        // Without a playground link the given discuss link is used; with neither,
        // AppConfig.selectedIndex 2 yields the python2 discuss page.
        assertTrue(html("https://code-samples.example.org/d/1", null, null, null).contains("href=\"https://code-samples.example.org/d/1\">this page"));
        AppConfig.selectedIndex = 2;
        assertTrue(html(null, null, null, null).contains("href=\"https://code-samples.example.org/discuss/python2\">this page"));
    }

    @Test
    public void tableMarksTheTextsWordsAndRightAlignsNumbers() {
        String table = html(null, null, null, "<table border=1><tr><td>items</td><td>1 2</td></tr></table>");
        // The 12pt collapsed-border style goes in ahead of the table's own border attribute; the
        // text's word items is italicised and the cell of digits is right-aligned.
        assertTrue(table.contains("<table style=\"font-size: 12pt; border-collapse: collapse\" border=1>"));
        assertTrue(table.contains("<td><i>items</i></td><td align=\"right\">1 2</td>"));

        // Content without a table tag becomes a solid-bordered paragraph, still with the text's
        // words italicised.
        String note = html(null, null, null, "plain items note");
        assertTrue(note.contains("border-style:solid") && note.contains("plain <i>items</i> note</p>"));
    }

    @Test
    public void imageIsInlinedOnceCachedElseLinked() throws Exception {
        String url = "https://images.invalid/pic.png";
        assertTrue(html(null, url, null, null).contains("src=\"" + url + "\""));

        // Once bytes exist at Dialogs.localPath(url) they are embedded as base64: bytes 1, 2, 3
        // split into six-bit groups 0, 16, 8, 3, which encode as AQID.
        Files.write(new File(Dialogs.localPath(url)).toPath(), new byte[] {1, 2, 3});
        assertTrue(html(null, url, null, null).contains("src=\"data:image/jpg;base64,AQID"));
    }

    @Test
    public void newLineModeKeepsIndentsElsePreservesWhiteSpace() {
        String pre = html(null, null, null, null);
        assertTrue(pre.contains("white-space: pre;") && pre.contains("Loop over    items"));

        // With newLineKey on, the pre style is dropped and each of the four spaces becomes &nbsp;,
        // so the indent survives wrapping.
        AppSettings.getPreferences().edit().putBoolean("newLineKey", true).apply();
        String wrapped = html(null, null, null, null);
        assertFalse(wrapped.contains("white-space: pre;"));
        assertTrue(wrapped.contains("Loop over&nbsp;&nbsp;&nbsp;&nbsp;items"));
    }

    @Test
    public void customFontIsLoadedFromTheAssetsAndAnEmptyTextSaysSo() {
        // fontName must name a .ttf under the assets' fonts folder; empty text and code give the
        // no_example string instead of a sample.
        AppSettings.getPreferences().edit().putString("fontName", "DejaVuSansMono").apply();
        String html = HtmlFormatter.buildHtml("", "", null, null, null, null, null);
        assertTrue(html.contains("src: url('fonts/DejaVuSansMono.ttf')"));
        assertTrue(html.contains(AppConfig.getResString(R.string.no_example)));
    }
}
