package com.quanevan.tyty.inst.ui.select.media.iListener;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.inst.ui.select.media.SelectObject;

import java.io.Serializable;
import java.util.List;

/**
 * 设置数据相关细节
 */
public interface iGetSelectDataListener extends Serializable {

    /**
     * 请求数据
     * @param keyWorld  关键字
     * @param pageIndex 页码数
     * @param pageCount 列表容量
     * @param receiver  回调
     */
    void requestData(String keyWorld, int pageIndex, int pageCount, ArrayReceiver<SelectObject> receiver);

    /**
     * 获取最终选择的数据
     */
    void getSelectData(List<SelectObject> datas);

    /**
     * 创建View
     * @param parent 父view
     */
    View createCell(ViewGroup parent);

    /**
     * 获取CellClass 类
     * @return cell 的类
     */
    Class<?> getCellClass();

    /**
     * 填充cell
     * @param position 当前item
     * @param cellView cell视图
     */
    void fillCell(int position, View cellView, SelectObject data);

}
