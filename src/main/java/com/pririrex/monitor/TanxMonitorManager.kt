/*
 * Takes click, expose and interact events, splits each into one request per URL, filters
 * duplicates, sends each over HTTP and keeps failed requests in a retry queue. All request
 * bookkeeping lives in the maps, set and queue of this one object. The failure path, the retry
 * pass and file writes all run as tasks on asyncTaskExecutor. Retries are not timed; each
 * successful send starts at most one retry from the head of the queue. When offline mode is on,
 * the retry queue and the expose success hashes are saved to files and read back at init. init
 * must run before any commit, since config is lateinit.
 */
package com.pririrex.monitor

import com.pririrex.monitor.model.TanxMonitorConfig
import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType
import com.pririrex.monitor.thread.Concurrent
import com.pririrex.monitor.thread.ContainerType
import com.pririrex.monitor.thread.KMPTaskExecutor
import com.pririrex.monitor.utils.AppLifecycleListener
import com.pririrex.monitor.utils.AppLifecycleManager
import com.pririrex.monitor.utils.LogUtil
import com.pririrex.monitor.utils.TanxFileUtil
import com.pririrex.monitor.utils.TanxJsonUtil
import com.pririrex.monitor.utils.TanxPlatformUtil
import com.pririrex.monitor.utils.TanxUrlUtil
import com.pririrex.monitor.utils.TanxUtUtil

import kotlin.collections.ArrayDeque


object TanxMonitorManager {
    
    private const val TAG = "TanxMonitorManager"

    /**
     * Set only at the end of init, so later calls to init are ignored.
     */
    private var isInit = false
    
    lateinit var config: TanxMonitorConfig
        private set

    /**
     * The retry most recently sent by doRetryTask; while its hash is still in requestingMap, no
     * other retry is started.
     */
    private var currentRetryModel: TanxMonitorSingleUrlModel? = null

    /**
     * Kept in memory only; of the success records, only successUrlHashSet is written to file.
     */
    private val successMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()

    /**
     * Holds the MD5 hashes of successful EXPOSE URLs, capped at MAX_SUCCESS_URL_HASH_SIZE; because
     * it is saved to file, expose duplicate filtering carries across restarts.
     */
    private val successUrlHashSet = mutableSetOf<String>()

    /**
     * Maps a URL hash to its model while that HTTP request is in progress; isDuplicate and
     * doRetryTask both check it.
     */
    private val requestingMap = mutableMapOf<String, TanxMonitorSingleUrlModel>()

    /**
     * A FIFO queue of failed requests. It is filled from the cache file at init and written back
     * by syncToFile.
     */
    private val retryQueue = ArrayDeque<TanxMonitorSingleUrlModel>()

    private var asyncTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()

    private var mainTaskExecutor: KMPTaskExecutor = Concurrent().initTaskExecutor()

    /**
     * Holds the queue size at the last size-triggered sync; see addRetryTask.
     */
    private var lastRetryCount = 0

    // 最大记录成功后的 md5 个数
    private const val MAX_SUCCESS_URL_HASH_SIZE = 100

    fun init(config: TanxMonitorConfig) {
        if (isInit) {
            return
        }
        asyncTaskExecutor.createContainer("AdMonitorManager", ContainerType.kSerial, 2)
        mainTaskExecutor.createContainer("AdMonitorManagerMain", ContainerType.kMain, 1)

        TanxMonitorManager.config = config
        // Must come after the config assignment, because readFromFile reads config.enableOffline.
        readFromFile()
        AppLifecycleManager.addListener(object : AppLifecycleListener {
            override fun onEnterBackground() {
                TanxMonitorManager.onAppEnterBackground()
            }
        })
        isInit = true
    }

    /**
     * Each commit method sets monitorType on the caller's model object itself, then hands it to
     * commitEvent.
     */
    fun commitClickEvent(model: TanxMonitorModel) {
        model.monitorType = TanxMonitorType.CLICK
        commitEvent(model)
    }

    fun commitExposeEvent(model: TanxMonitorModel) {
        model.monitorType = TanxMonitorType.EXPOSE
        commitEvent(model)
    }

    fun commitInteractEvent(model: TanxMonitorModel) {
        model.monitorType = TanxMonitorType.INTERACT
        commitEvent(model)
    }

    fun onAppEnterBackground() {
        syncToFile()
    }

    /**
     * Runs in the background: a retry cache that reads back empty is skipped. If decoding returns
     * null, the file is deleted so the same contents do not fail again on every launch.
     */
    private fun readFromFile() {
        if (!config.enableOffline) {
            LogUtil.d(TAG, "readFromFile", "enableOffline is false")
            return
        }
        asyncTaskExecutor.startAsyncTask {
            val jsonString = TanxFileUtil.readFromFile("tanx_monitor_retry_cache")
            if (jsonString.isNotEmpty()) {
                val retryModels = TanxJsonUtil.decodeMonitorModels(jsonString)
                if (retryModels == null) {
                    LogUtil.d(TAG, "readFromFile", "decodeMonitorModels return null, clear file.")
                    TanxFileUtil.deleteFile("tanx_monitor_retry_cache")
                } else {
                    for (retryModel in retryModels) {
                        retryQueue.addLast(retryModel)
                    }
                }
            }
            val jsonStringUrlHash = TanxFileUtil.readFromFile("tanx_monitor_success_url_hash")
            if (jsonStringUrlHash.isNotEmpty()) {
                val decodeStringSet = TanxJsonUtil.decodeStringSet(jsonStringUrlHash)
                successUrlHashSet.addAll(decodeStringSet)
            }
        }
    }

    /**
     * Copies the queue into a list and overwrites both files. It is called when the app goes to
     * the background, after each success while maxRetryTimes >= 0, after every five new queue
     * entries, and when doRetryTask discards the head.
     */
    internal fun syncToFile() {
        if (!config.enableOffline) {
            LogUtil.d(TAG, "syncToFile", "enableOffline is false")
            return
        }
        asyncTaskExecutor.startAsyncTask {
            val retryList = mutableListOf<TanxMonitorSingleUrlModel>()
            for (retryMonitor in retryQueue) {
                retryList.add(retryMonitor)
            }
            val monitorJsonString = TanxJsonUtil.encodeMonitorModels(retryList)
            val urlHashJsonString = TanxJsonUtil.encodeStringSet(successUrlHashSet)
            LogUtil.d(TAG, "syncToFile", "try to write to file")
            TanxFileUtil.writeToFile("tanx_monitor_retry_cache", monitorJsonString)
            TanxFileUtil.writeToFile("tanx_monitor_success_url_hash", urlHashJsonString)
        }
    }

    /**
     * Builds one single-URL model per URL, copying the shared fields and a parent link, and sends
     * them one after another inside one task. The try only catches errors thrown while scheduling
     * the task, not errors inside it.
     */
    private fun commitEvent(model: TanxMonitorModel) {
        try {
            asyncTaskExecutor.startAsyncTask {
                if (model.urls.isEmpty()) {
                    TanxUtUtil.exposeInvokeError(model, "urls is empty")
                    return@startAsyncTask
                }
                TanxUtUtil.exposeInvokeSuccess(model)
                for (url in model.urls) {
                    val info = TanxMonitorSingleUrlModel(url)
                    info.nameSpace = model.nameSpace
                    info.pid = model.pid
                    info.macroArgs = model.macroArgs
                    info.utArgs = model.utArgs
                    info.duplicateFilterEnable = model.duplicateFilterEnable
                    info.monitorType = model.monitorType
                    info.utMonitorType = model.utMonitorType
                    info.callback = model.callback
                    info.parent = model
                    asyncSend(info)
                }
            }
        } catch (e: Exception) {
            TanxUtUtil.exposeInvokeError(model, e.stackTraceToString())
        }
    }

    /**
     * Runs synchronously in the caller's task. It hashes the original URL, checks the host,
     * filters duplicates, marks the request as in flight, substitutes macros, makes a blocking
     * HTTP call, then records success or queues a retry.
     */
    private fun asyncSend(model: TanxMonitorSingleUrlModel) {
        val urlHash = TanxPlatformUtil.md5(model.originUrl)
        if (model.originUrl.isEmpty() || urlHash.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(model, "url_is_empty_or_hash_error")
            LogUtil.d(TAG, "asyncSend", "url is empty or hash error, url: ${model.originUrl}, hash: $urlHash")
            return
        }
        model.urlHash = urlHash

        // A URL with no parsable host is reported and dropped before any duplicate check.
        val host = TanxUrlUtil.getUriHost(model.originUrl)
        if (host.isEmpty()) {
            TanxUtUtil.exposeInvalidUrl(model, "domain_not_right")
            LogUtil.d(TAG, "asyncSend", "domain not right, url: ${model.originUrl}")
            return
        }

        // duplicate
        if (isDuplicate(urlHash, model)) {
            TanxUtUtil.exposeRequestDuplicated(model)
            LogUtil.d(TAG, "asyncSend", "url duplicated, url: ${model.urlHash}")
            return
        }

        // The hash is registered before the request so that requests with the same hash are
        // filtered while this one is in flight. It is removed as soon as the response returns,
        // whatever the result.
        requestingMap[urlHash] = model
        // Hashing uses originUrl before macro substitution, so two events that differ only in
        // macro values count as the same URL.
        val monitorUrl = TanxUrlUtil.replaceMacros(model.originUrl, model.macroArgs)
        model.handledUrl = monitorUrl
        TanxUtUtil.exposeStartRequest(model, host, urlHash)
        val response = TanxPlatformUtil.httpRequest(monitorUrl)
        requestingMap.remove(urlHash)
        // Only code 200 counts as success; any other code, including other 2xx codes, goes to the
        // retry path.
        if (response.code == 200) {
            successMap[urlHash] = model
            addToSuccessUrlHashSet(urlHash, model)
            retryQueue.remove(model)
            if (config.maxRetryTimes >= 0) {
                syncToFile()
            }
            // Retries run only after a success, so a run of failures does not drain the queue. A
            // successful retry calls this again and keeps the chain going.
            doRetryTask()
            TanxUtUtil.exposeRequestSuccess(model, host, urlHash)
            LogUtil.d(TAG, "asyncSend", "success, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        } else {
            // The queue stores this same object, so the error fields set next are also on the
            // queued entry.
            addRetryTask(urlHash, model)
            model.errorCode = response.code
            model.errorMsg = response.message
            TanxUtUtil.exposeRequestFail(model, host, urlHash)
            LogUtil.d(TAG, "asyncSend", "fail, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        }
    }

    /**
     * Only applies when duplicateFilterEnable is set. A URL that is queued or in flight counts as
     * a duplicate for every type, but success history blocks only EXPOSE, so clicks and
     * interactions can repeat after they succeed.
     */
    private fun isDuplicate(urlHash: String, model: TanxMonitorModel): Boolean {
        if (!model.duplicateFilterEnable) {
            return false
        }

        if (isQueueContains(urlHash)) {
            return true
        }

        if (requestingMap.containsKey(urlHash)) {
            return true
        }

        if (TanxMonitorType.EXPOSE == model.monitorType
                && (successMap.containsKey(urlHash) || successUrlHashSet.contains(urlHash))) {
            return true
        }
        return false
    }

    /**
     * Looks at one head per call. If it is within 24 hours and has retries left, its count goes
     * down and it is resent in a new task; otherwise it is dropped for good and the files are
     * synced. Example: with maxRetryTimes 3, a failed URL is retried 3 times (3→2→1→0), and the
     * next pop discards it.
     */
    private fun doRetryTask() {
        if (!config.enableRetry) {
            return
        }
        if (retryQueue.isEmpty()) {
            return
        }

        currentRetryModel?.let {
            // A 任务正在重试，其它任务不走重试逻辑
            if (requestingMap.containsKey(it.urlHash)) {
                return
            }
        }

        val head = retryQueue.removeFirst()
        if (isRetryTaskValid(head) && head.retryTimes > 0) {
            currentRetryModel = head
            head.retryTimes--
            head.isRetry = true
            LogUtil.d(TAG, "doRetryTask", "retryTimes: ${head.retryTimes}, url: ${head.urlHash}")
            asyncTaskExecutor.startAsyncTask {
                asyncSend(head)
            }
            return
        }
        syncToFile()
    }

    /**
     * Does nothing when retry is off or the same hash is already queued.
     */
    private fun addRetryTask(urlHash: String, model: TanxMonitorSingleUrlModel) {
        if (!config.enableRetry) {
            return
        }

        if (isQueueContains(urlHash)) {
            return
        }
        // The first enqueue sets the retry budget and the timestamp used for the 24-hour limit; a
        // failed retry goes back with what is left of both.
        if (!model.isRetry) {
            model.retryTimes = config.maxRetryTimes
            model.currentDateMills = TanxPlatformUtil.getCurrentTime()
        }
        retryQueue.addLast(model)
        // Example: with lastRetryCount 0, a sync happens at size 5, then lastRetryCount is 5 and
        // the next one comes at size 10. The value is never lowered, so after the queue shrinks to
        // 2 the next sync still waits for size 10.
        if (retryQueue.size - lastRetryCount >= 5) {
            lastRetryCount = retryQueue.size
            syncToFile()
        }
    }

    private fun isQueueContains(urlHash: String): Boolean {
        for (queueModel in retryQueue) {
            if (queueModel.urlHash == urlHash) {
                return true
            }
        }
        return false
    }

    /**
     * Only EXPOSE successes are recorded. At 100 entries the first element is removed;
     * mutableSetOf keeps insertion order, so that is the oldest entry inserted.
     */
    private fun addToSuccessUrlHashSet(urlHash: String, model: TanxMonitorSingleUrlModel) {
        if (TanxMonitorType.EXPOSE != model.monitorType) {
            return
        }
        if (successUrlHashSet.size >= MAX_SUCCESS_URL_HASH_SIZE) {
            successUrlHashSet.remove(successUrlHashSet.first())
        }
        successUrlHashSet.add(urlHash)
    }



    /**
     * Example: a model first queued at time T is still valid at T+23h, and doRetryTask discards it
     * at T+25h.
     */
    private fun isRetryTaskValid(model: TanxMonitorSingleUrlModel): Boolean {
        val currentTime = TanxPlatformUtil.getCurrentTime()
        val beforeDays = currentTime - model.currentDateMills
        // 86400000 ms is 24 hours, counted from when the model was first enqueued.
        return beforeDays < 86400000L
    }
}
