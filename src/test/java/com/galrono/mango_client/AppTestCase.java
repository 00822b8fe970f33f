/*
 * Shared base for Robolectric tests that drive the app's real screens against a local
 * BackendServer. Each test restarts the server so its store is seeded again. After each test it
 * lets requests still in flight finish and clears the app's static singletons, so no state carries
 * into the next test. The static helpers act for a user: they launch screens, log in, tap, click
 * by visible text, scroll lists and supply camera pictures. Answers arrive through the main
 * thread, so tests must wait with waitFor or idle the looper.
 */
package com.galrono.mango_client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.activity.LoginActivity;
import com.galrono.mango_client.event.ListenerRegistry;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.PushManager;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Base of the jobs' tests: the backend stand-in runs on loopback, the app runs as its Application
 * starts it, and each test waits on the main looper while the app's requests go over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Each test starts from the seed: tests pay, close, add and mark what the store holds. */
    @Before
    public void freshStore() throws Exception {
        // Stops before starting, so each test gets a newly started server rather than one left
        // running by an earlier test.
        BackendServer.stop();
        BackendServer.start();
    }

    /** The port is free again for the next sandbox. */
    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    /** The app's singletons outlive one test in the same sandbox: each test starts from none. */
    @After
    public void resetSingletons() {
        // A request still under way would answer into the next test: let it land here.
        java.util.concurrent.ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(
                com.library.network.request.annotation.AnnotationRequest.class, "EXECUTOR");
        // Waits at most 5 s of wall time; after that the singletons are cleared anyway.
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // An answer that lands may start another request: quiet only when none runs for a while.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Needs three quiet rounds in a row. Any round with an active request resets the count
            // to 0, so at least 150 ms of looper time must pass with nothing running.
            quiet = requests.getActiveCount() > 0 ? 0 : quiet + 1;
        }
        for (Class<?> type : new Class<?>[]{ListenerRegistry.class, AccountManager.class, PushManager.class,
                PushAgent.class, UTrack.class}) {
            // Nulls each class's static instance so the next test cannot reuse the object this
            // test set up. Every listed class must have a static field named instance, or the
            // reflection call fails.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    /** Runs the main looper (its clock too) until the condition holds, while the app's requests are answered. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is wall time because the answers come from real threads. The looper's own
        // clock moves 50 ms each round, separately.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after idling, so even a condition that is already true lets
            // one round of posted work run first.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping gives the request and server threads time to run before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so reaching this line ends the test and names what it was waiting for.
        fail("timed out waiting for " + what);
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views are ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The seeded tenant of the backend stand-in. */
    public static final String TENANT_PHONE = "13800000000";
    public static final String TENANT_PASSWORD = "123456";

    /** The seeded tenant's row in the stand-in's store. */
    public static JSONObject tenant() {
        // The seeded tenant is expected as the first entry of the users array in
        // BackendServer.state().
        return BackendServer.state().getJSONArray("users").getJSONObject(0);
    }

    /** A picture file made for the test, as a picker would hand it back. */
    public static Uri photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A new BufferedImage has every pixel zero, so the file is a plain black PNG of the
        // requested size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Logs in through the login screen, as a user does; returns the token the app keeps. */
    public static String login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // The request goes out in the background, so the token read right after the click is still
        // the one held before the answer.
        login.findViewById(R.id.bt_sure).performClick();
        AccountManager accounts = AccountManager.getInstance(login);
        String before = accounts.getToken();
        // Requiring a changed token stops a token from an earlier login from ending the wait
        // early.
        waitFor("the login", () -> accounts.isLoggedIn() && !accounts.getToken().equals(before));
        return accounts.getToken();
    }

    public static String loginAsTenant() {
        return login(TENANT_PHONE, TENANT_PASSWORD);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts shown by the visible TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree, matching what the user
        // can see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Texts come in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first view of the type under a view (the view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Searches depth-first: the first match in child order wins, and the children of a match
        // are not searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the text's size fits in its view's height, less the view's padding (legacy graphics measure no real line). */
    public static boolean fitsItsHeight(TextView view) {
        // For example, a height of 48 with padding 8 and 8 leaves 32, which fits a text size of 28
        // but not one of 36.
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() >= view.getTextSize();
    }

    /** The shown latest dialog's window, or an empty view while none shows (so a wait can poll it). */
    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning a new empty View instead of null lets callers such as texts and clickText run
        // on it; it simply shows no text.
        return dialog == null || !dialog.isShowing() ? new View(RuntimeEnvironment.getApplication())
                : dialog.getWindow().getDecorView();
    }

    /** The row of a list showing the text, scrolled into view, or null. */
    public static View row(ListView list, String text) {
        // Round p = -1 checks the rows already on screen without scrolling. Each later round
        // selects position p and idles so the list lays out that row.
        for (int p = -1; p < list.getCount(); p++) {
            if (p >= 0) {
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row matches when any visible text under it equals the text exactly.
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    public static List<String> rowTexts(ListView list, String text) {
        View row = row(list, text);
        return row == null ? Collections.<String>emptyList() : texts(row);
    }

    /** The rows of a list's own adapter, its header and footer rows left out. */
    public static int rows(ListView list) {
        // For example, an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The user drags the list to its end: the list asks for its next page. */
    public static void scrollToEnd(LoadMoreListView list) {
        // Reports a drag, then a scroll whose four visible items end at the last one, then a stop.
        // With a total of 20, first visible 16 plus 4 visible reaches 20.
        int total = list.getAdapter().getCount();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, total - 4, 4, total);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The stand-in is down while the user drags the list to its end, until the app shows its
     * failure toast; then a fresh stand-in starts, is seeded again and the tenant logs in to it.
     */
    public static void failNextPage(LoadMoreListView list, String failure, Runnable reseed) throws Exception {
        // Stopped before the drag so that the request for the next page fails.
        BackendServer.stop();
        scrollToEnd(list);
        waitFor("the failure", () -> failure.equals(ShadowToast.getTextOfLatestToast()));
        // Started again only after the toast, so the failed request cannot reach the new server.
        BackendServer.start();
        reseed.run();
        AccountManager.getInstance(list.getContext()).setToken(""); // the new store knows no token yet
        loginAsTenant();
    }

    /** A finger down and up on the middle of the view, as the user taps it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, because the events are dispatched from the root
        // view.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms. The 500 ms idle then runs the click the view posts and
        // anything that click starts.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Clicks the visible TextView showing exactly this text, or its nearest parent with a click listener. */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            // fail throws, so a missing text never reaches the loop below; the message lists what
            // was visible.
            fail("nothing shows " + text + " in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener. If none has one, it stops at the
        // top view and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches exact text only. As in texts, hidden subtrees are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The user picks "拍照" in the shown dialog and the camera writes a picture to the file that
     * its intent names; returns that intent. The device's media store takes the file first.
     */
    public static Intent cameraPhoto(int width, int height) throws Exception {
        // Reports external storage as mounted, so code that checks the storage state sees it as
        // usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaStoreProvider under the media store authority, so the app's media store
        // calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        clickText(latestDialog(), "拍照");
        Intent camera = nextStarted();
        // Copies a generated PNG onto the path named by the intent's EXTRA_OUTPUT, replacing any
        // file there, as the camera would after taking a picture.
        Files.copy(new File(photo(width, height).getPath()).toPath(),
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return camera;
    }

    /**
     * Only call gives an answer: it returns a file Uri for the path passed as arg, under
     * EXTRA_STREAM. Every other method returns null or 0.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
