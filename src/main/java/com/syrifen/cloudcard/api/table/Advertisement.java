/*
 * ORMLite-mapped record of one advertisement. It has a database-generated id, indexed userId and
 * adId columns, and a use state that defaults to 0. Setters fill the row, updateTimestamp or
 * setUpdateTime stamps it, and toString renders every field except cityCode.
 */
package com.syrifen.cloudcard.api.table;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  广告信息
 * 
 */
public class Advertisement {

	/**
	 * 广告信息id
	 */
	@DatabaseField(generatedId = true)
	int id;

	/**
	 * 用户id
	 */
	@DatabaseField(index = true)
	String userId;

	/**
	 * 广告id
	 */
	@DatabaseField(index = true)
	String adId;

	/**
	 * 广告标签
	 */
	@DatabaseField
	String tag;

	/**
	 * 跳转链接
	 */
	@DatabaseField
	String url;

	/**
	 * 显示图片
	 */
	@DatabaseField
	String img;

	/**
	 * 广告标识
	 */
	@DatabaseField
	String type;

	/**
	 * 城市代号
	 */
	@DatabaseField
	String cityCode;

	/**
	 * 广告使用状态
	 */
	@DatabaseField
	int use = 0;

	/**
	 * 存储更新时间
	 */
	@DatabaseField
	Date updateDate;

	/**
	 * ORMLite needs a no-argument constructor to create objects when it reads rows.
	 */
	public Advertisement() {
		super();
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}


	/**
	 * The date is appended only when it is set, formatted month/day and 24-hour time with no year,
	 * using Locale.US so the digits do not depend on the device locale.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("id=").append(id);
		sb.append("userId=").append(userId);
		sb.append(", ").append("tag=").append(tag);
		sb.append(", ").append("adId=").append(adId);
		sb.append(", ").append("url=").append(url);
		sb.append(", ").append("img=").append(img);
		sb.append(", ").append("type=").append(type);
		sb.append(", ").append("use=").append(use);

		if (updateDate != null) {
			SimpleDateFormat formater = new SimpleDateFormat("MM/dd HH:mm:ss",
					Locale.US);
			sb.append(", ").append("date=").append(formater.format(updateDate));
		}
		return sb.toString();
	}

	public void seAdId(String adId) {
		this.adId = adId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Stamps the record with the current time.
	 */
	public void updateTimestamp() {
		this.updateDate = new Date();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImage(String img) {
		this.img = img;
	}

	public void setType(String type) {
		this.type = type;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImage() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Returns a copy so callers cannot change the stored date; throws NullPointerException if no
	 * date has been set.
	 */
	public Date getUpdateTime() {
		return (Date) this.updateDate.clone();
	}

	/**
	 * The Integer is unboxed on assignment, so a null argument throws NullPointerException.
	 */
	public void setUse(Integer use){
		this.use=use;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

    /**
     * Stores a copy so later changes to the caller's Date do not affect this record; a null
     * argument throws NullPointerException.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateDate = (Date) updateTime.clone();
    }
}
