/*
 * Holds image and stream helpers: downloading a bitmap, saving one as JPEG in an app-named folder
 * on external storage, copying a stream, and running a command through su. copy is the primitive
 * that photoMainActivity and WeChatHttpUtil build on; it closes its input but never its output.
 */
package com.talvitro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talvitro.toupiaodawang.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Utils {

    /**
     * 下载图片，失败时为 null
     */
    public Bitmap getBitmapFromUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // A null return covers network errors; it is distinct from a null bitmap that
            // decodeStream returns for undecodable data.
            return null;
        }
    }

    /**
     * 保存到 外部存储/app_name/fileName
     */
    public void saveBitmapToFile(Bitmap bitmap, String fileName, Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // The mkdirs result is ignored, so an existing folder is fine.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // JPEG at quality 100 regardless of the file name's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 in 全部写入 out，然后关闭 in
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which stops the loop. For a 10000-byte input, it
        // writes 4096, 4096, then 1808 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
    }

    /**
     * 以 root 权限执行命令并等待结束
     */
    public static void execRootCmd(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit makes the su shell end, so waitFor can return.
            os.writeBytes(cmd + "\nexit\n");
            os.flush();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
