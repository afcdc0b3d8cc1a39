/*
 * Builds a horizontal row with one button per ToolBarSetting of the block, each wired to that
 * setting's own "tap" event. Everything is built in getViewLayout and refreshView does nothing, so
 * setting changes appear only when the view is built again.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ToolBarBlock;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.models.other.settings.ToolBarSetting;
import com.veltavo.treehugger.util.AppImage;

/**
 * A row of buttons, one per setting (its icon and caption), placed by the block's alignment; a
 * button fires its setting's "tap".
 */
public class ToolBarController extends BlockViewController {

    public ToolBarController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        ToolBarBlock bar = (ToolBarBlock) block;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The block's alignment is combined with CENTER_VERTICAL: the alignment places the buttons
        // along the row, and the buttons are always vertically centred.
        layout.setGravity(bar.getAlignment() | Gravity.CENTER_VERTICAL);
        setLayoutBackground(context, layout, bar);
        for (final Setting setting : bar.getSettings()) {
            // Every setting is cast to ToolBarSetting, so the block's settings must all be of that
            // type.
            ToolBarSetting item = (ToolBarSetting) setting;
            Button button = new Button(context);
            button.setText(item.getCaption());
            Bitmap icon = AppImage.getImageWithPath(item.getIcon());
            // With an icon, the icon replaces the button frame and the caption turns white to
            // stand out on it. Without one, the default button look and text colour stay.
            if (icon != null) {
                button.setBackgroundDrawable(AppImage.getStateListDrawable(context, icon, item.getIcon()));
                button.setTextColor(Color.WHITE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The setting, not the block, receives the event, so each button can act
                    // differently.
                    setting.handleEvent(context, "tap", v);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    public void refreshView() {
    }
}
