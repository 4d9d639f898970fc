/*
 * Event carrying a Place, one of LESSON, ISLAND, THEMATICS or ADVERTISEMENT, plus a label string;
 * both are set in the constructor and read through getters.
 */
package com.application.xeropan.core.event;

public class TimerClickEvent extends Event {

    public enum Place {
        LESSON, ISLAND, THEMATICS, ADVERTISEMENT
    }

    private Place place;
    private String label;

    public TimerClickEvent(Place place, String label) {
        this.place = place;
        this.label = label;
    }

    public Place getPlace() {
        return place;
    }

    public String getLabel() {
        return label;
    }
}
