/*
 * An immutable pair of a signal group's name and picture URL, set in the constructor and only read
 * afterwards.
 */
package com.zalvelio.forbittrex.modules.markets.domain.model;

/**
 * A signal group that bots can be made from: its name and its picture.
 */
public class LinkGroup {

    private final String name;
    private final String imageUrl;

    public LinkGroup(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
