package unnamed;

import com.tencent.bugly.crashreport.CrashReport;

import kotlin.collections.EmptyMap;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

// Type 0 adds a short-lived Cache-Control header to each request; type 1 reports responses whose code is not 200.
public final class CacheControlInterceptor implements Interceptor {

    public final int type;

    public CacheControlInterceptor(final int type) {
        this.type = type;
    }

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        // The type is fixed at construction. Any value other than 0 or 1 throws on the first
        // request.
        switch (type) {
            
            case 0:
                Intrinsics.e(chain, "chain");
                RealInterceptorChain realChain = (RealInterceptorChain) chain;

                Request request = realChain.request;
                Objects.requireNonNull(request);

                Intrinsics.e(request, "request");
                new LinkedHashMap<>();
                HttpUrl url = request.url;
                String method = request.method;
                RequestBody body = request.body;
                
                // The tags are copied, so the rebuilt request never shares the original request's
                // map.
                Map<Class<?>, Object> tags = request.tags.isEmpty()
                        ? new LinkedHashMap<Class<?>, Object>()
                        : new LinkedHashMap<>(request.tags);
                
                Headers.Builder headersBuilder = request.headers.newBuilder();

                String name = "Cache-Control";
                Intrinsics.e(name, "name");
                // This gives "public,max-age=2", asking for responses no older than 2 seconds.
                String value = "public,max-age=" + 2;
                Intrinsics.e(value, "value");

                headersBuilder.a(name, value);
                // A request without a url is rejected before its headers are built.
                if (url == null) {
                    throw new IllegalStateException("url == null".toString());
                }
                Headers headers = headersBuilder.build();
                // Touches Util so that its static state is initialized.
                byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;

                Map map = tags;
                Intrinsics.e(map, "$this$toImmutableMap");
                // Empty tags become the shared empty map. Otherwise the request gets an
                // unmodifiable copy, so later changes to tags cannot reach it.
                if (map.isEmpty()) {
                    map = EmptyMap.INSTANCE;
                } else {
                    map = Collections.unmodifiableMap(new LinkedHashMap(map));
                    Intrinsics.d(map, "Collections.unmodifiableMap(LinkedHashMap(this))");
                }
                // The url, method and body carry over unchanged; only the headers gain
                // Cache-Control.
                return realChain.proceed(new Request(url, method, headers, body, map));
            
            case 1:
                Intrinsics.e(chain, "chain");
                RealInterceptorChain responseChain = (RealInterceptorChain) chain;

                Request sentRequest = responseChain.request;

                Response response = responseChain.proceed(sentRequest);
                // Every code other than 200 is reported with its code, message and url, including
                // other 2xx codes and redirects. The response is still returned unchanged.
                if (response.code != 200) {
                    CrashReport.postCatchedException(new Throwable("[\u3010\u7f51\u7edc\u8bf7\u6c42response.code\u3011\u9519\u8bef]code:" + response.code + ",message:" + response.message + ",url:" + sentRequest.url));
                }

                return response;
                
            default:
                // throw null raises a NullPointerException.
                throw null;
        }
    }
}
