/*
 * Stand-in for the Fetch2 download library (not served by any registry): the downloader. Each
 * enqueued request's URL is fetched with OkHttp on a background thread and written to the
 * request's file (its folder is made if missing). On success the first callback gets the request,
 * on failure the second gets an error; both are called on the main thread. a(w, func) hands func
 * the requests still downloading.
 */
package l.j.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import l.j.b.m_2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class g {

    public static final class a_4 {
        public static g a(h configuration) {
            return new g();
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "fetch-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<u> running = Collections.synchronizedList(new ArrayList<>());

    public void a(u request, m_2<u> onDownloaded, m_2<f> onError) {
        running.add(request);
        EXECUTOR.execute(() -> {
            try {
                download(request);
                running.remove(request);
                mainHandler.post(() -> onDownloaded.a(request));
            } catch (Exception e) {
                running.remove(request);
                mainHandler.post(() -> onError.a(new f(e)));
            }
        });
    }

    public void a(w status, m_2<List<u>> func) {
        List<u> downloading;
        synchronized (running) {
            downloading = new ArrayList<>(running);
        }
        func.a(downloading);
    }

    private static void download(u request) throws IOException {
        Request httpRequest = new Request.Builder().url(request.url).build();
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
