/*
 * Lets Retrofit interfaces return NewCall. For each declared return type, RxJava2 types go to the
 * stock Rx adapter and other non-NewCall types are declined. For NewCall<Foo> or
 * NewCall<Response<Foo>>, it builds an adapter whose response type is Foo. All adapted calls share
 * one Handler on the main looper, so their callbacks run on the main thread.
 */
package ru.solvidor.app.backend.new_call;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NewCallAdapterFactory extends CallAdapter.Factory {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RxJava2CallAdapterFactory mRxFactory = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(type);
        if (rawType == Completable.class
                || rawType == Flowable.class
                || rawType == Single.class
                || rawType == Maybe.class) {
            return mRxFactory.get(type, annotations, retrofit);
        }
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // tries the next registered factory.
        if (getRawType(type) != NewCall.class) return null;
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Task return type must be parameterized as Task<Foo> or Task<? extends Foo>");
        }
        // For NewCall<? extends Foo>, this yields Foo.
        Type call_type = getParameterUpperBound(0, (ParameterizedType) type);
        if (getRawType(call_type) != Response.class) {
            return createAdapter(call_type, annotations);
        }
        if (!(call_type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Response must be parameterized as Response<Foo> or Response<? extends Foo>");
        }
        // Response<User> is unwrapped one more level, so the body converter targets User.
        return createAdapter(getParameterUpperBound(0, (ParameterizedType) call_type), annotations);
    }

    private CallAdapter<?, ?> createAdapter(Type call_type, Annotation[] annotations) {
        return new NewCallAdapter<>(call_type);
    }

    /**
     * An inner class, so every adapted call uses the factory's main-thread Handler.
     */
    public class NewCallAdapter<R> implements CallAdapter<R, NewCall<?>> {

        private Type mResponseType;

        public NewCallAdapter(Type responseType) {
            mResponseType = responseType;
        }

        @Override
        public Type responseType() {
            return mResponseType;
        }

        @Override
        public NewCall<?> adapt(Call<R> call) {
            return new ImplNewCall<>(call, mHandler);
        }
    }

}
