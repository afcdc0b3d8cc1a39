package com.veltavo.treehugger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Runs the app as a user would, from the README's run command: starts AppViewControllerActivity,
 * then does each step of the system property "steps" (separated by ";"), printing the screen's
 * text and saving a screenshot after each. Steps: "tap:TEXT" taps a visible text, "type:TEXT"
 * types into the focused field, "enter" presses the keyboard's enter key, "back" presses Back,
 * "menu:TEXT" opens the menu and picks an item, "tab:N" taps the Nth tab (from 0) of the first tab
 * bar. What is asked of another app is printed in one line; the app's own activities open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
    private final File mShots = new File(System.getProperty("shots", "target/screens"));

    @Test
    public void run() throws Exception {
        mShots.mkdirs();
        mStack.add(Robolectric.buildActivity(AppViewControllerActivity.class).setup());
        settle();
        show("start");
        String steps = System.getProperty("steps", "").trim();
        if (steps.length() == 0) return;
        for (String step : steps.split(";")) {
            if (mStack.isEmpty()) return;
            step = step.trim();
            doStep(step);
            settle();
            show(step);
        }
    }

    private Activity current() {
        return mStack.get(mStack.size() - 1).get();
    }

    private void doStep(String step) {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("enter")) {
            View focus = focusedField(activity);
            if (focus instanceof TextView) {
                ((TextView) focus).onEditorAction(((TextView) focus).getImeOptions() & 0xff);
                focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            }
        } else if (step.startsWith("type:")) {
            View focus = focusedField(activity);
            if (focus != null) {
                focus.requestFocus();
                ((EditText) focus).append(step.substring(5));
            } else System.out.println("no field to type into");
        } else if (step.startsWith("menu:")) {
            RoboMenu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getTitle().toString().equals(step.substring(5))) activity.onOptionsItemSelected(item);
            }
        } else if (step.startsWith("tab:")) {
            TabWidget tabs = (TabWidget) find(activity.getWindow().getDecorView(), TabWidget.class);
            if (tabs == null) System.out.println("no tab bar");
            else tabs.getChildTabViewAt(Integer.parseInt(step.substring(4))).performClick();
        } else if (step.startsWith("tap:")) {
            String text = step.substring(4);
            View target = null;
            for (View root : roots()) {
                if (target == null) target = findText(root, text);
            }
            if (target == null) {
                System.out.println("no visible text \"" + text + "\"");
                return;
            }
            tap(target);
        }
    }

    /** The field with the focus, else the first field on the screen. */
    private View focusedField(Activity activity) {
        View focus = activity.getCurrentFocus();
        return focus instanceof EditText ? focus : find(activity.getWindow().getDecorView(), EditText.class);
    }

    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() && v.performClick()) return;
        }
    }

    /** Runs what is queued and follows the activities the app starts and finishes. */
    private void settle() throws ClassNotFoundException {
        for (int guard = 0; guard < 20; guard++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (ActivityController<? extends Activity> controller : mStack) {
                Intent started = shadowOf(controller.get()).getNextStartedActivity();
                if (started == null) continue;
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(controller.get().getPackageName())) next = started;
                else System.out.println("(another app: " + describe(started) + ")");
            }
            boolean changed = false;
            for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(mStack)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    mStack.remove(controller);
                    changed = true;
                }
            }
            if (next != null) {
                if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).pause().stop();
                mStack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                changed = true;
            } else if (changed && !mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).restart().start().resume();
            }
            if (!changed) return;
            if (mStack.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
        }
    }

    /** What is asked of another app: action, type, data and extras; a chooser's own intent is opened. */
    private static String describe(Intent intent) {
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && offered != null) return describe(offered);
        StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) line.append(" type=").append(intent.getType());
        if (intent.getData() != null) line.append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet())) {
            Object value = extras.get(key);
            line.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return line.toString().replace("\n", "\\n");
    }

    /** The activity a dialog or popup belongs to. */
    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        if (mStack.isEmpty()) return roots;
        roots.add(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == current()) roots.add(dialog.getWindow().getDecorView());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == current()) roots.add(popup.getContentView().getRootView());
        return roots;
    }

    private void show(String step) throws Exception {
        System.out.println("=== " + step);
        if (mStack.isEmpty()) return;
        List<View> roots = roots();
        for (View root : roots) printTexts(root);
        View screen = roots.get(0);
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            // Dialogs and popups over it, in the middle.
            for (View over : roots.subList(1, roots.size())) {
                canvas.save();
                canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
                over.draw(canvas);
                canvas.restore();
            }
            File file = new File(mShots, String.format("step-%02d.png", mShot++));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("(screenshot " + file.getPath() + ")");
        }
    }

    private int mShot;

    private static boolean isShown(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private void printTexts(View view) {
        if (!isShown(view)) return;
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).length() == 0 ? "[" + ((EditText) view).getHint() + "]" : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private View findText(View view, String text) {
        if (!isShown(view)) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View find(View view, Class<?> type) {
        if (type.isInstance(view) && isShown(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
