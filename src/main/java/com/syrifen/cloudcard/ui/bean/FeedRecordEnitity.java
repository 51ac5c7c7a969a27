/*
 * Holds one feedback record: its text, creation time and type, the reply text and the picture
 * URLs, each kept with a plain getter and setter.
 */
package com.syrifen.cloudcard.ui.bean;

import java.util.List;

/**
 * One sent feedback with the reply to it, as the feedback history sends it.
 */
public class FeedRecordEnitity {
    private String content;
    /**
     * Kept as text, so it is not parsed into a date here.
     */
    private String created_at;
    private String reply_content;
    private String type;
    /**
     * The getter hands out this list itself, so changes made through it change the record, and it
     * may be null until a setter fills it.
     */
    private List<String> pic_url_list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getPic_url_list() {
        return pic_url_list;
    }

    public void setPic_url_list(List<String> pic_url_list) {
        this.pic_url_list = pic_url_list;
    }
}
