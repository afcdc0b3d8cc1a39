/*
 * Replaces each [[ds:…]] or [[dict:…]] token in a string with the value it refers to, optionally
 * passed through a named static formatter method. Data-source tokens look first at the table's
 * current favorite and then at the current row of its query manager's results. Any lookup that
 * comes back null produces an empty string.
 */
package com.veltavo.treehugger.util;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.Favorite;
import com.veltavo.treehugger.models.other.scripts.ESCustomHooks;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the tokens of an attribute value: [[ds:/source/table/column]] reads the current row of a
 * data source's table (or the table's current favorite), [[dict:key]] reads DictMgr. A token may end in "|name" to pass its value
 * through ESCustomHooks.TemplateFormatter.name. A value that can't be found becomes "".
 */
public final class Template {
    private static final String TAG = Template.class.getSimpleName();
    /**
     * Group 1 is the kind, group 2 the key (which cannot contain '|' or ']'), and group 3 the
     * optional formatter name. Example: "[[dict:title|upper]]" gives "dict", "title" and "upper".
     */
    private static final Pattern TOKEN = Pattern.compile("\\[\\[(ds|dict):([^|\\]]*)(?:\\|([A-Za-z0-9_]+))?\\]\\]");

    private Template() {
    }

    /** Null stays null. */
    public static String expand(String template) {
        // Without any "[[" the regex is skipped and the same string is returned.
        if (template == null || template.indexOf("[[") < 0) return template;
        Matcher m = TOKEN.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // Group 2 serves as either a dictionary key or a data-source path such as
            // "/source/table/column".
            String value = m.group(1).equals("dict")
                    ? DictMgr.getInstance().getDictValueForKey(m.group(2))
                    : getDataSourceValue(new DataSourcePath(m.group(2)));
            if (m.group(3) != null) value = format(m.group(3), value);
            // quoteReplacement makes any '$' or '\' in the value literal, where appendReplacement
            // would otherwise read them as group references.
            m.appendReplacement(out, Matcher.quoteReplacement(Util.blankIfNull(value)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String getDataSourceValue(DataSourcePath path) {
        // A current favorite takes precedence over the query results.
        Favorite favorite = Favorite.getCurrentFavoriteForDataSourcePath(path);
        if (favorite != null) return favorite.getValue(path.getColumn());
        // Any missing link (manager, results or row) gives null, which expand turns into "".
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(path);
        QueryResults results = queryMgr == null ? null : queryMgr.getCurrentQueryResults();
        DataObject row = results == null ? null : results.getCurrentRow();
        return row == null ? null : row.getObjectForKey(path.getColumn());
    }

    private static String format(String formatter, String value) {
        try {
            // The formatter must be a public static method of TemplateFormatter taking one String,
            // since it is invoked with a null receiver. If there is no such method, the value
            // passes through unchanged.
            Method method = ESCustomHooks.TemplateFormatter.class.getMethod(formatter, String.class);
            return (String) method.invoke(null, value);
        } catch (Exception e) {
            LogMgr.error(TAG, "No formatter " + formatter + ": " + e);
            return value;
        }
    }
}
