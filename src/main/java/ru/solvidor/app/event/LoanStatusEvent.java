package ru.solvidor.app.event;

/**
 * Message queue event about changing loan status
 */
public class LoanStatusEvent {

    /**
     * Carries no data; the event's arrival alone signals a status change.
     */
    public LoanStatusEvent() {
    }

}
