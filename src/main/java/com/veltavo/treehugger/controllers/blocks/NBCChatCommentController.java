/*
 * Shows a one-line comment box and posts its text as a form request to a comment endpoint.
 * getViewLayout inflates the layout and wires the IME Send action, the Enter key and the D-pad
 * center key to sendComment. refreshView may raise the soft keyboard. sendComment locks the input
 * behind a busy overlay, builds the form from the block's comment type, asset, show and user ids,
 * and starts the request on a new thread. ChatRequestDelegate reads the XML reply, then on the UI
 * thread clears the busy state and either fires the block's "done" event or shows an error dialog.
 * getViewLayout must run first, since it sets the context and the views that the other methods
 * use.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.NBCChatCommentBlock;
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

public class NBCChatCommentController extends BlockViewController {

    private static final String CLASS_TAG = NBCChatCommentController.class
            .getSimpleName();

    /**
     * The endpoint, plus XPath locations of the status and message nodes in the XML reply; a
     * status of exactly "1" counts as success.
     */
    private static final String CommentUrl = "https://www.site.example/app/api/sn/comment/";
    private static final String CommentStatusPath = "/Nbcu_Api_Sn_Comment_AddComment/addComment/status";
    private static final String CommentMsgPath = "/Nbcu_Api_Sn_Comment_AddComment/addComment/msg";

    /**
     * Dialog texts: the first is shown on transport failure, the second when the server rejects
     * the post but sends an empty message.
     */
    private static final String CommentNetworkErrorMsg = "Post comment failed.  Please check your nework connection and try again.";
    private static final String CommentUnknownErrorMsg = "An unknown error occurred.";

    /**
     * Template for the tagXml form field: the first %s takes the block's user id and the second
     * takes its show id, which also fills the siteId field.
     */
    private static final String TagXmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<systemTag><person><personUUID>%s</personUUID></person><tags><tag>"
            + "<classifier>siteId</classifier><tagText>%s"
            + "</tagText><type>SYSTEM</type></tag></tags></systemTag>";

    /**
     * Set in getViewLayout. The delegate uses it to reach the UI thread and to build dialogs, so
     * it is null until a layout has been made.
     */
    private Activity mContext;
    private EditText mEditText;

    public NBCChatCommentController(Block block) {
        super(block);
    }

    @Override
    public Class<?> getBlockClass() {
        return NBCChatCommentBlock.class;
    }

    /**
     * Narrows the inherited block to the type this controller handles; any other block type fails
     * here with ClassCastException.
     */
    @Override
    public NBCChatCommentBlock getBlock() {
        return (NBCChatCommentBlock) block;
    }

    @Override
    public View getViewLayout(AppViewControllerActivity context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the caller is left to attach the returned view.
        View layout = inflater.inflate(R.layout.nbc_chat_comment, null);
        setLayoutBackground(context, layout, block);

        // The loading layer covers the box while a post is in flight; showBusy and hideBusy toggle
        // it.
        mBusyView = layout.findViewById(R.id.loading_layer);
        mEditText = (EditText) layout.findViewById(R.id.chatCommentEditText);

        // The IME Send action submits and returns true so the editor does no further handling;
        // other actions return false.
        mEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textBox, int actionId,
                                          KeyEvent event) {
                boolean consumed = false;

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    consumed = true;
                }

                return consumed;
            }

        });

        // The hardware Enter and D-pad center keys also submit. Every other key returns false, so
        // normal typing still reaches the box.
        mEditText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View textBox, int keyCode, KeyEvent event) {
                boolean consumed = false;

                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendComment();
                    consumed = true;
                }

                return consumed;
            }

        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View textBox, boolean hasFocus) {
                if (!hasFocus) {
                    Util.dismissKeyboard(textBox);
                }

            }
        });

        return layout;
    }

    @Override
    public void refreshView() {
        /*
         * Only force a keyboard display if the platform does not have a
         * physical keyboard.
         */
        if (getBlock().showsKeyboard()
                && !AppResource.getInstance().hasPhysicalKeyboard()) {
            // Both focus calls are made so the box gains focus whether or not the device is in
            // touch mode, and only then is the keyboard shown.
            mEditText.requestFocus();
            mEditText.requestFocusFromTouch();
            Util.showKeyboard(mEditText);
        }
    }

    private void sendComment() {
        String comment = mEditText.getText().toString();

        // An empty box does nothing: there is no busy state and no request.
        if (comment.length() != 0) {
            showBusy();

            NBCChatCommentBlock block = getBlock();
            // The type is upper-cased once and reused. For example, type "video" with asset id
            // "42" gives contentSSUniqueKey "VIDEO-42" and contentType "SS_VIDEO".
            String commentType = block.getCommentType().toUpperCase();
            String showId = block.getShowID();

            HttpPost postMethod = new HttpPost(CommentUrl);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    10);

            nameValuePairs.add(new BasicNameValuePair("method", "addComment"));
            nameValuePairs.add(new BasicNameValuePair("contentSSUniqueKey",
                    String.format("%s-%s", commentType, block.getAssetID())));
            // contentID and contentURL are always sent as empty strings.
            nameValuePairs.add(new BasicNameValuePair("contentID", ""));
            nameValuePairs.add(new BasicNameValuePair("contentURL", ""));
            nameValuePairs.add(new BasicNameValuePair("contentType", String
                    .format("SS_%s", commentType.toUpperCase())));
            nameValuePairs.add(new BasicNameValuePair("commentText", comment));
            nameValuePairs.add(new BasicNameValuePair("siteId", showId));
            nameValuePairs.add(new BasicNameValuePair("tagXml", String.format(
                    TagXmlFormat, block.getUserID(), showId)));
            nameValuePairs.add(new BasicNameValuePair("siteName", "site.example"));
            nameValuePairs.add(new BasicNameValuePair("siteDomainName",
                    "my.site.example"));

            try {
                postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));

                // Only the request object is built on this thread; the network call runs on a new
                // thread so the UI thread is not blocked.
                final URLRequest request = new URLRequest(postMethod);

                new Thread() {
                    @Override
                    public void run() {
                        // The delegate is created lazily on the first send and then reused for
                        // every later post.
                        if (chatRequestDelegate == null) {
                            chatRequestDelegate = new ChatRequestDelegate();
                        }
                        request.start(chatRequestDelegate);
                    }
                }.start();
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 form encoding throws, the exception is logged and no request is
                // started.
                LogMgr.warn(CLASS_TAG, e);
            }
        }
    }

    /**
     * Disables the box and drops its focusability, so the text cannot be edited while the request
     * is pending.
     */
    private void showBusy() {
        mBusyView.setVisibility(View.VISIBLE);
        mEditText.setEnabled(false);
        mEditText.setFocusable(false);
    }

    /**
     * setFocusableInTouchMode(true) also makes the view focusable again, which undoes the
     * setFocusable(false) in showBusy.
     */
    private void hideBusy() {
        mBusyView.setVisibility(View.GONE);
        mEditText.setEnabled(true);
        mEditText.setFocusableInTouchMode(true);
    }

    /** Logs the error string */
    private void writeErrorLog() {
        // Records the block's ids alongside the failure so that a rejected or failed post can be
        // traced. It runs on the request's callback thread, before the UI update is posted.
        NBCChatCommentBlock block = getBlock();
        LogMgr.warn(
                CLASS_TAG,
                String.format("Failed to comment: [Asset Id: %s] "
                                + "[Comment Type: %s] [UserId: %s] [ShowID: %s]",
                        block.getAssetID(), block.getCommentType(),
                        block.getUserID(), block.getShowID()));
    }

    /**
     * Callbacks arrive off the UI thread, so every view change and dialog is posted through
     * runOnUiThread on mContext.
     */
    protected class ChatRequestDelegate implements URLRequestDelegate {

        @Override
        public void finishWithData(URLRequest request, StringBuilder data) {
            XmlDocument document = new XmlDocument(data.toString());
            // A null result means the server reported success.
            final String errorMsg = getErrorMsgFromDocument(document);

            if (errorMsg == null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBusy();
                        block.handleEvent(mContext, "done",
                                null);
                    }
                });
            } else {
                writeErrorLog();

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBusy();
                        // An empty server message is replaced with the generic unknown-error text.
                        // Unlike the network-failure dialog, this one has an OK button.
                        Util.showDialog(
                                mContext,
                                1000,
                                new AlertDialog.Builder(mContext).setPositiveButton(R.string.alert_dialog_ok, null).setMessage(
                                        errorMsg.length() > 0 ? errorMsg
                                                : CommentUnknownErrorMsg)
                                        .create());
                    }
                });
            }
        }

        @Override
        public void finishWithFile(String filePath) {
        }

        @Override
        public void failedWithError(URLRequest request, String error) {
            // Transport failure: the block's ids are logged and, on the UI thread, the busy state
            // is cleared and the network error dialog is shown.
            writeErrorLog();

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBusy();
                    Util.showDialog(mContext, 1000,
                            new AlertDialog.Builder(mContext).setMessage(
                                    CommentNetworkErrorMsg).create());
                }
            });
        }

        /**
         * Returns null only when the status node reads exactly "1". Any other status, for example
         * "0", returns the text of the msg node instead.
         */
        private String getErrorMsgFromDocument(XmlDocument document) {
            String errorMsg = null;
            String status = document.getStringForXPath(CommentStatusPath);

            if (!"1".equals(status)) {
                errorMsg = document.getStringForXPath(CommentMsgPath);
            }

            return errorMsg;
        }

    }

    /**
     * Holds the delegate shared by all sends; it is assigned on the request thread the first time
     * a comment is sent.
     */
    protected ChatRequestDelegate chatRequestDelegate;

}
