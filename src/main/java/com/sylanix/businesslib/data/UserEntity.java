/*
 * User model returned by login and cached by AppDataStore; it is Serializable for that cache and
 * Parcelable for passing between Android components. writeToParcel and the Parcel constructor must
 * handle token, readRecList and levelList in the same order, and the nested LevelListBean does the
 * same for its two ints. CREATOR is what Android and createTypedArrayList use to rebuild
 * instances.
 */
package com.sylanix.businesslib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Parcelable, LibraryEntity, Serializable {

    /**
     * AppDataStore.saveUser also copies this value into the key-value store.
     */
    public String token;

    public List<String> readRecList;


    public List<LevelListBean> levelList; // 阶梯

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeStringList(this.readRecList);
        // Each element is written through its own writeToParcel and is read back below with
        // LevelListBean.CREATOR.
        dest.writeTypedList(this.levelList);
    }

    public UserEntity() {
    }

    protected UserEntity(Parcel in) {
        this.token = in.readString();
        this.readRecList = in.createStringArrayList();
        // These reads must keep the write order above; swapping two of them would put one field's
        // data into another.
        this.levelList = in.createTypedArrayList(LevelListBean.CREATOR);
    }

    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    public static class LevelListBean implements Parcelable, LibraryEntity, Serializable{

        public int id;
        public int spareDate;

        public LevelListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is written before spareDate, matching the reads in the Parcel constructor below.
            dest.writeInt(this.id);
            dest.writeInt(this.spareDate);
        }

        protected LevelListBean(Parcel in) {
            this.id = in.readInt();
            this.spareDate = in.readInt();
        }

        public static final Parcelable.Creator<LevelListBean> CREATOR = new Parcelable.Creator<LevelListBean>() {
            @Override
            public LevelListBean createFromParcel(Parcel source) {
                return new LevelListBean(source);
            }

            @Override
            public LevelListBean[] newArray(int size) {
                return new LevelListBean[size];
            }
        };
    }


}
