/*
 * Declares the app's backend calls, covering loans and applications, debts and payments,
 * notifications, bank cards, documents and agreements, offices, quizzes and settings. Every method
 * returns void and hands its result to the Callback passed as its last argument. That callback is
 * typed by what the call yields: a model object, a list, a String, a Boolean, a raw okhttp
 * ResponseBody or Void.
 */
package ru.solvidor.app.data;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import okhttp3.ResponseBody;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.EarlyRepayment;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.IndividualDocument;
import ru.solvidor.app.model.IndividualDocumentFile;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.model.NotificationCount;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.PartnerLoan;
import ru.solvidor.app.model.ProductCalculatorContainer;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.ServerTime;
import ru.solvidor.app.model.StatusCodeBody;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.abs_debt.LoanId;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.model.abs_api.interest_rate.InterestResult;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.model.register_summary.RegisterSummary;

public interface BackendProvider {

    /**
     * Results arrive only through the callback; nothing is returned to the caller.
     */
    void getDocuments(Callback<List<Document>> callback);

    void getCurrentLoan(Callback<List<Loan>> callback);

    void getCountNewNotifications(Callback<NotificationCount> callback);

    /**
     * Both notification status calls take one id per request and deliver the raw response body
     * unparsed.
     */
    void setNotificationsRead(String notificationId, Callback<ResponseBody> callback);

    void setNotificationsReceived(String notificationId, Callback<ResponseBody> callback);

    /**
     * limit and offset select one page of notifications. The overload below takes no paging
     * arguments.
     */
    void getNotifications(int limit, int offset, Callback<List<Notification>> callback);

    void getNotifications(Callback<List<Notification>> callback);

    /**
     * Several loan calls take the same loanId and isSoldToFk pair; the flag is a plain argument,
     * so callers must pass the value that matches the loan.
     */
    void getLoanParameters(String loanId, boolean isSoldToFk, Callback<LoanParameters> callback);

    /**
     * proposedMaturityDate is passed as a String, so the type itself enforces no date format.
     */
    void getProlongationOffer(String loanId, String proposedMaturityDate, Callback<ProlongationOffer> callback);

    void getProlongationAvailable(String loanId, Callback<ProlongationAvailable> callback);

    /**
     * The isSoldToFk flag is supplied by the caller, not looked up by this call.
     */
    void getDebt(LoanId loanId, final boolean isSoldToFk, final Callback<Debt> callback);

    void getAnnuityPayment(String loanId, boolean isSoldToFk, Callback<AnnuityPayment> callback);

    void getCalculators(ApprovedProduct approvedProduct, Callback<ProductCalculatorContainer> callback);

    void getInterestRate(String loanId, Callback<InterestResult> callback);

    /**
     * androidId is a plain String, and sendPushToken takes the same kind of value.
     */
    void getPreferences(String androidId, Callback<BackendSettings> callback);

    void getAcceptCode(Callback<ResponseBody> callback);

    /**
     * Offices are requested per city by an int id, while getCities takes no arguments and yields
     * City objects.
     */
    void getOffices(int cityId, Callback<List<Office>> callback);

    void getCities(Callback<List<City>> callback);

    /**
     * Both createLoan and getOffer report a String through their callback rather than a model
     * object.
     */
    void createLoan(boolean isRefinancing, double amount, int term, boolean toBankingCard, String cardId, boolean wasAutoLoan, Callback<String> callback);

    /**
     * insuranceAmount is a boxed Double, so it can be null, unlike the primitive amount, term and
     * repaidAmount.
     */
    void getOffer(double amount, int term, double repaidAmount, Double insuranceAmount, Callback<String> callback);

    void getRegisterSummary(String loanId, boolean isSoldToFk, Callback<RegisterSummary> callback);

    /**
     * A Callback typed with Void can only deliver null, so calls like this one signal completion
     * without a payload.
     */
    void sendAttemptLoanOnFastCard(Callback<Void> callback);

    void getFastCard(Callback<FastCard> callback);

    void updateBankCard(String cardId, String title, Callback<Void> callback);

    void getBankCardsChain(Callback<BankCardsChain> callback);

    void checkAutoLoan(Callback<Boolean> callback);

    void getIndividualDocuments(Callback<List<IndividualDocument>> callback);

    void getIndividualDocumentFile(String documentId, Callback<IndividualDocumentFile> callback);

    void getApplications(Callback<List<ApplicationLoan>> callback);

    /**
     * Takes the whole ApplicationLoan, unlike refuseApplication, which takes only an application
     * id string.
     */
    void markApplicationWatched(ApplicationLoan application, Callback<Void> callback);

    void getQuiz(Callback<Quiz> callback);

    /**
     * rate is a boxed Integer and may be null, unlike the primitive rejected flag.
     */
    void sendQuiz(Integer rate, String rateText, boolean rejected, String quizId, Callback<Boolean> callback);

    void sendPushToken(String fcmToken, String androidId, Callback<ResponseBody> callback);

    /**
     * The same snils and updatePdn flag apply to every id in the list.
     */
    void setAgreements(List<String> agreementIds, boolean updatePdn, String snils, Callback<Boolean> callback);

    void getUnsignedAgreements(Callback<List<LegalAgreement>> callback);

    /**
     * Creation yields a StatusCodeBody, while the two request methods below fetch
     * IndividualConditions by application id.
     */
    void requestCreateIndividualConditions(NewLoanParameters parameters, Callback<StatusCodeBody> callback);

    void requestIndividualConditions(String applicationId, Callback<IndividualConditions> callback);

    void requestGeneralIndividualConditions(String applicationId, Callback<IndividualConditions> callback);

    /**
     * The SMS code is the only input; the signature does not name what is being accepted.
     */
    void accept(String smsCode, Callback<ResponseBody> callback);

    void refuseApplication(String applicationId, Callback<Void> callback);

    void requestAddBankCard(Callback<CardUrls> callback);

    /**
     * Deletion takes the whole Card, while updateBankCard takes a card id string plus a new title.
     */
    void deleteBankCard(Card card, Callback<Void> callback);

    void getEarlyRepayment(String loanId, Callback<EarlyRepayment> callback);

    void getInterestRateList(String loanId, Callback<List<InterestRate>> callback);

    void getLoanCession(String loanId, Callback<LoanCession> callback);

    void getPartnerLoanList(Callback<List<PartnerLoan>> callback);

    void getServerTime(Callback<ServerTime> callback);

    /**
     * Yields a Text object from the omegatypes library instead of a plain String.
     */
    void requestRefinanceDialogText(String loanId, Callback<Text> callback);

    void requestApplicationConstrains(Callback<ApplicationConstrains> callback);

}
