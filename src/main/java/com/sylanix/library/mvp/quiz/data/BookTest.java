/*
 * Holds one quiz question, its list of options and the learner's outcome. It can move between
 * components either as a Parcelable or as a Serializable. Each question owns a list of TdataBean
 * options, and each option carries its text, whether it is the correct answer, and a state code.
 * Parceling writes the question's own fields and then the option list through the nested CREATOR,
 * so each protected constructor must read in exactly the order that writeToParcel writes.
 */
package com.sylanix.library.mvp.quiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BookTest implements Parcelable , Serializable {
    public String import_title;  //题目主题
    public String translate_title;  //题目翻译
    /**
     * Options in display order. They are written with writeTypedList, so each element goes through
     * TdataBean.writeToParcel, and a null list comes back as null.
     */
    public List<TdataBean> tdata;
    public boolean hasSeleted = false;
    /**
     * Per-question result flag. QuizResultActivity counts it for the score and uses it to mark
     * wrong badges.
     */
    public boolean isRight;

    public static class TdataBean implements Parcelable, Serializable{
        public static final Creator<TdataBean> CREATOR = new Creator<TdataBean>() {
            @Override
            public TdataBean createFromParcel(Parcel in) {
                return new TdataBean(in);
            }

            @Override
            public TdataBean[] newArray(int size) {
                return new TdataBean[size];
            }
        };
        public String title;

        public boolean is_answer; //判断答案是否正确，true,正确，false,错误

        /**
         * QuizResultDialog marks an option as wrongly chosen only when this is 2 and is_answer is
         * false.
         */
        public int state = 0; //判断是否可点击， 0 ，可点击， 1 ，不可点击或已回答，2，已回答错误

        public TdataBean() {

        }

        protected TdataBean(Parcel in) {
            title = in.readString();
            // Booleans travel as one byte, 1 for true and 0 for false, to match writeToParcel; any
            // non-zero byte reads back as true.
            is_answer = in.readByte() != 0;
            state = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeByte((byte) (is_answer ? 1 : 0));
            dest.writeInt(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static final Creator<BookTest> CREATOR = new Creator<BookTest>() {
        @Override
        public BookTest createFromParcel(Parcel in) {
            return new BookTest(in);
        }

        @Override
        public BookTest[] newArray(int size) {
            return new BookTest[size];
        }
    };

    public BookTest() {

    }

    protected BookTest(Parcel in) {
        import_title = in.readString();
        translate_title = in.readString();
        // Options are read with TdataBean.CREATOR, after both titles and before the two flags, in
        // the same order writeToParcel writes them.
        tdata = in.createTypedArrayList(TdataBean.CREATOR);
        hasSeleted = in.readByte() != 0;
        isRight = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(import_title);
        dest.writeString(translate_title);
        dest.writeTypedList(tdata);
        dest.writeByte((byte) (hasSeleted ? 1 : 0));
        dest.writeByte((byte) (isRight ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
