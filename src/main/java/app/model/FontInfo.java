package app.model;

/**
 * A font the samples can be shown in: a system family by name, or a custom font file in the
 * fonts/ asset folder.
 */
public class FontInfo {
    public final String name;
    public final boolean custom;
    public final String extension;

    public FontInfo(String name) {
        this(name, false, "");
    }

    public FontInfo(String name, boolean custom, String extension) {
        this.name = name;
        this.custom = custom;
        this.extension = extension;
    }

    public String getFileName() {
        return extension.isEmpty() ? name : name + "." + extension;
    }
}
