/*
 * Pool that keeps free slot indices in a ring. The constructor seeds slot 0 with an ArrayAllocator
 * sized from the PoolFactory$SizedPool subclass, and release() puts an item's index back in the
 * ring and wakes one waiting thread.
 */
package unnamed;

import java.util.Arrays;

public abstract class ObjectPool<T> {

    public final PoolItem<T>[] items;
    public final int[] freeIndices;
    public int readIndex = 0;
    public int writeIndex = 0;
    public int count = 0;
    public int available = 0;

    public ObjectPool(int poolSize) {
        //noinspection unchecked
        items = new PoolItem[poolSize];
        freeIndices = new int[poolSize];
        Arrays.fill(freeIndices, -1);
        // the first item is sized by the subclass' captured size
        int size = ((PoolFactory$SizedPool) this).val$size;
        //noinspection unchecked
        T value = (T) new ArrayAllocator(size);
        // Needs poolSize of at least 1, and this must be a PoolFactory$SizedPool.
        items[0] = new PoolItem<>(value, 0);
        freeIndices[0] = 0;
    }
    public final synchronized void release(PoolItem<T> poolItem) {
        int index = poolItem.position;
        if (index != -1) {
            freeIndices[writeIndex++] = index;
            if (writeIndex == items.length) {
                writeIndex = 0;
            }
            count--;
        }
        notify();
    }
}
