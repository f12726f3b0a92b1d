/*
 * Decodes a QR code from a camera photo. It starts the camera at once, reads the thumbnail bitmap
 * from the result, runs it through a luminance source, a hybrid binarizer and a QR reader, and
 * returns the text under "result".
 */
package cn.ihuoniao.nativeui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the camera before any layout is set; this activity shows no UI of its own.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty capture skips decoding and finishes with the default result.
        if (resultCode == RESULT_OK && data != null) {
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            // Holds one ARGB int per pixel; for example, a 160×120 thumbnail gives 19200 entries.
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            try {
                LuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
                // Any decode failure lands in the catch block, shows a toast and leaves the result
                // unset.
                setResult(RESULT_OK, new Intent().putExtra("result", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
            } catch (Exception e) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes in every case, so the caller always gets onActivityResult.
        finish();
    }
}
