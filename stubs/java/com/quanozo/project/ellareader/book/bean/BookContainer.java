// Stand-in for the picture-book reader's BookContainer (the reader is not available here):
// a book the reader can download and open.
package com.quanozo.project.ellareader.book.bean;

import ellax.bookmanager.ReaderResource;

public interface BookContainer {

    String getPicBookCode();

    String getBookType();

    String getBookLevel();

    String getResourceCode();

    boolean isPublicResource();

    String getBookResourceVersion();

    String getBookReaderVersion();

    ReaderResource getMainResource();
}
