/*
 * Provides live key, value and entry views over an index-based map whose storage comes from a
 * subclass through abstract accessors for count, element by index and column, lookup, put, set,
 * removal and clearing. Every view reads and writes through the outer instance, so changes show at
 * once in either direction. The iterators walk indexes from 0 to entryCount-1 and step back after
 * each removeAt, which relies on removal shifting later entries down by one index. Set equality
 * and hashing follow the java.util Set and Map.Entry contracts.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class MapCollections<K, V> {
    /**
     * Removes every entry; clear on all three views delegates here.
     */
    public abstract void clearEntries();

    /**
     * Removes the entry at index i; the view loops and iterators assume later entries then move
     * down by one index.
     */
    public abstract void removeAt(int i);

    @Nullable
    public MapCollections<K, V>.KeySet keySetView;

    @Nullable
    public MapCollections<K, V>.ValuesCollection valuesView;

    @Nullable
    public MapCollections<K, V>.EntrySet entrySetView;

    /**
     * Backing Map; KeySet.containsAll, removeAll and retainAll go through it rather than through
     * the index methods.
     */
    public abstract Map<K, V> getMap();

    /**
     * Tests Set equality by equal size plus containsAll, which is how the Set contract defines it;
     * a NullPointerException or ClassCastException from containsAll makes the result false instead
     * of escaping. Example: {a,b} against {b,a} has sizes 2 and 2 and full containment, so the
     * result is true.
     */
    public static <T> boolean setEquals(Set<T> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set set2 = (Set) object;
            try {
                return set.size() == set2.size() && set.containsAll(set2);
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Number of entries; valid indexes for getElement, setValueAt and removeAt run from 0 to
     * entryCount-1.
     */
    public abstract int entryCount();

    public abstract void putEntry(K k, V v);

    // Column 0 addresses keys, column 1 addresses values.
    public abstract Object getElement(int i, int i2);

    /**
     * Returns the key's index, or a negative number if the key is absent; callers test for >= 0.
     */
    public abstract int indexOfKey(Object obj);

    /**
     * Returns the index of an entry holding the value, or a negative number if none does.
     */
    public abstract int indexOfValue(Object obj);

    /**
     * Iterates one column (0 for keys, 1 for values) by index.
     */
    public final class ColumnIterator<T> implements Iterator<T> {
        public final int column;
        public int cursor;
        public int size;
        /**
         * True only between a next call and the following remove, which enforces the Iterator rule
         * of one remove per next.
         */
        public boolean removable = false;

        public ColumnIterator(int column) {
            this.column = column;
            // size is taken once here and changed only by this iterator's own remove, so entries
            // added or removed by other means during iteration are not seen.
            this.size = MapCollections.this.entryCount();
        }

        @Override // java.util.Iterator
        public final boolean hasNext() {
            return this.cursor < this.size;
        }

        @Override // java.util.Iterator
        public final T next() {
            // Reads the element at the cursor and only then advances it, so the cursor always
            // points one past the element last returned.
            if (hasNext()) {
                T t = (T) MapCollections.this.getElement(this.cursor, this.column);
                this.cursor++;
                this.removable = true;
                return t;
            }
            throw new NoSuchElementException();
        }

        @Override // java.util.Iterator
        public final void remove() {
            if (this.removable) {
                // The element just returned sits at cursor-1. Stepping the cursor back means the
                // entry that shifts into that slot is not skipped. Example: with 3 entries, after
                // two next calls the cursor is 2; remove deletes index 1, leaving cursor 1 and
                // size 2, and the next call returns the former third entry.
                int i = this.cursor - 1;
                this.cursor = i;
                this.size--;
                this.removable = false;
                MapCollections.this.removeAt(i);
                return;
            }
            // Reached when remove is called before any next call or twice in a row.
            throw new IllegalStateException();
        }
    }

    /**
     * Live Set of the keys. add and addAll throw UnsupportedOperationException, while remove,
     * clear, removeAll and retainAll change the backing storage.
     */
    public final class KeySet implements Set<K> {
        @Override // java.util.Collection
        public final boolean add(K k) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final void clear() {
            MapCollections.this.clearEntries();
        }

        @Override // java.util.Collection
        public final boolean contains(Object obj) {
            // Uses index lookup, while containsAll below checks through the backing map's
            // containsKey.
            return MapCollections.this.indexOfKey(obj) >= 0;
        }

        @Override // java.util.Collection
        public final boolean containsAll(Collection<?> collection) {
            Map<K, V> map = MapCollections.this.getMap();
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                if (!map.containsKey(it.next())) {
                    return false;
                }
            }
            return true;
        }

        @Override // java.util.Set, java.util.Collection
        public final boolean equals(Object obj) {
            // Any Set holding the same keys compares equal, whatever its implementation.
            return MapCollections.setEquals(this, obj);
        }

        @Override // java.util.Set, java.util.Collection
        public final int hashCode() {
            // Sums the key hashes, counting null as 0, as Set.hashCode requires; int addition
            // wraps on overflow.
            int i = 0;
            for (int index = MapCollections.this.entryCount() - 1; index >= 0; index--) {
                Object element = MapCollections.this.getElement(index, 0);
                i += element == null ? 0 : element.hashCode();
            }
            return i;
        }

        @Override // java.util.Collection
        public final boolean isEmpty() {
            return MapCollections.this.entryCount() == 0;
        }

        @Override // java.util.Collection, java.lang.Iterable
        public final Iterator<K> iterator() {
            // Column 0 gives a key iterator whose remove deletes the whole entry.
            return MapCollections.this.new ColumnIterator<>(0);
        }

        @Override // java.util.Collection
        public boolean removeAll(Collection<?> collection) {
            // Removing a key from the map removes its whole entry, value included.
            return MapCollections.removeAll(MapCollections.this.getMap(), collection);
        }

        @Override // java.util.Collection
        public final boolean retainAll(Collection<?> collection) {
            return MapCollections.retainAll(MapCollections.this.getMap(), collection);
        }

        @Override // java.util.Set, java.util.Collection
        public final Object[] toArray() {
            // Copies the keys in index order into a new Object array of exactly entryCount length.
            int count = MapCollections.this.entryCount();
            Object[] result = new Object[count];
            for (int i = 0; i < count; i++) {
                result[i] = MapCollections.this.getElement(i, 0);
            }
            return result;
        }

        @Override // java.util.Collection
        public final <T> T[] toArray(T[] array) {
            return MapCollections.this.toArrayOf(array, 0);
        }

        @Override // java.util.Set, java.util.Collection
        public final boolean remove(Object obj) {
            // A key that is absent gives a negative index, leaves the map unchanged, and returns
            // false.
            int indexOfKey = MapCollections.this.indexOfKey(obj);
            if (indexOfKey >= 0) {
                MapCollections.this.removeAt(indexOfKey);
                return true;
            }
            return false;
        }

        @Override // java.util.Collection
        public final int size() {
            return MapCollections.this.entryCount();
        }
    }

    /**
     * Live Collection of the values. Duplicate values can exist, so lookups and removals act on
     * the single index that indexOfValue returns.
     */
    public final class ValuesCollection implements Collection<V> {
        @Override // java.util.Collection
        public final boolean add(V v) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final void clear() {
            MapCollections.this.clearEntries();
        }

        @Override // java.util.Collection
        public final boolean contains(Object obj) {
            return MapCollections.this.indexOfValue(obj) >= 0;
        }

        @Override // java.util.Collection
        public final boolean containsAll(Collection<?> collection) {
            // Each element is tested with this view's contains, so an empty argument collection
            // gives true.
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                if (!contains(it.next())) {
                    return false;
                }
            }
            return true;
        }

        @Override // java.util.Collection
        public final boolean isEmpty() {
            return MapCollections.this.entryCount() == 0;
        }

        @Override // java.util.Collection, java.lang.Iterable
        public final Iterator<V> iterator() {
            // Column 1 gives a value iterator whose remove deletes the whole entry.
            return MapCollections.this.new ColumnIterator<>(1);
        }

        @Override // java.util.Collection
        public boolean removeAll(Collection<?> collection) {
            // After removeAt shifts later entries down, both i and count are decremented so the
            // entry that moved into slot i is tested next. Example: with values [x, y, x] and
            // argument {x}, i=0 removes x and returns to 0 with count 2; y stays at 0; then i=1
            // finds x and removes it, leaving [y].
            int count = MapCollections.this.entryCount();
            boolean modified = false;
            for (int i = 0; i < count; i++) {
                if (collection.contains(MapCollections.this.getElement(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    count--;
                    modified = true;
                }
            }
            return modified;
        }

        @Override // java.util.Collection
        public final boolean retainAll(Collection<?> collection) {
            // Same walk as removeAll, but removes the entries whose values are not in the
            // collection, stepping back in the same way after each removal.
            int count = MapCollections.this.entryCount();
            boolean modified = false;
            for (int i = 0; i < count; i++) {
                if (!collection.contains(MapCollections.this.getElement(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    count--;
                    modified = true;
                }
            }
            return modified;
        }

        @Override // java.util.Collection
        public final Object[] toArray() {
            int count = MapCollections.this.entryCount();
            Object[] result = new Object[count];
            for (int i = 0; i < count; i++) {
                result[i] = MapCollections.this.getElement(i, 1);
            }
            return result;
        }

        @Override // java.util.Collection
        public final <T> T[] toArray(T[] array) {
            return MapCollections.this.toArrayOf(array, 1);
        }

        @Override // java.util.Collection
        public final boolean remove(Object obj) {
            // Removes only the one entry at the index indexOfValue returns, even if the value
            // appears more than once.
            int indexOfValue = MapCollections.this.indexOfValue(obj);
            if (indexOfValue >= 0) {
                MapCollections.this.removeAt(indexOfValue);
                return true;
            }
            return false;
        }

        @Override // java.util.Collection
        public final int size() {
            return MapCollections.this.entryCount();
        }
    }

    /**
     * Live Set of the entries. addAll stores entries through putEntry, while add, remove,
     * removeAll, retainAll and toArray throw UnsupportedOperationException.
     */
    public final class EntrySet implements Set<Map.Entry<K, V>> {
        @Override // java.util.Collection
        public final boolean add(Map.Entry<K, V> entry) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
            // The result compares entry counts before and after, so adding entries that leave the
            // count unchanged reports false.
            int count = MapCollections.this.entryCount();
            for (Map.Entry<K, V> entry : collection) {
                MapCollections.this.putEntry(entry.getKey(), entry.getValue());
            }
            return count != MapCollections.this.entryCount();
        }

        @Override // java.util.Collection
        public final void clear() {
            MapCollections.this.clearEntries();
        }

        @Override // java.util.Collection
        public final boolean contains(Object obj) {
            if (obj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) obj;
                // An entry matches only if its key is present and the stored value equals its
                // value, with two nulls counting as equal; an object that isn't a Map.Entry never
                // matches.
                int indexOfKey = MapCollections.this.indexOfKey(entry.getKey());
                if (indexOfKey < 0) {
                    return false;
                }
                Object element = MapCollections.this.getElement(indexOfKey, 1);
                Object value = entry.getValue();
                if (element == value || (element != null && element.equals(value))) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override // java.util.Collection
        public final boolean containsAll(Collection<?> collection) {
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                if (!contains(it.next())) {
                    return false;
                }
            }
            return true;
        }

        @Override // java.util.Set, java.util.Collection
        public final boolean equals(Object obj) {
            // Equal to any Set holding equal entries, judged through contains.
            return MapCollections.setEquals(this, obj);
        }

        @Override // java.util.Set, java.util.Collection
        public final int hashCode() {
            // Sums key hash XOR value hash for each entry, with nulls as 0, which is each
            // Map.Entry hashCode added up as Set.hashCode requires. Example: an entry with key
            // hash 6 and value hash 3 adds 6^3 = 5.
            int i = 0;
            for (int index = MapCollections.this.entryCount() - 1; index >= 0; index--) {
                Object element = MapCollections.this.getElement(index, 0);
                Object element2 = MapCollections.this.getElement(index, 1);
                int i2 = 0;
                int hashCode = element == null ? 0 : element.hashCode();
                if (element2 != null) {
                    i2 = element2.hashCode();
                }
                i += i2 ^ hashCode;
            }
            return i;
        }

        @Override // java.util.Collection
        public final boolean isEmpty() {
            return MapCollections.this.entryCount() == 0;
        }

        @Override // java.util.Collection, java.lang.Iterable
        public final Iterator<Map.Entry<K, V>> iterator() {
            // The returned iterator is also the entry it yields on each step.
            return new MapIterator();
        }

        @Override // java.util.Collection
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Set, java.util.Collection
        public final boolean remove(Object obj) {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Collection
        public final int size() {
            return MapCollections.this.entryCount();
        }
    }

    // Iterator that also serves as the current entry.
    public final class MapIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {
        /**
         * Last valid index, set to entryCount-1 at construction; hasNext compares against it, and
         * remove lowers it by one.
         */
        public int end;
        public boolean valid = false;
        /**
         * Starts at -1 so that the first next call moves to index 0.
         */
        public int index = -1;

        public MapIterator() {
            this.end = MapCollections.this.entryCount() - 1;
        }

        @Override // java.util.Iterator
        public final Map.Entry<K, V> next() {
            if (hasNext()) {
                this.index++;
                this.valid = true;
                // Returns this same object every time, so an entry kept from an earlier step reads
                // the current position rather than the one it was returned at.
                return this;
            }
            throw new NoSuchElementException();
        }

        @Override // java.util.Iterator
        public final void remove() {
            if (this.valid) {
                // After removeAt shifts entries down, stepping index and end back makes the next
                // call land on the entry that moved into this slot.
                MapCollections.this.removeAt(this.index);
                this.index--;
                this.end--;
                this.valid = false;
                return;
            }
            throw new IllegalStateException();
        }

        @Override // java.util.Map.Entry
        public final K getKey() {
            // getKey, getValue, equals, hashCode, setValue and toString all throw
            // IllegalStateException unless next has been called since the last remove.
            if (this.valid) {
                return (K) MapCollections.this.getElement(this.index, 0);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override // java.util.Map.Entry
        public final V getValue() {
            if (this.valid) {
                return (V) MapCollections.this.getElement(this.index, 1);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override // java.util.Iterator
        public final boolean hasNext() {
            // True while at least one index remains; with 0 entries end is -1, so this is false
            // from the start.
            return this.index < this.end;
        }

        @Override // java.util.Map.Entry
        public final boolean equals(Object obj) {
            boolean equals;
            boolean equals2;
            // Compares the key first and then the value, with null-safe equality, as
            // Map.Entry.equals defines it; an argument that isn't a Map.Entry gives false.
            if (this.valid) {
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    Object element = MapCollections.this.getElement(this.index, 0);
                    if (key != element && (key == null || !key.equals(element))) {
                        equals = false;
                    } else {
                        equals = true;
                    }
                    if (equals) {
                        Object value = entry.getValue();
                        Object element2 = MapCollections.this.getElement(this.index, 1);
                        if (value != element2 && (value == null || !value.equals(element2))) {
                            equals2 = false;
                        } else {
                            equals2 = true;
                        }
                        if (equals2) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override // java.util.Map.Entry
        public final int hashCode() {
            // Returns key hash XOR value hash, with nulls as 0, matching Map.Entry.hashCode.
            if (this.valid) {
                Object element = MapCollections.this.getElement(this.index, 0);
                Object element2 = MapCollections.this.getElement(this.index, 1);
                int i = 0;
                int hashCode = element == null ? 0 : element.hashCode();
                if (element2 != null) {
                    i = element2.hashCode();
                }
                return hashCode ^ i;
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override // java.util.Map.Entry
        public final V setValue(V v) {
            if (this.valid) {
                // Writes the new value into the backing storage at the current index and returns
                // whatever setValueAt gives back.
                return MapCollections.this.setValueAt(this.index, v);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override // java.lang.Object
        public final String toString() {
            // Formats the entry as key=value, for example a=1; like getKey, it throws if the
            // iterator is not on a valid entry.
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Removes each element of the collection from the map as a key; duplicates or absent keys do
     * no harm, and a change is reported by comparing sizes.
     */
    public static <K, V> boolean removeAll(Map<K, V> map, Collection<?> collection) {
        int size = map.size();
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            map.remove(it.next());
        }
        return size != map.size();
    }

    public static <K, V> boolean retainAll(Map<K, V> map, Collection<?> collection) {
        int size = map.size();
        // Removing through the key set's iterator rather than through map.remove keeps the walk in
        // step with the entries that are removed.
        Iterator<K> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return size != map.size();
    }

    /**
     * Replaces the value at index i; MapIterator.setValue returns its result.
     */
    public abstract V setValueAt(int i, V v);


    /**
     * Fills the array with column i (0 for keys, 1 for values) as Collection.toArray(T[])
     * requires. If the given array is too short, a new one of the same component type is made; if
     * it is longer, a null is set right after the last element. Example: 2 entries copied into a
     * length-4 array fill slots 0 and 1, set slot 2 to null and leave slot 3 untouched.
     */
    public final <T> T[] toArrayOf(T[] array, int i) {
        int count = entryCount();
        if (array.length < count) {
            array = (T[]) ((Object[]) Array.newInstance(array.getClass().getComponentType(), count));
        }
        for (int i2 = 0; i2 < count; i2++) {
            array[i2] = (T) getElement(i2, i);
        }
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }
}
