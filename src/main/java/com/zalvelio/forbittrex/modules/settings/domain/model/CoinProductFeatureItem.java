/*
 * Holds one product feature as five values fixed by the constructor and exposed only through
 * getters, so an item never changes after creation. Nothing is checked: null strings and any
 * resource id are returned exactly as passed.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

/**
 * One feature of a store product: title, description, image (0 for none) and optional links.
 */
public class CoinProductFeatureItem {
    private String title;
    private String description;
    private int imageResId;
    private String moreInfoUrl;
    private String videoUrl;

    public CoinProductFeatureItem(String title, String description, int imageResId, String moreInfoUrl, String videoUrl) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
        this.moreInfoUrl = moreInfoUrl;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getMoreInfoUrl() {
        return moreInfoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
