/*
 * Holds one picked image for the feedback grid: its URL and an upload status int that the grid
 * compares with UploadState ordinals.
 */
package com.obvomex.dior.logic;

import java.io.Serializable;

public class UpLoadImageBean implements Serializable {

    private int upLoadStatus;

    private String imageUrl;

    public int getUpLoadStatus() {
        return upLoadStatus;
    }

    public void setUpLoadStatus(int upLoadStatus) {
        this.upLoadStatus = upLoadStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
