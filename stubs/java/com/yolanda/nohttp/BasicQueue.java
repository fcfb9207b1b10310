// Stands in for the NoHttp HTTP client library: worker threads, main-thread delivery and cancelling shared by both queues.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BasicQueue<T extends Request> {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<T> running = new ArrayList<>();

    protected BasicQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /** Runs the request on a worker thread; run() reports through post(). */
    protected void execute(final T request, final Runnable run) {
        synchronized (running) {
            running.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    run.run();
                } finally {
                    synchronized (running) {
                        running.remove(request);
                    }
                }
            }
        });
    }

    /** Hands a result to the main thread. */
    protected void post(Runnable delivery) {
        mainHandler.post(delivery);
    }

    /** Cancels every queued or running request whose cancel sign is sign. */
    public void cancelBySign(Object sign) {
        for (T request : snapshot()) {
            if (request.getCancelSign() == sign || (sign != null && sign.equals(request.getCancelSign()))) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (T request : snapshot()) {
            request.cancel();
        }
    }

    /** Cancels everything and ends the worker threads; the queue takes no more requests. */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    private List<T> snapshot() {
        synchronized (running) {
            return new ArrayList<>(running);
        }
    }
}
