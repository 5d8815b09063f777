/*
 * Shows offices as a divided RecyclerView list inside the office locations screen, with no action
 * bar or bottom menu of its own. The presenter sends office items and search terms through
 * showOffices into the adapter. A row tap travels back from the adapter through onClick to the
 * presenter's goToMap.
 */
package ru.solvidor.app.controller.office_locations.offices_list;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.OfficeListAdapter;
import ru.solvidor.app.controller.BaseInnerController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.controller.PageControllerInterface;
import ru.solvidor.app.model.view_model.OfficeItem;
import ru.solvidor.app.widget.DividerDecoration;

@ContentView(R.layout.page_office_locations_list)
public class OfficeListController
        extends BaseInnerController<OfficeListContract.Presenter>
        implements OfficeListContract.View, PageControllerInterface, OfficeListAdapter.OnClickListener {

    /**
     * Created together with the controller, so showOffices has an adapter to hand data to even
     * before onCreate attaches it to the RecyclerView.
     */
    private final OfficeListAdapter mAdapter = new OfficeListAdapter();

    @Override
    protected void onCreate() {
        super.onCreate();

        RecyclerView officeList = findViewById(R.id.recyclerview_office_list);
        // The adapter reports a tap with the office id only, and registering this controller
        // routes that id into onClick.
        mAdapter.setOnClickListener(this);
        officeList.setAdapter(mAdapter);
        officeList.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.divider_recycler_match_parent));
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected OfficeListContract.Presenter createPresenter() {
        return new OfficeListPresenter(this);
    }

    @Override
    public IBasePresenter getPresenter() {
        // Returns the same presenter under the general type that PageControllerInterface requires.
        return mPresenter;
    }

    @Override
    public void showOffices(List<OfficeItem> officeList, List<String> queryList) {
        mAdapter.setOffices(officeList, queryList);
    }

    @Override
    public void onClick(int officeId) {
        mPresenter.goToMap(officeId);
    }

    @Override
    public Controller getController() {
        return this;
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    public int getPageTitleResource() {
        return R.string.list;
    }
}
