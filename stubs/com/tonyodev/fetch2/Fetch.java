/*
 * Stand-in for the Fetch2 download library (not served by any registry): the downloader. Each
 * enqueued request's URL is fetched with OkHttp on a background thread and written to the
 * request's file (its folder is made if missing). On success the first callback gets the request,
 * on failure the second gets an error; both are called on the main thread.
 * getDownloadsWithStatus(status, func) hands func the requests still downloading.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tonyodev.fetch2core.Func;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class Fetch {

    public static final class Impl {
        /**
         * Fetch2 builds the instance from the configuration, but this stub ignores it.
         */
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch();
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "fetch-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request> running = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fetch2 calls onDownloaded once the request is queued and onError if queuing fails; here they
     * report how the download ended.
     */
    public void enqueue(Request request, Func<Request> onDownloaded, Func<Error> onError) {
        running.add(request);
        EXECUTOR.execute(() -> {
            try {
                download(request);
                running.remove(request);
                mainHandler.post(() -> onDownloaded.call(request));
            } catch (Exception e) {
                running.remove(request);
                mainHandler.post(() -> onError.call(new Error(e)));
            }
        });
    }

    /**
     * The status is ignored: func gets every running request, not Fetch2's downloads with that
     * status.
     */
    public void getDownloadsWithStatus(Status status, Func<List<Request>> func) {
        List<Request> downloading;
        synchronized (running) {
            downloading = new ArrayList<>(running);
        }
        func.call(downloading);
    }

    private static void download(Request request) throws IOException {
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.url).build();
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url);
            }
            File file = new File(request.file);
            file.getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
        }
    }
}
