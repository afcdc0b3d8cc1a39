/*
 * Builds a scrolling column with one optional prompt label and one input view per
 * FormInputSetting, followed by a submit button. mFields and mListValues grow in the order of the
 * block's settings, so index i in either list always refers to setting i, and submit and
 * refreshView rely on this. Spinner rows are filled only by refreshView, which copies each row's
 * item value and display name from the setting's data source. On submit, required fields are
 * checked in order first, then values go to the shared dictionary, and only then does the submit
 * event fire.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.FormInputBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.FormInputSetting;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.AppImage;

import java.util.ArrayList;

/**
 * A form: for each setting its prompt and a field of its type (text, password, text area, a list
 * from a data source, a star rating). Submit puts each field's value in the dictionary under the
 * setting's key and fires the block's "submit"; an empty required field stops it.
 */
public class FormInputController extends BlockViewController {
    /**
     * One view per setting, in settings order: a RatingBar, a Spinner or an EditText.
     */
    private final ArrayList<View> mFields = new ArrayList<View>();
    /** For each list field, the item values of its rows. */
    private final ArrayList<ArrayList<String>> mListValues = new ArrayList<ArrayList<String>>();

    public FormInputController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        FormInputBlock form = (FormInputBlock) block;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (Setting setting : form.getSettings()) {
            FormInputSetting item = (FormInputSetting) setting;
            // A null prompt adds no label, so that setting shows only its field.
            if (item.getPrompt() != null) column.addView(label(context, item.getPrompt(), form.getPromptFontSpec()));
            View field = makeField(context, item, form.getTextFieldFontSpec());
            mFields.add(field);
            column.addView(field);
        }
        Button submit = new Button(context);
        Bitmap image = AppImage.getImageWithPath(form.getSubmitButtonImage());
        // With an image, the button gets a state-list background built from it; without one, it
        // falls back to the text Submit.
        if (image != null) {
            submit.setBackgroundDrawable(AppImage.getStateListDrawable(context, image, form.getSubmitButtonImage()));
        } else {
            submit.setText("Submit");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit(context, v);
            }
        });
        column.addView(submit);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        setLayoutBackground(context, scroll, form);
        return scroll;
    }

    private TextView label(AppViewControllerActivity context, String text, FontSpec font) {
        TextView label = new TextView(context);
        label.setText(text);
        font.applyTo(label);
        return label;
    }

    private View makeField(AppViewControllerActivity context, FormInputSetting item, FontSpec font) {
        FormInputSetting.FormInputType type = item.getType();
        if (type == FormInputSetting.FormInputType.RATING) {
            RatingBar rating = new RatingBar(context);
            // As wide as its stars: a wider bar draws more.
            rating.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rating.setNumStars(item.getNumOfStars());
            // Whole stars only, so getValue's integer cast loses nothing.
            rating.setStepSize(1);
            // A null entry keeps mListValues aligned with mFields for fields that have no list.
            mListValues.add(null);
            return rating;
        }
        if (type == FormInputSetting.FormInputType.LIST) {
            // Its rows come in refreshView.
            Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
            // Starts empty; refreshView clears and refills this same adapter.
            spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>()));
            // Filled alongside the adapter, so spinner position p maps to the value at p.
            mListValues.add(new ArrayList<String>());
            return spinner;
        }
        EditText text = new EditText(context);
        text.setHint(item.getPlaceholder());
        // Only the point size of the font is used for input fields.
        text.setTextSize(font.getPointSize());
        if (type == FormInputSetting.FormInputType.PASSWORD) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == FormInputSetting.FormInputType.TEXTAREA) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            text.setMinLines(3);
        } else {
            // Plain text, and any type not matched above, becomes a one-line field.
            text.setSingleLine();
        }
        mListValues.add(null);
        return text;
    }

    private String getValue(int index) {
        View field = mFields.get(index);
        if (field instanceof RatingBar) {
            int stars = (int) ((RatingBar) field).getRating();
            // Zero stars counts as empty, so a required rating needs at least one star; for
            // example, 3 stars gives "3".
            return stars == 0 ? "" : Integer.toString(stars);
        }
        if (field instanceof Spinner) {
            int position = ((Spinner) field).getSelectedItemPosition();
            // With no selection (position below zero) the value is empty; otherwise it is the
            // stored item value at that position, not the name shown.
            return position < 0 ? "" : mListValues.get(index).get(position);
        }
        return ((EditText) field).getText().toString();
    }

    private void submit(AppViewControllerActivity context, View v) {
        for (int i = 0; i < mFields.size(); i++) {
            FormInputSetting item = (FormInputSetting) block.getSettings().get(i);
            // The first empty required field stops the whole submit: a text field shows its prompt
            // as the error, the field takes focus, and nothing is written or fired.
            if (item.isRequired() && getValue(i).length() == 0) {
                if (mFields.get(i) instanceof EditText) ((EditText) mFields.get(i)).setError(item.getPrompt());
                mFields.get(i).requestFocus();
                return;
            }
        }
        // Runs only after every required field has passed, so a failed submit leaves the
        // dictionary unchanged.
        for (int i = 0; i < mFields.size(); i++) {
            String key = ((FormInputSetting) block.getSettings().get(i)).getKey();
            // A setting with a null or empty key is still checked but its value is not stored.
            if (key != null && key.length() > 0) DictMgr.getInstance().setDictValue(key, getValue(i));
        }
        block.handleEvent(context, "submit", v);
    }

    /** Reads the rows of each list field from its data source, as they are now. */
    @Override
    @SuppressWarnings("unchecked")
    public void refreshView() {
        for (int index = 0; index < mFields.size(); index++) {
            if (!(mFields.get(index) instanceof Spinner)) continue;
            FormInputSetting item = (FormInputSetting) block.getSettings().get(index);
            ArrayList<String> values = mListValues.get(index);
            ArrayAdapter<String> names = (ArrayAdapter<String>) ((Spinner) mFields.get(index)).getAdapter();
            // Both lists are cleared together, so names and values keep the same length and order.
            values.clear();
            names.clear();
            QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath(item.getDescriptorDatasource()));
            QueryResults results = queryMgr == null ? null : queryMgr.getCurrentQueryResults();
            // Without a data source or results, the spinner stays empty.
            if (results == null) continue;
            int cursor = results.getCursorIndex();
            for (int i = 0; i < results.getCount(); i++) {
                // Moving the shared cursor makes the descriptor getters read row i; the cursor is
                // restored after the loop so the data source's current row does not change.
                results.setCursorIndex(i);
                values.add(item.getDescriptorItemValue());
                names.add(item.getDescriptorDisplayValue());
            }
            results.setCursorIndex(cursor);
        }
    }
}
