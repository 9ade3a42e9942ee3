// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/** One file per key in the directory, named by the key's MD5. */
public class SimpleCache implements Cache {
    private final File dir;
    private final CacheEvictor evictor;

    public SimpleCache(File dir, CacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    @Override
    public synchronized long getCachedLength(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return 0;
        }
        evictor.onTouched(this, key);
        return file.length();
    }

    @Override
    public File getFile(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name + ".v1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void append(String key, long position, byte[] buffer, int offset, int length) throws IOException {
        File file = getFile(key);
        // Writes are kept only when they continue the file from its current end, and any other
        // write is dropped without error; ExoPlayer's SimpleCache instead stores separate spans at
        // any position.
        if (file.length() != position) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer, offset, length);
        }
        evictor.onTouched(this, key);
    }

    @Override
    public synchronized long getCacheSpace() {
        long total = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        return total;
    }

    @Override
    public synchronized void removeKey(String key) {
        getFile(key).delete();
    }
}
