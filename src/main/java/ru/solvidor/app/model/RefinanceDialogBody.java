/*
 * Gson body holding one text object read from the "text" key, with no setter.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;

public class RefinanceDialogBody {

    @SerializedName("text")
    private Text mText;

    public Text getText() {
        return mText;
    }

}
