/*
 * Exercises the image cache under the app's files/images directory. findImagesToUpdateV3 reads
 * '|'-separated path:md5 entries and returns those whose local file is missing, is a directory or
 * has another digest. updateImage writes received bytes to a path and creates its folders. The
 * helpers write known files and compute the digest a matching entry must carry.
 */
package fr.pelsator.nds.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File images = new File(context.getFilesDir(), "images");

    /**
     * Gives 32 lower-case hex digits. %032x keeps the leading zeros that the BigInteger value
     * would otherwise lose.
     */
    private static String md5(String content) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private void write(String path, String content) throws Exception {
        File f = new File(images, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void onlyMissingOrChangedImagesAreFetched() throws Exception {
        write("same.png", "AAA");
        write("logos/same.png", "BBB");
        write("logos/changed.png", "old");
        new File(images, "dir.png").mkdirs();
        // same.png matches, and so does logos/same.png although its digest is upper case, so case
        // is ignored. changed.png differs, missing.png is absent, dir.png is a directory, and
        // nomd5 has no ':' and is skipped. The results keep list order and split each path into a
        // destination ending in '/' and a file name.
        String list = "same.png:" + md5("AAA")
                + "|logos/same.png:" + md5("BBB").toUpperCase()
                + "|logos/changed.png:" + md5("new")
                + "|a/b/missing.png:" + md5("CCC")
                + "|dir.png:" + md5("DDD")
                + "|nomd5";
        ArrayList<ImageData> fetch = ImageManager.findImagesToUpdateV3(context, list);
        assertEquals(3, fetch.size());
        assertEquals("logos/", fetch.get(0).getDestination());
        assertEquals("changed.png", fetch.get(0).getFilename());
        assertEquals("a/b/", fetch.get(1).getDestination());
        assertEquals("missing.png", fetch.get(1).getFilename());
        assertEquals("", fetch.get(2).getDestination());
        assertEquals("dir.png", fetch.get(2).getFilename());

        assertTrue(ImageManager.findImagesToUpdateV3(context, "").isEmpty());
        assertTrue(ImageManager.findImagesToUpdateV3(context, null).isEmpty());
    }

    @Test
    public void updateImageStoresSizeBytes() throws Exception {
        // receiveFile's buffer is SIZE + 1 bytes long
        ImageManager.updateImage(context, "PNGDATA\0".getBytes(StandardCharsets.UTF_8), "new/sub/x.png");
        File stored = new File(images, "new/sub/x.png");
        assertArrayEquals("PNGDATA".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored.toPath()));
        // The stored bytes now match the listed digest, so nothing is fetched.
        assertTrue(ImageManager.findImagesToUpdateV3(context, "new/sub/x.png:" + md5("PNGDATA")).isEmpty());

        ImageManager.updateImage(context, "NEWER\0".getBytes(StandardCharsets.UTF_8), "new/sub/x.png");
        assertArrayEquals("replaces the old file", "NEWER".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(stored.toPath()));

        // A null buffer writes no file.
        ImageManager.updateImage(context, null, "none.png");
        assertFalse(new File(images, "none.png").exists());
    }
}
