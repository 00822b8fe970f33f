/*
 * Decodes image files into bitmaps no larger than needed, and writes or re-encodes them as JPEG.
 * decodeScaledBitmap reads the file twice: first for its size, then for the pixels at a
 * power-of-two sample rate. decodeCompressedBitmap builds on it by sending the result through an
 * in-memory JPEG round trip, and saveBitmapToFile writes a bitmap to disk.
 */
package com.galrono.mango_client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：图片解码与压缩
 */
public class BitmapUtils {

    /**
     * 按最大宽高缩小解码
     *
     * Returns null when the file cannot be decoded.
     */
    public Bitmap decodeScaledBitmap(String path, float maxWidth, float maxHeight) {
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles while both halved sides still reach the limits, so neither side
        // ends below them. E.g. 4000x3000 within 1000x1000: 2000x1500 passes, so it becomes 2;
        // then 1000x750 fails on height, so the result is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以JPEG写入文件
     *
     * @throws IOException when the bitmap is null or cannot be written
     */
    public void saveBitmapToFile(Bitmap bitmap, String path, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap for " + path);
        }
        FileOutputStream out = new FileOutputStream(path);
        // Closing in finally releases the file handle even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }

    /**
     * 缩小解码后按JPEG质量压缩
     *
     * Meant for previews; returns null when the file cannot be decoded.
     */
    public Bitmap decodeCompressedBitmap(String path, float maxWidth, float maxHeight, int quality) {
        Bitmap bitmap = decodeScaledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding at the given quality and decoding again yields a bitmap that carries that
        // quality's JPEG artefacts, while the scaled bitmap itself is left as it was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
