package com.sylanix.library.mvp.quiz.result.contract;

import com.sylanix.lib_common.base.BasePresenter;

/**
 * Marker contract for the result screen; it adds nothing to BasePresenter.
 */
public interface QuizResultContract extends BasePresenter{

}
