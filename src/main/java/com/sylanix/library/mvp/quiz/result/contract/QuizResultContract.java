package com.sylanix.library.mvp.quiz.result.contract;

import com.sylanix.lib_common.base.IPresenter;

/**
 * Marker contract for the result screen; it adds nothing to IPresenter.
 */
public interface QuizResultContract extends IPresenter{

}
