/*
 * Shows a compass dial whose needle points from the user's position toward the Kaaba coordinates,
 * with the whole view turned by the orientation sensor. A position arrives as the provider's last
 * known fix, or from the network and GPS listeners; failing that, the last saved row is read back
 * from the database. updateUI turns that position into a bearing and redraws the dial bitmap with
 * the needle rotated, and each live fix is also saved to the database. Separately, the sensor
 * listener writes mTargetDirection, and mCompassViewUpdater, repeating every 20 ms, eases
 * mDirection toward it. onResume registers the sensor and location listeners and starts the loop;
 * onPause removes them and stops it through mStopDrawing.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.db.impl.MuslimPrayerDirectionDBHandler;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.fragment.PrayerDirectionFragment;
import com.qualator.global.prayer.ui.manager.PrayerDirectionManager;
import com.qualator.global.prayer.widget.CompassView;
import com.qualator.global.prayer.widget.PublicLoadLayout;

public class PrayerDirectionActivity extends BaseActivity {

    /**
     * Kaaba position in decimal degrees, the fixed target of every bearing computed in updateUI.
     */
    private static final double PRAYER_DIRECTION_KAABA_LONGITUDE = 39.826111111111;//克尔白经度（麦加城）
    private static final double PRAYER_DIRECTION_KAABA_LATITUDE = 21.422222222222;//克尔白纬度 （麦加城）
    /**
     * 120000 ms; isBetterLocation's threshold for a fix being much newer or older.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    private CompassView mPointer;
    private PublicLoadLayout mPublicLoadLayout;
    private TextView mTips;

    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private LocationManager mLocationManager;

    /**
     * Stays null when neither network location nor GPS is on at startup, which skips every
     * location call in onResume and onPause.
     */
    private String mLocationProvider;

    private AccelerateInterpolator mInterpolator;
    /**
     * Cap on the distance used only to choose the easing step, not a hard limit on each step.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;

    /**
     * The updater loop reposts itself only while this is false.
     */
    private boolean mStopDrawing;
    private float mDirection = 0f;//指针当前方向
    private float mTargetDirection = 0f;//指针目标方向

    /**
     * Returns a new PrayerDirectionFragment, not an instance of this activity.
     */
    public static PrayerDirectionFragment newInstance() {
        return new PrayerDirectionFragment();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PrayerDirectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initialView() {
        mPointer = (CompassView) findViewById(R.id.prayer_direction_pointer);
        mPublicLoadLayout = (PublicLoadLayout) findViewById(R.id.fragment_direction_loading_layout);
        mTips = (TextView)findViewById(R.id.prayer_direction_tips);
        mInterpolator = new AccelerateInterpolator();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initialData() {
        // Kept true until onResume, where the drawing loop is first started.
        mStopDrawing = true;
        initServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sensor is null on devices without one; the target then stays at 0 and the view never
        // turns.
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        // Without GPS only the last known fix is drawn, with no loading indicator and no listeners
        // registered.
        if(!NetWorkTypeUtils.isGpsOpen()){
            mTips.setText(getString(R.string.public_layout_gps_err));//显示tip为去开启GPS
            mPublicLoadLayout.hasNotGps();//无GPS时，显示开启GPS
            if (mLocationProvider != null){
                updateLocalDirectionData(mLocationManager.getLastKnownLocation(mLocationProvider), false);
            }
        }else {
            mPublicLoadLayout.finish();
            mTips.setText(getString(R.string.prayer_direction_bottom_text));//显示底部提示
            if (mLocationProvider != null) {
                // true makes updateLocalDirectionData show loading until a position is drawn.
                updateLocalDirectionData(mLocationManager.getLastKnownLocation(mLocationProvider), true);
                // The provider is chosen again here because initServices only picked it once, at
                // startup.
                initialProvider();
                // Network fixes go to mNetworkLocationListener every 10 s, and GPS fixes go to
                // mLocationListener every 2 s; the first GPS fix removes the network listener.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, mNetworkLocationListener);
                // Both listeners use a 10 m minimum distance; the GPS one also takes over
                // mLocationProvider on its first better fix.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10,    mLocationListener);
            }
        }

        mStopDrawing = false;
        // Each resume posts the updater again after 20 ms.
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending updater run sees this flag and stops without reposting.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
        // Listeners are removed under the same non-null check used when they were registered.
        if (mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeUpdates(mNetworkLocationListener);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.prayer_direction_fragment);
    }

    /**
     * Normalizes degree in range of [0..360)
     *
     * @param degree float
     * @return normalized degree
     */
    private float normalizeDegree(float degree) {
        // Adding 720 makes inputs down to -720 non-negative before %; e.g. -90 gives 630 % 360 =
        // 270.
        return (degree + 720) % 360;
    }

    private void initServices() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor reports azimuth in degrees as values[0], which the listener below
        // reads.
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        initialProvider();
    }

    private void initialProvider() {
        // Network location is preferred, then GPS; if neither is on, the field keeps its previous
        // value.
        if (NetWorkTypeUtils.isWlanGpsOpen()) {
            mLocationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (NetWorkTypeUtils.isGpsOpen()) {
            mLocationProvider = LocationManager.GPS_PROVIDER;
        }
    }

    /**
     * Hides the loading view, then posts the database save and the redraw to mHandler.
     */
    private void updateLocation(Location location) {
        mPublicLoadLayout.finish();
        if (location != null) {
            final double longitude = location.getLongitude();
            final double latitude = location.getLatitude();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DBManager.getInstance().getMuslimPrayerDirectionHandler().savePrayerDirectionTable(longitude, latitude);
                    updateUI(latitude,longitude);
                }
            });
        }
    }

    /**
     * netFlag only controls the loading indicator; a null location falls back to the last saved
     * database row.
     */
    private void updateLocalDirectionData(final Location location,  final boolean netFlag) {
        //显示加载中
        if (netFlag) {
            mPublicLoadLayout.loading();
        }

        if (location != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUI(location.getLatitude(),location.getLongitude());
                    DBManager.getInstance().getMuslimPrayerDirectionHandler().savePrayerDirectionTable(location.getLongitude(), location.getLatitude());
                }
            });
            if (netFlag) {
                mPublicLoadLayout.finish();
            }
        } else {//当没有最后一次地址的存储情况时,使用最后一次入库数据
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MuslimPrayerDirectionDBHandler.LoacalLocationData locData = DBManager.getInstance()
                            .getMuslimPrayerDirectionHandler().getAllPrayerDirectionTable();
                    // With no saved row nothing is drawn, and with netFlag set the loading view
                    // stays visible.
                    if (locData != null) {
                        updateUI(locData.latitude, locData.longitude);
                        if (netFlag) {
                            mPublicLoadLayout.finish();
                        }
                    }
                }
            });
        }
    }

    private void updateUI(double lat_b,double lng_b){
        // The bearing to the Kaaba is the needle's rotation from the dial's north.
        double angle = PrayerDirectionManager.gps2d(lat_b, lng_b, PRAYER_DIRECTION_KAABA_LATITUDE, PRAYER_DIRECTION_KAABA_LONGITUDE);
        // The pointer image is fully replaced by a freshly built bitmap for each new position.
        mPointer.setImageBitmap(initialCreateBitmap((float) angle));
    }

    private Bitmap initialCreateBitmap(float correctRotateDegree) {
        // Both images are decoded again on every call; createBitmap returns null if either is
        // missing.
        Bitmap dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prayer_direction_compass);
        Drawable needleDrawable = getResources().getDrawable(R.drawable.prayer_direction_needle);
        return createBitmap(dialBitmap, needleDrawable, correctRotateDegree);
    }

    private Bitmap createBitmap(Bitmap dialBitmap, Drawable needleDrawable, float correctRotateDegree) {
        Bitmap bmp = null;
        if (dialBitmap != null && needleDrawable != null) {
            // Centres the needle horizontally on the dial with its top at 0; e.g. a 400 px dial
            // and a 20 px needle give left 190 and right 210.
            if (needleDrawable instanceof BitmapDrawable) {
                Bitmap needleBitmap = ((BitmapDrawable) needleDrawable).getBitmap();
                int needleWidth = needleBitmap.getWidth();
                int needleHeight = needleBitmap.getHeight();
                needleDrawable.setBounds(dialBitmap.getWidth() / 2 - needleWidth / 2, 0, dialBitmap.getWidth() / 2 + needleWidth / 2, needleHeight);
            }
            int width = dialBitmap.getWidth();
            int height = dialBitmap.getHeight();
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmp);
            cv.drawBitmap(dialBitmap, 0, 0, null);
            // Android rotates clockwise for positive degrees, about the dial centre, so a needle
            // drawn pointing up ends at the bearing.
            cv.rotate(correctRotateDegree, width / 2, height / 2);
            needleDrawable.draw(cv);
            cv.save();
            cv.restore();
        }

        return bmp;
    }

    /**
     * Shared by both listeners; the network listener overwrites it unconditionally, the GPS
     * listener only when isBetterLocation agrees.
     */
    Location currentLocation;
    LocationListener mLocationListener = new LocationListener() {
        // Ensures the network listener is removed only once, on the first GPS fix.
        private boolean isRemove = false;

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // When GPS goes out of service, network updates are requested every 2 s if network
            // location is on, and that provider is recorded.
            if (status == LocationProvider.OUT_OF_SERVICE) {
                if (NetWorkTypeUtils.isWlanGpsOpen()) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, mNetworkLocationListener);
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Only GPS fixes that beat currentLocation are shown here; the provider is then
            // recorded as GPS.
            boolean isBetterLocation = isBetterLocation(location, currentLocation);
            if (location != null) {
                if (isBetterLocation) {
                    currentLocation = location;
                    updateLocation(location);
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                }
                //当定位成功时,清除掉网络的定位更新
                if (!isRemove) {
                    mLocationManager.removeUpdates(mNetworkLocationListener);
                    isRemove = true;
                }
            }
        }
    };

    LocationListener mNetworkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Network fixes are used without comparing them to currentLocation.
            if (location != null) {
                currentLocation = location;
                updateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The azimuth is negated so the view turns against the device heading; e.g. heading 90
            // gives -90, normalised to 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    protected final Handler mHandler = new Handler();
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine to the target direction
                    float to = mTargetDirection;
                    // Takes the shorter way round; e.g. from 10 to 350 the gap of 340 exceeds 180,
                    // so to becomes -10 and the move is -20.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // With the default AccelerateInterpolator, inputs 0.4 and 0.3 give 0.16 and
                    // 0.09, so each tick covers 16% of a gap over 1 degree and 9% below; e.g. a 20
                    // degree gap moves 3.2.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    mPointer.updateDirection(mDirection);
                }
                // The loop repeats every 20 ms while drawing is allowed, even when no movement was
                // needed.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * 确定一个位置是否是比目前更好
     *
     * @param location           需要评估的新的位置
     * @param currentBestLocation 当前最好的位置上的方式
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Any fix beats having none.
        if (currentBestLocation == null) {
            // 当前没有位置，新位置即为更好
            return true;
        }
        // 检查位置是新的还是老的
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;
        // 如果新超过两分钟，返回新的位置
        if (isSignificantlyNewer) {
            return true;
        // 如果新的位置旧超过两分钟，就返回false
        } else if (isSignificantlyOlder) {
            return false;
        }
        // 检查准确率
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;//不准确
        boolean isMoreAccurate = accuracyDelta < 0;//更准确
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        // 检查它的来源
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
        // 根据新旧、准确率和来源判断
        boolean isBetter = isMoreAccurate ///如果新的位置更准确
                || isNewer && !isLessAccurate ///如果新的位置更新，且并不更不准确
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        return isBetter;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same, and a null never matches a non-null one.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
