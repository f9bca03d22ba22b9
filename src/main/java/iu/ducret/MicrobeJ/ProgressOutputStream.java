/*
 * Wraps an output stream with a ProgressFrame that tracks bytes written against a total given by
 * the caller. Each write goes to the wrapped stream first, then updates the count and the bar.
 * Only after that does it throw InterruptedIOException if cancel was pressed, so the chunk in
 * progress has already been written when cancellation is reported.
 */
package iu.ducret.MicrobeJ;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

    private final String title;
    private final ProgressFrame progress;
    private long count;
    private final double maxCount;
    private final boolean closeMonitor;
    private int percentCompleted;

    public ProgressOutputStream(OutputStream out, String name, double maxCount) {
        super(out);
        this.title = name;
        this.progress = new ProgressFrame(name);
        this.percentCompleted = 0;
        this.closeMonitor = true;
        this.maxCount = maxCount;
        progress.setVisible(true);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        count++;
        updateMonitor();
        checkMonitorCanceled();
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Routed through the three-argument write so that each array is counted once, by its
        // length.
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Hands the whole block to the wrapped stream in one call rather than FilterOutputStream's
        // byte-by-byte default, so the count grows once by len.
        out.write(b, off, len);
        count += len;
        updateMonitor();
        checkMonitorCanceled();
    }

    /**
     * Updates monitor with count if it is time to do so.
     */
    public void updateMonitor() {
        int pc = (int) Math.round((count / maxCount) * 100);
        if (pc != percentCompleted) {
            percentCompleted = pc;
            progress.setProgress(percentCompleted);
        }
    }

    /**
     * Tells if the write has been canceled by the user.
     */
    public boolean isCanceled() {
        return progress.isCanceled();
    }

    /**
     * Checks if the operation has been canceled by the user. Will throw an {@link InterruptedIOException} if it is the
     * case.
     */
    private void checkMonitorCanceled() throws InterruptedIOException {
        if (progress.isCanceled()) {
            InterruptedIOException exc = new InterruptedIOException(title + " Canceled");
            // Reports how many bytes had been written by then, cast to int.
            exc.bytesTransferred = (int) count;
            throw exc;
        }
    }

    @Override
    public void close() throws IOException {
        out.close();
        if (closeMonitor) {
            progress.close();
        }
    }
}
