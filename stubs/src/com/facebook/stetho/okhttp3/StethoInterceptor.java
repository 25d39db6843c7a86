// Stand-in for Stetho's OkHttp network interceptor (stetho-okhttp3 is not served by the registry
// here): Stetho shows traffic in a desktop browser's developer tools, which is not rebuilt. This one
// hands each request on unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
