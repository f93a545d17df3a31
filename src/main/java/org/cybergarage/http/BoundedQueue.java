/*
 * A Queue backed by a LinkedList whose capacity is checked only in offer, which refuses new
 * elements once size reaches capacity; isFull reports that same condition. Every other Queue and
 * Collection method forwards unchanged to the list, and only offer and poll are synchronized, both
 * on this instance.
 */
package org.cybergarage.http;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue implements Queue {

	/**
	 * Limit used by offer and isFull; with zero or a negative value offer never accepts an
	 * element.
	 */
	private int capacity;
	private Queue delegate;

	public BoundedQueue(int capacity) {
		this.capacity = capacity;
		this.delegate = new LinkedList();
	}

	public boolean isFull() {
		return capacity == delegate.size();
	}

	public boolean add(Object obj) {
		return delegate.add(obj);
	}

	public boolean addAll(Collection c) {
		return delegate.addAll(c);
	}

	public void clear() {
		delegate.clear();
	}

	public boolean contains(Object obj) {
		return delegate.contains(obj);
	}

	public boolean containsAll(Collection c) {
		return delegate.containsAll(c);
	}

	public Object element() {
		return delegate.element();
	}

	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	public Iterator iterator() {
		return delegate.iterator();
	}

	/**
	 * The size test and the insert run under one lock, so two concurrent offers at capacity minus
	 * one cannot both pass; false means the element was not stored.
	 */
	public synchronized boolean offer(Object obj) {
		return delegate.size() < capacity ? delegate.offer(obj) : false;
	}

	public Object peek() {
		return delegate.peek();
	}

	public synchronized Object poll() {
		return delegate.poll();
	}

	public Object remove() {
		return delegate.remove();
	}

	public boolean remove(Object obj) {
		return delegate.remove(obj);
	}

	public boolean removeAll(Collection c) {
		return delegate.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return delegate.retainAll(c);
	}

	public int size() {
		return delegate.size();
	}

	public Object[] toArray() {
		return delegate.toArray();
	}

	public Object[] toArray(Object[] arr) {
		return delegate.toArray(arr);
	}
}
