/*
 * Plain holder for one list entry. Only msg is fixed at construction; the other fields can be set
 * later and stay null until then.
 */
package com.syrifen.cloudcard.api.json;

import java.util.Date;

/**
 * A notice or a message as the lists show it: its text (msg), title, date, type, icon and page.
 */
public class Message {
    private String msg;
    private String url;
    private String title;
    private String type;
    private String imageUrl;
    /**
     * The getter returns this same Date object, not a copy.
     */
    private Date date;

    public Message(String msg, String url) {
        this.msg = msg;
        this.url = url;
    }

    /**
     * Text-only entry: url, title, type, imageUrl and date are null here, so readers must allow
     * for null.
     */
    public Message(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
