package com.dradevik.chat;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One chat message of a doctor channel. source "merchant" marks the doctor's side; a non-empty
 * image_url makes it a picture message. created_at reads like "2019-06-25 14:30".
 */
public class LogModel implements Serializable {
    private int logId;
    private String created_at;
    private String source;
    private String content;
    private String image_url;

    /**
     * Missing keys become 0 or "".
     */
    public LogModel(JSONObject jsonObject) {
        logId = jsonObject.optInt("id");
        created_at = jsonObject.optString("created_at");
        source = jsonObject.optString("source");
        content = jsonObject.optString("content");
        image_url = jsonObject.optString("image_url");
    }

    public int getLogId() {
        return logId;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }
}
