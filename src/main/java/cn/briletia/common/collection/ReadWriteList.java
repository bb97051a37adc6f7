/*
 * ArrayList whose overridden mutators take the write lock and whose overridden queries take the
 * read lock of one ReentrantReadWriteLock, so readers can run together while a writer excludes
 * them all. indexOf and lastIndexOf copy the backing array under the read lock and search the copy
 * after releasing it. readLock and writeLock hand out the same locks so callers can hold one
 * across several calls.
 */
package cn.briletia.common.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 启用读写锁的集合。
 * 
 * @param <E>
 *            数据类型
 */
public class ReadWriteList<E> extends ArrayList<E> {
	private ReadWriteLock mLock;
	/**
	 * Protected so that subclasses such as PersistList can guard their own overrides with the same
	 * lock pair.
	 */
	protected Lock mRLock, mWLock;

	public ReadWriteList() {
		super();
		init();
	}

	public ReadWriteList(int capacity) {
		super(capacity);
		init();
	}

	public ReadWriteList(Collection<? extends E> c) {
		super(c);
		init();
	}

	/**
	 * Every constructor calls this after super(), because each overridden method dereferences
	 * mRLock or mWLock.
	 */
	private void init() {
		mLock = new ReentrantReadWriteLock();
		mRLock = mLock.readLock();
		mWLock = mLock.writeLock();
	}

	@Override
	public void add(int location, E object) {
		mWLock.lock();
		try {
			// The finally block releases the lock even when super throws, for example an
			// IndexOutOfBoundsException for a bad location.
			super.add(location, object);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public boolean add(E object) {
		mWLock.lock();
		try {
			return super.add(object);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		mWLock.lock();
		try {
			return super.addAll(location, collection);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		mWLock.lock();
		try {
			return super.addAll(collection);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public boolean equals(Object object) {
		mRLock.lock();
		try {
			return super.equals(object);
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public E get(int location) {
		mRLock.lock();
		try {
			return super.get(location);
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public int hashCode() {
		mRLock.lock();
		try {
			return super.hashCode();
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public int size() {
		mRLock.lock();
		try {
			return super.size();
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public boolean isEmpty() {
		mRLock.lock();
		try {
			return super.isEmpty();
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public int indexOf(Object object) {
		// Size and contents are snapshotted under the read lock so the scan below runs unlocked,
		// and writes made after the unlock are not seen by it.
		mRLock.lock();

		int size = super.size();
		Object[] array = new Object[size];
		super.toArray(array);
		mRLock.unlock();

		int i;
		// A non-null argument is matched through its own equals, while null matches the first null
		// slot; for example, on [a, null, b], indexOf(null) gives 1.
		if (object != null) {
			for (i = 0; i < size; i++)
				if (object.equals(array[i]))
					return i;
		} else {
			for (i = 0; i < size; i++)
				if (array[i] == null)
					return i;
		}

		return -1;
	}

	@Override
	public int lastIndexOf(Object object) {
		mRLock.lock();

		int size = super.size();
		Object[] array = new Object[size];
		super.toArray(array);
		mRLock.unlock();

		int i;
		if (object != null) {
			// The scan runs from the end, so on [x, y, x], lastIndexOf(x) gives 2, and an empty
			// list gives -1.
			for (i = size - 1; i >= 0; i--)
				if (object.equals(array[i]))
					return i;
		} else {
			for (i = size - 1; i >= 0; i--)
				if (array[i] == null)
					return i;
		}

		return -1;
	}

	@Override
	public ListIterator<E> listIterator() {
		mRLock.lock();
		try {
			return super.listIterator();
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		mRLock.lock();
		try {
			return super.listIterator(location);
		} finally {
			mRLock.unlock();
		}
	}

	@Override
	public E remove(int location) {
		mWLock.lock();
		try {
			return super.remove(location);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public void clear() {
		mWLock.lock();
		try {
			super.clear();
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public E set(int location, E object) {
		mWLock.lock();
		try {
			return super.set(location, object);
		} finally {
			mWLock.unlock();
		}
	}

	@Override
	public List<E> subList(int start, int end) {
		mRLock.lock();
		try {
			return super.subList(start, end);
		} finally {
			mRLock.unlock();
		}
	}

	/**
	 * The lock is reentrant, so a caller can hold it around a check-then-add and still call the
	 * locked methods inside.
	 */
	public Lock readLock() {
		return mRLock;
	}

	public Lock writeLock() {
		return mWLock;
	}

}
