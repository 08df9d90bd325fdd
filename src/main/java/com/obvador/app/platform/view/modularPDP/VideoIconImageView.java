/*
 * Play icon that, given a non-empty video URL, becomes visible and opens VideoViewActivity for
 * that URL when clicked.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;


public class VideoIconImageView extends AppCompatImageView {

    private Context context;

    public VideoIconImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setPlayIcon();
    }

    public void setupView(final String videoUrl) {

        // A null or empty URL leaves visibility and click behaviour unchanged, so whatever state
        // the layout gave the view remains.
        if (!TextUtils.isEmpty(videoUrl)) {
            this.setVisibility(View.VISIBLE);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = VideoViewActivity.createIntent(VideoIconImageView.this.context, videoUrl);
                    VideoIconImageView.this.context.startActivity(intent);
                }
            });
        }

    }

    private void setPlayIcon() {
        this.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_play_circle_outline_black_24dp));
    }

}
