/*
 * Holds one freestyle entry as values set once by the constructor and read back through getters,
 * with no setters, so it is fixed after construction. The constructor takes the id, name, link,
 * name-check, layout mode and preview in that order.
 */
package com.zenrefen.photoeditor.adapters;

public class Freestyle {

    private int id;
    private String name;
    private String link;
    private String nameCheck;
    private String layoutMode;
    private String preview;

    public Freestyle(int id, String name, String link, String nameCheck,
                     String layoutMode, String preview) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.nameCheck = nameCheck;
        this.layoutMode = layoutMode;
        this.preview = preview;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getPreview() {
        return preview;
    }

}
