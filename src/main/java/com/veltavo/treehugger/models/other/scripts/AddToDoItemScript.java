package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.treehugger.models.other.ToDoItem;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddToDoItemScript extends Script {
    @Override
    public String getType() {
        return "todo_add";
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        String text = getText();
        String tag = getTag();
        String pattern = getPattern();
        for (String name : getItemNamesWithText(text, pattern)) {
            // Names are trimmed, and blank names are skipped, so whitespace-only text or matches
            // save nothing.
            name = name.trim();
            if (name.length() > 0) {
                ToDoItem item = new ToDoItem();
                item.setName(name);
                item.setTag(tag);
                item.save();
            }
        }
        return true;
    }

    private String getText() {
        return Util.blankIfNull(expandKey("text"));
    }

    private String getTag() {
        return Util.blankIfNull(expandKey("tag"));
    }

    private String getPattern() {
        return Util.blankIfNull(expandKey("pattern"));
    }

    /**
     * The pattern needs at least one capturing group, or group(1) throws
     * IndexOutOfBoundsException. For example, text "milk, eggs" with pattern "([^,]+)" yields
     * "milk" and " eggs", and exec trims the second to "eggs".
     */
    private ArrayList<String> getItemNamesWithText(String text, String pattern) {
        ArrayList<String> items = new ArrayList<String>();
        if (TextUtils.isEmpty(pattern)) {
            items.add(text);
        } else {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(text);
            while (m.find()) {
                items.add(m.group(1));
            }
        }
        return items;
    }
}
