/*
 * Every method synchronizes on the queue itself, so the locked flag and the task list are shared
 * under one monitor, and notifyAll wakes every consumer waiting in consume.
 */
package com.zalbefen.task;

import java.util.LinkedList;

/**
 * 任务队列：addTask 放入任务，WorkThread 用 consume 逐个取出。
 * 新建的队列是锁住的，unlockQueue 之后才收任务；lockQueue 丢弃未取的任务，
 * 并让等待中的 consume 抛出 InterruptedException，工作线程随之结束。
 */
public class TaskQueue {
	private final LinkedList<Object> tasks = new LinkedList<Object>();
	private boolean locked = true;

	public synchronized void addTask(Object task) {
		if (!locked) {
			tasks.addLast(task);
			notifyAll();
		}
	}

	public synchronized Object consume() throws InterruptedException {
		// The loop checks again after each wake-up, so a spurious wake-up, or another consumer
		// taking the task first, sends this thread back to waiting.
		while (!locked && tasks.isEmpty()) {
			wait();
		}
		if (locked) {
			throw new InterruptedException("task queue locked");
		}
		return tasks.removeFirst();
	}

	public synchronized void lockQueue() {
		locked = true;
		tasks.clear();
		notifyAll();
	}

	public synchronized void unlockQueue() {
		locked = false;
	}
}
