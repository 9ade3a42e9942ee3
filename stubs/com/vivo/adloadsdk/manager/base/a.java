// Stand-in for the vivo ad loader's update callback (its name in the SDK is a).
package com.vivo.adloadsdk.manager.base;

public interface a {
}
