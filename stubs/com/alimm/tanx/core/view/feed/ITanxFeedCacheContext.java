// Stand-in for the Tanx ad SDK's ITanxFeedCacheContext.
package com.alimm.tanx.core.view.feed;

public interface ITanxFeedCacheContext {
    void remove();
}
