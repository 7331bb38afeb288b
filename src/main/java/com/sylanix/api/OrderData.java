/*
 * Parcelable record of one order: two string lists plus the order type, amount, pay time and order
 * number, all kept as strings. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back in the order it was written. CREATOR uses that
 * constructor to rebuild instances.
 */
package com.sylanix.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderData implements Parcelable {
    public List<String> levelList;  // level列表
    public List<String> levelNameList; // 等级名称列表
    public String goods_type; //  订单类型
    public String money_paid; //  金额
    public String pay_time; //  支付时间
    public String order_no; //  订单号

    public OrderData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList pairs with createStringArrayList in the constructor. A null list is
        // written as null and read back as null.
        dest.writeStringList(this.levelList);
        dest.writeStringList(this.levelNameList);
        dest.writeString(this.goods_type);
        dest.writeString(this.money_paid);
        dest.writeString(this.pay_time);
        dest.writeString(this.order_no);
    }


    protected OrderData(Parcel in) {
        this.levelList = in.createStringArrayList();
        this.levelNameList = in.createStringArrayList();
        this.goods_type = in.readString();
        this.money_paid = in.readString();
        this.pay_time = in.readString();
        this.order_no = in.readString();
    }

    /**
     * Android finds this field by reflection when it unparcels an OrderData, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel source) {
            return new OrderData(source);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };
}
