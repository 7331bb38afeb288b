/*
 * MvpActivity variant that also declares BinderProvider, leaving its methods and createPresenter
 * to concrete subclasses.
 */
package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.click.BinderProvider;

public abstract class TitleMvpActivity<T extends BasePresenter> extends MvpActivity<T> implements BinderProvider {

}
