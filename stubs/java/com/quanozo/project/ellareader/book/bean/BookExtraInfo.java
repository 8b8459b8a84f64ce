// Stand-in for the picture-book reader's BookExtraInfo (the reader is not available here):
// what a downloaded lesson carries besides its files.
package com.quanozo.project.ellareader.book.bean;

import java.io.Serializable;

public class BookExtraInfo implements Serializable {

    public String bookName;
    public String levelCode;
    public long mapId;
    public long missionId;

    public BookExtraInfo(String bookName, String levelCode, long mapId, long missionId) {
        this.bookName = bookName;
        this.levelCode = levelCode;
        this.mapId = mapId;
        this.missionId = missionId;
    }
}
