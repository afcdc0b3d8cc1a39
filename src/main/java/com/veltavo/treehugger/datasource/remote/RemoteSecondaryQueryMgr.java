/*
 * Serves rows of a secondary table taken from the first XML document in its primary table's query
 * results. It is both a QueryMgr for its own delegates and a QueryDelegate registered on the
 * primary table's QueryMgr. addDelegate registers the caller in the current query state and, when
 * that state is DIRTY, subscribes to the primary QueryMgr and builds results at once from whatever
 * it returns. Later primary updates arrive through didFinishUpdateWithResults, which rebuilds the
 * results and forwards them to every delegate of the current state, while failures and update
 * starts mark the state DIRTY. pushQueryState and popQueryState save and restore the current state
 * on a stack, so delegates added after a push belong only to the new state.
 */
package com.veltavo.treehugger.datasource.remote;

import android.util.Log;

import com.veltavo.treehugger.controllers.blocks.ESMapController;
import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.QueryDelegate;
import com.veltavo.treehugger.datasource.QueryFilter;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

import java.util.Stack;

public class RemoteSecondaryQueryMgr extends QueryMgr implements QueryDelegate
{
    private static final String CLASSTAG = RemoteSecondaryQueryMgr.class.getSimpleName();
    private RemoteSecondaryTable mSecondaryTable;
    /**
     * The state that every delegate, result and status call works on; it is replaced on push and
     * on pop.
     */
    private RemoteSecondaryQueryState mQueryState;
    /**
     * States saved by pushQueryState, with the most recent on top.
     */
    private Stack<RemoteSecondaryQueryState> mQueryStateStack;
    private RemoteDataSource mDataSource;

    /**
     * This is the constructor with the datasource of the primary table and the secondary table description.
     * @param dataSource The datasource of the primary table that contains this secondary table.
     * @param secondaryTable The secondary table description.
     */
    public RemoteSecondaryQueryMgr( RemoteDataSource dataSource, RemoteSecondaryTable secondaryTable )
    {
        mDataSource = dataSource;
        mSecondaryTable = secondaryTable;
        mQueryState = new RemoteSecondaryQueryState();
        mQueryStateStack = new Stack<RemoteSecondaryQueryState>();
    }

    @Override
    public Object getGeoPoint( QueryResults results, int rowIndex )
    {
        // Reads the row's latitude and longitude, turns invalid values into zero, and converts
        // them with Util.getMicroDegree before handing them to the map controller.
        DataObject object = results.getRowAtIndex( rowIndex );
        int lat = Util.getMicroDegree( Util.zeroFloatIfNotValid( object.getObjectForKey( "latitude" ) ) );
        int lng = Util.getMicroDegree( Util.zeroFloatIfNotValid( object.getObjectForKey( "longitude" ) ) );
        return ESMapController.getGeopoint( lat, lng );
    }

    /**
     * Builds a new results object from the document, so the row count is taken again, marks the
     * state READY and notifies each delegate of the current state.
     */
    private void updateQueryResultsWithDocument( RemoteQueryXmlDocument document )
    {
        this.mQueryState.setStatus( QueryStateStatus.READY );
        this.mQueryState.setQueryResults( new RemoteSecondaryQueryResults( mSecondaryTable, document ) );

        for( QueryDelegate del : this.mQueryState.getQueryDelegates() )
        {
            del.didFinishUpdateWithResults( this, this.mQueryState.getQueryResults() );
        }
    }

    @Override
    public QueryResults addDelegate( QueryDelegate aDelegate )
    {

        // A state with no delegates is forced to DIRTY, so the first subscriber always goes
        // through the primary table even if results were built earlier.
        if( this.mQueryState.getQueryDelegates().size() == 0 )
        {
            this.mQueryState.setStatus( QueryStateStatus.DIRTY );
        }

        this.removeDelegate( aDelegate );

        // Delegates are keyed by getDelegateId, so registering the same id again replaces the
        // earlier entry.
        this.mQueryState.addDelegate( aDelegate );

        if( this.mQueryState.getStatus() == QueryStateStatus.DIRTY )
        {
            // The primary QueryMgr is found by the name from the table's "primary" entry;
            // subscribing makes this manager its delegate, and a non-null return means the primary
            // already holds results.
            QueryResults primaryQueryResults = this.mDataSource.getQueryMgrWithTableName( this.mSecondaryTable.getPrimaryTable() ).addDelegate( this );

            // The state stays DIRTY here, and results then arrive only through
            // didFinishUpdateWithResults.
            if( primaryQueryResults == null )
            {
                return null;
            }
            else
            {
                // Only the first document is read, and the cast expects the primary QueryMgr to
                // return RemoteQueryResults.
                updateQueryResultsWithDocument( ((RemoteQueryResults) primaryQueryResults).getDocuments().get( 0 ) );
            }
        }

        return this.mQueryState.getQueryResults();
    }

    @Override
    public void removeDelegate( QueryDelegate aDelegate )
    {
        this.mQueryState.removeDelegate( aDelegate );
    }

    @Override
    public QueryResults getCurrentQueryResults()
    {
        return this.mQueryState.getQueryResults();
    }

    @Override
    public void pushQueryState()
    {
        // The saved state is replaced by a copy that shares its results' document, count and
        // cursor but starts with no delegates.
        this.mQueryStateStack.add( this.mQueryState );
        this.mQueryState = new RemoteSecondaryQueryState( this.mQueryState );
    }

    @Override
    public void popQueryState()
    {
        // Popping with nothing saved leaves the current state in place and only logs at INFO.
        if( this.mQueryStateStack.isEmpty() )
        {
            if( LogMgr.isLoggable( Log.INFO ) )
            {
                LogMgr.info( CLASSTAG, "tried to pop empty query stack" );
            }
        }
        else
        {
            this.mQueryState = this.mQueryStateStack.pop();
        }
    }

    @Override
    public void clearQueryStateStack()
    {
        // Drops the saved states but keeps the current one.
        this.mQueryStateStack.clear();
    }

    @Override
    public void clearQueryFilters()
    {
        // not used
    }

    @Override
    public void clearQueryFiltersForPath( DataSourcePath path )
    {
        // not used
    }

    @Override
    public QueryFilter addQueryFilterWithPath( DataSourcePath field, String value )
    {
        // not used
        return null;
    }

    @Override
    public String getPuk()
    {
        // not used
        return null;
    }

    @Override
    public boolean hasMoreResults()
    {
        return false; // not used
    }

    @Override
    public void fetchMoreResults()
    {
        // not used
    }

    @Override
    public void refresh()
    {
        // Rebuilds the results from the document already held, recounting rows and notifying
        // delegates again; nothing new is fetched from the primary, and nothing happens before the
        // first results exist.
        RemoteSecondaryQueryResults queryResults = this.mQueryState.getQueryResults();

        if( queryResults != null )
        {
            RemoteQueryXmlDocument document = queryResults.getDocument();

            if( document != null )
            {
                updateQueryResultsWithDocument( document );
            }
        }
    }

    public RemoteSecondaryTable getSecondaryTable()
    {
        return this.mSecondaryTable;
    }

    @Override
    public DataSource getDatasource()
    {
        return this.mDataSource;
    }

    /* ------------------------------------------------------------ */
    /* Delegate Methods for Primary Query */
    /* ------------------------------------------------------------ */
    @Override
    public void didFinishAppendWithResults( QueryMgr aQueryMgr, QueryResults aQueryResults )
    {
    }

    @Override
    public void queryMgrDidBeginAppend( QueryMgr aQueryMgr )
    {
    }

    @Override
    public void didFailAppendWithError( QueryMgr aQueryMgr, String anError )
    {
    }

    @Override
    public void didFailUpdateWithError( QueryMgr aQueryMgr, Exception exception )
    {
        // DIRTY makes the next addDelegate call ask the primary QueryMgr again; each delegate
        // hears of the failure with this manager as the source.
        this.mQueryState.setStatus( QueryStateStatus.DIRTY );

        for( QueryDelegate del : this.mQueryState.getQueryDelegates() )
        {
            del.didFailUpdateWithError( this, exception );
        }
    }

    @Override
    public void didFinishUpdateWithResults( QueryMgr aQueryMgr, QueryResults aQueryResults )
    {
        // As in addDelegate, only the first document of the primary results is used.
        updateQueryResultsWithDocument( ((RemoteQueryResults) aQueryResults).getDocuments().get( 0 ) );
    }

    @Override
    public int getDelegateId()
    {
        // The data source ID is parsed as an integer and used as this manager's key in the
        // primary's delegate map; a non-numeric ID throws NumberFormatException.
        return Integer.parseInt( this.mDataSource.getDataSourceID() );
    }

    @Override
    public void queryMgrDidBeginUpdate( QueryMgr aQueryMgr )
    {
        // An update starting on the primary makes the held results stale, and DIRTY makes the next
        // addDelegate subscribe again.
        this.mQueryState.setStatus( QueryStateStatus.DIRTY );
    }

}
