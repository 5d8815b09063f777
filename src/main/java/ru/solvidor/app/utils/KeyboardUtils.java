/*
 * Watches window layout to report soft-keyboard show and hide events, and wraps InputMethodManager
 * calls to show, hide or query the keyboard. addListener registers one global-layout listener per
 * root view in a static map that removeListener consults. Each layout pass feeds onKeyboardShown
 * or onKeyboardHidden, which share one static flag, so a callback fires only when the state
 * changes.
 */
package ru.solvidor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class KeyboardUtils {

    private static final String TAG = KeyboardUtils.class.getSimpleName();

    public static final int KEYBOARD_HEIGHT_DIFF = 50;

    public interface OnKeyboardStateChanged {
        void onKeyboardHidden();
        void onKeyboardShown();
    }

    /**
     * Shared by every registered root; because it starts false, an initial hidden layout triggers
     * nothing.
     */
    private static boolean sIsKeyboardShown = false;
    private static Map<View, ViewTreeObserver.OnGlobalLayoutListener> sListenerMap = new HashMap<>();
    /**
     * Built without a looper, so it posts to the thread that first loads this class.
     */
    private static final Handler sHandler = new Handler();

    public static boolean isKeyboardShown(Context context) {
        if (context == null) {
            return false;
        }

        // True when any view is active in the input method; this is not a measurement of keyboard
        // height.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        // A NoClassDefFoundError is only logged, leaving the keyboard as it was.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void addListener(View rootView, final OnKeyboardStateChanged listener) {
        // Any view of the window maps to one root key; a second call for that root keeps the first
        // listener.
        rootView = rootView.getRootView();

        if (sListenerMap.get(rootView) != null) {
            return;
        }

        final View finalRootView = rootView;
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                finalRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = finalRootView.getRootView().getHeight();
                // Height hidden below the visible frame: a root height of 2000 with a visible
                // bottom of 1200 gives 800, which is above 2000 * 0.15 = 300, so the keyboard
                // counts as shown.
                int heightDiff = screenHeight - r.bottom;
                // The keyboard is considered shown when it covers more than 15% of the screen
                if (heightDiff > screenHeight * 0.15) {
                    onKeyboardShown(listener);
                } else {
                    onKeyboardHidden(listener);
                }
            }
        };

        sListenerMap.put(rootView, onGlobalLayoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void removeListener(View rootView) {
        rootView = rootView.getRootView();

        // The lookup works only for a view in the hierarchy that was passed to addListener.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(sListenerMap.get(rootView));
        sListenerMap.remove(rootView);
    }

    private static void onKeyboardHidden(final OnKeyboardStateChanged listener) {
        if (!sIsKeyboardShown) {
            return;
        }

        // Cleared before posting, so repeated hidden layouts within the delay queue just one
        // callback.
        sIsKeyboardShown = false;

        // Hidden reports arrive 100 ms late on sHandler, while shown reports run immediately.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onKeyboardHidden();
            }
        }, 100);
    }

    private static void onKeyboardShown(OnKeyboardStateChanged listener) {
        if (sIsKeyboardShown) {
            return;
        }

        sIsKeyboardShown = true;

        listener.onKeyboardShown();
    }

}
