/*
 * Lets a model finish itself after Gson fills it. PostProcessingEnabler wraps the adapter Gson
 * would otherwise use for every type, and after each read it calls onGsonPostProcess on results
 * that implement this interface. Writing passes straight through.
 */
package ru.solvidor.app.backend;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface PostProcessable {

    void onGsonPostProcess();

    class PostProcessingEnabler implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory, so the wrapper reaches the next adapter in
            // line rather than itself.
            final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    final Object obj = delegate.read(in);
                    // Nested values are read through wrapped adapters too, so their hooks have
                    // already run when the outer one runs.
                    if (obj instanceof PostProcessable) {
                        PostProcessable postProcessable = (PostProcessable) obj;
                        postProcessable.onGsonPostProcess();
                    }
                    return (T) obj;
                }
            };
        }

    }
}
