/*
 * Shows a logout button whose text comes from the block title and asks for confirmation before
 * logging out. Confirming clears the stored account, creates a new GUID, resets the cart badge to
 * zero, empties the wish list and then opens the login screen. Cancelling does nothing.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockView;
import com.obvador.app.platform.view.wishlist.WishListPreferences;

public class LogoutContentBlockView extends ContentBlockView {
    public Button logoutButton;

    public LogoutContentBlockView(Context context, ViewGroup parent) {
        super(context);
        inflateView(context, R.layout.content_block_logout_button, parent);
        findViews();
    }

    private void findViews() {
        logoutButton = (Button) view.findViewById(R.id.content_block_logout_button);
    }

    @Override
    public void bind(ContentBlock block) {
        super.bind(block);
        final String title = block.title;
        // A null title keeps the layout's button text, while an empty string replaces it with
        // nothing.
        if(title != null){
            logoutButton.setText(title);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder.showDialogWithMessageResource(
                        context, R.string.title_logout_areYouSure,
                        R.string.message_logout_areYouSure,
                        R.string.alertDialog_positiveButton_logout_areYouSure,
                        R.string.alertDialog_negativeButton_logout_areYouSure,
                        new DialogBuilder.DialogButtonCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                // The account is cleared first and navigation comes last, so the
                                // login screen opens with no account stored, a fresh GUID, a zero
                                // cart badge and a cleared wish list.
                                AppPreferences.clearAccount();
                                logout();
                                navigateToLogin();
                            }
                            @Override
                            public void onNegative(DialogInterface dialog, int which) {
                            }
                        });
            }
        });
    }
    private void logout(){
        // The context must be a BaseActivity for the cart badge reset; any other context throws
        // ClassCastException after the account has already been cleared and the GUID replaced.
        AppPreferences.generateGuid();
        ((BaseActivity) context).cartBadge.setCount(0);
        WishListPreferences.clear();
    }

    private void navigateToLogin() {
        BaseApplication.getService().openLogin(context);
    }
}
