/*
 * Parses one menu entry from a "key=value;key=value" string into its type, id, title, icon and
 * image, a target URL or email fields, a group title, rules and flags. Every string starts as ""
 * and the rules flag starts as true; only keys found in the string overwrite these defaults, and
 * unknown keys are ignored. The disabled and login flags turn on only for "true". The result of
 * checking the rules is stored later through setRulesOK, and DynamicMenuInfo reads mMenuId and
 * mMenuIconBlinkId directly.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

import app.util.AppUtils;

public class DynamicMenuItemInfo {
    String mGroupTitle;
    String mMenuId;
    String mMenuBlinkId;
    String mType;
    String mAction;
    String mIconUrl;
    String mMenuImageUrl;
    String mMenuTitle;
    String mUrl;
    String mEmailTo;
    String mEmailSubject;
    String mEmailBody;
    String mRules;
    String mMenuIconBlinkId;
    boolean mDisabled;
    /**
     * Starts true, so an item counts as passing its rules until setRulesOK(false) is called.
     */
    boolean mIsRulesOK;
    boolean mLoginToOpen;

    // Parses "key=value" pairs separated by ';'
    public DynamicMenuItemInfo(String itemStr) {
        mGroupTitle = "";
        mMenuId = "";
        mMenuBlinkId = "";
        mType = "";
        mAction = "";
        mIconUrl = "";
        mMenuImageUrl = "";
        mMenuTitle = "";
        mUrl = "";
        mEmailTo = "";
        mEmailSubject = "";
        mEmailBody = "";
        mRules = "";
        mMenuIconBlinkId = "";
        mDisabled = false;
        mIsRulesOK = true;
        mLoginToOpen = false;

        if(itemStr != null) {
            String[] menuInfo = itemStr.split(";");

            for (String item : menuInfo) {
                String[] itemInfo = item.split("=");
                // A key with an empty value, such as "url=", splits to one element because
                // trailing empty strings are dropped, so that field keeps its default.
                if (itemInfo.length >= 2) {
                    String var = "";
                    String values = "";

                    var = itemInfo[0];
                    // Rejoins the parts that split broke on '=', so "emailBody=a=b" gives the
                    // value "a=b".
                    for (int i = 1; i < itemInfo.length; i++) {
                        if(!values.isEmpty()) values += "=";
                        values += itemInfo[i];
                    }
                    // Turns the two-character sequence backslash-n into a real line break.
                    values = values.replace("\\n", "\n");

                    // Keys are case-sensitive, and when a key repeats, the last value wins.
                    switch (var) {
                        case "type":
                            mType = values;
                            break;
                        case "menuId":
                            mMenuId = values;
                            break;
                        case "action":
                            mAction = values;
                            break;
                        case "menuTitle":
                            mMenuTitle = values;
                            break;
                        case "menuImageUrl":
                            mMenuImageUrl = values;
                            break;
                        case "iconUrl":
                            mIconUrl = values;
                            break;
                        case "url":
                            mUrl = values;
                            break;
                        case "emailSubject":
                            mEmailSubject = values;
                            break;
                        case "emailTo":
                            mEmailTo = values;
                            break;
                        case "emailBody":
                            mEmailBody = values;
                            break;
                        case "grTit":
                            mGroupTitle = values;
                            break;
                        case "disabled":
                            // Only "true", in any letter case, sets the flag; any other value
                            // leaves it false.
                            if(values.equalsIgnoreCase("true")) mDisabled = true;
                            break;
                        case "rules":
                            mRules = values;
                            break;
                        // The "menuBlinkId" key fills mMenuIconBlinkId, which hasMenuIconBlinkId
                        // and DynamicMenuInfo.getMenuIconBlinkIds read.
                        case "menuBlinkId":
                            mMenuIconBlinkId = values;
                            break;
                        case "loginToOpen":
                            if(values.equalsIgnoreCase("true")) mLoginToOpen = true;
                            break;
                    }
                }
            }
        }
    }

    public String getAction() {
        return mAction;
    }

    public String getEmailBody() {
        return mEmailBody;
    }

    public String getEmailSubject() {
        return mEmailSubject;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public String getMenuImageUrl() {
        return mMenuImageUrl;
    }

    public String getMenuTitle() {
        return mMenuTitle;
    }

    public String getRules() {
        return mRules;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean hasMenuIconBlinkId(){
        return AppUtils.isNotEmpty(mMenuIconBlinkId);
    }

    public boolean hasIconUrl() {
        // mIconUrl is "" or a parsed value and never null, so isEmpty can be called directly.
        return (!mIconUrl.isEmpty());
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public boolean isEnabled() {
        return !isDisabled();
    }

    public boolean isImage() {
        return "image".equalsIgnoreCase(getType());
    }

    public boolean isRulesOK() {
        return mIsRulesOK;
    }

    public boolean isLoginToOpen() {
        return mLoginToOpen;
    }

    public boolean isDynRegExc() {
        // True when the menu id is "dynRegExc" in any letter case.
        return "dynRegExc".equalsIgnoreCase(getMenuId());
    }

    public boolean isText() {
        return "text".equalsIgnoreCase(getType());
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }

    public void setRulesOK(boolean isRulesOK) {
        // Set after the rules are checked; DynamicMenuInfo uses it to prune items and to filter
        // blink ids.
        this.mIsRulesOK = isRulesOK;
    }
}
