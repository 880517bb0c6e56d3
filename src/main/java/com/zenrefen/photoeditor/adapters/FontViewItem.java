/*
 * Holds a font entry in one of two shapes. The four-argument constructor sets the link, name,
 * name-check and number for downloaded fonts. The one-argument constructor sets only the font
 * string and leaves the others null. FontAdapter uses the number as row label text and the
 * name-check as the font file name.
 */
package com.zenrefen.photoeditor.adapters;

public class FontViewItem {
    private String fontName;
    private String nameCheck;
    private String fontLink;
    private String fontNumber;
    public String font;
    private int fontId;

    public FontViewItem(String fontLink, String fontName, String nameCheck, String fontNumber) {
        this.fontName = fontName;
        this.nameCheck = nameCheck;
        this.fontLink = fontLink;
        this.fontNumber = fontNumber;
    }

    public FontViewItem(String font) {
        this.font = font;
    }

    public String getFontNumber() {
        return fontNumber;
    }

    public String getFont() {
        return font;
    }

    public String getFontLink() {
        return fontLink;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getFontName() {
        return fontName;
    }
}
