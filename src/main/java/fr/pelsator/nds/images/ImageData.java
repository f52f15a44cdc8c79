package fr.pelsator.nds.images;

/**
 * An image of the server's IMAGELIST: its folder (relative to the local images folder,
 * with a trailing '/', or "" when none) and its file name
 */
public class ImageData {

    private final String destination;
    private final String filename;

    public ImageData(String destination, String filename) {
        this.destination = destination;
        this.filename = filename;
    }

    public String getDestination() {
        return destination;
    }

    public String getFilename() {
        return filename;
    }
}
