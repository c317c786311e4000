// Plain stand-in for Baidu's auto-update service (cannot be reached here): it never has a package to install.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
