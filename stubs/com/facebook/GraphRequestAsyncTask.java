// Stand-in for the Facebook SDK's GraphRequestAsyncTask: a Graph request on its way.
package com.facebook;

public class GraphRequestAsyncTask implements Runnable {
    private final GraphRequest request;

    GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.answer();
    }
}
