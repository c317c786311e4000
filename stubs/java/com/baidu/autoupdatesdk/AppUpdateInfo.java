// Plain stand-in for Baidu's auto-update service (cannot be reached here): it never has an update to offer.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
