/*
 * Share icon for a product page. The icon is tinted from the optional color attribute or left as
 * the default drawable. Once setProduct receives a product, a click opens the system share chooser
 * with a plain-text message of the share prefix, the product title and a product URL, then sends
 * an analytics event.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Product;

public class ShareImageView extends AppCompatImageView {

    private Product product;
    private Context context;

    public ShareImageView(final Context context) {
        super(context);
        this.context = context;
        this.setDefaultIcon();
    }

    public ShareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The TypedArray is recycled in the finally block so it is released even if reading the
        // colour throws.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShareImageView);

        try {

            if (attributes.hasValue(R.styleable.ShareImageView_color)) {
                final int color = attributes.getColor(R.styleable.ShareImageView_color, Color.BLACK);
                this.setImage(color);
            } else {
                this.setDefaultIcon();
            }

        } finally {
            attributes.recycle();
        }

    }

    public void setProduct(final Product product) {
        // A null product is ignored, keeping any earlier product and listener. Until the first
        // non-null product, clicks do nothing.
        if (product != null) {
            this.product = product;
            this.onProductChanged();
        }
    }

    protected void onProductChanged() {
        this.setShareClickListener();
    }

    protected void setDefaultIcon() {
        this.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_share_black_24dp));
    }

    private void setImage(final int tintColor) {

        final Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_share_black_24dp);

        // mutate stops the tint from spreading to other drawables loaded from the same resource,
        // since they otherwise share state.
        drawable.mutate();
        DrawableCompat.setTint(drawable, tintColor);
        this.setImageDrawable(drawable);

    }

    private void setShareClickListener() {

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                ShareImageView.this.shareProduct();
            }
        });
    }

    private void shareProduct() {
        String productUrl = this.product.productURL;

        // With no product URL, the id is formatted into the share URL string resource; for id 123
        // the string "123" fills its placeholder.
        if (TextUtils.isEmpty(productUrl)) {
            productUrl = String.format(this.context.getString(R.string.product_share_url), String.valueOf(this.product.id));
        }

        // The message is built as the share prefix, a space, the title, a space and the URL.
        final String shareText = this.context.getString(R.string.message_share) + " " + this.product.title + " " + productUrl;

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");

        this.context.startActivity(Intent.createChooser(intent, this.context.getResources().getText(R.string.action_share)));

        // Tracked as soon as the chooser is launched, whether or not the user completes a share.
        this.trackShare();
    }

    private void trackShare() {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Share";
        event.action = "Type";
        event.label = this.product.title;
        event.send();
    }

}
