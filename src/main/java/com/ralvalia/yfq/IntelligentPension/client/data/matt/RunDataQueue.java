package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.MyRunData;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bounded FIFO holding at most 30 items, guarded by a single ReentrantLock.
 */
public class RunDataQueue {
	private static final String TAG = "TaskList";  
    
    final Lock lock = new ReentrantLock();  
    // 用来表示任务队列是否满了  
    final Condition notFull = lock.newCondition();  
    //用来表示任务队列是否空了  
    final Condition notEmpty = lock.newCondition();  
    
    
    // 任务队列  
    private ArrayList<MyRunData> mTasks;   
    // 任务队列的长度  
    private static final int mMaxTaskNum = 30; 
    
    public RunDataQueue() {
        mTasks = new ArrayList<MyRunData>();  
        mTasks.clear();  
    }
    
    /** 
     * add a task to taskList. 
     * @param task 
     */  
    public void addOneRunData(MyRunData task) {  
        lock.lock();  
        try {  
            // The wait runs in a loop so that the size is checked again after each wake-up.
            while(true) {  
                if (mMaxTaskNum > mTasks.size()) {  
                    // add the task.  
                    mTasks.add(task);  
                    // notify other threads which are waiting for taking a task.  
                    notEmpty.signalAll();  
                    break;  
                } else {  
                    // wait other threads to call "notFull.signalAll()".  
                    notFull.await();  
                }  
            }  
        } catch (InterruptedException e) {  
            // If interrupted while waiting, the item is dropped and the method returns; finally
            // still releases the lock.
            return;  
        } finally {  
            lock.unlock();  
        }  
    }  
    
    /** 
     * get one task from taskList. 
     * @return the task, or null if the list is empty
     */  
    public MyRunData getOneRunData() {  
        // Does not block: it returns null at once when the queue is empty. Otherwise it removes
        // the oldest item and wakes waiting producers.
        MyRunData task = null;  
        lock.lock();  
        if(mTasks.isEmpty()) {  
            lock.unlock();  
            return null;  
        } else {  
            // get and remove the task.  
            task = mTasks.remove(0);  
            // notify other threads to call “notFull.await()”.  
            notFull.signalAll();  
            lock.unlock();  
        }  
        return task;  
    }  
    
    public int size() {  
        lock.lock();  
        int value = mTasks.size();  
        lock.unlock();  
        return value;  
    }  
}
