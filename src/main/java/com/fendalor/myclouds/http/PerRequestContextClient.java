package com.fendalor.myclouds.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An AsyncHttpClient that runs each request in a context of its own, over the client's shared
 * one. In the shared context alone, requests running at the same time overwrite each other's
 * connection and request, and one of them fails with "Connection has been shut down".
 */
class PerRequestContextClient extends AsyncHttpClient {

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
            HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
            Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                contentType, responseHandler, context);
    }
}
