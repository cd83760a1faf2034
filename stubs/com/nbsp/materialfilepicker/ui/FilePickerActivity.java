/*
 * Stand-in for the material file-picker library, which is not served here. The app starts it only
 * below Android 4.4, under its minimum SDK; it picks no file and returns at once.
 */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.os.Bundle;

public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
