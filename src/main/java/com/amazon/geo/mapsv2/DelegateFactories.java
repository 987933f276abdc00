/*
 * Holds one shared, package-visible factory for each kind of map object. Each factory is typed by
 * the public class it yields and the internal delegate interface it wraps. The fields are static
 * final, so each factory is created once when this class is first initialized and is reused by
 * every caller in the package.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IProjectionDelegate;
import com.amazon.geo.mapsv2.internal.IUiSettingsDelegate;
import com.amazon.geo.mapsv2.model.CircleWrapper;
import com.amazon.geo.mapsv2.model.GroundOverlayWrapper;
import com.amazon.geo.mapsv2.model.IndoorBuilding;
import com.amazon.geo.mapsv2.model.Marker;
import com.amazon.geo.mapsv2.model.Polygon;
import com.amazon.geo.mapsv2.model.Polyline;
import com.amazon.geo.mapsv2.model.TileOverlay;
import com.amazon.geo.mapsv2.model.internal.ICircleDelegate;
import com.amazon.geo.mapsv2.model.internal.IGroundOverlayDelegate;
import com.amazon.geo.mapsv2.model.internal.IIndoorBuildingDelegate;
import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;
import com.amazon.geo.mapsv2.model.internal.IPolygonDelegate;
import com.amazon.geo.mapsv2.model.internal.IPolylineDelegate;
import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;
import com.amazon.geo.mapsv2.pvt.WrapperFactory;

/**
 * Nothing here creates an instance of this class, so callers reach the factories only through its
 * static fields.
 */
class DelegateFactories {	
	static final WrapperFactory<CircleWrapper, ICircleDelegate> circleFactory = new CircleWrapperFactory();
	/**
	 * ProjectionWrapper and UiSettingsWrapper have package-private constructors that take the
	 * delegate, so only code in this package can build them.
	 */
	static final WrapperFactory<ProjectionWrapper, IProjectionDelegate> projectionFactory = new ProjectionWrapperFactory();
	static final WrapperFactory<GroundOverlayWrapper, IGroundOverlayDelegate> groundOverlayFactory = new GroundOverlayWrapperFactory();
	static final WrapperFactory<Marker, IMarkerDelegate> markerFactory = new MarkerCreator();
	static final WrapperFactory<Polygon, IPolygonDelegate> polygonFactory = new PolygonCreator();
	static final WrapperFactory<Polyline, IPolylineDelegate> polylineFactory = new PolylineCreator();
	static final WrapperFactory<TileOverlay, ITileOverlayDelegate> tileOverlayFactory = new TileOverlayCreator();
	static final WrapperFactory<IndoorBuilding, IIndoorBuildingDelegate> indoorBuildingFactory = new IndoorBuildingCreator();
	static final WrapperFactory<UiSettingsWrapper, IUiSettingsDelegate> uiSettingsFactory = new UiSettingsCreator();
}
