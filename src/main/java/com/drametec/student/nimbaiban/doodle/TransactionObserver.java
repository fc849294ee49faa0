/*
 * Callback that receives a batch of whiteboard transactions along with an account string.
 */
package com.drametec.student.nimbaiban.doodle;

import java.util.List;

public interface TransactionObserver
{

	void onTransaction(String account, List<Transaction> ts);

}
