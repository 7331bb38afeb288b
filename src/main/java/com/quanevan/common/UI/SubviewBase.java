package com.quanevan.common.UI;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import solid.ren.skinlibrary.SkinResourceBinder;
import solid.ren.skinlibrary.SkinViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import solid.ren.skinlibrary.attr.common.SkinAttrNames;

/**
 * 用于管理{@link BaseActivity}或者{@link BaseActivity}下的一部分区域
 */
public abstract class SubviewBase implements SkinResourceBinder {
	// 内容视图
	protected View contentView;
	// 父Activity
	protected BaseActivity activity;
	// 容器
	protected ViewGroup container;
	// 事件订阅列表
	private ArrayList<MessageHandle> subscriptions = new ArrayList<MessageHandle>();
	// 皮肤改变监听器
	private SkinViewListener skinAdapter;

	/**
	 * The activity doubles as the skin adapter, so BaseActivity must be a SkinViewListener.
	 */
	public SubviewBase(BaseActivity activity) {
		this.activity = activity;
		skinAdapter = activity;
	}

	public boolean hasContentView() {
		return contentView != null;
	}

	/**
	 * 判断子页面是否创建过
	 * contentView != null
	 * @return true:已经创建过 false：未创建
	 */
	public boolean isCreated() {
		return contentView != null;
	}

	/**
	 * After this, getInflater, startActivity4 and getString2 fail because activity is null, and
	 * the methods that check activity do nothing. contentView is kept. Every subscription from
	 * addSubscription is cancelled.
	 */
	public void release() {
		activity = null;
		skinAdapter = null;
		for (MessageHandle subscription : subscriptions) {
			subscription.cancel();
		}
		subscriptions.clear();
	}

	/**
	 * 直接设置视图
	 *
	 * @param view 子页面对应的View
	 */
	public void setContentView(View view) {
		contentView = view;
		initViews();
	}

	/**
	 * 根据container生成处理的View
	 *
	 * @param container 容器，如果string的布局不用依附于其他布局或者没有父容器，可以传null
	 */
	public void inflateInto(ViewGroup container) {
		// initViews runs even when createView produced no view, and each call runs createView
		// again.
		createView(container);
		initViews();
	}

	/**
	 * 不依附容器创建View，然后调用 {@link #initViews()}
	 */
	public void inflate2() {
		createView(null);
		initViews();
	}

	/**
	 * The base version only records the container and returns whatever contentView already holds.
	 * Subclasses create the view.
	 */
	protected View createView(ViewGroup container) {
		this.container = container;
		return contentView;
	}

	protected abstract void initViews();


	public void onResume() {
	}

	public void onPause(){}

	public void onStop() {
	}


	/**
	 * 加载页面数据。
	 */
	public void onLoad() {
	}

	/**
	 * 重新加载数据
	 */
	public void onReload() {
	}

	/**
	 * 可见性改变回调。
	 *
	 * @param visible false：页面被隐藏 true：页面显示
	 */
	public void onVisibilityChanged(boolean visible) {
	}


	@SuppressWarnings("deprecation")
	protected LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	/**
	 * 设置内容View的可见状态
	 *
	 * @param visibility 可见性{@link View#VISIBLE}，{@link View#GONE}
	 */
	public void setVisibility2(int visibility) {
		// This does nothing before the content view exists.
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

	/**
	 * 设置组件可见性
	 * @param v 组件
	 * @param visible 可见性
	 */
	public void setViewVisible(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 判断内容页面是否可见
	 *
	 * @return true：可见 false：不可见
	 */
	public boolean isVisible() {
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 订阅消息
	 *
	 * @param tag      消息ID标签
	 * @param listener 消息监听器
	 */
	protected void addSubscription(int tag, MessageListener listener) {
		// The handle is kept so that release can cancel the subscription.
		MessageHandle h = AppContext.instance.messageDispatcher.register(tag, listener);
		subscriptions.add(h);
	}

	/**
	 * 获取父Activity对象
	 *
	 * @return 父Activity
	 */
	public BaseActivity getActivity() {
		return activity;
	}

	/**
	 * 启动Activity
	 *
	 * @param intent
	 */
	public void startActivity4(Intent intent) {
		activity.startActivity(intent);
	}

	public View getView() {
		return contentView;
	}

	/**
	 * 查找组件
	 *
	 * @param id 组件id
	 * @return 组件
	 */
	public <TYPE> TYPE findView(int id) {
		// Because the cast is unchecked, a wrong TYPE fails at the caller's assignment, not here.
		// This also needs a content view.
		return (TYPE) contentView.findViewById(id);
	}

	/**
	 * 获取string.xml中配置的字符串
	 *
	 * @param resId
	 * @return
	 */
	public String getString2(int resId) {
		return getActivity().getString(resId);
	}
	
	/**
	 * 使用皮肤改变监听器改变View的属性
	 * @param v View组件
	 * @param attrName 属性名
	 * @param resId 属性对应的资源ID
	 */
	private void applySkin(View v, String attrName, int resId){
		// Without an adapter, after release, only an error is logged.
		if(skinAdapter != null){
			skinAdapter.applySkinAttr(v, attrName, resId);
		}else{
			Log.e("UISubviewBase","当前UI不支持更换皮肤");
		}
	}

	/**
	 * 使用皮肤改变监听器改变View的属性
	 * @param v
	 * @param resId
	 */
	@Override
	public void applySrcSkin(View v, int resId) {
		applySkin(v, SkinAttrNames.SRC, resId);

	}


	@Override
	public void applyTextSkin(TextView v, int resId) {
		applySkin(v, SkinAttrNames.TEXT, resId);
	}

	/**
	 * 使用皮肤改变监听器改变View的背景
	 * @param v
	 * @param resId
	 */
	public void applySkinBackground(View v, int resId){
		// A ClassCastException from the adapter is swallowed, leaving the view unchanged.
		try {
			applySkin(v, SkinAttrNames.BACKGROUND, resId);
		}catch (ClassCastException exception){

		}
	}

	/**
	 * 使用皮肤改变监听器改变View的字体颜色
	 * @param v
	 * @param resId
	 */
	public void applySkinTextColor(TextView v, int resId){
		applySkin(v, SkinAttrNames.TEXT_COLOR, resId);
	}
	/**
	 * 启动子Activity并获取返回值
	 *
	 * @param intent Intent对象
	 * @param cb     回调
	 */
	public void startActivityForResult(Intent intent, ResultCallback cb) {
		// After release the request is dropped silently.
		if (activity != null) {
			activity.startActivityForResult(intent, cb);
		}
	}

	/**
	 * 显示等待对话框
	 */
	public void showLoadingDialog() {
		SystemUtils.init();
		if (activity != null) {
			activity.showLoadingImmediately();
		}
	}

	/**
	 * 隐藏等待框
	 */
	public void hideLoadingDialog() {
		SystemUtils.init();
		if (activity != null) {
			activity.dismissLoading();
		}
	}

	/**
	 * 显示Toast
	 *
	 * @param resId 字符串资源ID
	 */
	public void showToastRes(int resId) {
		ToastUtils.showLongToast(activity,SkinFacade.getSkinString(resId));
	}

	/**
	 * 显示Toast
	 *
	 * @param text  Toast内容
	 */
	public void showToast(String text) {
		ToastUtils.showLongToast(getActivity(),text);
	}

	/**
	 * 显示一个短暂的Toast
	 * @param text
	 */
	public void showLongToast(String text){
		ToastUtils.showShortToast(getActivity(), text);
	}

	/**
	 * 显示一个短暂的Toast
	 * @param resId    Toast内容资源id
	 */
	public void showLongToastRes(int resId){
		ToastUtils.showShortToast(activity,SkinFacade.getSkinString(resId));
	}

	/**
	 * 在UI线程中执行
	 */
	public void runOnUiThread2(Runnable runnable) {
		// After release the runnable is dropped without running.
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * 延时执行runnable
	 * @param runnable
	 * @param delay
	 */
	public void runDelayed(Runnable runnable, int delay){
		// This posts to the app-wide handler, so release does not cancel it.
		AppContext.instance.mainHandler.postDelayed(runnable, delay);
	}
}
