/*
 * Copies bytes between local files, SMB shares and HTTP URLs in fixed-size chunks, reporting
 * percent progress to an optional listener every third chunk and polling it for cancellation after
 * each write. Every public method is synchronized static, so they share the class lock and only
 * one of these transfers runs at a time; downloadToPath prepares the local file and then calls
 * downloadFromSmb under the same lock. Each copy closes its streams in a finally block, then
 * notifies the listener or, if the listener reports a cancel, deletes the partly written
 * destination. Exceptions of any kind leave through sneakyThrow with their own type.
 */
package com.fendalor.myclouds.util;

import com.fendalor.myclouds.activity.SmbUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import jcifs.smb.CustomSmbFile;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FileTransfer {

    /**
     * Backup a file to SMB
     */
    public synchronized static long backupToSmb(File srcFile,
                                                final SmbFile destFile, BackupListener listener) {
        try {
            // count starts at -1 and grows by each read; Math.max after the loop lifts it to at
            // least 0, so an empty source returns 0 with no report but the final 100.
            long count = -1;
            long totalSize = 0;
            InputStream in = null;
            OutputStream out = null;
            try {
                // The source length is read before any stream opens and serves only as the divisor
                // for percent progress.
                totalSize = srcFile.length();
                in = new BufferedInputStream(new FileInputStream(srcFile));
                out = new BufferedOutputStream(new SmbFileOutputStream(destFile));
                // With 64 KiB chunks reported every third chunk, a 1 MiB source whose reads fill
                // the buffer gets its first report after 192 KiB, at about 18 percent.
                byte[] buffer = new byte[65536];
                int c;
                int i = 0;
                // read returns -1 at end of stream, which ends the loop; the only other exits are
                // a cancel or an exception.
                while ((c = in.read(buffer)) > 0) {
                    out.write(buffer, 0, c);
                    count += c;
                    i++;

                    // Report progress only every third buffer
                    if (i % 3 == 0 && listener != null) {
                        listener.onProgress((int) (count * 100 / totalSize));
                    }

                    // Cancellation is polled after every write, so a cancel stops the copy within
                    // one more chunk and also skips the final 100 report.
                    if (listener != null && listener.isCancelled()) {
                        break;
                    }
                }
                if (listener != null && !listener.isCancelled()) {
                    listener.onProgress(100);
                }
                out.flush();
                count = Math.max(count, 0);
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            if (count < 0) {
                throw new Exception("Backup file fail: " + srcFile);
            } else {
                // onFinish is sent only for an uncancelled run that has a listener; a cancelled run
                // goes to the delete branch.
                if (listener != null && !listener.isCancelled()) {
                    // The listener receives the SMB destination's own name and full path, not
                    // those of the local source.
                    listener.onFinish(destFile.getName(), destFile.getPath());
                } else if (listener != null) {
                    // Try to delete the incomplete file
                    if (destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
            return count;
        } catch (Throwable t) {
            // Any Throwable, a checked IOException or SmbException included, leaves with its
            // original type even though the method declares none.
            throw FileTransfer.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Download file from SMB
     */
    public static synchronized long downloadFromSmb(String smbUrl,
                                                    File destFile, DownloadListener listener) {
        // The local file is opened without append, so bytes already in destFile are replaced by the
        // remote content. With 32 KiB buffers, progress comes every 96 KiB.
        try {
            long count = -1;
            long totalSize = 0;
            FileOutputStream out = null;
            InputStream in = null;
            try {
                // The remote length is fetched before the streams open and is used only as the
                // divisor for progress.
                CustomSmbFile smbFile = SmbUtils.getCustomSmbFile(smbUrl);
                totalSize = smbFile.length();
                out = new FileOutputStream(destFile);
                in = new SmbFileInputStream(smbFile);
                // The SMB stream here has no BufferedInputStream, so each 32 KiB read goes
                // straight to SmbFileInputStream.
                byte[] buffer = new byte[32768];
                int c;
                int i = 0;
                while ((c = in.read(buffer)) > 0) {
                    out.write(buffer, 0, c);
                    count += c;
                    i++;
                    // Report progress only every third buffer
                    if (i % 3 == 0 && listener != null) {
                        listener.onProgress((int) (count * 100 / totalSize));
                    }

                    if (listener != null && listener.isCancelled()) {
                        break;
                    }
                }

                if (listener != null && !listener.isCancelled()) {
                    listener.onProgress(100);
                }
                out.flush();
                count = Math.max(count, 0);
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            if (count < 0) {
                throw new Exception("Download file fail: " + smbUrl);
            } else {
                // onComplete only for an uncancelled run with a listener. A cancelled run deletes
                // the incomplete local file.
                if (listener != null && !listener.isCancelled()) {
                    listener.onComplete();
                } else if (listener != null) {
                    // Try to delete the incomplete file
                    if (destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
            return count;
        } catch (Throwable t) {
            throw FileTransfer.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Download file from HTTP URL
     */
    public synchronized static long downloadHttp(final String httpUrl,
                                                 File destFile, boolean append, DownloadListener listener) {
        try {
            // Stays -1 unless a 200 or 206 body is copied, so it doubles as the failure flag
            // checked after the finally block.
            long totalSize = -1;
            // If not support append, delete first
            if (!append && destFile.exists()) {
                if (destFile.isFile()) {
                    destFile.delete();
                }
            }

            int downloadedSize = 0;

            // Check if need to append
            if (append && destFile.exists()) {
                FileInputStream tempStream = null;
                try {
                    tempStream = new FileInputStream(destFile);
                    // available() on a freshly opened local file is taken as the number of bytes
                    // already on disk and becomes the resume offset.
                    downloadedSize = tempStream.available();
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (tempStream != null) {
                        tempStream.close();
                    }
                }
            }
            HttpGet httpGet = new HttpGet(httpUrl);
            if (downloadedSize > 0) {
                // With 5000 bytes on disk the header reads bytes=5000-, asking for byte 5000 to
                // the end; a server that honours it answers 206 with only that tail.
                httpGet.addHeader("RANGE", "bytes=" + downloadedSize + "-");
            }

            // Connection & Socket timeout
            BasicHttpParams params = new BasicHttpParams();
            // 10 seconds to connect, and 20 seconds of silence allowed between socket reads.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 20000);

            HttpClient httpClient = new DefaultHttpClient(params);
            InputStream in = null;
            FileOutputStream out = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Any status other than 200, or 206 for the ranged request, skips the copy and leaves
                // totalSize at -1, which becomes the failure exception below.
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200 || status == 206) {
                    in = httpResponse.getEntity().getContent();
                    // This response's content length is the divisor for progress; on a 206 it is
                    // the length of the requested tail, so the percent covers this request, not
                    // the whole file.
                    long fileLength = httpResponse.getEntity()
                            .getContentLength();
                    // Gzip support
                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    // The entity stream is wrapped when the server reports gzip, so the file
                    // receives the decoded bytes.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        in = new GZIPInputStream(in);
                    }

                    // append picks the open mode, so a resumed download writes after the bytes
                    // already on disk.
                    out = new FileOutputStream(destFile, append);
                    byte[] buffer = new byte[65536];
                    int c;
                    int i = 0;
                    long count = -1;
                    // Read data from HttpStream
                    while ((c = in.read(buffer)) > 0) {
                        out.write(buffer, 0, c);
                        count += c;
                        i++;
                        // Report progress only every third buffer
                        if (i % 3 == 0 && listener != null) {
                            listener.onProgress((int) (100 * count / fileLength));
                        }

                        if (listener != null && listener.isCancelled()) {
                            break;
                        }
                    }

                    if (listener != null && !listener.isCancelled()) {
                        listener.onProgress(100);
                    }
                    out.flush();
                    // totalSize is set only here, so reaching the end of the 200/206 branch marks
                    // success, even for an empty body, which gives 0.
                    totalSize = Math.max(count, 0);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }

            if (totalSize < 0) {
                throw new Exception("Download file fail: " + httpUrl);
            } else {
                if (listener != null && !listener.isCancelled()) {
                    listener.onComplete();
                } else if (listener != null) {
                    // Try to delete the incomplete file
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
            }

            return totalSize;
        } catch (Throwable t) {
            throw FileTransfer.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Download file from SMB into the given path, creating it if missing
     */
    public synchronized static long downloadToPath(final String smbUrl,
                                                   final String destPath, DownloadListener listener) throws IOException {
        // Creates missing parent directories and an empty file first. downloadFromSmb replaces
        // the content of an existing file.
        File destFile = new File(destPath);
        if (!destFile.exists()) {
            destFile.getParentFile().mkdirs();
            destFile.createNewFile();
        }
        // Calling one synchronized static method from another re-enters the same class lock, so
        // this does not block itself; the checked IOException comes only from createNewFile.
        return downloadFromSmb(smbUrl, destFile, listener);
    }

    /**
     * Restore a file from SMB
     */
    public synchronized static long restoreFromSmb(SmbFile srcFile,
                                                   final File destFile, BackupListener listener) {
        try {
            long count = -1;
            long totalSize = 0;
            InputStream in = null;
            OutputStream out = null;
            try {
                // Mirror of backupToSmb with the directions swapped: an SMB source, a buffered
                // local destination and 64 KiB chunks.
                totalSize = srcFile.length();
                in = new BufferedInputStream(new SmbFileInputStream(srcFile));
                out = new BufferedOutputStream(new FileOutputStream(destFile));
                byte[] buffer = new byte[65536];
                int c;
                int i = 0;
                while ((c = in.read(buffer)) > 0) {
                    out.write(buffer, 0, c);
                    count += c;

                    i++;
                    // Report progress only every third buffer
                    if (i % 3 == 0 && listener != null) {
                        listener.onProgress((int) (count * 100 / totalSize));
                    }

                    if (listener != null && listener.isCancelled()) {
                        break;
                    }
                }

                if (listener != null && !listener.isCancelled()) {
                    listener.onProgress(100);
                }
                out.flush();
                count = Math.max(count, 0);
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            if (count < 0) {
                throw new Exception("Restore file fail: " + srcFile);
            } else {
                if (listener != null && !listener.isCancelled()) {
                    // A restore reports no name or path, so an onFinish shared with backups
                    // receives null for both here.
                    listener.onFinish(null, null);
                } else if (listener != null) {
                    // Try to delete the incomplete file
                    if (destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
            return count;
        } catch (Throwable t) {
            throw FileTransfer.<RuntimeException>sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as RuntimeException at each call and the cast is unchecked under erasure,
        // so t is thrown as is without any throws clause; the RuntimeException return type lets
        // callers write throw sneakyThrow(t), so the compiler treats that path as ending.
        throw (T) t;
    }

}
