/*
 * Base for Robolectric screen tests. Each test gets a freshly started GuardServer. The helpers
 * type, tap, read views, drag and hand back activity results as a user's actions would. Server
 * results arrive asynchronously, so every check on them goes through waitFor.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alravio.guard.entity.LoginInfor;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.stub.GuardServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server for each test and drives the app's screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected GuardServer server;

    @Before
    public void startServer() throws Exception {
        server = GuardServer.start();
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock, because idleFor advances only Robolectric's looper
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs the posts due within 10 ms of looper time, then sleeps so other
            // threads get real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that the activity starts, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-slot array lets the lambda store the intent, since captured locals must be
        // effectively final. getNextStartedActivity removes each intent it returns.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // setup() takes the screen through create, start, resume and visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Hands the result that the callee finished with back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity callee) {
        // The callee's intent is how the shadow finds the request code that the caller used, so
        // onActivityResult gets the matching code.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a view in the list's row at that position, as the list draws it. */
    protected static String rowText(ListView list, int position, int id) {
        // A null convert view makes the adapter build and bind a fresh row, so this reads what the
        // adapter binds rather than what is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view from one height to another. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // DOWN at fromY, then MOVE and UP both at toY, 50 ms apart at x=10. Sending them through
        // dispatchTouchEvent lets a PullToRefreshBase see the whole gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void saveLogin() {
        // Saves PHONE and PASSWORD with state "1", so screens that read the saved login start as
        // logged in.
        LoginInfor infor = new LoginInfor();
        infor.setTelephone(PHONE);
        infor.setPassword(PASSWORD);
        infor.setLoginState("1");
        SharedPreferencesHelper.getIntance().saveLoginState(infor);
    }
}
