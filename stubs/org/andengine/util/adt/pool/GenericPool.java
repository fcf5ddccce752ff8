/* Stand-in for AndEngine GLES2's GenericPool: hands out the most recently recycled item, or a new one. */
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {

	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	public synchronized T obtainPoolItem() {
		if (mAvailableItems.isEmpty()) {
			return onAllocatePoolItem();
		}
		return mAvailableItems.remove(mAvailableItems.size() - 1);
	}

	/* No check against recycling an item twice. */
	public synchronized void recyclePoolItem(T pItem) {
		// Accepts null; AndEngine throws instead.
		onHandleRecycleItem(pItem);
		mAvailableItems.add(pItem);
	}

	protected void onHandleRecycleItem(T pItem) {
	}
}
