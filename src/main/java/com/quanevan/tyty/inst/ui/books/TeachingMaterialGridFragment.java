/*
 * Right-side view that shows a header titled with the category over a pull-to-refresh grid of
 * Paper items. Its requester answers every page with a null array and a null error, and its cell
 * factory returns no cell class and no view. The controller is given the default teaching-material
 * icon and the title as its message before the first load, and the grid gets no items.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

public class TeachingMaterialGridFragment extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {

    public PullListController<Paper, GridView> listHelper;
    public PullToRefreshGridView gridView;
    private String category;
	private String title;

    /**
     * category labels the header bar; title is used only as the controller's message text.
     */
    public TeachingMaterialGridFragment(BaseActivity activity, String category, String title) {
        super(activity);
        this.category = category;
		this.title = title;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setHeaderLayout(new TitleHeaderBar(category));

        // The cast to PullToRefreshGridView depends on asking for the ePullToRefreshGrid content
        // style.
        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // Page size is 20, and the message is set before loadNextPage so it is in place when the
        // first result arrives.
        listHelper = new PullListController<>(getActivity(), this, this, gridView, 20);
		listHelper.showMessage(R.drawable.ls_default_teaching_material_icon, title, "");
        listHelper.loadNextPage();
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<Paper> arrayReceiver) {
		// Reports no data and no error for every page, so the controller receives no Paper items
		// to bind.
		arrayReceiver.receiveArray(null, null);
    }

    @Override
    public Class<?> getCellClass() {
        return null;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(int position, View view, final Paper paper) {
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {

    }
}
