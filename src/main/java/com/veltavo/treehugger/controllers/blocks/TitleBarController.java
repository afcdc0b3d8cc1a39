/*
 * Builds the title bar view once and fills in its text on each refresh. getViewLayout makes a
 * RelativeLayout with a centred vertical column and one button on each side. The column holds
 * either an image title or a title label, plus a subtitle label. refreshView then sets the title,
 * subtitle and button texts and hides whatever is empty. The label and button fields are assigned
 * only in getViewLayout, so refreshView needs that call to have run first.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TitleBarBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.AppImage;

/**
 * A bar with a title (text or image) and a subtitle in the middle, and a button on each side:
 * the left fires the block's "tapLeft", the right its "tapRight". A button style of "plain" draws
 * the text alone, without the button's frame.
 */
public class TitleBarController extends BlockViewController {
    /**
     * Stays null when a title image is shown, and refreshView checks for that before setting the
     * title text.
     */
    private TextView mTitle;
    private TextView mSubTitle;
    private Button mLeftButton;
    private Button mRightButton;

    public TitleBarController(Block block) {
        super(block);
    }

    private TitleBarBlock getTitleBarBlock() {
        return (TitleBarBlock) block;
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        TitleBarBlock bar = getTitleBarBlock();
        RelativeLayout layout = new RelativeLayout(context);
        setLayoutBackground(context, layout, bar);

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER);
        // A title image that loads wins over the title text: no title label is made, so the
        // block's title text is never displayed for this view.
        Bitmap titleImage = AppImage.getImageWithPath(bar.getTitleImage());
        if (titleImage != null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(titleImage);
            middle.addView(image);
        } else {
            mTitle = makeLabel(context, R.style.Theme_TitleBarTitleTextAppearance, bar.getTitleFontSpec());
            middle.addView(mTitle);
        }
        mSubTitle = makeLabel(context, R.style.Theme_TitleBarSubTitleTextAppearance, bar.getSubTitleFontSpec());
        middle.addView(mSubTitle);
        // The column fills the bar's height but is only as wide as its content, and
        // CENTER_IN_PARENT keeps it centred however wide the two buttons are.
        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        middleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(middle, middleParams);

        // The buttons are added after the middle column, so where they overlap it they are drawn
        // on top of it.
        mLeftButton = makeButton(context, layout, bar.getLeftButtonImage(), bar.getLeftButtonStyle(), RelativeLayout.ALIGN_PARENT_LEFT, "tapLeft");
        mRightButton = makeButton(context, layout, bar.getRightButtonImage(), bar.getRightButtonStyle(), RelativeLayout.ALIGN_PARENT_RIGHT, "tapRight");
        return layout;
    }

    private TextView makeLabel(AppViewControllerActivity context, int appearance, FontSpec fontSpec) {
        TextView label = new TextView(context);
        // As wide as its text, so a text that grows on refresh widens it.
        label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The theme appearance is applied first and the block's FontSpec after it, so anything the
        // FontSpec sets takes precedence over the style.
        label.setTextAppearance(context, appearance);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setGravity(Gravity.CENTER);
        if (fontSpec != null) fontSpec.applyTo(label);
        return label;
    }

    private Button makeButton(final AppViewControllerActivity context, RelativeLayout layout, String imagePath, String style,
            int side, final String event) {
        Button button = new Button(context);
        Bitmap image = AppImage.getImageWithPath(imagePath);
        if (image != null) {
            // An image that loads becomes the button background through a state-list drawable
            // built from it. In that case the style is not looked at.
            button.setBackgroundDrawable(AppImage.getStateListDrawable(context, image, imagePath));
        } else if ("plain".equalsIgnoreCase(style)) {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each button is tied to its own event name, and the tapped button is passed as
                // the source view.
                block.handleEvent(context, event, v);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(side);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The cap from getMaxButtonWidth keeps a long caption from widening the button past that
        // width and squeezing the title.
        button.setMaxWidth(getMaxButtonWidth());
        layout.addView(button, params);
        return button;
    }

    @Override
    public void refreshView() {
        TitleBarBlock bar = getTitleBarBlock();
        if (mTitle != null) mTitle.setText(bar.getTitleText());
        mSubTitle.setText(bar.getSubTitleText());
        // GONE rather than INVISIBLE frees the subtitle's space, so a title with an empty subtitle
        // sits in the vertical centre of the column.
        mSubTitle.setVisibility(bar.getSubTitleText().length() > 0 ? View.VISIBLE : View.GONE);
        showButton(mLeftButton, bar.getLeftButtonText(), bar.getLeftButtonImage());
        showButton(mRightButton, bar.getRightButtonText(), bar.getRightButtonImage());
    }

    /** A button with neither text nor image is hidden. */
    private void showButton(Button button, String text, String image) {
        button.setText(text);
        // Visibility uses the image path's length, not whether the image loaded. Text "" with
        // image "back.png" stays visible; text "" with image "" is hidden.
        button.setVisibility(text.length() > 0 || image.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
