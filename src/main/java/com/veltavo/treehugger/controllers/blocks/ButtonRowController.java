/*
 * Builds a horizontal row of image buttons, one for each setting whose image loads, and sends each
 * tap back to that setting. getViewLayout walks the block's settings, skips any whose image path
 * gives no bitmap, and adds up the button widths. It then pads the buttons either with evenly
 * spread gaps or with a fixed gap between them, and finally applies the block's margins and
 * background. The click listener finds the setting through the button's id, so ids must keep
 * matching setting indices. If no image loads, null is returned and the base controller leaves the
 * view unloaded.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ButtonRowBlock;
import com.veltavo.treehugger.models.other.settings.ButtonRowSetting;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.Util;

import java.util.LinkedList;
import java.util.List;

public class ButtonRowController extends BlockViewController {

    /**
     * Kept for the click listener, which needs the activity for vibration and event handling; it
     * is reassigned on each getViewLayout call.
     */
    AppViewControllerActivity context;
	/**
	 * Holds the same object as the base block field, typed as ButtonRowBlock so its spacing,
	 * margin and vibrate accessors can be called.
	 */
	ButtonRowBlock block;

	public ButtonRowController(Block block) {
		super(block);
		this.block = (ButtonRowBlock)block;
	}
        
    @Override
	public Class getBlockClass() {
        return ButtonRowBlock.class;
    }

    @Override
	public View getViewLayout(AppViewControllerActivity context) {
        this.context = context;

        // Created lazily when the first image loads, so it stays null, and null is returned, when
        // no setting has an image.
        LinearLayout outerLayout = null;

        List<Setting> settings = block.getSettings();
        LinkedList<ImageButton> imageButtonList = new LinkedList<ImageButton>();
        int totalButtonWidth = 0;

        // Counts the buttons actually created, which is always equal to imageButtonList.size().
        int buttonCount = 0;
        // Advances for every setting, loaded or not, so a skipped setting keeps later ids aligned;
        // if setting 1 has no image, the buttons get ids 0 and 2.
        int settingIndex = 0;
        for (Setting s : settings) {
            Bitmap image = AppImage.getImageWithPath(((ButtonRowSetting) s).getImage());
            if (image != null) {
                int width = image.getWidth();
                totalButtonWidth += width;
    
                if (outerLayout ==  null)
                    outerLayout = new LinearLayout(context);
    
                StateListDrawable d = AppImage.getStateListDrawable(context, image, ((ButtonRowSetting) s).getImage());
                ImageButton button = new ImageButton(context);
                button.setBackgroundDrawable(null);
                button.setImageDrawable(d);

                // The id is the index of the setting that handles taps on this button.
                button.setId(settingIndex);
                buttonCount++;
                button.setOnClickListener(onClickListener);
                button.setPadding(0, 0 ,0 ,0);
                imageButtonList.add(button);
            }
            settingIndex++;
        }
        
        
        if (outerLayout != null) {
            int buttonSpacing = block.getButtonSpacing();

            // A negative spacing means the gaps are spread evenly: buttonCount+1 equal gaps, one
            // before each button and one after the last. For example, width 480, margin 10, total
            // button width 300 and 3 buttons give (480-20-300)/4 = 40.
            if (buttonSpacing < 0) {
                // Need to calculate the space between the buttons and the margins to be equal.
                int space = (AppResource.getInstance().getWidth() - block.getHorizontalMargin()*2 - totalButtonWidth)/(buttonCount+1);
                // Clamped so a row wider than the screen gets zero padding instead of negative
                // padding.
                int spacing = Math.max(space, 0);
                
                boolean first = true;
                for (ImageButton b : imageButtonList) {
                    if (first) {
                        first = false;
                        // Only the first button also gets a left gap, which makes buttonCount+1
                        // gaps in all; with spacing 40 and 3 buttons that is 40 before the first
                        // and 40 after each.
                        b.setPadding(spacing, 0, spacing, 0);
                    } else {
                        b.setPadding(0, 0, spacing, 0);
                    }

                    outerLayout.addView(b);
                }
                
            } else {
                int imageButtonCount = 0;
                int arraySize = imageButtonList.size();
                for (ImageButton b : imageButtonList) {
                    imageButtonCount++;
                    if (imageButtonCount != arraySize) {
                        b.setPadding(0, 0, buttonSpacing, 0);       // Spacing on the right only.
                    } else {
                        b.setPadding(0, 0, 0, 0);                   // No spacing at all for last one.
                    }

                    outerLayout.addView(b);
                }
            }
            
            outerLayout.setOrientation(LinearLayout.HORIZONTAL);
            outerLayout.setPadding(block.getHorizontalMargin(), block.getVerticalMargin(), block.getHorizontalMargin(), block.getVerticalMargin());
            outerLayout.setGravity(Gravity.CENTER);
            
            setLayoutBackground(context, outerLayout, block);
        }
        
        return outerLayout;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
       public void onClick(View v) {
            // Handle touch of one of the buttons.
            if (block.vibrateOnSelect())
                Util.vibrate(context);
            // The id is the settings index assigned during layout, and "tap" is the event name the
            // setting handles.
            Setting setting = block.getSettings().get(v.getId());
            setting.handleEvent(context, "tap", v);
        }       
    };

    /**
     * Empty, so when the base controller calls this after its query results arrive, the row stays
     * as built.
     */
    @Override
    public void refreshView() {
	}

}
