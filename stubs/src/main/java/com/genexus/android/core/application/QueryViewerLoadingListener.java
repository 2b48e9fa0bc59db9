// Stand-in for the host runtime's listener of query viewer (web view) loads.
package com.genexus.android.core.application;

import android.webkit.WebView;

public interface QueryViewerLoadingListener {
    void onQueryViewerLoadStarted(WebView webView, String url);

    void onQueryViewerLoadFinished(WebView webView, String url);
}
