/*
 * Renders a string as a barcode bitmap with ZXing. The writer encodes the string into a BitMatrix,
 * and each module becomes one black or white pixel in an int array. That array is then copied into
 * an ARGB bitmap of the matrix's size.
 */
package com.obvador.app.platform.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeUtils {

    /**
     * Draws the code as a black-on-white barcode bitmap; null if it cannot be encoded.
     */
    public static Bitmap generateBarcode(String code, BarcodeFormat format, int width, int height) {
        BitMatrix matrix;
        try {
            // ZXing reports content the format rejects with IllegalArgumentException as well as
            // WriterException, so both lead to null.
            matrix = new MultiFormatWriter().encode(code, format, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix size can differ from the requested width and height, so the matrix, not the
        // arguments, sizes the bitmap.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                // Pixels are stored row by row: in a 300-wide matrix, x=5 and y=2 land at index
                // 2*300+5 = 605.
                pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
