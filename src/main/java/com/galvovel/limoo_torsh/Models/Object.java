package com.galvovel.limoo_torsh.Models;

/**
 * One downloadable item of the content list. The id and name come from list.json; clicked and
 * progress hold the item's download state for the grid.
 */
public class Object {
    private String id;
    private String name;
    private boolean clicked;
    private int progress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
