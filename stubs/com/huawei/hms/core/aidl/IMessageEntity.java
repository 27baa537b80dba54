// Stand-in for HMS base's com.huawei.hms.core.aidl.IMessageEntity (not served): the marker type
// of the IAP request entities.
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
