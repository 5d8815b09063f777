/*
 * Adapts a Callback of one type to another: successful data passes through the Mapper before
 * reaching the wrapped callback, while errors are forwarded unchanged.
 */
package ru.solvidor.app.data.callbacks;

import ru.solvidor.app.data.DataError;

public class MapCallback<T,R> implements Callback<T> {
    private final Mapper<T,R> mMapper;
    private Callback<R> mCallback;

    public MapCallback(Callback<R> callback,Mapper<T,R> mapper){
        mCallback = callback;
        mMapper = mapper;
    }

    @Override
    public void onDataFetched(T data) {
        mCallback.onDataFetched(mMapper.map(data));
    }

    @Override
    public void onError(DataError e) {
        mCallback.onError(e);
    }

    public interface Mapper<T,R>{
        R map(T data);
    }
}
