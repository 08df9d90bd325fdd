/*
 * Binds a list of offers to RecyclerView rows: onCreateViewHolder inflates an item layout into an
 * OfferViewHolder, and the untyped onBindViewHolder casts the holder and delegates to the typed
 * overload, which looks up the offer by position and fills three text fields. The list is held by
 * reference, so getItemCount and binding see whatever it holds at call time.
 */
package com.obvador.app.platform.view.vouchers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Offer;

import java.util.List;

/**
 * Adapter required for {@link RecyclerView}
 * Used for offers
 */
public class OffersAdapter extends RecyclerView.Adapter {
  private List<Offer> offers;

  // Delegates to the typed view holder method
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The cast holds because onCreateViewHolder is the only place holders are made and it always
    // returns an OfferViewHolder.
    onBindViewHolder((OfferViewHolder) holder, position);
  }

  public OffersAdapter(final List<Offer> offers) {
    this.offers = offers;
  }

  public OfferViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_offers_item, parent, false);
    return new OfferViewHolder(itemView);
  }

  public void onBindViewHolder(final OfferViewHolder holder, final int position) {
    holder.bind(offers.get(position));
  }

  @Override
  public int getItemCount() {
    return offers.size();
  }

  public class OfferViewHolder extends RecyclerView.ViewHolder {

    private TextView nameTextView;
    private TextView detailsTextView;
    private TextView captionTitleTextView;

    private OfferViewHolder(final View itemView) {
      super(itemView);
      nameTextView = (TextView) itemView.findViewById(R.id.activity_offers_item_name);
      detailsTextView = (TextView) itemView.findViewById(R.id.activity_offers_item_details);
      captionTitleTextView = (TextView) itemView.findViewById(R.id.activity_offers_item_caption_title);
    }

    private void bind(final Offer offer) {
      // Null fields become empty text so a recycled row never keeps the previous offer's text.
      nameTextView.setText(offer.name != null ? offer.name : "");
      detailsTextView.setText(offer.details != null ? offer.details : "");
      captionTitleTextView.setText(offer.captionTitle != null ? offer.captionTitle : "");
    }
  }
}
