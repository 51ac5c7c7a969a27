package com.syrifen.cloudcard.ui.bean;

/**
 * One tile of a photo grid: type "0" is the add-photo tile, "1" a photo at imagePath;
 * photoSize 1 is the small tile; deleteGone hides the delete mark.
 */
public class PhotoUpLoadEnitity {
    private String type;
    private String imagePath;
    private int photoSize;
    private boolean deleteGone;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public boolean isDeleteGone() {
        return deleteGone;
    }

    public void setDeleteGone(boolean deleteGone) {
        this.deleteGone = deleteGone;
    }
}
