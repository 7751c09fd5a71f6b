/*
 * Shows a map with the device's position and a target shop, and plans walking, transit or driving
 * routes between them. The shop comes from the launching intent's "data" bundle. A LocationClient
 * started in setupViews hands each fix to LocationReceiver. The receiver reads the shop
 * coordinates, updates the distance text, asks the GeoCoder for the shop's address and builds the
 * start and end PlanNodes. When searchType is 1, 2 or 3 it also clears the map and issues the
 * matching RoutePlanSearch. Route results come back through the onGet*RouteResult callbacks, which
 * draw the first route line as an overlay.
 */
package com.lanviza.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.map.overlay.BaseDrivingOverlay;
import com.lanviza.map.overlay.BaseOverlayManager;
import com.lanviza.map.overlay.BaseTransitOverlay;
import com.lanviza.map.overlay.BaseWalkingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-click, geocode-result and route-plan listener for the Baidu SDK objects it
 * creates, and overrides the inherited onClick for the title and tab buttons.
 */
public class BaiduMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private LocationReceiver locationReceiver;
	private ImageView locationButton ;  //定位

	private Button walkingButton;
	private Button busButton;
	private Button drivingButton;
	private TextView shopNameView;
	private TextView distanceView;
	private TextView shopAddressView;
	private LinearLayout titleLayout;
	private RelativeLayout textLayout;
	private PlanNode startNode;
	private PlanNode endNode;
	private String shopName;
	private double myLatitude;
	private double myLongitude;
	private double shopLatitude;
	private double shopLongitude;
	private LatLng myLatLng;
	private LatLng shopLatLng;
	private double distance;
	BitmapDescriptor markerIcon;
	private LatLng currentLatLng;
	/**
	 * Set only in onClick and read only in LocationReceiver, so a chosen route search runs when
	 * the next fix arrives, not at the click.
	 */
	private int searchType = 0 ; //0表示默认不显示,1表示步行，2表示换乘，3表示驾车
	BaseOverlayManager routeOverlay = null;
	RouteLine routeLine = null;
	RoutePlanSearch routePlanSearch = null;  
	WalkingRouteResult walkingResult = null;  
	TransitRouteResult transitResult = null;  
	DrivingRouteResult drivingResult = null;  
	GeoCoder geoCoder = null;
	private MyLocationConfiguration.LocationMode locationMode;
	private long lastLocateTime = 0; //上次定位时间
	boolean isFirstLocate = true;//第一次定位
	/**
	 * Lets updateMyLocation recenter the map once before clearing it; only the locate button sets
	 * it again, and then only if no route tab was ever pressed.
	 */
	private boolean shouldCenterMap = true; 
	/**
	 * These three are set when their tab is pressed and are never cleared, so after any route tab
	 * the locate button stops recentering the map.
	 */
	private boolean walkingRequested = false;
	private boolean transitRequested = false;
	private boolean drivingRequested = false;
	private boolean locateRequested = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageLayoutWithTitle(R.layout.activity_baidumap);
		// The receiver is registered here, before setupViews starts the client, so the first fix
		// already has a listener.
		locationClient = new LocationClient(getApplicationContext());
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);	
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;	
		setTitleButtonsVisible(true,false);
		setTitleText("地图导引");
		setupViews();
		baiduMap.setMyLocationEnabled(true);
		centerMap(currentLatLng);
		// Each tag is the index that onClick casts back to an int and hands to updateTabState:
		// walking 0, bus 1, driving 2.
		walkingButton.setTag(0);
		busButton.setTag(1);
		drivingButton.setTag(2);
		locationButton.setTag(3);
		// Receives the reverse geocode that LocationReceiver issues for the shop position; results
		// arrive in onGetReverseGeoCodeResult.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
	}



	//配置并启动定位
	public void startLocation(){ 
		// Options are rebuilt and reapplied on every call, and it is called both from setupViews
		// and from each non-title click.
		LocationClientOption option = new LocationClientOption();
		//option的设置
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
		// bd09ll latitude/longitude is the coordinate system that the map and DistanceUtil are
		// given directly, without conversion.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);//定位请求间隔5000ms
		option.setNeedDeviceDirect(true);//需要设备方向结果
		locationClient.setLocOption(option);
		//启动定位
		locationClient.start();
	}

	/**
	 * Must run before anything touches baiduMap, because baiduMap is taken from the MapView here;
	 * it also starts location updates.
	 */
	private void setupViews() {
		showContent();
		mapView = (MapView) findViewById(R.id.map);
		walkingButton = (Button) findViewById(R.id.btn_walking);
		busButton = (Button) findViewById(R.id.btn_bus);
		drivingButton = (Button) findViewById(R.id.btn_driving);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		textLayout = (RelativeLayout) findViewById(R.id.rl_text);
		locationButton = (ImageView) findViewById(R.id.iv_Location);
		shopNameView = (TextView) findViewById(R.id.tv_ShopName);
		shopAddressView = (TextView) findViewById(R.id.tv_ShopAddress);
		distanceView = (TextView) findViewById(R.id.tv_distance);
		baiduMap = mapView.getMap();// 是mapview的操作类。
		// 地图缩放级别
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoomLevel()));
		startLocation();
		locationButton.setOnClickListener(this);		
		baiduMap.setOnMapClickListener(this);
		// Shows the marker title as a toast, and returning true consumes the click. The route
		// callbacks later replace this listener with their overlay.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Toast.makeText(BaiduMapActivity.this, marker.getTitle(), Toast.LENGTH_SHORT)
				.show();
				return true;
			}
		});

		// Route results are delivered back to this activity's onGet*RouteResult methods.
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		walkingButton.setOnClickListener(this);
		busButton.setOnClickListener(this);
		drivingButton.setOnClickListener(this);	

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before stopping means no fix reaches the receiver once the activity is
		// being destroyed.
		if(locationClient != null){
			locationClient.unRegisterLocationListener(locationReceiver);
			locationClient.stop();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty lookup leaves the address text as it was.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		shopAddressView.setText(result.getAddress());
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI clicks unhandled by this listener.
		return false;
	}

	@Override
	public void onMapClick(LatLng point) {
		baiduMap.hideInfoWindow();
	}


	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
		}   
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			if (result.getRouteLines().size() >= 1) {  
				walkingResult = result;  
				routeLine = walkingResult.getRouteLines().get(0);  
				BaseWalkingOverlay overlay = new WalkingRouteOverlay(baiduMap);  
				baiduMap.setOnMarkerClickListener(overlay);  
				routeOverlay = overlay;  
				overlay.setRouteLine(walkingResult.getRouteLines().get(0));  
				overlay.draw();
				// Adjusts the map view so that all of the route's markers fit on screen.
				overlay.zoomToMarkers();
				ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
				MarkerOptions mOption = new MarkerOptions();
				TextView text = new TextView(this);
				text.setBackgroundResource(R.drawable.bg_edittext_orange);
				showOverlays(options); 
			}  
			// The receiver's own updateMyLocation call has normally cleared shouldCenterMap
			// already. This therefore reapplies the location layer settings without recentering,
			// unless the locate button set the flag in the meantime.
			updateMyLocation(myLatitude, myLongitude);
		} 
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
		}   
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			if (result.getRouteLines().size() >= 1) {  
				transitResult = result;  
				routeLine = transitResult.getRouteLines().get(0);  
				BaseTransitOverlay overlay = new TransitRouteOverlay(baiduMap);  
				baiduMap.setOnMarkerClickListener(overlay);  
				routeOverlay = overlay;  
				overlay.setRouteLine(transitResult.getRouteLines().get(0));  
				overlay.draw();
				overlay.zoomToMarkers();
				ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
				MarkerOptions mOption = new MarkerOptions();
				TextView text = new TextView(this);
				text.setBackgroundResource(R.drawable.bg_edittext_orange);
				showOverlays(options); 
			}  
			updateMyLocation(myLatitude, myLongitude);
		} 
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
		}   
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			if (result.getRouteLines().size() >= 1) {  
				drivingResult = result;  
				routeLine = drivingResult.getRouteLines().get(0);  
				BaseDrivingOverlay overlay = new DrivingRouteOverlay(baiduMap);  
				baiduMap.setOnMarkerClickListener(overlay);  
				routeOverlay = overlay;  
				overlay.setRouteLine(drivingResult.getRouteLines().get(0));  
				overlay.draw();  
				overlay.zoomToMarkers();
				ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
				TextView text = new TextView(this);
				text.setBackgroundResource(R.drawable.bg_edittext_orange);
				showOverlays(options); 
			}  
			updateMyLocation(myLatitude, myLongitude);
		} 
	}
	/**
	 * Creates a fresh WalkingRouteOverlay on the map and installs it as the marker-click listener,
	 * in place of the overlay the route callback just registered. It then draws it and zooms to
	 * its markers.
	 */
	public void showOverlays(List<OverlayOptions> options) {
		BaseWalkingOverlay overlay = new WalkingRouteOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(overlay);
		overlay.draw();
		overlay.zoomToMarkers();

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}
	/**
	 * Runs once per fix. Because the client is stopped inside, each startLocation call normally
	 * produces one pass and at most one route search.
	 */
	private class LocationReceiver implements BDLocationListener {  
		@Override  
		public void onReceiveLocation(BDLocation location) {  
			// mapView is null until setupViews runs, so a fix that arrives earlier is dropped.
			if (location == null || mapView == null) {  
				return;  
			}  
			//解析得到的定位  
			myLatitude = location.getLatitude();  
			myLongitude = location.getLongitude();  	

			Intent intent = getIntent();
			// Shop data is reread from the intent on every fix. Bundle.getDouble returns 0.0 for a
			// missing key, so an absent coordinate places the shop at 0,0.
			Bundle bundle = intent.getBundleExtra("data");
			shopLatitude = bundle.getDouble("latitude1");
			shopLongitude = bundle.getDouble("longitude1");
			shopName = bundle.getString("ShopName");

			shopNameView.setText(shopName);
			
			myLatLng = new LatLng(myLatitude, myLongitude);
			shopLatLng = new LatLng(shopLatitude, shopLongitude);	
			// The accuracy circle uses the fix radius, while the direction is the constant 100 and
			// not the device heading.
			MyLocationData data = new MyLocationData.Builder() 
			.accuracy(location.getRadius()) 
			.direction(100)  		  
			.latitude(location.getLatitude()) 
			.longitude(location.getLongitude()) 
			.build(); 
			baiduMap.setMyLocationData(data); 
			// Only the first fix animates the map to zoom 18 on the device position; later fixes
			// leave the camera to updateMyLocation and the route overlays.
			if(isFirstLocate) {
				isFirstLocate = false;  
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(shopLatLng));
			// The distance is in meters and is truncated, not rounded, for display: 1234.9 becomes
			// "1234m".
			distance = DistanceUtil.getDistance(myLatLng, shopLatLng);
			int distanceInt = (int)distance;
			distanceView.setText(distanceInt+"m");
			updateMyLocation(myLatitude, myLongitude);
			//确定搜索路径的起点终点  
			startNode = PlanNode.withLocation(new LatLng(myLatitude, myLongitude));  
			endNode = PlanNode.withLocation(new LatLng(shopLatitude, shopLongitude));  
			MyLog.e(tag, "latitude:" + myLatitude+"longitude:"+ myLongitude);
			//关闭定位服务 
			if(locationClient.isStarted()){ 
				locationClient.stop();  
			}
			// clear() removes the previous route overlay and markers before the new search, and
			// routeLine is reset until a result arrives.
			if (searchType == 1) {  
				routeLine = null;  
				baiduMap.clear();  
				routePlanSearch.walkingSearch(new WalkingRoutePlanOption()  
				.from(startNode )  
				.to(endNode));
			} else if (searchType == 2) {  
				routeLine = null;  
				baiduMap.clear();  				
				// A transit search needs a city, and a fixed city name is passed whatever the fix
				// location.
				routePlanSearch.transitSearch(new TransitRoutePlanOption()  
				.from(startNode)  
				.city("西安")  
				.to(endNode)); 
			}else if (searchType ==3) {
				routeLine = null;  
				baiduMap.clear();  
				routePlanSearch.drivingSearch(new DrivingRoutePlanOption()  
				.from(startNode )  
				.to(endNode));
			}

		}  
	} 
	private final String tag = "BaiduMapActivity";
	/**
	 * Each of the three overlay subclasses returns null from getIcon and passes the map to its
	 * base overlay class.
	 */
	private class WalkingRouteOverlay extends BaseWalkingOverlay {  
		public WalkingRouteOverlay(BaiduMap baiduMap) {  
			super(baiduMap);  
		}  

		@Override  
		public BitmapDescriptor getIcon() {  
			return null ;  
		}  
	}  
	private class TransitRouteOverlay extends BaseTransitOverlay {  
		public TransitRouteOverlay(BaiduMap baiduMap) {  
			super(baiduMap);  
		}  

		@Override  
		public BitmapDescriptor getIcon() {  
			return null;  
		}  
	}  

	private class DrivingRouteOverlay extends BaseDrivingOverlay {  
		public DrivingRouteOverlay(BaiduMap baiduMap) {  
			super(baiduMap);  
		}  

		@Override  
		public BitmapDescriptor getIcon() {  
			return null;  
		}  
	}  
	/**
	 * Selects only the button whose index matches: for example, 1 selects bus and deselects
	 * walking and driving.
	 */
	private void updateTabState(int state) {
		walkingButton.setSelected(state == 0);
		busButton.setSelected(state == 1);
		drivingButton.setSelected(state == 2);			
	}
	/**
	 * Keeps the position in currentLatLng and shows the location layer in NORMAL mode with
	 * direction off and the default marker. It recenters only while shouldCenterMap is set.
	 */
	private void updateMyLocation(double latitude, double longitude){
		currentLatLng = new LatLng(latitude, longitude);
		baiduMap.setMyLocationEnabled(true);
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		markerIcon = null;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, false, null));		
		if (shouldCenterMap) {
			centerMap(currentLatLng);
			shouldCenterMap = false;
		}
	}
	@Override
	public void onClick(View v) {
		// Title areas go to the base class. Any other view routed here restarts location first, so
		// the receiver runs again and performs whatever search searchType now names.
		if(v.getId() == R.id.title_Right_rl || v.getId() == R.id.title_left_rl){
			super.onClick(v);
		}else {
			startLocation();


			int type;
			// Every non-title view that reaches this cast must carry an Integer tag; onCreate tags
			// all four views registered in setupViews.
			type = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.btn_walking:
				searchType = 1;
				updateTabState(type);
				walkingRequested = true;			
				break;
			case R.id.btn_bus:
				searchType = 2;
				updateTabState(type);
				transitRequested = true;	
				break;
			case R.id.btn_driving:
				searchType = 3;
				updateTabState(type);
				drivingRequested = true;	
				break;
			case R.id.iv_Location:
				shouldCenterMap = true;
				if (walkingRequested) {
					shouldCenterMap = false;
				}else if (transitRequested) {
					shouldCenterMap = false;
				}else if (drivingRequested) {
					shouldCenterMap = false;

				}
				locateRequested = true;
				long currentTime = System.currentTimeMillis();
				// startLocation already ran above, so this limits only the extra start below.
				// Clicks at 10000 ms and 12000 ms give a gap of 2000, so the second returns; a
				// click at 13500 ms passes, because 13500 − 10000 = 3500.
				if (currentTime - lastLocateTime < 3 * 1000) {
					return;
				}			
				lastLocateTime = currentTime;
				if (locationClient != null ) {
					if (!locationClient.isStarted()) {
						startLocation();					
					}
				}else {
					locationClient = new LocationClient(getApplicationContext());
					startLocation();
				}
				break;
			default:
				break;
			}
			
		}
	}

	//设置显示默认的地图的缩进级别
	private float getZoomLevel(){
		// Maps the density from AppUtils.getSystemScreen to a zoom level: 2.0 and above gives 14,
		// 1.5 up to 2.0 gives 13, and anything lower gives 12. For example, 1.75 gives 13.
		float zoomLevel = 13f;
		float density = AppUtils.getSystemScreen(this);
		if(density >= 2.0f){
			zoomLevel = 14f;
		}else if(density >= 1.5f && density < 2.0f){
			zoomLevel = 13f;
		}else if(density >= 1.0f && density < 1.5f){
			zoomLevel = 12f;
		}else if(density < 1.0f){
			zoomLevel = 12f;
		}
		return zoomLevel;
	}

	private void centerMap(LatLng item){
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(item).zoom(getZoomLevel()).build();
		// Only a newLatLng update is applied, so the map center moves to item and the current zoom
		// is kept.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(item);
		baiduMap.setMapStatus(update);
	}
}
