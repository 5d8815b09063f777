// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: a group of map objects.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of placemarks and nested groups.
 */
public class MapObjectCollection extends MapObject {

    private final List<MapObject> mChildren = new ArrayList<>();

    MapObjectCollection(Map map, MapObjectCollection parent) {
        super(map, parent);
    }

    /**
     * @return a new nested group
     */
    public MapObjectCollection addCollection() {
        MapObjectCollection collection = new MapObjectCollection(mMap, this);
        mChildren.add(collection);
        return collection;
    }

    /**
     * @return a new placemark at the point with the icon
     */
    public PlacemarkMapObject addPlacemark(Point point, ImageProvider icon) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(mMap, this, point, icon);
        mChildren.add(placemark);
        mMap.invalidate();
        return placemark;
    }

    /**
     * Takes the object out of this group.
     */
    public void remove(MapObject object) {
        mChildren.remove(object);
        mMap.invalidate();
    }

    /**
     * @return the placemarks of this group and its nested groups, in the order added
     */
    public List<PlacemarkMapObject> getPlacemarks() {
        List<PlacemarkMapObject> placemarks = new ArrayList<>();
        for (MapObject child : mChildren) {
            if (child instanceof PlacemarkMapObject) placemarks.add((PlacemarkMapObject) child);
            else placemarks.addAll(((MapObjectCollection) child).getPlacemarks());
        }
        return placemarks;
    }
}
