/*
 * Keeps a static reference to the running Application so screens can reach one lazily built Volley
 * queue through getInstance. The queue's HurlStack rewrites every URL at send time, so the server
 * override is checked for each request.
 */
package com.ralvino.luckbyfruit.App;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.URI;

/**
 * The application: holds the one Volley queue every screen posts through. When the system
 * property "luckbyfruit.server" names a server (for example http://127.0.0.1:8080), each request
 * goes to that server with its path and query kept.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null to anything that runs before the
        // Application is created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue holds no activity; later
        // calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request, so setting or clearing the property takes effect on
                    // the next one.
                    String server = System.getProperty("luckbyfruit.server");
                    if (server == null) return originalUrl;
                    URI uri = URI.create(originalUrl);
                    // Scheme, host and port are replaced. For a request path /a/b with query c=1,
                    // the result is the property's value followed by /a/b?c=1, with raw escapes
                    // kept.
                    return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets queued requests be cancelled as a group.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
