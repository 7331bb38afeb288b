/*
 * Shows a role-permission image chosen by a single boolean passed through start(). The
 * "IsPayBranchInst" extra picks one of two drawables in onCreate, and the close button simply acts
 * as the back key.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RoleAuthorityActivity extends BaseActivity {
    private boolean payBranchInst;
    private ImageView roleImage;

    public static void start(BaseActivity context, boolean IsPayBranchInst){
        Intent intent = new Intent(context, RoleAuthorityActivity.class);
        intent.putExtra("IsPayBranchInst", IsPayBranchInst);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_role_authority);

        Intent intent = getIntent();
        // A missing extra reads as false, which selects the plain role-permission image.
        payBranchInst = intent.getBooleanExtra("IsPayBranchInst", false);

        roleImage = (ImageView) findView(R.id.role_iv);
        SkinFacade.setImageViewSrc(roleImage, payBranchInst ? R.drawable.haspaybranchinst_img_role_permission_phone : R.drawable.img_role_permission_phone);

        findView(R.id.role_authority_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleAuthorityActivity.this.onBackPressed();
            }
        });

    }

}
