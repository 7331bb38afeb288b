/*
 * Loading placeholder holding a Lottie animation view from its layout; the reference is kept so
 * the animation can be cancelled and released when the view is destroyed. newInstance stores the
 * given bundle as the fragment's arguments.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;

import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.library.R;
import com.airbnb.lottie.LottieAnimationView;

public class LibraryLoadingFragment extends BaseFragment {

  public static LibraryLoadingFragment newInstance(Bundle bundle) {
    LibraryLoadingFragment fragment = new LibraryLoadingFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.abc_reading_fragment_library_loading;
  }

  private LottieAnimationView lottieView;

  @Override protected void initData() {
    lottieView = (LottieAnimationView) findView(R.id.lottie_view);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (lottieView != null) {
      lottieView.cancelAnimation();
      lottieView = null;
    }
  }
}
