/*
 * Holds three independent boolean flags with plain accessors and is Serializable; each flag
 * defaults to false, so a fresh instance reports all three as false.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class ChooseTripList implements Serializable {

    private boolean self_driving;
    private boolean carpooling;
    private boolean shuttle_bus;

    public boolean isSelf_driving() {
        return self_driving;
    }

    public void setSelf_driving(boolean self_driving) {
        this.self_driving = self_driving;
    }

    public boolean isCarpooling() {
        return carpooling;
    }

    public void setCarpooling(boolean carpooling) {
        this.carpooling = carpooling;
    }

    public boolean isShuttle_bus() {
        return shuttle_bus;
    }

    public void setShuttle_bus(boolean shuttle_bus) {
        this.shuttle_bus = shuttle_bus;
    }

    /**
     * Prints each flag by name, for example ChooseTripList{self_driving=true, carpooling=false,
     * shuttle_bus=false}.
     */
    @Override
    public String toString() {
        return "ChooseTripList{" +
                "self_driving=" + self_driving +
                ", carpooling=" + carpooling +
                ", shuttle_bus=" + shuttle_bus +
                '}';
    }
}
