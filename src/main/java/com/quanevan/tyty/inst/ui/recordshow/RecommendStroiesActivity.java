/*
 * Lets the user pick one share from the institution's group and recommend it. The activity hosts a
 * NewestRecordFragment but replaces its data requester with one that calls getStoryShares,
 * filtered by the time scope chosen in a sort menu. Choosing an item changes timeScope and then
 * refreshes the list, so the next page request reads the new scope. Tapping a share asks for
 * confirmation and calls recommendStories; on success the activity finishes with RESULT_OK and the
 * share. A search button starts SearchStudentActivity, and two result codes from activities
 * started here also close this screen.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ResultCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecommendStroiesActivity extends ViewBaseActivity {

    private SheetMenuControllerView sortButton;
    private LSSheetMenu sortMenu;
    private eQueryMeidaType mediaType;
    /**
     * Read by the requester on every page request. Only the sort menu changes it, and each change
     * is followed by refreshList.
     */
    public eTimeScope timeScope = eTimeScope.month; //默认一个月
    /**
     * Holds the most recent confirmation dialog; a new one is created on every tap.
     */
    private CommonDialog2 dialog4;

    private NewestRecordFragment newestFragment;
    /**
     * The media type is passed as its enum name. The callback reports true only for RESULT_OK; any
     * other code, including a cancel, reports false.
     */
    public static void start(final BaseActivity activity, eQueryMeidaType mediaType, final BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, RecommendStroiesActivity.class);
        intent.putExtra(".MediaType", mediaType.toString());
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK){
                    finishListener.onFinish(true);
                }else{
                    finishListener.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleHeader titleHeader = new TitleHeader(SkinFacade.getSkinString(R.string.title_xzzp));
        setHeader(titleHeader);
        titleHeader.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);

        ColorFiltButton searchBtn = titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        SkinFacade.setTextViewText(searchBtn,R.string.button_s_suo);
        // An empty input shows a toast and does not start the search; any non-empty text is
        // searched together with the current mediaType.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InputDialog(getSelf(), "", SkinFacade.getSkinString(R.string.description_ssxymc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String content) {
                        if(!TextUtils.isEmpty(content)){
                            SearchStudentActivity.start(RecommendStroiesActivity.this, content,mediaType);
                        }else{
                            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_input_student_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
            }
        });

        // The initial label is the same string as menu item 1 (month), which matches the default
        // timeScope.
        sortButton = titleHeader.addSheetMenu(false);
        sortButton.setText(R.string.button_b_yue);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu(v);
            }
        });

        // The stub has to be inflated first so that frame_container exists for the findView call
        // and the fragment replace below.
        ViewStub base_view_stub = (ViewStub) findViewById(R.id.base_view_conteiner_stub);
        base_view_stub.setLayoutResource(R.layout.layout_frame_contaner);
        base_view_stub.inflate();

        // replace fragment
        View frameContainer = findView(R.id.frame_container);
        frameContainer.setBackgroundResource(R.drawable.bg_rec_half_circle_white);
        // If the ".MediaType" extra is missing, the media type defaults to story; otherwise it is
        // parsed by enum name, the same way start() wrote it.
        String strMediaType = getIntent().getStringExtra(".MediaType");
        mediaType = eQueryMeidaType.story;
        if (strMediaType != null){
            mediaType = eQueryMeidaType.valueOf(strMediaType);
        }

        newestFragment = new NewestRecordFragment();
        // Passing false for hasTitle makes the fragment show its own header.
        newestFragment.initArguments(false,mediaType);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, newestFragment);
        transaction.commit();

        // A final copy of the media type for the anonymous requester, so every request uses the
        // value resolved here.
        final eQueryMeidaType type = mediaType;
        // This replaces the fragment's default requester, so the list shows group story shares
        // filtered by time rather than monthHottest public shares.
        newestFragment.setRecordRequester(new DataRequester<SShare>() {

            @Override
            public void onRequesterData(int offset, int limit, final ArrayReceiver<SShare> dataCallback) {
                // The two "last" scopes are sent as the plain scope plus a shifted date. For
                // example, lastmonth sends month with a date one month before today, and lastWeek
                // sends week with the date from dateOneWeekAgo. all, month and week send today's
                // date.
                eTimeScope tmp = timeScope;
                String date = DateTimeUtils.nowDate();
                if (tmp == eTimeScope.lastmonth){
                    tmp = eTimeScope.month;
                    date = DateTimeUtils.dayFormatter.shiftMonths(DateTimeUtils.nowDate(), -1);
                }else if (tmp == eTimeScope.lastWeek){
                    tmp = eTimeScope.week;
                    date = DateTimeUtils.dayFormatter.dateOneWeekAgo();
                }
                // The query covers every crowd in the signed-in user's institution group, paged by
                // the offset and limit from the list.
                Services.shareService.getStoryShares(type, eCrowdScope.all, tmp, AppGlobals.userSession.institution.groupId, date,offset, limit, new ResponseCallback() {

                    @Override
                    public void onFinish(Object o, Exception e) {
                        onResponse((SharesResponse)o,e);
                    }
                    public void onResponse(SharesResponse response, Exception ex) {
                        // Uses the same delivery rules as BaseRecordFragment.deliverShares: on
                        // failure, a null array and one ServiceResult; on success, the shares and
                        // null.
                        if (!ErrorToaster.handleResult(getSelf(), response, ex, SkinFacade.getSkinString(R.string.message_tst_get_product))) {
                            if (response != null)
                                dataCallback.receiveArray(null, new ServiceResult(response));
                            else
                                dataCallback.receiveArray(null, new ServiceResult(ex));
                        }
                        else
                            dataCallback.receiveArray(response.shares, null);
                    }
                });
            }
        });
    }


    /**
     * Of the results from activities started here, 1000 closes this screen as RESULT_OK and 1002
     * closes it as RESULT_CANCELED. Any other code keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000){
            setResult(RESULT_OK);
            finish();
        }else if (resultCode == 1002){
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * The menu is rebuilt on each click. The order of this string array must match the switch
     * below: 0 all, 1 month, 2 lastmonth, 3 week, 4 lastWeek.
     */
    private void showSortMenu(View v) {
        sortMenu = new LSSheetMenu(getSelf(), new int[]{
                R.string.button_z_bang,
                R.string.button_b_yue,
                R.string.button_s_yue,
                R.string.button_b_zhou,
                R.string.button_s_zhou,
        });
        sortMenu.setControllerView(sortButton);
        sortMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case relabels the button, stores the scope and then refreshes, so the
                // requester reloads from offset zero with the new scope. For example, picking
                // position 2 sets lastmonth, and the request sends month with a date one month
                // back.
                switch (position) {
                    case 0:
                        sortButton.setText(SkinFacade.getSkinString(R.string.button_z_bang));
                        timeScope = eTimeScope.all;
                        newestFragment.refreshList();
                        break;
                    case 1:
                        sortButton.setText(SkinFacade.getSkinString(R.string.button_b_yue));
                        timeScope = eTimeScope.month;
                        newestFragment.refreshList();
                        break;
                    case 2:
                        sortButton.setText(SkinFacade.getSkinString(R.string.button_s_yue));
                        timeScope = eTimeScope.lastmonth;
                        newestFragment.refreshList();
                        break;
                    case 3:
                        sortButton.setText(SkinFacade.getSkinString(R.string.button_b_zhou));
                        timeScope = eTimeScope.week;
                        newestFragment.refreshList();
                        break;
                    case 4:
                        sortButton.setText(SkinFacade.getSkinString(R.string.button_s_zhou));
                        timeScope = eTimeScope.lastWeek;
                        newestFragment.refreshList();
                        break;
                }

            }
        });

        // The menu opens below the button at the button's width, with a vertical offset of 5
        // scaled for the screen.
        sortMenu.showBelow(v, v.getWidth(), AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        sortButton.setArrowUp(true);
    }

    /**
     * Runs on every start, after onCreate has committed the fragment. Setting shareListener here
     * makes BaseRecordFragment.openShare pass taps to this activity instead of opening
     * UserRecordActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        newestFragment.gridView.setNumColumns(5);
        newestFragment.shareListener = new ResultCallback() {
            @Override
            public void onResult(Boolean success, Object shareObj) {
                final SShare share = (SShare) shareObj;

                dialog4 = new CommonDialog2(RecommendStroiesActivity.this);
                dialog4.setTitleText(SkinFacade.getSkinString(R.string.title_tjmxzp));
                // The confirmation message puts the tapped share's title into a format string.
                dialog4.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_set_star_product_enq_s), share.title));
                dialog4.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
                dialog4.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<SShare> shares = new ArrayList<>();
                        shares.add(share);

                        // Sends a list containing only the tapped share, with the string argument
                        // "0".
                        Services.shareService.recommendStories(shares, "0", new ResponseCallback() {
                            @Override
                            public void onFinish(Object o, Exception e) {
                                onResponse((BaseResponse)o,e);
                            }
                            public void onResponse(BaseResponse response, Exception ex) {
                                // Here a true result means success: the share goes back under
                                // "SHARE" with RESULT_OK and the activity finishes. On failure the
                                // activity stays open and the user can pick again.
                                if (ErrorToaster.handleResult(RecommendStroiesActivity.this, response, ex, SkinFacade.getSkinString(R.string.message_tst_add_star_product))) {
                                    Intent intent = new Intent();
                                    intent.putExtra("SHARE",share);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            }
                        });
                    }
                });
                dialog4.show();

            }
        };
    }

}
