/*
 * Lists documents in item_document rows, each with a title and a type icon, and reports row taps
 * to an optional listener. Taps arrive as a position through ClickViewHolder's debounced click
 * handling. onClick then maps that position to the document in the current list.
 */
package ru.solvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.Document;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private List<Document> mDocuments;
    /**
     * Package-visible; while it is null, taps are ignored.
     */
    OnSelectDocumentListener mOnSelectDocumentListener;

    public DocumentAdapter() {
        this(new ArrayList<>());
    }

    public DocumentAdapter(List<Document> documents) {
        // Keeps the given list itself, not a copy.
        mDocuments = documents;
    }

    public void setOnSelectDocumentListener(OnSelectDocumentListener onSelectDocumentListener) {
        this.mOnSelectDocumentListener = onSelectDocumentListener;
    }

    public void onItemClick(Document document) {
        if (mOnSelectDocumentListener != null)
            mOnSelectDocumentListener.onClick(document);
    }

    public void setDocuments(List<Document> documents) {
        mDocuments = documents;
        notifyDataSetChanged();
    }

    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View cityMainView = inflater.inflate(R.layout.item_document, parent, false);
        return new ViewHolder(cityMainView);
    }

    @Override
    public void onBindViewHolder(DocumentAdapter.ViewHolder holder, int position) {
        holder.setDocument(mDocuments.get(position));
    }

    @Override
    public int getItemCount() {
        return mDocuments.size();
    }

    public class ViewHolder extends ClickViewHolder {

        TextView descriptionLabel;
        ImageView iconImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            descriptionLabel = itemView.findViewById(R.id.textview_document_description);
            iconImageView = itemView.findViewById(R.id.imageview_icon);
        }

        void setDocument(Document document) {
            descriptionLabel.setText(document.getTitle());
            // The type decides the icon: pdf and url show their own icon, and any other type hides
            // it. Visibility is set in every branch, so a recycled row never keeps the icon of its
            // previous document.
            switch (document.getType()) {
                case "pdf":
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setImageResource(R.drawable.ic_picture_as_pdf);
                    break;
                case "url":
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setImageResource(R.drawable.ic_insert_link);
                    break;
                default:
                    iconImageView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onClick(int position) {
            // The position comes from ClickViewHolder, which has already dropped NO_POSITION.
            onItemClick(mDocuments.get(position));
        }

    }

    public interface OnSelectDocumentListener {
        void onClick(Document document);
    }
}
