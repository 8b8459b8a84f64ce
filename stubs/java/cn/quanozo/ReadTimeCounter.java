// Stand-in for the reader's viewer engine ReadTimeCounter (the engine is not available here):
// sums the milliseconds BookReaderActivity was resumed.
package cn.quanozo;

public class ReadTimeCounter {

    private static final ReadTimeCounter sInstance = new ReadTimeCounter();

    private long mReadTime;

    public static ReadTimeCounter getInstance() {
        return sInstance;
    }

    public synchronized void add(long ms) {
        mReadTime += ms;
    }

    /** The reading time since the last call, in ms. */
    public synchronized long getAndClearReadTime() {
        long time = mReadTime;
        mReadTime = 0;
        return time;
    }
}
