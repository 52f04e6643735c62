/*
 * Gathers repeated Transaction elements that sit directly in this element, without a wrapping list
 * element, because inline is true.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public class PendingTransactions {
    @ElementList(entry = "Transaction", inline = true)
    public ArrayList<Transaction> Transaction;
}
