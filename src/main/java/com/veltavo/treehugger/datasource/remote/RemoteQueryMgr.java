/*
 * Runs a remote table's query as a small state machine held in mStatus: DIRTY until a page has
 * loaded, UPDATING or APPENDING while a request is out, READY afterwards. addDelegate starts the
 * first fetch from the source's expanded url. refresh fetches that url again and replaces the
 * results, while fetchMoreResults appends the page at the address the last page names. Every
 * begin, finish and failure is posted to the main looper and delivered to all delegates. Filters
 * and query-state stacks are ignored.
 */
package com.veltavo.treehugger.datasource.remote;

import android.os.Handler;
import android.os.Looper;

import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.QueryDelegate;
import com.veltavo.treehugger.datasource.QueryFilter;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.URLRequestDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a remote table's feed over HTTP, in the background, and tells its delegates on the main
 * thread. The first delegate starts the fetch; refresh fetches the first page again and
 * fetchMoreResults appends the next page. Remote tables take no filters.
 */
public class RemoteQueryMgr extends QueryMgr {
    private final RemoteDataSource mDataSource;
    private final RemotePrimaryTable mTable;
    /**
     * Guarded by this object's lock; notifyDelegates copies the list before calling out.
     */
    private final ArrayList<QueryDelegate> mDelegates = new ArrayList<QueryDelegate>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first page arrives, so addDelegate and getCurrentQueryResults can return
     * null. A plain fetch replaces it with a new object rather than emptying the old one.
     */
    private RemoteQueryResults mResults;
    /**
     * Starts as DIRTY so the first delegate triggers a fetch. It returns to DIRTY only when a
     * fetch fails while there are no results yet.
     */
    private QueryStateStatus mStatus = QueryStateStatus.DIRTY;

    public RemoteQueryMgr(RemoteDataSource dataSource, RemotePrimaryTable table) {
        mDataSource = dataSource;
        mTable = table;
    }

    @Override
    public synchronized QueryResults addDelegate(QueryDelegate queryDelegate) {
        if (!mDelegates.contains(queryDelegate)) mDelegates.add(queryDelegate);
        // A delegate added while a fetch is out starts no second one, because the status is then
        // UPDATING or APPENDING. It still gets the finish callback, since the delegate list is
        // copied when the callback runs.
        if (mStatus == QueryStateStatus.DIRTY) fetch(Template.expand(mDataSource.getUrl()), false);
        return mResults;
    }

    @Override
    public synchronized void removeDelegate(QueryDelegate queryDelegate) {
        mDelegates.remove(queryDelegate);
    }

    @Override
    public synchronized QueryResults getCurrentQueryResults() {
        return mResults;
    }

    @Override
    public void refresh() {
        // Not gated on status: it always starts a new request for the first page.
        fetch(Template.expand(mDataSource.getUrl()), false);
    }

    @Override
    public synchronized boolean hasMoreResults() {
        return getNextUrl().length() > 0;
    }

    @Override
    public synchronized void fetchMoreResults() {
        // Requiring READY keeps another page from being requested while any fetch is out; an empty
        // next address ends paging.
        if (hasMoreResults() && mStatus == QueryStateStatus.READY) fetch(getNextUrl(), true);
    }

    /** The next page's address, from the last page fetched; "" when there is none. */
    private String getNextUrl() {
        if (mResults == null || mTable.getNextPath().length() == 0) return "";
        List<RemoteQueryXmlDocument> documents = mResults.getDocuments();
        // Read from the newest document only and trimmed. The address is used as it stands,
        // without the template expansion applied to the source url.
        return documents.isEmpty() ? "" : documents.get(documents.size() - 1).getStringForXPath(mTable.getNextPath()).trim();
    }

    private synchronized void fetch(final String url, final boolean append) {
        // Set before the request starts, so fetchMoreResults and addDelegate will not start
        // another request meanwhile.
        mStatus = append ? QueryStateStatus.APPENDING : QueryStateStatus.UPDATING;
        notifyDelegates(new DelegateCall() {
            public void call(QueryDelegate delegate) {
                if (append) delegate.queryMgrDidBeginAppend(RemoteQueryMgr.this);
                else delegate.queryMgrDidBeginUpdate(RemoteQueryMgr.this);
            }
        });
        new URLRequest(url).startInBackground(new URLRequestDelegate() {
            public void finishWithData(URLRequest request, StringBuilder data) {
                int status = request.getHttpResponse().getStatusLine().getStatusCode();
                // Any status outside 200–299 takes the failure path with the status line as its
                // message, so no document is parsed.
                if (status < 200 || status >= 300) {
                    failedWithError(request, request.getHttpResponse().getStatusLine().toString());
                    return;
                }
                // Parsed before taking the lock, so parsing a page does not block callers of the
                // synchronized methods.
                RemoteQueryXmlDocument document = new RemoteQueryXmlDocument(data.toString());
                final RemoteQueryResults results;
                synchronized (RemoteQueryMgr.this) {
                    // A plain fetch, or an append with nothing to append to, starts new results.
                    // Otherwise the page joins the existing pages, and its rows follow theirs.
                    if (!append || mResults == null) mResults = new RemoteQueryResults(mTable);
                    mResults.addDocument(document);
                    mStatus = QueryStateStatus.READY;
                    // Captured under the lock, so the posted callback hands out the results of
                    // this fetch even if a later fetch replaces mResults first.
                    results = mResults;
                }
                notifyDelegates(new DelegateCall() {
                    public void call(QueryDelegate delegate) {
                        if (append) delegate.didFinishAppendWithResults(RemoteQueryMgr.this, results);
                        else delegate.didFinishUpdateWithResults(RemoteQueryMgr.this, results);
                    }
                });
            }

            public void finishWithFile(String path) {
            }

            public void failedWithError(URLRequest request, final String error) {
                synchronized (RemoteQueryMgr.this) {
                    // With earlier results the status goes back to READY, so paging can be
                    // retried; with none it goes to DIRTY, so the next addDelegate tries again.
                    mStatus = mResults == null ? QueryStateStatus.DIRTY : QueryStateStatus.READY;
                }
                notifyDelegates(new DelegateCall() {
                    public void call(QueryDelegate delegate) {
                        // Append failures pass the message as a string, while update failures wrap
                        // it in an Exception.
                        if (append) delegate.didFailAppendWithError(RemoteQueryMgr.this, error);
                        else delegate.didFailUpdateWithError(RemoteQueryMgr.this, new Exception(error));
                    }
                });
            }
        });
    }

    private interface DelegateCall {
        void call(QueryDelegate delegate);
    }

    /** Calls every delegate on the main thread. */
    private void notifyDelegates(final DelegateCall call) {
        mMainHandler.post(new Runnable() {
            public void run() {
                ArrayList<QueryDelegate> delegates;
                synchronized (RemoteQueryMgr.this) {
                    // Copied under the lock and called outside it, so a delegate can add or remove
                    // delegates from its own callback without a ConcurrentModificationException.
                    delegates = new ArrayList<QueryDelegate>(mDelegates);
                }
                for (QueryDelegate delegate : delegates) call.call(delegate);
            }
        });
    }

    @Override
    public String getPuk() {
        return mTable.getPuk();
    }

    /** No map point is made for these rows. */
    @Override
    public Object getGeoPoint(QueryResults queryResults, int rowId) {
        return null;
    }

    @Override
    public DataSource getDatasource() {
        return mDataSource;
    }

    @Override
    public QueryFilter addQueryFilterWithPath(DataSourcePath dataSourcePath, String value) {
        // Remote tables take no filters, so no filter is created and null is returned.
        return null;
    }

    @Override
    public void clearQueryFiltersForPath(DataSourcePath dataSourcePath) {
    }

    @Override
    public void clearQueryFilters() {
    }

    @Override
    public void pushQueryState() {
    }

    @Override
    public void popQueryState() {
    }

    @Override
    public void clearQueryStateStack() {
    }
}
