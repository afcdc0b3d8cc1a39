/*
 * Gives a text box for posting chat comments for the block's event. Pressing send, Enter or the
 * D-pad centre goes through handleEvent, which strips newlines and, if any text is left, posts it
 * on a background thread, stores it in the dictionary under the block's comment key, clears the
 * box and fires the block's "done" event. Focus changes show or hide the soft keyboard, and
 * refreshView gives the box focus when the block asks for a keyboard and the device has no
 * physical one.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ChatCommentBlock;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ChatCommentController extends BlockViewController {
  private static final String CLASS_TAG = ChatCommentController.class.getSimpleName();
  /**
   * Kept from getViewLayout so handleEvent can post the "done" event to the UI thread; it is unset
   * until getViewLayout has run.
   */
  private Activity mContext;
  private EditText mEditText;
  
  public ChatCommentController(Block block) {
    super(block);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class getBlockClass() {
    return ChatCommentBlock.class;
  }

  /**
   * Returns the ChatCommentBlock for this object.
   */
  public ChatCommentBlock getBlock() {
    return (ChatCommentBlock)block;
  }
  
  @Override
  public View getViewLayout(AppViewControllerActivity context) {
    mContext = context;

    LayoutInflater inflater = LayoutInflater.from(context);
    FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.chat_comment, null);
    
    setLayoutBackground(context, layout, block);

    mEditText = (EditText)layout.findViewById(R.id.chatCommentEditText);
    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView textBox, int actionId, KeyEvent event) {
        // Only the IME send action is handled here; handleEvent runs only for that action, and its
        // result becomes this listener's return value.
        return (actionId == EditorInfo.IME_ACTION_SEND && handleEvent(textBox));
      }
    });
    mEditText.setOnKeyListener(new View.OnKeyListener() {
      public boolean onKey(View textBox, int keyCode, KeyEvent event) {
        boolean isEnterKey = (keyCode == KeyEvent.KEYCODE_ENTER);
        boolean isDpadCenterKey = (keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
        // The Enter and D-pad centre keys reach handleEvent in the same way as the IME send
        // action.
        return ((isEnterKey || isDpadCenterKey) && handleEvent((TextView)textBox));
      }
    });
    mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View textBox, boolean hasFocus) {
        if (!hasFocus) {
          Util.dismissKeyboard(textBox);
        } else {
          Util.showKeyboard(textBox);
        }
      }
    });

    return layout;
  }

  @Override
  public void refreshView() {
    // Focus goes to the box only when the block asks for a keyboard and there is no hardware
    // keyboard; the focus listener then brings up the soft keyboard.
    if (getBlock().showsKeyboard() && !AppResource.getInstance().hasPhysicalKeyboard()) {
      mEditText.requestFocus();
      mEditText.requestFocusFromTouch();
    }
  }

  private void sendComment(String text) {
    // The request is a form POST to the event's comment URL, carrying the comment text and the
    // block's user name and picture.
    HttpPost postMethod = new HttpPost(getCommentUrl());
    
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
    nameValuePairs.add(new BasicNameValuePair("comment", text));
    nameValuePairs.add(new BasicNameValuePair("author_name", getBlock().getUserName()));
    nameValuePairs.add(new BasicNameValuePair("avatar", getBlock().getPicture()));
    
    try {
      // Form-encodes the pairs in UTF-8, so any comment text arrives intact. The catch covers the
      // checked exception this constructor declares.
      postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
      final URLRequest request = new URLRequest(postMethod);
      // The request runs on its own thread so the UI thread does not wait on the network, and the
      // null delegate means nothing is told when it finishes or fails.
      Thread requestThread = new Thread() {
        public void run() {
          request.start(null);
        }
      };
      requestThread.start();
      
    } catch (UnsupportedEncodingException e) {
      LogMgr.warn(CLASS_TAG, e);
    }    
  }
  
  // *** Private Helper Methods ***

  private String getCommentUrl() {
    String domain = "chat.example";
    // Ad hoc builds send comments to the staging host instead of the usual host.
    if (AppResource.getInstance().isAdHocBuild()) {
      domain = "chat.staging.example";
    }
    return String.format("http://%s/comments/create/%s/%s/guest.xml",
        domain, AppResource.getInstance().getAppID(), getBlock().getEventCode());
  }
  
  private boolean handleEvent(final TextView textView) {
    boolean isEmpty;
    // Newlines are removed before the empty check, so a box holding only line breaks counts as
    // empty and sends nothing.
    String text = textView.getText().toString().replace("\n","");
    if (text.length() != 0) {
      sendComment(text);
      
      String commentKey = getBlock().getCommentKey(); 
      // The text is saved in the dictionary only when the block names a non-empty key.
      if (commentKey.length() != 0) {
        DictMgr.getInstance().setDictValue(commentKey, text);
      }
      textView.setText("");
      isEmpty = false;

      Util.dismissKeyboard(textView);
      
      // The "done" event goes through runOnUiThread so the block's handlers run on the UI thread.
      mContext.runOnUiThread(new Runnable() {
        public void run() {
          getBlock().handleEvent(mContext, "done", textView);
        }
      });
    } else {
      isEmpty = true;
    }
    
    // Returns true only when there was no text to send, and false after a comment was sent.
    return isEmpty;
  }

  
}
