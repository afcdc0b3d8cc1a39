/*
 * Builds a vertical form of two single-line text fields, item name first and category below, each
 * with a hint. Callers read or fill the fields through the getters and setters, or take the
 * EditText objects themselves to attach listeners. showKeyboard brings up the soft keyboard for
 * the form.
 */
package com.veltavo.treehugger.views;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veltavo.treehugger.controllers.blocks.BlockViewController;

/**
 * Vertical form with two single-line fields: the item name and its category tag.
 */
public class ToDoItemEditView extends LinearLayout {


    private EditText nameField, tagField;

    public ToDoItemEditView(Context context) {
        super(context);
        // Fills the parent's width and is only as tall as the two fields need.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setPadding(5, 5, 5, 5);

        nameField = getEditText(context, "Item");
        addView(nameField);

        tagField = getEditText(context, "Category");
        addView(tagField);
    }

    public String getItemName() {
        return nameField.getText().toString();
    }

    public void setItemName(String name) {
        this.nameField.setText(name);
    }

    public String getItemTag() {
        return tagField.getText().toString();
    }

    public void setItemTag(String tag) {
        this.tagField.setText(tag);
    }

    public EditText getItemNameEditText(){
        return this.nameField;
    }

    public EditText getItemTagEditText(){
        return this.tagField;
    }

    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is already showing may hide
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Each field allows one line, shows a Done action on the keyboard, and has its height capped
     * by the block text box height.
     */
    private EditText getEditText(Context context, String hintText){
        EditText et = new EditText(context);
        et.setHint(hintText);
        et.setSingleLine();
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setMaxHeight(BlockViewController.getDefaultTextBoxTextHeight());
        return et;
    }
}
