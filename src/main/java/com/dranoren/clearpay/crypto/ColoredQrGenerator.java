/*
 * Renders text as a square QR bitmap whose side is 90% of the display width. Set modules are drawn
 * in a chosen brand color and the rest in opaque white. `createQRImage` sizes and encodes the
 * code, and `createBitmap` turns the matrix into pixels.
 */
package com.dranoren.clearpay.crypto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.widget.Toast;

import com.dranoren.clearpay.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class ColoredQrGenerator {
    private static final String TAG = "ColoredQRGenerator";

    private static final float QR_IMAGE_WIDTH_RATIO = 0.9f;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Each value is a full ARGB int with opaque alpha, written straight into the pixel array.
     */
    public enum Colors {
        BLUE(0xFF221466),
        GREEN(0xFF0C4914),
        CLEAR(0xFF5B4361);

        private final int argb;

        Colors(int argb) {
            this.argb = argb;
        }

        public int getArgb() {
            return argb;
        }
    }

    /**
     * On a 1080-px-wide display the code is 972 × 972 px. Any encoding failure shows a toast and
     * returns null.
     */
    public static Bitmap createQRImage(Activity activity, String contents, Colors qrColor) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int width = (int) (point.x * QR_IMAGE_WIDTH_RATIO);
        int height = width;

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, null);
            return createBitmap(result, qrColor);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Uses CLEAR as the default color.
     */
    public static Bitmap createQRImage(Activity activity, String contents) {
        return createQRImage(activity, contents, Colors.CLEAR);
    }

    public static Bitmap createBitmap(BitMatrix matrix, Colors qrColor) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so (x, y) sits at y × width + x; for example, (3, 2)
            // in a 972-wide matrix is index 1947.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? qrColor.getArgb() : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
