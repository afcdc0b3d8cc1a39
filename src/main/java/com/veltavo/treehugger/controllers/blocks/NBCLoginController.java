/*
 * Shows an email and password form, posts the two values to a login endpoint and, on success,
 * stores the returned token. getViewLayout inflates the layout, styles both prompts and attaches
 * one shared key listener and one shared editor listener to both boxes. Those listeners call
 * login, which sends only when both fields are non-empty. The request runs on a new thread.
 * LoginDelegate parses the XML reply: a status of "1" yields a uuid token, which is written to the
 * dictionary under the block's token key before the block's "done" event fires. Any other status
 * shows the server's message. Either delegate callback clears mRequest.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.NBCLoginBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.parsers.XmlDocument;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.URLRequestDelegate;
import com.veltavo.treehugger.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class NBCLoginController extends BlockViewController {

    private static final String CLASS_TAG = NBCLoginController.class
            .getSimpleName();

    /**
     * The endpoint and the XPath locations in the login reply; the uuid node holds the token and
     * is read only when the status is "1".
     */
    private static final String LoginUrl = "https://www.site.example/app/api/sn/account/";
    private static final String LoginStatusPath = "/Nbcu_Api_Sn_Account_Login/login/status";
    private static final String LoginMsgPath = "/Nbcu_Api_Sn_Account_Login/login/msg";
    private static final String LoginTokenPath = "/Nbcu_Api_Sn_Account_Login/login/uuid";

    /**
     * Dialog texts for transport failure and for a rejection that comes with an empty message.
     */
    private static final String LoginNetworkErrorMsg = "Login failed.  Please check your nework connection and try again.";
    private static final String LoginUnknownErrorMsg = "An unknown error occurred.";

    /**
     * Created lazily on the first login attempt and reused for every later attempt.
     */
    protected LoginDelegate loginRequestDelegate;

    private AppViewControllerActivity mContext;
    private View mBusyView;
    private EditText mEmail, mPwd;
    /**
     * The in-flight request. login sets it, the worker thread reads it to start the call, and both
     * delegate callbacks reset it to null.
     */
    private URLRequest mRequest;
    /**
     * Taken from the block at construction. When it is null, setFont falls back to the theme's
     * text appearance.
     */
    private FontSpec mPromptFontSpec;

    public NBCLoginController(Block block) {
        super(block);

        // Casts the block directly, so a block of any other type fails here with
        // ClassCastException.
        NBCLoginBlock loginBlock = (NBCLoginBlock) block;
        mPromptFontSpec = loginBlock.getPromptFontSpec();
    }

    @Override
    public Class<?> getBlockClass() {
        return NBCLoginBlock.class;
    }

    @Override
    public NBCLoginBlock getBlock() {
        return (NBCLoginBlock) block;
    }

    @Override
    public View getViewLayout(AppViewControllerActivity context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.nbc_login, null);
        setLayoutBackground(context, layout, block);
        // setFont uses mContext in its fallback branch, so these calls must come after mContext is
        // assigned above.
        setFont((TextView) layout.findViewById(R.id.TextView01));
        setFont((TextView) layout.findViewById(R.id.TextView02));

        mEmail = (EditText) layout.findViewById(R.id.EditText01);
        // Both boxes share the same listeners, so pressing Enter or Go in either field submits the
        // whole form.
        setListeners(mEmail);
        mPwd = (EditText) layout.findViewById(R.id.EditText02);
        setListeners(mPwd);
        mBusyView = layout.findViewById(R.id.loading_layer);

        return layout;
    }

    @Override
    public void refreshView() {
    }

    /**
     * Disables both boxes and removes their focusability while a login is pending.
     */
    private void showBusy() {
        mBusyView.setVisibility(View.VISIBLE);
        mEmail.setEnabled(false);
        mPwd.setEnabled(false);
        mEmail.setFocusable(false);
        mPwd.setFocusable(false);
    }

    /**
     * setFocusableInTouchMode(true) also makes each box focusable again, reversing showBusy.
     */
    private void hideBusy() {
        mBusyView.setVisibility(View.GONE);
        mEmail.setEnabled(true);
        mPwd.setEnabled(true);
        mEmail.setFocusableInTouchMode(true);
        mPwd.setFocusableInTouchMode(true);
    }

    /**
     * Returns true only when both fields are non-empty and a send was attempted; the listeners
     * pass that value back as the event's consumed flag. With either field empty, the event stays
     * unhandled.
     */
    private boolean login() {
        boolean consumed = false;

        // The keyboard is dismissed before the empty check, so it closes even when nothing is
        // sent.
        Util.dismissKeyboard(mEmail);
        Util.dismissKeyboard(mPwd);

        String email = mEmail.getText().toString();
        String pwd = mPwd.getText().toString();

        if (email.length() != 0 && pwd.length() != 0) {
            consumed = true;
            showBusy();

            HttpPost postMethod = new HttpPost(LoginUrl);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

            nameValuePairs.add(new BasicNameValuePair("method", "login"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", pwd));
            // Four fields are always sent, with remember fixed at "0".
            nameValuePairs.add(new BasicNameValuePair("remember", "0"));

            try {
                // UTF-8 form encoding keeps any email and password intact on the wire.
                postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                // Kept in a field so the worker thread below can start it.
                mRequest = new URLRequest(postMethod);

                new Thread() {
                    @Override
                    public void run() {
                        if (loginRequestDelegate == null) {
                            loginRequestDelegate = new LoginDelegate();
                        }
                        mRequest.start(loginRequestDelegate);
                    }
                }.start();
            } catch (UnsupportedEncodingException e) {
                // The exception is logged and no request starts, but login still returns true
                // because consumed was set earlier.
                LogMgr.warn(CLASS_TAG, e);
            }
        }

        return consumed;
    }

    private void setListeners(EditText textBox) {
        textBox.setOnKeyListener(onKeyListener);
        textBox.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Enter and D-pad center submit through login; every other key falls through unhandled.
     */
    private OnKeyListener onKeyListener = new OnKeyListener() {
        public boolean onKey(View textBox, int keyCode, KeyEvent event) {
            boolean consumed = false;

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                consumed = login();
            }

            return consumed;
        }

    };

    /**
     * Only the IME Go action submits. The soft keyboard's other actions return false.
     */
    private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textBox, int actionId,
                                      KeyEvent event) {
            boolean consumed = false;

            if (actionId == EditorInfo.IME_ACTION_GO) {
                consumed = login();
            }

            return consumed;
        }

    };

    /**
     * With a font spec, applies its size, typeface, style and color, where a color of 0 falls back
     * to white. Without one, it uses the title bar text appearance from the theme.
     */
    private void setFont(TextView textView) {
        if (mPromptFontSpec != null) {
            textView.setTextSize(mPromptFontSpec.getPointSize());
            textView.setTypeface(mPromptFontSpec.getTypeface(),
                    mPromptFontSpec.getStyle());
            textView.setTextColor((mPromptFontSpec.getColor() == 0 ? Color.WHITE
                    : mPromptFontSpec.getColor()));
        } else {
            textView.setTextAppearance(mContext,
                    R.style.Theme_TitleBarTitleTextAppearance);
        }
    }

    /**
     * Callbacks arrive off the UI thread. Parsing and token storage happen there, and only view
     * work is posted to the UI thread.
     */
    protected class LoginDelegate implements URLRequestDelegate {

        @Override
        public void finishWithData(URLRequest request, StringBuilder data) {
            // The request has finished, so the reference is dropped before the reply is handled.
            mRequest = null;
            XmlDocument document = new XmlDocument(data.toString());
            final String loginToken = getLoginTokenFromDocument(document);

            // A null token means the server did not report status "1", so its message is shown
            // instead.
            if (loginToken == null) {
                final String msg = document.getStringForXPath(LoginMsgPath);

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBusy();
                        Util.showDialog(
                                mContext,
                                1000,
                                new AlertDialog.Builder(mContext).setPositiveButton(R.string.alert_dialog_ok, null).setMessage(
                                        msg.length() > 0 ? msg
                                                : LoginUnknownErrorMsg)
                                        .create());
                    }
                });
            } else {
                // The token is stored before "done" is posted, so whatever handles that event can
                // already read it from the dictionary.
                DictMgr.getInstance().setDictValue(getBlock().getTokenKey(),
                        loginToken);

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBusy();
                        block.handleEvent(mContext, "done",
                                null);
                    }
                });
            }
        }

        @Override
        public void finishWithFile(String filePath) {
        }

        @Override
        public void failedWithError(URLRequest request, String error) {
            // Transport failure: clears the request and shows the network error dialog, which has
            // no OK button, unlike the rejection dialog.
            mRequest = null;

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBusy();
                    Util.showDialog(mContext, 1000,
                            new AlertDialog.Builder(mContext).setMessage(
                                    LoginNetworkErrorMsg).create());
                }
            });
        }

        /**
         * For example, status "1" with uuid "abc" returns "abc", while status "0" returns null
         * whatever the uuid holds.
         */
        private String getLoginTokenFromDocument(XmlDocument document) {
            String token = null;
            String status = document.getStringForXPath(LoginStatusPath);

            if ("1".equals(status)) {
                token = document.getStringForXPath(LoginTokenPath);
            }

            return token;
        }

    }
}
