package ru.solvidor.app.model.dictionaries;

/**
 * A dictionary entry without a typed key (legal entities).
 */
public class DictionaryItem extends BaseDictionary {
}
