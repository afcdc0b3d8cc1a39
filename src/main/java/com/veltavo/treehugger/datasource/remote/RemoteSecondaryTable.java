/*
 * Describes a secondary table read out of a primary table's XML, built from a string dictionary.
 * Its 'path' entry gives the XPath of the rows, 'primary' names the table whose query supplies the
 * document, and 'countPath' is kept as given. Fields are indexed by name for RemoteDataObject
 * lookups.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.Field;
import com.veltavo.treehugger.datasource.PrimaryTable;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;
import java.util.Map;

public class RemoteSecondaryTable extends PrimaryTable
{

    private String mPath;
    private String mPrimaryTable;
    private Map<String, RemoteField> mFieldsByName = new HashMap<String, RemoteField>();
    private String mCountPath;

    public RemoteSecondaryTable( HashMap<String, String> aDictionary )
    {
        super( aDictionary );
        // A missing path or primary entry becomes a blank string, but countPath stays null when
        // absent.
        this.mPath = Util.blankIfNull( aDictionary.get( "path" ) );
        this.mPrimaryTable = Util.blankIfNull( aDictionary.get( "primary" ) );
        this.mCountPath = aDictionary.get( "countPath" );
    }

    public String getPath()
    {
        return this.mPath;
    }

    @Override
    public void addField( Field aField )
    {
        // Each field must be a RemoteField or the cast throws ClassCastException; a second field
        // with the same name replaces the first.
        this.mFieldsByName.put( aField.getName(), (RemoteField) aField );
    }

    public Map<String, RemoteField> getFieldsByName()
    {
        return this.mFieldsByName;
    }

    public String getCountPath()
    {
        return mCountPath;
    }

    public String getPrimaryTable()
    {
        return mPrimaryTable;
    }
}
