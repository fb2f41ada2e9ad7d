/*
 * Holds an instant message: sender, recipient, body, time, type and the session it belongs to.
 * Gson maps the fields to and from JSON through the SerializedName keys, and toJson writes the
 * message out.
 */
package com.renvomex.jiefuzi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 即时消息
 */
public class Message {

    /**
     * Each type pairs a JSON field value with a display name; CHAT is the only one.
     */
    public enum Type {

        /**
         * The annotation makes Gson read and write this constant as "chat" instead of its enum
         * name.
         */
        @SerializedName("chat") CHAT("chat", "聊天");

        private String field;
        private String name;

        Type(String field, String name) {
            this.field = field;
            this.name = name;
        }

        public String toField() {
            return field;
        }

        public String toName() {
            return name;
        }

        /**
         * Takes a field or a name; anything else is a chat.
         */
        public static Type field(String field) {
            for (Type type : values()) {
                // Matching is exact and case-sensitive: "chat" and "聊天" both give CHAT. Null or
                // "Chat" matches nothing and also falls through to CHAT.
                if (type.field.equals(field) || type.name.equals(field)) {
                    return type;
                }
            }
            return CHAT;
        }
    }

    @SerializedName("id") private String id;
    @SerializedName("who") private String who;
    @SerializedName("to") private String to;
    @SerializedName("body") private String body;
    /**
     * Kept as the string sent on the wire; it is never parsed here.
     */
    @SerializedName("time") private String time;
    @SerializedName("type") private Type type;
    /**
     * Together with sessionName, this groups the message under a conversation.
     */
    @SerializedName("session_id") private String sessionId;
    @SerializedName("session_name") private String sessionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String toJson() {
        // A new Gson is made on each call. Its default settings leave null fields out, so an unset
        // type produces no "type" key.
        return new Gson().toJson(this);
    }
}
