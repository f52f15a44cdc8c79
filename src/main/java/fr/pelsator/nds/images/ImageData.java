package fr.pelsator.nds.images;

/**
 * An image of the server's IMAGELIST: its folder (relative to the local images folder,
 * with a trailing '/', or "" when none), its file name and its md5
 */
public class ImageData {

    private final String destination;
    private final String filename;
    private final String md5;

    public ImageData(String destination, String filename, String md5) {
        this.destination = destination;
        this.filename = filename;
        this.md5 = md5;
    }

    public String getDestination() {
        return destination;
    }

    public String getFilename() {
        return filename;
    }

    public String getMd5() {
        return md5;
    }
}
