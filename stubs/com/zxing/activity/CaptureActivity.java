/* Stand-in for the QR scanner's CaptureActivity, which drives the camera (a device): it opens in its place and returns no scan. */
package com.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
