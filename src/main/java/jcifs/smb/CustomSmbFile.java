package jcifs.smb;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The app's SmbFile, placed in jcifs.smb to reach the connection behind the file.
 */
public class CustomSmbFile extends SmbFile {

    public CustomSmbFile(String url, NtlmPasswordAuthentication auth) throws MalformedURLException {
        super(url, auth);
    }

    /**
     * Drops the transport to the server, so the next request opens a new connection. Errors are
     * only printed.
     */
    public void disConnect() {
        if (tree != null) {
            try {
                tree.session.transport.disconnect(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
