/*
 * Builds an OAuth authorization form body on top of PostBuilder. The constructor fixes
 * response_type to code, and the setters add client_id and redirect_uri. Scopes collect in a list
 * that build joins with spaces into one scope parameter, just before the parent encodes
 * everything.
 */
package ru.solvidor.app.utils;

import java.util.ArrayList;
import java.util.List;

public class YandexAuthPostBuilder extends PostBuilder {

    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_REDIRECT_URL = "redirect_uri";
    private static final String KEY_RESPONSE_TYPE = "response_type";

    private static final String SCOPE_SEPARATOR = " ";

    private static final String RESPONSE_TYPE_CODE = "code";

    /**
     * The order in which scopes are added is kept in the scope string.
     */
    private List<Scope> mScopes = new ArrayList<>();

    public YandexAuthPostBuilder() {
        addParameter(KEY_RESPONSE_TYPE, RESPONSE_TYPE_CODE);
    }

    public YandexAuthPostBuilder setClientId(String clientId) {
        addParameter(KEY_CLIENT_ID, clientId);
        return this;
    }

    public YandexAuthPostBuilder setRedirectUrl(String redirectUrl) {
        addParameter(KEY_REDIRECT_URL, redirectUrl);
        return this;
    }

    public YandexAuthPostBuilder addScope(Scope scope) {
        mScopes.add(scope);
        return this;
    }

    @Override
    public byte[] build() {
        // Runs on every build; the map key is overwritten, so repeated builds don't duplicate
        // scope but do include scopes added since.
        addScopeParams();

        return super.build();
    }

    private void addScopeParams() {
        // With no scopes, no scope parameter is added.
        if (mScopes.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mScopes.size(); i++) {
            if (i > 0) {
                builder.append(SCOPE_SEPARATOR);
            }

            Scope scope = mScopes.get(i);
            builder.append(scope.getName());
        }

        // Example: ACCOUNT_INFO then OPERATION_HISTORY give 'account-info operation-history',
        // which encodes to scope=account-info+operation-history.
        addParameter(KEY_SCOPE, builder.toString());
    }

    public static class Scope {

        public static final Scope ACCOUNT_INFO = new Scope("account-info");
        public static final Scope INCOMING_TRANSFERS = new Scope("incoming-transfers");
        public static final Scope OPERATION_DETAILS = new Scope("operation-details");
        public static final Scope OPERATION_HISTORY = new Scope("operation-history");
        public static final Scope PAYMENT_P2P = new Scope("payment-p2p");
        public static final Scope PAYMENT_SHOP = new Scope("payment-shop");

        /**
         * Pattern abc yields payment.to-pattern("abc"), quotes included.
         */
        public static Scope createPaymentToScope(String pattern) {
            return new Scope(String.format("payment.to-pattern(\"%s\")", pattern));
        }

        private final String mName;

        /**
         * Private, so scopes come only from the constants or createPaymentToScope.
         */
        private Scope(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

}
