/*
 * Base consumer thread that repeatedly takes objects from a TaskQueue, hands each to the
 * subclass's taskWork, and sleeps 1 ms between tasks. exitThread(true) stops the loop before the
 * next consume; interruption also ends it.
 */
package com.zalbefen.task;

public abstract class WorkThread extends Thread {
    volatile boolean exit = false;
    TaskQueue storage;
   
    public WorkThread(TaskQueue storage) {
        this.storage = storage;
    }
    
    public  void exitThread(boolean exit)
    {
         this.exit = exit;
    }
    public void run() {
        try {
            while (!exit) {
                Object obj = storage.consume();
                taskWork(obj); 
                WorkThread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public abstract void taskWork(Object obj);
}
