/*
 * Shifts a latitude/longitude pair by fixed offsets plus small radius and angle corrections. toGcj
 * returns {lat, lon}, and each public getter reruns the whole conversion to return one element, so
 * fetching both computes it twice.
 */
package com.example.admin.haidiaoapp.utils;

/**
 * 百度坐标(BD-09)转高德坐标(GCJ-02)
 */
public class MapUntil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static double getLatformBaidu(double bdLat, double bdLon) {
        return toGcj(bdLat, bdLon)[0];
    }

    public static double getLonformBaidu(double bdLat, double bdLon) {
        return toGcj(bdLat, bdLon)[1];
    }

    private static double[] toGcj(double bdLat, double bdLon) {
        double x = bdLon - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // theta is measured from the longitude axis, so the sine part is the latitude and the
        // cosine part the longitude.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
