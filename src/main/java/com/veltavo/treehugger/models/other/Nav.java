/*
 * Holds the navigation element's attributes and each item's attribute map, in document order. An
 * item's position in the list is the number it is known by. getDescription renders both as
 * readable text.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's navigation: its items in order. Item N fires the App's "switch" + N.
 */
public class Nav {
    private final HashMap<String, String> mAttributes;
    private final ArrayList<HashMap<String, String>> mItems = new ArrayList<HashMap<String, String>>();

    public Nav(HashMap<String, String> attributesMap) {
        // A null map becomes an empty one, so getDescription can iterate over it without a check.
        mAttributes = attributesMap == null ? new HashMap<String, String>() : attributesMap;
    }

    public void addItem(HashMap<String, String> itemAttributes) {
        mItems.add(itemAttributes);
    }

    public int getItemCount() {
        return mItems.size();
    }

    public String getItemCaption(int index) {
        // An item without a caption gives "". An index out of range throws from the list.
        return Util.blankIfNull(mItems.get(index).get("caption"));
    }

    public String getDescription() {
        String desc = "\n" + getClass().getSimpleName();
        for (String key : mAttributes.keySet()) {
            desc += " " + key + "=\"" + mAttributes.get(key) + "\"";
        }
        for (int i = 0; i < mItems.size(); i++) {
            desc += "\n item" + i + " caption=\"" + getItemCaption(i) + "\"";
        }
        return desc;
    }
}
