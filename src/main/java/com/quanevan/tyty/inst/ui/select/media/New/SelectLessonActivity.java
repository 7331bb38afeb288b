/*
 * Lists the lessons of one media item in a four-column grid and passes taps to a lesson-selection
 * listener built from the intent's serialized creator. Lessons come from the playlist service in
 * pages of 20 for the media id in the intent. In multi-select mode each successful pick reloads
 * the grid, and the confirm button closes the activity with RESULT_OK once the listener accepts a
 * final null selection; without a listener taps do nothing and the button is hidden.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingFinishCallback;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SimpleBaseActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;

import java.util.ArrayList;
import java.util.HashMap;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectLessonActivity extends SimpleBaseActivity implements ListCellCallback {

    private final String TAG = "SelectLessonActivity";
    private ArrayList<SLesson> lessons = new ArrayList<>();

    public HashMap<String, SLesson> lessonsById = new HashMap<>();


    private PullListController<SLesson, GridView> lessonGrid;


    @Override
    public void bindView(int pos, View view, Object data) {
        bindLesson(pos,view,(SLesson)data);
    }

    @Override
    public boolean onClickItem(final int pos, Object data) {
        return onLessonClicked(pos,(SLesson)data);
    }

    private String mediaId;
    public iSelectViewListener.iSelectLessonListener lessonListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.fragment_single_pulltorefresh_grid);
        setTitleText(SkinFacade.getSkinString(R.string.title_xznr));

        // Passed unchanged to loadLessons; a missing extra gives null.
        mediaId = getIntent().getStringExtra("mediaId");

        // Optional: with no "selector" extra, or when the created object is not a lesson listener,
        // lessonListener stays null.
        iCreateSelecterListener creater = (iCreateSelecterListener)getIntent().getSerializableExtra("selector");
        if(creater!=null){
            Object listener=creater.create(this.resultDispatcher);
            if(listener instanceof iSelectViewListener.iSelectLessonListener)lessonListener=(iSelectViewListener.iSelectLessonListener)listener;
        }


        final  PullToRefreshGridView lessonView = (PullToRefreshGridView) this.findViewById(R.id.single_pulltorefresh_grid);
        // Pull gestures are off; after this first load the list only restarts through initViews.
        lessonView.setMode(PullToRefreshBase.Mode.DISABLED);

        GridView gridView = lessonView.getRefreshableView();
        gridView.setNumColumns(4);
        // Vertical spacing of 20 passed through the screen layout's scaleX.
        gridView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));

        lessonGrid = new PullListController<SLesson, GridView>(this,this,lessonView,20);

        lessonGrid.loadNextPage();



        Button confirmBtn =(Button)findViewById(R.id.confirm_btn);
        // Shown only for a multi-select listener, which also means lessonListener is non-null
        // whenever confirmSelection runs from this button.
        confirmBtn.setVisibility(lessonListener!=null && lessonListener.mutiableSelect()?View.VISIBLE:View.GONE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });


       ViewUtils.applyTypefaceRecursive(this, lessonView);
    }

    public boolean onLessonClicked(final int pos,SLesson item){
        if(lessonListener==null)return  false;

        // A successful pick in multi-select mode shows a toast and reloads the grid from the
        // start; in single-select mode the screen is left unchanged, and false always goes back
        // through onClickItem.
        lessonListener.onSelectLesson(item, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success && lessonListener.mutiableSelect()){
                    showLongToast("select");
                    initViews();
                }
            }
        });
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        View v = null;
        // If creating the compact cell throws, the stack trace is printed and null is returned.
        try {
            v = MediaGridCell.createCompactView(getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    public void bindLesson(int pos, View view, SLesson item) {

        SLesson lesson = item;
        Log.v(TAG,"updateview");
        if(!(view.getTag() instanceof MediaGridCell))
            return;
        MediaGridCell cell=(MediaGridCell)view.getTag();
        cell.loadImage(lesson.snapshotUrl);
        cell.topTitle.setText(lesson.title);
        // Lesson cells never show the action button; INVISIBLE keeps its layout space.
        cell.actionButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateSelection(View view,boolean selected){

        if(!(view.getTag() instanceof AdapterCell) )return;
        AdapterCell cell=(AdapterCell)view.getTag();
        cell.setSelected(selected);

    }

    @Override
    public void onRequesterData(final int currentIndex ,final int fragmentSize, final ArrayReceiver receiver){

        // The handler is wrapped in a LoadingFinishCallback bound to this activity before it goes
        // to the service.
        Services.mediaPlaylistService.loadLessons(currentIndex, fragmentSize, mediaId,null, new LoadingFinishCallback<LessonResponse>(this, new ResponseCallback<LessonResponse>() {
            @Override
            public void onFinish(LessonResponse response, Exception e) {
                handleLessons(response, e);
            }
            public void handleLessons(LessonResponse response, Exception e) {
                // On failure the ServiceResult is built from the exception when there is one,
                // otherwise from the response.
                if (ErrorToaster.handleResult(SelectLessonActivity.this, response, e, SkinFacade.getSkinString( R.string.message_tst_get_course))) {
                    receiver.receiveArray(response.lessons,null);
                }else if(e!=null){
                    receiver.receiveArray(null,new ServiceResult(e));
                }
                else{
                    receiver.receiveArray(null,new ServiceResult(response));
                }

            }
        }));
    }

    /**
     * Restarts the lesson list from the first page; used after each successful multi-select pick.
     */
    public void initViews(){
        lessonGrid.refreshFromStart();
    }

    private void confirmSelection() {
        // A null lesson reports the confirm step to the listener; the activity closes only if the
        // listener answers with success.
        lessonListener.onSelectLesson(null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success)
                finishWithResult();
            }
        });
    }

    private void finishWithResult(){
        // The result intent carries an empty bundle, so the caller only sees RESULT_OK.
        Bundle conData = new Bundle();
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
