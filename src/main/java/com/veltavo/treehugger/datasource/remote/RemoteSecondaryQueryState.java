/*
 * Holds one query state for RemoteSecondaryQueryMgr: its delegates keyed by delegate id, its
 * current results and its status. A new state starts DIRTY. The copy constructor carries the
 * results over through the results copy constructor but starts with an empty delegate map, so
 * delegates never carry across a push.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.QueryDelegate;
import com.veltavo.treehugger.datasource.QueryMgr;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteSecondaryQueryState
{

    private Map<Integer, QueryDelegate> mQueryDelegates;
    private RemoteSecondaryQueryResults mQueryResults;
    private QueryMgr.QueryStateStatus mStatus;

    public RemoteSecondaryQueryState()
    {
        // A ConcurrentHashMap lets delegates be added or removed while the manager is iterating
        // them during notification, without a ConcurrentModificationException.
        this.mQueryDelegates = new ConcurrentHashMap<Integer, QueryDelegate>();
        this.setStatus( QueryMgr.QueryStateStatus.DIRTY );
    }

    public RemoteSecondaryQueryState( RemoteSecondaryQueryState aQueryState )
    {

        // Null source results give an empty results object rather than null.
        this.mQueryResults = new RemoteSecondaryQueryResults( aQueryState.getQueryResults() );
        this.mQueryDelegates = new ConcurrentHashMap<Integer, QueryDelegate>();
    }

    public RemoteSecondaryQueryResults getQueryResults()
    {
        return this.mQueryResults;
    }

    public void setQueryResults( RemoteSecondaryQueryResults queryResults )
    {
        this.mQueryResults = queryResults;
    }

    public Collection<QueryDelegate> getQueryDelegates()
    {
        // A live view of the map's values, not a snapshot.
        return this.mQueryDelegates.values();
    }

    public void addDelegate( QueryDelegate aDelegate )
    {
        // Two delegates with the same id cannot both be registered; the later one replaces the
        // earlier.
        this.mQueryDelegates.put( aDelegate.getDelegateId(), aDelegate );
    }

    public void removeDelegate( QueryDelegate aDelegate )
    {
        this.mQueryDelegates.remove( aDelegate.getDelegateId() );
    }

    public QueryMgr.QueryStateStatus getStatus()
    {
        return this.mStatus;
    }

    public void setStatus( QueryMgr.QueryStateStatus aStatus )
    {
        this.mStatus = aStatus;
    }

}
