/*
 * Caches bitmaps keyed by path and scale and, per request, either returns only what is cached,
 * queues a background byte read or decode, or decodes synchronously. loadBitmap creates a
 * BitmapEntry per key and records its pixel size. It then hands work to the LoadHandler on a
 * dedicated HandlerThread or calls decodeBitmap, which reads bytes through FileBytesCache and
 * passes them to BitmapDecoder. Finished loads are posted to the main looper, where the entry
 * prunes and calls its listeners. The manager's lock guards the maps and settings, and the worker
 * takes it before storing a bitmap so release cannot interleave with that store.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseBitmapManager {
    /**
     * Maps makeKey(path, scale) to its entry; entries are added on demand by getEntry and removed
     * only by release.
     */
    public HashMap slots;
    public FileBytesCache cache;
    public BitmapDecoder decoder;
    public Handler mainHandler;
    /**
     * With archiveMode set, requests whose count is still below this value are forced to a
     * synchronous full-size decode.
     */
    public int threshold;
    /**
     * Entries whose size has been recorded; recycleAll walks only this list, so an entry never
     * sized is not recycled by it.
     */
    public ArrayList bitmapEntries;
    /**
     * Entry to estimated bytes (width times height times 4); its key check also keeps
     * bitmapEntries free of duplicates.
     */
    public HashMap sizes;
    public HandlerThread thread;
    /**
     * Screen size used instead of the file's own size when scale is -1; stays -1 until
     * setScreenSize is called.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * maxLevel and minLevel clamp the quality each loadBitmap call asks for.
     */
    public int maxLevel;
    public int minLevel;
    public boolean archiveMode;
    /**
     * Starts at -1 and is incremented before use, so the first request counts as 0.
     */
    public int requestCount;
    /**
     * Once set, posts and notifications return immediately.
     */
    public boolean released;
    public boolean asyncLoad;
    /**
     * Created lazily by enqueue or setDelay and dropped by stopWorker; the next enqueue builds a
     * new one on the same thread.
     */
    public LoadHandler worker;

    /**
     * Runs load messages on the background looper; after schedule, the next message waits up to
     * the delay or until wake, and cancellation is checked both before and after that wait.
     */
    public class LoadHandler extends Handler {
        public volatile boolean cancelled = false;
        public volatile boolean waiting = false;
        public volatile long delay = 0;

        public LoadHandler(Looper looper) {
            super(looper);
        }

        public synchronized void wake() {
            waiting = false;
            notify();
        }

        /**
         * Affects only the next handled message, because handleMessage clears waiting after each
         * wait.
         */
        public synchronized void schedule(long delay) {
            waiting = true;
            this.delay = delay;
        }

        /**
         * Waking first lets a handler blocked in wait see the flag and return; removeMessages(0)
         * drops only pending byte reads, while pending decodes still arrive and stop at the
         * cancelled check.
         */
        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            wake();
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            if(cancelled) return;

            synchronized(this) {
                if(waiting) {
                    try {
                        // A delay of 0 makes wait block until wake or setCancelled notifies; an
                        // interrupt ends the wait early and is ignored.
                        wait(delay);
                    } catch(InterruptedException e) {
                    }
                    waiting = false;
                }
            }

            if(cancelled) return;

            BitmapEntry work = (BitmapEntry)msg.obj;

            // the bitmap is already loaded, nothing to do
            if(work.getBitmap() != null) return;

            // A byte read only warms the file cache; it stores no bitmap and notifies no one.
            if(msg.what == 0) {
                cache.load(work.path);
            } else {
                Bitmap bmp = decodeBitmap(work.path,work.scale);
                if(bmp != null) {
                    // A bitmap decoded after cancellation is recycled rather than stored in an
                    // entry that may already be recycled. The manager's lock keeps release from
                    // running between the check and the store.
                    synchronized (BaseBitmapManager.this) {
                        if(cancelled) {
                            bmp.recycle();
                            return;
                        }

                        work.setBitmap(bmp);
                    }

                    // Posted after leaving the manager's lock, so listeners run later on the main
                    // thread.
                    postNotifyListeners(work.path, work.scale,true);
                }
            }
        }
    }


    public final synchronized void onThreadQuit() {
    }

    public final synchronized void beforeClearCache() {
    }

    public final synchronized void beforeRecycleAll() {
    }

    public final BitmapFactory.Options readBounds(String srcPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, bounds);
        return bounds;
    }



    /**
     * Example: path "a.png" with scale 0.5 gives "a.png_0.5", and scale -1 gives "a.png_-1.0";
     * BitmapDecoder builds its keys the same way.
     */
    public String makeKey(String path, float scale) {
        return path + '_' + scale;
    }

    /**
     * The worker is created even when asyncLoad is off. hasMessages skips a duplicate of the same
     * type for the same entry, but a byte read and a decode for one entry can both be pending.
     */
    public final synchronized void enqueue(BitmapEntry entry, boolean onlyWake) {
        if (worker == null) {
            worker = new LoadHandler(thread.getLooper());
        }

        if(!asyncLoad) return;

        // 0 only reads the file bytes, 1 decodes the bitmap
        int eventType = onlyWake ? 0 : 1;
        if(worker.hasMessages(eventType,entry))
            return;

        Message message = worker.obtainMessage(eventType,entry);
        worker.sendMessage(message);
    }

    /**
     * Started from the constructor so a looper exists before any enqueue or setDelay asks for it.
     */
    public final void startThread() {
        thread = new HandlerThread("BitmapManager", -1);
        thread.start();
    }

    /**
     * Only scale -1 passes the screen size to the decoder; any other scale passes 0 by 0. A null
     * decoder, as after release, or any thrown error yields null.
     */
    public final Bitmap decodeBitmap(String srcPath, float scale) {
        int screenWidth = 0;
        int screenHeight = 0;
        if (scale == -1) {
            synchronized (this) {
                screenWidth = this.screenWidth;
                screenHeight = this.screenHeight;
            }
        }
        try {
            if (decoder != null) {
                byte[] bytes = cache.load(srcPath);
                return decoder.decode(srcPath, scale, screenWidth, screenHeight, bytes);
            } else {
                return null;
            }
        } catch (Throwable err) {
            return null;
        }
    }

    public final void notifyListeners(String srcPath, float scale, boolean sync) {
        if(released) return;

        // create is false so a notification for a key that was never requested does not add an
        // entry.
        BitmapEntry entry = getEntry(srcPath, scale, false);
        if(entry == null) return;

        // drop collected listeners; nothing to do when none is left
        if(entry.pruneListeners() == 0) return;

        entry.notifyListeners(sync);
    }

    /**
     * success is passed to listeners as their sync flag.
     */
    public final void postNotifyListeners(final String srcPath, final float scale, final boolean success) {
        if(released) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(srcPath,scale,success);
            }
        });
    }

    /**
     * released is set first, so the notifications recycleAll tries to post are dropped. The worker
     * is stopped before recycling so it cannot store a new bitmap into a recycled entry.
     */
    public synchronized void release() {
        released = true;
        stopWorker();
        recycleAll();
        clearCache();

        thread.quit();

        onThreadQuit();
        slots.clear();
        cache.clear();
        decoder = null;
        bitmapEntries.clear();
        sizes.clear();
    }

    public synchronized void clearCache() {
        beforeClearCache();
        cache.clear();
    }

    public synchronized void recycleAll() {
        beforeRecycleAll();
        for(int i = 0; i < bitmapEntries.size(); ++i) {
            BitmapEntry entry =
                    (BitmapEntry)bitmapEntries.get(i);
            entry.recycle();

            // Reports each recycled entry with a false flag, unless release is under way.
            postNotifyListeners(entry.path,entry.scale,false);
        }
    }

    public synchronized void stopWorker() {
        if(worker != null) {
            worker.setCancelled(true);
            worker = null;
        }
    }

    public synchronized BitmapEntry findEntry(String srcPath, float scale) {
        String key = makeKey(srcPath,scale);
        BitmapEntry entry = (BitmapEntry) slots.get(key);
        return entry;
    }

    public final synchronized BitmapEntry getEntry(String path, float scale, boolean create) {
        // if there's a cached entry for the path, return it.  Otherwise, create
        // an entry to hold the future bitmap
        String key = makeKey(path,scale);

        BitmapEntry entry = (BitmapEntry)slots.get(key);
        if(create && entry == null) {
            entry = new BitmapEntry(path, scale);
            slots.put(key, entry);
        }

        return entry;
    }

    /**
     * Example with the default levels 0 to 4: a request for 7 is clamped to 4. With archiveMode
     * and threshold 1, the first call (count 0) is forced to a synchronous full-size decode and
     * the second (count 1) is not.
     */
    public Bitmap loadBitmap(String srcPath, float scale, int maxQuality) {
        synchronized (this) {
            ++requestCount;

            if (maxQuality > maxLevel) {
                maxQuality = maxLevel;
            } else if (maxQuality < minLevel) {
                maxQuality = minLevel;
            }

            if (archiveMode && requestCount < threshold) {
                maxQuality = SYNC_FULLSIZE;
            }
        }

        BitmapEntry entry = getEntry(srcPath,scale, true);
        final Bitmap bmp = entry.getBitmap();
        if (bmp != null) {
            return bmp;
        }

        // Level 0 returns only a cached bitmap and records no size.
        if(maxQuality == NONE) {
            return null;
        }

        try {
            // Example: a 200 by 100 file at scale 0.5 gives (int)(100 + 0.5) = 100 by (int)(50 +
            // 0.5) = 50, so 5000 pixels and 20000 bytes. At scale -1 the screen size is used and
            // the bounds read is ignored. Failures are swallowed, leaving the size unknown.
            if(maxQuality != SYNC_FULLSIZE && !entry.hasSize()) {
                BitmapFactory.Options bounds = readBounds(srcPath);

                if(scale == -1) {
                    int w,h;

                    synchronized (this) {
                        w = screenWidth;
                        h = screenHeight;
                    }

                    entry.setSize(w, h);
                } else {
                    entry.setSize((int)(bounds.outWidth * scale + 0.5f),(int)(bounds.outHeight * scale + 0.5f));
                }

                int pixelCount = entry.getWidth() * entry.getHeight();
                synchronized (this) {
                    if(!sizes.containsKey(entry)) {
                        sizes.put(entry,
                                pixelCount * 4L);
                        bitmapEntries.add(entry);
                    }
                }
            }
        } catch (Exception err2) {
        }

        try {
            // CACHE_ONLY queues only a byte read, and ASYNC_FULLSIZE queues a background decode. Level
            // 1 neither queues nor decodes, so it only records the size.
            if(maxQuality == CACHE_ONLY) {
                enqueue(entry, true);
            } else if(maxQuality == ASYNC_FULLSIZE) {
                enqueue(entry, false);
            }
        } catch(Exception e2) {
        }

        // setBitmap has just replaced the estimate with the real bitmap size, so that size is what
        // gets recorded, unless an earlier call already recorded the key.
        if(maxQuality == SYNC_FULLSIZE) {
            Bitmap bmp2 = decodeBitmap(srcPath,scale);
            if(bmp2 != null) {
                entry.setBitmap(bmp2);

                int pixelCount = entry.getWidth() * entry.getHeight();
                synchronized (this) {
                    if(!sizes.containsKey(entry)) {
                        sizes.put(entry,pixelCount * 4L);
                        bitmapEntries.add(entry);
                    }
                }

                postNotifyListeners(srcPath,scale,true);
            }
        }

        // For the queued levels this is usually still null; the listener learns when the worker
        // stores the bitmap.
        return entry.getBitmap();
    }

    public void addListener(String srcPath, float scale, BitmapListener listener) {
        BitmapEntry entry = getEntry(srcPath,scale, true);
        entry.addListener(listener);
    }

    private static final int NONE = 0;
    private static final int CACHE_ONLY = 2;
    private static final int ASYNC_FULLSIZE = 3;
    private static final int SYNC_FULLSIZE = 4;

    /**
     * threshold 1 with requestCount -1 means archive mode forces only the very first request to a
     * synchronous decode.
     */
    public BaseBitmapManager() {
        slots = new HashMap();
        cache = new FileBytesCache();
        decoder = new BitmapDecoder();
        mainHandler = new Handler(Looper.getMainLooper());
        threshold = 1;
        bitmapEntries = new ArrayList();
        sizes = new HashMap();
        screenWidth = -1;
        screenHeight = -1;
        maxLevel = SYNC_FULLSIZE;
        minLevel = NONE;
        archiveMode = false;
        requestCount = -1;
        released = false;
        asyncLoad = true;
        startThread();
    }

    public synchronized void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public synchronized void setScreenSize(int width, int height) {
        screenWidth = width;
        // hack: wvga screen
        if(width == 480 && height == 853) height = 854;
        // 480 by 853 is stored as 480 by 854, the size BitmapDecoder checks for.
        screenHeight = height;
    }

    /**
     * 新请求后多长时间延迟载入，默认是0延时。
     *
     * @param time 单位毫秒
     */
    public synchronized void setDelay(long time) {
        // The worker is created here so the delay has a handler to hold it before any load is
        // queued.
        if (worker == null) {
            worker = new LoadHandler(thread.getLooper());
        }

        worker.schedule(time);
    }

    /**
     * Does nothing when no worker exists yet.
     */
    public synchronized void wakeWorker() {
        if (worker == null) {
            return;
        }

        worker.wake();
    }
}
