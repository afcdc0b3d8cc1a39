/*
 * Checks the blocks that talk to a server: a remote query whose reply values land in the
 * dictionary, a chat comment that appears in a chat display, and a login that either stores a
 * token or shows the server's error. Results arrive asynchronously, so each test polls with
 * waitFor until a dictionary key or a dialog appears before it asserts. DictMgr's singleton is the
 * shared state: the blocks write into it and the tests read from it, and the query test also seeds
 * it first.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.veltavo.treehugger.managers.DictMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * Polls until the key has any value; null is the only value treated as not there yet.
     */
    private static void waitForDict(String key) throws InterruptedException {
        waitFor(() -> DictMgr.getInstance().getDictValueForKey(key) != null);
    }

    @Test
    public void remoteQueryRepliesFromItsParameters() throws Exception {
        // Set before define so that the [[dict:b]] setting of block 980 expands to 3.
        DictMgr.getInstance().setDictValue("b", "3");
        // Block 980 sends a=2, b=3 and word=leaf. The test expects 5 at /reply/total and leaf at
        // /reply/joined, so the reply is built from those parameters, and statusCodeKey must store
        // the HTTP status. Block 982 posts block 981's image as photo.png with a caption, and the
        // byte count of the file is read from the bytes attribute.
        define("<block id='980' type='remoteQuery' url='http://localhost/query' method='GET' statusCodeKey='q_status'>"
                + "<setting name='a' value='2' /><setting name='b' value='[[dict:b]]' /><setting name='word' value='leaf' />"
                + "<setting key='q_total' path='/reply/total' /><setting key='q_joined' path='/reply/joined' /></block>"
                + "<block id='981' type='image' imageSource='tab_home.png' height='30' />"
                + "<block id='982' type='remoteQuery' url='http://localhost/query' method='POST' image='981'"
                + " imageFilename='photo.png' imageName='photo'>"
                + "<setting name='caption' value='mine' /><setting key='q_bytes' path='/reply/file/@bytes' /></block>"
                + "<view id='t1'><segment anchor='top' blocks='980' /></view>"
                + "<view id='t2'><segment anchor='top' blocks='981 982' /></view>");
        // Opening the view is enough to send the query; the returned activity is not needed.
        open("t1");
        waitForDict("q_total");
        assertEquals("5", DictMgr.getInstance().getDictValueForKey("q_total"));
        assertEquals("leaf", DictMgr.getInstance().getDictValueForKey("q_joined"));
        assertEquals("200", DictMgr.getInstance().getDictValueForKey("q_status"));
        open("t2");
        waitForDict("q_bytes");
        // parseInt throws if the stored value is not a number, which fails the test as surely as a
        // zero count would.
        assertTrue(Integer.parseInt(DictMgr.getInstance().getDictValueForKey("q_bytes")) > 0);
    }

    @Test
    public void aPostedChatCommentShowsInTheChatDisplay() throws Exception {
        // Each run gets its own event code, so a comment stored under an earlier code cannot
        // satisfy the checks.
        String event = "e" + System.nanoTime();
        define("<block id='983' type='chatComment' eventCode='" + event + "' username='Ann' commentKey='last_comment' />"
                + "<block id='984' type='chatDisplay' eventCode='" + event + "' chatType='Guest' maximumComments='20' />"
                + "<view id='t1'><segment anchor='top' blocks='983' /><segment anchor='middle' blocks='984' /></view>");
        // The activity is built through its controller instead of open, so the test can pause and
        // resume it later.
        ActivityController<AppViewControllerActivity> controller = Robolectric.buildActivity(AppViewControllerActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AppViewControllerActivity.class).putExtra("view", "t1"));
        AppViewControllerActivity chat = controller.setup().visible().get();
        EditText comment = (EditText) chat.findViewById(R.id.chatCommentEditText);
        comment.setText("Plant more trees ☘");
        // The send action on the comment field posts the comment.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        // The comment must be in last_comment as soon as the main looper idles, with no polling,
        // unlike the chat display below.
        assertEquals("Plant more trees ☘", DictMgr.getInstance().getDictValueForKey("last_comment"));
        waitFor(() -> {
            // Every try pauses and resumes the activity, so the check passes once a resumed chat
            // display shows the comment.
            controller.pause().resume();
            return screenText(chat.getWindow().getDecorView()).contains("Plant more trees ☘");
        });
        // The poster's name must come on the line just before the comment text.
        assertTrue(screenText(chat.getWindow().getDecorView()), screenText(chat.getWindow().getDecorView()).contains("Ann\nPlant more trees ☘\n"));
    }

    @Test
    public void loginStoresTheTokenOrShowsTheReplysError() throws Exception {
        define("<block id='985' type='nbcLogin' tokenKey='site_token' />"
                + "<view id='t1'><segment anchor='top' blocks='985' /></view>");
        AppViewControllerActivity login = open("t1");
        EditText email = (EditText) login.findViewById(R.id.EditText01);
        EditText password = (EditText) login.findViewById(R.id.EditText02);
        email.setText("reader@localhost");
        password.setText("wrong");
        // The go action on the password field submits the login.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        // A wrong password must produce a dialog holding the server's error text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(screenText(error.getWindow().getDecorView()).contains("Wrong email or password."));
        // The second attempt, with non-ASCII letters in both fields, is expected to succeed and
        // store a token.
        email.setText("leśna@localhost");
        password.setText("zielony-liść");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitForDict("site_token");
        // Only the token's length is checked, not its value.
        assertEquals(36, DictMgr.getInstance().getDictValueForKey("site_token").length());
    }
}
