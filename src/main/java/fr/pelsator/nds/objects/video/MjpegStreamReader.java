package fr.pelsator.nds.objects.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Reads the JPEG frames of a multipart MJPEG HTTP stream. Each part's headers are read up to the
 * JPEG start marker (FFD8); the frame then takes Content-Length bytes when the part gives it,
 * otherwise it runs to the end marker (FFD9).
 */
public class MjpegStreamReader extends DataInputStream {

    private static final int SOI_SECOND = 0xD8;
    private static final int EOI_SECOND = 0xD9;
    private static final Pattern CONTENT_LENGTH =
            Pattern.compile("Content-Length\\s*:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    @Inject
    public MjpegStreamReader(InputStream inputStream) {
        super(new BufferedInputStream(inputStream));
    }

    /**
     * Returns the next frame decoded, or null when its bytes are not a decodable image.
     * Throws EOFException at the end of the stream.
     */
    public Bitmap readMjpegFrame() throws IOException {
        // Part headers (boundary, Content-Type, Content-Length) come before the start marker
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int previous = -1;
        while (true) {
            int b = readUnsignedByte();
            if (previous == 0xFF && b == SOI_SECOND) {
                break;
            }
            if (previous != -1) {
                header.write(previous);
            }
            previous = b;
        }

        byte[] frame;
        Matcher matcher = CONTENT_LENGTH.matcher(header.toString("ISO-8859-1"));
        int length = matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
        if (length > 2) {
            frame = new byte[length];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) SOI_SECOND;
            readFully(frame, 2, length - 2);
        } else {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            jpeg.write(0xFF);
            jpeg.write(SOI_SECOND);
            previous = -1;
            while (true) {
                int b = readUnsignedByte();
                jpeg.write(b);
                if (previous == 0xFF && b == EOI_SECOND) {
                    break;
                }
                previous = b;
            }
            frame = jpeg.toByteArray();
        }
        return BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }
}
