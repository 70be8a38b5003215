package com.obvalia.talk.baseservice.picture;

import java.io.Serializable;

/** How the full-screen picture viewer opens. */
public class ShowBigPictureOption implements Serializable {
    private int index;
    private boolean selectMode;
    private boolean deleteEnabled;
    private int maxSelectCount;
    private boolean confirmMode;

    /** The picture shown first. */
    public ShowBigPictureOption setIndex(int index) {
        this.index = index;
        return this;
    }

    /** Pictures can be picked in the viewer. */
    public ShowBigPictureOption setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ShowBigPictureOption setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        return this;
    }

    public ShowBigPictureOption setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        return this;
    }

    /** The viewer ends with a confirm button that hands the picked pictures back. */
    public ShowBigPictureOption setConfirmMode(boolean confirmMode) {
        this.confirmMode = confirmMode;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isConfirmMode() {
        return confirmMode;
    }
}
