/*
 * Wraps one TLS 1.2 client socket for a line-based text exchange with a server described by
 * NVSServer, plus deflate-compressed file transfer in both directions. The constructor builds the
 * unconnected socket. connect must run before any read or write, because it performs the
 * handshake, checks the host name and creates the shared buffered input stream, reader and writer.
 * readLine, read and receiveFile all draw from that one input stream, while write and sendFile go
 * to the socket's output. close sets isClosing so that an error from a connect interrupted by
 * closing is not logged.
 */
package fr.pelsator.nds.network;

import android.util.Log;

import fr.pelsator.nds.common.Global;
import fr.pelsator.nds.settings.NVSServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.inject.Inject;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MySSLSocket {

    private static final String TAG = "MySSLSocket";
    private static final String SSL_MODE = "TLSv1.2";

    /**
     * Set true by the handshake listener once a TLS handshake completes; nothing in this class
     * resets it.
     */
    public boolean isSecured = false;

    private BufferedInputStream inputStream;
    private BufferedReader bufferedReader;
    private BufferedWriter bufferedWriter;
    private SSLSocket socket;
    /**
     * Raised by close and cleared at the start of connect, so that an IOException caused by
     * shutting the socket is not logged as a failure.
     */
    private boolean isClosing = false;

    @Inject
    public MySSLSocket() {
        try {
            // If any step below fails, socket stays null. readLine, read, receiveFile and close
            // test for null; connect, isConnected, isClosed, write and sendFile do not.
            SSLContext sslContext = SSLContext.getInstance(SSL_MODE);

            if (sslContext != null) {
                // Null key managers, trust managers and random source make the context use the
                // platform defaults.
                sslContext.init(null, null, null);

                SSLSocketFactory factory = sslContext.getSocketFactory();
                if (factory != null) {
                    // Created once, unconnected. A closed Java socket cannot connect again, so
                    // each instance serves a single connection.
                    socket = (SSLSocket) factory.createSocket();

                    if (socket != null) {
                        socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {

                            @Override
                            public void handshakeCompleted(HandshakeCompletedEvent event) {
                                isSecured = true;
                                Log.i(TAG, "Handshake successful");
                            }
                        });
                    } else Log.w(TAG, "socket is null!");
                } else Log.w(TAG, "SSLSocketFactory is null!");
            } else Log.w(TAG, "SSLContext is null!");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Algorithm SSL inexistant", e);
        } catch (IOException e) {
            Log.e(TAG, "Error:", e);
        } catch (KeyManagementException e) {
            Log.e(TAG, "Error:", e);
        }
        Log.i(TAG, "SSL Socket initialisation: OK !");
    }

    public boolean connect(NVSServer server) {
        Log.i(TAG, "CONNECT START");

        String ip = server.getIp();
        int port = server.getPort();
        isClosing = false;

        try {
            Log.i(TAG, "SSL Socket connecting...");

            // Blocks for at most Global.CONNECTION_TIMEOUT ms; running past it goes to the
            // SocketTimeoutException branch and returns false.
            socket.connect(new InetSocketAddress(ip, port), Global.CONNECTION_TIMEOUT);

            if (socket.isConnected()) {
                socket.setKeepAlive(true);
                // Later reads block at most Global.READ_TIMEOUT ms, then throw
                // SocketTimeoutException to the caller of readLine, read or receiveFile.
                socket.setSoTimeout(Global.READ_TIMEOUT);
                socket.startHandshake();
                // The default HostnameVerifier matches the session certificate against the ip
                // string. A mismatch throws SSLPeerUnverifiedException, an IOException, so connect
                // returns false.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ip, socket.getSession())) {
                    throw new SSLPeerUnverifiedException("The certificate is not for " + ip);
                }

                // Lines and files are read from this one stream, so that no byte read ahead is lost
                inputStream = new BufferedInputStream(socket.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

                return true;
            } else {
                Log.w(TAG, "Connection to " + ip + ":" + port + " failed");
                return false;
            }
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "Timeout Error:", e);
            return false;
        } catch (IOException e) {
            // While close is running, the exception it provokes is expected and is not logged.
            if (!isClosing)
                Log.e(TAG, "Connexion failed:", e);
            return false;
        }
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public String readLine() throws IOException {
        if (socket != null && !socket.isClosed()) {
            if (socket.isConnected()) {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                // Bytes are gathered until '\n' and decoded as UTF-8 only once the line is whole,
                // so multi-byte characters are never split. Example: O, K, \r, \n gives "OK".
                while ((b = inputStream.read()) != -1 && b != '\n') {
                    line.write(b);
                }
                // null means end of stream with nothing read; a final line without '\n' is still
                // returned.
                if (b == -1 && line.size() == 0) {
                    return null;
                }
                String s = line.toString("UTF-8");
                return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
            } else {
                Log.w(TAG, "socket is not connected");
                return null;
            }
        }
        Log.w(TAG, "socket is null or closed");
        return null;
    }

    public String read(int Length) throws IOException {
        char[] array = new char[Length];
        int charRead = -1;

        if (socket != null) {
            if (socket.isConnected())
                charRead = bufferedReader.read(array, 0, Length);
            else
                Log.w(TAG, "socket is not connected");
        } else {
            Log.w(TAG, "socket is null");
        }
        if (charRead != -1) {
            return new String(array, 0, charRead);
        }
        return null;
    }

    public boolean write(String arg) throws IOException {

        if (socket.isConnected()) {
            // Below server major version 3, every message except Global.ackRequest gets a trailing
            // newline, so the ack request goes out bare. From version 3 on, every message is
            // newline-terminated.
            if (Global.SERVER_VERSION[0] < 3 && !arg.endsWith("\n") && !arg.equals(Global.ackRequest)) {
                arg += "\n";
            } else if (Global.SERVER_VERSION[0] >= 3 && !arg.endsWith("\n")) {
                arg += "\n";
            }
            Log.d(TAG, "Write: " + arg);
            bufferedWriter.write(arg);
            bufferedWriter.flush();
        } else {
            return false;
        }
        return true;
    }

    public void sendFile(File pFile) throws IOException {
        // Compresses the file with deflate straight onto the socket output; receiveFile is the
        // matching reader on the other side of such an exchange.
        DeflaterOutputStream lOutputStream = new DeflaterOutputStream(socket.getOutputStream());
        // The whole file is held in memory, and its length is cast to int.
        byte[] lBuffer = new byte[(int) pFile.length()];
        BufferedInputStream lFileReader = new BufferedInputStream(new FileInputStream(pFile));

        try {
            lFileReader.read(lBuffer, 0, lBuffer.length);
            lOutputStream.write(lBuffer, 0, lBuffer.length);
            // finish flushes the remaining compressed data without closing the socket's output, so
            // the connection stays usable.
            lOutputStream.finish();
        } finally {
            lFileReader.close();
        }
    }

    public byte[] receiveFile(int pFileLength) throws IOException {
        // One byte longer than pFileLength. The whole buffer is returned, not trimmed to
        // lByteTotRead.
        byte[] lBuffer = new byte[pFileLength + 1];
        Inflater lDecompresser = new Inflater();
        InflaterInputStream lInputStream;
        int lByteRead = 0;
        int lByteTotRead = 0;

        if (socket != null) {
            if (socket.isConnected()) {
                // Fed one byte at a time, the inflater takes nothing past the file from the stream
                lInputStream = new InflaterInputStream(inputStream, lDecompresser, 1);
                try {
                    while (true) {
                        // read returns -1 once the inflater reaches the end of the deflate stream,
                        // which ends the loop.
                        lByteRead = lInputStream.read(lBuffer, lByteTotRead, lBuffer.length - lByteTotRead);
                        if (lByteRead < 0) break;
                        lByteTotRead += lByteRead;
                    }
                } finally {
                    // Only the Inflater is ended, to free its native memory. lInputStream stays
                    // open, because closing it would close inputStream and the socket with it.
                    lDecompresser.end();
                }
                return lBuffer;
            } else Log.w(TAG, "receiveFile: Socket is not connected");
        } else Log.w(TAG, "receiveFile: Socket is null");
        return null;
    }

    public boolean close() {
        Log.i(TAG, "MySSLSocket.close() was called..;");
        isClosing = true;

        boolean isSocketClosed = false;
        if (socket != null && !socket.isClosed()) {
            try {
                // Streams are closed first, then the socket, then the reader and writer that wrap
                // those streams.
                if (socket.getOutputStream() != null)
                    socket.getOutputStream().close();
                if (socket.getInputStream() != null)
                    socket.getInputStream().close();

                socket.close();

                isSocketClosed = socket.isClosed();

                if (bufferedReader != null)
                    bufferedReader.close();

                if (bufferedWriter != null)
                    bufferedWriter.close();

                // Returns whether the socket reports itself closed. An exception, or a socket that
                // is null or already closed, yields false.
                return isSocketClosed;
            } catch (SocketException e) {
                Log.e(TAG, "Close SSL Socket Error:", e);
            } catch (IOException e) {
                Log.e(TAG, "Close SSL Socket Error:", e);
            }
        }
        return isSocketClosed;
    }
}
