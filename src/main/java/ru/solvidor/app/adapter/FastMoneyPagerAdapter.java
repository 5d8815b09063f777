/*
 * Supplies Conductor child controllers to a ViewPager from a fixed array of page objects, each
 * giving its controller and a title string resource. The array's order sets both the page
 * positions and the page count. getPage looks up the live controller for a position through
 * instantiateItem on the stored ViewPager, so setViewPager must be called before it.
 */
package ru.solvidor.app.adapter;

import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.support.ControllerPagerAdapter;

import ru.solvidor.app.controller.PageControllerInterface;

public class FastMoneyPagerAdapter extends ControllerPagerAdapter {

    private PageControllerInterface[] mPages;
    private ViewPager mViewPager;
    private Controller mHostController;

    public FastMoneyPagerAdapter(Controller hostController, PageControllerInterface... pages) {
        super(hostController, true);
        mPages = pages;
        mHostController = hostController;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public PageControllerInterface getPage(int position) {
        return (PageControllerInterface) instantiateItem(mViewPager, position);
    }

    @Override
    public Controller getItem(int position) {
        return mPages[position].getController();
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved through the host controller's resources, so the host needs access
        // to them when the pager asks for a title.
        return mHostController.getResources().getString(mPages[position].getPageTitleResource());
    }

}
