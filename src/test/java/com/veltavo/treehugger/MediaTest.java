/*
 * Robolectric tests for the media, map, ad and location blocks. They cover web views and their
 * link handling, video playback intents and the quality toggle, map points built from a feed with
 * a tap panel, ad blocks, and GPS fixes written to the dictionary. Robolectric shadows stand in
 * for real rendering and devices: they report what was loaded into web and video views, started
 * activities and toasts, and they deliver simulated touches and location fixes. Views are built
 * from XML definitions and opened by id, as in the other tests that use the same support helpers.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.veltavo.treehugger.datasource.local.LocalDataSource;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void htmlAndBrowserBlocksShowTheirMarkupAndLinksFireEvents() throws Exception {
        define("<block id='960' type='html' markup='&lt;h1&gt;[[ds:/711/author/name]]&lt;/h1&gt;' scaleToFit='1' />"
                + "<view id='t1'><segment anchor='middle' blocks='960' /></view>");
        WebView html = find(open("t1").getWindow().getDecorView(), WebView.class);
        // The template is expanded against the author feed's current row before
        // loadDataWithBaseURL runs, so the raw data holds the name and not the template.
        assertEquals("<h1>Alice Moss</h1>", shadowOf(html).getLastLoadDataWithBaseURL().data);

        DictMgr.getInstance().setDictValue("url", "http://localhost:8089/articles/a1.html");
        AppViewControllerActivity story = open("2494");
        WebView browser = find(story.getWindow().getDecorView(), WebView.class);
        // The browser view takes its address from the dictionary's url entry and puts it into the
        // page markup as a src attribute.
        assertTrue(shadowOf(browser).getLastLoadDataWithBaseURL().data.contains("src=\"http://localhost:8089/articles/a1.html\""));
        // The client consumes event and script links by returning true, even when the named script
        // is missing. Ordinary http links return false so the web view loads them itself.
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "event:share"));
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "script:missing"));
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://localhost:8089/"));
    }

    @Test
    public void mediaPlayStartsTheVideoPlayerAndVideoBlocksPickTheirUrl() throws Exception {
        AppViewControllerActivity view = open("2600");
        run(view, "action", "media_play", "source", "http://localhost:8089/video.mp4", "reportingValue", "clip");
        Intent intent = shadowOf(view).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8089/video.mp4", intent.getStringExtra("source"));
        // The reporting value is passed under the extra key "Reporting Value", not under the
        // action's own parameter name.
        assertEquals("clip", intent.getStringExtra("Reporting Value"));
        // The rhythm video's remote thumbnail comes off the UI thread; the video plays once it is there.
        script("action", "media_play_rhythm", "app_id", "th", "identifier", "v1", "video_name", "Leaf",
                "thumbnail", "http://localhost:8089/images/leaf.png").exec(view);
        // No toast exists yet, because the thumbnail load has not finished. waitFor polls until
        // one appears.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Video Leaf (v1) after an ad", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        define("<block id='961' type='video2' source='http://localhost:8089/hq.mp4' lowBitrateUrl='http://localhost:8089/lq.mp4' controls='All' />"
                + "<view id='t1'><segment anchor='middle' blocks='961' /></view>");
        // A quality of "0" makes the video block load the low-bitrate address.
        DictMgr.getInstance().setDictValue(DictMgr.VIDEO_QUALITY_KEY, "0");
        AppViewControllerActivity video = open("t1");
        assertEquals("http://localhost:8089/lq.mp4", shadowOf(find(video.getWindow().getDecorView(), VideoView.class)).getVideoURIString());
        findText(video.getWindow().getDecorView(), "HQ off").performClick();
        assertEquals("http://localhost:8089/hq.mp4", shadowOf(find(video.getWindow().getDecorView(), VideoView.class)).getVideoURIString());
        // The toggle switches the player to the main source and stores "1" as the new quality.
        assertEquals("1", DictMgr.getInstance().getDictValueForKey(DictMgr.VIDEO_QUALITY_KEY));
    }

    @Test
    public void mapPointsComeFromTheDataSourceAndATapShowsThePanel() throws Exception {
        // The view is opened first so the author data source and its database exist before the
        // place table is created in them.
        open("2600");
        LocalDataSource source = (LocalDataSource) queryMgr("/711/author").getDatasource();
        source.getDatabase().executeSQL("CREATE TABLE place (name TEXT, lat TEXT, lng TEXT)");
        source.getDatabase().executeSQL("INSERT INTO place VALUES ('Office', '48.1', '11.6'), ('Park', '48.2', '11.5')");
        define("<block id='962' type='map' centerLatitude='48.15' centerLongitude='11.55' minimumVisibleMiles='20' showPoIs='1' showDataLoadingIndicator='1'"
                + " poiDataSource='/711/place' poiLatitude='[[ds:/711/place/lat]]' poiLongitude='[[ds:/711/place/lng]]'"
                + " poiLabel='[[ds:/711/place/name]]' poiDetail='Lat [[ds:/711/place/lat]]' />"
                + "<view id='t1'><segment anchor='middle' blocks='962' /></view>");
        com.veltavo.treehugger.datasource.local.LocalPrimaryTable table = new com.veltavo.treehugger.datasource.local.LocalPrimaryTable(
                new java.util.HashMap<String, String>(java.util.Collections.singletonMap("name", "place")));
        // The place table is registered only after the map block is defined. The map view opened
        // next then reads its points from /711/place.
        source.addPrimaryTable(table);
        AppViewControllerActivity view = open("t1");
        MapView map = find(view.getWindow().getDecorView(), MapView.class);
        // The map must be laid out with a nonzero size before its projection can turn coordinates
        // into pixels.
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
        // GeoPoint takes micro-degrees, so 48.2, 11.5 becomes 48200000, 11500000, which is the
        // second place inserted above.
        Point park = map.getProjection().toPixels(new GeoPoint(48200000, 11500000), null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the point's pixel counts as a tap. The panel shows the label and
        // detail templates filled from the tapped row, and that row becomes the feed's current
        // row.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, park.x, park.y, 0));
        assertTrue(screenText(view.getWindow().getDecorView()), screenText(view.getWindow().getDecorView()).contains("Park\nLat 48.2\n"));
        assertEquals("Park", Template.expand("[[ds:/711/place/name]]"));
    }

    @Test
    public void rhythmAdShowsTheStandInAdAndItsCloseTakesItAway() throws Exception {
        define("<block id='963' type='rhythmAd' appId='th' adType='Banner' />"
                + "<block id='964' type='rhythmAd' appId='th' adType='Interstitial' height='200' />"
                + "<block id='965' type='jumptapAd' adSpot='home' />"
                + "<view id='t1'><segment anchor='top' blocks='963 964 965' /></view>");
        AppViewControllerActivity view = open("t1");
        // The interstitial ad is the only one with a Close button. The other ad block shows its ad
        // spot next to its text.
        assertEquals("Advertisement\nAdvertisement\nClose\nAdvertisement home\n", screenText(view.getWindow().getDecorView()));
        findText(view.getWindow().getDecorView(), "Close").performClick();
        // Close removes only the interstitial, and the banner and the other ad stay.
        assertEquals("Advertisement\nAdvertisement home\n", screenText(view.getWindow().getDecorView()));
    }

    @Test
    public void theDeviceLocationGoesToTheDictionary() throws Exception {
        // The key is removed first so that waitFor only passes once the simulated fix has been
        // written.
        DictMgr.getInstance().removeDictValueForKey(DictMgr.DEVICE_LATITUDE_DICT_KEY);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The permission and the enabled GPS provider let the map's showGpsLocation listener
        // register before the view opens.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        define("<block id='966' type='map' centerLatitude='48.1' centerLongitude='11.6' showGpsLocation='1' gpsLabel='You' />"
                + "<view id='t1'><segment anchor='middle' blocks='966' /></view>");
        open("t1");
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        waitFor(() -> DictMgr.getInstance().getDictValueForKey(DictMgr.DEVICE_LATITUDE_DICT_KEY) != null);
        // The coordinates are stored as decimal strings that match the fix exactly.
        assertEquals("48.137", DictMgr.getInstance().getDictValueForKey(DictMgr.DEVICE_LATITUDE_DICT_KEY));
        assertEquals("11.575", DictMgr.getInstance().getDictValueForKey(DictMgr.DEVICE_LONGITUDE_DICT_KEY));
    }
}
