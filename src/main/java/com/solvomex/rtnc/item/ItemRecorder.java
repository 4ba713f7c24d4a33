/*
 * Describes one recording by id, mp3, title and duration strings plus a file size as a long. It
 * implements Serializable so an instance can be written out with Java serialization.
 */
package com.solvomex.rtnc.item;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ItemRecorder implements Serializable {
    private final String id;
    private final String mp3;
    private final String title;
    private final String duration;

    /**
     * Unlike the other fields, this one is package-private and not final, so classes in this
     * package can change it after construction.
     */
    long file_size;

    public ItemRecorder(String id, String mp3, String title, String duration, long file_size){
        this.id=id;
        this.mp3=mp3;
        this.title=title;
        this.duration=duration;
        this.file_size= file_size;
    }

    public String getId() {
        return id;
    }

    public String getMp3() {
        return mp3;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public long getFile_size() {
        return file_size;
    }

}
