/*
 * Holds two instants from a server time response, the server's own time and Moscow time, both
 * parsed by Gson into Date; the constructor also allows building one directly.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ServerTime {

    @SerializedName("now")
    @Expose
    private Date mServerDate;

    @SerializedName("moscowTime")
    @Expose
    private Date mMoscowDate;

    public ServerTime(Date serverDate, Date moscowDate) {
        this.mServerDate = serverDate;
        this.mMoscowDate = moscowDate;
    }

    public Date getServerDate() {
        return mServerDate;
    }

    public Date getMoscowDate() {
        return mMoscowDate;
    }

}
