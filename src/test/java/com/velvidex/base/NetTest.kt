package com.velvidex.base

import android.content.Context
import android.net.ConnectivityManager
import com.sun.net.httpserver.HttpServer
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.business.net.bean.LoginData
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.interceptor.RetryInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.BusinessServer
import java.io.IOException
import java.net.InetSocketAddress

/** Net's calls through its interceptors to the business server stand-in, and the retry rules. */
@RunWith(RobolectricTestRunner::class)
class NetTest {
    private val hosts: Array<String> get() = BaseApp.instance.resources.getStringArray(R.array.net_hosts)
    private val stops = mutableListOf<() -> Unit>()

    @Before
    fun setUp() {
        // an earlier test's call (the game screen's) may have moved on to the backup host
        NetHost.setCurrentHostSuffix(hosts[0])
    }

    @After
    fun tearDown() {
        stops.forEach { it() }
        NetHost.setCurrentHostSuffix(hosts[0])
    }

    private fun address(host: String) = host.split(":").let { InetSocketAddress(it[0], it[1].toInt()) }

    private fun startServer(host: String) {
        val server = BusinessServer(address(host).hostString, address(host).port, "stubs/server/business-server.json").apply { start() }
        stops += server::stop
    }

    private class Answer<T> : MCallbackNet<T>() {
        var data: T? = null
        var failure: Pair<Int, String>? = null

        override fun onSuccess(result: T) {
            data = result
        }

        override fun onFailed(code: Int, msg: String) {
            failure = code to msg
        }
    }

    private fun <T> await(answer: Answer<T>): Answer<T> {
        val end = System.currentTimeMillis() + 20_000
        while (answer.data == null && answer.failure == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return answer
    }

    @Test
    fun getAndPostReachTheServerWithTheHeadersAndParseItsAnswerOrReportItsFailure() {
        startServer(hosts[0])
        // the server answers 401 to a call without the app's headers, which Net's interceptors add
        val bare = OkHttpClient().newCall(Request.Builder().url(NetHost.url("gdt/channel")).build()).execute()
        assertEquals(401, JSONObject(bare.body!!.string()).getInt("code"))
        val channel = await(Answer<GdtGuiYinData>().also { Net.get(NetHost.url("gdt/channel"), null, it) })
        assertNotNull(channel.data)
        val login = await(Answer<LoginData>().also { Net.post(NetHost.url("user/login"), mapOf("type" to "guest", "deviceId" to "d-1"), it) })
        assertTrue(login.data!!.userId.isNotEmpty())

        val unknown = await(Answer<LoginData>().also { Net.get(NetHost.url("no/such/call"), null, it) })
        assertEquals(404, unknown.failure!!.first)
    }

    @Test
    fun aCallGoesToTheBackupHostWhenTheFirstIsDown() {
        startServer(hosts[1])
        val channel = await(Answer<GdtGuiYinData>().also { Net.get(NetHost.url("gdt/channel"), null, it) })
        assertNotNull(channel.data)
        assertEquals(hosts[1], NetHost.getCurrentHostSuffix())
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast())
    }

    /** A host that answers with the given statuses in turn (the last one repeats); returns its hit count. */
    private fun host(host: String, vararg statuses: Int): () -> Int {
        var hits = 0
        val server = HttpServer.create(address(host), 0)
        // only the test's own path counts: an earlier test's call may still be on its way
        server.createContext("/retry") {
            it.sendResponseHeaders(statuses[minOf(hits++, statuses.size - 1)], -1)
            it.close()
        }
        server.start()
        stops += { server.stop(0) }
        return { hits }
    }

    @Test
    fun retryRules() {
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(3, 0)).build()
        val call = { client.newCall(Request.Builder().url(NetHost.url("retry")).build()).execute() }
        // a failing host gets its three tries, then the backup serves and becomes the current host
        val first = host(hosts[0], 500)
        val backup = host(hosts[1], 200, 401)
        assertEquals(200, call().code)
        assertEquals(3, first())
        assertEquals(hosts[1], NetHost.getCurrentHostSuffix())
        // 401 comes back at once, with no retry and no change of host
        assertEquals(401, call().code)
        assertEquals(2, backup())
        assertEquals(hosts[1], NetHost.getCurrentHostSuffix())
        // when every host fails the call fails; with no network it fails before any try
        stops.forEach { it() }
        stops.clear()
        assertThrows(IOException::class.java) { call() }
        val cm = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        assertThrows(IOException::class.java) { call() }
        assertEquals("当前网络不可用，请检查您的网络状态", ShadowToast.getTextOfLatestToast())
    }
}
