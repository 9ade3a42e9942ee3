/*
 * Hands out a feed video view that has no parent, reusing pooled views where possible and
 * otherwise creating and tracking a new one. The pool keeps only weak references, and each call
 * prunes the views that have been collected.
 */
package offset;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.feed.TanxVideoView;
import com.alimm.tanx.core.view.feed.ITanxFeedCacheContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * VideoView池，用于Feed视频的缓存与复用
 *
 */
public final class VideoViewPool {
    public ArrayList<WeakReference<TanxVideoView>> views;

    /**
     * 从池中检索一个可用的TanxVideoView，没有可用的则新建一个并放入池中。
     * 检索前会先调用缓存上下文的remove()。
     */
    public final TanxVideoView obtainView(ITanxFeedCacheContext context, Context ctx) {
        // A null cache context returns null before the list is created or remove() is called.
        if (context == null) return null;
        if (views == null) views = new ArrayList<>();

        context.remove();
        Iterator<WeakReference<TanxVideoView>> iterator = views.iterator();
        TanxVideoView availableView = null;

        while (iterator.hasNext()) {
            TanxVideoView view = iterator.next().get();
            if (view == null) {
                iterator.remove();
                continue;
            }

            // Only the first parentless view is kept, but the loop runs to the end so every
            // cleared reference is pruned.
            if (availableView == null && view.getParent() == null) {
                availableView = view;
            }
        }

        if (availableView == null) {
            availableView = new TanxVideoView(ctx);
            // The new view is pooled at once even though it is returned attached to nothing.
            views.add(new WeakReference<>(availableView));
        }

        return availableView;
    }
}
