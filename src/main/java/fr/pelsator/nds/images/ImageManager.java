package fr.pelsator.nds.images;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Keeps the local images (getFilesDir()/images/) in line with the server's image list.
 * The IMAGELIST value is "path:md5" items joined by '|', path relative to the images folder
 * ('/' separated), md5 in lower-case hex. An empty list means no images.
 */
public class ImageManager {

    private static final String TAG = "ImageManager";
    private static final String IMAGE_DIR = "images";

    private ImageManager() {
    }

    private static File getImageDir(Context context) {
        return new File(context.getFilesDir(), IMAGE_DIR);
    }

    /**
     * Returns the images of the list that are missing locally or whose md5 differs
     */
    public static ArrayList<ImageData> findImagesToUpdateV3(Context context, String list) {
        ArrayList<ImageData> imagesToUpdate = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return imagesToUpdate;
        }

        File imageDir = getImageDir(context);
        for (String entry : list.split("\\|")) {
            // The md5 follows the last ':'
            int separator = entry.lastIndexOf(':');
            if (separator <= 0) {
                Log.w(TAG, "Invalid image list entry: " + entry);
                continue;
            }
            String path = entry.substring(0, separator);
            String md5 = entry.substring(separator + 1).toLowerCase();

            File localFile = new File(imageDir, path);
            if (!localFile.isFile() || !md5.equals(md5Of(localFile))) {
                int slash = path.lastIndexOf('/');
                imagesToUpdate.add(new ImageData(path.substring(0, slash + 1), path.substring(slash + 1)));
            }
        }
        Log.d(TAG, imagesToUpdate.size() + " image(s) to update");
        return imagesToUpdate;
    }

    /**
     * Stores a received image under the images folder, creating its sub-folders.
     * MySSLSocket.receiveFile returns a buffer one byte longer than the image, so the last
     * byte is not written.
     */
    public static void updateImage(Context context, byte[] data, String path) throws IOException {
        if (data == null || path == null) {
            Log.w(TAG, "Nothing to store for image " + path);
            return;
        }
        File file = new File(getImageDir(context), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, Math.max(0, data.length - 1));
        }
        Log.d(TAG, "Image stored: " + file.getAbsolutePath());
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 of " + file, e);
            return "";
        }
    }
}
