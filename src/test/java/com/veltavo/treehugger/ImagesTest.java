/*
 * Checks the image blocks: single images from a bundle or a server, images from database rows,
 * grid and gallery lists over those rows, and a masked composite image. photos builds a three-row
 * table inside the existing local source so that blocks can name /711/photo. define then adds the
 * test blocks, and taps or scripts move the source's current row, which the tests read back
 * through Template.expand. Images that load off the main thread are awaited with waitFor.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.sonyericsson.zoom.ImageZoomView;
import com.veltavo.treehugger.datasource.local.LocalDataSource;
import com.veltavo.treehugger.datasource.local.LocalPrimaryTable;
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

    /** A table of photos, bundled by name, with captions. */
    private static void photos() {
        // Opening a view first runs init and waits for the source's update, so the local database
        // exists before the table is created.
        open("2600");
        // The author path's data source is reused so that the photo table shares its database.
        LocalDataSource source = (LocalDataSource) queryMgr("/711/author").getDatasource();
        source.getDatabase().executeSQL("CREATE TABLE photo (image TEXT, caption TEXT)");
        // Three rows, in this order: Home, Politics, Latest.
        source.getDatabase().executeSQL("INSERT INTO photo VALUES ('tab_home.png', 'Home'), ('business_politics.png', 'Politics'),"
                + " ('tab_latest.png', 'Latest')");
        // Registering the table as a primary table lets /711/photo paths resolve to it.
        source.addPrimaryTable(new LocalPrimaryTable(new HashMap<String, String>(Collections.singletonMap("name", "photo"))));
    }

    private static void click(AdapterView<?> view, int position) {
        // The item view is built fresh from the adapter, so the click does not depend on which
        // children the list has laid out.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    @Test
    public void urlImagesLoadFromTheirServer() throws Exception {
        define("<block id='978' type='image' imageSource='http://localhost:8089/images/leaf.png' height='40' />"
                + "<view id='t1'><segment anchor='top' blocks='978' /></view>");
        AppViewControllerActivity view = open("t1");
        ESImageView image = find(view.getWindow().getDecorView(), ESImageView.class);
        // The image comes from the server on another thread; waitFor polls until it is set.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        // The loaded image is kept in ESImageView's cache under its URL.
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
        // db_goto_next moves from the first row to the second, whose image is
        // business_politics.png.
        run(view, "action", "db_goto_next", "feed", "/711/photo");
        run(view, "action", "block_refresh", "block", "971");
        // The first ESImageView belongs to block 970; its parent is the top segment, whose child 1
        // holds 971's image.
        ViewGroup top = (ViewGroup) find(view.getWindow().getDecorView(), ESImageView.class).getParent();
        ESImageView database = find(top.getChildAt(1), ESImageView.class);
        // This compares identity, not equality: the block shows the same bitmap object that
        // AppImage returns for that name.
        assertTrue(((BitmapDrawable) database.getDrawable()).getBitmap() == AppImage.getImageWithPath("business_politics.png"));
    }

    @Test
    public void galleriesShowTheRowsImagesAndTapsMakeTheRowCurrent() throws Exception {
        photos();
        define("<block id='972' type='thumbnails' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]' imagesAcross='3' height='120' />"
                + "<block id='973' type='carousel' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]'"
                + " caption='[[ds:/711/photo/caption]]' captionPosition='Bottom' height='120' autoscroll='1' />"
                + "<block id='974' type='carousel3D' dataSource='/711/photo' imageSource='[[ds:/711/photo/image]]' enableReflection='1'"
                + " caption='[[ds:/711/photo/caption]]' captionPosition='Bottom' height='150' />"
                + "<view id='t1'><segment anchor='top' blocks='972 973 974' /></view>");
        AppViewControllerActivity view = open("t1");
        GridView grid = find(view.getWindow().getDecorView(), GridView.class);
        // One thumbnail per row, so three.
        assertEquals(3, grid.getAdapter().getCount());
        click(grid, 2);
        // Tapping position 2 made the third row, Latest, the current row.
        assertEquals("Latest", Template.expand("[[ds:/711/photo/caption]]"));
        Gallery carousel = find(view.getWindow().getDecorView(), Gallery.class);
        View item = carousel.getAdapter().getView(1, null, carousel);
        // Child 1 of a carousel item is its caption, shown below the image.
        assertEquals("Politics", ((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString());
        click(carousel, 1);
        assertEquals("Politics", Template.expand("[[ds:/711/photo/caption]]"));
        // Autoscroll moves the carousel on at each tick, on the UI thread.
        waitFor(() -> carousel.getSelectedItemPosition() == 2);
        assertEquals(2, carousel.getSelectedItemPosition());
        // A refresh with no rows leaves no thumbnails behind.
        run(view, "action", "db_filter", "feed", "/711/photo", "field", "/711/photo/caption", "criteria", "= 'None'", "replacement", "1");
        run(view, "action", "block_refresh", "block", "972");
        assertEquals(0, grid.getAdapter().getCount());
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
        // A leftward fling, with negative x velocity, advances one image.
        gallery.onFling(null, null, -1000, 0);
        assertEquals(1, gallery.getSelectedItemPosition());
        click(gallery, 1);
        assertEquals("Politics", Template.expand("[[ds:/711/photo/caption]]"));
        View item = gallery.getAdapter().getView(0, null, gallery);
        // With tapToHideShowCaption the caption starts hidden, so child 1 of the item is GONE.
        assertEquals(View.GONE, ((ViewGroup) item).getChildAt(1).getVisibility());

        Gallery withAds = find(open("t2").getWindow().getDecorView(), Gallery.class);
        // With adFrequency 2, an ad follows every two images: Home, Politics, ad, Latest, so three
        // rows make four items.
        assertEquals(4, withAds.getAdapter().getCount());
        assertEquals("Advertisement", ((TextView) ((ViewGroup) withAds.getAdapter().getView(2, null, withAds)).getChildAt(0)).getText());
        // Position 3 lies past the ad, so it maps back to the third row, Latest.
        click(withAds, 3);
        assertEquals("Latest", Template.expand("[[ds:/711/photo/caption]]"));
    }

    @Test
    public void compositeImageShowsTheImageUnderItsMask() throws Exception {
        define("<block id='977' type='compositeImage' userImage='tab_home.png' maskImage='tab_latest.png' height='200' />"
                + "<view id='t1'><segment anchor='top' blocks='977' /></view>");
        AppViewControllerActivity view = open("t1");
        ImageZoomView zoom = find(view.getWindow().getDecorView(), ImageZoomView.class);
        // The user image is set on the zoom view asynchronously; waitFor polls until it is
        // present.
        waitFor(() -> zoom.getImage() != null);
        assertNotNull(zoom.getImage());
        View mask = view.getWindow().getDecorView().findViewById(R.id.imageview);
        // The mask image is shown in the imageview widget as a bitmap.
        assertTrue(((android.widget.ImageView) mask).getDrawable() instanceof BitmapDrawable);
    }
}
