package ru.solvidor.app.event;

/**
 * Message queue event about application going in background
 */
public class BackgroundEvent {
}
