/*
 * Wraps an input stream and opens a ProgressFrame that tracks bytes read against the size reported
 * by available() at construction. Each successful read adds to the count and refreshes the bar. It
 * then throws InterruptedIOException if the user has pressed cancel. A bulk read that returns zero
 * or -1 closes the window.
 */
package iu.ducret.MicrobeJ;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class ProgressInputStream extends FilterInputStream {


    private final ProgressFrame progress;
    private long count;
    /**
     * Expected total, taken once from available(); it stays 0 if that call throws.
     */
    private double maxCount;
    private final boolean closeMonitor;
    private int percentCompleted;
    private final String title;

    public ProgressInputStream(InputStream in) {
        this(in, "");
    }

    public ProgressInputStream(InputStream in, String name) {
        super(in);
        title = name;
        progress = new ProgressFrame(name);
        percentCompleted = 0;
        closeMonitor = true;
        maxCount = 0;
        try {
            maxCount = in.available();
        } catch (IOException e) {
            maxCount = 0;
        }
        progress.setVisible(true);
    }

    @Override
    public int read() throws IOException {
        int nread = super.read();
        count++;
        updateMonitor();
        checkMonitorCanceled();
        return nread;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Reads from the wrapped stream directly because FilterInputStream.read(byte[]) would
        // route through the overridden three-argument read below and count the bytes twice.
        int nread = in.read(b);
        if (nread > 0) {
            count += nread;
            updateMonitor();
            checkMonitorCanceled();
        } else {
            progress.close();
        }
        return nread;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int nread = super.read(b, off, len);
        if (nread > 0) {
            count += nread;
            updateMonitor();
            checkMonitorCanceled();
        } else {
            progress.close();
        }
        return nread;
    }

    /**
     * Updates monitor with count if it is time to do so.
     */
    public void updateMonitor() {
        // Pushes to the frame only when the rounded percentage changes, which limits window
        // updates; e.g. 512 of 2,048 bytes gives 25.
        int pc = (int) Math.round((count / maxCount) * 100);
        if (pc != percentCompleted) {
            percentCompleted = pc;
            progress.setProgress(percentCompleted);
        }
    }

    private void checkMonitorCanceled() throws InterruptedIOException {
        if (progress.isCanceled()) {
            // The count has already been updated for the bytes just read when this is thrown.
            throw new InterruptedIOException(title + " was canceled");
        }
    }

    public boolean isCanceled() {
        return progress.isCanceled();
    }

    @Override
    public void close() throws IOException {
        // The wrapped stream is closed before the window, so if that close throws, the window
        // stays open.
        in.close();
        if (closeMonitor) {
            progress.close();
        }
    }
}
