/*
 * Opens a camera barcode view for a single decode. It asks for the camera permission if needed and
 * starts the camera only once the permission is held. The first decoded code is returned to the
 * caller.
 */
package cac.mobile.net.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cac.mobile.net.R;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one QR code with the camera and returns its text as the "result" extra with RESULT_OK.
 */
public class ScanCodeActivity extends AppCompatActivity {

    DecoratedBarcodeView barcodeView;

    /** Receives the decoded code. */
    final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            Intent intent = new Intent();
            // The caller reads the code under the key "result".
            intent.putExtra("result", result.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // Registers the callback for one decode only; after the first code it fires once and the
        // screen finishes.
        barcodeView.decodeSingle(callback);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request code 0 is never checked. The camera starts from onResume instead, once
            // the permission shows as granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens once the permission is granted; the grant resumes this screen again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is not in front; onResume opens it again only if
        // the permission is still held.
        barcodeView.pause();
    }
}
