package ru.solvidor.app.model.cards;

/**
 * Placeholder row shown instead of the bank cards when there are none; it offers to add one.
 */
public class AbsentCard extends Card {
}
