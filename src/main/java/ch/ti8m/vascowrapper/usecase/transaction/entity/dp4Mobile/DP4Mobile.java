/*
 * Simple XML root mapping. retCode is a required attribute defaulting to -1, so isSuccessful holds
 * only when the parsed value is 0. message and both child elements may be absent and then stay
 * null.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class DP4Mobile {
    @Attribute(required = false)
    public String   message;

    @Attribute
    public int      retCode = -1;

    @Element(required = false)
    public DeviceInfo DeviceInfo;

    @Element(required = false)
    public PendingTransactions PendingTransactions;

    public boolean isSuccessful() {
        return retCode == 0;
    }
}
