/*
 * Defines a list screen contract in which the view only receives a list of items of type M to
 * display.
 */
package ru.solvidor.app.controller.base_list;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface BaseListContract {

    interface View<M, P extends Presenter<M>> extends BaseView<P> {
        void setList(List<M> list);
    }

    interface Presenter<M> extends IBasePresenter {
    }
}
