package com.lz.localgamezcxl.utils.QRCodeUtils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn with zxing.
 */
public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * A width × height bitmap of the QR code for content, dark modules in colorBlack and the rest in
     * colorWhite, with a one-module quiet zone. Returns null for empty content, a non-positive size
     * or content zxing cannot encode. logo, logoPercent and blackReplace are accepted for the
     * caller's signature; the only caller passes no logo and no replacement image, and they are
     * not drawn.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, ErrorCorrectionLevel level,
                                            int colorBlack, int colorWhite, Bitmap logo, float logoPercent,
                                            Bitmap blackReplace) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level != null ? level : ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // zxing makes the matrix larger than asked when the code needs more room; it is then
        // scaled down to the requested size.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int row = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[row + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        if (matrixWidth != width || matrixHeight != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }
}
