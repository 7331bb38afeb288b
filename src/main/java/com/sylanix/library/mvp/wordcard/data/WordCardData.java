/*
 * A word card can travel both as a Parcelable and as a Serializable. The parcel layout is fixed by
 * order: writeToParcel and the Parcel constructor must handle words_id, name, translate, pic_path,
 * audio_path and read_words in exactly the same sequence, and the nested TranslateBean follows the
 * same rule for part and means. Adding a field means adding it at the same place in both methods
 * of the class.
 */
package com.sylanix.library.mvp.wordcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;
import java.util.List;

/** A word of a book's word cards: its text, translation, picture and sound. */
public class WordCardData implements Parcelable, LibraryEntity, Serializable {
    public String words_id;
    public String name;
    public List<TranslateBean> translate;
    public String pic_path;
    public String audio_path;
    public int read_words;

    public WordCardData() {
    }

    /**
     * The fields are read back in the order writeToParcel wrote them; reading them in any other
     * order shifts every later value.
     */
    protected WordCardData(Parcel in) {
        words_id = in.readString();
        name = in.readString();
        // Each TranslateBean is rebuilt through its own CREATOR, and a list written as null comes
        // back as null.
        translate = in.createTypedArrayList(TranslateBean.CREATOR);
        pic_path = in.readString();
        audio_path = in.readString();
        read_words = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(words_id);
        dest.writeString(name);
        dest.writeTypedList(translate);
        dest.writeString(pic_path);
        dest.writeString(audio_path);
        dest.writeInt(read_words);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild cards and card arrays from a Parcel.
     */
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

    /** One meaning group of the word: the part of speech and its meanings. */
    public static class TranslateBean implements Parcelable, Serializable {
        public String part;
        public List<String> means;

        public TranslateBean() {
        }

        /**
         * part and means are read in the order writeToParcel wrote them.
         */
        protected TranslateBean(Parcel in) {
            part = in.readString();
            means = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(part);
            dest.writeStringList(means);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this CREATOR to rebuild the meaning groups when a card is read from a
         * Parcel.
         */
        public static final Creator<TranslateBean> CREATOR = new Creator<TranslateBean>() {
            @Override
            public TranslateBean createFromParcel(Parcel in) {
                return new TranslateBean(in);
            }

            @Override
            public TranslateBean[] newArray(int size) {
                return new TranslateBean[size];
            }
        };
    }
}
