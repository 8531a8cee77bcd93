package co.belvino.api.model;

/**
 * Model carried inside the other models' JSON; this code reads none of its fields.
 */
public class StatsLayout {
}
