/*
 * Renders a loan's detail rows, optionally preceded by an overdue block, and routes link taps in
 * that block to an outer listener. setDetails copies the rows from a LoanDetail along with the
 * loan and a flag. When the flag is set, the overdue block takes position 0 and every detail row
 * moves down one. The block's text depends on loan status: an expired loan gets a bureau notice,
 * while a sold loan gets either a short notice with an offices link or clickable spans for more
 * info, a phone number and offices. These spans call back through the adapter's public click
 * methods to the OnClickListener.
 */
package ru.solvidor.app.adapter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.view_model.LoanDetail;
import ru.solvidor.app.model.view_model.LoanDetailItem;
import ru.solvidor.app.utils.StringUtils;

public class LoanDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnClickListener {
        void onMoreInfoClicked();

        void onPhoneNumberClicked(String number);

        void onAddressClicked();
    }

    interface ViewHolderType {
        int EXPIRED = 0;

        int INFO = 1;
    }

    private List<LoanDetailItem> mDetails = new ArrayList<>();
    private LoanDetail mLoanDetail;
    private Loan mLoan;
    private boolean mNeedShowDetailsInfo;
    private OnClickListener mOnClickListener;

    public LoanDetailsAdapter() {
    }

    /**
     * Only stores the LoanDetail; the row list stays empty and the count stays 0 until setDetails
     * is called.
     */
    public LoanDetailsAdapter(LoanDetail loanDetail) {
        mLoanDetail = loanDetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ViewHolderType.EXPIRED:
                return new ExpiredViewHolder(inflater.inflate(R.layout.item_expired_info, parent, false));
            case ViewHolderType.INFO:
                return new InfoViewHolder(inflater.inflate(R.layout.item_loan_detail, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExpiredViewHolder) {
            ((ExpiredViewHolder) holder).setExpiredInfo(mLoan);
        }

        // Uses the same offset as getLoanDetail; with the block shown, position 3 binds list index
        // 2.
        if (holder instanceof InfoViewHolder) {
            ((InfoViewHolder) holder).setInfo(mDetails.get(mNeedShowDetailsInfo ? position - 1 : position));
        }
    }

    public void setDetails(LoanDetail loanDetail) {
        mLoanDetail = loanDetail;
        // The rows, loan and flag are all read from the same LoanDetail, so the count, view types
        // and offsets stay consistent until the next call.
        mDetails = new ArrayList<>(mLoanDetail.getListDetails());
        mLoan = mLoanDetail.getLoan();
        mNeedShowDetailsInfo = mLoanDetail.getNeedShowDetailsInfo();

        // A full refresh is used because the count can change both through the list and through
        // the block appearing or disappearing.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * This method and the two below are called by the ClickableSpans in ExpiredViewHolder. Each
     * forwards only when a listener is set; otherwise the tap is dropped.
     */
    public void onMoreInfoClicked() {
        if (mOnClickListener != null) {
            mOnClickListener.onMoreInfoClicked();
        }
    }

    public void onPhoneNumberClicked(String number) {
        if (mOnClickListener != null) {
            mOnClickListener.onPhoneNumberClicked(number);
        }
    }

    public void onAddressClicked() {
        if (mOnClickListener != null) {
            mOnClickListener.onAddressClicked();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the overdue block only when the flag is set; otherwise it is the first
        // detail row.
        if (position == 0 && mNeedShowDetailsInfo) {
            return ViewHolderType.EXPIRED;
        }
        if (getLoanDetail(position) != null) {
            return ViewHolderType.INFO;
        }
        throw new IllegalStateException("Unknown ViewHolderType");
    }

    // When the expired info block is shown it takes position 0
    @Nullable
    public LoanDetailItem getLoanDetail(int position) {
        if (position == -1) {
            return null;
        }
        // With the flag set and four rows the count is 5, and position 1 reads index 0. Without
        // the flag, positions map straight to indexes.
        return mDetails.get(mNeedShowDetailsInfo ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        return mNeedShowDetailsInfo ? mDetails.size() + 1 : mDetails.size();
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView valueTextView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.textview_title);
            valueTextView = (TextView) itemView.findViewById(R.id.textview_value);
        }

        void setInfo(LoanDetailItem loanDetailItem) {
            titleTextView.setText(loanDetailItem.getTitle());
            valueTextView.setText(loanDetailItem.getValue());
        }
    }

    class ExpiredViewHolder extends RecyclerView.ViewHolder {
        TextView expiredDateTextView;
        TextView detailsInfoTextView;
        TextView buyerTextView;
        CharSequence buyerPrefix;

        public ExpiredViewHolder(View itemView) {
            super(itemView);
            detailsInfoTextView = (TextView) itemView.findViewById(R.id.textview_details_info);
            buyerTextView = (TextView) itemView.findViewById(R.id.textview_buyer);
            // The layout's text is captured once here, so each bind builds the buyer line from
            // this prefix instead of appending to text set by an earlier bind.
            buyerPrefix = buyerTextView.getText();
            expiredDateTextView = (TextView) itemView.findViewById(R.id.textview_expired_date);
        }

        protected void setExpiredInfo(Loan loan) {
            // A null loan leaves whatever text the recycled holder already shows.
            if (loan != null) {
                int overdueDays = (int) loan.getCountDaysOverdue();
                Resources resources = itemView.getContext().getResources();

                // Zero or negative overdue days use the default wording. Otherwise the count is
                // passed twice, once to pick the plural form and once to fill the format; 5 days
                // picks the form for 5 and inserts 5.
                String expiredTimeInfo = overdueDays < 1
                        ? resources.getString(R.string.format_expired_days_default)
                        : resources.getQuantityString(R.plurals.format_expired_days, overdueDays, overdueDays);
                expiredDateTextView.setText(expiredTimeInfo);

                setDetailsInfo(loan);
            }
        }

        private void setDetailsInfo(Loan loan) {
            // A status other than EXPIRED or SOLD leaves both the info and buyer views as they
            // are.
            if (loan.getStatus() == Loan.Status.EXPIRED) {
                detailsInfoTextView.setText(R.string.loan_expired_bureau);
                buyerTextView.setVisibility(View.GONE);
            }

            if (loan.getStatus() == Loan.Status.SOLD) {
                LoanCession cession = loan.getCession();
                // LinkMovementMethod is what lets taps reach the ClickableSpans set below; without
                // it the links would render but not respond.
                detailsInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // The short branch applies only when the loan can still be paid, a cession exists
                // and it reports sold out. Every other sold case shows the agency's contacts.
                if (loan.isSoldLoanCanBePayed() && cession != null && cession.isLoanSoldOut() == true) {
                    buyerTextView.setText(R.string.sold_to_other_agency);

                    Spannable addressPreText = StringUtils.createLinkSpannable(
                            ContextCompat.getColor(itemView.getContext(), R.color.blue_link),
                            itemView.getResources().getString(R.string.offices_full_text),
                            itemView.getResources().getString(R.string.offices_text_link),
                            false,
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    onAddressClicked();
                                }
                            });

                    detailsInfoTextView.setText(
                            addressPreText
                    );
                } else {
                    // The view's initial layout text is kept as a prefix before the
                    // agency name.
                    buyerTextView.setText(TextUtils.concat(buyerPrefix, " " + loan.getAgencyName()));

                    Spannable moreInfoText = StringUtils.createLinkSpannable(
                            ContextCompat.getColor(itemView.getContext(), R.color.blue_link),
                            itemView.getResources().getString(R.string.more_info),
                            itemView.getResources().getString(R.string.more_info_url),
                            true,
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    onMoreInfoClicked();
                                }
                            });

                    String phoneNumberPreText = itemView.getResources().getString(R.string.all_question_phone);
                    // phoneNumber is assigned exactly once in either branch, which keeps it
                    // effectively final so the anonymous span below can capture it.
                    String phoneNumber;

                    // A missing or empty agency phone falls back to the app's number resource; the
                    // address below uses the same rule.
                    if (loan.getAgencyPhone() != null && !loan.getAgencyPhone().isEmpty()) {
                        phoneNumber = loan.getAgencyPhone();
                    } else {
                        phoneNumber = itemView.getResources().getString(R.string.call_number);
                    }

                    Spannable phoneNumberText = StringUtils.createLinkSpannable(
                            ContextCompat.getColor(itemView.getContext(), R.color.blue_link),
                            phoneNumberPreText + " " + phoneNumber,
                            phoneNumber,
                            false,
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    onPhoneNumberClicked(phoneNumber);
                                }
                            });

                    String address;

                    if (loan.getAgencyAddress() != null && !loan.getAgencyAddress().isEmpty()) {
                        address = loan.getAgencyAddress();
                    } else {
                        address = itemView.getResources().getString(R.string.office_info_address);
                    }

                    // The address stays plain text; only the offices label that follows it is a
                    // link.
                    String addressPreText = itemView.getResources().getString(R.string.by_mail) + " " + address;

                    Spannable addressLink = StringUtils.createLinkSpannable(
                            ContextCompat.getColor(itemView.getContext(), R.color.blue_link),
                            itemView.getResources().getString(R.string.offices_text),
                            itemView.getResources().getString(R.string.offices_text_link),
                            false,
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    onAddressClicked();
                                }
                            });

                    // The four parts are joined with single spaces: the more-info link, the phone
                    // sentence, the mail address and the offices link.
                    detailsInfoTextView.setText(TextUtils.concat(moreInfoText, " ", phoneNumberText, " ", addressPreText, " ", addressLink));
                }
            }
        }
    }
}
