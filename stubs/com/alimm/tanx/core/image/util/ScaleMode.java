// Stand-in for the Tanx ad SDK's image ScaleMode.
package com.alimm.tanx.core.image.util;

public enum ScaleMode {
    CENTER_CROP
}
