/*
 * A compound view that inflates its own layout and shows an office's full address and its services
 * joined by commas. The services line is hidden when the joined string is empty. Distance is not
 * set by setOffice and must be supplied through setDistance.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.utils.StringUtils;

public class OfficeInfoView extends RelativeLayout {
    private TextView mFullAddress;
    private TextView mServices;
    private TextView mDistance;

    public OfficeInfoView(Context context) {
        super(context);
        init();
    }

    public OfficeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfficeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must be inflated into this view before the three text views can be looked up.
     */
    private void init() {
        inflate(getContext(), R.layout.view_office_info, this);

        mFullAddress = (TextView) findViewById(R.id.textview_address);
        mServices = (TextView) findViewById(R.id.textview_services);
        mDistance = (TextView) findViewById(R.id.textview_distance);
    }

    public void setOffice(Office office) {
        setFullAddress(office.getFullAddress());
        setServices(StringUtils.collectionToString(office.getServices(), ", "));
    }

    public void setFullAddress(String fullAddress) {
        mFullAddress.setText(fullAddress);
    }

    public void setServices(String services) {
        // Expects a non-null string. An empty one hides the line, and any other text shows it
        // again.
        if (services.isEmpty()) {
            mServices.setVisibility(GONE);
        } else {
            mServices.setText(services);
            mServices.setVisibility(VISIBLE);
        }
    }

    public void setDistance(String distance) {
        mDistance.setText(distance);
    }
}
