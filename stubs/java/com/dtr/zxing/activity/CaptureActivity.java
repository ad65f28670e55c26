package com.dtr.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the QR-code scanner screen (com.dtr.zxing), which scans with the device's camera:
 * neither the library nor a camera can be had here, so the screen only says so.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never sets a result, so callers get RESULT_CANCELED rather than scanned text.
        TextView message = new TextView(this);
        message.setText("No camera to scan with.");
        setContentView(message);
    }
}
