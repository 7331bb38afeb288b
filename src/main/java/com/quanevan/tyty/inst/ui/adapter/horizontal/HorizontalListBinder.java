/*
 * Connects an LSHorizontalScrollView to a ListAdapter2 built from a CellFactory. setData creates
 * the adapter on first use and later swaps its list, then re-sets the adapter and scrolls back to
 * the start. updateData and refresh re-set the adapter without scrolling. Clicks are translated
 * into the item at the clicked position. release drops every reference, after which no method may
 * be called.
 */
package com.quanevan.tyty.inst.ui.adapter.horizontal;

import android.view.View;

import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.customView.LSHorizontalScrollView;
import com.quanevan.tyty.inst.customView.MHorizontalScrollView;

import java.util.List;

/**
 * 使用 CellFactory 绑定 LSHorizontalScrollView 显示
 */
@Deprecated
public class HorizontalListBinder<DATA_TYPE>{
    private LSHorizontalScrollView scrollView;
    private ListAdapter2<DATA_TYPE> adapter;
    private CellFactory<DATA_TYPE> cellFactory;

    public HorizontalListBinder(LSHorizontalScrollView scroll,CellFactory<DATA_TYPE> cellFactory){
        this.scrollView = scroll;
        this.cellFactory = cellFactory;
    }

    public void setFillViewportEnabled(boolean enable){
        this.scrollView.setFillViewport(enable);
    }

    public void setItemClickListener(final ItemClickListener<DATA_TYPE> itemClickListener){
        if (itemClickListener == null){
            return;
        }

        // The item is read from the adapter when the click arrives, so setData must have run
        // first; otherwise adapter is null.
        scrollView.setOnItemClickListener(new MHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View clickItem, int position) {
                itemClickListener.onItemClick(clickItem,position,adapter.getItems().get(position));
            }
        });
    }

    public void setData(List<DATA_TYPE> data){
        if (adapter == null){
            adapter = new ListAdapter2<>(data,cellFactory);
        }else{
            adapter.setItems(data);
        }
        scrollView.setAdapter(adapter);
        scrollView.scrollTo(0, 0);
    }

    public void updateData(List<DATA_TYPE> data){
        // Before any setData this falls through to setData, which also scrolls to the start.
        if (adapter== null){
            setData(data);
        }else{
            scrollView.setAdapter(adapter.setItems(data));
        }
    }

    public void refresh(){
        if (scrollView != null && adapter != null){
            // Passing the same list back re-sets the adapter so the scroll view rebuilds its
            // items.
            scrollView.setAdapter(adapter.setItems(adapter.getItems()));
        }
    }

    public void scrollToPosition(int position){
        scrollView.scrollToItem(position);
    }

    public void release(){
        adapter = null;
        cellFactory = null;
        scrollView.reset();
        scrollView = null;
    }


    //=====================================================================
    //item click listener
    public interface ItemClickListener<DATA_TYPE>{
        void onItemClick(View itemView,int position,DATA_TYPE data);
    }
}
