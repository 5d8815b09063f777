/*
 * Base presenter that keeps the current list, starting empty, and pushes it to the view whenever
 * it is replaced.
 */
package ru.solvidor.app.controller.base_list;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.controller.BasePresenter;

public abstract class BaseListPresenter<M, P extends BaseListContract.Presenter<M>,
        V extends BaseListContract.View<M, P>>
        extends BasePresenter<V>
        implements BaseListContract.Presenter<M>{

    private List<M> mList = new ArrayList<>();

	public BaseListPresenter(V view) {
		super(view);
	}

    protected void setList(List<M> list) {
        // Stores the caller's list reference itself and forwards it, including null, to the view.
        mList = list;
        mView.setList(mList);
    }

    protected List<M> getList() {
        return mList;
    }
}
