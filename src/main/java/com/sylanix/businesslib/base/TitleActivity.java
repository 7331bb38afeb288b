/*
 * Abstract BaseActivity that also declares BinderProvider, leaving any unimplemented methods of
 * that interface to concrete subclasses.
 */
package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.BaseActivity;
import com.sylanix.lib_common.base.click.BinderProvider;

public abstract class TitleActivity extends BaseActivity implements BinderProvider {

}
