/*
 * Builds and runs one screen of the app from the shared App model. onCreate initialises
 * AppResource and then either fires the App's "launch" event, when no view id is given, or lays
 * out the view's segments by asking each block's controller for a view. Every controller made goes
 * into mControllers; layers, popups and containers add theirs and remove them again when their
 * layout goes, so refresh, block lookup and the life-cycle callbacks reach the blocks on screen.
 * The activity registers itself with AppResource as current on create and resume and leaves Back
 * history on resume. Back first closes a popup or a block's layer, and leaves the view only after
 * that.
 */
package com.veltavo.treehugger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ContainerBlock;
import com.veltavo.treehugger.models.other.App;
import com.veltavo.treehugger.models.other.ESView;
import com.veltavo.treehugger.models.other.Nav;
import com.veltavo.treehugger.models.other.Segment;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.ScalingBackgroundBitmapDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Shows one view of the app: the blocks of its "top", "middle" and "bottom" segments, each drawn
 * by its BlockViewController; layers of other views over it, and popups. Started with the Intent
 * extra "view" (a view id) and "transition" (an animation resource); started without a view it is
 * the app's start, and fires the App's "launch".
 */
public class AppViewControllerActivity extends Activity {
    private static final String CLASSTAG = AppViewControllerActivity.class.getSimpleName();
    public static final String EXTRA_VIEW = "view";
    public static final String EXTRA_TRANSITION = "transition";
    /**
     * The segment order from top to bottom; buildViewLayout adds segments in this order.
     */
    private static final String[] ANCHORS = {"top", "middle", "bottom"};

    /**
     * Null at the app's start or when the view id is unknown.
     */
    private ESView mView;
    /**
     * Holds the view's layout and any layers added after it, which are drawn above it.
     */
    private FrameLayout mRoot;
    private boolean mGoToHomePage;
    /**
     * Set by setBackBlock and used up by a single Back press.
     */
    private Block mBackBlock;
    private PopupWindow mPopup;
    /** Controllers of the view and its layers, in the order they were made. */
    private final ArrayList<BlockViewController> mControllers = new ArrayList<BlockViewController>();
    /**
     * A linked set keeps the order of adding and ignores duplicates; getLifecycleControllers joins
     * it with mControllers.
     */
    private final LinkedHashSet<BlockViewController> mCallbackControllers = new LinkedHashSet<BlockViewController>();
    /**
     * Keyed by view id, so a view is shown as at most one layer at a time.
     */
    private final LinkedHashMap<String, View> mLayersByViewId = new LinkedHashMap<String, View>();
    /**
     * Maps each layer or popup layout to the controllers made for it, so dropLayout destroys only
     * those.
     */
    private final HashMap<View, ArrayList<BlockViewController>> mControllersByLayer = new HashMap<View, ArrayList<BlockViewController>>();
    /**
     * Container block id to the frame that holds the contained block's view.
     */
    private final HashMap<String, FrameLayout> mContainers = new HashMap<String, FrameLayout>();
    /**
     * Container block id to the first controller made for its current block, destroyed when the
     * block is replaced.
     */
    private final HashMap<String, BlockViewController> mContainedControllers = new HashMap<String, BlockViewController>();
    /**
     * Dialogs handed in by showManagedDialog, returned by id from onCreateDialog.
     */
    private final SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();
    /**
     * Background drawables recycled in onDestroy.
     */
    private final ArrayList<Drawable> mRecycleList = new ArrayList<Drawable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppResource res = AppResource.getInstance();
        // Runs the full init only once per app; later activities return early.
        res.init(this);
        App app = res.getApp();
        mRoot = new FrameLayout(this);
        setContentView(mRoot);

        String viewID = getIntent().getStringExtra(EXTRA_VIEW);
        if (viewID == null) {
            // The app's start: the launch handler picks the first view.
            mGoToHomePage = true;
            // Registered before "launch" so the event's handlers see this activity as current.
            res.setCurrentAppViewControllerActivity(this);
            app.handleEvent(this, "launch", null);
            return;
        }
        mView = app.getViewByViewID(viewID);
        // An unknown view id leaves an empty root, and this activity is not registered as current.
        if (mView == null) {
            LogMgr.error(CLASSTAG, "No view " + viewID);
            return;
        }
        // Either the app-wide setting or the view's own setting is enough to make the window full
        // screen.
        if (app.isHideStatusBar() || !mView.showStatusBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registered before the build, so controllers created during it see this activity as
        // current.
        res.setCurrentAppViewControllerActivity(this);
        View content = buildViewLayout(mView, mControllers);
        mRoot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 0 is the default and means no animation; only a positive resource id is loaded.
        int transition = getIntent().getIntExtra(EXTRA_TRANSITION, 0);
        if (transition > 0) {
            content.startAnimation(AnimationUtils.loadAnimation(this, transition));
        }
    }

    /** Lays out the view's segments top to bottom; the middle takes the room left. */
    private View buildViewLayout(ESView view, ArrayList<BlockViewController> controllers) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setViewBackground(view, layout);
        for (String anchor : ANCHORS) {
            Segment segment = view.getSegmentByAnchor(anchor);
            if (segment == null) {
                // Without a middle, the room left stays between the top and the bottom.
                if ("middle".equals(anchor)) layout.addView(new View(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                continue;
            }
            LinearLayout segmentLayout = new LinearLayout(this);
            segmentLayout.setOrientation(LinearLayout.VERTICAL);
            boolean middle = "middle".equals(anchor);
            for (Block block : segment.getBlocks()) {
                View blockView = makeBlockView(block, controllers);
                if (blockView == null) continue;
                // A block's own height wins; a height of 0 or less uses the block's default
                // height.
                int height = block.getHeight() > 0 ? block.getHeight() : block.getDefaultHeight();
                // In the middle segment a block with no height gets weight 1 and shares the
                // remaining room with other such blocks; a block with height 50 keeps 50 as given.
                // Outside the middle a block with no height gets its default height.
                LinearLayout.LayoutParams params = middle && block.getHeight() <= 0
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                segmentLayout.addView(blockView, params);
            }
            // The middle segment takes the room left after the top and bottom segments, which only
            // wrap their content.
            layout.addView(segmentLayout, middle
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /** The block's view from its controller; a container holds the view of its block. */
    private View makeBlockView(Block block, ArrayList<BlockViewController> controllers) {
        // A container gets a frame registered under its block id, so replaceBlockInContainer can
        // swap the block shown later.
        if (block instanceof ContainerBlock) {
            FrameLayout holder = new FrameLayout(this);
            mContainers.put(block.getBlockID(), holder);
            setContainedBlock(holder, block.getBlockID(), ((ContainerBlock) block).getContainedBlockId(), controllers);
            return holder;
        }
        BlockViewController controller = BlockViewController.getControllerWithBlock(block);
        // A block with no controller or no view is skipped, and its controller is not kept.
        View blockView = controller == null ? null : controller.getView(this);
        if (blockView != null) controllers.add(controller);
        return blockView;
    }

    private void setContainedBlock(FrameLayout holder, String containerID, String blockID, ArrayList<BlockViewController> controllers) {
        // The previously contained controller is destroyed and taken out of mControllers before
        // the new block is shown.
        BlockViewController old = mContainedControllers.remove(containerID);
        if (old != null) {
            old.onDestroy();
            mControllers.remove(old);
        }
        // Cleared even when the new block id is unknown, so that case leaves the container empty.
        holder.removeAllViews();
        Block block = AppResource.getInstance().getBlockWithID(blockID);
        if (block == null) return;
        // Records on the block which container holds it.
        block.setParentContainerBlockId(containerID);
        // A separate list, so the first controller made for this block can be recorded as the
        // container's.
        ArrayList<BlockViewController> made = new ArrayList<BlockViewController>();
        View view = makeBlockView(block, made);
        if (view == null) return;
        holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controllers.addAll(made);
        if (!made.isEmpty()) mContainedControllers.put(containerID, made.get(0));
    }

    /** Shows another block in the container (container_set_block). */
    public void replaceBlockInContainer(String containerID, String blockID) {
        FrameLayout holder = mContainers.get(containerID);
        // An unknown container id is ignored; new controllers go into mControllers.
        if (holder != null) setContainedBlock(holder, containerID, blockID, mControllers);
    }

    private void setViewBackground(ESView view, View layout) {
        Bitmap image = AppImage.getImageWithPath(view.getBackgroundImage());
        if (image != null) {
            // Listed for recycling so onDestroy can free the bitmap.
            Drawable background = new ScalingBackgroundBitmapDrawable(layout, image, view.getBackgroundImageCrop(), view.getBackgroundImageGravity(), false);
            addScalingBackgroundDrawableToRecycleList(background);
            layout.setBackgroundDrawable(background);
        } else if (view.getFillColor() != 0) {
            layout.setBackgroundColor(view.getFillColor());
        }
    }

    public ESView getESView() {
        return mView;
    }

    public String getReportingName() {
        // An empty string when there is no view.
        return mView == null ? "" : mView.getReportingName();
    }

    /** Whether this activity is the app's start, on its way to the first view. */
    public boolean isGoToHomePage() {
        return mGoToHomePage;
    }

    /** A block that Back takes away (its layer) before Back leaves the view. */
    public void setBackBlock(Block block) {
        mBackBlock = block;
    }

    public void addScalingBackgroundDrawableToRecycleList(Drawable drawable) {
        mRecycleList.add(drawable);
    }

    /** A controller that gets onResume, onPause and onDestroy beside the view's own. */
    public void addCallbackController(BlockViewController controller) {
        mCallbackControllers.add(controller);
    }

    // Blocks

    /** The controller that draws the block, on the view, a layer or inside a container. */
    public BlockViewController getControllerForBlock(String blockID) {
        // For each controller in creation order, checks its own block, then its map of sub
        // controllers, then its list of sub controllers; the first match wins.
        for (BlockViewController controller : mControllers) {
            if (controller.getBlock().getBlockID().equals(blockID)) return controller;
            HashMap<String, BlockViewController> subControllers = controller.getBlockControllersByBlockId();
            if (subControllers != null && subControllers.containsKey(blockID)) return subControllers.get(blockID);
            ArrayList<BlockViewController> subList = controller.getSubBlockControllers();
            if (subList != null) {
                for (BlockViewController sub : subList) {
                    if (sub.getBlock().getBlockID().equals(blockID)) return sub;
                }
            }
        }
        return null;
    }

    /** Redraws every block. */
    public void refresh() {
        // Iterates a copy so controllers added or removed during a refresh do not break the loop.
        for (BlockViewController controller : new ArrayList<BlockViewController>(mControllers)) {
            controller.refresh();
        }
    }

    public void refreshBlock(String blockID, Animation animation) {
        BlockViewController controller = getControllerForBlock(blockID);
        if (controller != null) controller.refresh(animation);
    }

    // Layers and popups

    /**
     * The layout of a view's blocks, for a layer or a popup.
     *
     * @param parent the layer's parent when attachToParent; otherwise unused and may be null.
     */
    public View getLayerLayout(ViewGroup parent, String viewID, boolean attachToParent) {
        // An unknown view yields an empty frame with no controllers.
        ESView view = AppResource.getInstance().getApp().getViewByViewID(viewID);
        if (view == null) {
            LogMgr.error(CLASSTAG, "No view " + viewID);
            return new FrameLayout(this);
        }
        ArrayList<BlockViewController> controllers = new ArrayList<BlockViewController>();
        View layout = buildViewLayout(view, controllers);
        // The layer's controllers join mControllers for refresh and life cycle, and are also kept
        // per layout for dropLayout.
        mControllers.addAll(controllers);
        mControllersByLayer.put(layout, controllers);
        // With attachToParent false or no parent, the caller attaches the layout, as showPopup
        // does.
        if (attachToParent && parent != null) parent.addView(layout);
        return layout;
    }

    /** Puts another view's blocks over this one. */
    public void addLayer(String viewID) {
        // Removing any existing layer of the same view first means adding a view again replaces
        // its layer and puts it on top.
        removeLayer(viewID);
        View layer = getLayerLayout(mRoot, viewID, true);
        mLayersByViewId.put(viewID, layer);
    }

    public void removeLayer(String viewID) {
        View layer = mLayersByViewId.remove(viewID);
        if (layer != null) dropLayout(layer);
    }

    public void removeAllLayers() {
        for (String viewID : new ArrayList<String>(mLayersByViewId.keySet())) {
            removeLayer(viewID);
        }
    }

    /** Removes the layer that shows the block, if any. */
    public void removeLayerByBlock(Block block) {
        for (String viewID : new ArrayList<String>(mLayersByViewId.keySet())) {
            // Blocks are matched by identity, not by id.
            ArrayList<BlockViewController> controllers = mControllersByLayer.get(mLayersByViewId.get(viewID));
            for (BlockViewController controller : controllers) {
                if (controller.getBlock() == block) {
                    removeLayer(viewID);
                    return;
                }
            }
        }
    }

    private void dropLayout(View layout) {
        // Layouts not built by getLayerLayout have no entry here and are only detached.
        ArrayList<BlockViewController> controllers = mControllersByLayer.remove(layout);
        if (controllers != null) {
            for (BlockViewController controller : controllers) {
                controller.onDestroy();
                mControllers.remove(controller);
            }
        }
        // Detached from whatever parent holds it.
        if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
    }

    /** Shows the content in a popup, under the clicker or, without one, in the middle. */
    public void showPopup(View clicker, View content) {
        dismissPopup();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Uses the content's own width when it has layout params; the height always wraps.
        int width = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable, so the popup takes key input while it is shown.
        mPopup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final View popupContent = content;
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Runs on every dismissal, whether from dismissPopup or from the popup window
                // itself, so the content's controllers are always destroyed.
                dropLayout(popupContent);
                mPopup = null;
            }
        });
        // A clicker with no window token is not attached, so the popup is centred on the root
        // instead.
        if (clicker != null && clicker.getWindowToken() != null) {
            mPopup.showAsDropDown(clicker);
        } else {
            mPopup.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
        }
    }

    public void dismissPopup() {
        // dismiss triggers the listener above, which also drops the content.
        if (mPopup != null) mPopup.dismiss();
        mPopup = null;
    }

    public boolean isPopupShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    /** Shows the dialog as the managed dialog of the id (removeDialog takes it away). */
    public void showManagedDialog(int dialogId, Dialog dialog) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) return;
        // Removing the id first makes the activity forget its old dialog and call onCreateDialog
        // again, which returns the new one.
        removeDialog(dialogId);
        mDialogs.put(dialogId, dialog);
        showDialog(dialogId);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Null for ids never given to showManagedDialog.
        return mDialogs.get(id);
    }

    // Back and the menu

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press may come as a key down alone (view_change "back").
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Consumed here so the key goes no further.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A popup closes first, then the Back block's layer, and only then does Back leave the
        // view.
        if (isPopupShowing()) {
            dismissPopup();
        } else if (mBackBlock != null) {
            removeLayerByBlock(mBackBlock);
            // Cleared even when no layer showed the block.
            mBackBlock = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        App app = AppResource.getInstance().getApp();
        Nav nav = app.getNav();
        // No menu when nav menus are disabled or the app has no nav.
        if (!app.isMenuNavEnabled() || nav == null) return false;
        for (int i = 0; i < nav.getItemCount(); i++) {
            // Item id and order are both the nav index.
            menu.add(Menu.NONE, i, i, nav.getItemCaption(i));
        }
        return true;
    }

    /** Nav item N runs the App's "switch" + N; the nav's tabs then show item N selected. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stored one-based: selecting item 0 stores "1" and fires "switch0".
        DictMgr.getInstance().setDictValue(DictMgr.TAB_SELECTED_INDEX_KEY, Integer.toString(item.getItemId() + 1));
        // Views kept for Back are closed before the switch.
        AppResource.getInstance().clearHistory();
        return AppResource.getInstance().getApp().handleEvent(this, "switch" + item.getItemId(), null);
    }

    // Life cycle

    @Override
    protected void onResume() {
        super.onResume();
        AppResource.getInstance().setCurrentAppViewControllerActivity(this);
        // Shown again, so it is no longer history.
        AppResource.getInstance().removeFromHistory(this);
        // Callback controllers are included as well as the view's own.
        for (BlockViewController controller : getLifecycleControllers()) controller.onResume();
    }

    @Override
    protected void onPause() {
        // Controllers pause before the activity itself does.
        for (BlockViewController controller : getLifecycleControllers()) controller.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing first runs the popup's listener, which destroys the popup's controllers
        // before the rest.
        dismissPopup();
        for (BlockViewController controller : getLifecycleControllers()) controller.onDestroy();
        for (Drawable drawable : mRecycleList) {
            // Only ScalingBackgroundBitmapDrawable instances are recycled.
            if (drawable instanceof ScalingBackgroundBitmapDrawable) ((ScalingBackgroundBitmapDrawable) drawable).recycle();
        }
        mRecycleList.clear();
        AppResource res = AppResource.getInstance();
        res.removeFromHistory(this);
        // Cleared only while this activity is still current, since a newer activity may already
        // have registered itself.
        if (res.getCurrentAppViewControllerActivity() == this) res.setCurrentAppViewControllerActivity(null);
        super.onDestroy();
    }

    private ArrayList<BlockViewController> getLifecycleControllers() {
        // The linked set keeps creation order and passes a controller found in both collections
        // only once.
        LinkedHashSet<BlockViewController> all = new LinkedHashSet<BlockViewController>(mControllers);
        all.addAll(mCallbackControllers);
        // A copy, so callbacks that change the collections do not disturb the loop.
        return new ArrayList<BlockViewController>(all);
    }
}
