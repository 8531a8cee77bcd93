/*
 * Captures the generic List<TerminalBaseOrderItem> type so Gson can deserialize order item lists.
 */
package com.custom.android.terminal;

import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class OrderItemListTypeToken extends TypeToken<List<TerminalBaseOrderItem>> {
}
