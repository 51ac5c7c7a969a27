package com.syrifen.cloudcard.ui.bean;

/**
 * One of the user's messages, as the messages list sends it; expandable is the row's open state.
 */
public class MessageEnitity {
    private String title;
    private String content;
    private String create_time;
    private boolean expandable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
}
