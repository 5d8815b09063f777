// Stand-in for the lender's backend and the Yandex money host, which can't be had here: MockWebServer on 127.0.0.1.
package ru.solvidor.app.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers every endpoint of backend.md §1 with JSON of the shapes the app's models parse, for one
 * user ({@link #PHONE}, {@link #BIRTH_DATE}) whose loan state a run chooses ({@link #setLoanState}).
 * It keeps what the app sends where a later call reads it back, checks X-TOKEN on calls that need
 * it (else error 501), and answers errors as {"errors":[{"code","status","title"}]}. The Yandex host
 * is a second MockWebServer with the same dispatcher: the app's Client tells hosts apart by host and
 * port. Every request of both is recorded ({@link #requests()}, {@link #last}, {@link #count}).
 */
public final class BackendStandIn {

    /** The loan states the home screen routes on. */
    public enum LoanState { NONE, ON_APPROVAL, APPROVED, DECLINED, ACTIVE_PDL, INSTALLMENT, CREDIT_HOLIDAY, EXPIRED, SOLD }

    /** The user's phone in backend form (typed after "+7": 9161234567) and birth date (typed 14.05.1990). */
    public static final String PHONE = "79161234567", BIRTH_DATE = "1990-05-14";
    /** The code of every SMS: 4 digits on the login and long-form screens, 5 on the others; {@link #WRONG_CODE} is refused. */
    public static final String SMS_CODE = "5290", SMS_CODE_5 = "52907", WRONG_CODE = "11111";
    /** A 5-digit PIN that PasswordUtils accepts for {@link #BIRTH_DATE} (the PIN itself stays on the device). */
    public static final String PIN = "27368";
    /** The session token issued at login; valid from the start, so a run may store it beforehand. */
    public static final String TOKEN = "stand-in-session-token";
    public static final String LOAN_ID = "100501", APPLICATION_ID = "app-1", CARD_ID = "card-1", PRODUCT_ID = "prod-pdl";
    public static final long LOAN_NUMBER = 7700123L;
    public static final String YANDEX_INSTANCE_ID = "stand-in-instance";

    private static final String ACTIVE = "35B72FD8-F36B-1410-D293-E0CB4EC6147E", EXPIRED_ID = "F5614334-4E27-40B3-9AF1-9A30AE06292E",
            ON_APPROVAL = "4E7F5FFD-9DF9-470E-BB05-8E4E64DE5374", APPROVED = "34E2F972-F295-4C8B-9AD9-334C0DA6945E",
            FAILURE = "31D92029-DCE5-401E-8CE5-B5BC98E5F6B9", REFUSED = "8B9B7757-04CF-485B-A27E-4CCA0E59A2C3",
            SOLD_ID = "2BF01947-2AB6-4715-B6E8-599ED4F255F3", REPAID = "4CC5B551-8865-462F-B7B8-70244E486713";
    private static final String[] SECTIONS = {"personal_info", "registration_address", "residence_address",
            "contact_details", "employment_info", "work_address"};
    /** Calls that go without a session token. */
    private static final Set<String> OPEN = new LinkedHashSet<>(Arrays.asList("settings/", "serverState",
            "user/login/", "user/resendSmsCode/", "user/confirm/", "user/bureauAgreements", "offices/cities/", "offices/"));

    /** Kept, so the quieter level of MockWebServer's per-request log stays set. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer mServer = new MockWebServer(), mYandex = new MockWebServer();
    private final List<RecordedRequest> mRequests = new CopyOnWriteArrayList<>();
    private final Gson mGson = new Gson();

    private LoanState mLoanState = LoanState.NONE;
    private String mIdentifyType = "FULLID", mStrategy = "4", mCodeChannel = "SDO", mPaymentProvider = "BANK";
    private Integer mSmevStatus;
    private boolean mUserBlocked, mDeviceBlocked, mDuplicateUser, mSessionExpired, mRevealCode, mPendingCard;
    private boolean mPushAgree = true;
    private boolean mRefinancing, mSeveralOffers;
    private Integer mAutoIssueWay;
    private boolean mAutoLoan;
    private String mApplicationCard = CARD_ID;
    private int mDueInDays = 20;
    private boolean mDebtTotalMissing;
    private final Set<String> mWatched = new LinkedHashSet<>();
    private String mEmail = "client@example.com", mPushToken;
    private String mInsurance = j("[{'IdFO':'ins-1','insuranceprod':'Страхование жизни','InsurancePercent':null,'InsuranceFixSum':300.0,"
            + "'InsuranceDefault':false,'Description':'Страховая сумма равна сумме займа'}]");
    private long mNow; // server clock (UTC millis) of GET serverState; 0 = the real one
    private String mDmlExpiry, mProlongationRefusal;
    private double mOfferPercent = 2400;
    private double mMonthlyIncome = 50000, mAdditionalIncome;
    private final Map<String, String[]> mCards = new LinkedHashMap<>(); // id -> {title, masked number}
    private final Set<String> mSigned = new LinkedHashSet<>(), mRefused = new LinkedHashSet<>(), mRead = new LinkedHashSet<>(),
            mScans = new LinkedHashSet<>();
    private final List<JsonObject> mCreated = new ArrayList<>();
    private JsonObject mLoanRequest; // the body of the last POST loans (with its new applicationId) or POST requestOIU
    private final Set<String> mOiuRequested = new LinkedHashSet<>(); // applications POST requestOIU named, until signed
    private double[] mSignedLoan; // {amount, term, daily rate in %, interest} signed by POST loans/accept; null = the state's fixed loan
    private final List<Map<String, String>> mPayments = new ArrayList<>();
    private final JsonObject mSettings = new JsonObject(), mForm = new JsonObject();
    private JsonObject mSmevData;
    private final Map<String, Object[]> mFailures = new HashMap<>(); // call -> {code, title, times left}
    private final Map<String, Long> mDelays = new HashMap<>(); // call -> body delay in ms
    private Consumer<String> mOnCardAdded;
    private int mSeq = 1;
    private int mExtraNotifications;

    public BackendStandIn() {
        LOG.setLevel(Level.WARNING);
        mCards.put(CARD_ID, new String[]{"Зарплатная", "427655******1234"});
        mForm.addProperty("step", 0);
        for (int i = 0; i < SECTIONS.length; i++) mForm.add(SECTIONS[i], obj("{'step':" + (i + 1) + "}"));
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                mRequests.add(request);
                synchronized (BackendStandIn.this) {
                    try {
                        Long delay = mDelays.get(call(request));
                        return delay == null ? handle(request) : handle(request).setBodyDelay(delay, TimeUnit.MILLISECONDS);
                    } catch (RuntimeException e) {
                        return error(600, "stand-in: " + e);
                    }
                }
            }
        };
        mServer.setDispatcher(dispatcher);
        mYandex.setDispatcher(dispatcher);
    }

    // ---- life cycle and hosts ----

    /** Starts both servers on 127.0.0.1. */
    public BackendStandIn start() {
        try {
            mServer.start(InetAddress.getByName("127.0.0.1"), 0);
            mYandex.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public void shutdown() {
        try {
            mServer.shutdown();
            mYandex.shutdown();
        } catch (IOException ignored) {
            // already down
        }
    }

    /** The backend base URL (system property fastmoney.baseUrl), ending in "/v1.5/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getPort() + "/v1.5/";
    }

    /** The Yandex money host (system property fastmoney.yandexUrl). */
    public String yandexUrl() {
        return "http://127.0.0.1:" + mYandex.getPort() + "/";
    }

    // ---- state a run chooses ----

    public synchronized void setLoanState(LoanState state) { mLoanState = state; }
    public synchronized LoanState getLoanState() { return mLoanState; }
    /** Days from today to the ACTIVE_PDL loan's due date (default 20). */
    public synchronized void setDueInDays(int days) { mDueInDays = days; }
    /** Debt answers give no total (an empty LoanTotalDebtList). */
    public synchronized void setDebtTotalMissing(boolean missing) { mDebtTotalMissing = missing; }
    /** Refinancing: loans may be refinanced, applications are refinancing ones, and an application state keeps the active PDL loan. */
    public synchronized void setRefinancing(boolean refinancing) { mRefinancing = refinancing; }
    /** Approved offers: a PDL and two installments instead of the one PDL. */
    public synchronized void setSeveralOffers(boolean several) { mSeveralOffers = several; }
    /** Auto-issued applications with this scoring autoIssueWay (1 less, 2 equals, 3 more); null (default) = not auto-issued. */
    public synchronized void setAutoIssueWay(Integer way) { mAutoIssueWay = way; }
    /** settings/tranche is_auto_loan: new loans are auto-loans (documents signed by SMS). Off by default. */
    public synchronized void setAutoLoan(boolean autoLoan) { mAutoLoan = autoLoan; }
    /** The card on the state's application (default CARD_ID); null = none chosen yet. */
    public synchronized void setApplicationCard(String cardId) { mApplicationCard = cardId; }
    /** "FULLID" (default), "UPRID", "FULLSDO" or null (a new client): user/confirm/ and GET user answer it. */
    public synchronized void setIdentifyType(String type) { mIdentifyType = type; }
    /** user/verifyAccountStrategy: "1" new client … "4" filled client (default). */
    public synchronized void setStrategy(String strategy) { mStrategy = strategy; }
    /** user/getSMEVStatus status 0…5; null (default until SMEV data is sent) answers error 391 (not found). */
    public synchronized void setSmevStatus(Integer status) { mSmevStatus = status; }
    /** "SDO" (default) or "BANK": the channel of the long-form SMS code. */
    public synchronized void setCodeChannel(String channel) { mCodeChannel = channel; }
    /** PaymentProvider of card/initPayment's card list: "BANK" (default) or "YANDEX". */
    public synchronized void setPaymentProvider(String provider) { mPaymentProvider = provider; }
    /** The getProduct insurance list, JSON written with ' for " (default: one fixed-sum product, not default). */
    public synchronized void setInsurance(String json) { mInsurance = json.replace('\'', '"'); }
    /** The server clock GET serverState answers (UTC millis; moscowTime is 3 h on); 0 (default) = the real clock. */
    public synchronized void setServerTime(long utcMillis) { mNow = utcMillis; }
    /** expire_date ("yyyy-MM-dd") of the Fast card GET dml answers; null (default) = 700 days on. */
    public synchronized void setFastCardExpiry(String day) { mDmlExpiry = day; }
    /** Refuses prolongation: prolongationAvailable answers 0 with this reason; null (default) allows it. */
    public synchronized void setProlongationRefusal(String reason) { mProlongationRefusal = reason; }
    /** OfferPercentAmount of prolongationOffer (default 2400; 0 = percents already paid). */
    public synchronized void setOfferPercent(double amount) { mOfferPercent = amount; }
    /** Blocked user: user/login/ answers 730. */
    public synchronized void setUserBlocked(boolean blocked) { mUserBlocked = blocked; }
    /** Blocked device: settings answer isBlocked (PUT user/block sets it too). */
    public synchronized void setDeviceBlocked(boolean blocked) { mDeviceBlocked = blocked; }
    /** Duplicate user: user/confirmSMEVSmsCode answers code 1. */
    public synchronized void setDuplicateUser(boolean duplicate) { mDuplicateUser = duplicate; }
    /** Expires the session: every token call answers 501 until the next login. */
    public synchronized void expireSession() { mSessionExpired = true; }
    /** Code requests answer {"code": SMS_CODE}, which the app posts as a CodeEvent (auto-fill). Off by default. */
    public synchronized void setRevealCode(boolean reveal) { mRevealCode = reveal; }
    /** Adds {@code count} older unread notifications (ids from 100) after the three fixed ones: paging and the badge. */
    public synchronized void setExtraNotifications(int count) { mExtraNotifications = count; }
    /** Overrides one key of GET settings/ (e.g. "nps_quiz_enabled", true). */
    public synchronized void setting(String key, Object value) { mSettings.add(key, mGson.toJsonTree(value)); }
    /** Called with the new card id when a card is added (StandIns emits register_card_status). */
    public synchronized void setOnCardAdded(Consumer<String> listener) { mOnCardAdded = listener; }

    /** Every call to {@code call} ("VERB path" or a path, relative to /v1.5/) answers this error until {@link #clearFailures}. */
    public synchronized void fail(String call, int code, String title) { mFailures.put(call, new Object[]{code, title, -1}); }
    /** Like {@link #fail} for the next call only. */
    public synchronized void failOnce(String call, int code, String title) { mFailures.put(call, new Object[]{code, title, 1}); }
    public synchronized void clearFailures() { mFailures.clear(); }
    /** Answers {@code call} ("VERB path") that many milliseconds late, e.g. to fix the order of two answers. */
    public synchronized void delay(String call, long millis) { mDelays.put(call, millis); }

    /** Finishes a card addition begun with PUT card (as the bank's success page does); returns the new id. */
    public String completeAddCard() {
        String id;
        Consumer<String> listener;
        synchronized (this) {
            id = "card-" + (++mSeq);
            mCards.put(id, new String[]{null, "553691******" + (1000 + mSeq)});
            mPendingCard = false;
            listener = mOnCardAdded;
        }
        if (listener != null) listener.accept(id);
        return id;
    }

    // ---- what the app sent ----

    /** Card id -> user's title (null = none). */
    public synchronized Map<String, String> cards() {
        Map<String, String> cards = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : mCards.entrySet()) cards.put(e.getKey(), e.getValue()[0]);
        return cards;
    }
    public synchronized Set<String> signedAgreements() { return new LinkedHashSet<>(mSigned); }
    public synchronized List<String> createdApplications() {
        List<String> ids = new ArrayList<>();
        for (JsonObject app : mCreated) ids.add(app.get("id").getAsString());
        return ids;
    }
    public synchronized Set<String> refusedApplications() { return new LinkedHashSet<>(mRefused); }
    public synchronized Set<String> readNotifications() { return new LinkedHashSet<>(mRead); }
    public synchronized boolean isPushAgree() { return mPushAgree; }
    public synchronized String pushToken() { return mPushToken; }
    public synchronized String longForm() { return mForm.toString(); }
    /** Form fields of each card payment (card/paymentByCard). */
    public synchronized List<Map<String, String>> payments() { return new ArrayList<>(mPayments); }

    // ---- recorded requests ----

    public List<RecordedRequest> requests() { return mRequests; }
    public void clearRequests() { mRequests.clear(); }
    /** "VERB path" of every request so far, path relative to /v1.5/ without the query (Yandex: "/api/instance-id"). */
    public List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (RecordedRequest r : mRequests) calls.add(call(r));
        return calls;
    }
    /** The last request matching {@code call} ("VERB path" or path), or null. */
    public RecordedRequest last(String call) {
        for (int i = mRequests.size() - 1; i >= 0; i--) if (matches(mRequests.get(i), call)) return mRequests.get(i);
        return null;
    }
    public int count(String call) {
        int n = 0;
        for (RecordedRequest r : mRequests) if (matches(r, call)) n++;
        return n;
    }
    /** The body as text (the request keeps it). */
    public static String body(RecordedRequest r) { return r.getBody().clone().readUtf8(); }
    /** A form field or, failing that, a query parameter. */
    public static String field(RecordedRequest r, String name) {
        String value = form(body(r)).get(name);
        return value != null ? value : r.getRequestUrl().queryParameter(name);
    }

    private static boolean matches(RecordedRequest r, String call) {
        String c = call(r);
        return c.equals(call) || c.substring(c.indexOf(' ') + 1).equals(call);
    }

    private static boolean isCode(String code) {
        return SMS_CODE.equals(code) || SMS_CODE_5.equals(code);
    }

    private static String call(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath();
        return r.getMethod() + " " + (path.startsWith("/v1.5/") ? path.substring(6) : path);
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest r) {
        String call = call(r), path = call.substring(call.indexOf(' ') + 1);
        HttpUrl url = r.getRequestUrl();
        Object[] failure = mFailures.containsKey(call) ? mFailures.get(call) : mFailures.get(path);
        if (failure != null) {
            int left = (Integer) failure[2];
            if (left == 1) mFailures.values().remove(failure);
            if (left > 1) failure[2] = left - 1;
            return error((Integer) failure[0], (String) failure[1]);
        }
        if (path.startsWith("web/") || path.startsWith("static/")) return page(path);
        if (path.equals("/api/instance-id")) return ok(j("{'status':'success','instance_id':%s}", s(YANDEX_INSTANCE_ID)));
        if (path.startsWith("dictionary/")) return ok(dictionary(path.substring(11)));
        if (!OPEN.contains(path) && (mSessionExpired || !TOKEN.equals(r.getHeader("X-TOKEN")))) {
            return error(501, "Сессия истекла");
        }
        Map<String, String> f = form(body(r));
        String b = body(r);
        if (path.startsWith("user/commonAgreements/")) return ok(agreements(path.substring(22)));
        if (path.startsWith("fias/")) return ok(fias(path.substring(5), url));
        switch (call) {
            // start, login, user
            case "GET settings/": return ok(settings());
            case "GET serverState": {
                long now = mNow != 0 ? mNow : System.currentTimeMillis();
                return ok(j("{'now':%s,'moscowTime':%s}", s(time(now)), s(time(now + 3 * 3_600_000L))));
            }
            case "POST user/login/":
                if (mUserBlocked) return error(730, "Пользователь заблокирован");
                if (!PHONE.equals(digits(f.get("phoneNumber"))) || !BIRTH_DATE.equals(f.get("birthDate"))) {
                    return error(400, "Пользователь не найден");
                }
                return codeSent();
            case "POST user/resendSmsCode/": case "GET loans/code": case "GET scan/smsCode": case "GET user/sendAcceptCAgreements":
                return codeSent();
            case "POST user/confirm/":
                if (!isCode(f.get("code"))) return error(350, "Неверный код");
                mSessionExpired = false;
                return ok(j("{'token':%s,'type_of_identif':%s,'date_time_UPRID':%s}", s(TOKEN), s(mIdentifyType), s(date(-30))));
            case "PUT user/block": mDeviceBlocked = true; return ok("{}");
            case "GET user": return ok(j("{'id':'1','phone_number':%s,'birthdate':%s,'created_at':%s,'updated_at':%s,'roles':'client',"
                    + "'token':%s,'type_of_identif':%s,'strategy':%s,'date_time_UPRID':%s,'date_time_last_accept_UPRID':%s,"
                    + "'is_blocked':false,'sms_code_fail_count':0,'sms_code_send_by':%s,'customer_id':'1001'}", s(PHONE), s(BIRTH_DATE),
                    s(date(-400)), s(date(-1)), s(TOKEN), s(mIdentifyType), s(mStrategy), s(date(-30)), s(date(-30)), s(mCodeChannel)));
            case "GET user/info": return ok(j("{'FIO':'Петров Иван Иванович','EMail':%s,'PushAgree':%s}", s(mEmail), mPushAgree ? 1 : 0));
            case "GET user/income": return ok(j("{'MonthlyIncome':%s,'AdditionalIncome':%s}", mMonthlyIncome, mAdditionalIncome));
            case "PUT customer": return customer(obj(b));
            case "GET user/verifyAccountStrategy": return ok(j("{'strategy':%s}", s(mStrategy)));
            case "POST user/continueAlternative": case "POST user/attemptFCLoan": case "POST push": case "GET user/SMEVAvailable":
            case "POST user/verifySMEVDataPhone": case "GET authentication": case "PUT messages/receive":
                return ok("{}");
            case "POST user/autoLoanCustomer": return ok("{'waitTimeout':5}".replace('\'', '"'));
            case "POST push/token": mPushToken = f.get("token"); return ok("{}");
            // loans and applications
            case "GET contracts/": return ok(loans());
            case "GET loans": return ok(applications().toString());
            case "POST loans": return createLoan(obj(b));
            case "PUT loans/refuse": mRefused.add(obj(b).get("id").getAsString()); return ok("{}");
            case "POST loans/watched": mWatched.add(obj(b).get("id").getAsString()); return ok("{}");
            case "GET settings/tranche": return ok(j("{'min':1000,'max':30000,'step':500,'default_first':10000,'default_second':5000,"
                    + "'min_period':7,'max_period':30,'refinance_min_sum':3000,'max_without_scan':15000,'is_auto_loan':%s}", mAutoLoan));
            case "GET settings/checkAutoLoan": return ok("{\"result\":false}");
            case "GET showcase": return ok(j("{'ПОДБОР ЗАЙМОВ БЕЗ ОТКАЗА 2':[{'id':'p1','name':'Партнёр','title':'Займ у партнёра',"
                    + "'description':'Без отказа','newSumFrom':1000,'newSumTo':30000,'newTermFrom':7,'newTermTo':30,'newAgeFrom':18,"
                    + "'newPercentFrom':0.5,'newPercentTo':1.0,'logo':%s,'trackingLink':%s}]}", s(baseUrl() + "static/logo.png"), s(baseUrl() + "web/partner")));
            case "GET getProduct": return product(url.queryParameter("productId"));
            case "GET getOffer": return ok(s(String.format(Locale.US, "Оферта: займ %.0f ₽ на %s дн., к возврату %.2f ₽", // the query's terms
                    Double.parseDouble(url.queryParameter("Amount")), url.queryParameter("Term"), Double.parseDouble(url.queryParameter("repaidAmount")))));
            case "POST requestOIU":
                mLoanRequest = obj(b);
                mOiuRequested.add(str(mLoanRequest, "applicationId"));
                return ok("{\"statusCode\":1}");
            case "GET requestOIUAutoLoan": return ok("{\"statusCode\":1}");
            case "GET loans/OIU": return ok(conditions());
            case "POST loans/accept":
                if (!isCode(f.get("smsCode"))) return error(350, "Неверный код");
                accept();
                return ok("{}");
            case "GET contracts/refinanceDialogText": return ok("{\"text\":\"Рефинансируйте займ на новых условиях\"}");
            // loan details (abs)
            case "GET abs/debt": return ok(debt());
            case "GET abs/listInterest": return ok("[" + rate() + "]");
            case "GET abs/interestRate": return ok("{\"Result\":[" + rate() + "]}");
            case "GET abs/earlyRepayment": return ok(j("{'Sum':%s,'Date':%s}", total(), s(date(0))));
            case "GET abs/loanFindListBaseAttributeByID": return ok("{\"PrepaymentMinAmount\":100.0,\"MinTermPrepaymentNtf\":1}");
            case "GET abs/loanFindListPayScheduleByListID": return ok(annuity());
            case "GET abs/loanGetListRegisterSummaryForPeriod": return ok(j("{'TotalStartBalance':0,'TotalIncreaseBalance':0,"
                    + "'TotalDecreaseBalance':0,'TotalEndBalance':0,'RegisterSummaryList':[],'LoanDebtKindList':[],"
                    + "'LoanTotalBalanceList':[],'TotalDebtKindList':[]}"));
            case "GET abs/contractCession": return ok("{\"Result\":[{\"ContractConditionBrief\":\"Действует\"}]}");
            case "GET abs/listPaymentForPeriod": return ok(paymentHistory());
            case "GET prolongationAvailable": return ok(j("{'LoanId':%s,'ProlongationAvailable':%s,'UnavailableReasonDescription':%s,"
                    + "'ProlongationAvailableTermMin':1,'ProlongationAvailableTermMax':30,'StatusCode':0,'ErrorCode':0}", s(LOAN_ID),
                    mProlongationRefusal == null ? 1 : 0, s(mProlongationRefusal)));
            case "GET prolongationOffer": return ok(j("{'LoanId':%s,'Number':%s,'ProlongationAvailable':1,'OfferPercentAmount':%s,"
                    + "'ProlongDateAfter':%s,'FileIdList':['file-1'],'StatusCode':0,'ErrorCode':0}", s(LOAN_ID), s(LOAN_NUMBER), mOfferPercent, s(day(30))));
            // cards and payments
            case "GET card": return ok(j("{'URL':%s,'SuccessURL':%s,'FailUrl':%s,'cards':%s}",
                    s(baseUrl() + "web/card"), s(baseUrl() + "web/card-ok"), s(baseUrl() + "web/card-fail"), cardList()));
            case "PUT card": mPendingCard = true; return ok(j("{'URL':%s,'SuccessURL':%s,'FailUrl':%s}",
                    s(baseUrl() + "web/card"), s(baseUrl() + "web/card-ok"), s(baseUrl() + "web/card-fail")));
            case "POST card": return renameCard(f.get("cardId"), f.get("title"));
            case "DELETE card": return deleteCard(obj(b).get("cardId").getAsString());
            case "POST card/manageCard": return "0".equals(f.get("Active")) ? deleteCard(f.get("CardID")) : renameCard(f.get("CardID"), f.get("CardName"));
            case "GET dml": return ok(j("{'id':1,'card_number':'2200123412341234','dml_number':'40817810000000000001','expire_date':%s,"
                    + "'is_active':true}", s(mDmlExpiry != null ? mDmlExpiry : day(700))));
            case "POST card/initPayment": return ok("1".equals(f.get("isNewCard")) || mCards.isEmpty()
                    ? j("{'PaymentURL':%s,'SuccessURL':%s,'FailURL':%s}", s(baseUrl() + "web/pay"), s(baseUrl() + "web/pay-ok"), s(baseUrl() + "web/pay-fail"))
                    : j("{'SuccessURL':%s,'FailURL':%s,'PaymentCardList':{'Cards':%s,'PaymentProvider':%s,'IsNeedCVC':1}}",
                    s(baseUrl() + "web/pay-ok"), s(baseUrl() + "web/pay-fail"), cardList(), s(mPaymentProvider)));
            case "POST card/paymentByCard": mPayments.add(f); return ok("{\"result\":\"ok\"}");
            // notifications, quiz, push
            case "GET messages": case "GET notifications/": return ok(notifications(url.queryParameter("limit"), url.queryParameter("offset")));
            case "GET messages/count": return ok("{\"count\":" + unread() + "}");
            case "PUT messages/read": mRead.add(f.get("id")); return ok("{}");
            case "GET quiz": return ok(j("{'id':'quiz-1','question1':'Оцените наш сервис','question2':'Что нам улучшить?',"
                    + "'start_date':%s,'created_at':%s,'updated_at':%s}", s(date(-1)), s(date(-1)), s(date(-1))));
            case "POST quiz": return ok("true");
            // documents and agreements
            case "GET documents": return ok(j("[{'id':'doc-1','title':'Общие условия','link':%s,'created_at':%s,'updated_at':%s},"
                    + "{'id':'doc-2','title':'Тарифы','link':%s,'created_at':%s,'updated_at':%s}]", s(baseUrl() + "static/general.pdf"),
                    s(date(-100)), s(date(-100)), s(baseUrl() + "web/rates"), s(date(-100)), s(date(-100))));
            case "GET filesList": return ok("[{\"FileId\":\"file-1\",\"PFName\":\"Договор займа\",\"Name\":\"contract.pdf\"}]");
            case "GET fileContent": return ok(j("{'File':%s,'FileName':'contract.pdf','StatusCode':0,'ErrorDescription':null}",
                    s(Base64.getEncoder().encodeToString("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII)))));
            case "GET user/bureauAgreements": return ok(agreements("bureau"));
            case "GET unsignedagreements": return ok(unsignedAgreements());
            case "POST user/signCommonAgreements": sign(obj(b)); return ok("{}");
            case "POST loan/sign-autoloan-agreements":
                if (!isCode(str(obj(b), "code"))) return error(350, "Неверный код");
                sign(obj(b));
                return ok("{}");
            // long form, SMEV, ESIA
            case "GET user/longForm": return ok(formBody());
            case "POST user/longForm": return saveForm(obj(b));
            case "GET user/getSmsSource": return ok(j("{'sms_code_send_by':%s}", s(mCodeChannel)));
            case "POST user/sendSMEVSmsCode": return ok(j("{'sms_code_send_by':%s,'wait_timeout':60,'is_auto_loan':false%s}",
                    s(mCodeChannel), mRevealCode ? ",'code':" + s(SMS_CODE) : ""));
            case "POST user/confirmSMEVSmsCode":
                if (mDuplicateUser) return error(1, "Пользователь с такими данными уже зарегистрирован");
                if (!isCode(str(obj(b), "code"))) return error(350, "Неверный код");
                mIdentifyType = "UPRID";
                mStrategy = "4";
                return ok(j("{'type_of_identif':'UPRID','date_time_UPRID':%s,'customer_id':'1001','wait_timeout':60}", s(date(0))));
            case "GET user/getSMEVData": return ok(mSmevData == null ? "{}" : mSmevData.toString());
            case "GET esia/getESIAData": return ok(PRIMARY_DATA);
            case "POST user/verifySMEVData": case "POST esia/verifySMEVData":
                mSmevData = obj(b);
                if (mSmevStatus == null) mSmevStatus = 3;
                return ok("{}");
            case "POST esia/redirect": return ok(j("{'url':%s}", s(baseUrl() + "web/esia")));
            case "GET user/getSMEVStatus": return mSmevStatus == null ? error(391, "Данные СМЭВ не найдены")
                    : ok("{\"status\":" + mSmevStatus + ",\"errors\":[]}");
            // scans
            case "GET scan/dictionary/documentPhotoType": return ok(j("[{'id':'1','hint':'Разворот паспорта с фото','description':'Страницы 2-3'},"
                    + "{'id':'2','hint':'Страница с регистрацией','description':'Действующая регистрация'}]"));
            case "GET scan/data/list": return ok(scans());
            case "POST scan": return uploadScan(b);
            case "DELETE scan": mScans.remove(url.queryParameter("documentPhotoTypeId")); return ok("{}");
            case "POST scan/confirm": return isCode(str(obj(b), "code")) ? ok("{}") : error(350, "Неверный код");
            // offices
            case "GET offices/cities/": return ok(j("[{'cityId':1,'cityName':'Москва','latitude':55.7558,'longitude':37.6173},"
                    + "{'cityId':2,'cityName':'Санкт-Петербург','latitude':59.9386,'longitude':30.3141}]"));
            case "GET offices/": return ok("1".equals(url.queryParameter("cityId")) ? "[" + office(1, "ул. Тверская, д. 1", 55.7576, 37.6136) + ","
                    + office(2, "ул. Арбат, д. 10", 55.7507, 37.5983) + "]" : "[]");
            default: return error(404, "Нет такого метода: " + call);
        }
    }

    // ---- answers ----

    private MockResponse codeSent() {
        return ok(mRevealCode ? j("{'result':'ok','code':%s}", s(SMS_CODE)) : "{\"result\":\"ok\"}");
    }

    private String settings() {
        JsonObject o = obj(j("{'loginCount':5,'confirmCount':3,'isBlocked':%s,'sendPushToken':true,'auth_login_attempts_max_count':5,"
                + "'auth_confirm_code_attempts_max_count':3,'auth_confirm_code_timeout':60,'auth_confirm_code_block_time':300,"
                + "'auth_confirm_code_lifetime':300,'auth_wrong_auth_initial_block_time':60,'auth_time_to_sign_documents':600,"
                + "'auth_local_login_attempts_max_count':5,'network_timeout':10,'network_refresh_timeout':60,'mobile_timeout_backend_uh':60,"
                + "'push_timeout':30,'card_binding_status_timeout':30,'nps_quiz_enabled':false,'nps_quiz_period':30,"
                + "'nps_quiz_disable_threshold':3,'nps_quiz_min_interval':7,'snils_field_required':false,'snils_field_display':true,"
                + "'fz230_3rd_party_interaction_agreement':true,'fz230_3rd_party_data_transfer_agreement':true,"
                + "'fz230_other_interactions_agreement':true,'fz230_interactions_number_agreement':true,'fast_card_available':true,"
                + "'scans_required_for_uprid':false,'scans_required_for_new':false,'is_enable_refinance_installment':false,"
                + "'yandex_scid':'0','yandex_fincollect_scid':'0','loan_warning':'','loan_notification_before_pdp_chdp':'',"
                + "'basic_financial_instrument':'BANK_CARD','uprid_external_smev_sms':60,'uprid_external_result_smev':60,"
                + "'smev_sms_timeout_for_app':60,'smev_result_timeout_for_app':60,'uprid_attempts_max_count':3,"
                + "'uprid_internal_check_smev_data':0}", mDeviceBlocked));
        // JSON-in-a-string fields
        o.addProperty("nps_quiz_client_actions", j("{'loan_taking':false,'pay':false,'prolongation':false}"));
        o.addProperty("failure_showcase_MP", j("{'is_available':true,'text_disable':'Подбор недоступен','text_enable':'Подберите займ у партнёров'}"));
        for (Map.Entry<String, JsonElement> e : mSettings.entrySet()) o.add(e.getKey(), e.getValue());
        return o.toString();
    }

    private MockResponse customer(JsonObject body) {
        if (body.has("PushAgree")) {
            mPushAgree = body.get("PushAgree").getAsInt() == 1;
            if (body.has("Email") && !body.get("Email").isJsonNull()) mEmail = body.get("Email").getAsString();
        }
        if (body.has("MonthlyIncome") && !body.get("MonthlyIncome").isJsonNull()) mMonthlyIncome = body.get("MonthlyIncome").getAsDouble();
        if (body.has("AdditionalIncome") && !body.get("AdditionalIncome").isJsonNull()) mAdditionalIncome = body.get("AdditionalIncome").getAsDouble();
        if (body.has("agreements") && body.get("agreements").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("agreements")) mSigned.add(id.getAsString());
            if (body.has("updatePdn") && body.get("updatePdn").getAsBoolean()) mSigned.add("AgrPDN");
        }
        return ok("true"); // a Boolean for setAgreements; the other two ignore it
    }

    /**
     * POST loans/accept: the conditions last sent (else the state's application) become the loan, signed today,
     * a PDL or an installment by the product's category; its payments start afresh. It owes the repaidAmount that
     * POST requestOIU sent, else the amount and its interest at the product's daily rate over the whole term.
     */
    private void accept() {
        JsonObject sent = obj(conditions());
        String[] product = productRow(str(sent, "product_id"));
        double amount = sent.get("amount").getAsDouble(), term = sent.get("term").getAsInt(), rate = Double.parseDouble(product[3]);
        String repaid = mLoanRequest == null ? null : str(mLoanRequest, "repaidAmount");
        mSignedLoan = new double[]{amount, term, rate, repaid != null ? Double.parseDouble(repaid) - amount : amount * rate / 100 * term};
        mLoanState = "INSTALLMENT".equals(product[2]) ? LoanState.INSTALLMENT : LoanState.ACTIVE_PDL;
        mCreated.clear();
        mOiuRequested.clear();
        mPayments.clear();
    }

    /**
     * GET contracts/: the loan of the state, or the signed one (Number, ContractStatusId and LoanId are always set);
     * repaid once card payments have cleared its whole debt.
     */
    private String loans() {
        String active = !mPayments.isEmpty() && total() < 0.005 ? REPAID : ACTIVE;
        boolean signed = mSignedLoan != null;
        switch (mLoanState) {
            case ACTIVE_PDL: return "[" + loan(active, "0", false, signed ? 0 : -10, signed ? (int) mSignedLoan[1] : mDueInDays,
                    signed ? mSignedLoan[0] : 10000) + "]";
            case INSTALLMENT: return "[" + loan(active, "1", false, signed ? 0 : -20, signed ? (int) mSignedLoan[1] : 64,
                    signed ? mSignedLoan[0] : 30000) + "]";
            case CREDIT_HOLIDAY: return "[" + loan(active, "0", true, -40, 50, 10000) + "]";
            case EXPIRED: return "[" + loan(REPAID.equals(active) ? REPAID : EXPIRED_ID, "0", false, -40, -10, 10000) + "]";
            case SOLD: return "[" + loan(SOLD_ID, "0", false, -90, -60, 10000).replaceFirst("}$", ",\"AgencyName\":\"ООО «Коллектор»\","
                    + "\"AgencyPhone\":\"+7 495 000-00-01\",\"AgencyWeb\":\"" + baseUrl() + "web/agency\"}") + "]";
            default: return mRefinancing ? "[" + loan(ACTIVE, "0", false, -10, mDueInDays, 10000) + "]" : "[]";
        }
    }

    private String loan(String status, String type, boolean holiday, int signed, int expires, double amount) {
        return j("{'LoanId':%s,'Number':%s,'ContractStatusId':%s,'Amount':%s,'SignedOnDate':%s,'createdAt':%s,'updatedAt':%s,"
                        + "'ExpiresOnDate':%s,'IsProlongationAvail':%s,'IsRefinancingAvail':%s,'GracePeriodStatus':%s,"
                        + "'GracePeriodStartDate':%s,'GracePeriodEndDate':%s,'ProductType':%s,'CompanyOwner':'ООО МКК «Стенд»'}",
                s(LOAN_ID), LOAN_NUMBER, s(status), amount, s(day(signed)), s(date(signed)), s(date(-1)), s(day(expires)),
                type.equals("0"), mRefinancing, holiday, holiday ? s(day(-5)) : "null", holiday ? s(day(25)) : "null", s(type));
    }

    /** GET loans: the state's application, then those the app created; refused ones have the refused status. */
    private JsonArray applications() {
        JsonArray apps = new JsonArray();
        if (mLoanState == LoanState.ON_APPROVAL) apps.add(application(APPLICATION_ID, ON_APPROVAL, null));
        if (mLoanState == LoanState.APPROVED) apps.add(application(APPLICATION_ID, APPROVED, scoring(true)));
        if (mLoanState == LoanState.DECLINED) apps.add(application(APPLICATION_ID, FAILURE, scoring(false)));
        for (JsonObject app : mCreated) apps.add(app.deepCopy());
        for (int i = apps.size() - 1; i >= 0; i--) if (mWatched.contains(str(apps.get(i).getAsJsonObject(), "id"))) apps.remove(i);
        for (JsonElement app : apps) {
            String id = str(app.getAsJsonObject(), "id");
            if (mRefused.contains(id)) app.getAsJsonObject().addProperty("status", REFUSED);
            else if (mOiuRequested.contains(id)) app.getAsJsonObject().addProperty("is_requested_OIU", true);
        }
        return apps;
    }

    private JsonObject application(String id, String status, String scoring) {
        return obj(j("{'id':%s,'status':%s,'created_at':%s,'amount':15000.0,'term':30,'cardId':%s,'is_requested_OIU':false,"
                + "'is_refinancing':%s,'is_auto_loan':%s,'is_sign_auto_loan_docs':false,'scoring_result':%s}",
                s(id), s(status), s(date(-1)), s(mApplicationCard), mRefinancing, mAutoIssueWay != null, scoring == null ? "null" : scoring));
    }

    private String scoring(boolean approved) {
        return j("{'id':'sc-1','clientId':'1001','applicationId':%s,'applicationValidity':%s,'orderNumber':'Z-0001',"
                + "'rejectionReasonId':%s,'autoIssueWay':%s,'approvedProducts':%s}", s(APPLICATION_ID), s(date(5)), approved ? "null" : s("1"),
                mAutoIssueWay, approved ? j("[{'name':'До зарплаты','interestRate':0.8,'ProductId':%s,'Amount':15000.0,'Term':30,'productType':'0',"
                        + "'SDOPriority':2}%s]", s(PRODUCT_ID), mSeveralOffers ? j(",{'name':'Долгосрочный','interestRate':0.5,'ProductId':'prod-inst',"
                        + "'Amount':30000.0,'Term':84,'productType':'1','SDOPriority':1},{'name':'Выгодный','interestRate':0.4,"
                        + "'ProductId':'prod-inst-2','Amount':20000.0,'Term':56,'productType':'1','SDOPriority':3}") : "") : "[]");
    }

    /**
     * The application JSON the socket's "scoring" event carries: the state's application (or the
     * last one the app created) as approved, declined or on approval.
     */
    public synchronized String scoringPayload(LoanState state) {
        String id = mCreated.isEmpty() ? APPLICATION_ID : str(mCreated.get(mCreated.size() - 1), "id");
        String status = state == LoanState.APPROVED ? APPROVED : state == LoanState.DECLINED ? FAILURE : ON_APPROVAL;
        JsonObject app = application(id, status, state == LoanState.APPROVED || state == LoanState.DECLINED
                ? scoring(state == LoanState.APPROVED) : null);
        if (app.get("scoring_result").isJsonObject()) app.getAsJsonObject("scoring_result").addProperty("applicationId", id);
        return app.toString();
    }

    private MockResponse createLoan(JsonObject body) {
        String id = "app-" + (++mSeq);
        JsonObject app = application(id, ON_APPROVAL, null);
        app.addProperty("created_at", date(0));
        app.add("amount", body.get("amount"));
        app.add("term", body.get("term"));
        app.add("cardId", body.get("cardId"));
        app.add("is_refinancing", body.get("isRefinancing"));
        mCreated.add(app);
        mLoanRequest = body.deepCopy();
        mLoanRequest.addProperty("applicationId", id);
        return ok(s(id)); // NewCall<String>: a JSON string literal
    }

    /** The approved products' own terms (getProduct): id, name, category, daily rate in %, sums from, to and step, terms. */
    private static final String[][] PRODUCTS = {
            {PRODUCT_ID, "До зарплаты", "PDL", "0.8", "3000", "15000", "3000", "7 14 21 30"},
            {"prod-inst", "Долгосрочный", "INSTALLMENT", "0.5", "10000", "30000", "5000", "28 56 84"},
            {"prod-inst-2", "Выгодный", "INSTALLMENT", "0.4", "10000", "20000", "5000", "28 42 56"}};

    /** The row of PRODUCTS with the id, or null. */
    private static String[] productRow(String id) {
        for (String[] p : PRODUCTS) if (p[0].equals(id)) return p;
        return null;
    }

    /** GET getProduct: the product asked for, its calculator (every sum by every term) and the insurance list. */
    private MockResponse product(String id) {
        String[] p = productRow(id);
        if (p == null) return error(404, "Продукт не найден");
        double rate = Double.parseDouble(p[3]);
        int min = Integer.parseInt(p[4]), max = Integer.parseInt(p[5]), step = Integer.parseInt(p[6]);
        String[] terms = p[7].split(" ");
        StringBuilder calc = new StringBuilder();
        for (int amount = min; amount <= max; amount += step) {
            for (String t : terms) {
                int term = Integer.parseInt(t);
                double repaid = amount * (1 + rate / 100 * term);
                calc.append(calc.length() == 0 ? "" : ",").append(j("{'Id':'c%s-%s','Amount':%s,'Term':%s,'InterestRate':%s,"
                        + "'OverallCost':%s,'RepaidAmount':%s,'PSK':%s,'IsFlexibleRates':false}", amount, term,
                        (double) amount, term, rate, repaid - amount, repaid, rate * 365));
            }
        }
        return ok(j("{'product':{'Id':%s,'IdFO':'FO-1','Name':%s,'Category':%s,'IsFlexibleRates':false,"
                + "'IsAvailableInAllBranches':true,'Priority':1,'Description':%s,'AmmountMin':%s,'AmmountMax':%s,"
                + "'SumVariance':%s,'Currency':'RUB','TermMin':%s,'TermMax':%s,'AvailableInSDO':true},'calculator':[%s],"
                + "'insurance':%s,'is_available_to_b_card':true}", s(p[0]), s(p[1]), s(p[2]), s("Займ «" + p[1] + "»"), min, max,
                step, terms[0], terms[terms.length - 1], calc, mInsurance));
    }

    /**
     * GET loans/OIU and the socket's "oiu" event: the individual conditions of the application that POST loans or
     * POST requestOIU last sent (its amount, term, product, card and insurance), else of the state's application.
     */
    public synchronized String conditions() {
        JsonObject sent = mLoanRequest != null ? mLoanRequest : obj(j("{'applicationId':%s,'amount':15000,'term':30,'cardId':%s}",
                s(APPLICATION_ID), s(mApplicationCard)));
        String productId = str(sent, "productId") != null ? str(sent, "productId") : PRODUCT_ID; // POST loans names none
        String[] product = productRow(productId);
        return j("{'docs':[{'document_link':%s,'name':'conditions','title':'Индивидуальные условия'}],'rejection_reason_id':null,"
                + "'application_id':%s,'term':%s,'amount':%s,'product_id':%s,'card_id':%s,'name':%s,'insurance_id':%s}",
                s(baseUrl() + "static/conditions.pdf"), s(str(sent, "applicationId")), sent.get("term").getAsInt(), s(str(sent, "amount")),
                s(productId), s(str(sent, "cardId")), s(product == null ? null : product[1]), s(str(sent, "insuranceId")));
    }

    /**
     * What the loan owes after the card payments, {principal, interest, penalty}: a payment goes to the penalty, the interest,
     * then the principal. A signed loan owes its amount and the interest of its whole term.
     */
    private double[] owed() {
        double[] owed = mSignedLoan != null ? new double[]{mSignedLoan[0], mSignedLoan[3], 0}
                : new double[]{mLoanState == LoanState.INSTALLMENT ? 25000 : 10000, 2400, mLoanState == LoanState.EXPIRED ? 500 : 0};
        double paid = paid();
        for (int i = owed.length - 1; i >= 0; i--) {
            double part = Math.min(owed[i], paid);
            owed[i] -= part;
            paid -= part;
        }
        return owed;
    }

    /** The sum of the card payments in roubles. */
    private double paid() {
        double paid = 0;
        for (Map<String, String> p : mPayments) paid += Integer.parseInt(p.getOrDefault("Amount", "0")) / 100.0; // kopecks
        return paid;
    }

    private double total() {
        double[] owed = owed();
        return owed[0] + owed[1] + owed[2];
    }

    private String debt() {
        boolean late = mLoanState == LoanState.EXPIRED;
        String main = late ? "2" : "1", pct = late ? "4" : "3";
        double[] owed = owed();
        return j("{'ReturnCode':'0','Status':'OK','LoanDebtList':[{'LoanId':%s,'DebtTypeID':'2','DebtTypeBrief':'ОД',"
                        + "'DebtTypeName':'Основной долг','SysDebtType':%s,'DebtAmount':%s},{'LoanId':%s,'DebtTypeID':'45',"
                        + "'DebtTypeBrief':'ПРЦ','DebtTypeName':'Проценты','SysDebtType':%s,'DebtAmount':%s}%s],"
                        + "'LoanTotalDebtList':%s,'LoanSubTotalDebtList':[{'LoanID':%s,"
                        + "'SysDebtType':%s,'DebtAmount':%s},{'LoanID':%s,'SysDebtType':%s,'DebtAmount':%s}%s]}",
                s(LOAN_ID), s(main), s(String.format(Locale.US, "%.2f", owed[0])), s(LOAN_ID), s(pct), s(String.format(Locale.US, "%.2f", owed[1])),
                late ? j(",{'LoanId':%s,'DebtTypeID':'62','DebtTypeBrief':'ПЕНИ','DebtTypeName':'Пени','SysDebtType':'7',"
                        + "'DebtAmount':%s}", s(LOAN_ID), s(String.format(Locale.US, "%.2f", owed[2]))) : "",
                mDebtTotalMissing ? "[]" : j("[{'LoanId':%s,'TotalDebtAmount':%s}]", s(LOAN_ID), total()), s(LOAN_ID), s(main), owed[0], s(LOAN_ID), s(pct), owed[1],
                late ? j(",{'LoanID':%s,'SysDebtType':'7','DebtAmount':%s}", s(LOAN_ID), owed[2]) : "");
    }

    private String rate() {
        return j("{'InterestRateID':'1','InterestRateKindID':'1','InterestRateKindBrief':'Основная','InterestRateKindCode':'MAIN',"
                + "'InterestRateKindName':'Основная ставка','Value':%s,'Amount':'0','Date':%s,'DayStart':1,'DayEnd':30}",
                s(mSignedLoan != null ? String.valueOf(mSignedLoan[2]) : "0.8"), s(day(-10))); // the signed product's rate
    }

    /**
     * Installment schedule: issuance 20 days ago, six fortnightly payments (main 5000 + interest 1500), the first repaid; a
     * signed installment is issued today and pays its amount and interest in equal fortnightly parts over its term. The
     * card payments cover the next rows in turn, each row's interest before its main debt.
     */
    private String annuity() {
        boolean signed = mSignedLoan != null;
        int start = signed ? 0 : -20, count = signed ? Math.max(1, (int) mSignedLoan[1] / 14) : 6;
        double amount = signed ? mSignedLoan[0] : 30000, main = amount / count,
                pct = signed ? mSignedLoan[3] / count : 1500, paid = paid();
        StringBuilder rows = new StringBuilder(), kinds = new StringBuilder();
        rows.append(j("{'LoanID':%s,'PaymentID':1,'PaymentStartDate':%s,'PaymentEndDate':%s,'Amount':%s,'PaymentType':1,"
                + "'TotalAmount':%s,'RepaymentFlag':2,'OverdueFlag':0}", LOAN_ID, s(day(start)), s(day(start)), amount, amount));
        kinds.append("{\"PaymentID\":1,\"PaymentKind\":\"1\"}");
        for (int k = 1; k <= count; k++) {
            double covered = !signed && k == 1 ? main + pct : Math.min(main + pct, paid); // the first fixed row by the history
            if (signed || k > 1) paid -= covered;
            for (int type : new int[]{2, 4}) {
                long id = 10L * k + type;
                double sum = type == 2 ? main : pct, actual = type == 4 ? Math.min(pct, covered) : covered - Math.min(pct, covered);
                rows.append(',').append(j("{'LoanID':%s,'PaymentID':%s,'PayScheduleType':1,'PaymentStartDate':%s,'PaymentEndDate':%s,"
                        + "'Amount':%s,'PaymentType':%s,'TotalAmount':%s,'ActualAmount':%s,'TotalActualAmount':%s,'Rest':%s,"
                        + "'TotalRest':%s,'RepaymentFlag':%s,'OverdueFlag':0,'OriginalAmount':%s,'CurrencyBrief':'RUB'}", LOAN_ID, id,
                        s(day(start + 14 * k)), s(day(start + 14 * k)), sum, type, main + pct, actual, covered, sum - actual,
                        main + pct - covered, actual >= sum - 0.005 ? 2 : actual > 0 ? 1 : 0, sum));
                kinds.append(',').append(j("{'PaymentID':%s,'PaymentKind':'1'}", id));
            }
        }
        return j("{'payScheduleList':[%s],'paymentKindList':[%s],'actualPaymentList':[%s]}", rows, kinds, signed ? ""
                : j("{'LoanID':%s,'PaymentDate':%s,'Amount':6500.0,'PaymentType':2,'TotalAmount':6500.0}", LOAN_ID, s(day(-6))));
    }

    private String paymentHistory() {
        StringBuilder list = new StringBuilder(j("{'created_at':%s,'amount':1000.0,'LoanID':%s}", s(date(-5)), s(LOAN_ID)));
        for (Map<String, String> p : mPayments) {
            list.append(',').append(j("{'created_at':%s,'amount':%s,'LoanID':%s}", s(date(0)),
                    Integer.parseInt(p.getOrDefault("Amount", "0")) / 100.0, s(p.get("LoanId"))));
        }
        return "[" + list + "]";
    }

    private String cardList() {
        JsonArray cards = new JsonArray();
        for (Map.Entry<String, String[]> e : mCards.entrySet()) {
            JsonObject card = new JsonObject();
            card.addProperty("card_id", e.getKey());
            card.addProperty("title", e.getValue()[0]);
            card.addProperty("card_number", e.getValue()[1]);
            cards.add(card);
        }
        return cards.toString();
    }

    private MockResponse renameCard(String id, String title) {
        if (!mCards.containsKey(id)) return error(404, "Карта не найдена");
        mCards.get(id)[0] = title;
        return ok("{}");
    }

    private MockResponse deleteCard(String id) {
        if (mCards.remove(id) == null) return error(404, "Карта не найдена");
        return ok("{}");
    }

    private static final String[][] NOTIFICATIONS = {
            {"1", "Добро пожаловать", "Спасибо, что выбрали нас", "none", "-1"},
            {"2", "Займ одобрен", "Ваша заявка одобрена", "loan", "-3"},
            {"3", "Новая карта", "Карта добавлена", "cards", "-7"}};

    private String notifications(String limit, String offset) {
        List<String[]> rows = new ArrayList<>(Arrays.asList(NOTIFICATIONS));
        for (int i = 0; i < mExtraNotifications; i++) rows.add(new String[]{String.valueOf(100 + i), "Сообщение " + i, "Текст " + i, "none", "-" + (10 + i)});
        int from = offset == null ? 0 : Integer.parseInt(offset);
        int to = limit == null ? rows.size() : Math.min(rows.size(), from + Integer.parseInt(limit));
        StringBuilder list = new StringBuilder();
        for (int i = from; i < to; i++) {
            String[] n = rows.get(i);
            list.append(list.length() == 0 ? "" : ",").append(j("{'id':%s,'user_id':'1','type':'info','title':%s,'message':%s,"
                    + "'is_received':true,'is_read':%s,'action':%s,'created_at':%s,'updated_at':%s}", n[0], s(n[1]), s(n[2]),
                    !isUnread(n[0]), s(n[3]), s(date(Integer.parseInt(n[4]))), s(date(Integer.parseInt(n[4])))));
        }
        return "[" + list + "]";
    }

    /** Notification 1 and the extra ones are unread until PUT messages/read marks them. */
    private boolean isUnread(String id) {
        return (id.equals("1") || Integer.parseInt(id) >= 100) && !mRead.contains(id);
    }

    private int unread() {
        int count = isUnread("1") ? 1 : 0;
        for (int i = 0; i < mExtraNotifications; i++) count += isUnread(String.valueOf(100 + i)) ? 1 : 0;
        return count;
    }

    /** user/commonAgreements/{group} and user/bureauAgreements. */
    private String agreements(String group) {
        switch (group) {
            case "sopdn": return "[" + agreement("agr-pd", "PD", true, "Согласие на обработку персональных данных") + ","
                    + agreement("agr-asp", "ASP", true, "Соглашение об АСП") + "]";
            case "policy_docs": return "[" + agreement("agr-ins-policy", "INSURANCE_POLICY", false, "Страховой полис") + ","
                    + agreement("agr-ins-rules", "INSURANCE_RULES", false, "Правила страхования") // its link URL-encoded, as the app decodes it
                    .replace("agr-ins-rules.pdf", "%D0%9F%D1%80%D0%B0%D0%B2%D0%B8%D0%BB%D0%B0%20agr-ins-rules.pdf") + "]";
            case "uprid_long_docs": return "[" + agreement("agr-fz", "FZ", true, "Согласие по 230-ФЗ") + ","
                    + agreement("agr-provision", "LOAN_PROVISION", true, "Правила предоставления займов") + ","
                    + agreement("agr-report", "LOAN_REPORT_STATEMENT", false, "Заявление на предоставление отчёта") + ","
                    + agreement("agr-concession", "LOAN_CONCESSION", false, "Согласие на уступку прав") + "]";
            case "concession": return "[" + agreement("agr-concession", "LOAN_CONCESSION", false, "Согласие на уступку прав") + "]";
            default: return "[" + agreement("agr-bki", "PD", true, "Согласие на запрос в бюро кредитных историй") + "]";
        }
    }

    private String agreement(String id, String type, boolean required, String name) {
        return j("{'id':%s,'type':%s,'is_required':%s,'common_agreement_docs':[{'name':%s,'doc':%s}]}",
                s(id), s(type), required, s(name), s(baseUrl() + "static/" + id + ".pdf"));
    }

    private String unsignedAgreements() {
        StringBuilder list = new StringBuilder();
        for (String[] a : new String[][]{{"AgrPDN", "Согласие на обработку ПДн"}, {"AgrFZ230", "Согласие по 230-ФЗ"}}) {
            if (mSigned.contains(a[0])) continue;
            list.append(list.length() == 0 ? "" : ",").append(j("{'id':%s,'created_at':%s,'updated_at':%s,'content':%s,'title':%s}",
                    s(a[0]), s(date(-1)), s(date(-1)), s(a[1]), s(a[1])));
        }
        return "[" + list + "]";
    }

    private void sign(JsonObject body) {
        if (!body.has("agreements") || !body.get("agreements").isJsonArray()) return;
        for (JsonElement a : body.getAsJsonArray("agreements")) {
            JsonObject agreement = a.getAsJsonObject();
            if (!agreement.has("isSign") || agreement.get("isSign").getAsBoolean()) mSigned.add(str(agreement, "commonAgreementId"));
        }
    }

    private String formBody() {
        return "{\"form\":" + mForm + ",\"common_agreements\":" + agreements("uprid_long_docs") + "}";
    }

    /** POST user/longForm: the body is one section with its "step" (1 personal info … 6 work address). */
    private MockResponse saveForm(JsonObject section) {
        int step = section.has("step") ? section.get("step").getAsInt() : 0;
        if (step < 1 || step > SECTIONS.length) return error(301, "Неизвестный шаг анкеты");
        mForm.add(SECTIONS[step - 1], section);
        mForm.addProperty("step", Math.max(step, mForm.get("step").getAsInt()));
        return ok(formBody());
    }

    private static final String PRIMARY_DATA = "{\"first_name\":\"Иван\",\"patronymic\":\"Иванович\",\"surname\":\"Петров\","
            + "\"gender\":1,\"ind_series\":\"4510\",\"ind_number\":\"123456\",\"snils\":\"112-233-445 95\"}";

    private String scans() {
        StringBuilder list = new StringBuilder();
        for (String type : mScans) {
            list.append(list.length() == 0 ? "" : ",").append(j("{'documentPhotoTypeId':%s,'id':%s,'userId':'1','filePath':%s,"
                    + "'fileName':%s,'fileExtension':'jpg'}", s(type), s("scan-" + type), s("/scans/" + type + ".jpg"), s(type)));
        }
        return "[" + list + "]";
    }

    private MockResponse uploadScan(String body) {
        Matcher m = Pattern.compile("name=\"documentPhotoTypeId\"[^\\n]*\\n(?:[^\\n]+\\n)*?\\r?\\n([^\\r\\n]*)").matcher(body);
        if (!m.find()) return error(2, "Не указан тип документа");
        mScans.add(m.group(1).trim());
        return ok("{}");
    }

    /**
     * FIAS objects: level, id, name, postcode, then the ids of the levels above as the app's query names them. The
     * federal cities are regions named as the app's federal-city list spells them, their streets right under them.
     */
    private static final String[][] FIAS = {
            {"region", "77", "Москва", null}, {"region", "50", "обл Московская", null}, {"region", "78", "Санкт-Петербург", null},
            {"district", "d1", "р-н Одинцовский", null, "RegionId=50"},
            {"city", "c2", "г Одинцово", "143000", "RegionId=50", "DistrictId=d1"},
            {"settlement", "s1", "д Жуковка", "143082", "RegionId=50", "DistrictId=d1"},
            {"intraArea", "i1", "мкр Трёхгорка", "143005", "RegionId=50", "DistrictId=d1", "CityId=c2"},
            {"street", "st1", "ул Тверская", "125009", "RegionId=77"}, {"street", "st2", "ул Арбат", "119002", "RegionId=77"},
            {"street", "st3", "пр-кт Мира", "129090", "RegionId=77"}, {"street", "st4", "Невский пр-кт", "191025", "RegionId=78"},
            {"street", "st5", "ул Маршала Жукова", "143003", "RegionId=50", "DistrictId=d1", "CityId=c2"}};

    /** fias/{level}: the objects of the level whose name contains QueryString and that lie within every parent id sent. */
    private String fias(String level, HttpUrl url) {
        String query = url.queryParameter("QueryString");
        JsonArray items = new JsonArray();
        for (String[] f : FIAS) {
            boolean match = f[0].equals(level) && (query == null || f[2].toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)));
            for (String parent : new String[]{"RegionId", "DistrictId", "CityId", "SettlementId", "IntraAreaId"}) {
                String id = url.queryParameter(parent);
                if (id != null && !Arrays.asList(f).subList(4, f.length).contains(parent + "=" + id)) match = false;
            }
            if (match) items.add(obj(j("{'id':%s,'name':%s,'post_code':%s}", s(f[1]), s(f[2]), s(f[3]))));
        }
        return items.toString();
    }

    private static String dictionary(String name) {
        String[] pairs;
        switch (name) {
            case "countriesBirth": pairs = new String[]{"RU", "Россия", "BY", "Беларусь", "KZ", "Казахстан"}; break;
            case "employmentTypes": pairs = new String[]{"EMPLOYED", "Работаю по найму", "SELF_EMPLOYED", "Самозанятый",
                    "ENTREPRENEUR", "Предприниматель", "MILITARY", "Военнослужащий", "STUDENT", "Студент", "JOBLESS", "Не работаю",
                    "RETIRE", "Пенсионер", "RETIRE_DISABLED", "Пенсионер по инвалидности", "DEPENDENT", "На иждивении"}; break;
            case "frequencyPayments": pairs = new String[]{"ONCE_A_MONTH", "Раз в месяц", "TWICE_A_MONTH", "Два раза в месяц",
                    "WEEKLY", "Еженедельно", "IRREGULAR", "Нерегулярно"}; break;
            case "familyStatuses": pairs = new String[]{"SINGLE", "Холост / не замужем", "MARRIED", "Женат / замужем",
                    "CIVIL_MARRIAGE", "Гражданский брак", "DIVORCED", "Разведён(а)", "WIDOWED", "Вдовец / вдова"}; break;
            case "education": pairs = new String[]{"PRIMARY", "Начальное", "SECONDARY", "Среднее", "SECONDARY_SPECIAL",
                    "Среднее специальное", "INCOMPLETE_HIGHER", "Неоконченное высшее", "HIGHER", "Высшее", "SEVERAL_HIGHER",
                    "Два и более высших", "ACADEMIC_DEGREE", "Учёная степень"}; break;
            case "genders": pairs = new String[]{"1", "Мужской", "2", "Женский"}; break;
            default: pairs = new String[]{"1", "ООО", "2", "ИП"};
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) items.add(obj(j("{'id':%s,'title':%s}", s(pairs[i]), s(pairs[i + 1]))));
        return items.toString();
    }

    private String office(int id, String address, double lat, double lon) {
        return j("{'id':%s,'number':%s,'address':%s,'metro':'Охотный ряд','modeWeek':'9:00-20:00','modeSat':'10:00-18:00',"
                + "'modeSun':'выходной','placemark':'5 минут от метро<br />вход со двора','latitude':%s,'longitude':%s,"
                + "'services':['Выдача займов','Погашение'],'cityDistrictId':1,"
                + "'cityDistrictName':'Центральный','cityId':1,'cityName':'Москва','regionId':77,'regionName':'Москва','areaId':0}",
                id, 100 + id, s(address), lat, lon);
    }

    /** Bank and ESIA pages and static files; the card page's success address completes a pending card. */
    private MockResponse page(String path) {
        if (path.equals("web/card-ok") && mPendingCard) {
            mPendingCard = false;
            new Thread(this::completeAddCard).start(); // outside the dispatcher's lock
        }
        return new MockResponse().setHeader("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8")
                .setBody(path.endsWith(".pdf") ? "%PDF-1.4\n%%EOF\n" : "<html><body>" + path + "</body></html>");
    }

    // ---- helpers ----

    private static MockResponse ok(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    /** The app's error shape; the HTTP status is ignored by the app, only errors[].code counts. */
    private static MockResponse error(int code, String title) {
        int http = code == 501 ? 401 : code >= 400 && code < 600 ? code : 422;
        return ok(j("{'errors':[{'code':%s,'status':%s,'title':%s}]}", code, http, s(title))).setResponseCode(http);
    }

    /** JSON from a format written with ' for " (arguments are inserted as they are). */
    private static String j(String format, Object... args) {
        return String.format(Locale.US, format.replace('\'', '"'), args);
    }

    /** A JSON string literal, or null. */
    private static String s(Object value) {
        return value == null ? "null" : new JsonPrimitive(String.valueOf(value)).toString();
    }

    private static JsonObject obj(String json) {
        JsonElement e = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String digits(String text) {
        return text == null ? null : text.replaceAll("\\D", "");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty() || body.startsWith("{") || body.startsWith("[") || body.startsWith("--")) return form;
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            form.clear();
        }
        return form;
    }

    /** A timestamp {@code days} from now, as the app writes them (UTC, millis). */
    public static String date(int days) {
        return time(System.currentTimeMillis() + days * 86_400_000L);
    }

    /** The instant as the app writes timestamps (UTC, millis). */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A calendar day {@code days} from today, "yyyy-MM-dd" (the app reads it as local midnight). */
    public static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
