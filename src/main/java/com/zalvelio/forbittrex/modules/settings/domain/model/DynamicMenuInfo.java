/*
 * Builds an ordered menu from a definition string by splitting it on "---" and parsing each chunk
 * into a DynamicMenuItemInfo, keeping only enabled items. Callers can insert extra items, look
 * items up by id, collect blink ids, and later prune items that have since been disabled or have
 * failed their rules.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

import java.util.ArrayList;

public class DynamicMenuInfo {
    ArrayList<DynamicMenuItemInfo> mItems;

    // Menu items are separated by "---"; disabled items are skipped
    public DynamicMenuInfo(String menuStr) {
        mItems = new ArrayList<>();

        if(menuStr != null) {
            // For example, "a---b" gives two chunks, and each chunk is parsed on its own.
            String[] itemsInfo = menuStr.split("---");

            for (String item : itemsInfo) {
                DynamicMenuItemInfo menuItemInfo = new DynamicMenuItemInfo(item);
                if (menuItemInfo.isEnabled()) {
                    mItems.add(menuItemInfo);
                }
            }
        }
    }

    public void insertItem(DynamicMenuItemInfo dynamicMenuItemInfo, int position) {
        // The position must be between 0 and the current size, or ArrayList.add throws
        // IndexOutOfBoundsException.
        mItems.add(position, dynamicMenuItemInfo);
    }

    public ArrayList getMenuIconBlinkIds() {
        ArrayList<String> menuIconBlinkIds = new ArrayList<>();

        // An id is collected only from an item that is enabled, passes its rules and has a
        // non-empty blink id.
        for(DynamicMenuItemInfo item : mItems) {
            if(item.isEnabled() && item.isRulesOK() && item.hasMenuIconBlinkId()){
                menuIconBlinkIds.add(item.mMenuIconBlinkId);
            }
        }

        return menuIconBlinkIds;
    }

    public DynamicMenuItemInfo getItemById(String menuId){
        DynamicMenuItemInfo itemById = null;
        // The id comparison ignores case, and the first match wins; the method returns null when
        // nothing matches.
        for(DynamicMenuItemInfo item : mItems){
            if(item.mMenuId.equalsIgnoreCase(menuId)){
                itemById = item;
                break;
            }
        }
        return itemById;
    }

    public ArrayList<DynamicMenuItemInfo> getItems() {
        return mItems;
    }

    public boolean hasItems() {
        return !mItems.isEmpty();
    }

    // Removes items that are disabled or whose rules are not satisfied
    public void removeEnabledItems() {
        // Items are gathered first and removed afterwards, because removing them inside the
        // for-each loop would throw ConcurrentModificationException.
        ArrayList<DynamicMenuItemInfo> removeItems = new ArrayList<>();
        for(DynamicMenuItemInfo item : mItems) {
            if(item.isDisabled() || !item.isRulesOK()){
                removeItems.add(item);
            }
        }
        mItems.removeAll(removeItems);
    }
}
