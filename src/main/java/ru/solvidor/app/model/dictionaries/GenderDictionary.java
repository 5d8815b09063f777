package ru.solvidor.app.model.dictionaries;

/**
 * Dictionary entry of the genders (no caller reads more than the title).
 */
public class GenderDictionary extends BaseDictionary {
}
