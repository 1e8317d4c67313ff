package com.telmeno;

abstract public class StateThread extends Thread {

    // 0 while running, 1 while paused
    protected int pauseState = 1;
    /**
     * -1 until setState is first called.
     */
    protected int lastEvent = -1;

    protected int sensorState;

    abstract public void setListener(MessageListener l);

    abstract public boolean isActive();

    abstract public boolean activate();

    abstract public void deactivate();

    abstract public boolean isAvailable();

    abstract public boolean isReady();

    abstract public void release();

    /**
     * activate (start) runs only on a change into 0 and deactivate (stop) only on a change into 1.
     * Repeating the current state or passing another value only records the event.
     */
    public final void setState(int state, int event) {
        lastEvent = event;
        if(pauseState != 0 && state == 0) {
            pauseState = 0;
            activate();
        } else if(pauseState != 1 && state == 1) {
            pauseState = 1;
            deactivate();
        }
    }
}
