// Stand-in for the weiutils module's version request builder (module not served): the URL to ask and the listener that reads the reply.
package com.wt.weiutils.version.v2.builder;

import com.wt.weiutils.version.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {

    private String requestUrl;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestUrl, listener);
    }
}
