/*
 * Drives the floating screenshot flow. Backgrounding Main shows exactly one screenshot button;
 * clicking it removes the button and records handleIng=yes in preferences. A picture file then
 * appearing in app storage adds a full-screen dimming layer. Without such a file, a 截图失败 toast
 * appears only after more than ten seconds. A last test checks that SDK16.postOnAnimation defers
 * its runnable.
 */
package com.talvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.talvitro.activity.windowManager.FloatWindowViewScreenshot;
import com.talvitro.photo.zoom.SDK16;
import com.talvitro.toupiaodawang.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ScreenshotTest extends AppTest {

    private List<View> windows() {
        // FloatWindowManager adds its views through the application context, so the views are read
        // from that manager.
        ShadowWindowManagerImpl windowManager = Shadow.extract(main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private List<View> screenshotWindows() {
        return windows().stream().filter(v -> v instanceof FloatWindowViewScreenshot).collect(Collectors.toList());
    }

    /** Puts the app in the background and clicks the floating screenshot button. */
    private void clickScreenshotButton() {
        // An empty process list, followed by pausing and stopping Main, is the background state
        // these tests rely on.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one button even when the 进入后台 broadcast was also sent, because a second create is
        // ignored while one is showing.
        assertEquals(1, screenshotWindows().size());
        screenshotWindows().get(0).findViewById(R.id.windowScreenshot_btn).performClick();
        assertEquals(0, screenshotWindows().size());
        assertEquals("yes", main.getSharedPreferences("toupiaodawang", Context.MODE_PRIVATE).getString("handleIng", null));
    }

    @Test
    public void backgroundShowsOneScreenshotWindowAndPictureShowsBackgroundLayer() throws Exception {
        SharedPreferences prefs = main.getSharedPreferences("toupiaodawang", Context.MODE_PRIVATE);
        // Right after start, the foreground flag reads "true".
        assertEquals("true", prefs.getString("isAppOnForeground", null));
        main.sendBroadcast(new Intent("android.intent.action.toupiaodawang").putExtra("progress", "进入后台"));
        clickScreenshotButton();
        assertEquals("false", prefs.getString("isAppOnForeground", null));
        assertEquals("进入后台", ShadowToast.getTextOfLatestToast());
        int shown = windows().size();

        // Writing the file in the app's private files directory is what the flow waits for.
        try (FileOutputStream picture = main.openFileOutput("toupiaodawang.png", Context.MODE_PRIVATE)) {
            picture.write(Files.readAllBytes(PICTURE.toPath()));
        }
        // One second of looper time lets the flow notice the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown + 1, windows().size());
        // The new layer is appended after the views already shown, at index shown.
        View bg = windows().get(shown);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, bg.getLayoutParams().width);
        bg.performClick();
        assertEquals(shown, windows().size());
    }

    @Test
    public void noPictureAfterTenRetriesShowsError() {
        clickScreenshotButton();
        new File(main.getFilesDir(), "toupiaodawang.png").delete();
        int shown = windows().size();
        // At ten seconds no error toast has appeared yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("截图失败"));
        // The error appears within the next second, and no extra window is left behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图失败"));
        assertEquals(shown, windows().size());
    }

    @Test
    public void postOnAnimationRunsOnNextFrame() {
        final boolean[] ran = {false};
        // The runnable does not run synchronously. It runs within 100 ms of looper time.
        SDK16.postOnAnimation(webView, () -> ran[0] = true);
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ran[0]);
    }
}
