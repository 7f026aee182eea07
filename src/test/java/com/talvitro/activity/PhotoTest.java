/*
 * Tests the upload screen from both ends. The bridge's upPhoto must start photoMainActivity with
 * its seven extras, or toast an error for an empty cut id. The screen itself must post the chosen
 * picture and fields to a local server, staying open on a refusal and finishing on success. A last
 * check confirms that erWeiMa starts CaptureActivity for a result.
 */
package com.talvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talvitro.photo.activity.photoMainActivity;
import com.talvitro.toupiaodawang.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class PhotoTest extends AppTest {

    @Test
    public void upPhotoStartsUploadScreenWithItsParams() {
        jsClass.upPhoto("cut1");
        Intent one = nextStartedActivity();
        assertEquals(photoMainActivity.class.getName(), one.getComponent().getClassName());
        // With one argument, the defaults show in the join: param1 to param3 empty, param4 "1",
        // param5 empty, param6 "1".
        assertEquals("cut1||||1||1", String.join("|", one.getStringExtra("cutPhoto"), one.getStringExtra("param1"),
                one.getStringExtra("param2"), one.getStringExtra("param3"), one.getStringExtra("param4"),
                one.getStringExtra("param5"), one.getStringExtra("param6")));

        jsClass.upPhoto("cut2", "a", "b", "c", "d", "e", "f");
        Intent seven = nextStartedActivity();
        assertEquals("cut2|a|f", String.join("|", seven.getStringExtra("cutPhoto"), seven.getStringExtra("param1"),
                seven.getStringExtra("param6")));

        // An empty cut id is rejected in both the one- and seven-argument forms. Each call toasts
        // once, hence the count of 2, and neither starts an activity.
        jsClass.upPhoto("");
        jsClass.upPhoto("", "a", "b", "c", "d", "e", "f");
        assertEquals("上传图片参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStartedActivity());
    }

    @Test
    public void uploadSendsPictureWithFieldsAndStaysOpenWhenRefused() throws Exception {
        final String[] received = {""};
        // Arrays let the server lambda read a status that the test switches from 400 to 200
        // between uploads.
        final int[] status = {400};
        // Port 18080 is the one in the home page address MainTest expects; the upload is expected
        // under /upload there.
        startServer(18080).createContext("/upload", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (status[0] == 200 ? "上传成功" : "任务已过期").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        Intent start = new Intent().putExtra("cutPhoto", "cut9").putExtra("param1", "p1").putExtra("param6", "p6");
        final photoMainActivity photo = Robolectric.buildActivity(photoMainActivity.class, start).setup().get();

        photo.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding a file URI of the test PNG as the picker result sets the activity's picture.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));

        final TextView answer = photo.findViewById(R.id.answer);
        photo.findViewById(R.id.upload).performClick();
        // The upload runs on a worker thread, so the looper is idled until the reply text appears.
        idleUntil(() -> answer.getText().length() > 0);
        assertEquals("任务已过期", answer.getText().toString());
        assertFalse(photo.isFinishing());
        for (String part : new String[]{"name=\"cutPhoto\"\r\n\r\ncut9\r\n", "name=\"param1\"\r\n\r\np1\r\n",
                "name=\"param6\"\r\n\r\np6\r\n", "filename=\"photo.jpg\"", "IHDR"}) {
            assertTrue(part, received[0].contains(part));
        }

        status[0] = 200;
        photo.findViewById(R.id.upload).performClick();
        // With status 200, the same screen finishes itself.
        idleUntil(photo::isFinishing);
        assertEquals("上传成功", answer.getText().toString());
    }

    @Test
    public void erWeiMaStartsScannerForResult() {
        jsClass.erWeiMa();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
