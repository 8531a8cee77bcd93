/*
 * Records a lock on a table state: the id, who holds the lock and an integer status. All three are
 * private and only reachable through their getters and setters.
 */
package com.custom.posa.dao;

public class StatoTavoloLocked {
    private int ID;

    private String Locker;
    private int Status;

    public int getID() {
        return this.ID;
    }

    public String getLocker() {
        return this.Locker;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setID(int i) {
        this.ID = i;
    }

    public void setLocker(String str) {
        this.Locker = str;
    }

    public void setStatus(int i) {
        this.Status = i;
    }
}
