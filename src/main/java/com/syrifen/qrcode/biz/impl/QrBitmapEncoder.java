package com.syrifen.qrcode.biz.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrifen.qrcode.biz.logger.AppLogger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code whose bytes are the ISO-8859-1 chars of the text, one char a byte (zxing's byte
 * mode).
 */
class QrBitmapEncoder {

    /** Null when the text does not fit in a QR code. */
    static Bitmap encode(int width, int height, String isoLatin1Content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(isoLatin1Content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            AppLogger.error(e, "encode fail");
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
