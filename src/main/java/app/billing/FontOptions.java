/*
 * Supplies a shared list of four built-in FontInfo entries, built once when the class loads; the
 * list is a mutable ArrayList, so callers can add to it.
 */
package app.billing;

import app.model.FontInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontOptions {

    public FontOptions() {}

    public static final List<FontInfo> fonts;
    static {
        fonts = new ArrayList<>(Arrays.asList(new FontInfo("monospace"), new FontInfo("default"), new FontInfo("sans_serif"), new FontInfo("serif")));
    }

}
