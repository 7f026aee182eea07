/*
 * Lets the user pick an image and previews it. It then posts the image on a worker thread as a
 * multipart form to the upload URL, together with seven text fields copied from the starting
 * intent's extras. The server's reply, or an error text, is shown in the answer view on the UI
 * thread. The screen closes only when the server answered HTTP 200. picture carries the chosen URI
 * from the picker result to the upload, and upload is refused with a toast until it is set.
 */
package com.talvitro.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvitro.toupiaodawang.R;
import com.talvitro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传截图：选择图片，连同 cutPhoto、param1..param6 上传
 */
public class photoMainActivity extends Activity {
    /**
     * Each name is both the form part name and the intent extra key it is read from. A missing
     * extra is concatenated as the text "null".
     */
    private static final String[] FIELDS = {"cutPhoto", "param1", "param2", "param3", "param4", "param5", "param6"};
    /**
     * Every part opens with "--" plus this value, and the body ends with it followed by "--". The
     * Content-Type header announces the same value.
     */
    private static final String BOUNDARY = "----toupiaodawang";
    private Uri picture;
    private ImageView photo;
    private TextView answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_main);
        photo = findViewById(R.id.photo);
        answer = findViewById(R.id.answer);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult does not check the request code, so this 0 is not matched
                // anywhere.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 0);
            }
        });
        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picture == null) {
                    Toast.makeText(photoMainActivity.this, "请选择图片", Toast.LENGTH_LONG).show();
                } else {
                    // Network work runs off the main thread, because the platform refuses network
                    // calls on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            upload();
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without data, keeps the previously chosen picture.
        if (resultCode == RESULT_OK && data != null) {
            picture = data.getData();
            try {
                // A missing file is only logged, and picture still holds the new URI.
                photo.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(picture)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void upload() {
        String text;
        boolean uploaded = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.upload_url)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            for (String field : FIELDS) {
                // For example, cutPhoto=cut9 yields a part containing name="cutPhoto", a blank
                // line, then cut9 and CRLF, which PhotoTest looks for.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"\r\n\r\n"
                        + getIntent().getStringExtra(field) + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            // copy closes the picture stream but leaves out open for the closing boundary.
            Utils.copy(getContentResolver().openInputStream(picture), out);
            // The leading CRLF ends the binary part before the final boundary.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // getResponseCode completes the request. Any status other than 200 counts as refused,
            // and its text is read from the error stream.
            uploaded = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Utils.copy(uploaded ? conn.getInputStream() : conn.getErrorStream(), body);
            text = body.toString("UTF-8");
        } catch (IOException e) {
            // uploaded keeps whatever value it had when the exception was thrown.
            text = "上传失败：" + e.getMessage();
        }
        final String message = text;
        final boolean done = uploaded;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                answer.setText(message);
                // Finishing only on success keeps the screen open, so the user can retry after a
                // refusal.
                if (done) {
                    finish();
                }
            }
        });
    }
}
