package com.galvovel.limoo_torsh.General;

/**
 * One step of a running download: sizes in MB and progress in percent.
 */
public class Download {
    private int totalFileSize;
    private int currentFileSize;
    private int progress;

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
