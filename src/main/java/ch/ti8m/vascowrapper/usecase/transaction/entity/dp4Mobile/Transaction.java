/*
 * Simple XML mapping whose attributes are all required, so parsing fails if name, identifier or
 * secureChannelMessage is missing.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile;

import org.simpleframework.xml.Attribute;

public class Transaction {
    @Attribute
    public String name;

    @Attribute
    public String identifier;

    @Attribute
    public String secureChannelMessage;
}
