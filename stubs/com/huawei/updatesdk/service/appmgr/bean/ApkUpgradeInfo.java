// Stand-in for the HMS update SDK's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (not
// served): the description of an available app update.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
