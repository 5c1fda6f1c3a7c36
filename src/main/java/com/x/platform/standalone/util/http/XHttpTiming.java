/*
 * Records elapsed milliseconds for successive request phases, each measured from the previous
 * checkpoint, plus the total since construction. doService0 calls resolved, connected, received,
 * read and closed in that order, so each value is the gap since the prior call, and a phase whose
 * call never happens stays null.
 */
package com.x.platform.standalone.util.http;

import java.util.HashMap;
import java.util.Map;

public class XHttpTiming {
    private Long start;
    private Long resolve;
    private Long connect;
    private Long sentToReceived;
    private Long read;
    private Long close;
    private Long total;
    /**
     * Free-form entries filled only through putElapsedOfServer and printed by toString as
     * ,key=value pairs.
     */
    private Map<String, String> elapsedOfServer;
    private Long lastPointTime;

    public XHttpTiming(){
        elapsedOfServer = new HashMap<>();
        start = System.currentTimeMillis();
        lastPointTime = start;

    }

    /**
     * Returns the gap since the last checkpoint and moves the checkpoint forward; for example,
     * start 1000 and resolved at 1012 give resolve 12, then connected at 1040 gives connect 28.
     */
    private Long record(){
        Long current = System.currentTimeMillis();
        Long timing = current - lastPointTime;
        lastPointTime = current;
        return timing;
    }

    public void connected(){
        connect = record();
    }

    public void resolved(){
        resolve = record();
    }

    public void received(){
        sentToReceived = record();
    }

    public void read(){
        read = record();
    }

    public void closed(){
        close = record();
    }

    public void total(){
        // Measured from construction rather than the last checkpoint, so it is set even when
        // earlier phases were skipped.
        total =  System.currentTimeMillis()-start;
    }

    public Long getConnect() {
        return connect;
    }

    public Long getResolve() {
        return resolve;
    }

    public Long getClose() {
        return close;
    }

    public Long getTotal() {
        return total;
    }

    public void putElapsedOfServer(String key, String value){
        elapsedOfServer.put(key, value);
    }

    @Override
    public String toString() {
        return "XHttpTiming{" +
                ", resolve=" + resolve +
                ", connect=" + connect +
                ", sentToReceived=" + sentToReceived +
                ", read=" + read +
                ", close=" + close +
                ", total=" + total +
                toElapsedOfServerString()+
                '}';
    }

    private String toElapsedOfServerString(){
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : elapsedOfServer.entrySet()){
            sb.append(",").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
