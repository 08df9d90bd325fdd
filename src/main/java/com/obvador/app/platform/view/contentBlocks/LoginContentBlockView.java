/*
 * Shows a banner image with sign-in and register buttons. The button handlers are attached once in
 * the constructor because they do not depend on the block. Both start their screen for a result
 * with MyAccountActivity.requestCode, so the hosting activity receives the outcome. bind loads the
 * banner from the myProfileBannerBackgroundURL cloud setting, not from the block's picture.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.account.RegisterOrEditAccountActivity;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;

public class LoginContentBlockView extends ContentBlockView {

    private ProgressImageView bannerImage;
    private Button signInButton;
    private Button registerButton;

    public LoginContentBlockView(Context context, ViewGroup parent) {
        super(context);

        inflateView(context, R.layout.content_block_login_view, parent);
        initViews();
    }

    private void initViews() {
        findViews();
        bindSignInClick();
        bindRegisterClick();
    }

    private void findViews() {
        bannerImage = (ProgressImageView) view.findViewById(R.id.content_block_login_view_image_view);
        signInButton = (Button) view.findViewById(R.id.content_block_login_view_sign_in_button);
        registerButton = (Button) view.findViewById(R.id.content_block_login_view_register_button);
    }

    private void bindSignInClick() {
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because both handlers cast it to start a screen
                // for a result; any other context throws ClassCastException on tap.
                BaseApplication.getService().openLoginForResult((Activity) context, MyAccountActivity.requestCode);
            }
        });
    }

    private void bindRegisterClick() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the clicked view's context but launched through the
                // block's context, which is cast to Activity.
                Intent intent = RegisterOrEditAccountActivity.createIntent(v.getContext());
                ((Activity) context).startActivityForResult(intent, MyAccountActivity.requestCode);
            }
        });
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        bannerImage.setImage(AppCloudSettings.getString(R.string.myProfileBannerBackgroundURL));

    }
}
