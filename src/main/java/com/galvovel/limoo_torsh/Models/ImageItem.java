package com.galvovel.limoo_torsh.Models;

/**
 * One gallery picture: its file name, the full image path and the path of its thumbnail.
 */
public class ImageItem {
    private String name;
    private String mainPath;
    private String tempPath;
    private boolean selected = false;

    public ImageItem(String name, String mainPath, String tempPath) {
        this.name = name;
        this.mainPath = mainPath;
        this.tempPath = tempPath;
    }

    public String getName() {
        return name;
    }

    public String getMainPath() {
        return mainPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
