package ru.solvidor.app.model.cards;

/**
 * Placeholder row that stands for all bank cards ("pay to a bank card") next to the fast card.
 */
public class BankGroup extends Card {
}
