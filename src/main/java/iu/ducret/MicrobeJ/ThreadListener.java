package iu.ducret.MicrobeJ;

/*
 * Listener for working thread status
 */
public interface ThreadListener {

    /*
     * Called when a thread starts working
     */
    void threadStarted(Thread t);

    /*
     * Called when a thread has finished its work
     */
    void threadCompleted(Thread t);

    /*
     * Called when a thread is cancelled
     */
    void threadInterrupted(Thread t);
}
