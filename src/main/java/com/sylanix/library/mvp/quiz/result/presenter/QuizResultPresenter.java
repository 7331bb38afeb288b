/*
 * Presenter for the result screen with no behaviour beyond its base class.
 */
package com.sylanix.library.mvp.quiz.result.presenter;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.library.mvp.quiz.result.contract.QuizResultContract;

public class QuizResultPresenter extends BasePresenter implements QuizResultContract {

}
