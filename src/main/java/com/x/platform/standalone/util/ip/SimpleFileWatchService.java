/*
 * Watches one file's modification time on its own thread and notifies its Observable observers
 * when that time changes. The constructor records the starting time and builds the thread, and
 * execute starts it. run waits five minutes, then polls every intervalSeconds until shutdown
 * clears running, and observers are called on the watcher thread.
 */
package com.x.platform.standalone.util.ip;

import java.io.File;
import java.util.Observable;

/**
 * 简单的文件监控服务
 */
final class SimpleFileWatchService extends Observable implements Runnable
{

    private File file;

    private long lastModified = 0;

    private int intervalSeconds;

    private Thread thread;

    private volatile boolean running;

    SimpleFileWatchService(String fileName, int intervalSeconds)
    {
        this.file = new File(fileName);
        this.intervalSeconds = intervalSeconds;
        // File.lastModified returns 0 for a missing file, so deleting the file, or creating one
        // that was missing, also counts as a change.
        this.lastModified = file.lastModified();
        this.thread = new Thread(this);
        this.running = true;
    }

    private void monitorFile()
    {
        try
        {
            // An interrupt during this initial wait is swallowed and polling starts early.
            Thread.sleep(5 * 60 * 1000);
        }
        catch (InterruptedException e1)
        {
            // ignore
        }
        while (running)
        {
            long thisTime = file.lastModified();
            if (thisTime != this.lastModified)
            {
                this.lastModified = thisTime;
                // setChanged must come first; without it, notifyObservers calls no observer.
                this.setChanged();
                this.notifyObservers();
            }
            try
            {
                Thread.sleep(intervalSeconds * 1000);
            }
            catch (InterruptedException e)
            {
                // ignore
            }
        }
    }

    void execute()
    {
        // A Thread can be started only once, so calling execute a second time throws
        // IllegalThreadStateException.
        thread.start();
    }

    @Override
    public void run()
    {
        monitorFile();
    }

    public void shutdown()
    {
        // The loop exits only after its current sleep ends; running is volatile so the watcher thread
        // sees the change.
        this.running = false;
    }

}
