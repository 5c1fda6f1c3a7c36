/*
 * Answers IP lookups from an XLocator loaded from filePath. Whenever SimpleFileWatchService,
 * polling at the given interval in seconds, sees the file's modification time change, it swaps in
 * a freshly loaded locator. The swap runs in update on the watcher thread. Because the field is
 * volatile, find calls on other threads see the new locator, and each call uses whichever locator
 * was current when it read the field. shutdown detaches the observer and stops the watcher.
 */
package com.x.platform.standalone.util.ip;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * 可自动载入文件，如定时检查文件修改时间，有变化，自动重新载入。
 *
 */
public final class AutoReloadLocator implements ILocator, Observer
{

    /**
     * IP数据文件路径
     */
    private final String filePath;

    /**
     * 当前locator
     */
    private volatile XLocator locator;

    /**
     * 检查文件修改时间服务
     */
    private final SimpleFileWatchService watchService;

    public AutoReloadLocator(String filePath, int seconds) throws IOException
    {
        this.filePath = filePath;
        // Loading before watching starts means find works as soon as the constructor returns, and
        // a failed first load throws IOException to the caller. The observer is added before
        // execute, so the first change is already delivered here.
        this.locator = XLocator.loadFromLocal(filePath);
        this.watchService = new SimpleFileWatchService(filePath, seconds);
        watchService.addObserver(this);
        watchService.execute();
    }

    public static void main(String[] args)
    {
        String file = args != null && args.length > 0 ? args[0] : "17monipdb.dat";

        try
        {
            AutoReloadLocator locator = new AutoReloadLocator(file, 10);
            System.out.println(locator.find("8.8.8.8"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            // The hour-long sleep keeps the demo process alive while the watcher thread polls.
            Thread.sleep(60 * 60 * 1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public LocationInfo find(String ip)
    {
        return locator.find(ip);
    }

    @Override
    public LocationInfo find(byte[] ip)
    {
        return locator.find(ip);
    }

    @Override
    public LocationInfo find(int ip)
    {
        return locator.find(ip);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        try
        {
            // If reloading fails, the previous locator stays in use and the error is only printed.
            this.locator = XLocator.loadFromLocal(filePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void shutdown()
    {
        this.watchService.deleteObserver(this);
        this.watchService.shutdown();
    }

}
