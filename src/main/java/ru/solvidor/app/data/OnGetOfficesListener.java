/*
 * Callback for an office lookup: onResult receives the offices, onFailure receives the exception.
 */
package ru.solvidor.app.data;

import java.util.List;

import ru.solvidor.app.model.Office;

public interface OnGetOfficesListener {

    void onResult(List<Office> offices);

    void onFailure(Exception exception);
}
