/*
 * Shrinks an image to fit a window size, or reads it unchanged, and reports its byte size, MD5
 * checksum, dimensions, path and orientation in a FileInfoData. compressAndGetFileInfo decodes a
 * downsampled bitmap with compressImage and turns it upright with createBitmapWithExifCorrection.
 * It then encodes the bitmap as WebP at quality 90 and writes it to a cache file through
 * getTempImgUri. When that write yields no path, it falls back to getOriginalFileInfo. Decoding
 * uses imageUri.getPath(), so the compression path needs a file-path URI, while the fallback reads
 * through the content resolver.
 */
package com.solvidor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.solvidor.app.models.FileInfoData;
import com.solvidor.app.models.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtil {

    /**
     * The format also picks the temp file name in getTempImgUri: WEBP gives "tmp.webp", any other
     * format "tmp.jpg".
     */
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.WEBP;
    public static final int COMPRESS_QUALITY = 90;

    public static FileInfoData compressAndGetFileInfo(Context context, Uri imageUri, Size windowSize, Size imageSize, int imageOrientation)
            throws NoSuchAlgorithmException, IOException {
        FileInfoData fileInfoData = new FileInfoData();
        MessageDigest md = MessageDigest.getInstance("MD5");
        Bitmap compressedBitmap = compressImage(imageUri, imageSize, windowSize);
        Bitmap bitmap = createBitmapWithExifCorrection(compressedBitmap, imageOrientation);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, outputStream);
        // Size and checksum are taken from the encoded bytes, so they describe exactly what
        // getTempImgUri writes to disk.
        fileInfoData.size = outputStream.toByteArray().length;
        md.update(outputStream.toByteArray());
        bitmap.recycle();
        // Null here means free space was too short or the write threw.
        String realPath = getTempImgUri(context, outputStream);
        if (realPath == null) {
            // On a failed write the source image is sent, so its own size and checksum are returned.
            return getOriginalFileInfo(context, imageUri, imageSize, imageOrientation);
        }
        fileInfoData.realPath = realPath;
        fileInfoData.width = bitmap.getWidth();
        fileInfoData.height = bitmap.getHeight();
        fileInfoData.checksum = Utilities.getMD5FromMessageDigest(md);
        // The bitmap now stands upright, so any defined input orientation is stored as normal.
        fileInfoData.orientation = (imageOrientation == ExifInterface.ORIENTATION_UNDEFINED)
                ? ExifInterface.ORIENTATION_UNDEFINED : ExifInterface.ORIENTATION_NORMAL;

        return fileInfoData;
    }

    /**
     * Streams the source in 4 KiB chunks through MD5 while counting bytes, so size is the number
     * of bytes actually read. Width, height and orientation are passed through from the caller
     * unchanged, and realPath is the URI string itself.
     */
    public static FileInfoData getOriginalFileInfo(Context context, Uri imageUri, Size imageSize, int imageOrientation)
            throws NoSuchAlgorithmException, IOException {
        FileInfoData fileInfoData = new FileInfoData();

        MessageDigest md = MessageDigest.getInstance("MD5");

        InputStream is = context.getContentResolver().openInputStream(imageUri);
        byte[] dataBuffer = new byte[1024 * 4];
        int nRead;
        int size = 0;
        // Try-with-resources on the already opened stream closes it even when a read throws
        // partway through.
        try (is) {
            while ((nRead = is.read(dataBuffer)) != -1) {
                md.update(dataBuffer, 0, nRead);
                size += nRead;
            }
        }

        fileInfoData.size = size;
        fileInfoData.realPath = imageUri.toString();
        fileInfoData.width = imageSize.getWidth();
        fileInfoData.height = imageSize.getHeight();
        fileInfoData.checksum = Utilities.getMD5FromMessageDigest(md);
        fileInfoData.orientation = imageOrientation;

        return fileInfoData;
    }

    /**
     * With inJustDecodeBounds set, only the image header is parsed and no pixel memory is
     * allocated, so this is cheap even for large files.
     */
    public static Size getOriginalImageSize(Uri imageUri) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);

        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Longer sides and shorter sides are compared separately, so orientation does not matter.
     * 4000x3000 against a 1080x1920 window gives 4000>1920 and 3000>1080, which is true. 2000x1000
     * against the same window fails because 1000 is not above 1080.
     */
    public static boolean shouldCompressImage(Size originalImageSize, Size windowSize) {
        int originalMaxSize = Math.max(originalImageSize.getWidth(), originalImageSize.getHeight());
        int originalMinSize = Math.min(originalImageSize.getWidth(), originalImageSize.getHeight());
        int windowMaxSize = Math.max(windowSize.getWidth(), windowSize.getHeight());
        int windowMinSize = Math.min(windowSize.getWidth(), windowSize.getHeight());

        return originalMaxSize > windowMaxSize && originalMinSize > windowMinSize;
    }

    public static Bitmap compressImage(Uri imageUri, Size originalImageSize, Size windowSize) {
        int width, height;
        // The target box is turned to match the image. A landscape image gets the window's longer
        // side as width, while a square or portrait image gets it as height. For example,
        // 4000x3000 in a 1080x1920 window targets 1920x1080.
        if (originalImageSize.getWidth() > originalImageSize.getHeight()) {
            width = Math.max(windowSize.getWidth(), windowSize.getHeight());
            height = Math.min(windowSize.getWidth(), windowSize.getHeight());
        } else {
            width = Math.min(windowSize.getWidth(), windowSize.getHeight());
            height = Math.max(windowSize.getWidth(), windowSize.getHeight());
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inJustDecodeBounds = true;
        // The first pass reads only bounds, which calculateInSampleSize needs.
        BitmapFactory.decodeFile(imageUri.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // The side that needs the larger reduction limits: 4000x3000 in a 1920x1080 box is limited by
        // height. Ties pick height as the limiting side.
        boolean widthIsLimit = (long) originalImageSize.getWidth() * height > (long) originalImageSize.getHeight() * width;
        options.inDensity = widthIsLimit ? originalImageSize.getWidth() : originalImageSize.getHeight();
        // With inScaled, the decoder scales the subsampled bitmap by inTargetDensity/inDensity,
        // and multiplying by inSampleSize undoes the subsampling in that ratio. For 4000x3000 into
        // 1920x1080, the sample size is 2, giving 2000x1500. Height limits, so the ratio is
        // 2160/3000 = 0.72, and the result is 1440x1080.
        options.inTargetDensity = widthIsLimit ? width * options.inSampleSize : height * options.inSampleSize;

        // The second pass decodes pixels, with the same options now carrying the sample size and
        // densities.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageUri.getPath(), options);
    }

    /**
     * Returns the input unchanged for undefined or normal orientation. Otherwise it builds a new
     * bitmap through the matrix with filtering on. Rotations by 90 or 270 swap width and height.
     * An unlisted orientation value leaves the matrix as identity but still copies the bitmap.
     */
    public static Bitmap createBitmapWithExifCorrection(Bitmap bitmap, int imageOrientation) {
        if (imageOrientation != ExifInterface.ORIENTATION_UNDEFINED && imageOrientation != ExifInterface.ORIENTATION_NORMAL) {
            Matrix matrix = new Matrix();
            switch (imageOrientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.postScale(1, -1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose is a horizontal mirror followed by a 270-degree turn. Transverse
                    // below uses the same mirror followed by a 90-degree turn.
                    matrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    break;
                default:
                    break;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it stay at or above the
     * request, so the sampled image is never smaller than asked. For 4000x3000 against 1920x1080,
     * the halves are 2000 and 1500. At 1, both pass and the size becomes 2; at 2, 750 is below
     * 1080, so 2 is returned. An image already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Writes the encoded bytes to one fixed file name in the external cache, so each call replaces
     * the file a previous call returned. The result is a file URI string, or null on any failure.
     * This includes an exception from a missing cache directory, which the outer catch turns into
     * null.
     */
    public static String getTempImgUri(Context context, ByteArrayOutputStream outputStream) {
        try {
            String extension = "jpg";
            if (COMPRESS_FORMAT == Bitmap.CompressFormat.WEBP) {
                extension = "webp";
            }

            File externalCacheDir = context.getExternalCacheDir();
            String fileName = "tmp." + extension;
            File tempImgFile = new File(externalCacheDir, fileName);

            // Any earlier file is removed first so a stale image cannot remain under the returned
            // path.
            if (tempImgFile.exists()) {
                tempImgFile.delete();
            }

            // Require four times the image size in free space before writing
            long freeSpace = externalCacheDir.getUsableSpace();
            // For example, a 2 MB encoded image needs more than 8 MB usable space, or null is
            // returned without writing.
            if (freeSpace <= outputStream.size() * 4) {
                return null;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempImgFile);
                outputStream.writeTo(fos);
                // The return inside try still runs the finally block, so the stream is closed on
                // success as well as on failure.
                return Uri.fromFile(tempImgFile).toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
