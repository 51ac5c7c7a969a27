/*
 * ORMLite row for one message. Setters fill it before saving, and the getters return the content,
 * type and time the lists show.
 */
package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A message to a user, keyed by userId and messageId.
 */
@DatabaseTable
public class MessageData {
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * userId and messageId are both indexed for lookups; neither is unique, so the table alone
     * does not stop a message from being stored twice.
     */
    @DatabaseField(index = true)
    String userId;
    @DatabaseField(index = true)
    String messageId;
    @DatabaseField
    String title;
    @DatabaseField
    String content;
    @DatabaseField
    String messageType;
    @DatabaseField
    Date updateDate;
    /**
     * Boxed, so it is null rather than 0 when never set.
     */
    @DatabaseField
    Integer use;

    public MessageData() {
    }

    public String getContent() {
        return content;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * getUpdateTime and setUpdateTime both use the updateDate column; the accessor names differ
     * from the field name.
     */
    public Date getUpdateTime() {
        return updateDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setUpdateTime(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setUse(Integer use) {
        this.use = use;
    }
}
