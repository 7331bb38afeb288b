package com.sylanix.library.mvp.wordcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

/** A word of a book's word cards: its text, translation, picture and sound. */
public class WordCardData implements Parcelable, LibraryEntity, Serializable {
    public String words_id;
    public String name;
    public String translate;
    public String pic_path;
    public String audio_path;
    public int read_words;

    public WordCardData() {
    }

    protected WordCardData(Parcel in) {
        words_id = in.readString();
        name = in.readString();
        translate = in.readString();
        pic_path = in.readString();
        audio_path = in.readString();
        read_words = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(words_id);
        dest.writeString(name);
        dest.writeString(translate);
        dest.writeString(pic_path);
        dest.writeString(audio_path);
        dest.writeInt(read_words);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordCardData> CREATOR = new Creator<WordCardData>() {
        @Override
        public WordCardData createFromParcel(Parcel in) {
            return new WordCardData(in);
        }

        @Override
        public WordCardData[] newArray(int size) {
            return new WordCardData[size];
        }
    };
}
