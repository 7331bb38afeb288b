package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.Presenter;
import com.sylanix.lib_common.base.click.BinderProvider;

/**
 * MvpActivity that also declares BinderProvider, with nothing else.
 */
public abstract class TitleMvpActivity<T extends Presenter> extends MvpActivity<T> implements BinderProvider {

}
