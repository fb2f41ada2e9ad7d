/*
 * Holds one roster entry exchanged with the server: a session id, display name, avatar URL, phone
 * and an Action. Entries can nest further entries in list, for example the members of a group.
 * Gson fills the fields from the JSON keys named in the SerializedName annotations, and Parcelable
 * lets the same object pass through Intents or Bundles. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and list is parceled recursively through CREATOR.
 */
package com.renvomex.jiefuzi.model.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 名册数据模型
 */
public class Roster implements Parcelable {
    /**
     * Rebuilds instances from a Parcel for the platform, and is also what createTypedArrayList
     * uses to rebuild the nested list entries.
     */
    public static final android.os.Parcelable.Creator<Roster> CREATOR = new android.os.Parcelable.Creator<Roster>() {
        public Roster createFromParcel(Parcel source) {
            return new Roster(source);
        }

        public Roster[] newArray(int size) {
            return new Roster[size];
        }
    };
    /**
     * 会话id
     * String
     * 1234..
     */
    @SerializedName("cid")
    private String cid;
    /**
     * 会话昵称
     * String
     * 张三..
     */
    @SerializedName("nickname")
    private String nickname;
    /**
     * 用户头像url
     * String
     * xx.com/xx.jpg
     */
    @SerializedName("avatar")
    private String avatar;
    /**
     * 用户手机号
     * String
     */
    @SerializedName("phone")
    private String phone;
    /**
     * 操作
     */
    @SerializedName("action")
    private Action action;
    /**
     * 用户列表,在群组内用户列表
     */
    @SerializedName("list")
    private ArrayList<Roster> list;


    public Roster() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch would shift
     * every later value.
     */
    protected Roster(Parcel in) {
        this.cid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.phone = in.readString();
        int tmpAction = in.readInt();
        // A stored -1 comes back as null, and any other int indexes Action.values(). This relies
        // on the enum's declaration order being the same on both ends.
        this.action = tmpAction == -1 ? null : Action.values()[tmpAction];
        // A list written as null by writeTypedList reads back as null, so an entry without members
        // keeps a null list.
        this.list = in.createTypedArrayList(CREATOR);
    }

    public Action getAction() {
        return this.action;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getCid() {
        return this.cid;
    }

    public ArrayList<Roster> getList() {
        return this.list;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setList(ArrayList<Roster> list) {
        this.list = list;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.phone);
        // Null is encoded as -1 so that it cannot collide with ordinal 0, which is ACK.
        dest.writeInt(this.action == null ? -1 : this.action.ordinal());
        dest.writeTypedList(this.list);
    }

    public enum Action {
        /**
         * 好友列表已更新
         */
        @SerializedName("ack")
        ACK("ack"),
        /**
         * 服务器拉取名册以后，并下发到客户端
         */
        @SerializedName("get")
        GET("get"),
        /**
         * 删除某人
         */
        @SerializedName("del")
        DEL("del"),
        /**
         * 编辑，比如更改某人备注
         */
        @SerializedName("edit")
        EDIT("edit");
        private String name;


        Action(String name) {
            this.name = name;
        }

        /**
         * Maps a wire string to its constant: "del" gives DEL. Any unrecognised string, such as
         * "foo", falls through the switch and returns the GET default. A null name throws
         * NullPointerException from the string switch.
         */
        public static Action field(String name) {
            Action action = GET;
            switch (name) {
                case "ack":
                    action = ACK;
                    break;
                case "get":
                    action = GET;
                    break;
                case "del":
                    action = DEL;
                    break;
                case "edit":
                    action = EDIT;
                    break;
            }
            return action;
        }

        public String toName() {
            return name;
        }
    }

}
