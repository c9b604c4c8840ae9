/*
 * Bounded first-in first-out queue of MattPosition items, holding at most 30 and guarded by one
 * ReentrantLock. addOneTask blocks the caller while the queue is full and signals after adding.
 * getOneTask never blocks: it returns null when empty, otherwise removes the oldest item and wakes
 * blocked adders.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QueueDraw {
	private static final String TAG = "TaskList";
	private static final int mMaxTaskNum = 30;
	final Lock lock = new ReentrantLock();
	final Condition notFull = lock.newCondition();
	final Condition notEmpty = lock.newCondition();
	private ArrayList<MattPosition> mTasks = new ArrayList<MattPosition>();

	public QueueDraw() {
		mTasks.clear();
	}

	public void addOneTask(MattPosition data) {
		TLog.v("QueueDraw > addOneTask", "mTasks 的大小为:" + mTasks.size());
		lock.lock();
		try {
			while (mMaxTaskNum <= mTasks.size()) {
				notFull.await();
			}
			mTasks.add(data);
			notEmpty.signalAll();
		} catch (InterruptedException e) {
			// interrupted while waiting: the task is dropped
		} finally {
			lock.unlock();
		}
	}

	public MattPosition getOneTask() {
		MattPosition data = null;
		lock.lock();
		// The empty path unlocks by itself because it returns before the try block.
		if (mTasks.isEmpty()) {
			lock.unlock();
			return null;
		}
		try {
			data = mTasks.remove(0);
			notFull.signalAll();
		} finally {
			lock.unlock();
		}
		return data;
	}
}
