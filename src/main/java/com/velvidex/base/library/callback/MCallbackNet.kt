/*
 * Abstract base that Net calls such as MNet.getGdtChannel take as their callback.
 */
package com.velvidex.base.library.callback

import com.velvidex.base.library.net.base.INetCallback

abstract class MCallbackNet<T> : INetCallback<T>
