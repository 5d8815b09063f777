/*
 * Compound view that inflates an office info layout into itself and fills four text fields from an
 * Office: weekday, Saturday and Sunday hours as plain text, and landmarks as HTML. Every setter
 * writes to a TextView looked up in init, which each constructor calls first.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.model.Office;

public class FullOfficeInfoView extends RelativeLayout {
    private TextView mFromMonTillFriHours;
    private TextView mOnSaturdayHours;
    private TextView mOnSundayHours;
    private TextView mLandmarks;

    public FullOfficeInfoView(Context context) {
        super(context);
        init();
    }

    public FullOfficeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullOfficeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_full_office_info, this);
        mFromMonTillFriHours = (TextView) findViewById(R.id.textview_weekdays);
        mOnSaturdayHours = (TextView) findViewById(R.id.textview_saturday);
        mOnSundayHours = (TextView) findViewById(R.id.textview_sunday);
        mLandmarks = (TextView) findViewById(R.id.textview_landmarks);
    }

    /**
     * Each Office getter feeds one setter; setLandmarks calls replaceAll on its argument, so a
     * null placemark throws there.
     */
    public void setOffice(Office office) {
        setFromMonTillFriHours(office.getModeWeek());
        setOnSaturdayHours(office.getModeSaturday());
        setOnSundayHours(office.getModeSunday());
        setLandmarks(office.getPlacemark());
    }

    public void setFromMonTillFriHours(String fromMonTillFriHours) {
        mFromMonTillFriHours.setText(fromMonTillFriHours);
    }

    public void setOnSaturdayHours(String onSaturdayHours) {
        mOnSaturdayHours.setText(onSaturdayHours);
    }

    public void setOnSundayHours(String onSundayHours) {
        mOnSundayHours.setText(onSundayHours);
    }

    public void setLandmarks(String landmarks) {
        // Literal "<br />" tags and newlines are removed before HTML parsing, so the landmarks
        // render as one run of text apart from other markup.
        String formattedLandmarks = landmarks.replaceAll("<br \\/>", "").replaceAll("\n", "");
        // API 24 and later take a mode flag, and the legacy mode keeps the older parsing; earlier
        // releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLandmarks.setText(Html.fromHtml(formattedLandmarks, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mLandmarks.setText(Html.fromHtml(formattedLandmarks));
        }
    }
}
