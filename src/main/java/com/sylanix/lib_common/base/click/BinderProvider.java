/*
 * Supplies the ClickBinder that ClickUtils.bindClick delegates to.
 */
package com.sylanix.lib_common.base.click;

public interface BinderProvider{
    ClickBinder getBinder();
}
