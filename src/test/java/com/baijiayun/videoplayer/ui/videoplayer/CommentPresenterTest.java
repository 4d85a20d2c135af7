/*
 * Exercises CommentPresenter end to end against a CloudServer on the loopback interface. The
 * server is loaded from example/cloud-data.json before each test and stopped after it. The
 * presenter reports back only through the CommentContract.View callbacks, which RecordingView
 * records as strings such as updateList or updateLike:10. Replies come from the server's threads,
 * and callbacks posted to the main looper run only while it is idled, so each test waits for a
 * string to reach a given count instead of for a fixed time. setUp points the static
 * BJYPlayerSDK.CUSTOM_DOMAIN at the server's base URL before any presenter is built.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.cloud.CloudServer;
import com.baijiayun.playback.bean.models.LPCommentDataModel.LPCommentItemModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric supplies the Android classes and the main looper that await drains.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPresenterTest {
    /**
     * A new server is made for each test, so comments one test adds in the server's memory are
     * gone before the next test runs.
     */
    private CloudServer cloud;

    /** Records every call as "name" or "name:arg". */
    static class RecordingView implements CommentContract.View {
        final List<String> calls = new ArrayList<>();

        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void updateView() { calls.add("updateView"); }
        @Override public void updateList() { calls.add("updateList"); }
        @Override public void updateLike(int position) { calls.add("updateLike:" + position); }
        @Override public void updateDelete(int position) { calls.add("updateDelete:" + position); }
        @Override public void showMessage(String message) { calls.add("showMessage:" + message); }

        /**
         * Polls up to 500 times, sleeping 10 ms each round (about 5 seconds in all), until at
         * least count recorded calls equal call exactly. Each round also idles the main looper so
         * work posted there gets to run. Counts are cumulative over the view's life, so a second
         * wait for the same call must ask for 2, not 1. On timeout the assertion message lists
         * every call seen so far.
         */
        void await(String call, int count) throws InterruptedException {
            BooleanSupplier done = () -> calls.stream().filter(call::equals).count() >= count;
            for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(call + " x" + count + " in " + calls, done.getAsBoolean());
        }
    }

    @Before
    public void setUp() {
        // The data path is relative to the working directory; if the file cannot be read, start
        // throws IllegalStateException and the test fails in setUp.
        cloud = CloudServer.start(new File("example/cloud-data.json"));
        BJYPlayerSDK.CUSTOM_DOMAIN = cloud.baseUrl();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Gives the position of the first comment whose text equals text exactly, or -1 when none
     * does; calling equals on text keeps a null comment field from throwing.
     */
    private static int indexOf(List<LPCommentItemModel> comments, String text) {
        for (int i = 0; i < comments.size(); i++) if (text.equals(comments.get(i).comment)) return i;
        return -1;
    }

    @Test
    public void listsPagesSendsLikesAndDeletesComments() throws Exception {
        RecordingView view = new RecordingView();
        CommentPresenter presenter = new CommentPresenter(view, "1001", "login-alice", null);
        presenter.subscribe();
        view.await("updateList", 1);
        List<LPCommentItemModel> comments = presenter.getComments();
        assertEquals(3, comments.size());
        assertEquals("Great lesson", comments.get(0).comment);
        // The second seeded comment carries Alice's user number, so the server marks it as the
        // current user's.
        assertTrue(comments.get(1).currentUserComment);

        // Each send is awaited by the running updateList total: 1 from the first load plus one per
        // note, so 9 after note 8. The server prepends every new comment, leaving 3 + 8 = 11 there
        // while the presenter holds one page of 10. The list read earlier reflects this, so the
        // presenter keeps updating that same list instance.
        for (int i = 1; i <= 8; i++) {
            presenter.sendComment("note " + i);
            view.await("updateList", 1 + i);
        }
        assertEquals(10, comments.size());
        int mine = indexOf(comments, "note 8");
        // The name on a new comment is copied from the users entry of the sending login.
        assertEquals("Alice", comments.get(mine).name);
        assertTrue(presenter.hasMore());

        // a load-more that fails (Alice's login lapses for it) leaves page 2 to the next one
        Field data = CloudServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonObject users = ((JsonObject) data.get(cloud)).getAsJsonObject("users");
        JsonElement alice = users.remove("login-alice");
        // This load-more fails, and it must leave page 2 still to be fetched, which the next call
        // checks.
        presenter.loadMoreComments();
        view.await("showMessage:login token invalid", 1);
        users.add("login-alice", alice);
        presenter.loadMoreComments();
        // Ten updateList calls in all: 1 initial load, 8 sends and this load-more. Page 2 on the
        // server holds only the oldest comment, at index 10.
        view.await("updateList", 10);
        assertEquals(11, comments.size());
        // Eleven distinct ids show that page 2 added the one missing comment and repeated none
        // from page 1.
        assertEquals(11, comments.stream().map(c -> c.id).distinct().count());
        // All 11 of the server's total are loaded, so no further page is reported.
        assertFalse(presenter.hasMore());

        // Likes the last row; the position argument comes back in the updateLike callback, and the
        // presenter's own item records the like.
        presenter.likeComment(comments.get(10).id, true, 10);
        view.await("updateLike:10", 1);
        assertTrue(comments.get(10).isLike);

        // mine still points at note 8, which Alice wrote, so the server's owner check passes and
        // the row is removed, taking the list from 11 to 10.
        presenter.deleteComment(comments.get(mine).id, mine);
        view.await("updateDelete:" + mine, 1);
        assertEquals(10, comments.size());
        assertEquals(-1, indexOf(comments, "note 8"));
        presenter.unSubscribe();
    }

    @Test
    public void showsTheCloudsMessageOnErrorsAndUpdatesTheListWhenTheLastGoes() throws Exception {
        RecordingView stranger = new RecordingView();
        // The login nobody is missing from the server's users, so even the first list load fails
        // and its message reaches the view.
        new CommentPresenter(stranger, "1001", "nobody", null).subscribe();
        stranger.await("showMessage:login token invalid", 1);

        RecordingView view = new RecordingView();
        CommentPresenter presenter = new CommentPresenter(view, "1001", "login-alice", null);
        presenter.subscribe();
        view.await("updateList", 1);
        // Row 0 is the seeded comment Great lesson, which is not Alice's, so the server answers
        // code 4 and the list stays at 3.
        presenter.deleteComment(presenter.getComments().get(0).id, 0);
        view.await("showMessage:not your comment", 1);
        assertEquals(3, presenter.getComments().size());

        RecordingView empty = new RecordingView();
        // A fresh presenter for video 1002 that is never subscribed, so its list starts empty and
        // only sendComment fills it; the avatar given to the constructor ends up on the new
        // comment.
        CommentPresenter first = new CommentPresenter(empty, "1002", "login-bob", "{avatar}");
        first.sendComment("first!");
        empty.await("updateList", 1);
        assertEquals("{avatar}", first.getComments().get(0).avatar);
        // Deleting the only comment is answered with a second updateList instead of
        // updateDelete:0, and the list is left empty.
        first.deleteComment(first.getComments().get(0).id, 0);
        empty.await("updateList", 2);
        assertTrue(first.getComments().isEmpty());
        assertFalse(empty.calls.contains("updateDelete:0"));
    }
}
