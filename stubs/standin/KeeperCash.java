// The money inside a stand-in cash keeper (CashlogyStandIn, CashmaticStandIn, VneStandIn, ChsStandIn,
// ChsCustomStandIn): the denominations it takes, what its recycler holds, the payment it is taking.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Values in cents. A payment is opened with the amount due (0: the till ends it itself); the
 * customer's pieces ({@link #insert}) go into the recycler, a piece of a denomination the keeper
 * does not take is handed back. Once the amount due is reached the keeper pays the change from its
 * recycler, largest pieces first; what it cannot pay stays in {@link #notPaid}. The figures of the
 * last payment stay until the next one opens.
 */
public class KeeperCash {

    public final Map<Integer, Integer> recycler = new TreeMap<>();
    /** Pieces handed back to the customer. */
    public final List<Integer> returned = new ArrayList<>();
    /** The denominations it takes. */
    public final Set<Integer> accepted = new HashSet<>();
    private boolean open;
    public int due, inserted, change, notPaid, payments;

    /** A keeper that takes the euro coins and the notes up to 50 euros. */
    public KeeperCash() {
        for (int v : new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000}) accepted.add(v);
    }

    public synchronized void load(int cents, int pieces) {
        recycler.merge(cents, pieces, Integer::sum);
    }

    public synchronized int recycler(int cents) {
        return recycler.getOrDefault(cents, 0);
    }

    /** Opens a payment; false while another one is open. */
    public synchronized boolean open(int due) {
        if (open) return false;
        open = true;
        this.due = due;
        inserted = change = notPaid = 0;
        payments++;
        return true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /** The customer puts a piece in; false when it is handed back. */
    public synchronized boolean insert(int cents) {
        if (!open || !accepted.contains(cents)) {
            returned.add(cents);
            return false;
        }
        recycler.merge(cents, 1, Integer::sum);
        inserted += cents;
        if (due > 0 && inserted >= due) settle(inserted - due);
        return true;
    }

    /** Ends the payment and pays back owed cents (the change, or all of it when cancelled). */
    public synchronized void settle(int owed) {
        open = false;
        change = payOut(owed);
        notPaid = owed - change;
    }

    /** Pays out up to cents from the recycler, largest pieces first; returns what it paid. */
    public synchronized int payOut(int cents) {
        int paid = 0;
        for (Map.Entry<Integer, Integer> e : ((TreeMap<Integer, Integer>) recycler).descendingMap().entrySet()) {
            int n = Math.min(e.getValue(), (cents - paid) / e.getKey());
            e.setValue(e.getValue() - n);
            paid += n * e.getKey();
        }
        return paid;
    }
}
