/*
 * List whose removals never shift elements. A removed or null slot stores the sentinel passed to
 * the constructor, get turns that sentinel back into null, and realSize counts only the slots that
 * hold neither null nor the sentinel.
 */
package cn.briletia.common.collection;

public class PersistList<E> extends ReadWriteList<E> {
	private final E NULL;

	public PersistList(E NULL) {
		super();
		this.NULL = NULL;
	}

	@Override
	public E remove(int location) {
		// Writes the placeholder instead of shrinking the list, and returns the previously stored
		// value, which may be the sentinel itself.
		return set(location, null);
	}

	/** Removal by value also leaves the placeholder, so later indices stay where they were. */
	@Override
	public boolean remove(Object object) {
		int location = indexOf(object);
		if (location < 0) {
			return false;
		}
		set(location, null);
		return true;
	}

	@Override
	public E get(int location) {
		mRLock.lock();
		try {
			// An index outside 0..size-1 yields null instead of an exception, unlike
			// ArrayList.get.
			if (location >= 0 && location < size()) {
				E object = super.get(location);
				// The check is by identity, so an equal but distinct object is returned as is.
				if (object == NULL) {
					object = null;
				}
				return object;
			} else {
				return null;
			}
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public E set(int location, E object) {
		if (object == null) {
			object = NULL;
		}
		mWLock.lock();
		try {
			// size() takes the read lock while this thread holds the write lock, which
			// ReentrantReadWriteLock permits for the holding thread.
			if (location >= 0 && location < size()) {
				object = super.set(location, object);
				return object;
			} else {
				return null;
			}
		} finally {
			mWLock.unlock();
		}
	}

	public int realSize() {
		mRLock.lock();

		int size = super.size();
		Object[] array = new Object[size];
		super.toArray(array);
		mRLock.unlock();

		// removed slots hold the NULL placeholder
		int ct = 0;
		for (int i = 0; i < size; i++) {
			if (array[i] == null || array[i] == NULL) {
				ct++;
			}
		}

		return size - ct;
	}
}
