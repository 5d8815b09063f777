/*
 * Tests the office map and list and the city picker, with Robolectric shadows supplying the device
 * side: grantPermissions for location, simulateLocation for GPS fixes, and setFromLocation for the
 * geocoder each screen holds. Each test reaches OfficeLocationsController from MainController
 * through openOffices. It then drives the toolbar menu, tabs and search views and checks titles,
 * placemarks, rows and the cityId sent with GET offices/. moveTo returns true so it can sit inside
 * an until condition and send a fresh fix on every check. locality is set on the geocoder of the
 * screen in use before the city is expected to change.
 */
package ru.solvidor.app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import ru.solvidor.app.controller.city_list.CityListController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.data.TimeCache;
import ru.solvidor.app.stub.BackendStandIn;

/**
 * Finding an office on the map or in the list, with the location permission and the nearest city, and
 * choosing my city: search, pick, detect, refresh, then the saved city's offices.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficesTest {

    /**
     * Latitude and longitude pairs; from the first, the nearest office in the list is 71 m away.
     */
    private static final double[] NEAR_TVERSKAYA = {55.7570, 37.6140}, SAINT_PETERSBURG = {59.9380, 30.3150};

    /**
     * With the permission granted up front, the map shows the city's two offices and the user's
     * placemark, and a tapped office opens a card with its distance. The list tab sorts offices by
     * distance and filters them by search.
     */
    @Test
    public void officeFoundOnMapAndInListNearMe() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        AppRun app = AppRun.launch();
        OfficeLocationsController offices = openOffices(app);
        app.until(() -> !new TimeCache().needUpdateOffices()); // the start's list (no city saved yet) is answered and shown
        locality(offices.getGeocoder(), "Москва");
        app.until(() -> moveTo(NEAR_TVERSKAYA) && "Москва".contentEquals(app.activity.getTitle()) && placemarks(app).size() == 3); // 2 offices + me
        // cityId 1 goes with Москва; the last test reads the same id back from the preferences.
        assertEquals("1", BackendStandIn.field(app.backend.last("GET offices/"), "cityId"));

        // a tap on the Arbat office shows its card with the distance (a reload leaves the old placemark under the new one)
        ViewGroup card = app.top().getView().findViewById(R.id.office_info);
        // until repeats the tap on each check until the card has an address, and the longitude
        // match within 1e-6 picks the Arbat placemark by position.
        app.until(() -> {
            placemarks(app).stream().filter(p -> Math.abs(p.getGeometry().getLongitude() - 37.5983) < 1e-6)
                    .forEach(arbat -> arbat.tap(arbat.getGeometry()));
            return !text(card, R.id.textview_address).isEmpty();
        });
        assertEquals("Москва ул. Арбат, д. 10", text(card, R.id.textview_address));
        assertEquals("1,2 км", text(card, R.id.textview_distance));

        // the list is sorted by distance; the search keeps the matching office
        tabs(app).getTabAt(1).select();
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview_office_list);
        // The list tab shows both offices, nearest first.
        app.until(() -> list.getChildCount() == 2);
        assertEquals("ул. Тверская, д. 1", text(list.getChildAt(0), R.id.textview_address));
        assertEquals("71 м", text(list.getChildAt(0), R.id.textview_distance));
        MenuItem search = toolbar(app).getMenu().findItem(R.id.menu_search_offices);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("АРБАТ", false);
        // The upper-case query still matches the address, so the filter ignores case.
        app.until(() -> list.getChildCount() == 1);
        assertEquals("ул. Арбат, д. 10", text(list.getChildAt(0), R.id.textview_address));
    }

    /**
     * Without the permission the screen requests it, and fixes still arrive but the title stays
     * empty. After granting, an unknown place brings a dialog offering the nearest city; accepting
     * it sets the title and saves city 2.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths on a 360dp screen, as on a device
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void locationAskedForThenNearestCityWhenPlaceUnknown() {
        AppRun app = AppRun.launch();
        OfficeLocationsController offices = openOffices(app);
        // the screen asks for the location permission; no fix comes until it is granted
        ShadowActivity.IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        // The permission request shows up as an activity started for result, with the asked names
        // in this extra.
        String[] wanted = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(ACCESS_FINE_LOCATION, wanted[0]);
        app.until(() -> moveTo(SAINT_PETERSBURG));
        assertEquals("", app.activity.getTitle().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The result repeats the asked names with a granted result for each, as the system would
        // answer.
        shadowOf(app.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", wanted)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        locality(offices.getGeocoder(), null); // the geocoder does not know the place
        app.until(() -> moveTo(SAINT_PETERSBURG) && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.activity.getString(R.string.message_we_need_show_nearest_office), OthersTest.message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until(() -> "Санкт-Петербург".contentEquals(app.activity.getTitle()));
        // The title view is the first TextView child of the toolbar.
        TextView title = (TextView) IntStream.range(0, toolbar(app).getChildCount()).mapToObj(toolbar(app)::getChildAt)
                .filter(view -> view instanceof TextView).findFirst().get();
        // Passes only if the title is at least as wide as the full city name, so it is not cut
        // short.
        assertTrue("the city shows whole as the title", title.getWidth() >= title.getPaint().measureText("Санкт-Петербург"));
        assertEquals(2, FastMoneyApplication.getInjection().getLocalPreferences().getCurrentCityId());
    }

    /**
     * A city is searched and picked from the list, which reloads offices for cityId 2 and finds
     * none. A pull to refresh reloads the cities once, and auto-detection returns to Москва with
     * its two offices and saves city 1.
     */
    @Test
    public void cityChosenFromListOrDetected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        AppRun app = AppRun.launch();
        OfficeLocationsController offices = openOffices(app);
        app.until(() -> !new TimeCache().needUpdateOffices()); // the start's list (no city saved yet) is answered and shown
        locality(offices.getGeocoder(), "Москва");
        app.until(() -> moveTo(NEAR_TVERSKAYA) && "Москва".contentEquals(app.activity.getTitle()) && offices(app) == 2);

        // search and pick
        toolbar(app).getMenu().performIdentifierAction(R.id.menu_show_cities, 0);
        RecyclerView cities = app.await(CityListController.class).getView().findViewById(R.id.recyclerview_cities_list);
        app.until(() -> cities.getChildCount() == 2);
        assertEquals("Москва", text(cities.getChildAt(0), R.id.textview_city_name));
        MenuItem search = toolbar(app).getMenu().findItem(R.id.menu_search_cities);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("санкт", false);
        // The lower-case query still matches Санкт-Петербург.
        app.until(() -> cities.getChildCount() == 1);
        cities.getChildAt(0).performClick();
        app.await(OfficeLocationsController.class);
        app.until(() -> "Санкт-Петербург".contentEquals(app.activity.getTitle()) && offices(app) == 0);
        assertEquals("2", BackendStandIn.field(app.backend.last("GET offices/"), "cityId"));

        // refresh, then detect from where I am
        toolbar(app).getMenu().performIdentifierAction(R.id.menu_show_cities, 0);
        CityListController list = app.await(CityListController.class);
        int loads = app.backend.count("GET offices/cities/");
        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.swiperefresh);
        refresh.setRefreshing(true);
        // Refreshing is set by hand and onRefresh called directly, as a swipe would. The wait then
        // checks one more cities load and that the spinner was turned off.
        list.onRefresh();
        app.until(() -> app.backend.count("GET offices/cities/") == loads + 1 && !refresh.isRefreshing());
        // The city list has its own geocoder, so the locality is set there rather than on the
        // offices screen's.
        locality(list.getGeocoder(), "Москва");
        app.click(R.id.textview_auto_detection);
        app.await(OfficeLocationsController.class);
        app.until(() -> "Москва".contentEquals(app.activity.getTitle()) && offices(app) == 2);
        assertEquals(1, FastMoneyApplication.getInjection().getLocalPreferences().getCurrentCityId());
    }

    /**
     * Leaves the offices screen while its list request is delayed, then checks the landing page
     * can still open offices.
     */
    @Test
    public void officesLeftWhileTheirListLoads() throws InterruptedException {
        AppRun app = AppRun.launch();
        app.backend.delay("GET offices/", 300);
        openOffices(app);
        app.activity.onBackPressed();
        Thread.sleep(600); // the list comes while the screen goes out: it updates no page
        app.await(MainController.class);
        // The delayed answer is counted once, and the landing page is back with its button shown.
        app.until(() -> app.backend.count("GET offices/") == 1 && app.top().getView().findViewById(R.id.button_show_offices).isShown());
        app.click(R.id.button_show_offices); // the landing page's buttons still work
        app.await(OfficeLocationsController.class);
    }

    private static OfficeLocationsController openOffices(AppRun app) {
        app.await(MainController.class);
        app.click(R.id.button_show_offices);
        OfficeLocationsController offices = app.await(OfficeLocationsController.class);
        app.until(() -> app.backend.count("GET offices/") > 0); // the saved city is read
        return offices;
    }

    /** The GPS fix the device reports next (a GPS reports again and again); true. */
    private static boolean moveTo(double[] place) {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the location listeners registered with the manager.
        shadowOf(locations).simulateLocation(location);
        // Always true, so a call can be chained with && inside an until condition.
        return true;
    }

    /** What the geocoder finds at any place: a city name, or nothing. */
    private static void locality(Geocoder geocoder, String city) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        // An empty result for null means no address is found; otherwise one address with only its
        // locality set.
        shadowOf(geocoder).setFromLocation(city == null ? Collections.emptyList() : Collections.singletonList(address));
    }

    private static List<PlacemarkMapObject> placemarks(AppRun app) {
        MapView map = app.top().getView().findViewById(R.id.map);
        // Includes the user's own placemark, so two offices count as 3.
        return map.getMap().getMapObjects().getPlacemarks();
    }

    /** How many offices the list page holds. */
    private static int offices(AppRun app) {
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview_office_list);
        // -1 before the adapter is set, so a wait for 0 offices does not pass on a list that has
        // not loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static TabLayout tabs(AppRun app) {
        return app.top().getView().findViewById(R.id.tablayout);
    }

    private static Toolbar toolbar(AppRun app) {
        // The toolbar is taken to be the first child of the top screen's root view.
        return (Toolbar) ((ViewGroup) app.top().getView()).getChildAt(0);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
