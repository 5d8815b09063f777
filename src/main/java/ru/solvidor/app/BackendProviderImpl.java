/*
 * Turns each BackendProvider method into exactly one Retrofit API call and hands the caller's
 * callback to that call's request method. The constructor builds sixteen API proxies from one
 * Retrofit instance; these and the Gson are all final and are the only state, so nothing is kept
 * between calls. Most methods forward their arguments unchanged. getDebt first writes its LoanId
 * as a JSON string, getCalculators fixes one argument, several methods pack arguments into a body
 * object or a one-key map, and three wrap the callback in a MapCallback that pulls one field out
 * of the reply.
 */
package ru.solvidor.app;

import com.garmevex.libs.omegatypes.Text;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.AbsApi;
import ru.solvidor.app.backend.api.AgreementsApi;
import ru.solvidor.app.backend.api.CardsApi;
import ru.solvidor.app.backend.api.CitiesApi;
import ru.solvidor.app.backend.api.ContractApi;
import ru.solvidor.app.backend.api.DocumentsApi;
import ru.solvidor.app.backend.api.IndividualConditionsApi;
import ru.solvidor.app.backend.api.LoansApi;
import ru.solvidor.app.backend.api.NotificationsApi;
import ru.solvidor.app.backend.api.OfficesApi;
import ru.solvidor.app.backend.api.ProductsApi;
import ru.solvidor.app.backend.api.ProlongationApi;
import ru.solvidor.app.backend.api.PushApi;
import ru.solvidor.app.backend.api.QuizApi;
import ru.solvidor.app.backend.api.ServerTimeApi;
import ru.solvidor.app.backend.api.SettingsApi;
import ru.solvidor.app.data.BackendProvider;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.MapCallback;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.CreateLoanBody;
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
import ru.solvidor.app.model.WatchApplicationBody;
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
import ru.solvidor.app.model.legal_agreements.LegalAgreements;
import ru.solvidor.app.model.register_summary.RegisterSummary;

/**
 * BackendProvider over the Retrofit APIs. Most methods pass the callback to one API call as it is;
 * a few wrap arguments into a request body or unwrap the reply.
 */
public class BackendProviderImpl implements BackendProvider {

    /**
     * Used only by getDebt; injected rather than created here, so the JSON keys follow whatever
     * naming the caller's Gson is set up with.
     */
    private final Gson mGson;
    /**
     * One proxy per API interface, each created once in the constructor from the same Retrofit, so
     * all of them share its base URL, call factory and converters.
     */
    private final AbsApi mAbsApi;
    private final AgreementsApi mAgreementsApi;
    private final CardsApi mCardsApi;
    private final CitiesApi mCitiesApi;
    private final ContractApi mContractApi;
    private final DocumentsApi mDocumentsApi;
    private final IndividualConditionsApi mConditionsApi;
    private final LoansApi mLoansApi;
    private final NotificationsApi mNotificationsApi;
    private final OfficesApi mOfficesApi;
    private final ProductsApi mProductsApi;
    private final ProlongationApi mProlongationApi;
    private final PushApi mPushApi;
    private final QuizApi mQuizApi;
    private final ServerTimeApi mServerTimeApi;
    private final SettingsApi mSettingsApi;

    /**
     * Creates every API from the given Retrofit. The Gson writes the loan id list of getDebt.
     */
    public BackendProviderImpl(Retrofit retrofit, Gson gson) {
        mGson = gson;
        // Retrofit.create builds a dynamic proxy for the interface; creating all sixteen here
        // means no method body ever touches the Retrofit again.
        mAbsApi = retrofit.create(AbsApi.class);
        mAgreementsApi = retrofit.create(AgreementsApi.class);
        mCardsApi = retrofit.create(CardsApi.class);
        mCitiesApi = retrofit.create(CitiesApi.class);
        mContractApi = retrofit.create(ContractApi.class);
        mDocumentsApi = retrofit.create(DocumentsApi.class);
        mConditionsApi = retrofit.create(IndividualConditionsApi.class);
        mLoansApi = retrofit.create(LoansApi.class);
        mNotificationsApi = retrofit.create(NotificationsApi.class);
        mOfficesApi = retrofit.create(OfficesApi.class);
        mProductsApi = retrofit.create(ProductsApi.class);
        mProlongationApi = retrofit.create(ProlongationApi.class);
        mPushApi = retrofit.create(PushApi.class);
        mQuizApi = retrofit.create(QuizApi.class);
        mServerTimeApi = retrofit.create(ServerTimeApi.class);
        mSettingsApi = retrofit.create(SettingsApi.class);
    }

    @Override
    public void getDocuments(Callback<List<Document>> callback) {
        mDocumentsApi.getDocuments().request(callback);
    }

    @Override
    public void getCurrentLoan(Callback<List<Loan>> callback) {
        mContractApi.getCurrentLoan().request(callback);
    }

    @Override
    public void getCountNewNotifications(Callback<NotificationCount> callback) {
        // Unread messages of every type (type null, is_read=false): the count is the unread badge.
        mPushApi.getCountNewNotifications(null, false).request(callback);
    }

    @Override
    public void setNotificationsRead(String notificationId, Callback<ResponseBody> callback) {
        mPushApi.setNotificationsRead(notificationId).request(callback);
    }

    @Override
    public void setNotificationsReceived(String notificationId, Callback<ResponseBody> callback) {
        mPushApi.setNotificationsReceived(notificationId).request(callback);
    }

    /**
     * Callers pass the page size first and the offset second.
     */
    @Override
    public void getNotifications(int limit, int offset, Callback<List<Notification>> callback) {
        // This paged list goes through PushApi with the two trailing arguments as null, unlike the
        // overload below, which reads NotificationsApi and takes no paging.
        mPushApi.getNotifications(limit, offset, null, null).request(callback);
    }

    @Override
    public void getNotifications(Callback<List<Notification>> callback) {
        // A different API from the paged overload above, with no limit or offset, so the server
        // decides how many entries come back.
        mNotificationsApi.getNotifications().request(callback);
    }

    @Override
    public void getLoanParameters(String loanId, boolean isSoldToFk, Callback<LoanParameters> callback) {
        // loanId and isSoldToFk go through unchanged; getAnnuityPayment, getRegisterSummary and
        // getDebt send the same pair to AbsApi, while getInterestRate, getEarlyRepayment and
        // getInterestRateList send the loan id only.
        mAbsApi.getLoanParameters(loanId, isSoldToFk).request(callback);
    }

    @Override
    public void getProlongationOffer(String loanId, String proposedMaturityDate, Callback<ProlongationOffer> callback) {
        mProlongationApi.getProlongationOffer(loanId, proposedMaturityDate).request(callback);
    }

    @Override
    public void getProlongationAvailable(String loanId, Callback<ProlongationAvailable> callback) {
        mProlongationApi.getProlongationAvailable(loanId).request(callback);
    }

    /**
     * The boolean is the loan's "sold and payable" flag (IsSoldToFk), as the caller passes it.
     */
    @Override
    public void getDebt(LoanId loanId, boolean isSoldToFk, Callback<Debt> callback) {
        // LoanIDList is the JSON array of LoanId objects, e.g. [{"LoanID":"42","LinkID":1}].
        String loanIdList = mGson.toJson(Collections.singletonList(loanId));
        // The list always holds just the one LoanId given, and it goes to the API as a string
        // argument rather than as a LoanId object.
        mAbsApi.getDebt(loanIdList, isSoldToFk).request(callback);
    }

    @Override
    public void getAnnuityPayment(String loanId, boolean isSoldToFk, Callback<AnnuityPayment> callback) {
        mAbsApi.getAnnuityPayment(loanId, isSoldToFk).request(callback);
    }

    /**
     * Only the product id of approvedProduct is read; a null approvedProduct throws
     * NullPointerException before any request is made.
     */
    @Override
    public void getCalculators(ApprovedProduct approvedProduct, Callback<ProductCalculatorContainer> callback) {
        // toBankingCard=1, since every loan is then created with toBankingCard=true.
        mProductsApi.getProduct(approvedProduct.getProductId(), 1).request(callback);
    }

    @Override
    public void getInterestRate(String loanId, Callback<InterestResult> callback) {
        mAbsApi.getInterestRate(loanId).request(callback);
    }

    @Override
    public void getPreferences(String androidId, Callback<BackendSettings> callback) {
        // androidId is forwarded as given, the same value sendPushToken sends next to the push
        // token.
        mSettingsApi.getSettings(androidId).request(callback);
    }

    @Override
    public void getAcceptCode(Callback<ResponseBody> callback) {
        mConditionsApi.getAcceptCode().request(callback);
    }

    @Override
    public void getOffices(int cityId, Callback<List<Office>> callback) {
        mOfficesApi.getOffices(cityId).request(callback);
    }

    @Override
    public void getCities(Callback<List<City>> callback) {
        mCitiesApi.getCities().request(callback);
    }

    /**
     * The arguments are, in order, isRefinancing, amount, term, toBankingCard, cardId and
     * wasAutoLoan; the reply is the new application id.
     */
    @Override
    public void createLoan(boolean isRefinancing, double amount, int term, boolean toBankingCard,
                           String cardId, boolean wasAutoLoan, Callback<String> callback) {
        // The six values go into CreateLoanBody in the order they arrive, so two swapped booleans
        // at a call site still compile but change the request.
        mLoansApi.createLoan(new CreateLoanBody(isRefinancing, amount, term, toBankingCard,
                cardId, wasAutoLoan)).request(callback);
    }

    @Override
    public void getOffer(double amount, int term, double repaidAmount, Double insuranceAmount, Callback<String> callback) {
        // insuranceAmount is a boxed Double and may be null, unlike the primitive amount and
        // repaidAmount; all four go through unchanged.
        mConditionsApi.getOffer(amount, term, repaidAmount, insuranceAmount).request(callback);
    }

    @Override
    public void getRegisterSummary(String loanId, boolean isSoldToFk, Callback<RegisterSummary> callback) {
        mAbsApi.getRegisterSummary(loanId, isSoldToFk).request(callback);
    }

    @Override
    public void sendAttemptLoanOnFastCard(Callback<Void> callback) {
        // Callback<Void> carries no reply body, so the caller learns only whether the call
        // succeeded.
        mLoansApi.sendAttemptLoanOnFastCard().request(callback);
    }

    @Override
    public void getFastCard(Callback<FastCard> callback) {
        mCardsApi.getFastCard().request(callback);
    }

    /**
     * Callers pass the card id and its new title.
     */
    @Override
    public void updateBankCard(String cardId, String title, Callback<Void> callback) {
        // The order of cardId and title is passed on unchanged.
        mCardsApi.updateBankCard(cardId, title).request(callback);
    }

    @Override
    public void getBankCardsChain(Callback<BankCardsChain> callback) {
        // The API method is getBankCards, but its reply type is the BankCardsChain the caller
        // expects.
        mCardsApi.getBankCards().request(callback);
    }

    @Override
    public void checkAutoLoan(Callback<Boolean> callback) {
        // The API replies with a wrapper while the caller wants a Boolean. The lambda given to
        // MapCallback returns the wrapper's getResult(), and for a null body it returns null
        // instead of throwing.
        mSettingsApi.checkAutoLoan().request(new MapCallback<>(callback,
                body -> body != null ? body.getResult() : null));
    }

    @Override
    public void getIndividualDocuments(Callback<List<IndividualDocument>> callback) {
        mDocumentsApi.getIndividualDocuments().request(callback);
    }

    @Override
    public void getIndividualDocumentFile(String documentId, Callback<IndividualDocumentFile> callback) {
        mDocumentsApi.getIndividualDocumentFile(documentId).request(callback);
    }

    @Override
    public void getApplications(Callback<List<ApplicationLoan>> callback) {
        mLoansApi.getApplications().request(callback);
    }

    @Override
    public void markApplicationWatched(ApplicationLoan application, Callback<Void> callback) {
        // The whole application object goes into WatchApplicationBody; this method reads none of
        // its fields.
        mLoansApi.markWatched(new WatchApplicationBody(application)).request(callback);
    }

    @Override
    public void getQuiz(Callback<Quiz> callback) {
        mQuizApi.getQuiz().request(callback);
    }

    @Override
    public void sendQuiz(Integer rate, String rateText, boolean rejected, String quizId, Callback<Boolean> callback) {
        // rate is a boxed Integer and may be null; all four values go through unchanged.
        mQuizApi.sendQuiz(rate, rateText, rejected, quizId).request(callback);
    }

    @Override
    public void sendPushToken(String fcmToken, String androidId, Callback<ResponseBody> callback) {
        mPushApi.sendPushToken(fcmToken, androidId).request(callback);
    }

    @Override
    public void setAgreements(List<String> agreementIds, boolean updatePdn, String snils, Callback<Boolean> callback) {
        // The ids, the updatePdn flag and snils are packed into one LegalAgreements body in that
        // order.
        mAgreementsApi.setAgreements(new LegalAgreements(agreementIds, updatePdn, snils)).request(callback);
    }

    @Override
    public void getUnsignedAgreements(Callback<List<LegalAgreement>> callback) {
        mAgreementsApi.getUnsignedAgreements().request(callback);
    }

    @Override
    public void requestCreateIndividualConditions(NewLoanParameters parameters, Callback<StatusCodeBody> callback) {
        // The parameters object is sent as it is, and the reply comes back as a StatusCodeBody.
        mConditionsApi.createOIU(parameters).request(callback);
    }

    @Override
    public void requestIndividualConditions(String applicationId, Callback<IndividualConditions> callback) {
        // Uses getOIU; requestGeneralIndividualConditions below uses getIU with the same
        // applicationId, and both reply with IndividualConditions.
        mConditionsApi.getOIU(applicationId).request(callback);
    }

    @Override
    public void requestGeneralIndividualConditions(String applicationId, Callback<IndividualConditions> callback) {
        mConditionsApi.getIU(applicationId).request(callback);
    }

    /**
     * smsCode is the code the user typed.
     */
    @Override
    public void accept(String smsCode, Callback<ResponseBody> callback) {
        mConditionsApi.accept(smsCode).request(callback);
    }

    @Override
    public void refuseApplication(String applicationId, Callback<Void> callback) {
        // Body {"id": applicationId}, the key loans/watched uses for the same application.
        mLoansApi.refuseApplication(Collections.singletonMap("id", applicationId)).request(callback);
    }

    @Override
    public void requestAddBankCard(Callback<CardUrls> callback) {
        mCardsApi.requestAddBankCard().request(callback);
    }

    /**
     * card.getCardId() is read here, so a null card throws before the request is built.
     */
    @Override
    public void deleteBankCard(Card card, Callback<Void> callback) {
        // Body {"cardId": id}, the name updateBankCard's form field uses.
        mCardsApi.deleteBankCard(Collections.singletonMap("cardId", card.getCardId())).request(callback);
    }

    @Override
    public void getEarlyRepayment(String loanId, Callback<EarlyRepayment> callback) {
        mAbsApi.getEarlyRepayment(loanId).request(callback);
    }

    @Override
    public void getInterestRateList(String loanId, Callback<List<InterestRate>> callback) {
        // Same loan id as getInterestRate, but this call returns a list of InterestRate instead of
        // a single InterestResult.
        mAbsApi.getInterestRateList(loanId).request(callback);
    }

    @Override
    public void getLoanCession(String loanId, Callback<LoanCession> callback) {
        mContractApi.getLoanCession(loanId).request(callback);
    }

    @Override
    public void getPartnerLoanList(Callback<List<PartnerLoan>> callback) {
        // Unwraps the reply container in the same way checkAutoLoan does: a null container gives
        // the caller null and never a NullPointerException.
        mLoansApi.getPartnerLoans().request(new MapCallback<>(callback,
                loans -> loans != null ? loans.getPartnerLoans() : null));
    }

    @Override
    public void getServerTime(Callback<ServerTime> callback) {
        // Client already updates the global time from the Date header of each backend response;
        // this call instead reads the server's ServerTime body.
        mServerTimeApi.getServerTime().request(callback);
    }

    @Override
    public void requestRefinanceDialogText(String loanId, Callback<Text> callback) {
        // The caller gets only the Text from the reply body, or null when the body is null.
        mContractApi.getRefinanceDialogText(loanId).request(new MapCallback<>(callback,
                body -> body != null ? body.getText() : null));
    }

    @Override
    public void requestApplicationConstrains(Callback<ApplicationConstrains> callback) {
        mLoansApi.getApplicationConstrains().request(callback);
    }
}
