/*
 * ORMLite row holding a user's session token and profile fields; the last write time is stamped by
 * updateTimestamp.
 */
package com.syrifen.cloudcard.api.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The signed-in user's row, keyed by userId, written by RestUtil.saveUserLogin.
 */
@DatabaseTable
public class User {
    @DatabaseField(generatedId = true)
    Integer id;
    /**
     * Indexed but not unique, so a second row for the same user is only avoided if callers update
     * the existing row.
     */
    @DatabaseField(index = true)
    String userId;
    @DatabaseField
    String token;
    @DatabaseField
    String avatar;
    @DatabaseField
    String mobile;
    @DatabaseField
    String userName;
    @DatabaseField
    Date updateDate;

    public User() {
    }

    /**
     * Profile fields and updateDate stay null until set.
     */
    public User(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stamps the current time; call it before saving so that updateDate reflects this write.
     */
    public void updateTimestamp() {
        this.updateDate = new Date();
    }
}
