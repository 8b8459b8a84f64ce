// Stand-in for the picture-book reader's HttpPicBookInfo (the reader is not available here):
// a picture book of the store list, filled by Gson.
package com.quanozo.project.ellareader.book.bean;

public class HttpPicBookInfo {

    public String coverUrl;
    public String bookCode;
    public String picBookCode;
    public String goodsCode;
}
