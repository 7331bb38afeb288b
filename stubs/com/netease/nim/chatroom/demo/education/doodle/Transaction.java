// Stand-in for the NIM education demo's whiteboard message: a stroke point (start, move, end), an undo, a clear, a page flip or a sync step, written as one text line.
package com.netease.nim.chatroom.demo.education.doodle;

public class Transaction {
    static final int START = 1, MOVE = 2, END = 3, REVOKE = 4, CLEAR_SELF = 5, FLIP = 6,
            SYNC_REQUEST = 7, SYNC_PREPARE = 8;

    int step;
    float x;
    float y;
    int color;
    float size;
    private String docId;
    private int currentPageNum;
    private int pageCount;
    private int type;

    Transaction point(int step, float x, float y, int color, float size) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.color = color;
        this.size = size;
        return this;
    }

    Transaction control(int step) {
        this.step = step;
        return this;
    }

    public Transaction makeClearSelfTransaction() {
        return control(CLEAR_SELF);
    }

    public Transaction makeSyncRequestTransaction() {
        return control(SYNC_REQUEST);
    }

    public Transaction makeFlipTranscation(String docId, int currentPageNum, int pageCount, int type) {
        this.step = FLIP;
        this.docId = docId == null ? "" : docId;
        this.currentPageNum = currentPageNum;
        this.pageCount = pageCount;
        this.type = type;
        return this;
    }

    public String getDocId() {
        return docId;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getType() {
        return type;
    }

    String pack() {
        if (step == FLIP) {
            return step + "," + docId.replace(",", "") + "," + currentPageNum + "," + pageCount + "," + type;
        }
        return step + "," + x + "," + y + "," + color + "," + size;
    }

    static Transaction unpack(String line) {
        String[] parts = line.split(",", -1);
        Transaction t = new Transaction();
        int step = Integer.parseInt(parts[0]);
        if (step == FLIP) {
            return t.makeFlipTranscation(parts[1], Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
        }
        return t.point(step, Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Integer.parseInt(parts[3]), Float.parseFloat(parts[4]));
    }
}
