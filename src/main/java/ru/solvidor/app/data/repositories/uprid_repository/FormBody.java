/*
 * Holds the long form and the common agreements read from JSON, and in the post-process hook
 * attaches the agreements to the form so callers get one object.
 */
package ru.solvidor.app.data.repositories.uprid_repository;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.solvidor.app.backend.PostProcessable;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.edit_profile.LongForm;

public class FormBody implements PostProcessable {

  @Expose
  @SerializedName("form")
  private LongForm mLongForm;
  @Expose
  @SerializedName("common_agreements")
  private ArrayList<Agreement> mAgreementList;

  /**
   * Getter for the field {@link FormBody#mLongForm}
   *
   * @return {@link LongForm}
   */
  public LongForm getLongForm() {
    return mLongForm;
  }

  @Override
  public void onGsonPostProcess() {
    // A response without a form leaves the agreements unattached, and a null agreement list is
    // passed to the form as is.
    if (mLongForm != null) {
      mLongForm.setAgreementList(mAgreementList);
    }
  }
}
