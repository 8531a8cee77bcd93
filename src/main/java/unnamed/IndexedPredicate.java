/*
 * IntPredicate that checks position i of both lists in the stored pair with ListMatcher.matches;
 * an index outside either list throws from get.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class IndexedPredicate implements IntPredicate {
    public final ListMatcher.ListPair pair;

    public IndexedPredicate(ListMatcher.ListPair listPair) {
        this.pair = listPair;
    }

    @Override // java.util.function.IntPredicate
    public final boolean test(int i) {
        ListMatcher.ListPair lists = this.pair;
        return ListMatcher.matches(lists.first.get(i), lists.second.get(i));
    }
}
