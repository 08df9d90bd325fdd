/*
 * Shows the account page as a list of content blocks. The blocks are loaded from the server,
 * passed through the view provider's filter and placed in a recycler view. Each reload first swaps
 * in a loading layout and then replaces it with the list. Reloads happen on creation, on restart,
 * and when a result carrying this activity's request code returns RESULT_OK.
 */
package com.obvador.app.platform.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.ContentBlocksApi;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

import java.util.Collections;
import java.util.List;

public class MyAccountActivity extends BaseActivity {

    /**
     * The request code for this Activity
     */
    public static int requestCode = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadContentBlocks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static field, not the parameter of the same name, is compared with the returned
        // code. A cancelled or failed result leaves the list as it is.
        if (requestCode == MyAccountActivity.requestCode && resultCode == RESULT_OK) {
            reloadContentBlocks();
        }
    }

    /**
     * Coming back to the page, for example after logging out or editing the profile elsewhere,
     * reloads the blocks so they show the current sign-in state and name.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadContentBlocks();
    }

    private void reloadContentBlocks() {
        // The loading layout replaces whatever was shown until the request ends.
        setContentView(R.layout.content_loading);
        loadContentBlocks();
    }

    private void loadContentBlocks() {
        int pageId = 1;
        subscriptions.add(ContentBlocksApi.ContentBlocksCalls.getContentBlocks(pageId)
                        .subscribe(new ErrorSubscriber<List<ContentBlock>>(this) {
                            @Override
                            public void onNext(List<ContentBlock> result) {
                                super.onNext(result);

                                showContentBlocks(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On failure an empty list is shown so the loading layout is still
                                // replaced and not left on screen.
                                showContentBlocks(Collections.<ContentBlock>emptyList());
                            }
                        })
        );
    }

    private void showContentBlocks(List<ContentBlock> contentBlocks) {
        // Only the blocks returned by buildBlocks on the view provider's filter are displayed, not
        // the raw server list.
        List<ContentBlock> contentBlockList = BaseApplication.getViewProvider()
                .createFilter(this, contentBlocks).buildBlocks();

        ContentBlockRecyclerHolder recyclerHolder = new ContentBlockRecyclerHolder(this);
        // A new recycler view becomes the whole content view on every load.
        setContentView(recyclerHolder.createRecyclerView(contentBlockList, null));
    }

}
