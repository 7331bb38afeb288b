/*
 * Sums progress reported under many keys into one running total and forwards it to a single
 * listener. For each key it remembers the last current and total seen, so each report adds only
 * the change. The counters change under the object lock, and the listener is called outside it.
 */
package com.quanevan.common.progress;

import java.util.HashMap;
import java.util.Map;

public class TrafficMeter implements KeyedProgressListener {
     public void setListener(TotalProgressListener listener){
         this.listener = listener;
     }
    @Override
    public void onProgress(String key, long current, long total) {
        // A report with a null key is ignored and triggers no notification.
        if(key==null){
            return;
        }
        synchronized (this){
            //计算
            KeyState keyState = keyStates.get(key);
            if(keyState==null){
                keyState = new KeyState();
                keyStates.put(key,keyState);
            }
            // A changed total replaces that key's old share. Key A going from total 500 to 600
            // raises the sum by 100.
            if(keyState.lastTotal!=total){
                totalBytes -= keyState.lastTotal;
                totalBytes +=total;
                keyState.lastTotal = total;
            }
            // For one key, reports of 100 and then 250 add 100 and then 150. A smaller current
            // than before lowers the sum.
            long delta = current-keyState.lastBytes;
            bytesTransferred +=delta;
            keyState.lastBytes = current;
        }
        //通知
        notifyListener();
    }

    private void notifyListener(){
         // The listener is read once into a local. The counters are read together under the lock.
         TotalProgressListener local = listener;
         if(local!=null){
             long transferred;
             long totalLocal;
             synchronized (this){
                 transferred = bytesTransferred;
                 totalLocal = totalBytes;
             }
             // Called after the lock is released, so reports from two threads may reach the
             // listener in either order.
             local.onTotalChanged(transferred,totalLocal);
         }
    }

    private TotalProgressListener listener = null;
    private long bytesTransferred;
    private long totalBytes;
    private Map<String,KeyState> keyStates = new HashMap<>();

    private static class KeyState {
        public long lastBytes;
        public long lastTotal;
    }


}
