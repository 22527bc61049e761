/*
 * The README's start command: it does the host's part of a run and no more. It starts the
 * stand-in server, points the app at it, resolves the launcher activity from the manifest's
 * MAIN/LAUNCHER intent, launches it under Robolectric (the Android host here) and prints each
 * screen it reaches, until a screen waits for the user.
 */
package com.alravio.guard.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuardLauncher {

    @Test
    public void launch() throws Exception {
        GuardServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(next, 0).get(0);
        next.setClassName(context, launcher.activityInfo.name);
        String toast = null;
        while (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                    toast = ShadowToast.getTextOfLatestToast();
                    System.out.println("Toast: " + toast);
                }
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }
}
