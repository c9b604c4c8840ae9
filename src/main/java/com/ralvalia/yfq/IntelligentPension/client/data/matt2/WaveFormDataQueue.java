/*
 * Bounded first-in first-out buffer of up to 30 WaveFormData records, guarded by one
 * ReentrantLock. addOneRunData blocks on notFull while the buffer is full, and getOneRunData frees
 * space and wakes those waiters. getOneRunData itself never waits and returns null when the buffer
 * is empty.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据队列
 */

public class WaveFormDataQueue {
    private static final String TAG = "TaskList";
    final Lock lock = new ReentrantLock();
    final Condition notFull  = lock.newCondition();
    final Condition notEmpty = lock.newCondition();

    // 最大任务队列
    private static final int mMaxTaskNum = 30;

    // 任务队列
    private ArrayList<WaveFormData> mTasks = new ArrayList<WaveFormData>();

    public WaveFormDataQueue() {

        mTasks.clear();

    }

    // 添加数据
    public void addOneRunData(WaveFormData run) {
        lock.lock();

        try {
            // A while loop rather than an if re-checks the size after each wakeup, since another
            // producer may have filled the freed slot first.
            while (mMaxTaskNum <= mTasks.size())
                notFull.await();

            mTasks.add(run);
            notEmpty.signalAll();
        }
        catch (InterruptedException e) {
            // 被中断时丢弃该数据
        }
        finally {
            lock.unlock();
        }
    }

    // 获取数据
    public WaveFormData getOneRunData() {
        WaveFormData task = null;

        lock.lock();

        if ( mTasks.isEmpty() ) {
            lock.unlock();
            return task;
        }

        // Removing index 0 hands out the oldest record first.
        task = mTasks.remove(0);
        notFull.signalAll();
        lock.unlock();

        return task;
    }

    // 获取数据大小
    public int size() {
        int size = 0;

        lock.lock();

        size = mTasks.size();

        lock.unlock();

        return size;
    }
}
