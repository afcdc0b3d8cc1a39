/*
 * Holds the process-wide state of the app runtime behind a lazily made singleton. init parses the
 * app definition from the assets, copies any shipped database for each local data source and opens
 * it, loads preferences, and starts listening for connectivity changes. It then updates the local
 * sources on a background thread and posts their query refreshes back to the main thread.
 * Activities register themselves here as current and as Back history. Events, the view timer and
 * the post-update refreshes all go through the one main-thread Handler made in init, so init must
 * run before them; static helpers resolve data source paths and file locations through the same
 * instance.
 */
package com.veltavo.treehugger;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.local.LocalDataSource;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.App;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.ESView;
import com.veltavo.treehugger.models.parsers.AppXmlParser;
import com.veltavo.treehugger.util.BitmapUtil;
import com.veltavo.treehugger.util.ConnectionChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The app-wide singleton: the app model read from the app definition, its data sources, the
 * screen size, the view history, the current activity and the view timer.
 */
public final class AppResource {
    /**
     * Used both as the log tag and as the name of the update thread started in init.
     */
    private static final String CLASSTAG = AppResource.class.getSimpleName();
    /** The app definition in the assets folder. */
    public static final String APP_DEFINITION = "app.xml";
    /** Designs are laid out for a screen this many units wide. */
    private static final float DESIGN_WIDTH = 320f;
    /**
     * Prefix for relative sound names in playAudio, so "click.mp3" opens "sounds/click.mp3" from
     * the assets.
     */
    private static final String SOUNDS_ASSET_DIR = "sounds/";

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static AppResource sInstance;

    /**
     * Always the application context, so keeping it in the singleton keeps no activity alive.
     */
    private Context mContext;
    private App mApp;
    /**
     * Set by activities in onCreate and onResume; onDestroy clears it only while it still points
     * at that activity.
     */
    private AppViewControllerActivity mCurrentActivity;
    /**
     * Activities left open under a newer view; clearHistory finishes them.
     */
    private final ArrayList<Activity> mHistory = new ArrayList<Activity>();
    /**
     * Created in init on the main looper; event, timer and refresh posts all need init to have run
     * first.
     */
    private Handler mHandler;
    /**
     * The pending timer runnable, kept so cancelViewTimer can remove it; null when no timer is
     * pending.
     */
    private Runnable mViewTimer;
    /**
     * The player currently owned; playAudio and stopAudio replace and release it under the
     * instance lock.
     */
    private MediaPlayer mAudioPlayer;

    private AppResource() {
    }

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized AppResource getInstance() {
        if (sInstance == null) sInstance = new AppResource();
        return sInstance;
    }

    /**
     * Loads the app for this application once: the app definition, its data sources and the saved
     * preferences.
     */
    public synchronized void init(Context context) {
        // Comparing application contexts makes calls from different activities of the same app
        // count as one init.
        Context appContext = context.getApplicationContext();
        // A failed parse leaves an empty, non-null App, so later calls with the same context also
        // return here without trying again.
        if (mContext == appContext && mApp != null) return;
        mContext = appContext;
        mHandler = new Handler(Looper.getMainLooper());
        // History belonging to an earlier context is dropped when the app is loaded again.
        mHistory.clear();
        try {
            InputStream is = appContext.getAssets().open(APP_DEFINITION);
            try {
                mApp = new AppXmlParser().parse(is);
            } finally {
                BitmapUtil.closeStream(is);
            }
        } catch (Exception e) {
            // On failure the app becomes an empty App and the rest of init (data sources,
            // preferences, receiver, update thread) is skipped.
            LogMgr.error(CLASSTAG, e);
            mApp = new App();
            return;
        }
        // Final so the update thread can read it; holds only the local sources, which were opened
        // just before.
        final ArrayList<LocalDataSource> localDataSources = new ArrayList<LocalDataSource>();
        for (DataSource dataSource : mApp.getDataSources().values()) {
            if (dataSource instanceof LocalDataSource) {
                // Databases are copied and opened on the calling thread before the update thread
                // starts, so updates always find them open.
                openLocalDataSource((LocalDataSource) dataSource);
                localDataSources.add((LocalDataSource) dataSource);
            }
        }
        DictMgr.getInstance().loadPreferences();
        // The current connection state is recorded once before the receiver is registered for
        // later changes.
        ConnectionChangeReceiver.update(appContext);
        appContext.registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Updates run off the calling thread; their refreshes come back through mHandler.
        new Thread(CLASSTAG) {
            public void run() {
                updateLocalDataSources(localDataSources);
            }
        }.start();
    }

    /** Updates the local data sources from their update server; blocks show the new data. */
    private void updateLocalDataSources(ArrayList<LocalDataSource> dataSources) {
        // Sources are updated one after another, in the order they were collected.
        for (final LocalDataSource dataSource : dataSources) {
            dataSource.update();
            // A refresh is posted when the update succeeded or the source has no database;
            // otherwise its blocks keep the data they show.
            if (dataSource.getUpdateStatus() == LocalDataSource.DataSourceUpdateStatus.SUCEEDED
                    || dataSource.getDatabase() == null) {
                // Posted so that the query managers refresh on the main thread rather than on the
                // update thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        for (QueryMgr queryMgr : dataSource.getAllQueryMgrs()) queryMgr.refresh();
                    }
                });
            }
        }
    }

    /** A local data source's database is copied from the assets ("id.db") on a fresh install. */
    private void openLocalDataSource(LocalDataSource dataSource) {
        // Only a missing file is filled from the assets, so a database kept from earlier runs or
        // updates is never overwritten.
        File file = new File(dataSource.getDatabasePath());
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = mContext.getAssets().open(dataSource.getDataSourceID() + ".db");
                out = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns no more bytes.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (Exception e) {
                // A missing asset is only a warning; openDatabase below still runs.
                LogMgr.warn(CLASSTAG, "No shipped data for " + dataSource.getName() + ": " + e);
            } finally {
                BitmapUtil.closeStream(in);
                BitmapUtil.closeStream(out);
            }
        }
        // Runs whether or not a copy happened.
        dataSource.openDatabase();
    }

    public Context getContext() { return mContext; }
    public App getApp() { return mApp; }

    public String getAppID() {
        return mApp == null ? null : mApp.getAppID();
    }

    public Block getBlockWithID(String blockID) {
        return mApp == null ? null : mApp.getBlockByBlockID(blockID);
    }

    /** Debuggable builds are ad hoc builds. */
    public boolean isAdHocBuild() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; false before init.
        return mContext != null && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean hasPhysicalKeyboard() {
        // Only a QWERTY hardware keyboard counts.
        return mContext != null && mContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    private DisplayMetrics getMetrics() {
        // Read on every call, so the width and height follow the current display metrics, for
        // example after rotation.
        return mContext.getResources().getDisplayMetrics();
    }

    public int getWidth() { return getMetrics().widthPixels; }
    public int getHeight() { return getMetrics().heightPixels; }

    /** Design units to pixels: the design's 320 units span the screen's width. */
    public int getScaledDimension(int units) {
        // The int product is divided by a float before rounding; for example 10 units on a
        // 720-pixel-wide screen give 7200 / 320 = 22.5, which rounds to 23 pixels.
        return Math.round(units * getWidth() / DESIGN_WIDTH);
    }

    // Data

    /** The query manager of the path's data source ("/id or name/table"), or null. */
    public static QueryMgr getQueryMgrWithDataSourcePath(DataSourcePath path) {
        // Reads the instance field directly, so the result is null before init.
        App app = getInstance().mApp;
        if (app == null || path == null) return null;
        // Looks the path's source up by id first and falls back to a match by name.
        DataSource dataSource = app.getDataSourceByDataSourceID(path.getDataSource());
        if (dataSource == null) {
            // The loop does not stop at a match, so among several sources with the same name the
            // last in the map's iteration order wins.
            for (DataSource candidate : app.getDataSources().values()) {
                if (candidate.getName().equals(path.getDataSource())) dataSource = candidate;
            }
        }
        // The table part of the path selects the query manager; null when no source matched.
        return dataSource == null ? null : dataSource.getQueryMgrWithTableName(path.getTable());
    }

    /** As getQueryMgrWithDataSourcePath, but null unless the source is local. */
    public static LocalQueryMgr getLocalQueryMgrWithDataSourcePath(DataSourcePath path) {
        QueryMgr queryMgr = getQueryMgrWithDataSourcePath(path);
        // A remote source, or no source at all, gives null.
        return queryMgr instanceof LocalQueryMgr ? (LocalQueryMgr) queryMgr : null;
    }

    // Files

    public static String getDocumentsAppDir() {
        // The internal files folder of the application context; needs init to have run.
        return getInstance().mContext.getFilesDir().getPath();
    }

    public static String getDocumentsAppPathForFile(String fileName) {
        return getDocumentsAppDir() + "/" + fileName;
    }

    public static String getDefaultDatabasePathForFile(String fileName) {
        // The app's default database folder; mkdirs makes sure the folder exists before the path
        // is used to open a database.
        File file = getInstance().mContext.getDatabasePath(fileName);
        file.getParentFile().mkdirs();
        return file.getPath();
    }

    public static String getTempDirSDCard() {
        Context context = getInstance().mContext;
        File dir = context.getExternalCacheDir();
        // External cache when it is available (getExternalCacheDir returns null otherwise), else
        // the internal cache.
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    // Views, history and events

    public AppViewControllerActivity getCurrentAppViewControllerActivity() {
        return mCurrentActivity;
    }

    public void setCurrentAppViewControllerActivity(AppViewControllerActivity activity) {
        mCurrentActivity = activity;
    }

    /** The activity stays open under the next view, so Back returns to it. */
    public void incrementHistoryStackCounter(Activity activity) {
        // The same activity can be added more than once; removeFromHistory removes only the first
        // occurrence.
        mHistory.add(activity);
    }

    /** The activity is shown again, so it is no longer history. */
    public void removeFromHistory(Activity activity) {
        mHistory.remove(activity);
    }

    /** Closes every view kept for Back. */
    public void clearHistory() {
        // Iterates a copy so that any removal from the list while activities finish does not
        // disturb the loop.
        for (Activity activity : new ArrayList<Activity>(mHistory)) {
            if (!activity.isFinishing()) activity.finish();
        }
        mHistory.clear();
    }

    /** Runs the App's event handler on the main thread. */
    public void handleAppEventUsingHandler(final String event) {
        mHandler.post(new Runnable() {
            public void run() {
                // mCurrentActivity is read when the post runs, not when it is queued, and may be
                // null then.
                mApp.handleEvent(mCurrentActivity, event, null);
            }
        });
    }

    /** Runs the current view's event handler on the main thread. */
    public void handleViewEventUsingHandler(final String event) {
        mHandler.post(new Runnable() {
            public void run() {
                // The current activity is read when the post runs; the event is dropped when there
                // is no activity or it has no view.
                AppViewControllerActivity activity = mCurrentActivity;
                ESView view = activity == null ? null : activity.getESView();
                if (view != null) view.handleEvent(activity, event, null);
            }
        });
    }

    /** After the given seconds the current view gets its "timer" event; a new start replaces the old. */
    public void startViewTimer(BigDecimal seconds) {
        // Only one timer is pending at a time; starting again cancels the old one.
        cancelViewTimer();
        mViewTimer = new Runnable() {
            public void run() {
                // Cleared first, so a cancelViewTimer call after firing has nothing to remove.
                mViewTimer = null;
                // Posts again through the handler, so the view's event runs in a later pass of the
                // main loop.
                handleViewEventUsingHandler("timer");
            }
        };
        // Seconds become milliseconds, for example 2.5 gives 2500; longValue drops any fraction of
        // a millisecond.
        mHandler.postDelayed(mViewTimer, seconds.multiply(new BigDecimal(1000)).longValue());
    }

    /**
     * Plays a sound: a file of the assets folder "sounds", or a URL. A new sound stops the one
     * playing.
     */
    public synchronized void playAudio(String source) {
        // The previous sound is released even when the new one then fails to load.
        stopAudio();
        MediaPlayer player = new MediaPlayer();
        try {
            // A "://" marks a URL; any other source is a name relative to the sounds folder in the
            // assets.
            if (source.contains("://")) {
                player.setDataSource(source);
            } else {
                AssetFileDescriptor fd = mContext.getAssets().openFd(SOUNDS_ASSET_DIR + source);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
        } catch (Exception e) {
            LogMgr.error(CLASSTAG, "No sound " + source + ": " + e);
            // The failed player is released and not kept, so mAudioPlayer stays null.
            player.release();
            return;
        }
        // Stored before preparing, so a stopAudio call can release the player while it is still
        // preparing.
        mAudioPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the asynchronous preparation completes.
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // When the sound ends, the player is released and the field cleared.
                stopAudio();
            }
        });
        // Returns at once; the prepared listener above starts playback later.
        player.prepareAsync();
    }

    private synchronized void stopAudio() {
        if (mAudioPlayer != null) mAudioPlayer.release();
        mAudioPlayer = null;
    }

    public void cancelViewTimer() {
        // Removes the pending runnable from the handler so the "timer" event is not posted.
        if (mViewTimer != null) mHandler.removeCallbacks(mViewTimer);
        mViewTimer = null;
    }
}
