// Stand-in for the NIM education demo's whiteboard relay: sends transactions over the session's RTS data channel and hands received ones to the session's doodle view and status observer.
package com.netease.nim.chatroom.demo.education.doodle;

import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionCenter {
    private static final TransactionCenter INSTANCE = new TransactionCenter();

    private final Map<String, DoodleView> doodleViews = new HashMap<>();
    private final Map<String, OnlineStatusObserver> statusObservers = new HashMap<>();

    public static TransactionCenter getInstance() {
        return INSTANCE;
    }

    void registerDoodleView(String sessionId, DoodleView view) {
        doodleViews.put(sessionId, view);
    }

    public void registerOnlineStatusObserver(String sessionId, OnlineStatusObserver observer) {
        statusObservers.put(sessionId, observer);
    }

    /** toAccount null: everyone in the session. */
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        StringBuilder text = new StringBuilder();
        for (Transaction t : transactions) {
            text.append(t.pack()).append(';');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        RTSManager2.getInstance().sendData(new RTSTunData(sessionId, toAccount, data, data.length));
    }

    public void onNetWorkChange(String sessionId, boolean connected) {
        OnlineStatusObserver observer = statusObservers.get(sessionId);
        if (observer != null) {
            observer.onNetWorkChange(connected);
        }
    }

    public void onReceive(String sessionId, String account, String data) {
        DoodleView view = doodleViews.get(sessionId);
        if (view == null) {
            return;
        }
        List<Transaction> transactions = new ArrayList<>();
        for (String line : data.split(";")) {
            try {
                if (!line.isEmpty()) {
                    transactions.add(Transaction.unpack(line));
                }
            } catch (RuntimeException e) {
                return;
            }
        }
        view.onTransactions(account, transactions);
    }
}
