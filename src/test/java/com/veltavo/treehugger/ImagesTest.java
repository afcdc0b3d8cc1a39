package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.sonyericsson.zoom.ImageZoomView;
import com.veltavo.treehugger.datasource.local.LocalDataSource;
import com.veltavo.treehugger.datasource.local.LocalPrimaryTable;
import com.veltavo.treehugger.models.other.scripts.ESPrivateData;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.views.ESImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A table of photos, bundled by name, with captions. */
    private static void photos() {
        open("2600");
        LocalDataSource source = (LocalDataSource) queryMgr("/711/author").getDatasource();
        source.getDatabase().executeSQL("CREATE TABLE photo (image TEXT, caption TEXT)");
        source.getDatabase().executeSQL("INSERT INTO photo VALUES ('tab_home.png', 'Home'), ('business_politics.png', 'Politics'),"
                + " ('tab_latest.png', 'Latest')");
        source.addPrimaryTable(new LocalPrimaryTable(new HashMap<String, String>(Collections.singletonMap("name", "photo"))));
    }

    private static void click(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    @Test
    public void bundledImagesResolveByNameAndMappedFileName() {
        open("2600");
        assertNotNull(AppImage.getImageWithPath("tab_home.png"));
        assertEquals("mf_377_4686.png", ESPrivateData.ImageNameToFileNameMap.get("business_politics.png"));
        assertNotNull(AppImage.getImageWithPath("business_politics.png"));
        assertEquals(null, AppImage.getImageWithPath("no_such.png"));
    }

    @Test
    public void urlImagesLoadFromTheirServer() throws Exception {
        define("<block id='978' type='image' imageSource='http://localhost:8089/images/leaf.png' height='40' />"
                + "<view id='t1'><segment anchor='top' blocks='978' /></view>");
        AppViewControllerActivity view = open("t1");
        ESImageView image = find(view.getWindow().getDecorView(), ESImageView.class);
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        assertNotNull(image.getDrawable());
        assertNotNull(ESImageView.getCachedImage("http://localhost:8089/images/leaf.png"));
    }

    @Test
    public void imageAndDatabaseImageShowTheirImages() throws Exception {
        photos();
        define("<block id='970' type='image' imageSource='tab_popular.png' imageSourceCrop='crop' height='60' />"
                + "<block id='971' type='databaseImage' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]' height='60' />"
                + "<view id='t1'><segment anchor='top' blocks='970 971' /></view>");
        AppViewControllerActivity view = open("t1");
        assertNotNull(view.getControllerForBlock("970").getCurrentImage());
        run(view, "action", "db_goto_next", "feed", "/711/photo");
        run(view, "action", "block_refresh", "block", "971");
        ViewGroup top = (ViewGroup) find(view.getWindow().getDecorView(), ESImageView.class).getParent();
        ESImageView database = find(top.getChildAt(1), ESImageView.class);
        assertTrue(((BitmapDrawable) database.getDrawable()).getBitmap() == AppImage.getImageWithPath("business_politics.png"));
    }

    @Test
    public void galleriesShowTheRowsImagesAndTapsMakeTheRowCurrent() throws Exception {
        photos();
        define("<block id='972' type='thumbnails' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]' imagesAcross='3' height='120' />"
                + "<block id='973' type='carousel' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]'"
                + " caption='[[ds:/711/photo/caption]]' captionPosition='Bottom' height='120' />"
                + "<block id='974' type='carousel3D' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]' enableReflection='1'"
                + " caption='[[ds:/711/photo/caption]]' captionPosition='Bottom' height='150' />"
                + "<view id='t1'><segment anchor='top' blocks='972 973 974' /></view>");
        AppViewControllerActivity view = open("t1");
        GridView grid = find(view.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        click(grid, 2);
        assertEquals("Latest", Template.expand("[[ds:/711/photo/caption]]"));
        Gallery carousel = find(view.getWindow().getDecorView(), Gallery.class);
        View item = carousel.getAdapter().getView(1, null, carousel);
        assertEquals("Politics", ((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString());
        click(carousel, 1);
        assertEquals("Politics", Template.expand("[[ds:/711/photo/caption]]"));
    }

    @Test
    public void imageGallerySwipesAndShowsAnAdEveryFewImages() throws Exception {
        photos();
        define("<block id='975' type='imageGallery' dataSource='/711/photo' image='[[ds:/711/photo/image]]'"
                + " caption='[[ds:/711/photo/caption]]' tapToHideShowCaption='1' />"
                + "<block id='976' type='imageGallery' dataSource='/711/photo' image='[[ds:/711/photo/image]]'"
                + " showInterstitialAds='1' network='Rhythm' appId='th' adFrequency='2' />"
                + "<view id='t1'><segment anchor='middle' blocks='975' /></view><view id='t2'><segment anchor='middle' blocks='976' /></view>");
        AppViewControllerActivity view = open("t1");
        Gallery gallery = find(view.getWindow().getDecorView(), Gallery.class);
        assertEquals(0, gallery.getSelectedItemPosition());
        gallery.onFling(null, null, -1000, 0);
        assertEquals(1, gallery.getSelectedItemPosition());
        click(gallery, 1);
        assertEquals("Politics", Template.expand("[[ds:/711/photo/caption]]"));
        View item = gallery.getAdapter().getView(0, null, gallery);
        assertEquals(View.GONE, ((ViewGroup) item).getChildAt(1).getVisibility());

        Gallery withAds = find(open("t2").getWindow().getDecorView(), Gallery.class);
        assertEquals(4, withAds.getAdapter().getCount());
        assertEquals("Advertisement", ((TextView) ((ViewGroup) withAds.getAdapter().getView(2, null, withAds)).getChildAt(0)).getText());
        click(withAds, 3);
        assertEquals("Latest", Template.expand("[[ds:/711/photo/caption]]"));
    }

    @Test
    public void compositeImageZoomsAndPansByTouch() throws Exception {
        define("<block id='977' type='compositeImage' userImage='tab_home.png' maskImage='tab_latest.png' height='200' />"
                + "<view id='t1'><segment anchor='top' blocks='977' /></view>");
        AppViewControllerActivity view = open("t1");
        for (int i = 0; i < 100 && ((ImageZoomView) find(view.getWindow().getDecorView(), ImageZoomView.class)).getImage() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        ImageZoomView zoom = find(view.getWindow().getDecorView(), ImageZoomView.class);
        assertNotNull(zoom.getImage());
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] near = {coords(100, 100), coords(120, 100)};
        MotionEvent.PointerCoords[] far = {coords(100, 100), coords(160, 100)};
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, far, 0, 0, 1, 1, 0, 0, 0, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        View mask = view.getWindow().getDecorView().findViewById(R.id.imageview);
        assertTrue(((android.widget.ImageView) mask).getDrawable() instanceof BitmapDrawable);
        java.lang.reflect.Field state = zoom.getClass().getDeclaredField("mState");
        state.setAccessible(true);
        assertEquals(3f, ((com.sonyericsson.zoom.ZoomState) state.get(zoom)).getZoom(), 0.01f);
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }
}
