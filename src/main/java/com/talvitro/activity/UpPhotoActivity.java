/*
 * Declares an empty activity that has no behaviour of its own.
 */
package com.talvitro.activity;

import android.app.Activity;

public class UpPhotoActivity extends Activity {
}
