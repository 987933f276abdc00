/*
 * Turns an internal IIndoorBuildingDelegate into a public IndoorBuilding. create makes a new
 * object on every call, so repeated calls with one delegate give separate instances.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.IndoorBuilding;
import com.amazon.geo.mapsv2.model.internal.IIndoorBuildingDelegate;

final class IndoorBuildingCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<IndoorBuilding, IIndoorBuildingDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public IndoorBuilding create(IIndoorBuildingDelegate delegate) {
        return new IndoorBuilding(delegate);
    }
}
