/*
 * An OkHttp interceptor whose behaviour is fixed by the type code passed to the constructor, so
 * the same class can fill two roles in a client's chain. Type 0 rewrites the outgoing request
 * before passing it on; type 1 sends the request as is and inspects the result before handing it
 * back.
 */
package unnamed;

import com.tencent.bugly.crashreport.CrashReport;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// Type 0 adds a short-lived Cache-Control header to each request; type 1 reports responses whose code is not 200.
public final class CacheControlInterceptor implements Interceptor {

    public final int type;

    public CacheControlInterceptor(final int type) {
        this.type = type;
    }

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        // Any type other than 0 or 1 falls to the default branch, where throw null raises a
        // NullPointerException on every call.
        switch (type) {
            
            case 0:
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request request = chain.request();

                String name = "Cache-Control";
                // Builds the header value public,max-age=2, a two-second freshness window.
                String value = "public,max-age=" + 2;
                // The url, method, body and tags carry over unchanged; only the headers gain
                // Cache-Control.
                return chain.proceed(request.newBuilder().addHeader(name, value).build());
            
            case 1:
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request sentRequest = chain.request();

                Response response = chain.proceed(sentRequest);
                // Only exactly 200 passes silently, so codes such as 204 or 304 are reported too;
                // a 404 produces a message holding code:404, the response message and the request
                // url.
                if (response.code() != 200) {
                    CrashReport.postCatchedException(new Throwable("[\u3010\u7f51\u7edc\u8bf7\u6c42response.code\u3011\u9519\u8bef]code:" + response.code() + ",message:" + response.message() + ",url:" + sentRequest.url()));
                }

                // The response is returned whatever its code, so reporting never changes what
                // callers receive.
                return response;
                
            default:
                throw null;
        }
    }
}
