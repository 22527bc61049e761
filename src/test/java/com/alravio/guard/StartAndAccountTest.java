package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alravio.guard.view.GuideActivity;
import com.alravio.guard.view.LoginActivity;
import com.alravio.guard.view.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndAccountTest extends AppTestBase {

    @Test
    public void launchShowsTheServerMessageThenGuideOnFirstRunAndLoginAfter() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForToast("已是最新版本");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GuideActivity guide = next(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        guide.findViewById(R.id.guide_start_btn).performClick();
        next(guide, LoginActivity.class);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForToast("已是最新版本");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(again, LoginActivity.class);
    }
}
