/*
 * Empty abstract base type; it declares no members to override.
 */
package com.meltezo.adv2.model.cache;

public abstract class CacheCallBack {
}
