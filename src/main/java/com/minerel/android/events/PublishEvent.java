/*
 * Event carrying one boolean, isInAct, set by the constructor and readable or replaceable through
 * its accessors.
 */
package com.minerel.android.events;

public class PublishEvent {

    private boolean isInAct;
    public PublishEvent(boolean isInAct){
        this.isInAct=isInAct;
    }

    public boolean isInAct() {
        return isInAct;
    }

    public void setInAct(boolean inAct) {
        isInAct = inAct;
    }
}
