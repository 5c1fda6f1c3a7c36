/*
 * Builds fixed-size executors whose threads carry the given name and a running number.
 */
package com.x.platform.standalone.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具
 */
public class XExecutors {

    /**
     * 固定大小的线程池，线程以name命名
     */
    public static ExecutorService newFixedThreadPool(int size, final String name) {
        // One counter serves the whole factory, so threads are named name-1, name-2 and so on, and
        // a replacement thread gets the next number.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(size, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        });
    }
}
