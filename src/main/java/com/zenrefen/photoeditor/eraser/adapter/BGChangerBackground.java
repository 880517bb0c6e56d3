/*
 * Holds one background entry, with Gson mapping each JSON key to a field through @SerializedName.
 * Its values are set once, either by the constructor or by Gson, and are only read afterwards.
 */
package com.zenrefen.photoeditor.eraser.adapter;

import com.google.gson.annotations.SerializedName;

public class BGChangerBackground {

    @SerializedName("id")
    private int backgroundId;
    @SerializedName("name")
    private String backgroundName;
    @SerializedName("link")
    private String backgroundLink;
    /**
     * Read by BGChangerBGAdapter, which strips the extension and matches the rest against the list
     * of new item names.
     */
    @SerializedName("name_check")
    private String backgrounNameCheck;
    @SerializedName("layout_name")
    private String layoutMode;
    /**
     * Passed to Glide as the thumbnail source for the list item.
     */
    @SerializedName("preview")
    private String backgroundPreview;

    public BGChangerBackground(int backgroundId, String backgroundName, String backgroundLink,
                         String backgrounNameCheck, String layoutMode, String backgroundPreview){
        this.backgroundId = backgroundId;
        this.backgroundName = backgroundName;
        this.backgroundLink = backgroundLink;
        this.backgrounNameCheck = backgrounNameCheck;
        this.layoutMode = layoutMode ;
        this.backgroundPreview = backgroundPreview;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getBackgroundLink() {
        return backgroundLink;
    }


    public String getBackgrounNameCheck() {
        return backgrounNameCheck;
    }

    public String getLayoutMode(){
        return layoutMode;
    }

    public String getBackgroundPreview() {
        return backgroundPreview;
    }
}
