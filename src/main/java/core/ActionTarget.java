package core;

/** What a BatchAction is applied to (the database a migration step changes). */
public interface ActionTarget {
}
