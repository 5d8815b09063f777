/*
 * ORMLite DAO for Document rows: read all, delete all, and write a list as one batch of
 * insert-or-update calls keyed on each document's id.
 */
package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.Document;

public class DocumentsDao extends BaseDaoImpl<Document,Long> {

    protected DocumentsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Document.class);
    }
    public List<Document> getDocuments() throws SQLException{
        final List<Document> list = queryForAll();
        return list;
    }
    public void addDocuments(List<Document> list) throws SQLException{
        final Callable<Void> callable = new DocumentsUpdateCallable(list);
        // The callable loops over the list inside callBatchTasks, so all documents are written in
        // one batch rather than one commit per row.
        callBatchTasks(callable);
    }
    public void deleteDocuments() throws SQLException{
        DeleteBuilder<Document,Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }


    private class DocumentsUpdateCallable implements Callable<Void> {
        private List<Document> mDocuments;

        public DocumentsUpdateCallable(List<Document> documents){
            mDocuments = documents;
        }
        @Override
        public Void call() throws Exception {
            for (Document document: mDocuments) {
                // Existing ids are updated and new ones inserted, so repeating addDocuments with
                // the same list leaves no duplicates.
                createOrUpdate(document);
            }
            return null;
        }
    }
}
