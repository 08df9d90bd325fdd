/*
 * Builds one row of a store's opening hours: a weekday and ordinal date label plus the opening and
 * closing time strings. When the entry is the current day, all three get highlight colours and the
 * bold font. All binding happens in the constructor, so each row is built for one day and one
 * entry.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import android.support.v4.content.ContextCompat;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StoreHoursRowView extends LinearLayout {

    private TextView dayView;
    private TextView openTimeView;
    private TextView closeTimeView;

    public StoreHoursRowView(Context context, Calendar day, StoreHoursEntry hours) {
        super(context);
        // Inflating with this as root attaches the layout to the row and returns the row itself,
        // so the lookups search its children.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.store_hours_row_item_view, this);

        bindViews(view);
        bindHours(context, day, hours);
    }

    private void bindViews(LinearLayout view) {
        dayView = (TextView) view
                .findViewById(R.id.activity_store_details_day_text_view);
        openTimeView = (TextView) view
                .findViewById(R.id.activity_store_details_day_opening_time_text_view);
        closeTimeView = (TextView) view
                .findViewById(R.id.activity_store_details_day_closing_time_text_view);
    }

    private void bindHours(Context context, Calendar day, StoreHoursEntry hours) {
        dayView.setText(formatDayLabel(day));
        openTimeView.setText(hours.openingTime);
        closeTimeView.setText(hours.closingTime);

        // Only the current day's row gets highlight colours and the bold font through Calligraphy;
        // other rows keep the layout's styling.
        if (hours.isCurrentDay) {
            dayView.setTextColor(ContextCompat.getColor(context, R.color.store_details_current_day_color));
            openTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.store_details_current_day_hours_color));
            closeTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.store_details_current_day_hours_color));

            CalligraphyUtils.applyFontToTextView(context, dayView, context.getString(R.string.font_bold));
            CalligraphyUtils.applyFontToTextView(context, openTimeView, context.getString(R.string.font_bold));
            CalligraphyUtils.applyFontToTextView(context, closeTimeView, context.getString(R.string.font_bold));
        }
    }

    private String formatDayLabel(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Days 11 to 13 map to 0 and get "th"; other days use their last digit, so 1 gives "st",
        // 22 gives "nd", 3 gives "rd", and 30 gives "th".
        switch ((day < 11 || day > 13) ? day % 10 : 0) {
            case 1:
                // "EEE " gives the short weekday name in the default locale followed by a space,
                // as in "Mon 21st".
                return new SimpleDateFormat("EEE ").format(calendar.getTime()) + day + "st";
            case 2:
                return new SimpleDateFormat("EEE ").format(calendar.getTime()) + day + "nd";
            case 3:
                return new SimpleDateFormat("EEE ").format(calendar.getTime()) + day + "rd";
            default:
                return new SimpleDateFormat("EEE ").format(calendar.getTime()) + day + "th";
        }
    }
}
