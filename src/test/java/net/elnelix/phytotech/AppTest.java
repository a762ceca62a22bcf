/*
 * Runs each test under Robolectric against a local ApiStandIn server. pointAppAtStandIn runs
 * before every test: it starts one shared server the first time and writes its address into the
 * system property phytotech.api.url. Other helpers overwrite that property to send the app
 * elsewhere, either to a second server with given data or to a socket that never answers. launch,
 * pullToRefresh, tapRow and tapLink end with settle, so background fetches and posted looper tasks
 * can finish before the caller checks the screen. waitUntil is the one loop that drives the main
 * looper.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apistub.ApiStandIn;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Starts the API stand-in on loopback and points the app at it; helpers that act as the user and the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so every test class of the run shares one server, created lazily by
     * pointAppAtStandIn.
     */
    static ApiStandIn api;

    @Before
    public void pointAppAtStandIn() {
        if (api == null) {
            api = ApiStandIn.start(0);
        }
        // Set again before each test because tests change the property, for example to a "/none"
        // path or a silent socket's address. Without this reset, such a change would carry over
        // into the next test.
        System.setProperty("phytotech.api.url", api.baseUrl());
    }

    /** Points the app at a second stand-in that serves the given data.json text. */
    static ApiStandIn apiServing(String data) throws IOException {
        // Each call gets its own new temporary folder, so two calls never share a data.json.
        Path folder = Files.createTempDirectory("api");
        Files.write(folder.resolve("data.json"), data.getBytes(StandardCharsets.UTF_8));
        // The property is set only around the start call and cleared right after, so it does not
        // stay set for later starts.
        System.setProperty("phytotech.stub.dir", folder.toString());
        ApiStandIn other = ApiStandIn.start(0);
        System.clearProperty("phytotech.stub.dir");
        // From here on, the app talks to the new server, and the caller must stop it, as
        // LanguagesTest does with english.stop().
        System.setProperty("phytotech.api.url", other.baseUrl());
        return other;
    }

    /** Points the app at a server that takes requests and answers none, so a fetch runs until it is closed. */
    static ServerSocket silentApi() throws IOException {
        // Port 0 picks a free port, and the loopback address keeps the server local. With a
        // backlog of 50 and accept never called, the app's connections still complete and wait in
        // the queue, so a request gets no reply until the socket is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("phytotech.api.url", "http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    /** The user pulls the list down to refresh it. */
    static void pullToRefresh(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        // The listener is read from SwipeRefreshLayout's private field mListener and called
        // directly, which runs the same refresh code as a pull-down without simulating the
        // gesture. This depends on the support library keeping that field name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active, connected Wi-Fi NetworkInfo. Offline means no active network at
        // all (null).
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static <T extends Activity> T launch(Class<T> activity) {
        // setup takes the activity through create, start, post-create, resume and visible. settle
        // then gives its first background work time to finish.
        T started = Robolectric.buildActivity(activity).setup().get();
        settle();
        return started;
    }

    /** Runs the main looper while background work finishes, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time. The condition is checked after each idle of the
        // main looper, with 20 ms sleeps in between so background threads can post their results.
        // Reaching the deadline fails the test rather than returning.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle runs the tasks queued on the main looper, which is where results posted from
            // background work land. Without it the condition could stay false.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    static void settle() {
        // Idles the looper for a fixed 300 ms of wall time. The condition only checks the clock
        // and 300 ms is far below waitUntil's 15 s limit, so settle never fails.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The activity the app started last, as Android would open it next. */
    static Class<?> nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // one. null means nothing was started, and the assertion then fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return classOf(intent);
    }

    static Class<?> classOf(Intent intent) {
        try {
            // Only explicit intents work here: with no component, getComponent returns null and
            // this line throws. A missing class becomes an AssertionError, so callers need no
            // throws clause.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger tap on row position of a list. */
    static void tapRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A row exists only once the list has laid it out, so this waits for the layout manager to
        // hold a view at that position. A position the list never shows fails after 15 s.
        waitUntil(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the list, so the tap lands in the row's centre in the
        // list's coordinates. For example, a row at top 120 with height 80 gets y = 120 + 40 =
        // 160. Sending the events to the list lets its own touch handling pick the row.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        settle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share the same down time and are 50 ms apart, so the touch is a
        // short press at one point.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** A finger tap on the link of a message, the way a user follows #retry or #continue. */
    static void tapLink(TextView message, String url) {
        // The cast needs the message text to be Spannable. The two assertions then require exactly
        // one link, with the expected url.
        Spannable text = (Spannable) message.getText();
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals(url, spans[0].getURL());
        Layout layout = message.getLayout();
        // The touch goes to the middle of the link's span, so it stays inside the link; for
        // example, a span from 30 to 36 gives offset 33. x is the layout position plus the left
        // padding, and y is the middle of that offset's line plus the top padding, because the
        // movement method reads coordinates in view terms.
        int offset = (text.getSpanStart(spans[0]) + text.getSpanEnd(spans[0])) / 2;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + message.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + message.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // The events go straight to the TextView's movement method, which is what acts on a link.
        // This needs a movement method to be set on the message.
        message.getMovementMethod().onTouchEvent(message, text,
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        message.getMovementMethod().onTouchEvent(message, text,
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
