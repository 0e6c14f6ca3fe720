/*
 * Parses a "key=value;key=value" string of short keys into the texts of a purchase screen: title,
 * two subtitles, description, price tip, bottom tip and video link. Every field starts as "", so
 * no getter returns null, and keys that are absent or unknown leave the defaults in place.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

public class PurchaseScreenInfo {
    String mTitle;
    String mSubtitle;
    String mSubtitle2;
    String mDescription;
    String mPriceTip;
    String mBottomTip;
    String mVideoLink;

    // Parses "key=value" pairs separated by ';'
    public PurchaseScreenInfo(String infoStr) {
        mTitle = "";
        mSubtitle = "";
        mSubtitle2 = "";
        mDescription = "";
        mPriceTip = "";
        mBottomTip = "";
        mVideoLink = "";

        if(infoStr != null) {
            String[] itemsInfo = infoStr.split(";");

            for(String item : itemsInfo) {
                // A piece with an empty value, such as "vdLk=", splits to one element, so it is
                // skipped and the field stays "".
                String[] itemInfo = item.split("=");
                if (itemInfo.length >= 2) {
                    String var = "";
                    String values = "";

                    var = itemInfo[0];
                    // Rejoins the parts that split broke on '=', so "dsc=a=b" gives the value
                    // "a=b".
                    for (int i = 1; i < itemInfo.length; i++) {
                        if(!values.isEmpty()) values += "=";
                        values += itemInfo[i];
                    }
                    // Turns the two-character sequence backslash-n into a real line break, so
                    // texts can span several lines.
                    values = values.replace("\\n", "\n");

                    // Keys are case-sensitive, unknown keys are ignored, and when a key repeats,
                    // the last value wins.
                    switch (var) {
                        case "tit":
                            mTitle = values;
                            break;
                        case "sbt":
                            mSubtitle = values;
                            break;
                        case "sbt2":
                            mSubtitle2 = values;
                            break;
                        case "dsc":
                            mDescription = values;
                            break;
                        case "prTp":
                            mPriceTip = values;
                            break;
                        case "btTp":
                            mBottomTip = values;
                            break;
                        case "vdLk":
                            mVideoLink = values;
                            break;

                    }
                }
            }
        }
    }

    public String getBottomTip() {
        return mBottomTip;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPriceTip() {
        return mPriceTip;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getSubtitle2() {
        return mSubtitle2;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideoLink() {
        return mVideoLink;
    }

    public boolean hasVideoLink(){
        // mVideoLink is never null after construction, so in practice this is a non-empty check.
        return (mVideoLink != null && !mVideoLink.isEmpty());
    }
}
