package com.draronia.android.apps.aiguang.maps;

import com.draronia.common.types.GpsCoord;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class MapUtils {

    /**
     * 将GpsCoord实体转换到Baidu的GeoPoint实体
     * @param gpsCoord 输入的GPS坐标
     * @return 输出Baidu的坐标实体
     */
    public static GeoPoint toBaiduGeoPoint(GpsCoord gpsCoord) {
        // GpsCoord values are passed as GCJ coordinates in microdegrees, latitude first, then
        // converted to Baidu coordinates. A null gpsCoord throws NullPointerException.
        return CoordinateConvert.bundleDecode(
                CoordinateConvert.fromGcjToBaidu(
                        new GeoPoint(gpsCoord.getLatE6(), gpsCoord.getLngE6())));
    }
    
    /**
     * 利用坐标创建气球图钉
     * @param tile 标题
     * @param snippet 描述
     * @param gpsCoord 地理坐标
     * @return 返回气球图钉Item
     */
    public static OverlayItem createNameOverlayItem(String tile, String snippet, GpsCoord gpsCoord) {
        return new OverlayItem(toBaiduGeoPoint(gpsCoord), tile, snippet);
    }
}
