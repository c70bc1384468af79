/*
 * Mutable list entry that holds an int id and a string id, a name, an image URL, margin and
 * font-size strings, a drawable resource and a selection flag. The string fields start empty
 * except name, which starts null. Neither constructor touches strId, imgUrl, margin or fontSize,
 * so those keep their empty defaults until set.
 */
package com.norvovik.access.model;

public class HeaderItem {
    int id;
    String name;
    /**
     * Starts empty so that getStrId().equals(...) on an item built without setStrId does not
     * throw; setStrId can still store null.
     */
    String strId="";
    String imgUrl="";
    String margin="";
    String fontSize="";
    int drawable;
    boolean isSelected=false;

    public HeaderItem() {
    }

    /**
     * Suits items backed by a drawable resource; strId stays empty, so selectById cannot match
     * such items by id.
     */
    public HeaderItem(int id, String name,int drawable,boolean isSelected) {
        this.id=id;
        this.name=name;
        this.drawable=drawable;
        this.isSelected=isSelected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only this flag changes here; it does not affect MenuFragment.selectedIndex.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Prints name as "null" for items built with the no-argument constructor and never named.
     */
    @Override
    public String toString() {
        return "HeaderItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", strId='" + strId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", margin='" + margin + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", drawable=" + drawable +
                ", isSelected=" + isSelected +
                '}';
    }
}
