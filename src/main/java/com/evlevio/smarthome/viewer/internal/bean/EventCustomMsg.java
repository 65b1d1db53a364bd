package com.evlevio.smarthome.viewer.internal.bean;

/**
 * The flags an event keeps in its customMsg JSON: deleted, answered, answer refused.
 */
public class EventCustomMsg {
    private boolean del;
    private boolean ans;
    private boolean refuseAns;

    public boolean getDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean getAns() {
        return ans;
    }

    public void setAns(boolean ans) {
        this.ans = ans;
    }

    public void setRefuseAns() {
        refuseAns = true;
    }

    public boolean isRefuseAns() {
        return refuseAns;
    }
}
