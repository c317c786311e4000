package com.example.admin.haidiaoapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rule the start's update check rests on: a newer server version is offered, the same is not. */
public class VersionUtilsTest {

    @Test
    public void comparesSegmentByNumberThenByLength() {
        assertEquals(1, VersionUtils.compareVersion("1.2.10", "1.2.9"));
        assertEquals(-1, VersionUtils.compareVersion("1.0", "1.1"));
        assertEquals(0, VersionUtils.compareVersion("1.1", "1.1"));
        assertEquals(-1, VersionUtils.compareVersion("1.2", "1.2.0"));
    }
}
