/*
 * ORMLite DAO for a stored FastCard that keeps its card number and DMLNumber encrypted in the
 * table. addFastCard encrypts both fields through the KeyStoreManager before writing, and
 * getFastCard decrypts them after reading the first row. The KeyStoreManager must be supplied with
 * setKeyStoreManager before either call.
 */
package ru.solvidor.app.data.database;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.cards.FastCard;

public class FastCardDao extends BaseDaoImpl<FastCard, Long>{
    /**
     * Null until setKeyStoreManager runs, yet encryption and decryption dereference it.
     */
    private KeyStoreManager mKeyStoreManager;

    protected FastCardDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FastCard.class);
    }

    public void setKeyStoreManager(KeyStoreManager keyStoreManager) {
        mKeyStoreManager = keyStoreManager;
    }

    /**
     * Returns null both when no card is stored and when decryption fails, so callers cannot tell
     * the two cases apart.
     */
    public FastCard getFastCard() throws SQLException {
        final FastCard fastCard = queryBuilder().queryForFirst();

        if (fastCard != null) {
            try {
                decryptFastCardData(fastCard);
            } catch (IOException | GeneralSecurityException e) {
                // Decryption failures are reported to Crashlytics and swallowed rather than
                // propagated as SQLException.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                return null;
            }
        }

        return fastCard;
    }

    public void deleteFastCard() throws SQLException {
        DeleteBuilder<FastCard, Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }

    public void addFastCard(FastCard fastCard) throws SQLException {
        // Encrypts in place, so after this call the caller's FastCard holds the encrypted values,
        // not the plain ones.
        encryptFastCardData(fastCard);
        // Wraps the single card in a list to reuse the batch createOrUpdate path that the other
        // DAOs use.
        Callable<Void> callable = new FastCardUpdateCallable(Collections.singletonList(fastCard));
        callBatchTasks(callable);
    }

    /**
     * Both fields use the same key alias, which decryptFastCardData has to match for decryption to
     * succeed.
     */
    private void encryptFastCardData(FastCard fastCard) {
        final String encryptedCardNumber = mKeyStoreManager.encryptString(fastCard.getCardNumber(), "FastMoney");
        final String encryptedDmlNumber = mKeyStoreManager.encryptString(fastCard.getDMLNumber(), "FastMoney");
        fastCard.setCardNumber(encryptedCardNumber);
        fastCard.setDMLNumber(encryptedDmlNumber);
    }

    private void decryptFastCardData(FastCard fastCard) throws IOException, GeneralSecurityException {
        final String decryptedCardNumber = mKeyStoreManager.decryptString(fastCard.getCardNumber(), "FastMoney");
        final String decryptedDmlNumber = mKeyStoreManager.decryptString(fastCard.getDMLNumber(), "FastMoney");
        fastCard.setCardNumber(decryptedCardNumber);
        fastCard.setDMLNumber(decryptedDmlNumber);
    }

    private class FastCardUpdateCallable implements Callable<Void> {
        private List<FastCard> mList;

        public FastCardUpdateCallable(List<FastCard> list) {
            mList = list;
        }

        @Override
        public Void call() throws Exception {
            for (FastCard fastCard : mList) {
                createOrUpdate(fastCard);
            }
            return null;
        }
    }
}
