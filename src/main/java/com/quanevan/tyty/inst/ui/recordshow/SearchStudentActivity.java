/*
 * Runs a two-step picker. The first step is a grid of group members that match a search key, and
 * the second is the chosen student's shares of one media type, which can be selected and added
 * before the screen closes with a result code. The activity owns the header, a confirm button and
 * one frame that shows either SearchStudentFragment or SearchStudentProductionFragment through
 * replace transactions. Student clicks come back through UserSelectListener and switch the frame.
 * The confirm button asks the production fragment to submit through ResultListener, and the back
 * button steps from productions back to students before it finishes the screen.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SearchStudentActivity extends ViewBaseActivity {


    TitleHeader header;

    SearchStudentFragment studentFragment;
    SearchStudentProductionFragment productionFragment;

    FragmentManager fragmentManager;

    private String searchKey;
    private eQueryMeidaType mediaType;
    private ColorFiltButton confirmButton;

    /**
     * Launches for a result with request code 0. The media type travels as its string form, and
     * onCreate parses it back with valueOf.
     */
    public static void start(Activity activity, String key, eQueryMeidaType mediaType) {
        Intent intent = new Intent(activity, SearchStudentActivity.class);
        intent.putExtra("kSearchKey", key);
        intent.putExtra("MediaType", mediaType.toString());
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header = new TitleHeader(SkinFacade.getSkinString(R.string.title_xzxy));
        setHeader(header);
        header.setBackButtonTintLegacy( R.drawable.ls_new_style_back_btn);
        searchKey = getIntent().getStringExtra("kSearchKey");
        String mt = getIntent().getStringExtra("MediaType");
        // Story is the default when no media type extra is present.
        mediaType = eQueryMeidaType.story;
        if (mt != null) {
            mediaType = eQueryMeidaType.valueOf(mt);
        }

        initViews();
    }


    private void initViews() {

        // The confirm button only shows once a student's productions are listed
        confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddProducts();
            }
        });

        // The stub gets its layout and is inflated before the first transaction puts a fragment
        // into frame_container.
        ViewStub viewStub = (ViewStub) findViewById(R.id.base_view_conteiner_stub);
        viewStub.setLayoutResource(R.layout.layout_frame_contaner);
        viewStub.inflate();

        studentFragment = new SearchStudentFragment();
        // The key is stored in the fragment's arguments, which the fragment's onCreateView reads,
        // so it has to be set before the transaction runs.
        studentFragment.setSearchKey(searchKey);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, studentFragment);
        transaction.commit();

        // The listener is attached to the fragment instance, so every student click arrives in
        // showUserProductions.
        studentFragment.setUserSelectListener(new UserSelectListener() {
            @Override
            public void onUserSelected(SUser user) {
                showUserProductions(user);
            }
        });

        header.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Does nothing until a student has been picked, because productionFragment is created lazily.
     * On success it closes with result 1000; on failure it shows a toast and leaves the screen
     * open so the user can retry. An empty selection never reaches the listener, because the
     * fragment finishes the activity itself in that case.
     */
    private void confirmAddProducts() {
        if (productionFragment != null) {
            productionFragment.addSelectedProducts(new ResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        setResult(1000);
                        finish();
                    } else {
                        ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_add_student_product_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    private void showUserProductions(SUser user) {

        header.setTitle(SkinFacade.getSkinString(R.string.title_xzzp));

        // One production fragment instance is reused for every student. setQuery replaces its
        // arguments before the transaction, so the next onCreateView loads the newly chosen
        // student.
        if (productionFragment == null) {
            productionFragment = new SearchStudentProductionFragment();
        }
        productionFragment.setQuery(user.getID(), mediaType);
        confirmButton.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, productionFragment);
        transaction.commit();

    }

    // From the production list go back to the student list, otherwise close
    private void goBack() {
        if (productionFragment != null && productionFragment.isVisible()) {
            // The button is GONE here and INVISIBLE at start; in both cases it stays hidden until
            // another student is picked.
            confirmButton.setVisibility(View.GONE);
            header.setTitle(SkinFacade.getSkinString(R.string.title_xzxy));
            // The reused studentFragment keeps its arguments, so the original search key applies
            // again when it is shown.
            if (studentFragment == null) {
                studentFragment = new SearchStudentFragment();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, studentFragment);
            transaction.commit();
        } else {
            setResult(0);
            finish();
        }
    }

    /**
     * Lets SearchStudentFragment hand a clicked member back to the activity.
     */
    public interface UserSelectListener {
        void onUserSelected(SUser user);
    }

    /**
     * Reports whether submitting the selected shares succeeded, and the activity decides from it
     * whether to close or show a toast.
     */
    public interface ResultListener {
        void onResult(boolean success);
    }


}
