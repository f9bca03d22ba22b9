package iu.ducret.MicrobeJ;

import java.util.ArrayList;

/**
 * A thread that tells its listeners when it starts and when it completes its work.
 */
public class NotifyingThread extends Thread {

    /**
     * Add listeners before start(): run() walks this list on the new thread.
     */
    private final ArrayList<ThreadListener> listeners = new ArrayList<ThreadListener>();

    public NotifyingThread(Runnable target) {
        super(target);
    }

    public void addListener(ThreadListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs the target between the threadStarted and threadCompleted calls to the listeners.
     */
    @Override
    public void run() {
        // threadStarted runs on this thread, before the target.
        for (ThreadListener listener : listeners) {
            listener.threadStarted(this);
        }
        // In finally, so listeners hear of completion even when the target throws; the exception
        // still propagates afterwards.
        try {
            super.run();
        } finally {
            // isInterrupted() leaves the flag set, so that threadCompleted can still read it.
            if (isInterrupted()) {
                // threadInterrupted always comes before threadCompleted.
                for (ThreadListener listener : listeners) {
                    listener.threadInterrupted(this);
                }
            }
            for (ThreadListener listener : listeners) {
                listener.threadCompleted(this);
            }
        }
    }
}
