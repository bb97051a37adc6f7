/*
 * LinkedHashMap guarded by one ReentrantReadWriteLock. put, putAll, remove and clear take the
 * write lock, and lookups and size take the read lock; get switches to the write lock when the map
 * was built in access order. keySet, values and entrySet hold the read lock only while obtaining
 * the view. getReadLock and getWriteLock expose the pair for compound operations.
 */
package cn.briletia.common.collection;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 启用读写锁的映射封装
 * 
 */
public class ReadWriteMap<K, V> extends LinkedHashMap<K, V> {

	private ReadWriteLock mLock;
	private Lock mReadLock, mWriteLock;
	/** In access order a lookup moves the entry, so get() then needs the write lock. */
	private boolean mAccessOrder;

	/**
	 * Every constructor except the four-argument one leaves mAccessOrder false, matching
	 * LinkedHashMap's insertion-order default.
	 */
	public ReadWriteMap() {
		mLock = new ReentrantReadWriteLock();
		mReadLock = mLock.readLock();
		mWriteLock = mLock.writeLock();
	}

	public ReadWriteMap(int capacity) {
		super(capacity);
		mLock = new ReentrantReadWriteLock();
		mReadLock = mLock.readLock();
		mWriteLock = mLock.writeLock();
	}

	public ReadWriteMap(int capacity, float loadFactor) {
		super(capacity, loadFactor);
		mLock = new ReentrantReadWriteLock();
		mReadLock = mLock.readLock();
		mWriteLock = mLock.writeLock();
	}

	public ReadWriteMap(int capacity, float loadFactor, boolean order) {
		super(capacity, loadFactor, order);
		// Kept here because LinkedHashMap offers no public getter for its ordering flag.
		mAccessOrder = order;
		mLock = new ReentrantReadWriteLock();
		mReadLock = mLock.readLock();
		mWriteLock = mLock.writeLock();
	}

	public ReadWriteMap(Map<? extends K, ? extends V> map) {
		super(map);
		mLock = new ReentrantReadWriteLock();
		mReadLock = mLock.readLock();
		mWriteLock = mLock.writeLock();
	}

	public Lock getReadLock() {
		return mReadLock;
	}

	public Lock getWriteLock() {
		return mWriteLock;
	}

	@Override
	public V get(Object key) {
		// With order true, get("a") on {a, b} relinks the map to {b, a}, a structural change, so a
		// shared read lock would not suffice.
		Lock lock = mAccessOrder ? mWriteLock : mReadLock;
		lock.lock();
		V v = super.get(key);
		lock.unlock();
		return v;
	}

	@Override
	public boolean containsValue(Object value) {
		mReadLock.lock();
		boolean b = super.containsValue(value);
		mReadLock.unlock();
		return b;
	}

	@Override
	public void clear() {
		mWriteLock.lock();
		super.clear();
		mWriteLock.unlock();
	}

	@Override
	public int size() {
		mReadLock.lock();
		int size = super.size();
		mReadLock.unlock();
		return size;
	}

	@Override
	public boolean containsKey(Object key) {
		mReadLock.lock();
		boolean b = super.containsKey(key);
		mReadLock.unlock();
		return b;
	}

	@Override
	public V put(K key, V value) {
		mWriteLock.lock();
		// Returns the previous value for the key, or null when there was none; a key that earlier
		// held a null value also yields null.
		V val = super.put(key, value);
		mWriteLock.unlock();
		return val;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		mWriteLock.lock();
		super.putAll(map);
		mWriteLock.unlock();
	}

	@Override
	public V remove(Object key) {
		mWriteLock.lock();
		V val = super.remove(key);
		mWriteLock.unlock();
		return val;
	}

	@Override
	public Set<K> keySet() {
		mReadLock.lock();
		Set<K> list = super.keySet();
		mReadLock.unlock();
		return list;
	}

	@Override
	public Collection<V> values() {
		mReadLock.lock();
		Collection<V> vs = super.values();
		mReadLock.unlock();
		return vs;
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		mReadLock.lock();
		Set<Map.Entry<K, V>> vs = super.entrySet();
		mReadLock.unlock();
		return vs;
	}

}
