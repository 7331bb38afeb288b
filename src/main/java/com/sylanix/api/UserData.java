/*
 * Parcelable holder of the host's user profile: access token, uid, age, grade, client id, sex and
 * location, all as strings. ABCLibraryApi attaches it under the "userData" extra when it opens the
 * library. writeToParcel and the Parcel constructor must list the fields in the same order; adding
 * a field means changing both at the same position.
 */
package com.sylanix.api;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable{
    public String access_token;//访问令牌
    public String uid;
    public String age;
    public String grade;
    public String client;//终端标识
    public String sex;//用户性别
    public String province;//省(直辖市)
    public String city;//城市
    public String area;//区域

    public UserData(){

    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, from access_token through area, must match the read order in
        // UserData(Parcel). A null field is written as null and read back as null.
        dest.writeString(this.access_token);
        dest.writeString(this.uid);
        dest.writeString(this.age);
        dest.writeString(this.grade);
        dest.writeString(this.client);
        dest.writeString(this.sex);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
    }

    /**
     * Reads back the nine strings in the order writeToParcel wrote them; each readString consumes
     * the next value.
     */
    protected UserData(Parcel in) {
        this.access_token = in.readString();
        this.uid = in.readString();
        this.age = in.readString();
        this.grade = in.readString();
        this.client = in.readString();
        this.sex = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
    }

    /**
     * Android looks up this exact public static field when it unparcels the "userData" extra.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
