/*
 * Builds Retrofit services on a shared OkHttp configuration and reports request failures to Bugly.
 * createApiService copies clientBuilder and adds an interceptor that wraps each response body, so
 * reading the body feeds ProgressListenerAdapter. The adapter turns byte counts into a percentage
 * and size text for the caller's callback. subscribe2 runs an Observable on the IO scheduler, so
 * progress, value and error callbacks all arrive off the main thread unless the caller switches
 * threads.
 */
package app.net

import app.progress.ProgressListener
import app.progress.ProgressResponseBody
import app.util.AppConfig
import app.util.FileUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ConnectException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object HttpClient {
    val clientBuilder: OkHttpClient.Builder
    lateinit var apis: Apis

    /**
     * Application interceptor: the response is fetched first, then rebuilt with the same status
     * and headers but a progress-reporting body.
     */
    class ProgressInterceptor(private val callback: (Int, String, Boolean) -> Unit) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            val body = originalResponse.body()
            // wrap the body so that reading it reports download progress
            val progressBody = ProgressResponseBody(body, ProgressListenerAdapter(callback))
            return originalResponse.newBuilder().body(progressBody).build()
        }
    }

    class ProgressListenerAdapter(private val callback: (Int, String, Boolean) -> Unit) : ProgressListener {
        override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
            // A non-positive length, such as an unknown one, yields 0% and empty detail text,
            // while done is still passed through.
            if (contentLength <= 0) {
                callback(0, "", done)
            } else {
                // Multiplying before dividing keeps Long precision: 512 of 2048 bytes gives 51200
                // / 2048 = 25.
                val progress = (100 * bytesRead / contentLength).toInt()
                val detail = "${FileUtils.formatSize(bytesRead.toDouble())} / ${FileUtils.formatSize(contentLength.toDouble())}"
                callback(progress, detail, done)
            }
        }
    }

    init {
        val builder = OkHttpClient.Builder().apply {
            // Non-production builds connect directly and ignore any system proxy setting.
            if (!AppConfig.isProduction) proxy(Proxy.NO_PROXY)
        }
        clientBuilder = builder
    }

    /**
     * Classifies the failure by exception type and posts a new tagged Throwable to Bugly; only the
     * message of e is carried over, not its stack trace.
     */
    fun handleError(e: Throwable) {
        when (e) {
            is JsonParseException -> CrashReport.postCatchedException(Throwable("[【网络请求】解析错误]${e.message}"))
            is SocketTimeoutException -> CrashReport.postCatchedException(Throwable("[【网络请求】响应超时错误]${e.message}"))
            is ConnectException -> CrashReport.postCatchedException(Throwable("[【网络请求】网络异常错误]${e.message}"))
            is UnknownHostException -> CrashReport.postCatchedException(Throwable("[【网络请求】host未知异常错误]${e.message}"))
            else -> CrashReport.postCatchedException(Throwable("[【网络请求】错误]${e.message}"))
        }
    }

    /**
     * Subscribes on the IO scheduler with no observeOn, so observer and error run on a background
     * thread; completion is ignored and the Disposable goes back to the caller.
     */
    fun <T : Any> subscribe2(Ob: Observable<T>, observer: (T) -> Unit, error: (Throwable) -> Unit): Disposable {
        return Ob
            .subscribeOn(Schedulers.io())
            .subscribe(ValueForwarder(observer), ErrorCallback(error), Functions.EMPTY_ACTION)
    }

    fun createApiService(baseUrl: String, callback: (Int, String, Boolean) -> Unit): Apis {
        // build().newBuilder() copies the shared configuration, so the progress interceptor lands
        // only on this client and repeated calls never stack interceptors on clientBuilder.
        val downloadClient = clientBuilder.build().newBuilder().addInterceptor(ProgressInterceptor(callback))
        val retrofitBuilder = Retrofit.Builder()
        val gson = GsonBuilder().create()
        retrofitBuilder.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofitBuilder.baseUrl(baseUrl)
        retrofitBuilder.client(downloadClient.build())
        return retrofitBuilder.build().create(Apis::class.java)
    }
}
