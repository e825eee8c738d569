/*
 * Retrofit endpoints exposed as RxJava Observables: a streamed file download and a version query.
 */
package app.net

import com.meldatro.h5app.bean.BaseResponse
import com.meldatro.h5app.bean.VersionBean
import com.meldatro.h5app.bean.VersionRequest
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface Apis {

    @GET
    @Streaming
    fun downloadFile(@Url url: String?): Observable<ResponseBody>

    /**
     * encoded = true keeps slashes in versionUrl unescaped, allowing a path of several segments.
     */
    @POST("/{versionUrl}")
    fun fetchVersion(@Path("versionUrl", encoded = true) versionUrl: String, @Body versionRequest: VersionRequest): Observable<BaseResponse<VersionBean>>

}
