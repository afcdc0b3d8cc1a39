/*
 * Polls a chat server for an event's comments and shows them in a list that holds at most the
 * block's maximum number of comments. onResume starts a Timer that fires every 5 seconds, and
 * onPause cancels both the Timer and any request still in flight. Each tick starts a request only
 * when none is pending, and each request asks only for comments after the newest one already
 * shown. The delegate callbacks clear mRequest so the next tick can start a new request.
 * finishWithData parses the XML reply and then, on the UI thread, re-ages the existing comments
 * and appends the new ones.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ChatDisplayBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.parsers.XmlDocument;
import com.veltavo.treehugger.util.ChatComment;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.URLRequestDelegate;
import com.veltavo.treehugger.util.Util;
import com.veltavo.treehugger.views.ESImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChatDisplayController extends BlockViewController implements URLRequestDelegate {
  private static final String CLASS_TAG = ChatDisplayController.class.getSimpleName();
  private Activity mContext;
  /**
   * Holds the pending request and is null when no request is running; refreshTimerFired uses it to
   * keep requests from overlapping.
   */
  private URLRequest mRequest;
  private Timer mTimer = null;
  private TimerTask mTimerTask = null;
  private ArrayList<ChatComment> mComments = new ArrayList<ChatComment>();
  /**
   * Read once when the controller is built; it sets both the max parameter in the URL and the
   * adapter's trimming limit.
   */
  private int mMaxComments = getBlock().getMaximumComments();
  private ListView mListView;
  
  public ChatDisplayController(Block block) {
    super(block);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class getBlockClass() {
    return ChatDisplayBlock.class;
  }

  /**
   * Returns the ChatDisplayBlock for this object.
   */
  public ChatDisplayBlock getBlock() {
    return (ChatDisplayBlock)block;
  }

  @Override
  public void onResume() {
    // A new Timer is needed after each pause because onPause cancels the old one, and a cancelled
    // Timer cannot schedule new tasks.
    if (mTimer == null) {
      mTimer = new Timer();
    }
    
    // The null check keeps a second onResume call without a pause in between from scheduling a
    // second repeating task.
    if (mTimerTask == null) {
      mTimerTask = new TimerTask() {
          @Override
          public void run() {
            refreshTimerFired();
          }
      };
      
      // The first scheduled poll comes after 5 s and the rest every 5 s; the request below, if it
      // runs, fills the list at once instead of waiting.
      mTimer.schedule(mTimerTask,
          5000L,  // Delay
          5000L); // Period

      if (hasAllQueryResults()) {
        requestComments();
      }
    }
  }
  
  @Override
  public void onPause() {
    if (mTimerTask != null) {
      mTimerTask.cancel();
      mTimerTask = null;
      // Ends the Timer's thread; onResume makes a new Timer.
      mTimer.cancel();
      mTimer = null;
    }
    
    // Cancelling the request in flight and clearing the reference lets the first tick after resume
    // start a new request.
    if (mRequest != null) {
      mRequest.cancel();
      mRequest = null;
    }
  }

  @Override
  public View getViewLayout(AppViewControllerActivity context) {
    context.addCallbackController(this);
    mContext = context;

    LayoutInflater inflater = LayoutInflater.from(context);
    FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.chat_display, null);

    setLayoutBackground(context, layout, block);

    mListView = (ListView)layout.findViewById(R.id.chatDisplayList);
    // The adapter is backed by mComments itself, so items it adds or removes change the list that
    // getChatUrl reads.
    mListView.setAdapter(new ChatDisplayAdapter(context, R.layout.chat_display_row, mComments));

    if (block.getBackgroundImage() == null) {
      mListView.setCacheColorHint(block.getFillColor());
    }

    return layout;
  }

  @Override
  public void refreshView() {
  }

  // *** URLRequestDelegate Methods ***
  @Override
  public void failedWithError(URLRequest request, String message) {
    // Only clears the pending marker, so the next timer tick tries again; nothing is shown to the
    // user.
    mRequest = null;
  }

  // *** Private Helper Methods ***

  private String getChatUrl() {
    String domain = "chat.example";
    if (AppResource.getInstance().isAdHocBuild()) {
      domain = "chat.staging.example";
    }
    
    ChatDisplayBlock block = getBlock();
    String url = String.format("http://%s/comments/show/%s/%s/%s.xml?max=%d", domain,
        AppResource.getInstance().getAppID(), block.getEventCode(),
        block.getChatType().toLowerCase(), mMaxComments);
    // When comments are already shown, the newest one's item ID goes into the after parameter so
    // the server returns only later ones, e.g. a last ID of 42 adds &after=42.
    if (mComments.size() > 0) {
      ChatComment comment = mComments.get(mComments.size() - 1);
      url = url.concat(String.format("&after=%s", comment.getItemID()));
    }
    
    if (LogMgr.isLoggable(Log.INFO)) {
      LogMgr.info(CLASS_TAG, "URL = " + url);
    }

    return url;
  }
  
  /**
   * Runs on the Timer's thread, not the UI thread.
   */
  protected void refreshTimerFired() {
    // Make sure there is no request in progress.
    if (mRequest == null) {
      requestComments();
    }
  }
  
  private void requestComments() {
    mRequest = new URLRequest(getChatUrl());
    mRequest.start(this);
  }

  protected class ChatDisplayAdapter extends ArrayAdapter<ChatComment> {
    private LayoutInflater mInflater;
    private FontSpec mTitleFontSpec;
    private FontSpec mCommentFontSpec;
    private int mImageWidth;

    public ChatDisplayAdapter(Context context,
                              int resourceId,
                              ArrayList<ChatComment> comments) {
      super(context, resourceId, comments);
      mInflater = LayoutInflater.from(context);
      ChatDisplayBlock block = getBlock();
      mImageWidth = block.getImageWidth();
      mTitleFontSpec = block.getTitleFontSpec();
      mCommentFontSpec = block.getCommentFontSpec();
    }
    
    public void add(ChatComment object) {
      super.add(object);
      
      // Drops the oldest comment once the count passes the limit, e.g. with a limit of 20, adding
      // a 21st comment removes the one at index 0.
      if (getCount() > mMaxComments) {
        remove(getItem(0)); // remove the first item, as List gets longer
      }
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    @Override
    public boolean isEnabled(int position) {
      // Rows cannot be clicked or selected; the list is for display only.
      return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
        
      // Row views are inflated once and then reused, with the ViewHolder stored in the tag so the
      // child lookups and the sizing and font setup run only for new rows.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.chat_display_row, null);
        holder = new ViewHolder();
        holder.imageView = (ESImageView)convertView.findViewById(R.id.chat_display_row_imageview);
        holder.titleText = (TextView)convertView.findViewById(R.id.chat_display_row_title);
        holder.commentText = (TextView)convertView.findViewById(R.id.chat_display_row_comment);
        
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // The avatar is a square whose sides are both the block's image width.
        lp.width = mImageWidth;
        lp.height = mImageWidth;

        holder.imageView.setCustomWidth(mImageWidth);
        holder.imageView.setCustomHeight(mImageWidth);
        
        setFontSpec(mTitleFontSpec, holder.titleText);
        setFontSpec(mCommentFontSpec, holder.commentText);

        convertView.setTag(holder);

      } else {
        holder = (ViewHolder)convertView.getTag();
      }
        
      ChatComment comment = getItem(position);
        
      holder.titleText.setText(comment.getAuthor());
      holder.commentText.setText(comment.getText());

      String avatar = comment.getAvatar();
      // Comments without an avatar path do not load an image and set the view's level to 2
      // instead.
      if (avatar.length() > 0) {
        holder.imageView.setImagePathAndDisplay(avatar, "scale", null);
      } else {
        holder.imageView.setLevel(2);
      }

      return convertView;
    }

    private void setFontSpec(FontSpec fontSpec, TextView label) {
      if (fontSpec != null) {
        label.setTextSize(fontSpec.getPointSize());
        label.setTypeface(fontSpec.getTypeface(), fontSpec.getStyle());
        int color = fontSpec.getColor();
        // A font colour of 0 is replaced with white before it is applied.
        if (color == 0) {
          color = Color.WHITE;
        }
        label.setTextColor(color);
      } else {
        // With no font spec from the block, the label falls back to a default style resource.
        label.setTextAppearance(mContext, R.style.Theme_ListBlockDefault);
      }
    }
    
    protected class ViewHolder {
      ESImageView imageView;
      TextView titleText;
      TextView commentText;
    }
  }

  @Override
  public void finishWithData(URLRequest request, StringBuilder buffer) {
    // Clears the pending marker first so the next tick can request again, whatever this reply
    // contains.
    mRequest = null;
    final XmlDocument document = new XmlDocument(buffer.toString());
    if (document != null) {
      final int count = document.getIntForXPath("count(/event_stream/comment)");
      if (count != 0) {
        // The server's now value is the new reference time; a value that is not valid becomes 0.
        final long refInterval = Util.zeroLongIfNotValid(document.getStringForXPath("/event_stream/@now"));
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Re-ages the comments already shown against the new reference time, e.g. a comment
            // referenced at 100 with a new now of 160 gets an interval of 60 and a reference of
            // 160.
            for (ChatComment comment : mComments) {
              comment.setTimeIntervalInSeconds(refInterval - comment.getReferenceTimeIntervalInSeconds());
              comment.setReferenceTimeIntervalInSeconds(refInterval);
            }
            
            ChatDisplayAdapter adapter = (ChatDisplayAdapter)mListView.getAdapter();

            // XPath positions start at 1, so comment[1] through comment[count] are added in order,
            // and the adapter's add trims the oldest ones past the limit.
            for (int i = 1; i <= count; ++i) {
              String commentPath = String.format("/event_stream/comment[%d]", i);
              adapter.add(new ChatComment(document, commentPath, refInterval));
            }
            adapter.notifyDataSetChanged();
            // Selecting a position at the item count scrolls the list to its end, so the newest
            // comments are in view.
            mListView.setSelection(mListView.getCount());
          }
        });
      }
    }
  }

  @Override
  public void finishWithFile(String path) {
    // A reply saved to a file is not used; only the pending marker is cleared.
    mRequest = null;
  }
}
