/*
 * Base controller for list screens: subclasses supply the RecyclerView and adapter, which are
 * connected in onCreate, and lists from the presenter are handed to the adapter.
 */
package ru.solvidor.app.controller.base_list;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.solvidor.app.adapter.BaseListAdapter;
import ru.solvidor.app.controller.BaseController;

public abstract class BaseListController<M, P extends BaseListContract.Presenter<M>>
		extends BaseController<P>
        implements BaseListContract.View<M, P>{

	public BaseListController(Bundle args) {
		super(args);
	}

    protected abstract BaseListAdapter<M> getAdapter();
    protected abstract RecyclerView getRecyclerView();

    @Override
    protected void onCreate(){
        super.onCreate();
        RecyclerView recyclerView = getRecyclerView();
        // With no RecyclerView the adapter is not attached, though setList still feeds it.
        if(recyclerView != null){
            recyclerView.setAdapter(getAdapter());
        }
    }

    @Override
    public void setList(List<M> list) {
        final BaseListAdapter<M> adapter = getAdapter();
        if(adapter != null){
            adapter.setList(list);
        }
    }
}
