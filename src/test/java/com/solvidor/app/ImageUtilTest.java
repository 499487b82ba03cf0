/*
 * Tests for ImageUtil, run under Robolectric against real temporary files in the app's cache
 * directory. The helpers write raw bytes or a blank JPEG and return a file Uri. The tests cover
 * four things: the scaled, rotated WebP output and the metadata reported for it, metadata passed
 * through from the original, size and orientation helpers, and the fallback when no external cache
 * directory exists.
 */
package com.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.solvidor.app.models.FileInfoData;
import com.solvidor.app.models.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri writeFile(byte[] bytes) throws IOException {
        // A null suffix gives the temp file the default ".tmp" extension, so any detection of the
        // image type cannot rely on the name.
        File file = File.createTempFile("image", null, context.getCacheDir());
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    private Uri writeJpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB_565 bitmap at quality 80 is enough, because the tests check only dimensions
        // and container bytes and never pixel content.
        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return writeFile(out.toByteArray());
    }

    @Test
    public void compressAndGetFileInfoScalesTurnsAndWritesWebp() throws Exception {
        Uri photo = writeJpeg(4000, 3000);
        Size window = new Size(1080, 1920);

        FileInfoData info = ImageUtil.compressAndGetFileInfo(context, photo, window, new Size(4000, 3000),
                ExifInterface.ORIENTATION_ROTATE_90);
        // After a 90-degree turn the 4000x3000 source is 3000x4000, and it is expected at
        // 1080x1440, keeping 3:4 with the short side at 1080; the orientation is reset to normal
        // because the turn is already applied to the pixels.
        assertEquals(1080, info.width);
        assertEquals(1440, info.height);
        assertEquals(ExifInterface.ORIENTATION_NORMAL, info.orientation);
        File temp = new File(context.getExternalCacheDir(), "tmp.webp");
        assertEquals(Uri.fromFile(temp).toString(), info.realPath);
        byte[] written = Files.readAllBytes(temp.toPath());
        // In a RIFF-based WebP file, bytes 8 to 11 hold the ASCII form tag, which shows the output
        // really was encoded as WebP.
        assertEquals("WEBP", new String(written, 8, 4, StandardCharsets.US_ASCII));
        assertEquals(written.length, info.size);
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(written)), info.checksum);

        // Orientation 0 means no turn, so the result stays landscape at 1440x1080 and reports
        // ORIENTATION_UNDEFINED instead of normal.
        FileInfoData unturned = ImageUtil.compressAndGetFileInfo(context, photo, window, new Size(4000, 3000), 0);
        assertEquals(1440, unturned.width);
        assertEquals(1080, unturned.height);
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED, unturned.orientation);
    }

    @Test
    public void getOriginalFileInfoHashesTheSourceAndPassesTheRestThrough() throws Exception {
        Uri uri = writeFile("hello".getBytes(StandardCharsets.US_ASCII));
        FileInfoData info = ImageUtil.getOriginalFileInfo(context, uri, new Size(30, 20), ExifInterface.ORIENTATION_ROTATE_270);
        assertEquals(5, info.size);
        // The expected value is the lowercase hex digest of the five source bytes, in the same
        // format the first test derives with MessageDigest.
        assertEquals("5d41402abc4b2a76b9719d911017c592", info.checksum);
        assertEquals(uri.toString(), info.realPath);
        assertEquals(30, info.width);
        assertEquals(20, info.height);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, info.orientation);

        boolean[] closed = {false};
        Uri content = Uri.parse("content://photos/1");
        // The registered stream records whether it was closed, which proves getOriginalFileInfo
        // closes the content-resolver stream it opens.
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[1]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        ImageUtil.getOriginalFileInfo(context, content, new Size(1, 1), 0);
        assertTrue(closed[0]);
    }

    @Test
    public void getOriginalImageSizeReadsBoundsOrMinusOne() throws Exception {
        Size size = ImageUtil.getOriginalImageSize(writeJpeg(40, 30));
        assertEquals(40, size.getWidth());
        assertEquals(30, size.getHeight());

        Size notImage = ImageUtil.getOriginalImageSize(writeFile("hello".getBytes(StandardCharsets.US_ASCII)));
        // Bytes that do not decode as an image give -1 for both sides instead of throwing.
        assertEquals(-1, notImage.getWidth());
        assertEquals(-1, notImage.getHeight());
    }

    @Test
    public void shouldCompressImageOnlyWhenBothSidesExceedTheWindow() {
        Size window = new Size(1080, 1920);
        assertTrue(ImageUtil.shouldCompressImage(new Size(4000, 3000), window));
        // The 1000 side is under the window's 1920, so the image is left uncompressed even though
        // 4000 is far over.
        assertFalse(ImageUtil.shouldCompressImage(new Size(4000, 1000), window));
    }

    @Test
    public void createBitmapWithExifCorrectionMovesAMarkedPixel() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);

        Bitmap turned = ImageUtil.createBitmapWithExifCorrection(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(2, turned.getWidth());
        assertEquals(3, turned.getHeight());
        // For a clockwise turn of a 3x2 bitmap, the pixel at (0,0) lands at (height-1-0, 0) =
        // (1,0) in the 2x3 result.
        assertEquals(Color.RED, turned.getPixel(1, 0));

        Bitmap flipped = ImageUtil.createBitmapWithExifCorrection(bitmap, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        assertEquals(Color.RED, flipped.getPixel(2, 0));
        assertEquals(0, flipped.getPixel(0, 0));

        // The normal orientation returns the same instance with no copy, so callers must not
        // assume they own a new bitmap.
        assertSame(bitmap, ImageUtil.createBitmapWithExifCorrection(bitmap, ExifInterface.ORIENTATION_NORMAL));
    }

    @Test
    public void calculateInSampleSizeAndMissingCache() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Both sides of 4000x3000 are exactly four times the requested 1000x750, and a sample size
        // of 4 is expected.
        assertEquals(4, ImageUtil.calculateInSampleSize(options, 1000, 750));

        Context noExternalCache = new ContextWrapper(context) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(1);
        // With no external cache directory there is nowhere to write the temp image, so a null Uri
        // is expected.
        assertNull(ImageUtil.getTempImgUri(noExternalCache, bytes));

        Uri photo = writeJpeg(40, 30);
        FileInfoData info = ImageUtil.compressAndGetFileInfo(noExternalCache, photo, new Size(1080, 1920), new Size(40, 30), 0);
        // Here the reported file info describes the untouched original file, with its path and
        // on-disk length, and not a temp WebP.
        assertEquals(photo.toString(), info.realPath);
        assertEquals(new File(photo.getPath()).length(), info.size);
    }
}
