/*
 * Decodes bitmaps from resources or streams at reduced size to save memory. A bounds-only decode
 * first reads the image's dimensions and MIME type. The stream is then rewound to its mark, and
 * for PNGs the header color type is read to choose between 16-bit and 32-bit pixels. An integer
 * sample size worked out from the requested size is passed to the full decode.
 * getOriginalBitmapSize and getBitmapMemoryUsage stand apart from this path.
 */
package com.ixnovex.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BitmapDownsamplingUtil{

    /**
     * Read limit passed to mark. The bounds decode and the PNG header read must stay within it for
     * reset to return to the start.
     */
    private static final int HEADER_DECODE_BUFFER_SIZE = 1024;
    /**
     * Buffer size for the wrapper that is added when the given stream cannot mark and reset.
     */
    private static final int DECODE_BUFFER_SIZE = 16384;
    
    /**
     * Values of the color type byte in a PNG header chunk.
     */
    private static class PngColorType {
        private static final int GREYSCALE = 0;
        private static final int GREYSCALE_WITH_PALLETE = 1;
        private static final int RGB = 2;
        private static final int RGB_WITH_PALLETE = 3;
        private static final int GRAYSCALE_WITH_ALPHA = 4;
        private static final int GRAYSCALE_WITH_PALLETE_AND_ALPHA = 5;
        private static final int RGB_WITH_ALPHA = 6;
        private static final int RGB_WITH_PALLETE_AND_ALPHA = 7;
    }
    
    /**
     * Reads the color type byte, which sits at offset 25 of a PNG stream after the 8-byte
     * signature, the chunk length and type, the width, the height and the bit depth. Types 4 and
     * 6, and any other value including -1 at end of stream, give true. Types 0 to 3 and any
     * exception give false. The stream must be at its start, and this consumes 26 bytes, so the
     * caller resets it afterwards.
     */
    private static boolean isPngInputStreamContainTransparency(InputStream pngInputStream) {
        boolean bRet = true;
        try {
            pngInputStream.skip(25);
            byte colorType = (byte) pngInputStream.read();
            switch (colorType) {
                case PngColorType.GREYSCALE:
                case PngColorType.GREYSCALE_WITH_PALLETE:
                case PngColorType.RGB:
                case PngColorType.RGB_WITH_PALLETE:
                    bRet = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Reads the dimensions only, without allocating pixels. Returns null for a null Resources or a
     * zero id.
     */
    public static Point getOriginalBitmapSize(Resources res, int resId) {
        Point p = null;
        if (res != null && resId != 0) {
            final BitmapFactory.Options options = getBitmapOptions(res, resId);
            p = new Point(options.outWidth, options.outHeight);
        }
        return p;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight){

        Bitmap ret = null;
        if (res != null && resId != 0 && reqHeight > 0 && reqWidth > 0) {
            // The raw resource stream is closed by decodeSampledBitmapFromInputStream after
            // decoding.
            InputStream inputStream = res.openRawResource(resId);
            ret = decodeSampledBitmapFromInputStream(inputStream, reqWidth, reqHeight);
        }
        return ret;
    }

    public static Bitmap decodeSampledBitmapFromInputStream(InputStream inputStream,
            int reqWidth, int reqHeight){

        Bitmap ret = null;
        if (inputStream != null && reqHeight > 0 && reqWidth > 0) {
            // The bounds decode and the color type probe both need to rewind, so a stream without
            // mark support is wrapped in a buffered one.
            if (!inputStream.markSupported()) {
                inputStream = new BufferedInputStream(inputStream, DECODE_BUFFER_SIZE);
            }
            inputStream.mark(HEADER_DECODE_BUFFER_SIZE);
            BitmapFactory.Options options = getBitmapOptions(inputStream);

            // Returns to the mark so the next read starts again at the first byte.
            InputStreamUtil.resetInputStream(inputStream);

            Bitmap.Config bitmapConfig;
            final String imageType = options.outMimeType;
            // JPEG has no alpha, so 2 bytes per pixel suffice; other types default to 4.
            if ("image/jpeg".equals(imageType)) {
                bitmapConfig = Bitmap.Config.RGB_565;
            } else {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            
            if ("image/png".equals(imageType)) {
                boolean isTransparencyNeeded = isPngInputStreamContainTransparency(inputStream);
                // Rewinds again after the 26-byte header read so the full decode starts at the
                // beginning.
                InputStreamUtil.resetInputStream(inputStream);
                if (!isTransparencyNeeded) {
                    bitmapConfig = Bitmap.Config.RGB_565;
                }
            }
            
            options.inSampleSize =
                    calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = bitmapConfig;
            // Dithering softens the banding that the 16-bit format can show.
            if (bitmapConfig == Bitmap.Config.RGB_565) {
            	 options.inDither = true;
            }

            ret = BitmapFactory.decodeStream(inputStream, null, options);
            // The stream, wrapper included, is closed here, so callers must not reuse it.
            InputStreamUtil.closeInputStream(inputStream);
        }
        return ret;
    }

    /**
     * Returns 1 when both sides fit. Otherwise it divides the shorter original side by the
     * matching requested side and rounds. For example, 4000x3000 with a request of 1000x1000 uses
     * 3000/1000, giving 3. For 1100x400 with a request of 1000x1000, 400/1000 rounds to 0, which
     * BitmapFactory treats as 1.
     */
    private static int calculateInSampleSize(int originalWidth, int originalHeight, int reqWidth,
            int reqHeight){

        int inSampleSize = 1;
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            if (originalWidth > originalHeight) {
                inSampleSize = Math.round((float) originalHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) originalWidth / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapMemoryUsage(Bitmap bitmap) {

        int ret = 0;
        // getByteCount exists only from API 12. Older versions compute the same product of row
        // bytes and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            ret = bitmap.getByteCount();
        } else {
            ret = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return ret;
    }

    /**
     * With inJustDecodeBounds set, decodeStream returns null and only fills outWidth, outHeight
     * and outMimeType, yet it still consumes bytes from the stream.
     */
    private static BitmapFactory.Options getBitmapOptions(InputStream inputStream) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return options;
    }

    /**
     * The same bounds-only decode, done for a resource id.
     */
    private static BitmapFactory.Options getBitmapOptions(Resources res, int resId) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options;
    }

}
