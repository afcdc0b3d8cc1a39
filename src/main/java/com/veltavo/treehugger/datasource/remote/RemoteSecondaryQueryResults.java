/*
 * Presents the repeated elements that a secondary table's XPath selects inside one XML document as
 * numbered rows. The path is expanded once through Template, and the row count is taken once at
 * construction with an XPath count(). Each row is a RemoteDataObject built on demand over the same
 * document, using a one-based positional path. The cursor only moves to indexes within the counted
 * rows.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.util.Template;

public class RemoteSecondaryQueryResults extends QueryResults
{
    private RemoteSecondaryTable mSecondaryTable;
    private RemoteQueryXmlDocument mDocument;
    private int mCursorIndex;
    private int mCount;
    private String mSecondaryTablePath;

    /**
     * Copy Constructor
     */
    public RemoteSecondaryQueryResults( RemoteSecondaryQueryResults aResultSet )
    {
        // A null source leaves every field at its default: no document, no table, a count of 0 and
        // a cursor of 0.
        if( aResultSet != null )
        {
            this.mSecondaryTable = aResultSet.mSecondaryTable;
            this.mSecondaryTablePath = aResultSet.mSecondaryTablePath;
            this.mDocument = aResultSet.mDocument;
            this.mCount = aResultSet.mCount;
            this.mCursorIndex = aResultSet.mCursorIndex;
        }
    }

    public RemoteSecondaryQueryResults( RemoteSecondaryTable secondaryTable, RemoteQueryXmlDocument document )
    {
        this.mSecondaryTable = secondaryTable;
        this.mSecondaryTablePath = Template.expand( this.mSecondaryTable.getPath() );
        this.mDocument = document;
        // For example, a path of /a/b is counted as count(/a/b); the count is not recomputed
        // afterwards.
        this.mCount = this.mDocument.getIntForXPath( String.format( "count(%s)", this.mSecondaryTablePath ) );
    }

    @Override
    public int getCount()
    {
        return this.mCount;
    }

    @Override
    public DataObject getCurrentRow()
    {
        return this.getRowAtIndex( this.mCursorIndex );
    }

    @Override
    public RemoteDataObject getRowAtIndex( int rowIndex )
    {
        if( rowIndex >= 0 && rowIndex < this.getCount() )
        {
            // XPath positions start at 1, so rowIndex 2 becomes /a/b[3] for a path of /a/b.
            String path = String.format( "%s[%d]", this.mSecondaryTablePath, rowIndex + 1 );
            return new RemoteDataObject( this.mDocument, this.mSecondaryTable.getFieldsByName(), path );
        }

        else
            return null;
    }

    @Override
    public int getCursorIndex()
    {
        return this.mCursorIndex;
    }

    @Override
    public void setCursorIndex( int newIndex )
    {
        // An out-of-range index is ignored and the cursor stays where it was; with zero rows it
        // stays at 0.
        if( newIndex >= 0 && newIndex < this.getCount() )
            this.mCursorIndex = newIndex;
    }

    public RemoteQueryXmlDocument getDocument()
    {
        return this.mDocument;
    }

}
