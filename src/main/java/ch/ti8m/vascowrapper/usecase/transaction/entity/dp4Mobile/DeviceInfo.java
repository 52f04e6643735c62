/*
 * Simple XML mapping: the contractNumber attribute is required and pushNotificationId is optional.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile;

import org.simpleframework.xml.Attribute;

public class DeviceInfo {
    @Attribute
    public String contractNumber;

    @Attribute(required = false)
    public String pushNotificationId;
}
